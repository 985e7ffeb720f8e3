/*
 * Volley success listener for backup-server requests that moves the work off the main thread.
 * Every reply string is wrapped, with the op type and the callback, in a BackupResponseTask and
 * run on AppController's executor. onResponse therefore returns at once.
 */
package app.network;

import com.android.volley.Response;

import app.fragments.BackupResponseTask;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.BackupCallback;

/**
 * Volley listener of the backup server. The reply is parsed (and a restore run) on the executor;
 * the callback gets the outcome from there.
 */
public final class BackupResponseListener implements Response.Listener<String> {
    public final AppController appController;
    public final int opType;
    public final BackupCallback callback;

    public BackupResponseListener(AppController appController, int opType, BackupCallback callback) {
        this.appController = appController;
        this.opType = opType;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // A new task is made for each reply; opType tells it which operation the reply belongs to.
        appController.getExecutor().execute(new BackupResponseTask(appController, response, opType, callback));
    }
}
