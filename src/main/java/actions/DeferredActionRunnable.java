/*
 * Runnable whose type selects one of three deferred actions, each reading target and up to four
 * arguments through fixed casts, so the argument order and types must match the case or a
 * ClassCastException is thrown. Type 0 opens ClickedActivity for a film from MainActivity. Type 1
 * builds backup arrays on whatever thread runs it, then hands them through runOnUiThread to a new
 * instance of type 2. That instance shows a progress dialog and queues the backup request.
 */
package actions;

import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;

import com.android.volley.Request;

import org.json.JSONArray;

import app.dispatch.BackupDialogHolder;
import callbacks.LoadResult;
import app.fragments.AboutFragment;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.BackupUtils;

public final class DeferredActionRunnable implements Runnable {
    /**
     * 0 opens a film, 1 gathers backup data, and any other value sends the backup.
     */
    public final int type;
    public final Object target;
    /**
     * Case-specific arguments whose meaning and type are fixed by the casts in run.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public DeferredActionRunnable(Object target, Object arg1, Object arg2, Object arg3, Object arg4, int type) {
        this.type = type;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object fourth = this.arg4;
        Object third = this.arg3;
        Object second = this.arg2;
        Object first = this.arg1;
        Object targetObj = this.target;
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) targetObj;
                String link = (String) first;
                String lid = (String) second;
                String pos = (String) third;
                String title = (String) fourth;
                Intent intent = new Intent(mainActivity, ClickedActivity.class);
                // CLEAR_TOP with SINGLE_TOP: activities above an existing ClickedActivity are
                // closed, and one already on top gets the intent through onNewIntent instead of
                // being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Only spaces are percent-encoded, so "a b" becomes "a%20b". A null link throws
                // NullPointerException here.
                intent.putExtra("LINK", link.replace(" ", "%20"));
                intent.putExtra("WALLPAPER_INFO", lid);
                intent.putExtra("WALLPAPER_POS", pos);
                intent.putExtra("WALLPAPER_TITLE", title);
                Log.d("---", "Opening last film: lid=" + lid + ", pos=" + pos + ", link=" + link);
                mainActivity.startActivity(intent);
                break;
            case 1:
                AboutFragment aboutFragment = (AboutFragment) targetObj;
                CheckBox prefsCheckBox = (CheckBox) first;
                CheckBox favoritesCheckBox = (CheckBox) second;
                CheckBox historyCheckBox = (CheckBox) third;
                BackupDialogHolder backupDialogHolder = (BackupDialogHolder) fourth;
                // While the active flag is unset nothing is gathered or posted, and no backup
                // runs.
                if (aboutFragment.active) {
                    // Unchecked boxes leave their array empty rather than null, so type 2 always
                    // gets three arrays.
                    JSONArray prefsData = new JSONArray();
                    JSONArray favoritesData = new JSONArray();
                    JSONArray historyData = new JSONArray();
                    if (prefsCheckBox.isChecked()) {
                        LoadResult preparedPrefs = BackupUtils.preparePrefsData(aboutFragment.app);
                        prefsData = (JSONArray) preparedPrefs.payload;
                        // Besides the array, the prefs result carries a count that is kept in
                        // userId.
                        aboutFragment.userId = preparedPrefs.count;
                    }
                    if (favoritesCheckBox.isChecked()) {
                        favoritesData = BackupUtils.prepareFavoritesData(aboutFragment.db);
                    }
                    if (historyCheckBox.isChecked()) {
                        historyData = BackupUtils.prepareHistoryData(aboutFragment.db);
                    }
                    // The three arrays replace the check boxes as arguments, and the dialog holder
                    // is passed on unchanged. requireActivity throws IllegalStateException if the
                    // fragment is no longer attached.
                    aboutFragment.requireActivity().runOnUiThread(new DeferredActionRunnable(aboutFragment, prefsData, favoritesData, historyData, backupDialogHolder, 2));
                }
                break;
            default:
                AboutFragment aboutFragment2 = (AboutFragment) targetObj;
                JSONArray prefsArray = (JSONArray) first;
                JSONArray favoritesArray = (JSONArray) second;
                JSONArray historyArray = (JSONArray) third;
                BackupDialogHolder backupDialogHolder2 = (BackupDialogHolder) fourth;
                // The progress dialog is shown before the request is built and queued.
                AdHelper.showProgressDialog(aboutFragment2.requireContext(), aboutFragment2.getString(R.string.please_wait));
                Request backupRequest = BackupUtils.createBackupRequest(aboutFragment2.app, 8, prefsArray, favoritesArray, historyArray, backupDialogHolder2);
                // With caching off, Volley neither stores a response for this request nor answers
                // it from its cache.
                backupRequest.setShouldCache(false);
                aboutFragment2.app.addToRequestQueue(backupRequest);
                break;
        }
    }
}
