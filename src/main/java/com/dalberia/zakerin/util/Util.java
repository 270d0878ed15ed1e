/*
 * Stateless helpers used across the app: time and progress conversions for the audio player, file
 * names under the app's files and cache folders for downloaded items and shared images, and
 * intents that hand work to other apps (share chooser, store page, browser, SMS, write-settings
 * screen). The class has no fields, so each method works only from its arguments and the context
 * passed in, and no call needs another to run first. The pieces meet through file names:
 * getBitmapFile writes the image that shareData sends on as a content uri, and deleteFile uses
 * getUrlExt to rebuild the picture's name.
 */
package com.dalberia.zakerin.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Data;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class Util {

    /**
     * Width in pixels of the current display metrics, so it changes with orientation.
     */
    public int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The extension with its dot, e.g. ".jpg" for "http://host/pic/12.jpg".
     */
    public String getUrlExt(String url) {
        // The url must contain a dot; with none, lastIndexOf gives -1 and substring throws. Only
        // the last dot counts, so "a.tar.gz" gives ".gz".
        return url.substring(url.lastIndexOf("."));
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Integer division drops leftover milliseconds: 3,725,999 ms gives 3725 s, so 1 h, 125 /
        // 60 = 2 min and 3725 % 60 = 5 s, which is "1:02:05"; 65,000 ms gives "1:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Percentage 0..100 of the current position; 0/0 (nothing loaded yet) gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // The double literal makes the division floating point and the cast truncates, e.g. 59,999
        // of 120,000 ms gives 49.999, so 49.
        return (int) (currentDuration * 100.0 / totalDuration);
    }

    /**
     * Converts a 0..100 progress back to milliseconds of a track totalDuration ms long.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Dividing by 100.0 keeps the fraction that int division would drop; progress 50 of a
        // 200,000 ms track gives 100,000 ms.
        return (int) (progress / 100.0 * totalDuration);
    }

    public void showSnackBar(View view, int stringRes, Context context) {
        Snackbar.make(view, context.getString(stringRes), Snackbar.LENGTH_SHORT).show();
    }

    public String decodeBase64(String text) {
        // Decodes with Base64.DEFAULT and reads the resulting bytes as UTF-8 text.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * SHA-1 of the app's first signing certificate as upper-case hex pairs joined by ':', or null
     * when it can't be read.
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        try {
            // GET_SIGNATURES returns the signing certificates; only the first one is digested.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Any failure here, such as an unknown package or algorithm, lands in the catch and
            // yields null.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // %02X on a byte prints its unsigned value, so -1 becomes "FF"; a 20-byte SHA-1
                // digest gives 20 pairs and 19 colons.
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the item's mp3 has been downloaded to filesDir/id.mp3.
     */
    public boolean isFileExist(Data data, Context context) {
        // Only the mp3 is checked, e.g. id 12 looks for filesDir/12.mp3; the picture is not.
        return new File(context.getFilesDir(), data.getId() + ".mp3").exists();
    }

    /**
     * Removes the downloaded mp3 and picture of the item.
     */
    public void deleteFile(Data data, Context context) {
        // The results of delete are ignored, so a missing file is simply skipped. The picture's
        // name joins the id with its link's extension, e.g. 12 and ".../a.jpg" give "12.jpg".
        new File(context.getFilesDir(), data.getId() + ".mp3").delete();
        new File(context.getFilesDir(), data.getId() + getUrlExt(data.getPicLink())).delete();
    }

    /**
     * Writes the bitmap to cacheDir/images/share + ext, the folder FileProvider shares.
     */
    public File getBitmapFile(Bitmap bitmap, String ext, Context context) {
        File dir = new File(context.getCacheDir(), "images");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        // The fixed name means each call overwrites the earlier shared image with the same
        // extension.
        File file = new File(dir, "share" + ext);
        // Only ".png", in any case, keeps PNG; every other extension is written as JPEG at quality
        // 100.
        Bitmap.CompressFormat format = ext.equalsIgnoreCase(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            // On a write error the file is still returned, possibly empty or partial.
            e.printStackTrace();
        }
        return file;
    }

    public void shareData(Uri uri, Context context, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // Lets the app chosen in the chooser read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Adds the audio file to MediaStore as a ringtone and makes it the default one. Without the
     * write-settings permission, its settings screen is opened instead.
     */
    public void setAsRingtone(String path, Context context) {
        // From M on, without the permission the user is sent to this app's write-settings page and
        // nothing is stored, so the call must be made again once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
            return;
        }
        File file = new File(path);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The file name serves as both the title and the display name.
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // App files can't be referenced by path here, so a copy is written into Ringtones.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // try-with-resources closes both streams; the copy runs in 8 KB chunks until read
                // returns -1.
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            } else {
                // Older versions index the file in place by its path; getContentUriForPath picks
                // the internal or external audio table from that path.
                values.put(MediaStore.MediaColumns.DATA, path);
                uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
            }
            // Reached only when the insert and the copy threw nothing; any exception is printed
            // and leaves the default ringtone as it was.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppRating(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market: scheme opens the store app; when no app handles it,
            // ActivityNotFoundException falls back to the web page for the same package.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void openPrivacyURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openSpecificUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendSMS(Context context, String body) {
        // smsto: with no number leaves the recipient for the user to pick; the text travels in the
        // sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }
}
