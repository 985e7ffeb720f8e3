/*
 * Receives backup replies for the About tab's dialog and turns each into a task posted to the UI
 * thread, passing label to the tasks that show text.
 */
package app.dispatch;

import android.widget.TextView;

import app.fragments.AboutFragment;
import app.fragments.BackupResponseTask;
import app.fragments.BackupUiTask;
import app.fragments.UiActionRunnable;

import ru.calbero.movies.util.BackupCallback;

/**
 * The backup dialog of the About tab: the fragment that opened it and the text line that shows
 * the account and the server's answers. Replies arrive on the executor, so each one is posted to
 * the UI thread.
 */
public final class BackupDialogHolder implements BackupCallback {
    public final AboutFragment fragment;
    public final TextView label;

    public BackupDialogHolder(AboutFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    /** Nothing to restore: the backup holds neither favourites nor history. */
    @Override
    public void onComplete() {
        // This passes BackupUiTask mode 1, and onError passes mode 0; neither gets the label.
        fragment.requireActivity().runOnUiThread(new BackupUiTask(this, 1));
    }

    /** The restore (op 10) has been applied. */
    @Override
    public void onResult(String response) {
        // requireActivity throws if the fragment is no longer attached when a reply arrives.
        fragment.requireActivity().runOnUiThread(new UiActionRunnable(this, label, response));
    }

    /** Op 8 (backup) or 9 (stored backup) answered with the backup's date. */
    @Override
    public void onStatus(int messageResId, String message) {
        // The resource id and the text both go to BackupResponseTask along with label.
        fragment.requireActivity().runOnUiThread(new BackupResponseTask(this, label, message, messageResId));
    }

    @Override
    public void onError() {
        fragment.requireActivity().runOnUiThread(new BackupUiTask(this, 0));
    }
}
