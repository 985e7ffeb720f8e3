/*
 * Maps gestures on the player to actions on the state held by the PlayerGestureListener it wraps.
 * Taps and double taps read AppController settings and act only when the matching setting is on.
 * They change the ExoPlayer and show a hint, and schedule a SwipeHideTask on the app's hideTimer.
 * Flings pick an axis and call the wrapped listener's seek or volume methods.
 */
package ru.calbero.movies.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;

import ru.calbero.movies.R;


/**
 * Turns taps, double taps and flings on the player into playback, fullscreen and swipe actions on
 * the shared controls.
 */
public final class PlayerTapAndFlingListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * A strict limit: a fling must travel more than 100 px along its axis, so exactly 100 px does
     * nothing.
     */
    private static final float SWIPE_THRESHOLD = 100.0F;
    /**
     * A speed limit in px/s on the same axis, also strict.
     */
    private static final float SWIPE_VELOCITY_THRESHOLD = 100.0F;

    public final PlayerGestureListener controls;

    public PlayerTapAndFlingListener(PlayerGestureListener controls) {
        this.controls = controls;
    }

    /**
     * Returning true claims the gesture. Without it, later events such as taps and flings are not
     * delivered.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.e("---", "long clicked!");
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        TextView hintView = controls.overlayText;
        AppController app = controls.appController;
        // Tapping toggles playback only when the pause setting is on. The hint is shown either way
        // and hidden after 3 s.
        if (app.isPause()) {
            // Toggle play/pause
            app.exoPlayer.setPlayWhenReady(!app.exoPlayer.getPlayWhenReady());
            // The hint is made visible only in this branch; with the pause setting off, a tap
            // changes nothing on screen and just logs.
            hintView.setVisibility(View.VISIBLE);
            // Without helpers the text is not set, so the hint shows whatever text it last held.
            if (app.isHelpers()) {
                hintView.setText(R.string.hint_play_pause);
            }
            // Each tap schedules another task, so quick taps queue several hide tasks on the same
            // timer.
            app.hideTimer.schedule(new SwipeHideTask(controls, 0), 3000L);
        }
        Log.e("---", "clicked!");
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PlayerView playerView = controls.playerView;
        TextView hintView = controls.overlayText;
        AppCompatActivity activity = controls.activity;
        AppController app = controls.appController;
        // Double tap flips fullscreen only when enabled. The icon, mode and flag change together,
        // and playback then always resumes.
        if (app.isDoubleTap()) {
            // app.fullscreen decides the direction and is flipped only after the mode change, so
            // it names the state just entered.
            if (app.fullscreen) {
                AppController.getFullscreenButton(app).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
                app.unsetFullscreen(activity, playerView);
                app.fullscreen = false;
                hintView.setVisibility(View.VISIBLE);
                if (app.isHelpers()) {
                    hintView.setText(R.string.hint_exit_fullscreen);
                }
                app.hideTimer.schedule(new SwipeHideTask(controls, 1), 3000L);
            } else {
                AppController.getFullscreenButton(app).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_shrink));
                app.setFullscreen(activity, playerView);
                app.fullscreen = true;
                hintView.setVisibility(View.VISIBLE);
                if (app.isHelpers()) {
                    hintView.setText(R.string.hint_fullscreen);
                }
                app.hideTimer.schedule(new SwipeHideTask(controls, 2), 3000L);
            }
            // Resumes playback in both directions, even if it was paused before the double tap.
            app.exoPlayer.setPlayWhenReady(true);
        }
        Log.e("---", "double clicked!");
        return super.onDoubleTap(e);
    }

    /**
     * The larger axis wins. Both distance (px) and speed (px/s) must pass 100. Example: dx=150,
     * dy=40, vx=300 gives a right swipe.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any exception while reading the events is swallowed, so such a fling does nothing.
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Equal distances fall to the vertical branch. Example: dx=-120, dy=130, vy=400 is
            // vertical, and dy is positive, a downward move, so the volume goes down.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        controls.seekForward();
                    } else {
                        controls.seekBack();
                    }
                }
            } else {
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        controls.volumeDown();
                    } else {
                        controls.volumeUp();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Returning false leaves the fling unconsumed.
        return false;
    }
}
