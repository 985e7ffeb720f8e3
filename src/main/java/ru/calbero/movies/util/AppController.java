/*
 * Application singleton that holds the app's shared services: a lazily built Volley request queue,
 * a single-thread executor, the MyDB database, typed getters and setters over one
 * SharedPreferences file, RSA helpers bound to an embedded public key, and ExoPlayer setup for a
 * PlayerView. onCreate publishes the instance for getInstance, creates the executor, applies the
 * night mode from the theme preference and opens the database, which queues an old-history cleanup
 * on that executor. playVideo stores the player, buttons and fullscreen/mute flags in fields that
 * its click handlers, toggleMute and the package-level static accessors read later.
 * getSignatureHash hashes the first signing certificate and returns that hash encrypted with the
 * embedded key.
 */
package ru.calbero.movies.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.MediaItem;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;

public class AppController extends Application {

    /**
     * Key algorithm for KeyFactory when parsing the embedded key; the cipher transformation
     * strings name RSA on their own.
     */
    private static final String ALGORITHM = "RSA";
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate; the static reference to an Application is tolerated by lint because it
     * lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppController sInstance;
    /**
     * Built on the first getRequestQueueV call and stopped and cleared in onTerminate; while it is
     * null, cancelPendingRequests does nothing.
     */
    private RequestQueue mRequestQueue;
    private SharedPreferences sharedPrefs;
    /**
     * One worker thread, so submitted tasks run one at a time in submission order; getExecutor
     * replaces it once it has been shut down.
     */
    private ExecutorService executor;
    /**
     * Null after a failed initialisation or after closeDatabase; getDb tries to rebuild it in that
     * case.
     */
    private MyDB database;
    private DefaultTrackSelector trackSelector;
    long currentPosition;
    boolean fullscreen = false;
    /**
     * When true, the next toggleMute silences the player; when false, it restores the saved
     * volume.
     */
    boolean mute = true;
    /**
     * Daemon timer, so its single thread never keeps the process alive; every hide task shares
     * that thread and runs in schedule order.
     */
    final Timer hideTimer = new Timer(true);
    /**
     * Header map handed to the HTTP data source that playVideo builds, so every media request
     * carries these headers.
     */
    Map<String, String> defaultRequestProperties = new HashMap<>();
    String userAgent = "";
    public ExoPlayer exoPlayer;
    private ImageView fullscreenButton, muteButton;
    /**
     * favoritesUpdated is set with setValue, so it must be changed on the main thread;
     * historyUpdated uses postValue, so any thread may signal it.
     */
    private final MutableLiveData<Boolean> favoritesUpdated = new MutableLiveData<>();
    private final MutableLiveData<Boolean> historyUpdated = new MutableLiveData<>();


    /**
     * The open check itself calls getWritableDatabase, and anything it throws is only logged; the
     * finally block clears the field in every case, so a later getDb builds a fresh instance.
     */
    private void closeDatabase() {
        if (database != null) {
            try {
                if (database.getWritableDatabase().isOpen()) {
                    database.close();
                    Log.d(TAG, "Database closed successfully");
                } else {
                    Log.d(TAG, "Database already closed");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error closing database: " + e.getMessage(), e);
            } finally {
                database = null;
            }
        }
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized AppController getInstance() {
        return sInstance;
    }

    /**
     * The key is parsed again on every encrypt or decrypt call; it is not cached.
     */
    private static PublicKey getPublicKeyFromX509() throws Exception {
        byte[] b1 = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuUnsLGyhxuMcxLhBTJ3s7idIP\r/qzknb+znz2vV8VT1vZLOwnAaKui4Yp1hB38VsGphET2MfLA1SeM0mf1gna33EsA\rNAZ" +
                "5kKJRvvFvBecmoFyE/aJd1AV2vvDr79uJVKlLF5GVlNIhq67L9K/aXuIQpd++\rXYeBSx2dNw/w0bH34QIDAQAB", Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(b1);
        KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
        return kf.generatePublic(spec);
    }

    /**
     * Splits milliseconds into zero-padded fields; for example 3723500 gives hours 1, minutes
     * 123500/60000 = 2 and seconds 3500/1000 = 3, so "01:02:03". Hours do not wrap at 24.
     */
    private String getTimeString(long timeMs) {
        int hours = (int) (timeMs / 3600000);
        int minutes = (int) ((timeMs % 3600000) / 60000);
        int seconds = (int) ((timeMs % 60000) / 1000);
        return new StringBuilder()
                .append(String.format(Locale.US,"%02d", hours))
                .append(":")
                .append(String.format(Locale.US,"%02d", minutes))
                .append(":")
                .append(String.format(Locale.US,"%02d", seconds))
                .toString();
    }

    /**
     * Package-level bridge to the private formatter, so other classes in this package can format
     * player times.
     */
    static String formatTime(AppController appController, long timeMs) {
        return appController.getTimeString(timeMs);
    }

    /**
     * Returns the button bound by the latest playVideo call, or null if playVideo has not run.
     */
    static ImageView getFullscreenButton(AppController appController) {
        return appController.fullscreenButton;
    }

    /**
     * The field is set before the cleanup is queued because runClearOldHistory reads the field
     * when it runs. If the constructor throws, tempDatabase stays null and only the field is
     * cleared.
     */
    private void initializeDatabase() {
        MyDB tempDatabase = null;
        try {
            tempDatabase = new MyDB(getApplicationContext());
            database = tempDatabase;
            getExecutor().execute(this::runClearOldHistory);
            Log.d(TAG, "Database initialized successfully");
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize database: " + e.getMessage(), e);
            if (tempDatabase != null) {
                try {
                    tempDatabase.close();
                } catch (Exception closeException) {
                    Log.e(TAG, "Error closing temp database: " + closeException.getMessage(), closeException);
                }
            }
            database = null;
        }
    }

    /**
     * Runs on the executor thread. If the field has been cleared by then, the resulting exception
     * is caught and logged like any other failure.
     */
    private void runClearOldHistory() {
        try {
            database.clearOldHistory();
            Log.d(TAG, "Old history cleared successfully");
        } catch (Exception e) {
            Log.e(TAG, "Failed to clear old history: " + e.getMessage(), e);
        }
    }

    /**
     * myVol is a one-element array holding the volume captured in playVideo, so the same value is
     * shared with the gesture listener built there. The label shows the new volume as a
     * percentage: 0.75 gives floor(75.0) = 75, and after silencing it gives 0. The label is made
     * visible even when helpers are off, though its text is only updated when they are on.
     */
    private void toggleMute(
            AppCompatActivity activity, float[] myVol,
            TextView volumeTextView, View playerView) {
        if (mute) {
            muteButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_volume_mute));
            exoPlayer.setVolume(0.0F);
            mute = false;
        } else {
            muteButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_volume_normal));
            exoPlayer.setVolume(myVol[0]);
            mute = true;
        }
        volumeTextView.setVisibility(View.VISIBLE);
        int maxVol = (int) Math.floor((exoPlayer.getVolume() * 100));
        if (isHelpers())
            volumeTextView.setText(activity.getString(R.string.volume) + " " + maxVol);
        // The one daemon hideTimer thread hides the label after 3000 ms.
        hideTimer.schedule(new DelayedHideTask(activity, volumeTextView), 3000);
    }

    /**
     * Every request gets TAG, so cancelPendingRequests(TAG) cancels all of them. Volley's policy
     * starts at 6000 ms and allows 3 retries; with the default backoff multiplier of 1, each retry
     * doubles the timeout, giving attempts of 6, 12, 24 and 48 seconds.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueueV().add(req);
    }

    /**
     * With no stored "theme_list" value, the default "yes" forces dark mode; any value other than
     * the three known ones follows the system setting.
     */
    public void applyTheme() {
        String dark = isDark();
        switch (dark) {
            case "yes" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            case "no" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            case "system" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            default -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        Log.d(TAG, "Applied theme mode: " + dark);
    }

    public void cancelPendingRequests(String tag) {
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
            Log.d(TAG, "Cancelled requests with tag: " + tag);
        }
    }

    /**
     * Expects Base64 of one RSA block and uses the embedded public key with PKCS#1 v1.5 padding.
     * The result is read as UTF-8. Bad Base64, a wrong block length or bad padding all return
     * null.
     */
    public String decryptByPublic(String encstr) {
        String decrypted;
        try {
            PublicKey key = getPublicKeyFromX509();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] b1 = Base64.decode(encstr, Base64.DEFAULT);
            decrypted = new String(cipher.doFinal(b1), StandardCharsets.UTF_8);
        } catch (Exception e) {
            decrypted = null;
            Log.e("---","Ошибка дешифрования: " + e);
        }
        return decrypted;
    }

    /**
     * PKCS#1 v1.5 adds random padding, so the same input gives different output on each call.
     * Input longer than the modulus length minus 11 bytes throws, and so does a null source; both
     * return null. Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
     */
    public String encryptByPublic(String source) {
        String encrypted;
        try {
            PublicKey key = getPublicKeyFromX509();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(source.getBytes(StandardCharsets.UTF_8));
            encrypted = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
        } catch (Exception e) {
            encrypted = null;
            Log.e("---","Ошибка шифрования: " + e);
        }
        return encrypted;
    }

    /**
     * Copies the entries into a new map, so callers can change the result without touching the
     * live preferences.
     */
    public Map<String, Object> getAllPreferences() {
        return new HashMap<>(getSharedPreferences().getAll());
    }

    /**
     * Synchronized so concurrent callers cannot each build an instance. There are three cases: a
     * null field triggers a full initialisation, which also queues another history cleanup; a
     * closed database is swapped for a new instance before the old one is closed; any exception
     * closes and clears it. Callers must handle a null return.
     */
    public synchronized MyDB getDb() {
        if (database == null) {
            Log.w(TAG, "Database is not initialized, attempting to reinitialize");
            initializeDatabase();
        }

        if (database != null) {
            try {
                if (!database.getWritableDatabase().isOpen()) {
                    Log.w(TAG, "Database was closed, reinitializing");
                    MyDB oldDb = database;
                    database = new MyDB(getApplicationContext());
                    if (oldDb != null) {
                        try {
                            oldDb.close();
                        } catch (Exception e) {
                            Log.e(TAG, "Error closing old database: " + e.getMessage(), e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error accessing database: " + e.getMessage(), e);
                MyDB oldDb = database;
                if (oldDb != null) {
                    try {
                        oldDb.close();
                    } catch (Exception closeException) {
                        Log.e(TAG, "Error closing database: " + closeException.getMessage(), closeException);
                    }
                }
                database = null;
            }
        }
        return database;
    }

    /**
     * Recreates the single-thread pool after a shutdown, for example after onTerminate, so later
     * submissions still run.
     */
    public ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
            Log.d(TAG, "New ExecutorService created");
        }
        return executor;
    }

    public MutableLiveData<Boolean> getFavoritesUpdated() {
        return favoritesUpdated;
    }

    public MutableLiveData<Boolean> getHistoryUpdated() {
        return historyUpdated;
    }

    /**
     * Built with the application context, so the queue is not tied to any activity.
     */
    public RequestQueue getRequestQueueV() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    /**
     * Uses packageName + "_preferences", the same file name as Android's default shared
     * preferences, so values written through the default preferences appear here.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPrefs == null) {
            Context context = getApplicationContext();
            sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    /**
     * GET_SIGNING_CERTIFICATES and SigningInfo need API 28 or later. Only the first signer is
     * hashed: SHA-256 gives 32 bytes, shown as 64 lowercase hex characters, which are then passed
     * through encryptByPublic, so the result can be null. Each failure path instead returns a
     * fresh random UUID, which differs on every call.
     */
    public String getSignatureHash() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;

            if (signingInfo == null) {
                Log.e(TAG, "SigningInfo отсутствует");
                return UUID.randomUUID().toString();
            }
            Signature[] signatures = signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) {
                Log.e(TAG, "Подписи отсутствуют");
                return UUID.randomUUID().toString();
            }

            byte[] signature = signatures[0].toByteArray();
            byte[] signatureHash = MessageDigest.getInstance("SHA-256").digest(signature);
            StringBuilder hex = new StringBuilder();
            for (byte b : signatureHash)
                hex.append(String.format("%02x", b));
            String hash = hex.toString();
            Log.d(TAG, "Signature Hash: " + hash);
            return encryptByPublic(hash);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Пакет не найден: " + e.getMessage(), e);
            return UUID.randomUUID().toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Алгоритм SHA-256 не поддерживается: " + e.getMessage(), e);
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Each getter reads one key with its own default; a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public boolean isAbout() {
        return getSharedPreferences().getBoolean("dv_is_about_tab", true);
    }

    public boolean isAbuse() {
        return getSharedPreferences().getBoolean("dv_is_abuse", true);
    }

    public boolean isAutoStart() {
        return getSharedPreferences().getBoolean("dvc_autostart", true);
    }

    public boolean isCards() {
        return getSharedPreferences().getBoolean("dvc_cards", false);
    }

    public boolean isCheckboxFavorites() {
        return getSharedPreferences().getBoolean("checkbox_favorites", false);
    }

    public boolean isCheckboxHistory() {
        return getSharedPreferences().getBoolean("checkbox_history", false);
    }

    public boolean isCheckboxSettings() {
        return getSharedPreferences().getBoolean("checkbox_settings", false);
    }

    public boolean isClock() {
        return getSharedPreferences().getBoolean("dvc_clock", true);
    }

    public boolean isComments() {
        return getSharedPreferences().getBoolean("dv_is_comments", true);
    }

    /**
     * Returns the raw "theme_list" string that applyTheme maps to a night mode.
     */
    public String isDark() {
        return getSharedPreferences().getString("theme_list", "yes");
    }

    public boolean isDoubleTap() {
        return getSharedPreferences().getBoolean("dvc_surface_doubletap", true);
    }

    public boolean isDownload() {
        return getSharedPreferences().getBoolean("dv_is_download", true);
    }

    public boolean isDvget() {
        return getSharedPreferences().getBoolean("dvc_dvget", false);
    }

    public String isEmailActivation() {
        return getSharedPreferences().getString("email_activation", "");
    }

    public boolean isFav() {
        return getSharedPreferences().getBoolean("dv_is_like", true);
    }

    public String isFontSize() {
        return getSharedPreferences().getString("font_size", "normal");
    }

    public boolean isHelpers() {
        return getSharedPreferences().getBoolean("dvc_surface_helpers", true);
    }

    public boolean isIdm() {
        return getSharedPreferences().getBoolean("dvc_idm", false);
    }

    public boolean isInfo() {
        return getSharedPreferences().getBoolean("dv_is_info", true);
    }

    public boolean isIntro() {
        return getSharedPreferences().getBoolean("dvc_intro", false);
    }

    /**
     * When true, playVideo sets the volume to 0.1 rather than 0, and that 0.1 becomes the saved
     * volume for unmuting.
     */
    public boolean isMuted() {
        return getSharedPreferences().getBoolean("dvc_start_muted", false);
    }

    public boolean isOld() {
        return getSharedPreferences().getBoolean("dvc_old", true);
    }

    /**
     * playVideo opens in fullscreen when either this flag or isOpenFullScreenTV is true.
     */
    public boolean isOpenFullScreen() {
        return getSharedPreferences().getBoolean("dvc_start_fullscreen", false);
    }

    public boolean isOpenFullScreenTV() {
        return getSharedPreferences().getBoolean("dvc_start_fullscreen_tv", false);
    }

    public boolean isOpenLast() {
        return getSharedPreferences().getBoolean("dvc_start_last", false);
    }

    public boolean isPause() {
        return getSharedPreferences().getBoolean("dvc_surface", true);
    }

    public boolean isPro() {
        return getSharedPreferences().getBoolean("is_pro", false);
    }

    public boolean isSave() {
        return getSharedPreferences().getBoolean("dvc_autosave", true);
    }

    public boolean isSearch() {
        return getSharedPreferences().getBoolean("dv_is_search", true);
    }

    public boolean isSeekSwipe() {
        return getSharedPreferences().getBoolean("dvc_surface_seek", true);
    }

    public boolean isShare() {
        return getSharedPreferences().getBoolean("dv_is_share", true);
    }

    /**
     * Returned as the stored string, for example the default "2"; any parsing is up to the caller.
     */
    public String isSpan() {
        return getSharedPreferences().getString("dvc_span_list", "2");
    }

    public boolean isTV() {
        return getSharedPreferences().getBoolean("is_tv", false);
    }

    public boolean isTop() {
        return getSharedPreferences().getBoolean("dv_is_top_tab", true);
    }

    /**
     * Defaults to 1 when no version code has been stored.
     */
    public int isVersionCode() {
        return getSharedPreferences().getInt("last_version_code", 1);
    }

    public boolean isVolumeSwipe() {
        return getSharedPreferences().getBoolean("dvc_surface_volume", true);
    }

    /**
     * setValue updates immediately and must run on the main thread; notifyHistoryUpdated posts
     * instead, so it works from the executor, and several posts before delivery collapse into one.
     */
    public void notifyFavoritesUpdated() {
        favoritesUpdated.setValue(true);
    }

    public void notifyHistoryUpdated() {
        historyUpdated.postValue(true);
    }

    /**
     * The instance is stored first so anything the later steps trigger can reach getInstance. The
     * executor must exist before initializeDatabase queues the history cleanup on it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        executor = Executors.newSingleThreadExecutor(); // Инициализация ExecutorService
        applyTheme();
        initializeDatabase();
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices. The executor gets up to 5 seconds to finish queued work, such as the history
     * cleanup, before the database is closed.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }

        closeDatabase();
        Log.w("---", "AppController terminated");
    }

    public void playVideo(String url, AppCompatActivity activity, Context context, PlayerView view) {
        // HTTP data source with the app's user agent and request headers
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
                .setKeepPostFor302Redirects(true)
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setDefaultRequestProperties(defaultRequestProperties);
        // DefaultDataSource routes http(s) URIs to the factory above and handles local schemes
        // such as file and content itself.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);

        // shared media cache in the external cache folder
        if (AdHelper.mediaCache == null) {
            // A no-op evictor never removes entries, so the media folder keeps everything
            // downloaded. SimpleCache allows only one instance per folder, which is why one
            // instance is kept and reused.
            NoOpCacheEvictor cacheEvictor = new NoOpCacheEvictor();
            File cacheDir = new File(activity.getExternalCacheDir(), "media");
            StandaloneDatabaseProvider cacheDatabase = new StandaloneDatabaseProvider(activity.getApplicationContext());
            AdHelper.mediaCache = new SimpleCache(cacheDir, cacheEvictor, cacheDatabase);
        }
        SimpleCache cache = AdHelper.mediaCache;
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(dataSourceFactory);

        // Reads go through the cache first, and only missing byte ranges are fetched from the
        // network.
        ProgressiveMediaSource.Factory mediaSourceFactory =
                new ProgressiveMediaSource.Factory(cacheDataSourceFactory, new DefaultExtractorsFactory());

        // media item for the URL as "application/mp4"
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(url)
                .setMimeType("application/mp4")
                .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setMaxPlaybackSpeed(1.02F).build())
                .build();
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);

        // track selection limited to 1920x1080
        trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        // Caps video at 1920x1080 and, within that cap, picks the highest bitrate the device
        // supports.
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setMaxVideoSize(1920, 1080)
                .setForceHighestSupportedBitrate(true));

        // Seek back and forward jump 60 seconds; noisy-audio handling pauses playback when
        // headphones are unplugged.
        exoPlayer = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .setSeekBackIncrementMs(60000L)
                .setSeekForwardIncrementMs(60000L)
                .setHandleAudioBecomingNoisy(true)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(context))
                .build();

        view.setPlayer(exoPlayer);
        view.setKeepScreenOn(true);

        exoPlayer.setMediaSource(mediaSourceFactory.createMediaSource(mediaSource.getMediaItem()));

        // When autostart is off, the player is left unprepared here.
        if (isAutoStart()) {
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.setPlayWhenReady(true);
        }

        // Applied before myVol is captured, so a muted start saves 0.1 as the volume to restore.
        if (isMuted())
            exoPlayer.setVolume(0.1F);
        Log.e("---", "start: " + isAutoStart());

        TextView titleTextView = view.findViewById(R.id.video_title);
        final TextView volumeTextView = activity.findViewById(R.id.volume_text);
        // Takes the text after the last slash; for ".../My%20Film.mp4" this gives "My%20Film.mp4",
        // decoded to "My Film.mp4" only on API 33 and later, where URLDecoder accepts a Charset. A
        // URL without a slash is used whole, query string included.
        String titleString = url.substring(url.lastIndexOf("/") + 1);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                titleString = URLDecoder.decode(titleString, StandardCharsets.UTF_8);
        } catch (Throwable ignored) {
        }
        titleTextView.setText(titleString);
        Log.d("---", "Title string: " + titleString);

        fullscreenButton = view.findViewById(R.id.fullscreen_icon);
        view.requestFocus();
        // Each click swaps the icon, applies or removes the fullscreen layout and flips the shared
        // flag.
        fullscreenButton.setOnClickListener(v -> {
            if (fullscreen) {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
                unsetFullscreen(activity, view);
                fullscreen = false;
            } else {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_shrink));
                setFullscreen(activity, view);
                fullscreen = true;
            }
        });

        muteButton = view.findViewById(R.id.mute_icon);
        float[] myVol = {exoPlayer.getVolume()};
        muteButton.setOnClickListener(v -> toggleMute(activity, myVol, volumeTextView, v));

        // The surface view can be null, for example when the PlayerView has no surface type;
        // requireNonNull then throws instead of attaching the listener.
        View playerView = view.getVideoSurfaceView();
        Objects.requireNonNull(playerView).setOnTouchListener(
                new PlayerGestureListener(
                        this,
                        activity,
                        volumeTextView,
                        activity,
                        view,
                        myVol
                )
        );

        // A start-in-fullscreen preference applies the layout, flag and icon together, so the
        // first click returns to the normal view.
        if (isOpenFullScreen() || isOpenFullScreenTV()) {
            setFullscreen(activity, view);
            fullscreen = true;
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_shrink));
        }
    }

    public void putAndroidId(String androidId) {
        getSharedPreferences().edit().putString("androidId", androidId).apply();
    }

    public void putEmailActivation(String email) {
        getSharedPreferences().edit().putString("email_activation", email).apply();
    }

    /**
     * Values of any other type, including null, are skipped without error, and apply still runs
     * with no change. apply writes asynchronously.
     */
    public void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        Log.d("AppController", "Saving preference: key=" + key + ", value=" + value);
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        editor.apply();
    }

    /**
     * Stores the "is_pro" flag that isPro reads.
     */
    public void putPurchase(boolean status) {
        Log.w("---", "putPurchase: " + status);
        getSharedPreferences().edit().putBoolean("is_pro", status).apply();
    }

    public void putRealTV(boolean status) {
        getSharedPreferences().edit().putBoolean("is_real_tv", status).apply();
    }

    public void putTV(boolean status) {
        getSharedPreferences().edit().putBoolean("is_tv", status).apply();
    }

    public void saveCheckboxFavorites(boolean checkboxFavorites) {
        getSharedPreferences().edit().putBoolean("checkbox_favorites", checkboxFavorites).apply();
        Log.d(TAG, "Saved checkbox_favorites: " + checkboxFavorites);
    }

    public void saveCheckboxHistory(boolean checkboxHistory) {
        getSharedPreferences().edit().putBoolean("checkbox_history", checkboxHistory).apply();
        Log.d(TAG, "Saved checkbox_history: " + checkboxHistory);
    }

    public void saveCheckboxSettings(boolean checkboxSettings) {
        getSharedPreferences().edit().putBoolean("checkbox_settings", checkboxSettings).apply();
        Log.d(TAG, "Saved checkbox_settings: " + checkboxSettings);
    }

    /**
     * Forces landscape and hides the status and navigation bars in sticky immersive mode. Any
     * exception is swallowed, so the layout may be left half changed.
     */
    public void setFullscreen(AppCompatActivity activity, PlayerView playerView) {
        try {
            ViewGroup.LayoutParams params;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            params = playerView.getLayoutParams();
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // The player fills its parent in both directions.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().hide();

            playerView.setLayoutParams(params);
        } catch (Throwable ignored) {
        }
    }

    public void setIntro(boolean status) {
        getSharedPreferences().edit().putBoolean("dvc_intro", status).apply();
    }

    public void setOpenFullScreenTV(boolean status) {
        getSharedPreferences().edit().putBoolean("dvc_start_fullscreen_tv", status).apply();
    }

    public String storedId() {
        return getSharedPreferences().getString("androidId", "");
    }

    /**
     * Restores free orientation and the system bars, then sets the player height to 200 dp in
     * pixels; for example a density of 2.0 gives 400 px and 2.625 gives 525 px.
     */
    public void unsetFullscreen(AppCompatActivity activity, PlayerView playerView) {
        try {
            ViewGroup.LayoutParams params;

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            params = playerView.getLayoutParams();
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().show();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (200 * getApplicationContext().getResources()
                    .getDisplayMetrics().density);

            playerView.setLayoutParams(params);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Falls back to a random UUID when ANDROID_ID is null or empty, then stores the result so
     * storedId returns it on later calls.
     */
    public void updateAndroidId() {
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty())
            androidId = UUID.randomUUID().toString();
        putAndroidId(androidId);
    }

}
