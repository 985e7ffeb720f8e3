/*
 * Main phone screen: onCreate reads feature flags from the shared AppController and either
 * forwards to TVMainActivity and finishes, or builds the tabbed phone UI. On the phone path it
 * starts ads for non-Pro users, binds the layout, fills a ViewPager2 with fragments whose order is
 * mirrored in tabIcons and tabTitles, wires the TabLayout, toolbar and back handling, and queues
 * background work on the shared executor. The options menu switches to TV mode, opens other
 * screens, clears stored data through MainTaskRunnable or recreates the activity. onPause and
 * onDestroy pause the shared ExoPlayer, and onDestroy also releases ad objects and undoes the
 * registrations made in onCreate.
 */
package ru.calbero.movies;

import app.callbacks.DispatchAdapter;

import app.listeners.AdsInitListener;

import actions.BackPressedCallback;
import actions.IntroClickListener;
import actions.BooleanActionRunnable;
import actions.MainTaskRunnable;
import actions.TestReceiver;
import actions.TabTitleListener;
import actions.ThemeChangeListener;

import adapters.TabsPagerAdapter;

import databinding.ActivityMainBinding;

import app.fragments.AboutFragment;
import app.fragments.HistoryFragment;
import app.fragments.MainFragment;
import app.fragments.SearchFragment;
import app.fragments.FavouritesFragment;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.calbero.movies.activity.License;
import ru.calbero.movies.activity.SettingsActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.InterstitialAdManager;

public class MainActivity extends AppCompatActivity {
    public static int mCurPosition;
    /**
     * Filled in onCreate in step with the pager's fragments, so index i here, in tabTitles and in
     * the adapter always describes the same tab.
     */
    public final ArrayList<Integer> tabIcons = new ArrayList<>();
    public final ArrayList<String> tabTitles = new ArrayList<>();
    public static final int defaultTab = 0;
    /**
     * Taken from AppController rather than created here, so it is shared beyond this activity and
     * nothing in this class shuts it down.
     */
    public ExecutorService executor;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public Handler mainHandler;
    public MyDB db;
    /**
     * Stays null when onCreate forwards to TVMainActivity, as do viewPager, db, testReceiver and
     * themeListener.
     */
    public ActivityMainBinding binding;
    public ViewPager2 viewPager;
    public boolean initialized = false;
    public final AppController appController = AppController.getInstance();
    // SharedPreferences holds its listeners weakly, so the activity keeps this one alive.
    public ThemeChangeListener themeListener;
    public TestReceiver testReceiver;

    public MainActivity() {
    }

    /**
     * Reports whether the installed version code differs from the one last stored, and stores the
     * new one when it does, so only the first call after an update returns true.
     */
    public final boolean checkVersionChanged(Context context) {
        try {
            // Получаем версию приложения
            long currentVersionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .getLongVersionCode();

            // Получаем сохраненную версию
            int lastVersionCode = appController.isVersionCode();

            // Если версия изменилась
            if (lastVersionCode != (int) currentVersionCode) {
                // Сохраняем новую версию
                appController.getSharedPreferences().edit()
                        .putInt("last_version_code", (int) currentVersionCode)
                        .apply();
                return true;
            }

            return false;

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and treated as "unchanged", so nothing is stored.
            Log.e("---", "Error checking version code: " + e.getMessage());
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController.updateAndroidId();
        boolean about = appController.isAbout();
        boolean top = appController.isTop();
        boolean tvButton = appController.isTV();
        boolean favTV = appController.isOpenLast();
        boolean saveHistory = appController.isSave();
        boolean isPro = appController.isPro();

        // Убедимся что Pro-функции отключены для бесплатных пользователей
        if (!isPro) {
            // With both forced false, a non-Pro user never reaches TVMainActivity through the
            // saved setting and never runs the favTV-gated task further down; only a detected
            // television UI mode still forwards them.
            tvButton = false;
            favTV = false;
        }

        executor = appController.getExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        // Автоматическое определение TV
        boolean isTV = false;
        // getSystemService may return null, hence the null check before reading the mode type.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            isTV = true;
        }

        // Either the saved TV preference or a television UI mode sends the user to the TV screen,
        // skipping every phone setup step below.
        if (tvButton || isTV) {
            // Для TV используем простой интент
            Intent intent = new Intent(this, TVMainActivity.class);
            // NEW_TASK with CLEAR_TOP starts TVMainActivity fresh rather than on top of existing
            // activities in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Nothing after this point runs on the TV path, which is why onDestroy has to cope
            // with the receiver never having been registered.
            finish();
        } else {
            // Инициализируем рекламу только для бесплатных пользователей
            if (!isPro) {
                // Ads are set up only for non-Pro users, before the layout exists, so loading can
                // start early.
                MobileAds.initialize(this, new AdsInitListener(8));
                InterstitialAdManager.loadInterstitial(this);
            }

            // Привязываем разметку, проверяя наличие всех обязательных вью
            View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
            // Holds the ID of the last view looked up; if a lookup fails and breaks out, it names
            // exactly the view that was missing.
            int missingId;
            // Each break leaves the labelled block before the binding is built, so binding stays
            // null and the check below throws.
            bind:
            {
                missingId = R.id.banner;
                BannerAdView banner = ViewBindings.findChildViewById(view, missingId);
                if (banner == null) break bind;
                missingId = R.id.btn_agree;
                MaterialButton agreeButton = ViewBindings.findChildViewById(view, missingId);
                if (agreeButton == null) break bind;
                missingId = R.id.btn_hide;
                MaterialButton hideButton = ViewBindings.findChildViewById(view, missingId);
                if (hideButton == null) break bind;
                missingId = R.id.coordinator;
                CoordinatorLayout coordinator = ViewBindings.findChildViewById(view, missingId);
                if (coordinator == null) break bind;
                missingId = R.id.intro_layout;
                LinearLayout introLayout = ViewBindings.findChildViewById(view, missingId);
                if (introLayout == null) break bind;
                missingId = R.id.tab_layout;
                TabLayout tabs = ViewBindings.findChildViewById(view, missingId);
                if (tabs == null) break bind;
                missingId = R.id.toolbar;
                Toolbar toolbarView = ViewBindings.findChildViewById(view, missingId);
                if (toolbarView == null) break bind;
                missingId = R.id.view_pager;
                ViewPager2 pager = ViewBindings.findChildViewById(view, missingId);
                if (pager == null) break bind;
                // Reached only when every looked-up view exists; banner and coordinator are
                // checked for presence but not passed to the constructor.
                binding = new ActivityMainBinding((RelativeLayout) view, agreeButton, hideButton, introLayout,
                        tabs, toolbarView, pager);
            }
            // A new instance starts with binding null, including after recreate(), so null here
            // can only mean a break skipped the constructor.
            if (binding == null) {
                String resourceName = view.getResources().getResourceName(missingId);
                // Fails fast with the resource name, for example "…:id/tab_layout", instead of
                // failing later on a null view.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            setContentView(view);

            // Скрываем панель для Pro-версии и после вступления
            LinearLayout bannerLayout = binding.bannerLayout;
            // Hidden for Pro users, and below also once the intro has been completed, so either
            // condition alone is enough.
            if (isPro) {
                bannerLayout.setVisibility(View.GONE);
            }

            if (appController.isIntro()) {
                bannerLayout.setVisibility(View.GONE);
            }

            MaterialButton btnAgree = binding.agreeButton;
            MaterialButton btnHide = binding.hideButton;

            // Both buttons share the same bannerLayout and differ only in kind, 0 for agree and 1
            // for hide.
            btnAgree.setOnClickListener(new IntroClickListener(this, bannerLayout, 0));
            btnHide.setOnClickListener(new IntroClickListener(this, bannerLayout, 1));

            // db is set before any MainTaskRunnable is given the activity.
            db = appController.getDb();
            executor.execute(new MainTaskRunnable(this, 3));

            TabLayout tabLayout = binding.tabLayout;
            viewPager = binding.viewPager;

            // Bound to this activity's fragment manager and lifecycle, so its fragments are tied
            // to this activity instance.
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), getLifecycle());

            // Очистка старых фрагментов
            ArrayList<Fragment> fragments = adapter.fragmentList;
            int size = fragments.size();
            for (int index = 0; index < size; index++) {
                Fragment fragment = fragments.get(index);
                fragments.remove(fragment);
                adapter.notifyItemRemoved(fragments.indexOf(fragment));
            }

            // Получаем все строки
            String mainTitle = getString(R.string.home_xml);
            String topTitle = getString(R.string.top_xml);
            String favoriteTitle = getString(R.string.favorite_xml);
            String searchTitle = getString(R.string.search_xml);
            String historyTitle = getString(R.string.history_xml);
            String aboutTitle = getString(R.string.about_xml);

            // Добавляем вкладку Home (всегда)
            tabIcons.add(R.drawable.antenna_tv_premium);
            tabTitles.add(mainTitle);
            Bundle bundle = new Bundle();
            // Home and TOP are both MainFragment and differ only in the "tab" argument: Home gets
            // home_base, TOP gets its own displayed title.
            bundle.putString("tab", getString(R.string.home_base));
            Fragment mainFragment = new MainFragment();
            mainFragment.setArguments(bundle);
            adapter.addFragment(mainFragment);

            // Добавляем вкладку TOP (если нужно)
            if (top) {
                tabIcons.add(R.drawable.baseline_grade_24);
                tabTitles.add(topTitle);
                Bundle bundle2 = new Bundle();
                bundle2.putString("tab", topTitle);
                Fragment topFragment = new MainFragment();
                topFragment.setArguments(bundle2);
                adapter.addFragment(topFragment);
            }

            // Добавляем Favorites
            tabIcons.add(R.drawable.baseline_favorite_border_24);
            tabTitles.add(favoriteTitle);
            adapter.addFragment(new FavouritesFragment());

            // Добавляем Search
            tabIcons.add(R.drawable.baseline_search_24);
            tabTitles.add(searchTitle);
            adapter.addFragment(new SearchFragment());

            // Добавляем History (если включено сохранение)
            if (saveHistory) {
                tabIcons.add(R.drawable.baseline_swap_vert_24);
                tabTitles.add(historyTitle);
                adapter.addFragment(new HistoryFragment());
            }

            // Добавляем About (если нужно)
            if (about) {
                tabIcons.add(R.drawable.baseline_account_circle_24);
                tabTitles.add(aboutTitle);
                adapter.addFragment(new AboutFragment());
            }

            // Настройка TabLayout
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            // The adapter must be set before TabLayoutMediator.attach(), which throws if the
            // ViewPager2 has no adapter.
            viewPager.setAdapter(adapter);
            // false jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(defaultTab, false);
            // Keeps up to two pages on each side of the current one alive, so nearby tabs keep
            // their fragment state when switched.
            viewPager.setOffscreenPageLimit(2);

            // Swiping is disabled, so pages change only through tab taps or setCurrentItem.
            viewPager.setUserInputEnabled(false);

            Toolbar toolbar = binding.toolbar;
            setSupportActionBar(toolbar);
            // The toolbar starts with the Home title to match defaultTab 0. TabTitleListener keeps
            // it in step afterwards.
            // It goes through the activity title, which the action bar shows again after onCreate.
            setTitle(tabTitles.get(0));
            // The first colour is for unselected tabs and the second for the selected one.
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorAccent));
            new TabLayoutMediator(tabLayout, viewPager, new DispatchAdapter(this, 3))
                    .attach();

            tabLayout.addOnTabSelectedListener(new TabTitleListener(this, toolbar));

            // Registered with this activity as lifecycle owner, so the dispatcher drops it
            // automatically when the activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 0));

            // Needs both the Pro-only favTV flag and history saving; for non-Pro users favTV was
            // forced false above.
            if (favTV && saveHistory) {
                executor.execute(new MainTaskRunnable(this, 4));
            }

            executor.execute(new MainTaskRunnable(this, 5));

            View mainLayout = binding.rootLayout;
            // post() defers the runnable until the root view is attached, running it on the UI
            // thread after onCreate returns.
            mainLayout.post(new BooleanActionRunnable(isPro, 0, this));

            // Регистрируем приемник широковещательных сообщений (Android 13+)
            testReceiver = new TestReceiver();
            // Registered only on API 33 and up, with RECEIVER_NOT_EXPORTED so that other apps'
            // broadcasts are not delivered; onDestroy repeats the same version check when
            // unregistering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(testReceiver, new IntentFilter("ru.calbero.movies_broadcast"), Context.RECEIVER_NOT_EXPORTED);
            }

            SharedPreferences prefs = appController.getSharedPreferences();
            themeListener = new ThemeChangeListener(this);
            prefs.registerOnSharedPreferenceChangeListener(themeListener);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // Pro users don't see the license item.
        if (appController.isPro())
            menu.findItem(R.id.license).setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // TV mode is Pro-only; for Pro users it saves both TV flags before switching, and others
        // just get a toast.
        if (id == R.id.tv_mode) {
            if (appController.isPro()) {
                appController.putTV(true);
                appController.putRealTV(true);
                Intent intent = new Intent(this, TVMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.pro_function, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            return true;
        } else if (id == R.id.reset_settings) {
            viewPager.setCurrentItem(0);
            // recreate() builds a new instance, so onCreate rereads every flag and rebuilds the
            // tab list from scratch.
            recreate();
            return true;
        } else if (id == R.id.clear_favorite) {
            // Database clearing runs on the executor, off the main thread.
            // Kind 2 clears the favourites and kind 0 the history.
            executor.execute(new MainTaskRunnable(this, 2));
            return true;
        } else if (id == R.id.clear_history) {
            executor.execute(new MainTaskRunnable(this, 0));
            return true;
        } else if (id == R.id.more_apps) {
            String play = "https://play.google.com/store/apps/dev?id=0000000000000000000";
            // Opened through ACTION_VIEW, so whichever installed app handles the URI shows it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(play));
            startActivity(i);
            return true;
        } else if (id == R.id.more_movies) {
            String play = "https://play.google.com/store/apps/details?id=ru.calbero.movies";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(play));
            startActivity(i);
            return true;
        } else if (id == R.id.menu_email) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI limits the choice to email apps, with the address
            // and subject prefilled.
            intent.setData(Uri.fromParts("mailto", getString(R.string.email), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject) + " Feedback");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else if (id == R.id.license) {
            Intent i = new Intent(this, License.class);
            startActivity(i);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onDestroy() {
        // The player lives in AppController and outlives this activity, so it is paused here, not
        // released.
        ExoPlayer exoPlayer = appController.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        // The banner is held statically in AdHelper, so it is destroyed here, and any error from
        // that is swallowed so the rest of the teardown still runs.
        BannerAdView bannerAd = AdHelper.bannerAd;
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Throwable ignored) {
                // Ошибки при уничтожении баннера игнорируются
            }
        }
        // Called on every teardown, including the TV path where no interstitial was loaded here.
        InterstitialAdManager.destroyInterstitial();
        // Both are registered only on the phone path of onCreate.
        if (testReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            unregisterReceiver(testReceiver);
        }
        // Must mirror the registration in onCreate, since the shared preferences object outlives
        // this activity.
        appController.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(themeListener);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Playback stops whenever the activity leaves the foreground, not only when it is
        // destroyed.
        ExoPlayer exoPlayer = appController.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        super.onPause();
    }
}
