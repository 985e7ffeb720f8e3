/*
 * Logs each received intent's action and its feed_id extra, with no other effect.
 */
package actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// Тестовый приемник: логирует полученные интенты
public final class TestReceiver extends BroadcastReceiver {
    public TestReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getIntExtra returns -1 when the intent has no feed_id extra.
        Log.d("MainActivity", "Test received: " + intent.getAction() + ", feed_id=" + intent.getIntExtra("feed_id", -1));
    }
}
