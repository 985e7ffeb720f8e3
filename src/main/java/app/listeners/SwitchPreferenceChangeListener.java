package app.listeners;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.snackbar.Snackbar;
/* Imports used only by the library constructor and method below, which stay out of the build.
import com.yandex.mobile.ads.impl.j00;
import com.yandex.mobile.ads.impl.r52;

import java.util.List;
*/

import ru.calbero.movies.R;
import ru.calbero.movies.activity.SettingsActivity;

/**
 * Fields are typed Object; the constructor stores a SettingsFragment and the other switch.
 */
public final class SwitchPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final int action;
    public final Object owner;
    public final Object preference;
    public final boolean notify;

    /* These kinds serve library classes that are not part of this app and stay out of the build.
    /**
     * Fixes action to 2. The list-returning a delegates to j00.e with these stored values.
     */
    /* These kinds serve library classes that are not part of this app and stay out of the build.
    public SwitchPreferenceChangeListener(j00 owner, j00.c_2 preference, boolean notify) {
        action = 2;
        this.owner = owner;
        this.preference = preference;
        this.notify = notify;
    }

    @Override
    public List a(int i, r52 r52, int[] iArr) {
        return j00.e((j00) owner, (j00.c_2) preference, notify, i, r52, iArr);
    }
    */

    public SwitchPreferenceChangeListener(SettingsActivity.SettingsFragment fragment, boolean notify, SwitchPreferenceCompat preference, int action) {
        this.action = action;
        this.owner = fragment;
        this.notify = notify;
        this.preference = preference;
    }

    /**
     * Expects owner to be a SettingsFragment and preference a SwitchPreferenceCompat, as the
     * constructor stores them. Action 0 and all other actions behave the same.
     */
    @Override
    public boolean onPreferenceChange(Preference changed, Object value) {
        switch (action) {
            case 0:
                SettingsActivity.SettingsFragment fragment3 = (SettingsActivity.SettingsFragment) owner;
                SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) preference;
                boolean newValue = (boolean) value;
                // With notify set, the other switch is enabled only while this one is off, before the
                // restart message shows.
                if (notify) {
                    switchPreference.setEnabled(!newValue);
                }
                Snackbar.make(fragment3.requireView(), fragment3.getString(R.string.restart_required_msg), 0).show();
                break;
            default:
                SettingsActivity.SettingsFragment fragment6 = (SettingsActivity.SettingsFragment) owner;
                SwitchPreferenceCompat switchPreference3 = (SwitchPreferenceCompat) preference;
                boolean newValue2 = (boolean) value;
                if (notify) {
                    switchPreference3.setEnabled(!newValue2);
                }
                Snackbar.make(fragment6.requireView(), fragment6.getString(R.string.restart_required_msg), 0).show();
        }
        return true;
    }
}
