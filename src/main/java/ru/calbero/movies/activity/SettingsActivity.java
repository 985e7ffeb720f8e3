/*
 * Hosts the settings screen. On first creation the activity adds a preference fragment, sets the
 * toolbar with an up button and registers a back callback. It copies the "scroll_to_position"
 * extra into a static field that the fragment reads. The fragment loads the preference XML and
 * gives each known preference a listener whose index selects its action. It disables most items
 * for non-pro users and keeps two download switches mutually exclusive. While resumed, it switches
 * the app's night mode whenever the theme preference changes.
 */
package ru.calbero.movies.activity;

import actions.BackPressedCallback;

import app.listeners.SettingsPreferenceClickListener;
import app.listeners.SwitchPreferenceChangeListener;

import app.tasks.PostTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Static, so the activity and its fragment share it; 0 means no scrolling, and it is
     * overwritten from the intent on every onCreate.
     */
    public static int scrollToPosition = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // here would create a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.settings, new SettingsFragment(), null);

            fragmentTransaction.commit();
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull turns a missing action bar into an immediate exception rather than a
        // later null call.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar2 = getSupportActionBar();
        Objects.requireNonNull(actionBar2).setDisplayShowHomeEnabled(true);

        // Back presses on this screen are handled by BackPressedCallback index 3.
        BackPressedCallback callback = new BackPressedCallback(this, 3);
        getOnBackPressedDispatcher().addCallback(this, callback);

        Intent intent = getIntent();
        // Read after commit(), which only schedules the fragment transaction.
        scrollToPosition = intent.getIntExtra("scroll_to_position", 0);
    }

    /**
     * Acts as its own shared-preference listener, but only while resumed, because registration
     * happens in onResume and removal in onPause.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public final AppController appController;

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them, so
         * the controller is fetched here rather than passed in.
         */
        public SettingsFragment() {
            appController = AppController.getInstance();
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The XML must be loaded before any findPreference call, since each lookup below
            // returns null otherwise.
            setPreferencesFromResource(R.xml.settings_fragment, rootKey);

            // Pro status is read once, so a change while the screen is open shows only after the
            // fragment is rebuilt.
            boolean pro = appController.isPro();

            // 1. Вкладка about
            Preference aboutDevTabPref = findPreference("dv_is_about_tab");
            if (aboutDevTabPref == null) {
                Log.e("---", "Preference 'dv_is_about_tab' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // Not restricted by pro status; its listener uses index 0.
                aboutDevTabPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 0));
            }

            // 2. Сетка плитки
            Preference TypeList = findPreference("dvc_span_list");
            if (TypeList == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // Each item below is disabled when not pro, then gets a listener whose index
                // selects its action. The indices 0 to 12 are each used once.
                if (!pro) {
                    TypeList.setEnabled(false);
                }
                TypeList.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 10));
            }

            // 3. Загрузка
            Preference downloadManagerPref = findPreference("dv_is_download");
            if (downloadManagerPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    downloadManagerPref.setEnabled(false);
                }
                // A disabled preference takes no user input, so for non-pro users these listeners
                // stay idle even though they are attached.
                downloadManagerPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 11));
            }

            // 4. Автозапуск
            Preference autoStartPref = findPreference("dvc_autostart");
            if (autoStartPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    autoStartPref.setEnabled(false);
                }
                autoStartPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 12));
            }

            // 5. Полный экран
            Preference fullscreenPref = findPreference("dvc_start_fullscreen");
            if (fullscreenPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    fullscreenPref.setEnabled(false);
                }
                // Indices are not in screen order; this item uses 1, the next three use 2, 3 and
                // 4, and the TV item uses 5.
                fullscreenPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 1));
            }

            // 6. Запуск последнего
            Preference startLastPref = findPreference("dvc_start_last");
            if (startLastPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    startLastPref.setEnabled(false);
                }
                startLastPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 2));
            }

            // 7. Автосохранение
            Preference autosavePref = findPreference("dvc_autosave");
            if (autosavePref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    autosavePref.setEnabled(false);
                }
                autosavePref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 3));
            }

            // 8. Двойное нажатие
            Preference SurfaceDoubletapPref = findPreference("dvc_surface_doubletap");
            if (SurfaceDoubletapPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    SurfaceDoubletapPref.setEnabled(false);
                }
                SurfaceDoubletapPref.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 4));
            }

            // 9. ТВ режим
            Preference is_tv = findPreference("is_tv");
            if (is_tv == null) {
                Log.e("---", "Preference 'is_tv' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    is_tv.setEnabled(false);
                }
                is_tv.setOnPreferenceChangeListener(new SettingsPreferenceClickListener(this, 5));
            }

            // dvc_dvget и dvc_idm взаимоисключающие
            SwitchPreferenceCompat dvgetPref = (SwitchPreferenceCompat) findPreference("dvc_dvget");
            SwitchPreferenceCompat idmPref = (SwitchPreferenceCompat) findPreference("dvc_idm");
            // Both switches are needed for exclusivity, so if either is missing neither gets a
            // listener.
            if (dvgetPref == null || idmPref == null) {
                Log.e("---", "Preference 'dvc_dvget' or 'dvc_idm' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    dvgetPref.setEnabled(false);
                }
                if (!pro) {
                    idmPref.setEnabled(false);
                }

                // For pro, idmPref is enabled only while the other switch is off.
                // Each listener holds the other switch to keep them exclusive on later changes.
                if (pro) {
                    // For example, a pro user who opens the screen with the first switch on sees
                    // the second one greyed out.
                    idmPref.setEnabled(!dvgetPref.isChecked());
                }

                // Index 0 belongs to the first switch and index 1 to the second; each listener is
                // also given the pro flag.
                dvgetPref.setOnPreferenceChangeListener(new SwitchPreferenceChangeListener(this, pro, idmPref, 0));
                idmPref.setOnPreferenceChangeListener(new SwitchPreferenceChangeListener(this, pro, dvgetPref, 1));
            }

            Preference SettHelp = findPreference("sett_help");
            if (SettHelp == null) {
                Log.e("---", "Preference 'sett_help' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // These four are click listeners, not change listeners like the items above.
                SettHelp.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 6));
            }

            Preference SettBuy = findPreference("sett_buy");
            if (SettBuy == null) {
                Log.e("---", "Preference 'sett_buy' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // Purchase and help stay usable for every user, as they are never disabled.
                SettBuy.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 7));
            }

            Preference SettExplain = findPreference("sett_explain");
            if (SettExplain == null) {
                Log.e("---", "Preference 'sett_buy' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (pro) {
                    // Hidden for pro.
                    SettExplain.setVisible(false);
                }
                // Still gets its listener when hidden, though a hidden preference cannot be
                // clicked.
                SettExplain.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 8));
            }

            Preference SettAbout = findPreference("sett_about");
            if (SettAbout == null) {
                Log.e("---", "Preference 'sett_about' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                SettAbout.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 9));
            }

            // Only positive values scroll; posting to the main looper runs PostTask index 6 after
            // the current main-thread work, including this method, is done.
            if (scrollToPosition > 0) {
                new Handler(Looper.getMainLooper()).post(new PostTask(this, 6));
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            // getSharedPreferences() returns null when the preference manager uses a data store,
            // hence the check before unregistering.
            if (getPreferenceScreen().getSharedPreferences() != null) {
                getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Registered again on every resume, so theme changes made while this screen was paused
            // are not handled by this listener.
            if (getPreferenceScreen().getSharedPreferences() != null) {
                getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The theme value maps as follows: "yes" gives night mode on, "system" or a missing
            // value follows the system, and any other value gives night mode off.
            if ("theme_list".equals(key)) {
                String theme = sharedPreferences.getString(key, "system");
                if ("yes".equals(theme)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else if ("system".equals(theme)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
            }
        }
    }
}
