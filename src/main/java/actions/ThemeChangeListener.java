/*
 * Listens for preference changes and, only for the theme key, reapplies the theme through the
 * activity's app controller and recreates the activity.
 */
package actions;

import android.content.SharedPreferences;

import ru.calbero.movies.MainActivity;

public final class ThemeChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;

    public ThemeChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Changing the theme requires recreating the activity
        if ("theme_list".equals(key)) {
            // The theme is applied before recreate so the rebuilt activity starts with the new
            // theme.
            this.activity.appController.applyTheme();
            this.activity.recreate();
        }
    }
}
