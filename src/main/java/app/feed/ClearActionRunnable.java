/*
 * Runs one of several actions picked by an integer code, either as background work or as a
 * UI-thread follow-up. Codes 1 and 2 clear the history or favorites data and Glide's disk cache
 * off the main thread. Each then posts a new instance of this class to the UI thread: code 5 or 6
 * after history, code 3 or 4 after favorites. That follow-up notifies observers and shows a toast.
 * Code 0 finishes the hosting activity.
 */
package app.feed;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ru.calbero.movies.db.MyDB;

public final class ClearActionRunnable implements Runnable {

    /**
     * Selects the branch in run; codes 0 to 5 have their own cases, and 6 or any other value shows
     * the history-error toast.
     */
    public final int action;
    /**
     * Gives every branch the fragment's database, app controller and context, and is handed on
     * unchanged to the follow-up instances.
     */
    public final RowEventListener host;

    public ClearActionRunnable(RowEventListener host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        MainFragment fragment = host.fragment;
        switch (action) {
            case 0:
                // SETTINGS_CLOSE_APP
                Activity activity = fragment.requireActivity();

                activity.finish();
                break;
            case 1:
                // SETTINGS_CLEAR_H
                try {
                    // This branch and the favorites branch are started on the app executor,
                    // because Glide's clearDiskCache must not be called on the main thread.
                    MyDB db = fragment.db;
                    if (db != null) {
                        db.clearDB_init();

                        Glide.get(fragment.requireContext()).clearDiskCache();

                        // Notify UI about history update
                        fragment.requireActivity().runOnUiThread(new ClearActionRunnable(host, 5));
                    } else {
                        // A missing database goes through the same error path as a failed clear,
                        // so the user always gets a toast while the fragment is attached.
                        throw new IllegalStateException("Database is not available");
                    }
                } catch (Exception e) {
                    Log.e("MainFragment", "Error clearing history: " + e.getMessage(), e);
                    // requireActivity throws when the fragment is detached, so the error toast is
                    // skipped then, rather than raising a second exception inside the catch block.
                    if (fragment.isAdded()) {
                        fragment.requireActivity().runOnUiThread(new ClearActionRunnable(host, 6));
                    }
                }
                break;
            case 2:
                // SETTINGS_CLEAR_F
                try {
                    MyDB db = fragment.db;
                    if (db != null) {
                        db.clearDB_fav();

                        Glide.get(fragment.requireContext()).clearDiskCache();

                        // Notify UI about favorites update
                        fragment.requireActivity().runOnUiThread(new ClearActionRunnable(host, 3));
                    } else {
                        throw new IllegalStateException("Database is not available");
                    }
                } catch (Exception e) {
                    Log.e("MainFragment", "Error clearing favorites: " + e.getMessage(), e);
                    if (fragment.isAdded()) {
                        fragment.requireActivity().runOnUiThread(new ClearActionRunnable(host, 4));
                    }
                }
                break;
            // Codes 3 to 6 touch toasts and observers, so the clearing branches above only start
            // them through runOnUiThread.
            case 3:
                // RUN_ON_UI_F_SUCCESS
                fragment.appController.notifyFavoritesUpdated();

                Toast.makeText(fragment.requireContext(), "Избранное успешно очищено", Toast.LENGTH_SHORT).show();
                Log.d("MainFragment", "Favorites cleared");
                break;
            case 4:
                // RUN_ON_UI_F_ERROR
                Toast.makeText(fragment.requireContext(), "Ошибка удаления избранного", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // RUN_ON_UI_H_SUCCESS
                fragment.appController.notifyHistoryUpdated();

                Toast.makeText(fragment.requireContext(), "История успешно очищена", Toast.LENGTH_SHORT).show();
                Log.d("MainFragment", "History cleared");
                break;
            // Reached by code 6 from the history branch and by any code outside 0 to 5.
            default:
                // RUN_ON_UI_H_ERROR
                Toast.makeText(fragment.requireContext(), "Ошибка очистки истории", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
