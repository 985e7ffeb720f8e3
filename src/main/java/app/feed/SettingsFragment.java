/*
 * A guided-step settings screen. onCreateActions builds five checkbox toggles (clock, cards,
 * autosave, old design, start muted) and two non-focusable headers. Each check starts from
 * AppController's getter unless the saved-instance bundle holds a value under the matching key.
 * onGuidedActionClicked maps an action id to a preference key, flips the stored value, writes it
 * back through AppController and redraws that row. The ids 1, 2, 6, 7 and 8 are the only link
 * between the two methods, so a new toggle needs the same id in both.
 */
package app.feed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

/**
 * Guided settings screen. Each toggle's action id must match a case in onGuidedActionClicked, or clicks on it are
 * ignored.
 */
public class SettingsFragment extends GuidedStepSupportFragment {

    /**
     * Holds the AppController singleton. Each method that uses it fetches it again, so the field
     * is set before it is read whichever method runs first.
     */
    public AppController appController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance();

    }

    @Override
    public final void onCreateActions(List<GuidedAction> arrayList, Bundle bundle) {
        appController = AppController.getInstance();
        // Fails early when the fragment is not attached to a context
        requireContext();
        // The header titles come from string resources, while their descriptions are left empty.
        final String screenTitle = getString(R.string.dvc_disp);
        // Id 0 falls to the default branch in onGuidedActionClicked, so clicking this entry changes nothing.
        GuidedAction screenHeader = new GuidedAction.Builder(requireContext()).id(0L).title(screenTitle).description("")
                .focusable(false).build();
        arrayList.add(screenHeader);
        // Загрузка начального состояния Часы
        boolean initialClockState = appController.isClock();
        // A saved instance state wins over the stored preference. The bundle keys match the
        // preference keys used in onGuidedActionClicked.
        if (bundle != null) {
            // getBoolean's default keeps the stored preference when the bundle lacks the key. For
            // example, if the preference is true and the bundle has no "dvc_clock", the result is
            // true; if the bundle holds false, the result is false.
            initialClockState = bundle.getBoolean("dvc_clock", initialClockState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_clock: " + initialClockState);

        GuidedAction.Builder clockBuilder = new GuidedAction.Builder(requireContext());
        // Setting the checkbox check-set id makes each toggle an independent on/off box, not part
        // of a radio group.
        clockBuilder.id(1L).title(getString(R.string.dvc_time)).description(getString(R.string.dvc_time1))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(initialClockState);
        arrayList.add(clockBuilder.build());


        // Загрузка начального состояния Карточки
        boolean initialCardsState = appController.isCards();
        if (bundle != null) {
            initialCardsState = bundle.getBoolean("dvc_cards", initialCardsState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_cards: " + initialCardsState);

        GuidedAction.Builder cardsBuilder = new GuidedAction.Builder(requireContext());
        cardsBuilder.id(2L).title(getString(R.string.cards)).description(getString(R.string.dvc_cards))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(initialCardsState);
        arrayList.add(cardsBuilder.build());
        final String listTitle = getString(R.string.dvc_list);
        // Also id 0, so clicks on it are ignored in onGuidedActionClicked, like the first entry.
        GuidedAction listHeader = new GuidedAction.Builder(requireContext()).id(0L).title(listTitle).description("")
                .focusable(false).build();
        arrayList.add(listHeader);
        // Загрузка начального состояния Автосохранение
        boolean initialAutoSaveState = appController.isSave();
        if (bundle != null) {
            initialAutoSaveState = bundle.getBoolean("dvc_autosave", initialAutoSaveState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_autosave: " + initialAutoSaveState);

        GuidedAction.Builder autoSaveBuilder = new GuidedAction.Builder(requireContext());
        // Ids 3 to 5 are not used by this screen, and onGuidedActionClicked has no cases for them.
        autoSaveBuilder.id(6L).title(getString(R.string.dvc_save)).description(getString(R.string.dvc_autosave0))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(initialAutoSaveState);
        arrayList.add(autoSaveBuilder.build());
        // Загрузка начального состояния Старый дизайн
        boolean initialOldDesignState = appController.isOld();
        if (bundle != null) {
            initialOldDesignState = bundle.getBoolean("dvc_old", initialOldDesignState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_old: " + initialOldDesignState);

        GuidedAction.Builder oldDesignBuilder = new GuidedAction.Builder(requireContext());
        oldDesignBuilder.id(7L).title(getString(R.string.old)).description(getString(R.string.oldl))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(initialOldDesignState);
        arrayList.add(oldDesignBuilder.build());
        // Загрузка начального состояния Звук при запуске
        boolean initialStartMutedState;
        if (bundle != null) {
            // This follows the same bundle-over-preference rule as the toggles above, written as
            // if/else.
            initialStartMutedState = bundle.getBoolean("dvc_start_muted", appController.isMuted());
        } else {
            initialStartMutedState = appController.isMuted();
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_start_muted: " + initialStartMutedState);

        GuidedAction.Builder startMutedBuilder = new GuidedAction.Builder(requireContext());
        startMutedBuilder.id(8L).title(getString(R.string.dvc_setting_start_muted_title)).description(getString(R.string.dvc_setting_start_muted_desc))
                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(initialStartMutedState);
        arrayList.add(startMutedBuilder.build());
    }

    @NonNull
    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The guidance panel has a title and a description, with no breadcrumb and no icon.
        return new GuidanceStylist.Guidance(
                getString(R.string.settingsTitle),
                getString(R.string.dvc2),
                null, null
        );
    }

    /**
     * Toggles from the stored preference, not from the action's current check state. A key that
     * was never written counts as the default the screen shows (true for clock, autosave and old).
     */
    @Override
    public final void onGuidedActionClicked(@NonNull GuidedAction action) {
        long id = action.getId();
        appController = AppController.getInstance();

        SharedPreferences sharedPref = appController.getSharedPreferences();

        // These starting values are never used as they stand, because every id without a case
        // returns before the toggle.
        boolean currentPrefState = false;
        String prefKey = "";

        // Narrowing to int is harmless here, since the ids built by this screen are small.
        switch ((int) id) {

            case 1:
                prefKey = "dvc_clock";
                // An unwritten "dvc_clock" is read as true, so the first click stores false.
                currentPrefState = sharedPref.getBoolean(prefKey, true);
                break;

            case 2:
                prefKey = "dvc_cards";
                // An unwritten "dvc_cards" is read as false, so the first click stores true.
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            case 6:
                prefKey = "dvc_autosave";
                currentPrefState = sharedPref.getBoolean(prefKey, true);
                break;

            case 7:
                prefKey = "dvc_old";
                currentPrefState = sharedPref.getBoolean(prefKey, true);
                break;


            case 8:
                prefKey = "dvc_start_muted";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            default:

                return;
        }
        // For example, if "dvc_autosave" was never written, currentPrefState is true, newState is
        // false, and false is saved and shown.
        boolean newState = !currentPrefState;

        Log.d("SettingsGuidedStepFragment", "Before change: id=" + id + ", currentPrefState=" + currentPrefState + ", newState=" + newState);

        appController.putPreference(prefKey, newState);
        Log.d("SettingsGuidedStepFragment", "Saved preference: key=" + prefKey + ", value=" + newState);

        // The check mark is set from the value just stored, so the row matches the preference even
        // if the action's own check state had drifted from it.
        action.setChecked(newState);

        // notifyActionChanged redraws only the row at the position found by id, so that row shows
        // the new check mark.
        notifyActionChanged(findActionPositionById(id));

        // This read-back only feeds the log below and changes no state.
        boolean savedValue = appController.getSharedPreferences().getBoolean(prefKey, true);
        Log.d("SettingsGuidedStepFragment", "After save: key=" + prefKey + ", saved pref value=" + savedValue + ", action.isChecked=" + action.isChecked());
    }

}
