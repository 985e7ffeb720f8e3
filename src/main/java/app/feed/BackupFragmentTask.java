/*
 * Builds backup data for BackupFragment and either sends it or hands it back. Preferences and
 * database reads run on whatever thread runs the task, and count is written to the fragment there.
 * Results are posted to the UI thread only while the fragment is attached. Mode 2 followed by mode
 * 3 ends in the default branch, which queues a network request answered through a CallbackHolder
 * of kind 16.
 */
package app.feed;

import com.android.volley.Request;

import org.json.JSONArray;

import callbacks.LoadResult;
import app.dispatch.DispatchRunnable;
import app.fragments.ViewUpdateRunnable;
import app.callbacks.CallbackHolder;
import ru.calbero.movies.util.BackupUtils;

/**
 * Mode 0 exports the checked sections, and mode 1 exports settings only. Mode 2 re-posts itself as
 * mode 3 on the UI thread. Any other mode sends the request with three empty arrays.
 */
public final class BackupFragmentTask implements Runnable {
  public final int mode;
  public final BackupFragment owner;

  public BackupFragmentTask(BackupFragment backupFragment, int mode) {
    this.mode = mode;
    this.owner = backupFragment;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.mode) {

      case 1:
        BackupFragment backupFragment = this.owner;
        LoadResult result = BackupUtils.preparePrefsData(backupFragment.appController);
        backupFragment.count = result.count;
        // Results are posted only while the fragment is attached, because requireActivity throws
        // otherwise.
        if (backupFragment.isAdded()) {
          // DispatchRunnable kind 9 receives the whole LoadResult, payload included.
          backupFragment.requireActivity().runOnUiThread(new DispatchRunnable(9, backupFragment, result));
          return;
        }
        return;
      case 2:
        BackupFragment backupFragment2 = this.owner;
        if (backupFragment2.isAdded()) {
          // The new task has mode 3, which has no case, so on the UI thread it runs the default
          // branch and queues the request.
          backupFragment2.requireActivity().runOnUiThread(new BackupFragmentTask(backupFragment2, 3));
          return;
        }
        return;
      default:
        BackupFragment backupFragment3 = this.owner;
        // This sends op 10 with three empty arrays; replies go to CallbackHolder kind 16, which
        // posts them to the fragment's activity.
        Request request = BackupUtils.createBackupRequest(backupFragment3.appController, 10, new JSONArray(), new JSONArray(), new JSONArray(), new CallbackHolder(backupFragment3, 16));
        // Caching is off, so the request always reaches the network.
        request.setShouldCache(false);
        backupFragment3.appController.addToRequestQueue(request);
        return;
      // case 0 sits after default, but the switch still matches it directly; default only takes
      // modes other than 0, 1 and 2.
      case 0:
        // Unchecked sections stay as empty arrays, never null.
        JSONArray settings = new JSONArray();
        JSONArray favorites = new JSONArray();
        JSONArray history = new JSONArray();
        BackupFragment backupFragment4 = this.owner;
        if (backupFragment4.settingsChecked) {
          LoadResult settingsResult = BackupUtils.preparePrefsData(backupFragment4.appController);
          JSONArray data = (JSONArray) settingsResult.payload;
          // count is updated only when settings are exported.
          backupFragment4.count = settingsResult.count;
          settings = data;
        }
        if (backupFragment4.favoritesChecked) {
          favorites = BackupUtils.prepareFavoritesData(backupFragment4.appController.getDb());
        }
        if (backupFragment4.historyChecked) {
          history = BackupUtils.prepareHistoryData(backupFragment4.appController.getDb());
        }
        if (backupFragment4.isAdded()) {
          // ViewUpdateRunnable kind 1 gets the three arrays in the order settings, favourites,
          // history.
          backupFragment4.requireActivity().runOnUiThread(new ViewUpdateRunnable(1, backupFragment4, settings, favorites, history));
          return;
        }
        return;
    }
  }
}
