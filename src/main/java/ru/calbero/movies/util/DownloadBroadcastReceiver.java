/*
 * Tracks one DownloadManager download with a notification. startProgressMonitoring registers the
 * receiver on the application context and runs the first poll. run then re-posts itself on the
 * main-thread handler every second. On the matching completion broadcast, onReceive stops the
 * polling, unregisters and posts the final result. Both paths write the same notification id, so
 * the result replaces the progress bar.
 */
package ru.calbero.movies.util;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ru.calbero.movies.R;

/**
 * Follows one DownloadManager download: a notification shows its progress every second until the
 * system reports it complete, then it shows the result and the receiver unregisters itself.
 */
public final class DownloadBroadcastReceiver extends BroadcastReceiver implements Runnable {
    public static final String CHANNEL_ID = "downloads";
    public final Context context;
    public final long downloadId;
    /**
     * A main-looper handler, so every poll and its reschedule run on the main thread, and
     * removeCallbacks in onReceive reaches the pending poll.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadBroadcastReceiver(Context context, long downloadId) {
        this.context = context;
        this.downloadId = downloadId;
    }

    public static void startProgressMonitoring(Context context, long downloadId) {
        // The application context keeps the receiver and the polling independent of the calling
        // screen.
        Context appContext = context.getApplicationContext();
        // The channel must exist before the first poll posts a notification to it.
        appContext.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, appContext.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        DownloadBroadcastReceiver receiver = new DownloadBroadcastReceiver(appContext, downloadId);
        // The completion broadcast comes from the system's download provider, so it must be exported.
        ContextCompat.registerReceiver(appContext, receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED);
        // The first poll runs at once; each poll posts the next one itself.
        receiver.run();
    }

    /**
     * Polls the download once and shows its progress; it repeats while the download is pending,
     * running or paused.
     */
    @Override
    public void run() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // A download row that no longer exists stops the polling without any notification.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            // A finished download ends polling here; its final notification comes from onReceive.
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                return;
            }
            long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Example: 5,000,000 of 20,000,000 bytes gives 5,000,000 * 100 / 20,000,000 = 25
            // percent. The long arithmetic keeps the multiplication from overflowing int, and a
            // total of 0 is treated like -1.
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // The total is -1 until the server has sent the length; the bar is indeterminate until then.
            notify(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                    context.getString(R.string.image_downloading), android.R.drawable.stat_sys_download,
                    total > 0 ? (int) (done * 100 / total) : 0, total <= 0, true);
        } catch (Exception e) {
            // Any failure, such as a missing column, ends polling without a reschedule; the
            // completion broadcast still posts the result.
            return;
        }
        // Reached only for a download that is still pending, running or paused.
        handler.postDelayed(this, 1000L);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The completion broadcast is sent for every download, so only this receiver's id goes on.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) {
            return;
        }
        // Cancels the pending poll first, so it cannot post a progress notification over the
        // result.
        handler.removeCallbacks(this);
        // Unregistering makes the receiver one-shot; no later broadcast reaches it.
        context.unregisterReceiver(this);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId))) {
            boolean ok = false;
            String title = "";
            // If the row is gone, ok stays false, so the result shows the error text with an empty
            // title.
            if (cursor != null && cursor.moveToFirst()) {
                ok = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
            }
            // Not ongoing, so no progress bar is set and the user can swipe the result away.
            notify(title, context.getString(ok ? R.string.file_already_downloaded : R.string.download_error),
                    android.R.drawable.stat_sys_download_done, 0, false, false);
        }
    }

    public void notify(String title, String text, int icon, int progress, boolean indeterminate, boolean ongoing) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(ongoing);
        // Only ongoing updates show the bar. A max of 100 makes progress a percentage, and an
        // indeterminate bar ignores the value.
        if (ongoing) {
            builder.setProgress(100, progress, indeterminate);
        }
        // Without the POST_NOTIFICATIONS grant the call is refused; the download itself goes on.
        try {
            // The download id cast to int is the notification id, so each poll updates one
            // notification instead of adding another. setOnlyAlertOnce keeps the updates every
            // second from alerting again.
            NotificationManagerCompat.from(context).notify((int) downloadId, builder.build());
        } catch (SecurityException ignored) {
        }
    }
}
