/*
 * Switches a ClickedActivity to the episode picked in a spinner. It stores the episode link in the
 * activity, stops any running ExoPlayer, rewires the image's click handler for the new file,
 * starts playback and toasts the title.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.Episode;

public final class EpisodeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ClickedActivity activity;
    public final ImageView imageView;

    public EpisodeSpinnerListener(ClickedActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 does nothing; positions run one ahead of items, so position 3 reads
        // items.get(2).
        if (i > 0) {
            Episode episode = (Episode) activity.items.get(i - 1);
            activity.link = episode.link;
            ExoPlayer exoPlayer = activity.appController.exoPlayer;
            if (exoPlayer != null) {
                exoPlayer.stop();
            }
            Uri uri = Uri.parse(activity.link);
            // The last path segment, e.g. "ep1.mp4" for a link ending in "/video/ep1.mp4", goes to
            // the new ClickDispatcher.
            String fileName = uri.getLastPathSegment();
            imageView.setOnClickListener(new ClickDispatcher(0, this, fileName));

            activity.playVideo(activity.link);
            Toast.makeText(activity, episode.title, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
