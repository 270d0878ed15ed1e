/*
 * Runs the launch screen: it picks the interface language, fetches the ad settings from the server
 * and starts the main screen after a delay. onCreate resets launch counters, then goes to
 * setupLanguage, which settles the language from the saved choice, the device locale, an IP lookup
 * or a dialog. Each of these paths ends in sendRequest, whose reply is decoded and stored before
 * setupAd sets the static ad flags, configures the ads SDK and calls startMainActivity. The
 * timeout field is shared along this path, and server values replace the bundled one before the
 * final delayed navigation.
 */
package com.dalberia.zakerin.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalberia.zakerin.BuildConfig;
import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Ad;
import com.dalberia.zakerin.network.APIClient;
import com.dalberia.zakerin.network.APIInterface;
import com.dalberia.zakerin.network.Transformer;
import com.dalberia.zakerin.ui.main.MainActivity;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.CryptoHandler;
import com.dalberia.zakerin.util.LanguageDialog;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.Util;
import com.dalberia.zakerin.util.admanager.AdMobManager;
import com.dalberia.zakerin.util.admanager.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Holds this activity so the lambdas and anonymous callbacks below can pass it as a context.
     */
    private SplashActivity splashActivity;
    /**
     * Assigned only in setAdmob; setupAd calls setAdmob before it sets IS_GOOGLE_ADMOB to true, so
     * startMainActivity finds it set when that flag is on.
     */
    private AdMobManager adMobManager;
    private Util util;
    private ConstraintLayout mLayout_splash_act;
    private ImageView mSplash_image;
    /**
     * Delay in milliseconds before leaving the splash; it starts from a resource and is replaced
     * by the server's timeout in onResponse and in setAdmob.
     */
    private Long timeout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PreferenceManager.getInstance(this);
        // The resource text is parsed as a number, so a non-numeric value throws
        // NumberFormatException here.
        timeout = Long.valueOf(getString(R.string.timeout));

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requestWindowFeature is rejected once content has
        // been added.
        hideStatusBar();
        setContentView(R.layout.activity_splash);

        splashActivity = SplashActivity.this;
        util = new Util();
        mSplash_image = findViewById(R.id.mSplash_image);
        // initView runs before setupLanguage because a failed server reply shows its snackbar on
        // this layout.
        initView();
        runUpdates();
        setupLanguage();
    }

    /**
     * Chooses the language in a fixed order: the saved value, then a Persian device locale, then
     * the IP lookup, then the dialog. For example, a saved "en" shows the English image and
     * requests at once, while an empty saved value on a German device waits for the lookup.
     */
    private void setupLanguage() {
        String lang = PreferenceManager.getInstance(splashActivity).getLanguage();
        String currentLang = Locale.getDefault().getLanguage();
        if (!lang.isEmpty()) {
            PreferenceManager.getInstance(splashActivity).setLanguage(lang);
            if (lang.equals("fa")) {
                mSplash_image.setImageResource(R.drawable.splash);
            } else {
                mSplash_image.setImageResource(R.drawable.en_splash);
            }

            LanguageUtil.changeLanguage(splashActivity, lang);
            sendRequest();
        } else {
            if (currentLang.equals("fa")) {
                lang = "fa";
                LanguageUtil.changeLanguage(splashActivity, lang);
                PreferenceManager.getInstance(splashActivity).setLanguage(lang);
                mSplash_image.setImageResource(R.drawable.splash);
                sendRequest();
            } else {
                // No saved language and device isn't Persian: decide by IP location
                RequestQueue queue = Volley.newRequestQueue(this);
                // The callback gets one of three statuses, and only inside sets Persian and
                // continues; outside and failed both hand the choice to the user.
                queue.add(new Transformer(ipStatus -> {
                    // One request only: its queue's threads end once it has answered.
                    queue.stop();
                    String ln;
                    switch (ipStatus) {
                        case inside:
                            ln = "fa";
                            LanguageUtil.changeLanguage(splashActivity, ln);
                            PreferenceManager.getInstance(splashActivity).setLanguage(ln);
                            mSplash_image.setImageResource(R.drawable.splash);
                            sendRequest();
                            break;
                        case outside:
                        case failed:
                            showLanguageDialog();
                            break;
                    }
                }));
            }
        }
    }

    private void initView() {
        mLayout_splash_act = findViewById(R.id.layout_splash_act);
    }

    /**
     * Resets per-launch counters and reacts to a changed app version. For example, a stored code
     * of 0 and an installed code of 12 differ, so the first-install flag is cleared and 12 is
     * stored; the next block then sees false, sets the rate count to 3 and sets the flag back to
     * true, so a later launch with code 12 changes nothing.
     */
    private void runUpdates() {
        PreferenceManager.getInstance(splashActivity).setSplashAdCount(0);

        int versionCode = 0;
        try {
            // If the package lookup fails, versionCode stays 0 and is compared as such.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int vc = PreferenceManager.getInstance(splashActivity).getAppVersionCode();
        if (vc != versionCode) {
            PreferenceManager.getInstance(splashActivity).setFirstInstall(false);
            PreferenceManager.getInstance(splashActivity).setAppVersionCode(versionCode);
        }

        boolean isFirstInstall = PreferenceManager.getInstance(splashActivity).getFirstInstall();
        if (!isFirstInstall) {
            PreferenceManager.getInstance(splashActivity).setRateDialogCount(3);
            PreferenceManager.getInstance(splashActivity).setFirstInstall(true);
        }
    }

    private void showLanguageDialog() {
        // Picking a language only changes the locale and the image; the request waits for the
        // dismiss listener below.
        LanguageDialog languageDialog = new LanguageDialog(this, lang -> {
            LanguageUtil.changeLanguage(splashActivity, lang);
            if (lang.equals("fa")) {
                mSplash_image.setImageResource(R.drawable.splash);
            } else {
                mSplash_image.setImageResource(R.drawable.en_splash);
            }

        }, true);

        // The request starts whenever the dialog closes, so sendRequest runs only after the user
        // has answered it.
        languageDialog.setOnDismissListener(dialogInterface -> {
            sendRequest();
        });

        Window window = languageDialog.getWindow();
        assert window != null;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();
    }


    /**
     * Left empty so the back button cannot leave the splash before navigation.
     */
    @Override
    public void onBackPressed() {
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * After the timeout, either shows the app-open ad and navigates once it is dismissed, or
     * navigates straight away. The isDestroyed checks keep a late callback from starting
     * MainActivity out of a finished splash, and finish is posted 100 ms after startActivity.
     */
    private void startMainActivity() {
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    if (Constants.IS_GOOGLE_ADMOB) {
                        adMobManager.showAppOpen(this, new AppOpenManager.AppOpenListener() {
                            @Override
                            public void onAdDismissed() {
                                if (isDestroyed()) return;
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(() -> {
                                            finish();
                                        }, 100);
                            }
                        });
                    } else {
                        if (isDestroyed()) return;
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> {
                                    finish();
                                }, 100);
                    }
                }, timeout);
    }

    /**
     * Sends the package name and signing fingerprint, plus an encrypted "package_fingerprint"
     * token, to a URL kept encrypted in resources. If encryption throws, the exception is only
     * printed and "tn" is sent as null.
     */
    private void sendRequest() {
        String encResult = null;
        try {
            encResult = CryptoHandler.getInstance().encrypt(getPackageName() + "_" + util.getCertificateSHA1Fingerprint(splashActivity), splashActivity);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map_request = new HashMap<>();
        map_request.put("pc1", util.getCertificateSHA1Fingerprint(splashActivity));
        map_request.put("tn", encResult);
        map_request.put("s", "g");
        // The build's own version, independent of the versionCode read in runUpdates.
        map_request.put("avc", String.valueOf(BuildConfig.VERSION_CODE));
        map_request.put("avn", BuildConfig.VERSION_NAME);

        // The endpoint is decrypted at call time and passed to getAdInfo as the request URL.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<Ad> call = null;
        try {
            String url = CryptoHandler.getInstance().decrypt(getString(R.string.my_url), splashActivity);
            call = apiInterface.getAdInfo(url, map_request, BuildConfig.APPLICATION_ID);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // A successful reply is decoded, stored and its timeout adopted before setupAd
                // reads it back from preferences.
                if (response.isSuccessful()) {
                    Ad ad = response.body();
                    PreferenceManager.getInstance(splashActivity).setAdObj(decryptAd(ad));
                    timeout = Long.valueOf(ad.getTimeout());
                    setupAd();
                } else {
                    Log.e(TAG, "onResponse: must stay at splash");
                    util.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                // A network failure still continues, using the ad settings stored by an earlier
                // launch or, if none, the bundled ids.
                setupAd();
            }
        });
    }

    // Server sends the ad fields Base64-encoded
    private Ad decryptAd(Ad ad) {
        // Each of these ten fields is decoded in place; content rating, timeout and the network
        // flags are used as received.
        ad.setId(util.decodeBase64(ad.getId()));
        ad.setPackagename(util.decodeBase64(ad.getPackagename()));
        ad.setApp_id(util.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(util.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(util.decodeBase64(ad.getInter_id()));
        ad.setRate_id(util.decodeBase64(ad.getRate_id()));
        ad.setNative_id(util.decodeBase64(ad.getNative_id()));
        ad.setReward_id(util.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_google(util.decodeBase64(ad.getPrivacy_google()));
        ad.setAppOpenId(util.decodeBase64(ad.getAppOpenId()));
        return ad;
    }

    /**
     * With stored settings, each flag follows the config; for example, a config with admob off and
     * the second network on leaves IS_GOOGLE_ADMOB false, skips setAdmob and navigates directly.
     * Without stored settings, admob is switched on with the bundled ids.
     */
    private void setupAd() {
        Ad ad = PreferenceManager.getInstance(splashActivity).getAdObj();
        if (ad != null) {
            // Flags left by an earlier launch in this process give way to this config.
            Constants.IS_GOOGLE_ADMOB = false;
            Constants.IS_GOOGLE_APPBRAIN = false;
            if (ad.isGoogle_admob()) {
                Constants.IS_GOOGLE_ADMOB = true;
                setAdmob(false);
            }

            if (ad.isGoogle_apbrain()) {
                Constants.IS_GOOGLE_APPBRAIN = true;
            }
            startMainActivity();
        } else {
            Constants.IS_GOOGLE_ADMOB = true;
            setAdmob(true);
            startMainActivity();
        }
    }

    /**
     * The argument selects bundled resource ids (true) or the stored ad object (false); the stored
     * branch also adopts the stored timeout.
     */
    private void setAdmob(boolean isAdSharedEmpty) {
        String inter_id;
        String content_rating;
        String banner_id;
        String rate_id;
        String app_open_id;
        boolean google_admob;

        // Fall back to bundled ad ids when no ad config is stored
        if (isAdSharedEmpty) {
            inter_id = getString(R.string.ain);
            content_rating = getString(R.string.cr);
            banner_id = getString(R.string.abnt);
            rate_id = getString(R.string.arbnt);
            app_open_id = getString(R.string.aoa);
            google_admob = true;
        } else {
            Ad ad = PreferenceManager.getInstance(splashActivity).getAdObj();
            inter_id = ad.getInter_id();
            content_rating = ad.getContent_rating();
            banner_id = ad.getBanner_id();
            rate_id = ad.getRate_id();
            timeout = Long.valueOf(ad.getTimeout());
            app_open_id = ad.getAppOpenId();
            google_admob = ad.isGoogle_admob();
        }

        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
        try {
            // The text "null", an empty string and a single space all mean no rating limit. A real
            // null misses the list, then isEmpty throws, and the catch builds the configuration
            // without a rating.
            String[] maxCRs = {"null", "", " "};
            if (Arrays.asList(maxCRs).contains(content_rating) ||
                    content_rating.isEmpty()
            ) {
                requestConfiguration = requestConfiguration.toBuilder()
                        .build();
            } else {
                requestConfiguration = requestConfiguration.toBuilder()
                        .setMaxAdContentRating(content_rating)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestConfiguration = requestConfiguration.toBuilder()
                    .build();
        }
        // The configuration is set before initialize so it applies to the ads the manager loads
        // just after.
        MobileAds.setRequestConfiguration(requestConfiguration);
        MobileAds.initialize(this, initializationStatus -> {
        });

        // The manager is built with the interstitial id, then prepares the app-open ad and loads
        // the first banner.
        adMobManager = AdMobManager.getInstance(splashActivity, inter_id);
        adMobManager.initAppOpen(this, google_admob, app_open_id);
        adMobManager.loadFirstBanner(this, banner_id);

        // The rate banner is loaded only when the count is exactly 3, the value runUpdates stores
        // after an install or version change; -1 and other values skip it.
        int rdc = PreferenceManager.getInstance(this).getRateDialogCount();
        if (rdc != -1) {
            if (rdc == 3) {
                adMobManager.loadRateBanner(this, rate_id);
            }
        }
    }
}
