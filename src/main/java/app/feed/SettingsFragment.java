package app.feed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.leanback.app.C_2;
import androidx.leanback.widget.W_2;
import androidx.leanback.widget.X_2;
import androidx.leanback.widget.c0;

import java.util.ArrayList;

import guidance.StepGuidance;
import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

/**
 * Guided settings screen. Each toggle's action id must match a case in m, or clicks on it are
 * ignored.
 */
public class SettingsFragment extends C_2 {

    public AppController appController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance();

    }

    @Override
    public final void k(ArrayList arrayList, Bundle bundle) {
        appController = AppController.getInstance();
        // Fails early when the fragment is not attached to a context
        requireContext();
        final String description2 = getString(R.string.dvc_disp);
        // Id 0 falls to the default branch in m, so clicking this entry changes nothing.
        X_2 action2 = new X_2(0L, "");
        action2.a = 0L;
        action2.b = description2;
        action2.e = null;
        action2.c = "";
        action2.f = null;
        action2.g = 0;
        action2.h = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action2.i = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action2.j = 1;
        action2.k = 1;
        // Evaluates to 0x70 with bit 0x20 cleared, which is 0x50 (80). The second term is always
        // 0.
        action2.d = (0x70 & ~32) | (0 & 32);
        action2.l = 0;
        arrayList.add(action2);
        // Загрузка начального состояния Часы
        boolean initialClockState = appController.isClock();
        // A saved instance state wins over the stored preference. The bundle keys match the
        // preference keys used in m.
        if (bundle != null) {
            initialClockState = bundle.getBoolean("dvc_clock", initialClockState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_clock: " + initialClockState);

        requireContext();
        W_2 builder = new W_2();
        builder.a = 1L;
        builder.b = getString(R.string.dvc_time);
        builder.c = getString(R.string.dvc_time1);
        builder.b();
        builder.c(initialClockState);
        arrayList.add(builder.a());


        // Загрузка начального состояния Карточки
        boolean initialCardsState = appController.isCards();
        if (bundle != null) {
            initialCardsState = bundle.getBoolean("dvc_cards", initialCardsState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_cards: " + initialCardsState);

        requireContext();
        W_2 builder2 = new W_2();
        builder2.a = 2L;
        builder2.b = getString(R.string.cards);
        builder2.c = getString(R.string.dvc_cards);
        builder2.b();
        builder2.c(initialCardsState);
        arrayList.add(builder2.a());
        requireContext();
        final String description3 = getString(R.string.dvc_list);
        // Also id 0, so clicks on it are ignored in m, like the first entry.
        X_2 action3 = new X_2(0L, "");
        action3.a = 0L;
        action3.b = description3;
        action3.e = null;
        action3.c = "";
        action3.f = null;
        action3.g = 0;
        action3.h = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action3.i = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action3.j = 1;
        action3.k = 1;
        action3.d = (0x70 & ~32) | (0 & 32);
        action3.l = 0;
        arrayList.add(action3);
        // Загрузка начального состояния Автосохранение
        boolean initialAutoSaveState = appController.isSave();
        if (bundle != null) {
            initialAutoSaveState = bundle.getBoolean("dvc_autosave", initialAutoSaveState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_autosave: " + initialAutoSaveState);

        requireContext();
        W_2 builder3 = new W_2();
        builder3.a = 6L;
        builder3.b = getString(R.string.dvc_save);
        builder3.c = getString(R.string.dvc_autosave0);
        builder3.b();
        builder3.c(initialAutoSaveState);
        arrayList.add(builder3.a());
        // Загрузка начального состояния Старый дизайн
        boolean initialOldDesignState = appController.isOld();
        if (bundle != null) {
            initialOldDesignState = bundle.getBoolean("dvc_old", initialOldDesignState);
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_old: " + initialOldDesignState);

        requireContext();
        W_2 builder4 = new W_2();
        builder4.a = 7L;
        builder4.b = getString(R.string.old);
        builder4.c = getString(R.string.oldl);
        builder4.b();
        builder4.c(initialOldDesignState);
        arrayList.add(builder4.a());
        // Загрузка начального состояния Звук при запуске
        boolean initialStartMutedState;
        // Same rule as the other toggles: the bundle value wins, and the stored preference is the
        // fallback.
        if (bundle != null) {
            initialStartMutedState = bundle.getBoolean("dvc_start_muted", appController.isMuted());
        } else {
            initialStartMutedState = appController.isMuted();
        }
        Log.d("SettingsGuidedStepFragment", "Initial dvc_start_muted: " + initialStartMutedState);

        requireContext();
        W_2 builder5 = new W_2();
        builder5.a = 8L;
        builder5.b = getString(R.string.dvc_setting_start_muted_title);
        builder5.c = getString(R.string.dvc_setting_start_muted_desc);
        builder5.b();
        builder5.c(initialStartMutedState);
        arrayList.add(builder5.a());
    }

    @NonNull
    @Override
    public final StepGuidance l() {
        return new StepGuidance(
                getString(R.string.settingsTitle),
                getString(R.string.dvc2),
                null
        );
    }

    /**
     * Toggles from the stored preference, not from the action's current check state. A key that
     * was never written counts as false, so the first click stores true.
     */
    @Override
    public final void m(@NonNull X_2 action) {
        long id = action.a;
        appController = AppController.getInstance();

        SharedPreferences sharedPref = appController.getSharedPreferences();

        // These initial values are never used. Every id without a case returns before they are
        // read.
        boolean currentPrefState = false;
        String prefKey = "";

        // Ids are small constants, so casting the long id to int loses nothing.
        switch ((int) id) {

            case 1:
                prefKey = "dvc_clock";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            case 2:
                prefKey = "dvc_cards";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            case 6:
                prefKey = "dvc_autosave";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            case 7:
                prefKey = "dvc_old";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;


            case 8:
                prefKey = "dvc_start_muted";
                currentPrefState = sharedPref.getBoolean(prefKey, false);
                break;

            default:

                return;
        }
        boolean newState = !currentPrefState;

        Log.d("SettingsGuidedStepFragment", "Before change: id=" + id + ", currentPrefState=" + currentPrefState + ", newState=" + newState);

        // The preference is written first, so the action and list below reflect the stored value.
        appController.putPreference(prefKey, newState);
        Log.d("SettingsGuidedStepFragment", "Saved preference: key=" + prefKey + ", value=" + newState);

        action.f(newState ? 1 : 0, 1);

        int index = h(id);
        j.set(index, action);

        c0 adapter = f;
        // Without an adapter, the list is still updated but nothing is pushed to a view.
        if (adapter != null) {
            adapter.b(j);
        }

        // Read back only for the log. The default of true differs from the read above, and the
        // value affects nothing.
        boolean savedValue = appController.getSharedPreferences().getBoolean(prefKey, true);
        Log.d("SettingsGuidedStepFragment", "After save: key=" + prefKey + ", saved pref value=" + savedValue + ", action.isChecked=" + action.b());
    }

}
