/*
 * Two-step runnable for the restore path of the backup dialog. Kind 0 runs off the UI thread and
 * posts itself again as kind 1 to the UI thread. Kind 1 shows a progress dialog and queues the
 * restore request. The same fragment and BackupDialogHolder travel through both steps, so the
 * reply handling reaches the dialog that started it.
 */
package app.fragments;

import com.android.volley.Request;

import org.json.JSONArray;

import app.dispatch.BackupDialogHolder;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.BackupUtils;

/**
 * The restore of the backup dialog. Kind 0 runs on the executor and posts kind 1 to the UI thread
 * while the fragment is attached; kind 1 asks the server for the stored backup (op 10). The reply
 * goes to the holder.
 */
public final class AboutFragmentTask implements Runnable {
    public final AboutFragment fragment;
    public final BackupDialogHolder holder;
    public final int kind;

    public AboutFragmentTask(AboutFragment fragment, BackupDialogHolder holder, int kind) {
        this.fragment = fragment;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (fragment.isAdded()) {
                    // isAdded is checked before requireActivity, which would throw on a detached
                    // fragment. When detached, the restore is dropped without notice.
                    fragment.requireActivity().runOnUiThread(new AboutFragmentTask(fragment, holder, 1));
                }
                break;
            default:
                AdHelper.showProgressDialog(fragment.requireContext(), fragment.getString(R.string.please_wait));
                // Three empty JSONArrays are passed as the payload lists for op 10, and the holder
                // is given to receive the outcome.
                Request request = BackupUtils.createBackupRequest(fragment.app, 10, new JSONArray(), new JSONArray(), new JSONArray(), holder);
                // Caching is off, so the request always reaches the network.
                request.setShouldCache(false);
                fragment.app.addToRequestQueue(request);
                break;
        }
    }
}
