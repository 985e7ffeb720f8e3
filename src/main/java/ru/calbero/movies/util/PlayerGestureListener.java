/*
 * Touch handler for the player view that feeds events to a GestureDetector, whose listener calls
 * back into the four swipe actions. Volume swipes step the ExoPlayer volume by 0.1 and seek swipes
 * move 60 seconds, each only when the matching AppController setting is on. Each action shows
 * overlayText, writes the new value when helpers are enabled, and schedules a SwipeHideTask on
 * AppController.hideTimer to hide the overlay 3000 ms later. The player, position and timer all
 * live on the shared AppController.
 */
package ru.calbero.movies.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import ru.calbero.movies.R;




public final class PlayerGestureListener implements View.OnTouchListener {
    public final AppCompatActivity activity;
    public final AppController appController;
    public final PlayerView playerView;
    public final TextView overlayText;
    /**
     * One-element array, so the volume from before a swipe is visible to whoever passed it in;
     * each volume step overwrites index 0.
     */
    public final float[] startVolume;
    public final GestureDetector gestureDetector;

    /**
     * context builds the GestureDetector, while activity supplies strings and the UI thread for
     * hiding; callers may pass the same activity for both.
     */
    public PlayerGestureListener(AppController appController, AppCompatActivity context, TextView overlayText, AppCompatActivity activity, PlayerView playerView, float[] startVolume) {
        this.appController = appController;
        this.overlayText = overlayText;
        this.activity = activity;
        this.playerView = playerView;
        this.startVolume = startVolume;
        // The tap-and-fling listener holds this object so it can call the swipe methods.
        this.gestureDetector = new GestureDetector(context, new PlayerTapAndFlingListener(this));
    }

    public final void volumeDown() {
        AppController appController = this.appController;
        if (appController.isVolumeSwipe()) {
            ExoPlayer exoPlayer = this.appController.exoPlayer;
            float volume = exoPlayer.getVolume();
            this.startVolume[0] = volume;
            this.appController.exoPlayer.setVolume(volume - 0.1f);
            // The overlay is made visible even when helpers are off, and then it keeps its
            // previous text.
            this.overlayText.setVisibility(View.VISIBLE);
            TextView textView = this.overlayText;
            ExoPlayer currentPlayer = this.appController.exoPlayer;
            // The percent is read back from the player after setVolume rather than computed from
            // the step, then floored, e.g. 0.75 shows 75.
            int percent = (int) Math.floor(currentPlayer.getVolume() * 100.0f);
            if (this.appController.isHelpers()) {
                textView.setText(this.activity.getString(R.string.volume) + " " + percent);
            }
            // The shared hideTimer hides the overlay 3000 ms later. Every swipe schedules its own hide.
            appController.hideTimer.schedule(new SwipeHideTask(this, 4), 3000L);
        }
        Log.e("---", "bottom!");
    }

    public final void seekBack() {
        AppController appController = this.appController;
        if (appController.isSeekSwipe()) {
            AppController controller = this.appController;
            controller.currentPosition = controller.exoPlayer.getCurrentPosition();
            // Sixty seconds back from the current position, e.g. 90 000 ms becomes 30 000 ms.
            controller.currentPosition = controller.exoPlayer.getCurrentPosition() - 60000L;
            this.appController.exoPlayer.seekTo(this.appController.currentPosition);
            this.overlayText.setVisibility(View.VISIBLE);
            // Formatted from the player's position after seekTo, not from currentPosition.
            String format = AppController.formatTime(this.appController, this.appController.exoPlayer.getCurrentPosition());
            if (this.appController.isHelpers()) {
                this.overlayText.setText(String.format(format));
            }
            // The task kinds differ per action (3 to 6), but every kind ends in the same hide.
            appController.hideTimer.schedule(new SwipeHideTask(this, 5), 3000L);
        }
        Log.e("---", "left!");
    }

    public final void seekForward() {
        AppController appController = this.appController;
        if (appController.isSeekSwipe()) {
            AppController controller = this.appController;
            controller.currentPosition = controller.exoPlayer.getCurrentPosition();
            // Sixty seconds forward, e.g. 30 000 ms becomes 90 000 ms.
            controller.currentPosition = controller.exoPlayer.getCurrentPosition() + 60000L;
            this.appController.exoPlayer.seekTo(this.appController.currentPosition);
            this.overlayText.setVisibility(View.VISIBLE);
            String format = AppController.formatTime(this.appController, this.appController.exoPlayer.getCurrentPosition());
            if (this.appController.isHelpers()) {
                this.overlayText.setText(String.format(format));
            }
            appController.hideTimer.schedule(new SwipeHideTask(this, 6), 3000L);
        }
        Log.e("---", "right!");
    }

    public final void volumeUp() {
        AppController appController = this.appController;
        if (appController.isVolumeSwipe()) {
            ExoPlayer exoPlayer = this.appController.exoPlayer;
            float volume = exoPlayer.getVolume();
            this.startVolume[0] = volume;
            this.appController.exoPlayer.setVolume(volume + 0.1f);
            this.overlayText.setVisibility(View.VISIBLE);
            TextView textView = this.overlayText;
            ExoPlayer currentPlayer = this.appController.exoPlayer;
            int percent = (int) Math.floor(currentPlayer.getVolume() * 100.0f);
            if (this.appController.isHelpers()) {
                textView.setText(this.activity.getString(R.string.volume) + " " + percent);
            }
            appController.hideTimer.schedule(new SwipeHideTask(this, 3), 3000L);
        }
        Log.e("---", "top!");
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The touch is consumed only when the detector reports it handled, so other handlers can
        // still see the rest.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
