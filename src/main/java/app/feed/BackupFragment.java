/*
 * Leanback guided-step screen where three checkboxes choose settings, favorites and history, and
 * two buttons start work on the AppController executor. onCreate leaves the screen unless the
 * stored email matches the email pattern and the user is Pro; otherwise it loads the three
 * checkbox states. Those fields drive onCreateActions, and each checkbox click flips one field,
 * persists it and calls refreshActions so both buttons follow the same any-checked rule. onResume
 * queues a BackupFragmentTask of type 1 each time the screen is shown.
 */
package app.feed;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

/**
 * Checkbox ids 1 to 3 and button ids 4 and 5 are shared by onCreateActions(), onGuidedActionClicked()
 * and refreshActions(), so keep
 * them unique and in step across all three.
 */
public class BackupFragment extends GuidedStepSupportFragment {
    /**
     * Assigned in onCreate; onGuidedActionClicked and onResume use it, so they rely on onCreate
     * having run first.
     */
    public AppController appController;
    public String email;
    /**
     * Shown after the email in the guidance text; this class never assigns it, so it stays 0
     * unless set from outside.
     */
    public int count;
    /**
     * All default to false, so when onCreate pops the screen without loading them, both buttons
     * would start disabled.
     */
    public boolean settingsChecked, favoritesChecked, historyChecked;

    @Override
    public final void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        // Id 1 is the settings checkbox; onGuidedActionClicked() dispatches on this id.
        list.add(new GuidedAction.Builder(requireContext()).id(1L).title(getString(R.string.save_settings))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(settingsChecked).build());

        list.add(new GuidedAction.Builder(requireContext()).id(2L).title(getString(R.string.save_favorites))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(favoritesChecked).build());

        list.add(new GuidedAction.Builder(requireContext()).id(3L).title(getString(R.string.save_history))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(historyChecked).build());

        // Backup and restore are enabled only while at least one item is checked
        boolean complete = settingsChecked || favoritesChecked || historyChecked;

        GuidedAction backupAction = new GuidedAction.Builder(requireContext()).id(4L).title(getString(R.string.save_data))
                .enabled(complete).build();
        list.add(backupAction);

        GuidedAction restoreAction = new GuidedAction.Builder(requireContext()).id(5L).title(getString(R.string.restore_data))
                .enabled(complete).build();
        list.add(restoreAction);
    }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.backup_title);
        String message = email + "\n" + getString(R.string.btn_userid) + " " + count;

        return new GuidanceStylist.Guidance(title, message, null, null);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == 1L) {
            // The new state comes from the field, not from action.isChecked(), so the field stays
            // the source of truth; it is stored before refreshActions reads it.
            boolean newChecked = !settingsChecked;
            action.setChecked(newChecked);
            settingsChecked = newChecked;
            appController.saveCheckboxSettings(newChecked);
            refreshActions();
        } else if (action.getId() == 2L) {
            boolean newChecked = !favoritesChecked;
            action.setChecked(newChecked);
            favoritesChecked = newChecked;
            appController.saveCheckboxFavorites(newChecked);
            refreshActions();
        } else if (action.getId() == 3L) {
            boolean newChecked = !historyChecked;
            action.setChecked(newChecked);
            historyChecked = newChecked;
            appController.saveCheckboxHistory(newChecked);
            refreshActions();
        } else if (action.getId() == 4L) {
            // Backup work is queued as task type 0 on the executor, so the click returns at once.
            appController.getExecutor().execute(new BackupFragmentTask(this, 0));
        } else if (action.getId() == 5L) {
            // Restore uses task type 2 on the same executor.
            appController.getExecutor().execute(new BackupFragmentTask(this, 2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance();
        email = appController.isEmailActivation();
        // The null and empty checks come first, so the matcher never receives null.
        if (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(requireContext(), "Требуется действительный email для резервного копирования", Toast.LENGTH_SHORT).show();
            getParentFragmentManager().popBackStack();
        } else {
            // Checkbox states are loaded only for Pro users; others get a toast and the screen is
            // popped.
            if (appController.isPro()) {
                settingsChecked = appController.isCheckboxSettings();
                favoritesChecked = appController.isCheckboxFavorites();
                historyChecked = appController.isCheckboxHistory();
            } else {
                Toast.makeText(requireContext(), "Требуется Pro версия для резервного копирования", Toast.LENGTH_SHORT).show();
                getParentFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first time the screen appears.
        appController.getExecutor().execute(new BackupFragmentTask(this, 1));
    }

    public final void refreshActions() {
        // This is the same rule as in onCreateActions(): enabled if any box is checked.
        boolean complete = settingsChecked || favoritesChecked || historyChecked;
        // Positions are looked up by id each time, so the order of actions in the list can change
        // without affecting this.
        int pos = findActionPositionById(4L);
        GuidedAction backupAction = pos >= 0 ? getActions().get(pos) : null;
        backupAction.setEnabled(complete);
        pos = findActionPositionById(5L);
        GuidedAction restoreAction = pos >= 0 ? getActions().get(pos) : null;
        restoreAction.setEnabled(complete);
        // Setting enabled alone does not redraw the rows; notifyActionChanged makes the list
        // rebind both buttons.
        notifyActionChanged(findActionPositionById(4L));
        notifyActionChanged(findActionPositionById(5L));
    }
}
