/*
 * Kind 1 updates a ClickedActivity. Kinds 2 and 3 load favourites or history for their fragments
 * and post the rows back, and kind 4 closes the backup screen on a success status. Any other kind
 * matches no case and does nothing. The fields are final, so running the same instance twice
 * repeats the same action.
 */
package app.dispatch;

/* Imports used only by the library kinds below, which stay out of the build.
import D2.x_2;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import com.google.android.material.sidesheet.SideSheetBehavior;

import g.E;

import k0.B_2;

import q0.C_2;
import q0.L_2;
import q0.v_2;
*/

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

// Runs one of several deferred actions, selected by kind, on the given target with an int argument.
public final class IntDispatchRunnable implements Runnable {
    /**
     * The meaning depends on kind: the view count shown for 1, a value passed on to TaskRunnable
     * for 2 and 3, and a status resource id for 4.
     */
    public final int arg;

    /**
     * target is cast at run time to the class the kind expects; nothing checks it on construction.
     */
    public final Object target;

    public final int kind;


    /**
     * Argument order is (arg, kind, target). kind picks the branch in run(), and target is cast to
     * whatever that branch expects, so a mismatched pair fails with ClassCastException when the
     * task runs.
     */
    public IntDispatchRunnable(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        boolean defaultResult = false;
        Object subject = this.target;
        int iArg = this.arg;
        // No default case exists, so kinds 0 and 5 or above return without doing anything.
        switch (this.kind) {
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 0:
                ((q_2) subject).onFontRetrievalFailed(iArg);
                return;
            */
            case 1:
                // This sets views directly without posting, so kind 1 must run on the UI thread.
                ClickedActivity activity = (ClickedActivity) subject;
                activity.actionButton.setImageResource(R.drawable.ic_bookmark_remove);
                // arg is shown as a decimal number; for example, 1520 becomes "1520".
                activity.viewsText.setText(String.valueOf(iArg));
                return;
            case 2:
                FavouritesFragment fragment = (FavouritesFragment) subject;
                // TaskRunnable mode 1 marks favourites here; the history branch uses mode 2.
                try {
                    // A missing database is turned into an exception so it takes the same error
                    // path as a failed read.
                    if (fragment.db == null) {
                        throw new IllegalStateException("Database is not available");
                    }
                    // The database read happens on the thread running this task. Only the hand-off
                    // of the result goes through runOnUiThread.
                    fragment.requireActivity().runOnUiThread(new TaskRunnable(fragment, fragment.db.getData("favorites"), iArg, 1));
                    return;
                } catch (Exception e) {
                    // getMessage may be null, which logs as "Error loading data: null".
                    Log.e("FavouritesFragment", "Error loading data: " + e.getMessage());
                    // If the fragment was detached, requireActivity throws inside the try and
                    // control lands here; isAdded is then false and nothing is posted.
                    if (fragment.isAdded()) {
                        // The error mode is 1 for FavouritesLoadTask but 0 for HistoryLoadTask;
                        // the two numbers are separate per class.
                        fragment.requireActivity().runOnUiThread(new FavouritesLoadTask(fragment, 1));
                    }
                    return;
                }
            case 3:
                HistoryFragment fragment2 = (HistoryFragment) subject;
                try {
                    if (fragment2.db == null) {
                        throw new IllegalStateException("Database is not available");
                    }
                    // This follows the same sequence as kind 2, reading getDataHistory instead of
                    // the favourites data.
                    fragment2.requireActivity().runOnUiThread(new TaskRunnable(fragment2, fragment2.db.getDataHistory(), iArg, 2));
                    return;
                } catch (Exception e) {
                    Log.e("HistoryFragment", "Error loading data: " + e.getMessage());
                    if (fragment2.isAdded()) {
                        fragment2.requireActivity().runOnUiThread(new HistoryLoadTask(fragment2, 0));
                    }
                    return;
                }
            case 4:
                // The target is the CallbackHolder, not the fragment, so its holder must be kind
                // 16 for this cast to succeed.
                BackupFragment backupFragment = (BackupFragment) ((CallbackHolder) subject).fragment;
                // Only an arg of 8 reaches the toast and the parent fragment manager call. Any
                // other value is a no-op.
                if (iArg == 8) {
                    Toast.makeText(backupFragment.requireContext(), R.string.all_ok, Toast.LENGTH_LONG).show();
                    // popBackStack is asynchronous, so the backup screen leaves only when the
                    // fragment manager runs the pending pop.
                    backupFragment.getParentFragmentManager().popBackStack();
                }
                return;
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 5:
                SideSheetBehavior.b((SideSheetBehavior) subject, iArg);
                return;
            case 6:
                L_2 holder = (L_2) subject;
                r0.d_2 collector = holder.x;
                int index = ((q0.f_2) holder.b[iArg].f).c;
                collector.k(collector.j(), 1033, new r0.b_2(0));
                return;
            case 7:
                x_2 volumeManager = (x_2) subject;
                Context context = (Context) volumeManager.d;
                AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                k0.b_2.k(audioManager);
                volumeManager.f = audioManager;
                E receiver = new E(volumeManager, 2);
                IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
                // If registration throws, the failure is logged and g_3 keeps its previous value.
                // The listener call below still runs.
                try {
                    context.registerReceiver(receiver, intentFilter);
                    volumeManager.g_3 = receiver;
                } catch (RuntimeException exception) {
                    k0.b_2.z("StreamVolumeManager", "Error registering stream volume receiver", exception);
                }
                ((k0.e_2) volumeManager.e).f(volumeManager.b(iArg));
                return;
            default:
                C_2 state = ((D0.L_2) subject).b;
                String info = B_2.a;
                k0.e_2 listeners = state.b.F;
                v_2 event = new v_2(iArg, 2);
                listeners.getClass();
                k0.b_2.j(Looper.myLooper() == ((k0.x_2) listeners.c).a.getLooper() ? true : defaultResult);
                listeners.a++;
                listeners.d(new DispatchRunnable(19, listeners, event));
                Integer current = (Integer) listeners.e;
                listeners.g(iArg);
                return;
            */
        }
    }

    /**
     * Fixes kind at 4. The target must be a CallbackHolder whose owner is a BackupFragment.
     */
    public IntDispatchRunnable(CallbackHolder holder, String label, int arg) {
        this.kind = 4;
        this.target = holder;
        this.arg = arg;
    }

    /**
     * Fixes kind at 6, so the target must be an L_2.
     */
    /* These kinds serve library classes that are not part of this app and stay out of the build.
    public DispatchRunnable2(L_2 holder, int arg, boolean ignored) {
        this.kind = 6;
        this.target = holder;
        this.arg = arg;
    }
    */
}
