/*
 * Handles the system back press for several screens, choosing the behaviour by an integer kind
 * fixed at construction, with target being the screen that kind expects. The main screen and the
 * clicked-item screen use a press-twice pattern: the first press sets a flag on the screen, shows
 * a toast and posts a PostTask carrying this callback to the screen's handler after 2000 ms, and a
 * second press while the flag is set closes the screen. The licence, settings and search screens
 * close at once after sending a refresh intent, update notifications or a cancel result.
 */
package actions;

import app.tasks.PostTask;

import app.feed.MainFragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.activity.SettingsActivity;
import ru.calbero.movies.tv_ui.SearchActivity;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;

public final class BackPressedCallback extends OnBackPressedCallback {
    /**
     * Selects the branch: 0 to 5 each name one screen type, and any other value is handled as the
     * TV main activity.
     */
    public final int kind;
    /**
     * Must be an instance of the class that kind expects, otherwise the cast in
     * handleOnBackPressed throws ClassCastException.
     */
    public final Object target;

    public BackPressedCallback(Object target, int kind) {
        // Passing true makes the callback enabled from the start, so it receives back presses as
        // soon as it is registered.
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity)this.target;
                // Steps the pager back one page before exit is considered, so from page 2 a press
                // shows page 1 and only page 0 leads to the exit check.
                if (mainActivity.viewPager.getCurrentItem() != 0) {
                    mainActivity.viewPager.setCurrentItem(mainActivity.viewPager.getCurrentItem() - 1);
                    return;
                }

                // Set by an earlier press within the delay window, so this press is the confirming
                // second one.
                if (mainActivity.initialized) {
                    mainActivity.finish();
                    return;
                }

                mainActivity.initialized = true;
                Toast.makeText(mainActivity, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                // Opens the 2000 ms window in which a second press finishes the activity.
                mainActivity.mainHandler.postDelayed(new PostTask(this, 3), 2000L);
                break;
            case 1:
                ClickedActivity clickedActivity = (ClickedActivity)this.target;
                if (clickedActivity.finished) {
                    // Saves the playback position before finish so it is stored while the activity
                    // is still alive.
                    clickedActivity.savePlaybackPosition();
                    clickedActivity.finish();
                    return;
                }

                clickedActivity.finished = true;
                Toast.makeText(clickedActivity, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                clickedActivity.mainHandler.postDelayed(new PostTask(this, 4), 2000L);
                break;
            case 2:
                License licenseActivity = (License)this.target;
                Intent intent = new Intent(licenseActivity, MainActivity.class);
                intent.putExtra("refresh", true);
                Log.d("---", "LicenseActivity: Возвращаемся в MainActivity с флагом refresh");
                // CLEAR_TOP brings an existing MainActivity to the front and removes the
                // activities above it, so the refresh extra reaches that instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                licenseActivity.startActivity(intent);
                licenseActivity.finish();
                break;
            case 3:
                // Notifies favourites and history listeners before settings closes, so screens
                // underneath see the changes.
                AppController.getInstance().notifyFavoritesUpdated();
                AppController.getInstance().notifyHistoryUpdated();
                SettingsActivity settingsActivity = (SettingsActivity)this.target;
                settingsActivity.finish();
                break;
            case 4:
                MainFragment mainFragment = (MainFragment)this.target;
                // While a search is shown, back leaves search mode and reloads the lists instead
                // of leaving the screen.
                if (mainFragment.searching) {
                    mainFragment.searching = false;
                    mainFragment.initLists();
                    return;
                }
                // This callback is added after TVMainActivity's, so it also closes a guided step
                // (settings, backup, licence) shown above the rows.
                if (mainFragment.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    mainFragment.getParentFragmentManager().popBackStack();
                    return;
                }

                mainFragment.requireActivity().finish();
                break;
            case 5:
                Log.i("SearchActivity", "Back pressed in SearchActivity");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SEARCH_CANCELED", true);
                Activity searchActivity = (SearchActivity)this.target;
                // The extra flags the cancel as well as the result code.
                searchActivity.setResult(Activity.RESULT_CANCELED, resultIntent);
                searchActivity.finish();
                break;
            default:
                // Pops one back stack entry if any exist, otherwise finishes the activity.
                TVMainActivity tvMainActivity = (TVMainActivity)this.target;
                if (tvMainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    tvMainActivity.getSupportFragmentManager().popBackStack();
                } else {
                    tvMainActivity.finish();
                }

                // Runs after either path, so the toast appears on every press handled by this
                // branch.
                Toast.makeText(tvMainActivity, tvMainActivity.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        }

    }
}
