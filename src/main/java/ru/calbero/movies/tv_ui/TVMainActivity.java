/*
 * Hosts the main browse screen: on first creation it adds MainFragment into main_browse_fragment
 * and registers a back-press callback with code 6. It pauses the shared ExoPlayer held by
 * AppController in both onPause and onDestroy, so playback stops whenever this screen leaves the
 * foreground.
 */
package ru.calbero.movies.tv_ui;

import actions.BackPressedCallback;

import app.feed.MainFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.exoplayer.ExoPlayer;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

public class TVMainActivity extends FragmentActivity {
    public final AppController appController = AppController.getInstance();
    @Override
    public final void onDestroy() {
        ExoPlayer exoPlayer = appController.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        ExoPlayer exoPlayer = appController.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        super.onPause();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_main);
        // On recreation the FragmentManager restores the existing MainFragment, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.main_browse_fragment, new MainFragment()).commit();
        }
        BackPressedCallback backPressedCallback = new BackPressedCallback(this, 6);
        // Registered without a LifecycleOwner, so the callback stays enabled whatever the
        // activity's lifecycle state.
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }

}
