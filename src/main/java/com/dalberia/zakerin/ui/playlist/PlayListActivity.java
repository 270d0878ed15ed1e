/*
 * Shows the locally cached media items in a RecyclerView, or a message when there are none, and
 * handles row taps and per-row options. Each onResume reloads the cached list through
 * PlayListViewModel, rebuilds the adapter and picks a banner ad by the Constants flags. Options
 * coming back from the adapter share the cached thumbnail through a FileProvider URI, confirm and
 * delete the media files, or confirm and set the item as a ringtone. A delete removes the row from
 * the list the adapter shows, notifies it, clears the stored cache paths and then rechecks whether
 * the list is empty.
 */
package com.dalberia.zakerin.ui.playlist;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.playlist.adapter.PlayListAdapter;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.RtlLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends BaseActivity implements PlayListAdapter.OnItemClickListener {

    private static final String TAG = PlayListActivity.class.getSimpleName();
    /**
     * Holds this activity so the dialog listeners can pass it as a Context without writing
     * PlayListActivity.this.
     */
    private PlayListActivity playListActivity;
    private PlayListViewModel playListViewModel;

    /**
     * The same list object the adapter shows, so removals here must be followed by adapter notify
     * calls.
     */
    private List<Data> mCached_data_list;
    private PlayListAdapter mPlayList_adapter;

    private RecyclerView mPlay_list_recycler_view;
    private TextView mMessage_text;
    private RelativeLayout mLayout_banner;
    private LinearLayout mLayout_ad_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before super.onCreate, so the layout set afterwards uses
        // it; an empty string skips the change.
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        String language = preferenceManager.getLanguage();

        if (!language.equals(""))
            LanguageUtil.changeLanguage(this, language);

        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_play_list);

        playListActivity = this;
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes.
        playListViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);

        initView();
        setupValues();
    }

    /**
     * It's used to define all views
     */
    private void initView() {
        mPlay_list_recycler_view = findViewById(R.id.play_list_recycler_view);
        mMessage_text = findViewById(R.id.message_text);
        mLayout_banner = findViewById(R.id.layout_banner);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }

    /**
     * It's used to set values to objects
     */
    private void setupValues() {
        mToolbar_title_text.setText(getString(R.string.cat_download));
        // Starts as an empty list so that the clear() in setPlayListRecycler has a list to act on
        // before the first load.
        mCached_data_list = new ArrayList<>();
    }

    /**
     * It's used to delete media files
     */
    private void setupDeleteFile(Data data, int position) {
        mUtil.deleteFile(data, playListActivity);

        // Removing from the list before notifying keeps the adapter's item count in step with the
        // notification; position must still be the item's index in the list.
        mCached_data_list.remove(position);
        mPlayList_adapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one, so they report their new positions and the new
        // last row hides its divider.
        mPlayList_adapter.notifyItemRangeChanged(position, mCached_data_list.size());

        // Empty strings clear both stored paths for this id, so the item no longer comes back from
        // getCachedData on the next load.
        playListViewModel.updateData(data.getId(), "", "");

        checkPlaylist();
    }

    /**
     * It's used to bind adapter and adapter view to the play list recycler view
     */
    private void setPlayListRecycler() {
        // Empties the old list, then replaces the reference with the repository's new list; the
        // adapter is rebuilt below because it still holds the old list.
        mCached_data_list.clear();
        mCached_data_list = playListViewModel.getCachedData();

        // A vertical, non-reversed RtlLinearLayoutManager.
        LinearLayoutManager mLayout_manager = new RtlLinearLayoutManager(playListActivity, RecyclerView.VERTICAL, false);
        mPlay_list_recycler_view.setLayoutManager(mLayout_manager);

        mPlayList_adapter = new PlayListAdapter(playListActivity, mCached_data_list);
        mPlay_list_recycler_view.setAdapter(mPlayList_adapter);
        mPlayList_adapter.setOnItemClickListener(playListActivity);
    }

    /**
     * Shows the list when it has items, otherwise the empty message
     */
    private void checkPlaylist() {
        // Runs after each load in onResume and after each deletion.
        if (mCached_data_list.size() == 0) {
            mPlay_list_recycler_view.setVisibility(View.GONE);
            mMessage_text.setVisibility(View.VISIBLE);
        } else {
            mPlay_list_recycler_view.setVisibility(View.VISIBLE);
            mMessage_text.setVisibility(View.GONE);
        }
    }

    /**
     * It's used to create and send the share intent with the cached thumbnail
     */
    private void setupShareData(Data data) {
        // The thumbnail is decoded from its cached path and written out by getBitmapFile with the
        // picture link's extension. It is then shared through a content URI whose authority is the
        // package name plus ".provider", which has to match the FileProvider declared for the app.
        File imgFile = new File(data.getCacheThumbnail());
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        String file_ext = mUtil.getUrlExt(data.getPicLink());
        File bitmap_file = mUtil.getBitmapFile(myBitmap, file_ext, playListActivity);
        Uri photoUri = FileProvider.getUriForFile(playListActivity, getApplicationContext().getPackageName() + ".provider", bitmap_file);
        mUtil.shareData(photoUri, playListActivity, data.getTitle());
    }

    /**
     * It's used to confirm deleting the media file
     */
    private void deleteSongDialog(Data data, int position) {
        // setupDeleteFile runs only when the apply button is pressed; cancel just closes the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_dialog_desc))
                .setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setupDeleteFile(data, position);
                        Toast.makeText(playListActivity, getString(R.string.delete_completed), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

        // Styling is applied after show(), because AlertDialog creates its buttons and message
        // view only once it is shown, and getButton returns null before that.
        Typeface boldTypeface = ResourcesCompat.getFont(playListActivity, R.font.bold);
        Typeface regularTypeface = ResourcesCompat.getFont(playListActivity, R.font.regular);
        TextView dialogTxtView = alertDialog.findViewById(android.R.id.message);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (dialogTxtView != null) {
            dialogTxtView.setTypeface(boldTypeface);
        }

        positiveButton.setTypeface(boldTypeface);
        negativeButton.setTypeface(regularTypeface);

        negativeButton.setTextColor(getResources().getColor(R.color.colorFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (dialogTxtView != null) {
            dialogTxtView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Both buttons get the same params object, so they take equal weight in the button bar and
        // line up at its start.
        LinearLayout.LayoutParams positive_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        positive_params.weight = 8;
        positive_params.gravity = Gravity.START;

        negativeButton.setLayoutParams(positive_params);
        positiveButton.setLayoutParams(positive_params);
    }

    /**
     * Same dialog and styling as deleteSongDialog; apply passes the item's cached media path to
     * setAsRingtone.
     */
    private void setRingtoneDialog(Data data) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ringtone_dialog_desc))
                .setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUtil.setAsRingtone(data.getCachePath(), playListActivity);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

        Typeface boldTypeface = ResourcesCompat.getFont(playListActivity, R.font.bold);
        Typeface regularTypeface = ResourcesCompat.getFont(playListActivity, R.font.regular);
        TextView dialogTxtView = alertDialog.findViewById(android.R.id.message);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (dialogTxtView != null) {
            dialogTxtView.setTypeface(boldTypeface);
        }

        positiveButton.setTypeface(boldTypeface);
        negativeButton.setTypeface(regularTypeface);

        negativeButton.setTextColor(getResources().getColor(R.color.colorFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (dialogTxtView != null) {
            dialogTxtView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        LinearLayout.LayoutParams positive_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        positive_params.weight = 8;
        positive_params.gravity = Gravity.START;

        negativeButton.setLayoutParams(positive_params);
        positiveButton.setLayoutParams(positive_params);
    }

    @Override
    public void onItemClick(int cached_data_id) {
        // The id of the tapped row; the player starts at that item of the cached list.
        openPlayerActivity("cached_data_id", cached_data_id);
    }

    @Override
    public void onItemOption(Data data, Object selectedItemText, int position) {
        // Options are matched by their localized text, so the adapter's option strings must come
        // from these same resources; any text other than share or delete opens the ringtone
        // dialog.
        if (selectedItemText.toString().equals(getString(R.string.share))) {
            setupShareData(data);
        } else if (selectedItemText.toString().equals(getString(R.string.delete))) {
            deleteSongDialog(data, position);
        } else {
            setRingtoneDialog(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up items cached or deleted while this screen was in the
        // background.
        setPlayListRecycler();
        checkPlaylist();

        // AdMob is checked first, so with both flags set only the AdMob banner is shown.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(mLayout_banner);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setupBannerAd(mLayout_banner);
        }
    }

    @Override
    public void onBackPressed() {
        // An open end drawer is closed first; back leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // The ad-type layout is shown and hidden together with the base class's AppBrain ad
        // button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
