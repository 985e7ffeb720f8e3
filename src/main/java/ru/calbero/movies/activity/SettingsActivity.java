package ru.calbero.movies.activity;

import B0.l_2;

import actions.BackPressedCallback;

import app.listeners.SettingsPreferenceClickListener;
import app.listeners.SwitchPreferenceChangeListener;

import tasks.PostTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.a_2;
import androidx.fragment.app.j0_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import g.b_2;
import g.o_2;

import java.util.Objects;

import q1.s_2;
import q1.v_2;
import q1.w_2;
import q1.x_2;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

import t.c_2;

/**
 * Settings screen that hosts SettingsFragment and passes it an optional position to scroll to.
 */
public class SettingsActivity extends o_2 {
    /**
     * Static, so it is shared by every instance. It is overwritten on each onCreate from the
     * "scroll_to_position" extra, and 0 means no scroll.
     */
    public static int scrollToPosition = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            j0_2 fragmentManager = d();
            a_2 fragmentTransaction = new a_2(fragmentManager);

            fragmentTransaction.e(R.id.settings, new SettingsFragment(), null);

            fragmentTransaction.h();
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        h(toolbar);
        b_2 actionBar = g();
        Objects.requireNonNull(actionBar).n(true);
        b_2 actionBar2 = g();
        Objects.requireNonNull(actionBar2).o();

        BackPressedCallback callback = new BackPressedCallback(this, 3);
        getOnBackPressedDispatcher().a(this, callback);

        Intent intent = getIntent();
        scrollToPosition = intent.getIntExtra("scroll_to_position", 0);
    }

    /**
     * Preference list for the settings. While resumed, it also applies theme changes as soon as
     * they are stored.
     */
    public static class SettingsFragment extends s_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
        public final AppController appController;

        public SettingsFragment() {
            appController = AppController.getInstance();
        }

        /**
         * Inflates settings_fragment, optionally narrows it to the nested screen named by rootKey,
         * then attaches listeners. It must run after super.onCreate has created the preference
         * manager.
         */
        @Override
        public final void g(String rootKey) {
            x_2 preferenceManager = this.c;

            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            Context context = requireContext();
            // The flag is set only for the inflation and is cleared after the editor is applied;
            // keep that order.
            preferenceManager.e = true;
            w_2 inflater = new w_2(context, preferenceManager);

            XmlResourceParser parser = context.getResources().getXml(R.xml.settings_fragment);
            PreferenceGroup rootPreferences;

            try {
                rootPreferences = inflater.c(parser);
            } finally {
                parser.close();
            }

            PreferenceScreen screen = (PreferenceScreen) rootPreferences;
            screen.l(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }

            preferenceManager.e = false;

            PreferenceScreen newScreen = screen;
            if (rootKey != null) {
                Preference preference = screen.z(rootKey);
                // rootKey must name a PreferenceScreen, otherwise an IllegalArgumentException is
                // thrown.
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(c_2.b("Preference object with key ", rootKey,
                            " is not a PreferenceScreen"));
                }

                PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
                newScreen = preferenceScreen;
            }

            x_2 screenManager = this.c;
            PreferenceGroup oldScreen = screenManager.g;
            // The screen is swapped only when it changed, and the old one gets o() before it is
            // replaced.
            if (newScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.o();
                }

                screenManager.g = newScreen;
                this.e = true;
                if (this.f) {
                    Handler handler = this.h;
                    // Message 1 is sent only if none is already queued, so repeated calls do not
                    // pile up.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }

            boolean pro = appController.isPro();

            // 1. Вкладка about
            Preference aboutDevTabPref = f("dv_is_about_tab");
            // A missing preference is only logged and reported in a snackbar, and the remaining
            // ones are still wired.
            if (aboutDevTabPref == null) {
                Log.e("---", "Preference 'dv_is_about_tab' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                aboutDevTabPref.f = new SettingsPreferenceClickListener(this, 0);
            }

            // 2. Сетка плитки
            Preference TypeList = f("dvc_span_list");
            if (TypeList == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // Each item below gets v(false) when not pro, then a click listener whose index
                // selects its action. The indices 0 to 12 are each used once.
                if (!pro) {
                    TypeList.v(false);
                }
                TypeList.f = new SettingsPreferenceClickListener(this, 10);
            }

            // 3. Загрузка
            Preference downloadManagerPref = f("dv_is_download");
            if (downloadManagerPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    downloadManagerPref.v(false);
                }
                downloadManagerPref.f = new SettingsPreferenceClickListener(this, 11);
            }

            // 4. Автозапуск
            Preference autoStartPref = f("dvc_autostart");
            if (autoStartPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    autoStartPref.v(false);
                }
                autoStartPref.f = new SettingsPreferenceClickListener(this, 12);
            }

            // 5. Полный экран
            Preference fullscreenPref = f("dvc_start_fullscreen");
            if (fullscreenPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    fullscreenPref.v(false);
                }
                fullscreenPref.f = new SettingsPreferenceClickListener(this, 1);
            }

            // 6. Запуск последнего
            Preference startLastPref = f("dvc_start_last");
            if (startLastPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    startLastPref.v(false);
                }
                startLastPref.f = new SettingsPreferenceClickListener(this, 2);
            }

            // 7. Автосохранение
            Preference autosavePref = f("dvc_autosave");
            if (autosavePref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    autosavePref.v(false);
                }
                autosavePref.f = new SettingsPreferenceClickListener(this, 3);
            }

            // 8. Двойное нажатие
            Preference SurfaceDoubletapPref = f("dvc_surface_doubletap");
            if (SurfaceDoubletapPref == null) {
                Log.e("---", "Preference 'dvc_span_list' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    SurfaceDoubletapPref.v(false);
                }
                SurfaceDoubletapPref.f = new SettingsPreferenceClickListener(this, 4);
            }

            // 9. ТВ режим
            Preference is_tv = f("is_tv");
            if (is_tv == null) {
                Log.e("---", "Preference 'is_tv' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    is_tv.v(false);
                }
                is_tv.f = new SettingsPreferenceClickListener(this, 5);
            }

            // dvc_dvget и dvc_idm взаимоисключающие
            SwitchPreferenceCompat dvgetPref = (SwitchPreferenceCompat) f("dvc_dvget");
            // Both keys must be switch preferences, or the casts throw.
            SwitchPreferenceCompat idmPref = (SwitchPreferenceCompat) f("dvc_idm");
            if (dvgetPref == null || idmPref == null) {
                Log.e("---", "Preference 'dvc_dvget' or 'dvc_idm' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (!pro) {
                    dvgetPref.v(false);
                }
                if (!pro) {
                    idmPref.v(false);
                }

                // For pro, idmPref gets v(!dvgetPref.O) so it starts opposite to the other switch.
                // Each listener holds the other switch to keep them exclusive on later changes.
                if (pro) {
                    idmPref.v(!dvgetPref.O);
                }

                dvgetPref.f = new SwitchPreferenceChangeListener(this, pro, idmPref, 0);
                idmPref.f = new SwitchPreferenceChangeListener(this, pro, dvgetPref, 1);
            }

            Preference SettHelp = f("sett_help");
            if (SettHelp == null) {
                Log.e("---", "Preference 'sett_help' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                // These four listeners go into field g, not f like the items above.
                SettHelp.g = new SettingsPreferenceClickListener(this, 6);
            }

            Preference SettBuy = f("sett_buy");
            if (SettBuy == null) {
                Log.e("---", "Preference 'sett_buy' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                SettBuy.g = new SettingsPreferenceClickListener(this, 7);
            }

            Preference SettExplain = f("sett_explain");
            if (SettExplain == null) {
                Log.e("---", "Preference 'sett_buy' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                if (pro) {
                    // For pro, x is cleared once and the refresh runnable is removed before being
                    // posted, so at most one copy is queued.
                    if (SettExplain.x) {
                        SettExplain.x = false;
                        v_2 adPref = SettExplain.H;
                        if (adPref != null) {
                            Handler mHandler = adPref.n;
                            l_2 mAdRefreshRunnable = adPref.o;
                            mHandler.removeCallbacks(mAdRefreshRunnable);
                            mHandler.post(mAdRefreshRunnable);
                        }
                    }
                }
                SettExplain.g = new SettingsPreferenceClickListener(this, 8);
            }

            Preference SettAbout = f("sett_about");
            if (SettAbout == null) {
                Log.e("---", "Preference 'sett_about' not found");
                Snackbar.make(requireView(), R.string.error, Snackbar.LENGTH_LONG).show();
            } else {
                SettAbout.g = new SettingsPreferenceClickListener(this, 9);
            }

            // Posting to the main looper delays the scroll until the current work finishes. Only
            // positive positions scroll.
            if (scrollToPosition > 0) {
                new Handler(Looper.getMainLooper()).post(new PostTask(this, 6));
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            // The listener is unregistered here and registered in onResume, so changes are handled
            // only while the fragment is resumed. Keep the two calls paired.
            if (c.g.f() != null) {
                c.g.f().unregisterOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (c.g.f() != null) {
                c.g.f().registerOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The theme value maps as follows: "yes" gives k(2), "system" or a missing value gives
            // k(-1), and any other value gives k(1).
            if ("theme_list".equals(key)) {
                String theme = sharedPreferences.getString(key, "system");
                if ("yes".equals(theme)) {
                    g.v_2.k(2);
                } else if ("system".equals(theme)) {
                    g.v_2.k(-1);
                } else {
                    g.v_2.k(1);
                }
            }
        }
    }
}
