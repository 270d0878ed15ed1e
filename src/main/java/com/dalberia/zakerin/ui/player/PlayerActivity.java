/*
 * Runs the audio player screen. It picks a list of Data items from the launching intent's extras,
 * stores that list and a start index through StorageUtil, and starts or binds AudioPlayerService
 * to play it. The service calls back through ServiceCallbacks (setActiveData, setPlayUI), which
 * refresh the artwork, the titles, the option spinner and the download indicator. Button taps and
 * the seek bar act on the inherited player reference, while repeat and shuffle choices are saved
 * in PreferenceManager and sent out in a "change_play" broadcast. Below the player, a list of the
 * same items grows ten at a time as the scroll view reaches its bottom.
 */
package com.dalberia.zakerin.ui.player;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.network.ConnectionUtils;
import com.dalberia.zakerin.ui.BaseActivity;
import com.dalberia.zakerin.ui.player.adapter.PlayerAdapter;
import com.dalberia.zakerin.util.BlurTransformation;
import com.dalberia.zakerin.util.Constants;
import com.dalberia.zakerin.util.DownloadDataTask;
import com.dalberia.zakerin.util.LanguageUtil;
import com.dalberia.zakerin.util.MySpinner;
import com.dalberia.zakerin.util.PreferenceManager;
import com.dalberia.zakerin.util.RtlLinearLayoutManager;
import com.dalberia.zakerin.util.player.AudioPlayerService;
import com.dalberia.zakerin.util.player.ServiceCallbacks;
import com.dalberia.zakerin.util.player.StorageUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerActivity extends BaseActivity implements View.OnClickListener, ServiceCallbacks, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Holds this activity so that anonymous listeners and tasks can pass it as the Context or
     * click listener, where a bare this would mean the inner object.
     */
    private PlayerActivity playerActivity;

    private PlayerViewModel playerViewModel;

    private ImageView mData_image, mPlay_image, mBtn_download, mBtn_repeat, mBtn_shuffle;
    private RelativeLayout mLayout_banner;
    private TextView mToolbar_text ,mArtist_data, mTitle_data, mStart_time_text, mEnd_time_text ,mArtist_data_year,mArtist_data_album;
    private SeekBar mSeek_bar;
    private ProgressBar mProgress_bar;
    private MySpinner mSpinner;

    private RecyclerView other_data_recycler;

    private NestedScrollView nestedScroll;

    private Handler mHandler = new Handler();

    /**
     * Full play list chosen in setupValues; every index kept in StorageUtil and every position
     * passed to playData points into this list.
     */
    private List<Data> mData_list;
    /**
     * Part of mData_list shown in the recycler so far, always a prefix of it in the same order, so
     * a tapped position is also a valid index into mData_list.
     */
    private List<Data> mShown_data_list = new ArrayList<>();
    /**
     * Start index picked in setupValues; it is not updated when the service moves to another song,
     * so current-item lookups use getCurrentDataIndex instead.
     */
    private int dataIndex = 0;
    private boolean isRepeat = false, isShuffle = false;
    /**
     * Ids, as strings, of items whose downloads have started and not yet finished; checkDLState
     * reads it to choose between the progress bar and the download button.
     */
    private ArrayList<String> mDownloadingDataId;

    /**
     * Set only by a real touch on the spinner, so that selections made in code by setupSpinner are
     * not acted on as menu choices.
     */
    private boolean isSpinnerTouched = false;

    private LinearLayout mLayout_ad_type;
    private ImageView mNext;

    // Infinite Scrolling for Other Data Recycler view
    private boolean loading = true;
    /**
     * Page size for the recycler: the first page and each later page add at most this many items.
     */
    private int limit = 10;
    /**
     * Start of the last page added to mShown_data_list; initial_more_other_data moves it forward
     * by limit before copying.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView, so the layout is
        // inflated only after the change.
        PreferenceManager preferenceManager=PreferenceManager.getInstance(this);
        if(!preferenceManager.getLanguage().equals("")) {
            LanguageUtil.changeLanguage(this, preferenceManager.getLanguage());
        }
        // When the saved language differs from the one recorded at the last creation, the
        // inherited serviceBound flag is cleared so that playData starts and binds the service
        // again instead of reusing the old binding.
        if(lang_!=null && !lang_.equalsIgnoreCase(preferenceManager.getLanguage().toLowerCase())){

            serviceBound=false;
        }
        lang_=preferenceManager.getLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_);

        playerActivity = this;

        // Scoped to this activity, so the same PlayerViewModel instance survives configuration
        // changes.
        playerViewModel = ViewModelProviders.of(this).get(PlayerViewModel.class);

        mDownloadingDataId = new ArrayList<>();

        initView();

        setupValues();

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Infinite scroll
                if ((v.getChildAt(v.getChildCount() - 1) != null)) {
                    // The last child's height minus the viewport height is the largest scroll
                    // offset, so this holds only when scrolled fully down and still moving down.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {
                        // on bottom
                        if(loading) {
                            // Cleared before loading so that further scroll events at the bottom
                            // do not add the same page twice; initial_more_other_data sets it
                            // again when items remain.
                            loading = false;
                            initial_more_other_data();
                        }
                        Log.w("scroll", "Last Item Wow !");

                    }
                }
            }
        });
    }



    /**
     * Only looks up views; listeners are attached later in setClickListener, called from
     * setupValues.
     */
    private void initView() {
        mData_image = findViewById(R.id.data_image);
        mToolbar_text = findViewById(R.id.toolbar_text);
        mArtist_data = findViewById(R.id.artist_data);
        mTitle_data = findViewById(R.id.title_data);
        mStart_time_text = findViewById(R.id.start_time_text);
        mEnd_time_text = findViewById(R.id.end_time_text);
        mPlay_image = findViewById(R.id.play_image);
        mBtn_repeat = findViewById(R.id.mBtn_repeat);
        mBtn_shuffle = findViewById(R.id.mBtn_shuffle);
        mBtn_download = findViewById(R.id.mBtn_download);
        mSeek_bar = findViewById(R.id.seek_bar);
        mProgress_bar = findViewById(R.id.mProgress_bar);
        mSpinner = findViewById(R.id.spinner);
        mLayout_banner = findViewById(R.id.layout_banner);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mNext=findViewById(R.id.next);

        nestedScroll = findViewById(R.id.nested_scroll);

        mArtist_data_year=findViewById(R.id.artist_data_year);
        mArtist_data_album=findViewById(R.id.artist_data_album);

    }

    private void setClickListener() {
        findViewById(R.id.layout_back).setOnClickListener(playerActivity);
        findViewById(R.id.layout_option).setOnClickListener(playerActivity);
        findViewById(R.id.layout_previous).setOnClickListener(playerActivity);
        findViewById(R.id.layout_next).setOnClickListener(playerActivity);
        findViewById(R.id.layout_shuffle).setOnClickListener(playerActivity);
        findViewById(R.id.layout_repeat).setOnClickListener(playerActivity);
        findViewById(R.id.layout_dl).setOnClickListener(playerActivity);
        findViewById(R.id.layout_share).setOnClickListener(playerActivity);
        findViewById(R.id.layout_play).setOnClickListener(playerActivity);

        // Returning false lets the spinner handle the touch as usual; the listener only records
        // that the next selection comes from the user.
        mSpinner.setOnTouchListener((v, event) -> {
            isSpinnerTouched = true;
            return false;
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    // The listener can fire before an item view exists, and the cast below needs
                    // one.
                    return;
                }
                ((TextView) view).setText(null);
                if (!isSpinnerTouched) {
                    return;
                }

                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    // The item is looked up by the index saved in StorageUtil, which follows the
                    // song now playing.
                    Data data = mData_list.get(getCurrentDataIndex());

                    if (item.toString().equals(getString(R.string.share))) {
                        setupShareAd();
                    }  else if (item.toString().equals(getString(R.string.delete))) {
                        deleteSongDialog(data);
                    } else if (item.toString().equals(getString(R.string.download))) {
                        setupDownload();
                    } else {
                        setRingtoneDialog(data);
                    }
                }

                // Reset after each handled choice so that the next selection made in code is
                // ignored again.
                isSpinnerTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSeek_bar.setOnSeekBarChangeListener(this);
    }

    private void setupValues() {
        setClickListener();

        // Each extra below replaces mData_list in turn, so if several are present the last
        // matching block (album) wins; each block also sets dataIndex.
        Intent intent = getIntent();

        if (intent.hasExtra("sub_category_id")) {
            int mSubCategory_id = intent.getIntExtra("sub_category_id", 0);
            mData_list = playerViewModel.getSubcategoryData(mSubCategory_id);
            dataIndex = 0;
        }

        if (intent.hasExtra("random_data")) {
            int categoryId = intent.getIntExtra("random_data", 0);
            int firstDataId = intent.getIntExtra("random_data_first_item_id", 0);
            mData_list = playerViewModel.getRandomData(categoryId);
            // Shuffles the list returned by the view model in place; the loop then finds where the
            // requested first item landed, and dataIndex stays 0 if its id is not present.
            Collections.shuffle(mData_list);

            for (int i = 0; i < mData_list.size(); i++) {
                if (mData_list.get(i).getId() == firstDataId) {
                    dataIndex = i;
                    break;
                }
            }
        }

        if (intent.hasExtra("cached_data_id")) {
            // The cached list keeps its order; only the start index is looked up by the requested
            // id.
            int firstDataId = intent.getIntExtra("cached_data_id", 0);
            mData_list = playerViewModel.getCachedData();

            for (int i = 0; i < mData_list.size(); i++) {
                if (mData_list.get(i).getId() == firstDataId) {
                    dataIndex = i;
                    break;
                }
            }
        }

        if (intent.hasExtra("artist_id")) {
            int artistId = intent.getIntExtra("artist_id", 0);
            mData_list = playerViewModel.getArtistData(artistId);
            dataIndex = 0;
        }

        if (intent.hasExtra("album")) {
            int artistId = intent.getIntExtra("album_artist_id", 0);
            // The album extra supplies album name and year, and a separate extra supplies the
            // artist id for the query.
            Album  album = (Album) intent.getSerializableExtra("album");
            mData_list = playerViewModel.getAlbumData( album.getAlbum(),artistId,album.getYear());
            dataIndex = 0;
        }

        Log.e("size=>",mData_list.size()+" ***");

        StorageUtil storage = new StorageUtil(getApplicationContext());
        // The list is stored before playData stores the index into it, so the stored list and
        // index describe the same items.
        storage.storeSong(mData_list);

        playData(dataIndex);

        initial_other_data_recycler();
    }

    /**
     * Rebuilds the option menu for the given item: a saved file gets share, ringtone and delete;
     * an unsaved one gets share and download.
     */
    private void setupSpinner(Data data) {
        String[] spinnerArray;

        if (mUtil.isFileExist(data, playerActivity)) {
            spinnerArray = new String[]{getString(R.string.share), getString(R.string.ringtone), getString(R.string.delete)};
        } else {
            spinnerArray = new String[]{getString(R.string.share), getString(R.string.download)};
        }
                ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<CharSequence>(playerActivity, R.layout.spinner_text, spinnerArray );

        mSpinner.setAdapter(mAdapter);
        mSpinner.setSelected(false);
        // Selecting entry 0 in code triggers the item listener, which only clears the label
        // because isSpinnerTouched is reset just below.
        mSpinner.setSelection(0, true);
        isSpinnerTouched = false;
    }

    private void setupShareAd() {
        Data data = mData_list.get(getCurrentDataIndex());
        // Shares the bitmap now shown in mData_image, so the shared picture is whatever artwork
        // Picasso last loaded there.
        setupShareData(data, ((BitmapDrawable) mData_image.getDrawable()).getBitmap());
    }

    /**
     * Acts only when the service is bound; the playing state read from the service decides whether
     * this call pauses or resumes.
     */
    private void setupPlay() {
        if (player != null) {
            if (player.isPlaying()) {
                mPlay_image.setImageResource(R.drawable.btn_pause);
                player.pauseMedia();
            } else {
                mPlay_image.setImageResource(R.drawable.btn_play);
                player.resumeMedia();
            }
        }
    }

    private void setupRepeat() {
        if (isRepeat) {
            isRepeat = false;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
            if (player != null) {
                // The service receives 1 for repeat on and 0 for off.
                player.setRepeat(0);
            }
        } else {
            isRepeat = true;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_ac);
            if (player != null) {
                player.setRepeat(1);
            }
        }
        // The flag is saved before setChangePlayBroadcast, because that method reads both flags
        // back from PreferenceManager rather than from these fields.
        PreferenceManager.getInstance(playerActivity).setIsRepeat(isRepeat);
        setChangePlayBroadcast();
    }

    private void setupShuffle() {
        if (isShuffle) {
            isShuffle = false;
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
            if (player != null) {
                player.setShuffle(false);
            }
        } else {
            isShuffle = true;
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_ac);
            if (player != null) {
                player.setShuffle(true);
            }
        }
        PreferenceManager.getInstance(playerActivity).setIsShuffle(isShuffle);
        setChangePlayBroadcast();
    }

    /**
     * Downloads the current item in two chained DownloadDataTask jobs, first with the "mp3" type
     * and then with the "jpg" type, both given the same dataList of song link, id and picture
     * link; it does nothing if the file already exists.
     */
    private void setupDownload() {
        try {
            Data data = mData_list.get(getCurrentDataIndex());

            if (!mUtil.isFileExist(data, playerActivity)) {
                if (ConnectionUtils.isInternetAvailable(playerActivity)) {
                    List<String> dataList = new ArrayList<>();
                    dataList.add(data.getSongLink());
                    dataList.add("" + data.getId());
                    dataList.add(data.getPicLink());

                    // Both jobs share this id, taken from the uptime clock and narrowed to int.
                    int notificationId = (int) SystemClock.uptimeMillis();

                    DownloadDataTask asyncDLTask = new DownloadDataTask(new DownloadDataTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {
                            // The id is removed here and added back by the second job's
                            // processStart, so it stays in mDownloadingDataId while the second job
                            // runs.
                            mDownloadingDataId.remove(String.valueOf(data.getId()));

                            DownloadDataTask asyncDLTask = new DownloadDataTask(new DownloadDataTask.AsyncDLResponse() {
                                @Override
                                public void processFinish() {
                                    mDownloadingDataId.remove(String.valueOf(data.getId()));
                                    mProgress_bar.setVisibility(View.GONE);
                                    mBtn_download.setImageResource(R.drawable.download_ac);
                                    mBtn_download.setVisibility(View.VISIBLE);

                                    // Only after the second job finishes are the local paths
                                    // written to the database and the spinner switched to the
                                    // saved-file options.
                                    updateDataInDb(data);
                                    setupSpinner(data);
                                    Toast.makeText(playerActivity, getString(R.string.dl_completed), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void processStart() {
                                    // This second job does not change the button and bar, which
                                    // the first job's processStart already switched to the
                                    // progress state.
                                    mDownloadingDataId.add(String.valueOf(data.getId()));
                                }

                            }, "jpg", playerActivity, notificationId);
                            asyncDLTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataList);
                        }

                        @Override
                        public void processStart() {
                            mDownloadingDataId.add(String.valueOf(data.getId()));
                            mBtn_download.setVisibility(View.GONE);
                            mProgress_bar.setVisibility(View.VISIBLE);
                        }
                    }, "mp3", playerActivity, notificationId);
                    asyncDLTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataList);
                } else {
                    Toast.makeText(playerActivity, getString(R.string.connection_dialog_desc), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    private void checkPlayOptions() {
        // The toggles start from the saved flags, so that a first tap turns a saved one off.
        isRepeat = PreferenceManager.getInstance(playerActivity).getIsRepeat();
        isShuffle = PreferenceManager.getInstance(playerActivity).getIsShuffle();
        // When both flags are saved as true, only the repeat icon is drawn as active.
        if (PreferenceManager.getInstance(playerActivity).getIsRepeat()) {
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_ac);
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
        } else if (PreferenceManager.getInstance(playerActivity).getIsShuffle()) {
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_ac);
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
        } else {
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
        }
    }

    /**
     * Chooses the download indicator for the given item: a progress bar while its id is in
     * mDownloadingDataId, otherwise the button with the saved or unsaved icon.
     */
    private void checkDLState(Data data) {
        boolean isDownloading = false;

        for (String dataId : mDownloadingDataId) {
            if (String.valueOf(data.getId()).equals(dataId)) {
                mProgress_bar.setVisibility(View.VISIBLE);
                mBtn_download.setVisibility(View.GONE);
                isDownloading = true;
                break;
            }
        }

        if (!isDownloading) {
            mProgress_bar.setVisibility(View.GONE);
            mBtn_download.setVisibility(View.VISIBLE);

            if (mUtil.isFileExist(data, playerActivity)) {
                mBtn_download.setImageResource(R.drawable.download_ac);
            } else {
                mBtn_download.setImageResource(R.drawable.btn_download_de);
            }
        }
    }

    //Binding this Client to the AudioPlayer Service
    private void playData(int dataIndex) {
        Log.e(TAG, "playSong: " + dataIndex + "   serviceBound: " + serviceBound);

        StorageUtil storage = new StorageUtil(getApplicationContext());

        // When not bound, the index is stored first and the service is then started and bound on a
        // separate thread through the inherited serviceConnection.
        if (!serviceBound) {
            storage.storeSongIndex(dataIndex);

            Thread t = new Thread() {
                public void run() {
                    Intent playerIntent = new Intent(playerActivity, AudioPlayerService.class);
                    startService(playerIntent);
                    bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            };

            t.start();
        } else {
            Log.e(TAG, "serviceBound is: " + serviceBound);
            // The size check keeps get(dataIndex) in range before the category of the chosen item
            // is compared with the active song's.
            if (mData_list != null && player != null && mData_list.size() > dataIndex && mData_list.get(dataIndex).getCategoryId() == player.getActiveSong().getCategoryId()) {
                // In either branch a new list is signalled only when the chosen id differs from
                // the active song's id, so choosing the song already playing changes nothing.
                if (player.getActiveSong().getId() !=  mData_list.get(dataIndex).getId()) {
                    storage.storeSongIndex(dataIndex);
                    // Sets the stored new-list flag before sending "play_new_audio", with the
                    // index already stored.
                    storage.storeStateInitNewList(true);

                    Intent broadcastIntent = new Intent("play_new_audio");
                    sendBroadcast(broadcastIntent);
                }
            } else {
                if ( mData_list.get(dataIndex).getId()!= player.getActiveSong().getId()) {
                    storage.storeSongIndex(dataIndex);
                    storage.storeStateInitNewList(true);

                    Intent broadcastIntent = new Intent("play_new_audio");
                    sendBroadcast(broadcastIntent);
                }
            }
        }
    }


    /**
     * Sets up the recycler below the player. With more than limit items only the first page
     * (indexes 0 to 9 while offset is 0) is shown and loading stays true; otherwise every item is
     * shown and loading is false.
     */
    private void initial_other_data_recycler() {

        other_data_recycler = findViewById(R.id.other_data_recycler);
        RtlLinearLayoutManager layoutManager = new RtlLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        other_data_recycler.setLayoutManager(layoutManager);

        RecyclerView.Adapter mAdapter;

        if( mData_list.size() > limit){
            loading=true;
            for (int i = offset; i < limit; i++) {
                mShown_data_list.add(mData_list.get(i));
            }
        }else{
            loading = false;
            mShown_data_list.addAll(mData_list);
        }

        mAdapter = new PlayerAdapter(PlayerActivity.this, mShown_data_list, new PlayerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("position",String.valueOf(position) );
               // The position counts within mShown_data_list, which is a prefix of mData_list, so
               // it is passed straight on as an index into mData_list.
               playData(position);
            }

            @Override
            public void onItemOption(Data data, Object spinner, int position, Bitmap bitmap) {
                if (spinner.toString().equals(getString(R.string.share))) {
                    setupShareData(data, bitmap);
                } else {
                    setRingtoneDialog(data);
                }
            }
        });

        other_data_recycler.setAdapter(mAdapter);

    }

    /**
     * Adds the next page. With 25 items: the first call moves offset to 10 and adds 10 to 19 (20
     * shown, loading true); the second moves offset to 20, end_pos is 30, the size check stops at
     * 24, and with 25 shown loading becomes false.
     */
    private void initial_more_other_data(){
        int end_pos;
        offset=offset+limit;
        if(offset < mData_list.size()){
            end_pos=offset+limit;
        }else{
            end_pos= mData_list.size();
        }

        for (int i = offset; i < end_pos; i++) {
            // Keeps the loop inside the list when end_pos passes its size, as in the last page
            // above.
            if(i < mData_list.size()) {
                mShown_data_list.add(mData_list.get(i));
                // Each insert is reported with its position at the end of the shown list, so the
                // adapter appends one row per item.
                other_data_recycler.getAdapter().notifyItemInserted(mShown_data_list.size()-1);
            }
        }

        if(mShown_data_list.size()==mData_list.size()){
            loading = false;
        }else{
            loading = true;
        }
    }

    /**
     * Builds the local paths from the app files directory and the item id: the song as id plus
     * ".mp3", the picture as id plus the extension mUtil.getUrlExt gives for the picture link, the
     * same picture path setActiveData and setPlayUI check before loading from the network.
     */
    private void updateDataInDb(Data data) {
        String newPath = playerActivity.getFilesDir() + "/" + data.getId() + ".mp3";
        String newThumbnail = playerActivity.getFilesDir() + "/" + data.getId() + mUtil.getUrlExt(data.getPicLink());

        data.setCachePath(newPath);
        data.setCacheThumbnail(newThumbnail);

        playerViewModel.updateData(data.getId(), data.getCachePath(), data.getCacheThumbnail());
    }

    private void setupShareData(Data data, Bitmap bitmap) {
        try {
            // The FileProvider authority is the package name plus ".provider", which has to match
            // a provider declared for the app; any exception is printed and nothing is shared.
            Uri uri = FileProvider.getUriForFile(playerActivity, getApplicationContext().getPackageName() + ".provider", mUtil.getBitmapFile(bitmap, mUtil.getUrlExt(data.getPicLink()), playerActivity));
            mUtil.shareData(uri, playerActivity, data.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the index saved in StorageUtil each time, so it follows the song the service last
     * stored rather than the dataIndex field.
     */
    private int getCurrentDataIndex() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        return storage.loadSongIndex();
    }

    private void updateProgressBar() {
        // Each call posts the time task once, 100 ms ahead, on the handler created with this
        // activity.
        runOnUiThread(() -> mHandler.postDelayed(mUpdateTimeTask, 100));
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The task schedules itself again only while AudioPlayerService is running, so the
            // refresh loop ends once the service stops.
            if (isMyServiceRunning(AudioPlayerService.class)) {
                int duration = player.getDuration();
                long currSongPosition = player.getPosition();

                // Displaying Total Duration time
                mEnd_time_text.setText(mUtil.milliSecondsToTimer(duration));
                // Displaying time completed playing
                mStart_time_text.setText(mUtil.milliSecondsToTimer(currSongPosition));

                // Updating progress bar
                int progress = mUtil.getProgressPercentage(currSongPosition, duration);
                mSeek_bar.setProgress(progress);

                updateProgressBar();
            }
        }
    };

    private void setChangePlayBroadcast() {
        Intent intent = new Intent("change_play");
        // Both flags are read back from PreferenceManager, so callers save their change before
        // calling this.
        intent.putExtra("intent_is_repeat", PreferenceManager.getInstance(playerActivity).getIsRepeat());
        intent.putExtra("intent_is_shuffle", PreferenceManager.getInstance(playerActivity).getIsShuffle());
        sendBroadcast(intent);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many running services are returned, and the match
        // is by the class's full name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    private void deleteSongDialog(Data data) {
        final AlertDialog dialog = new AlertDialog.Builder(playerActivity)
                .setMessage(getString(R.string.delete_dialog_desc))
                .setPositiveButton(getString(R.string.apply), (dialogInterface, i) -> {
                    // The file is deleted and the stored paths are cleared to empty strings, then
                    // the spinner and download indicator are rebuilt for the unsaved state.
                    mUtil.deleteFile(data, playerActivity);
                    playerViewModel.updateData(data.getId(), "", "");

                    setupSpinner(data);
                    checkDLState(data);

                    Toast.makeText(playerActivity, getString(R.string.delete_completed), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

        Typeface faceBold = ResourcesCompat.getFont(playerActivity, R.font.bold);
        Typeface faceRegular = ResourcesCompat.getFont(playerActivity, R.font.regular);
        TextView message = dialog.findViewById(android.R.id.message);
        // The buttons only exist after show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (message != null) {
            message.setTypeface(faceBold);
        }

        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceRegular);

        negativeButton.setTextColor(getResources().getColor(R.color.colorFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // The same width, weight and start gravity go to both buttons.
        LinearLayout.LayoutParams buttonLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLL.weight = 8;
        buttonLL.gravity = Gravity.START;
        negativeButton.setLayoutParams(buttonLL);
        positiveButton.setLayoutParams(buttonLL);
    }

    private void setRingtoneDialog(Data data) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ringtone_dialog_desc))
                .setPositiveButton(getString(R.string.apply), (dialogInterface, i) ->
                        mUtil.setAsRingtone(data.getCachePath(), playerActivity))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

        Typeface faceBold = ResourcesCompat.getFont(playerActivity, R.font.bold);
        Typeface faceRegular = ResourcesCompat.getFont(playerActivity, R.font.regular);
        TextView message = dialog.findViewById(android.R.id.message);
        // The buttons only exist after show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (message != null) {
            message.setTypeface(faceBold);
        }

        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceRegular);

        negativeButton.setTextColor(getResources().getColor(R.color.colorFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        LinearLayout.LayoutParams buttonLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLL.weight = 8;
        buttonLL.gravity = Gravity.START;
        negativeButton.setLayoutParams(buttonLL);
        positiveButton.setLayoutParams(buttonLL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from the other views given this listener in setClickListener go through no
            // case here and do nothing.
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.layout_dl:
                setupDownload();
                break;
            case R.id.layout_next:
                if (player != null) {
                    // Next and previous are asked of the service only when bound; the new song
                    // then comes back through setActiveData.
                    player.skipToNext();
                }
                break;
            case R.id.layout_play:
                setupPlay();
                break;
            case R.id.layout_previous:
                if (player != null) {
                    player.skipToPrevious();
                }
                break;
            case R.id.layout_repeat:
                setupRepeat();
                break;
            case R.id.layout_share:
                setupShareAd();
                break;
            case R.id.layout_shuffle:
                setupShuffle();
                break;
        }
    }

    /**
     * Static, so the language recorded at the last onCreate survives the activity being rebuilt in
     * the same process and can be compared in the next onCreate.
     */
    private static String lang_;
    @Override
    public void setActiveData(Data data) {
        if (data != null) {

        // The local picture saved by a download is preferred; otherwise Picasso loads the picture
        // link, showing the thumbnail drawable while loading and on error.
        File imgFile = new File(playerActivity.getFilesDir() + "/" + data.getId() + mUtil.getUrlExt(data.getPicLink()));
        if(imgFile.exists()) {
            Picasso.with(playerActivity).load(imgFile).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(mData_image);
        } else {
            Picasso.with(playerActivity).load(data.getPicLink()).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(mData_image);
        }


        mToolbar_text.setText(data.getAlbum());
        mTitle_data.setText(data.getTitle());
        mArtist_data.setText(playerViewModel.getArtistTitle(data.getArtistId()));
        mArtist_data_year.setText(String.valueOf(data.getYear()));
        String album=data.getAlbum();
        // Shortens long album names: a 20-character name becomes its first 16 characters plus
        // "..", 18 characters in all.
        if(album.length()>16){
            album=album.substring(0,16)+"..";
        }
        mArtist_data_album.setText(album);

        // Restarts the time refresh and rebuilds the spinner and download indicator for the new
        // item.
        updateProgressBar();
        setupSpinner(data);
        checkDLState(data);
        }
    }

    @Override
    public void setPlayUI(Data data) {
        if (data != null) {
        File imgFile = new File(playerActivity.getFilesDir() + "/" + data.getId() + mUtil.getUrlExt(data.getPicLink()));

        // Playing shows the pause icon and sharp artwork, then dims the button to 0.55 two seconds
        // later; paused shows the play icon at full opacity and artwork passed through
        // BlurTransformation.
        if (player.isPlaying()) {
            mPlay_image.setImageResource(R.drawable.btn_pause);



            if(imgFile.exists()) {
                Picasso.with(playerActivity).load(imgFile).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(mData_image);
            } else {
                Picasso.with(playerActivity).load(data.getPicLink()).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(mData_image);
            }


            new Handler().postDelayed(() -> mPlay_image.setAlpha(0.55f), 2000);
        } else {
            mPlay_image.setImageResource(R.drawable.btn_play);
            mPlay_image.setAlpha(1f);
            if(imgFile.exists()) {
                Picasso.with(playerActivity).load(imgFile).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).transform(new BlurTransformation(player)).into(mData_image);
            } else {
                Picasso.with(playerActivity).load(data.getPicLink()).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).transform(new BlurTransformation(player)).into(mData_image);
            }
        }

        // The next button is dimmed when the service reports a next index of -1.
        mNext.setAlpha( ( (player!=null&&player.getNextIndex()==-1)? 0.55f:1f ));
        }
    }

    @Override
    public void setAd() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one banner source is used, chosen by the Constants flags, with AdMob checked first.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(mLayout_banner);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setupBannerAd(mLayout_banner);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration is paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(visualizerReceiver, new IntentFilter("start_visualizer"));
        if (player != null) {
            // When the service is already bound, its callbacks are pointed back at this activity
            // on each start.
            player.setCallbacks(this);
            player.setVisualizerBroadcast();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after onCreate has found the views, so the saved repeat and shuffle flags can set
        // both the fields and the icons.
        checkPlayOptions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(visualizerReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service may play on; this screen's time updates end with it.
        mHandler.removeCallbacks(mUpdateTimeTask);
        Log.e("baseActivity","onDestroy...!!!!");
    }

    private BroadcastReceiver visualizerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Left empty: the player is moved only when the user lets go, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the time refresh so it does not move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (player != null) {
            int totalDuration = player.getDuration();
            // Converts the seek bar progress back into a position using the service's duration
            // before seeking, then restarts the refresh.
            int currentPosition = mUtil.progressToTimer(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            player.seek(currentPosition);
            // update timer progress again
            updateProgressBar();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // The ad type layout is shown and hidden along with the inherited AppBrain ad button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
