package app.dispatch;

import android.util.Log;
import android.widget.Toast;

import app.callbacks.CallbackHolder;
import app.feed.BackupFragment;
import app.fragments.FavouritesFragment;
import app.fragments.FavouritesLoadTask;
import app.fragments.HistoryFragment;
import app.fragments.HistoryLoadTask;
import app.listeners.TaskRunnable;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;

// Runs one of several deferred actions, selected by kind, on the given target.
public final class DispatchRunnable2 implements Runnable {
    public final int arg;

    public final Object target;

    public final int kind;


    /**
     * Argument order is (arg, kind, target). kind picks the branch in run(), and target is cast to
     * whatever that branch expects, so a mismatched pair fails with ClassCastException when the
     * task runs.
     */
    public DispatchRunnable2(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        boolean defaultResult = false;
        Object subject = this.target;
        int iArg = this.arg;
        switch (this.kind) {
            case 1:
                ClickedActivity activity = (ClickedActivity) subject;
                activity.actionButton.setImageResource(R.drawable.ic_bookmark_remove);
                activity.viewsText.setText(String.valueOf(iArg));
                return;
            case 2:
                FavouritesFragment fragment = (FavouritesFragment) subject;
                try {
                    if (fragment.db == null) {
                        throw new IllegalStateException("Database is not available");
                    }
                    // The database read happens on the thread running this task. Only the hand-off
                    // of the result goes through runOnUiThread.
                    fragment.requireActivity().runOnUiThread(new TaskRunnable(fragment, fragment.db.getData("favorites"), iArg, 1));
                    return;
                } catch (Exception e) {
                    Log.e("FavouritesFragment", "Error loading data: " + e.getMessage());
                    fragment.requireActivity().runOnUiThread(new FavouritesLoadTask(fragment, 1));
                    return;
                }
            case 3:
                HistoryFragment fragment2 = (HistoryFragment) subject;
                try {
                    if (fragment2.db == null) {
                        throw new IllegalStateException("Database is not available");
                    }
                    fragment2.requireActivity().runOnUiThread(new TaskRunnable(fragment2, fragment2.db.getDataHistory(), iArg, 2));
                    return;
                } catch (Exception e) {
                    Log.e("HistoryFragment", "Error loading data: " + e.getMessage());
                    fragment2.requireActivity().runOnUiThread(new HistoryLoadTask(fragment2, 0));
                    return;
                }
            case 4:
                BackupFragment backupFragment = (BackupFragment) ((CallbackHolder) subject).fragment;
                // Only an arg of 8 reaches the toast and the parent fragment manager call. Any
                // other value is a no-op.
                if (iArg == 8) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(backupFragment.requireContext(), R.string.all_ok, 1).show();
                    backupFragment.getParentFragmentManager().popBackStack();
                }
                return;
        }
    }

    /**
     * Fixes kind at 4. The target must be a CallbackHolder whose owner is a BackupFragment.
     */
    public DispatchRunnable2(CallbackHolder holder, String label, int arg) {
        this.kind = 4;
        this.target = holder;
        this.arg = arg;
    }

}
