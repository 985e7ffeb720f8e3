package app.feed;

import guidance.StepGuidance;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import androidx.leanback.app.C_2;
import androidx.leanback.widget.W_2;
import androidx.leanback.widget.X_2;
import androidx.recyclerview.widget.Z_2;

import java.util.ArrayList;

import ru.calbero.movies.util.AppController;

/**
 * Checkbox ids 1 to 3 and button ids 4 and 5 are shared by k(), m() and refreshActions(), so keep
 * them unique and in step across all three.
 */
public class BackupFragment extends C_2 {
    public AppController appController;
    public String email;
    public int count;
    public boolean settingsChecked, favoritesChecked, historyChecked;

    @Override
    public final void k(ArrayList list, Bundle bundle) {
        requireContext();
        W_2 action = new W_2();
        // Id 1 is the settings checkbox; m() dispatches on this id.
        action.a = 1L;
        action.b = getString(2132017628);
        action.b();
        action.c(settingsChecked);
        list.add(action.a());

        requireContext();
        action = new W_2();
        action.a = 2L;
        action.b = getString(2132017626);
        action.b();
        action.c(favoritesChecked);
        list.add(action.a());

        requireContext();
        action = new W_2();
        action.a = 3L;
        action.b = getString(2132017627);
        action.b();
        action.c(historyChecked);
        list.add(action.a());

        // Backup and restore are enabled only while at least one item is checked
        int complete = ((settingsChecked || favoritesChecked || historyChecked) ? 16 : 0) & 16 | 0x60;

        requireContext();
        X_2 backupAction = new X_2(0L, "");
        backupAction.a = 4L;
        backupAction.b = getString(2132017625);
        backupAction.e = null;
        backupAction.c = null;
        backupAction.f = null;
        backupAction.g = 0;
        backupAction.h = 524289;
        backupAction.i = 524289;
        backupAction.j = 1;
        backupAction.k = 1;
        // complete is 0x70 (112) when any box is checked and 0x60 (96) otherwise; only bit 16
        // differs, and refreshActions() later passes that bit with mask 16.
        backupAction.d = complete;
        backupAction.l = 0;
        list.add(backupAction);

        requireContext();
        X_2 restoreAction = new X_2(0L, "");
        restoreAction.a = 5L;
        restoreAction.b = getString(2132017621);
        restoreAction.e = null;
        restoreAction.c = null;
        restoreAction.f = null;
        restoreAction.g = 0;
        restoreAction.h = 524289;
        restoreAction.i = 524289;
        restoreAction.j = 1;
        restoreAction.k = 1;
        restoreAction.d = complete;
        restoreAction.l = 0;
        list.add(restoreAction);
    }

    @Override
    public final StepGuidance l() {
        String title = getString(2132017216);
        // The message is the email on its own line, then a label and the count.
        String message = email + "\n" + getString(2132017603) + " " + count;

        return new StepGuidance(title, message, null);
    }

    @Override
    public final void m(X_2 action) {
        if (action.a == 1L) {
            // Toggle, persist, then refresh so that the backup and restore rows follow the new
            // checked state.
            boolean newChecked = !settingsChecked;
            action.f(newChecked ? 1 : 0, 1);
            settingsChecked = newChecked;
            appController.saveCheckboxSettings(newChecked);
            refreshActions();
        } else if (action.a == 2L) {
            boolean newChecked = !favoritesChecked;
            action.f(newChecked ? 1 : 0, 1);
            favoritesChecked = newChecked;
            appController.saveCheckboxFavorites(newChecked);
            refreshActions();
        } else if (action.a == 3L) {
            boolean newChecked = !historyChecked;
            action.f(newChecked ? 1 : 0, 1);
            historyChecked = newChecked;
            appController.saveCheckboxHistory(newChecked);
            refreshActions();
        } else if (action.a == 4L) {
            // Backup runs on the controller's executor with mode 0, off the calling thread.
            appController.getExecutor().execute(new DetailsLoadRunnable(this, 0));
        } else if (action.a == 5L) {
            // Restore uses mode 2 on the same executor.
            appController.getExecutor().execute(new DetailsLoadRunnable(this, 2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appController is assigned before any check, so onResume() still has it even on the path
        // that leaves the screen.
        appController = AppController.getInstance();
        email = appController.isEmailActivation();
        // Null, empty or malformed addresses are refused; the checked flags then stay false.
        if (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(requireContext(), "Требуется действительный email для резервного копирования", Toast.LENGTH_SHORT).show();
            getParentFragmentManager().S();
        } else {
            // Only Pro users get their stored checkbox state; everyone else keeps all three flags
            // false.
            if (appController.isPro()) {
                settingsChecked = appController.isCheckboxSettings();
                favoritesChecked = appController.isCheckboxFavorites();
                historyChecked = appController.isCheckboxHistory();
            } else {
                Toast.makeText(requireContext(), "Требуется Pro версия для резервного копирования", Toast.LENGTH_SHORT).show();
                getParentFragmentManager().S();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 1 is queued on every resume, not just the first one.
        appController.getExecutor().execute(new DetailsLoadRunnable(this, 1));
    }

    public final void refreshActions() {
        // This is the same rule as in k(): 16 if any box is checked, else 0.
        int complete = (settingsChecked || favoritesChecked || historyChecked) ? 16 : 0;
        int pos = h(4L);
        X_2 backupAction = pos >= 0 ? (X_2) j.get(pos) : null;
        backupAction.f(complete, 16);
        pos = h(5L);
        X_2 restoreAction = pos >= 0 ? (X_2) j.get(pos) : null;
        restoreAction.f(complete, 16);
        // Positions are looked up again right before each notify call.
        pos = h(4L);
        // When f is null, no row is notified.
        Z_2 adapter = f;
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
        pos = h(5L);
        adapter = f;
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }
}
