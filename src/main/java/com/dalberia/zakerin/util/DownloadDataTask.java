/*
 * An AsyncTask that saves one remote file and shows its progress in a notification. onPreExecute
 * creates the channel, shows a notification at 0% and then calls processStart. doInBackground
 * streams the response body into filesDir, onProgressUpdate moves the progress bar, and
 * onPostExecute removes the notification and calls processFinish. The callbacks run on the main
 * thread and the download runs on a worker thread.
 */
package com.dalberia.zakerin.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalberia.zakerin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one file of an item into filesDir, showing its progress in a notification. The list
 * holds the song link, the id and the picture link. Type "mp3" saves the song as id.mp3, type
 * "jpg" the picture as id plus the picture link's extension.
 */
public class DownloadDataTask extends AsyncTask<List<String>, Integer, Void> {
    private static final String TAG = DownloadDataTask.class.getSimpleName();
    private static final String CHANNEL_ID = "download";

    /**
     * Gets processStart before the download and processFinish after it, whether the download
     * succeeded or failed.
     */
    private final AsyncDLResponse delegate;
    private final String type;
    private final Context mContext;
    /**
     * Each task running at the same time needs its own id, or their notifications replace each
     * other.
     */
    private final int notificationId;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    public interface AsyncDLResponse {
        void processFinish();

        void processStart();
    }

    public DownloadDataTask(AsyncDLResponse delegate, String type, Context context, int notificationId) {
        this.delegate = delegate;
        this.type = type;
        // The application context outlives the task, so a running download does not keep a
        // finished activity alive.
        this.mContext = context.getApplicationContext();
        this.notificationId = notificationId;
    }

    @Override
    protected void onPreExecute() {
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel that already exists
        // only updates it, so repeating this on each download still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce stops each progress update from alerting the user again.
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.download_ac)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        mNotifyManager.notify(notificationId, mBuilder.build());
        delegate.processStart();
    }

    @Override
    protected Void doInBackground(List<String>... lists) {
        // Only the first list passed to execute is read. It needs at least two entries for mp3 and
        // three for the picture branch.
        List<String> data = lists[0];
        String link;
        String name;
        // Any type other than "mp3" takes the picture branch.
        if (type.equals("mp3")) {
            link = data.get(0);
            name = data.get(1) + ".mp3";
        } else {
            link = data.get(2);
            name = data.get(1) + new Util().getUrlExt(link);
        }
        // An existing file with the same name is overwritten.
        File file = new File(mContext.getFilesDir(), name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            // This is -1 when the server sends no length. In that case no progress is published
            // and the bar stays at 0.
            int total = connection.getContentLength();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // A long, so downloaded * 100 does not overflow for files larger than about 21 MB.
                long downloaded = 0;
                int lastPercent = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    downloaded += count;
                    // Only whole-percent changes are published, to keep notification updates few.
                    if (total > 0 && (int) (downloaded * 100 / total) != lastPercent) {
                        // With a total of 1,000,000 bytes, 8,192 bytes give 0% and publish
                        // nothing, while 16,384 bytes give 1% and publish once.
                        lastPercent = (int) (downloaded * 100 / total);
                        publishProgress(lastPercent);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // A partial file would look like a finished download.
            file.delete();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mBuilder.setProgress(100, values[0], false);
        mNotifyManager.notify(notificationId, mBuilder.build());
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs after success or failure alike. It is skipped if the task is cancelled, because
        // AsyncTask then calls onCancelled instead.
        mNotifyManager.cancel(notificationId);
        delegate.processFinish();
    }
}
