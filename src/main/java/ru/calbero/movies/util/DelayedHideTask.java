/*
 * Timer task that hides a TextView after a delay. Timer threads must not touch views, so run()
 * hands a HideViewRunnable to the activity's UI thread. The activity and view stay referenced
 * until the task runs or is cancelled.
 */
package ru.calbero.movies.util;

import android.widget.TextView;

import java.util.TimerTask;

import androidx.appcompat.app.AppCompatActivity;

public final class DelayedHideTask extends TimerTask {

    public final AppCompatActivity activity;
    public final TextView view;

    public DelayedHideTask(AppCompatActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        HideViewRunnable task = new HideViewRunnable(view, 0);
        activity.runOnUiThread(task);
    }

}
