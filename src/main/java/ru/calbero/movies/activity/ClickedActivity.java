/*
 * Shows one catalog item picked elsewhere: it reads the item's fields from the launching Intent,
 * fills a detail screen, starts playback through the shared AppController and, when an item id is
 * present, fetches a description over the network. Settings flags and the font size from
 * AppController decide which rows are hidden and how large the text is. Playback position is saved
 * when the screen goes to the background and restored on resume, and onDestroy releases the player
 * and ads. Downloads go to an external download manager when settings select one, else to the
 * system DownloadManager, writing to the same Movies path findLocalVideo checks.
 */
package ru.calbero.movies.activity;

import actions.BackPressedCallback;

import app.callbacks.DispatchAdapter;
import app.callbacks.ResultCallback;

import app.listeners.ActionClickListener;
import app.listeners.AnimatorCallback;
import app.listeners.AuthClickListener;
import app.listeners.DeferredAction;
import app.listeners.PlaybackTask;

import app.network.StringResponseListener;

import player.AdEventListenerAdapter;

import views.ViewRefs;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBindings;

import com.yandex.mobile.ads.banner.BannerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.ApiStringRequest;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.DescriptionConsumer;
import ru.calbero.movies.util.DescriptionParamsSupplier;
import ru.calbero.movies.util.DownloadBroadcastReceiver;
import ru.calbero.movies.util.ErrorLogConsumer;
import ru.calbero.movies.util.InterstitialAdManager;

public class ClickedActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    /**
     * Decelerate eases the grow-in and fade animators and accelerate the shrink-out of the
     * preview; every animator built in onCreate shares these two instances.
     */
    public final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public View contentView;
    public ImageView previewImage, actionButton;

    /**
     * Built in onCreate and cancelled in onDestroy so no animator keeps running against views of a
     * destroyed activity.
     */
    public AnimatorSet animatorSet;

    public MyDB db;
    /**
     * Position in milliseconds read from the player by savePlaybackPosition; 0 doubles as nothing
     * saved, so onResume skips seeking while it is 0.
     */
    public long playbackPosition = 0;

    public String itemId, link, preview, title, views, name, category, date;

    public PlayerView playerView;

    // Fields to store pending download data
    public String pendingUrl, pendingTitle;

    // Поле для хранения числа просмотров
    public TextView viewsText;
    public int state;
    public boolean finished = false;
    public ArrayList items;

    /**
     * Process-wide instance holding the player, request queue, executor, database and the settings
     * flags read in onCreate and startDownload.
     */
    public final AppController appController = AppController.getInstance();


    /**
     * Bound to the main looper so posted work runs on the UI thread; onDestroy removes everything
     * still queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; the answer to the notification permission request made in
     * startDownload is delivered to the DispatchAdapter built here.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new DispatchAdapter(this, 4));

    // Находит обязательную вьюшку в разметке или бросает исключение с именем ресурса
    private static <T extends View> T requireView(View root, int id) {
        // A null result means the layout lacks the id; the message then carries the full resource
        // name in package:type/entry form as built by getResourceName.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; setContentView below attaches it as the whole screen.
        ConstraintLayout root = (ConstraintLayout) getLayoutInflater().inflate(R.layout.activity_clicked, null, false);
        PlayerView player = requireView(root, R.id.playerView);
        TextView titleView = requireView(root, R.id.titleView);
        // The result is discarded here and for the other bare requireView calls: they only assert
        // that the layout still contains these ids, so a changed layout fails at once in onCreate
        // rather than at a later lookup.
        requireView(root, R.id.appBar);
        View bannerContainer = requireView(root, R.id.bannerContainer);
        TextView nameView = requireView(root, R.id.nameView);
        TextView categoryView = requireView(root, R.id.categoryView);
        View content = requireView(root, R.id.content);
        TextView dateView = requireView(root, R.id.dateView);
        ImageView previewImageView = requireView(root, R.id.previewImage);
        ImageView playButton = requireView(root, R.id.playButton);
        ImageView downloadButton = requireView(root, R.id.downloadButton);
        ImageView actionImageView = requireView(root, R.id.actionButton);
        ImageView shareButton = requireView(root, R.id.shareButton);
        ImageView abuse = requireView(root, R.id.abuse);
        LinearLayout themeLayout = requireView(root, R.id.themeLayout);
        LinearLayout downloadLayout = requireView(root, R.id.downloadLayout);
        LinearLayout shareLayout = requireView(root, R.id.shareLayout);
        LinearLayout favLayout = requireView(root, R.id.favLayout);
        LinearLayout commentsLayout = requireView(root, R.id.commentsLayout);
        requireView(root, R.id.buttonsLayout);
        requireView(root, R.id.infoLayout);
        requireView(root, R.id.playerContainer);
        requireView(root, R.id.scrollView);
        Spinner spinner = requireView(root, R.id.spinner);
        TextView descriptionView = requireView(root, R.id.descriptionView);
        TextClock clock = requireView(root, R.id.clock);
        requireView(root, R.id.clockTitle);
        Toolbar toolbar = requireView(root, R.id.toolbar);
        TextView viewsView = requireView(root, R.id.viewsView);

        // Only root, bannerContainer and content are filled in, and this object then goes to
        // DeferredAction below.
        ViewRefs binding = new ViewRefs();
        binding.root = root;
        binding.bannerContainer = bannerContainer;
        binding.content = content;
        setContentView(root);
        db = appController.getDb();

        // Each flag hides a row below when false; isPro also skips the interstitial and is passed
        // to DeferredAction and the play button listener.
        boolean isFav = appController.isFav();
        boolean isShare = appController.isShare();
        boolean isComments = appController.isComments();
        boolean isDownload = appController.isDownload();
        boolean isInfo = appController.isInfo();
        boolean isAbuse = appController.isAbuse();
        boolean isClock = appController.isClock();
        boolean isPro = appController.isPro();
        appController.isTV();

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV, so the ad and description steps then take
        // the non-TV path.
        boolean isTVDevice = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;

        // Показываем междустраничный рекламный блок
        if (!isPro && !isTVDevice) {
            // The interstitial is a static field; when none is loaded yet nothing is shown on this
            // visit, and loadInterstitial is started so a later opening may have one.
            if (InterstitialAdManager.interstitialAd != null) {
                InterstitialAdManager.interstitialAd.setAdEventListener(new AdEventListenerAdapter(11));
                InterstitialAdManager.interstitialAd.show(this);
            } else {
                Log.w("---", "Interstitial ad not loaded, skipping show");
                InterstitialAdManager.loadInterstitial(this); // Попробовать загрузить снова
            }
        }

        // Posted to root's queue, so it runs on the UI thread only after onCreate has returned and
        // the content view is set.
        root.post(new DeferredAction(this, isPro, binding, 0));

        // Получаем данные из интента
        itemId = getIntent().getStringExtra("WALLPAPER_INFO");
        link = getIntent().getStringExtra("LINK");
        preview = getIntent().getStringExtra("WALLPAPER_PREVIEW");
        title = getIntent().getStringExtra("WALLPAPER_TITLE");
        date = getIntent().getStringExtra("WALLPAPER_DATE");
        views = getIntent().getStringExtra("WALLPAPER_VIEWS");
        name = getIntent().getStringExtra("WALLPAPER_NAME");
        category = getIntent().getStringExtra("WALLPAPER_CATEGORY");
        // A missing name is treated as missing metadata: views becomes "1", category the fallback
        // string, date empty and name "---", while itemId, link, preview and title keep whatever
        // the Intent held, possibly null.
        if (name == null) {
            views = "1";
            category = getString(R.string.app_category); // fallback
            date = "";
            name = "---";
        }
        String fontSize = appController.isFontSize();
        // Sizes are in sp. For "large" the description gets 20, the clock 19 and the four info
        // labels 17; any other string leaves the sizes from the layout unchanged.
        switch (fontSize) {
            case "largest" -> {
                descriptionView.setTextSize(24.0f);
                clock.setTextSize(23.0f);
                nameView.setTextSize(21.0f);
                titleView.setTextSize(21.0f);
                dateView.setTextSize(21.0f);
                categoryView.setTextSize(21.0f);
            }
            case "large" -> {
                descriptionView.setTextSize(20.0f);
                clock.setTextSize(19.0f);
                nameView.setTextSize(17.0f);
                titleView.setTextSize(17.0f);
                dateView.setTextSize(17.0f);
                categoryView.setTextSize(17.0f);
            }
            case "normal" -> {
                descriptionView.setTextSize(18.0f);
                clock.setTextSize(17.0f);
                nameView.setTextSize(15.0f);
                titleView.setTextSize(15.0f);
                dateView.setTextSize(15.0f);
                categoryView.setTextSize(15.0f);
            }
            case "small" -> {
                descriptionView.setTextSize(16.0f);
                clock.setTextSize(15.0f);
                nameView.setTextSize(14.0f);
                titleView.setTextSize(14.0f);
                dateView.setTextSize(14.0f);
                categoryView.setTextSize(14.0f);
            }
            case "smallest" -> {
                descriptionView.setTextSize(14.0f);
                clock.setTextSize(13.0f);
                nameView.setTextSize(12.0f);
                titleView.setTextSize(12.0f);
                dateView.setTextSize(12.0f);
                categoryView.setTextSize(12.0f);
            }
        }
        //  Инициализируем плеер
        playerView = player;

        // Инициализируем и устанавливаем данные на вьюшки
        viewsText = viewsView;
        actionButton = actionImageView;
        previewImage = previewImageView;

        contentView = content;

        if (!isClock) clock.setVisibility(View.GONE);

        nameView.setText(name);
        dateView.setText(date);
        categoryView.setText(category);
        viewsText.setText(views);

        // Устанавливаем тулбар
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here instead of at a later null
        // dereference; the title shown is the Intent title, which may be null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);

        // В дневной теме задаём фон панели
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            // Only explicit day mode matches the check above; night mode and
            // UI_MODE_NIGHT_UNDEFINED both keep the default background.
            themeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.circle));
            themeLayout.setAlpha(0.6f);
        }

        // GONE also removes the space of each hidden row; isInfo hides only the name label,
        // leaving date and category visible.
        if (!isFav) favLayout.setVisibility(View.GONE);
        if (!isShare) shareLayout.setVisibility(View.GONE);
        if (!isComments) commentsLayout.setVisibility(View.GONE);
        if (!isDownload) downloadLayout.setVisibility(View.GONE);
        if (!isInfo) nameView.setVisibility(View.GONE);
        if (!isAbuse) abuse.setVisibility(View.GONE);

        // Runs on AppController's executor, off the UI thread; the same task class is queued with
        // other codes in savePlaybackPosition and playVideo.
        appController.getExecutor().execute(new PlaybackTask(this, 8));

        // Анимация контента и превью
        animatorSet = new AnimatorSet();

        // Timeline of the content view: it grows from 10% to full size over 0–200 ms while its
        // alpha fades from 1 to 0 over 150–350 ms.
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentView, "scaleY", 0.1f, 1f)
                .setDuration(200);
        scaleYAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentView, "scaleX", 0.1f, 1f)
                .setDuration(200);
        scaleXAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator scaleOutAnim = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f)
                .setDuration(200);
        scaleOutAnim.setStartDelay(150);
        scaleOutAnim.setInterpolator(decelerateInterpolator);

        // The preview grows from 10% to full size over 0–300 ms.
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(previewImage, "scaleY", 0.1f, 1f)
                .setDuration(300);
        scaleYAnimator1.setInterpolator(decelerateInterpolator);

        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(previewImage, "scaleX", 0.1f, 1f)
                .setDuration(300);
        scaleXAnimator1.setInterpolator(decelerateInterpolator);

        // These two shrink the preview from full size to zero; the after() call below places them
        // at 300–600 ms, so the whole set lasts 600 ms.
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(previewImage, "scaleY", 1f, 0f)
                .setDuration(300);
        scaleYAnimator2.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(previewImage, "scaleX", 1f, 0f)
                .setDuration(300);
        scaleXAnimator2.setInterpolator(accelerateInterpolator);

        animatorSet.playTogether(scaleYAnim, scaleXAnim, scaleOutAnim, scaleYAnimator1, scaleXAnimator1);
        // Both shrink animators are chained to the end of the Y grow; the X grow ends at the same
        // moment because both last 300 ms.
        animatorSet.play(scaleYAnimator2).with(scaleXAnimator2).after(scaleYAnimator1);

        // AnimatorCallback receives this activity and gets the set's listener events.
        animatorSet.addListener(new AnimatorCallback(this, 0));

        // Скрываем спиннер, если нет данных для описания или это ТВ
        if (itemId == null || itemId.isEmpty() || isTVDevice) {
            // With no item id there is nothing to look up, and on a TV the request is skipped as
            // well, so the spinner is hidden rather than left showing a load that never starts.
            spinner.setVisibility(View.GONE);
        } else {
            // Asynchronous: the spinner and play button are passed on so the response path can
            // update them later.
            updateDescription(itemId, spinner, descriptionView, playButton);
        }

        Log.e("---", String.valueOf(link));
        // playVideo checks link itself, so a null or blank link only shows a toast here.
        playVideo(link);
        // Обработчик для кнопки Play
        playButton.setOnClickListener(new AuthClickListener(this, isPro));

        // Обработчик для кнопки Share
        shareButton.setOnClickListener(new ActionClickListener(this, 2));

        // Обработчик для кнопки Download
        downloadButton.setOnClickListener(new ActionClickListener(this, 3));

        // Обработчик для кнопки Action
        actionButton.setOnClickListener(new ActionClickListener(this, 4));

        // Обработчик для кнопки Abuse
        abuse.setOnClickListener(new ActionClickListener(this, 5));

        // Обработчик нажатия кнопки назад
        BackPressedCallback callback = new BackPressedCallback(this, 1);
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Called once per opening, after the screen is set up.
        appController.notifyHistoryUpdated();
    }


    // Функция обновления описания из апи фильмов
    private void updateDescription(String infoLink, Spinner spinner, TextView descriptionView, ImageView playButton) {

        // The response listener is built from DescriptionConsumer, which holds descriptionView and
        // a ResultCallback carrying the spinner and play button; ErrorLogConsumer is shared by the
        // response listener and the DispatchAdapter error path.
        DescriptionConsumer consumer = new DescriptionConsumer(descriptionView, new ResultCallback(this, spinner, playButton, 1));
        ErrorLogConsumer errorConsumer = new ErrorLogConsumer();
        ApiStringRequest stringRequest = new ApiStringRequest(
                "https://api.catalog.example/api_082026.php?op=5&v=49",
                new StringResponseListener(consumer, errorConsumer),
                new DispatchAdapter(errorConsumer, 29),
                new DescriptionParamsSupplier(infoLink)
        );
        // Returns at once; infoLink, which onCreate passes as the item id, travels in
        // DescriptionParamsSupplier.
        appController.addToRequestQueue(stringRequest);

    }

    // Функция сохранения позиции воспроизведения
    public final void savePlaybackPosition() {
        // With no player yet, or after onDestroy has released it, nothing is saved and
        // playbackPosition keeps its last value.
        if (appController.exoPlayer != null) {
            // Pausing first means the stored position is where playback actually stopped, and
            // onResume restarts it from there.
            appController.exoPlayer.pause();
            playbackPosition = appController.exoPlayer.getCurrentPosition();
            // Persisting runs on the executor only when the save setting is on; otherwise the
            // position lives only in this field for onResume.
            if (appController.isSave())
                appController.getExecutor().execute(new PlaybackTask(this, 0));
        }
    }

    /**
     * Looks for "<title>.mp4" in the public Movies directory, the same path enqueueDownload writes
     * to. For example, title "Film" gives Movies/Film.mp4, and "a/b" gives Movies/a_b.mp4. Any
     * exception (a null title too) or an unreadable file yields null.
     */
    public static Uri findLocalVideo(String title) {
        try {
            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File file = new File(moviesDir, title.replace('/', '_') + ".mp4");
            if (file.exists() && file.isFile() && file.canRead()) {
                return Uri.fromFile(file);
            }
            return null;
        } catch (Exception e) {
            Log.e("---", "Error checking local file: ", e);
            return null;
        }
    }

    /**
     * False both for a package that is not installed and for one installed but disabled; only an
     * enabled package is ever targeted by startDownload.
     */
    public static boolean isPackageEnabled(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void startDownload(String title, String url) {
        // Routes in order: an existing local copy stops everything, then the downloader chosen by
        // isDvget, then the one chosen by isIdm, and only with both flags off the system
        // DownloadManager.
        boolean isDVGet = appController.isDvget(); // Получаем флаг необходимости использовать DVGet
        boolean isIdmDownload = appController.isIdm(); // Получаем флаг необходимости использовать IDM+

        // Проверка локального файла
        Uri localFileUri = findLocalVideo(title);
        // The match is by title only, so a different URL under the same title is still reported as
        // already downloaded.
        if (localFileUri != null) {
            // Локальный файл существует, сообщаем об этом
            Toast.makeText(this, R.string.toast_file_exists, Toast.LENGTH_LONG).show();
            Log.d("---", "File already exists: " + localFileUri.toString());
            return;
        }

        // Если для скачивания используется DVGet
        if (isDVGet) {
            PackageManager pm = getPackageManager(); // Получаем PackageManager для проверки установленных приложений
            Intent intent = new Intent(Intent.ACTION_MAIN); // Создаем Intent для запуска DVGet

            // When both packages are enabled the first one checked is used; the URL travels as
            // EXTRA_TEXT.
            boolean hasAdm = isPackageEnabled(pm, "com.dv.adm");
            boolean hasGet = isPackageEnabled(pm, "com.dv.get");

            if (hasAdm) {
                intent.setClassName("com.dv.adm", "com.dv.adm.AEditor");
            } else if (hasGet) {
                intent.setClassName("com.dv.get", "com.dv.get.AEditor");
            }

            intent.putExtra(Intent.EXTRA_TEXT, url);

            // With neither package enabled the intent has no component, so the store page is
            // offered instead and the method returns without trying any other route.
            if (!hasAdm && !hasGet) {
                // Переход к ADM в Google Play
                Toast.makeText(this, R.string.toast_dvget_not_installed, Toast.LENGTH_LONG).show(); // Уведомляем пользователя об отсутствии DVGet
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dv.adm"));
                // A null from resolveActivity means no app can open the store link, so a toast
                // replaces the launch.
                if (marketIntent.resolveActivity(getPackageManager()) != null) startActivity(marketIntent);
                else
                    Toast.makeText(this, R.string.toast_browser_not_found, Toast.LENGTH_LONG).show(); // Если нет браузера, уведомляем
                return;
            }

            // A launch failure only logs and falls through to the isIdm check below.
            try {
                startActivity(intent); // Пытаемся запустить DVGet
                return;
            } catch (Exception e) {
                // Логируем ошибку запуска DVGet
                Log.e("---", "Error starting DVGet: ", e);
            }
        }

        // Also reached when DVGet was chosen but failed to launch. If no IDM package is enabled,
        // the store page opens, because the system download below needs both flags off.
        if (isIdmDownload) {
            PackageManager pm = getPackageManager(); // Получаем PackageManager для проверки установленных приложений
            Intent intent = new Intent(Intent.ACTION_MAIN); // Создаем Intent для запуска IDM+

            // All three packages share one activity class name and differ only in package, so each
            // is checked before choosing.
            boolean hasIdmLite = isPackageEnabled(pm, "idm.internet.download.manager.adm.lite");
            boolean hasIdmPlus = isPackageEnabled(pm, "idm.internet.download.manager.plus");
            boolean hasIdmFull = isPackageEnabled(pm, "idm.internet.download.manager");

            // Preference order is lite, then plus, then full. The store page is opened when
            // launching throws or no package is present.
            if (hasIdmLite) {
                // Устанавливаем пакет для запуска IDM+
                intent.setClassName("idm.internet.download.manager.adm.lite", "idm.internet.download.manager.Downloader");
            } else if (hasIdmPlus) {
                // Устанавливаем пакет для запуска IDM+
                intent.setClassName("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader");
            } else if (hasIdmFull) {
                // Устанавливаем пакет для запуска IDM+
                intent.setClassName("idm.internet.download.manager", "idm.internet.download.manager.Downloader");
            }

            // Передаем ссылку на скачивание через Intent и устанавливаем данные для загрузки
            intent.putExtra("secure_uri", url);
            // The URL is passed both as the secure_uri extra and as the intent data.
            intent.setData(Uri.parse(url));

            // Проверяем, установлен ли IDM
            if (hasIdmLite || hasIdmPlus || hasIdmFull) {

                try {
                    startActivity(intent); // Пытаемся запустить IDM+
                    return; // Выходим из метода после запуска IDM
                } catch (Exception e) {
                    // Логируем ошибку запуска IDM
                    Log.e("---", "Error starting IDM: ", e);
                }
            }
            // A failed start and a missing package both end here.
            Toast.makeText(this, R.string.toast_idm_not_installed, Toast.LENGTH_LONG).show(); // Уведомляем пользователя об отсутствии IDM
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=idm.internet.download.manager")); // Переходим в Google Play для установки IDM
            if (marketIntent.resolveActivity(getPackageManager()) != null)
                startActivity(marketIntent); // Открываем Google Play
            else
                Toast.makeText(this, R.string.toast_browser_not_found, Toast.LENGTH_LONG).show(); // Если нет браузера, уведомляем
            return;
        }

        // Если не выбраны ни DVGet, ни IDM, используем стандартную загрузку
        if (!isDVGet && !isIdmDownload) {
            // POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU); below that it is
            // never requested and the download starts at once.
            boolean needNotifPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            // Сохраняем данные для возможной загрузки после предоставления разрешений
            pendingUrl = url;
            pendingTitle = title;

            // Example: on API 34 without the grant, the dialog opens and this method returns with
            // pendingUrl and pendingTitle still set, and the launcher's DispatchAdapter gets the
            // answer; when already granted, or on API 32, enqueueDownload runs now with true.
            if (needNotifPermission &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {

                Log.d("---", "Requesting POST_NOTIFICATIONS");
                permissionLauncher.launch(new String[]{ Manifest.permission.POST_NOTIFICATIONS });
            } else {
                Log.d("---", "All permissions granted");
                enqueueDownload(url, title, /* hasNotifPermission= */ true);
            }
        }



    }

    public final void playVideo(String url) {
        // Blank means empty after trim, so "   " is rejected like null.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(this, R.string.toast_invalid_url, Toast.LENGTH_LONG).show();
            return;
        }

        // The local check uses the title field, not url: for title "Film", an existing readable
        // Movies/Film.mp4 is played as a file Uri instead of streaming.
        Uri localFileUri = findLocalVideo(title);
        if (localFileUri != null) {
            Toast.makeText(this, getString(R.string.toast_playing_local), Toast.LENGTH_LONG).show();
            try {
                appController.playVideo(localFileUri.toString(), this, this, playerView);
            } catch (Exception e) {
                Log.e("---", "Error playing local video: ", e);
                Toast.makeText(this, R.string.toast_error_playing, Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d("---", "Playing online");
            try {
                appController.playVideo(url, this, this, playerView);
            } catch (Exception e) {
                Log.e("---", "Error playing online video: ", e);
                Toast.makeText(this, R.string.toast_error_playing, Toast.LENGTH_LONG).show();
            }
        }

        // Runs after either branch, including when the play attempt threw and only the error toast
        // was shown.
        if (appController.isSave())
            appController.getExecutor().execute(new PlaybackTask(this, 1));

    }

    /**
     * hasNotifPermission only decides whether progress monitoring starts; the download itself is
     * enqueued either way.
     */
    public final void enqueueDownload(String fileUrl, String fileName, boolean hasNotifPermission) {
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                Toast.makeText(this, R.string.toast_download_failed, Toast.LENGTH_LONG).show();
                Log.e("---", "DownloadManager is null");
                return;
            }

            // DownloadManager.Request rejects a URI that is not http or https with
            // IllegalArgumentException, which the catch below turns into the failure toast.
            Uri uri = Uri.parse(fileUrl);

            // The destination name replaces '/' with '_' and adds ".mp4", the same rule as
            // findLocalVideo, so a finished download is found there and played locally next time.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setTitle(fileName)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName.replace('/', '_') + ".mp4")
                    .setMimeType("video/mp4");

            // Shown before enqueue, so if enqueue throws the failure toast follows this one.
            Toast.makeText(this, R.string.toast_download_started, Toast.LENGTH_LONG).show();
            long id = dm.enqueue(request);
            Log.d("---", "Download started: ID=" + id + ", URL=" + fileUrl);

            // Прогресс — только при наличии POST_NOTIFICATIONS
            if (hasNotifPermission) {
                // Progress tracking is keyed by the id that enqueue returned.
                DownloadBroadcastReceiver.startProgressMonitoring(this, id);
                Log.d("---", "Started progress monitoring for ID=" + id);
            } else {
                Log.w("---", "Skipping notification due to missing POST_NOTIFICATIONS");
            }

        } catch (Exception e) {
            Log.e("---", "Error downloading: ", e);
            Toast.makeText(this, R.string.toast_download_failed, Toast.LENGTH_LONG).show();
        } finally {
            // Runs after success, failure and the early null-DownloadManager return alike, so
            // pending data never outlives one attempt.
            pendingUrl = null;
            pendingTitle = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Also called from onUserLeaveHint and onDestroy; a repeated call just pauses again and
        // overwrites the field with the current position.
        savePlaybackPosition();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Besides seeking, setPlayWhenReady(true) restarts playback that savePlaybackPosition
        // paused.
        if (playbackPosition != 0) {
            if (appController.exoPlayer != null) {
                appController.exoPlayer.setPlayWhenReady(true);
                appController.exoPlayer.seekTo(playbackPosition);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only LANDSCAPE and PORTRAIT are acted on, so ORIENTATION_UNDEFINED changes nothing; the
        // framework calls this only for changes the activity handles itself instead of being
        // recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Режим ландшафта
            appController.setFullscreen(this, playerView);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Режим портрета
            appController.unsetFullscreen(this, playerView);
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through Home triggers this hint before onPause, so the position is saved twice
        // in a row, the second time with the same value.
        savePlaybackPosition();
    }

    @Override
    public final void onDestroy() {
        // Both ad objects are static fields; any Throwable from destroy is swallowed so the rest
        // of teardown still runs.
        BannerAdView bannerAdView = AdHelper.bannerAd;
        if (bannerAdView != null) {
            try {
                bannerAdView.destroy();
            } catch (Throwable ignored) {
            }
        }
        InterstitialAdManager.destroyInterstitial();
        // Must come before release because it reads the position from the player; after release
        // the field is nulled so every exoPlayer null check skips it.
        savePlaybackPosition();
        if (appController.exoPlayer != null) {
            appController.exoPlayer.release();
            appController.exoPlayer = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // A null token removes every pending callback and message on this handler, not just one
        // kind.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Обработка нажатия на элементы меню
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home; finish() closes the
            // screen directly without going through the back-press callback.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
