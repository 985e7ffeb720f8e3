/*
 * Final UI step of a backup dialog request, built with the dialog's BackupDialogHolder and run on
 * the UI thread. Every kind first closes the progress dialog if one is showing, then reports the
 * outcome. Failure and no data each show a toast. Success notifies AppController's favorites and
 * history listeners and then closes the backup dialog stored on the fragment.
 */
package app.fragments;

import android.widget.Toast;

import app.dispatch.BackupDialogHolder;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AdHelper;

/**
 * Ends a backup dialog request on the UI thread. Kind 0: the request failed; kind 1: there was
 * nothing to restore; kind 2: the restore is done, so both lists reload and the dialog closes.
 */
public final class BackupUiTask implements Runnable {
    public final BackupDialogHolder holder;
    public final int kind;

    public BackupUiTask(BackupDialogHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AboutFragment fragment = holder.fragment;
        // This runs before the switch, so the progress dialog from AboutFragmentTask closes
        // whichever way the request ended.
        if (AdHelper.isProgressShowing()) {
            AdHelper.dismissProgressDialog();
        }
        switch (kind) {
            case 0:
                Toast.makeText(fragment.requireContext(), R.string.toast_restore_fail, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(fragment.requireContext(), "Нет данных для восстановления", Toast.LENGTH_LONG).show();
                break;
            default:
                fragment.app.notifyFavoritesUpdated();
                fragment.app.notifyHistoryUpdated();
                // dialog is null if the backup dialog was never shown from this fragment.
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }
                break;
        }
    }
}
