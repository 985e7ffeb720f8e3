/*
 * Routes a tap on the item screen by the action code fixed at construction: 0 opens License, 1
 * restarts playback, 2 opens the item's comments page, 3 offers a share dialog, 4 toggles the
 * favorite, and any other code sends an error report by mail. Database work goes to the app
 * executor as a PlaybackTask, while intents and dialogs start right here on the tap.
 */
package app.listeners;

import app.logging.ErrorLogger;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.util.AppController;

public final class ActionClickListener implements View.OnClickListener {
    public final int action; // 0 - open license
    public final ClickedActivity activity;

    public ActionClickListener(ClickedActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.startActivity(new Intent(activity, License.class));
        } else if (action == 1) {
            AppController appController = activity.appController;
            ExoPlayer exoPlayer = appController.exoPlayer;
            // The player may be absent, but the saved position is still reset by PlaybackTask
            // action 7 on the executor, so a later resume starts from zero.
            if (exoPlayer != null) exoPlayer.seekTo(0L);

            appController.getExecutor().execute(new PlaybackTask(activity, 7));
        } else if (action == 2) {
            String feedbackUrl = ErrorLogger.appendPair(new StringBuilder("https://movies.example/vuploader/"),
                    activity.itemId, "#comment");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackUrl)));
        } else if (action == 3) {

            ExoPlayer exoPlayer = activity.appController.exoPlayer;
            if (exoPlayer != null) exoPlayer.pause();

            String forUrl = "https://movies.example/vuploader/" + activity.itemId;
            String forTitle = activity.link;
            // Item order fixes the which index that FormatDialogListener receives: the short URL
            // is 0 and the long URL is 1.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.download)
                    .setItems(new CharSequence[]{activity.getString(R.string.share_short_url),
                            activity.getString(R.string.share_long_url)},
                            new FormatDialogListener(activity, forUrl, forTitle))
                    .show();
        } else if (action == 4) {
            // The toggle runs as PlaybackTask action 3 on the executor, and the favorites
            // notification below is sent straight away without waiting for that task.
            activity.appController.getExecutor().execute(new PlaybackTask(activity, 3));
            AppController.getInstance().notifyFavoritesUpdated();

        } else {
            String feedbackUrl = ErrorLogger.appendPair(new StringBuilder("https://movies.example/vuploader/"),
                    activity.itemId, "#comment");
            String bugreport = ErrorLogger.appendPair(new StringBuilder()
                    .append(activity.getString(R.string.report)).append("\n\nAPI: ")
                    .append(Build.VERSION.SDK_INT).append("\nDevice: ").append(Build.DEVICE)
                    .append("\nModel: ").append(Build.MODEL).append(" ("), Build.PRODUCT, ")");
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a bare mailto URI limits the chooser to mail apps, and the recipient
            // comes from EXTRA_EMAIL.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.error) + " " + activity.title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackUrl + "\n\n" + bugreport);
            // Any failure to start, such as no mail app being installed, is swallowed, and the tap
            // then does nothing.
            try {
                activity.startActivity(emailIntent);
            } catch (Throwable ignored) {

            }
        }
    }
}
