/*
 * Builds in code a full-screen pause screen: a centred countdown text, two buttons near the top
 * and a sticky banner ad along the bottom. Both buttons use AdCloseClickListener and differ only
 * in the int they pass, 0 for wait and 1 for skip. A countdown timer of random length, 7 to 13
 * whole seconds, is handed this activity and started. onDestroy cancels that timer and destroys
 * the banner.
 */
package ru.calbero.movies.tv_ui;

import app.feed.AdCloseClickListener;
import app.feed.AdCountdownTimer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AdHelper;

public class AdCountdownActivity extends FragmentActivity {
    public static final int ZERO_VALUE = 0;
    public TextView countdownText;
    /**
     * These fields are set in onCreate; onDestroy null-checks the timer and the banner before
     * releasing them.
     */
    public CountDownTimer countDownTimer;
    public BannerAdView adView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Создание основного layout
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_background_color));
        // Every child below goes into this FrameLayout, and later children are drawn above earlier
        // ones.
        setContentView(rootLayout);

        // Создание текста обратного отсчета
        countdownText = new TextView(this);
        countdownText.setTextSize(24);
        countdownText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        countdownText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        rootLayout.addView(countdownText, textParams);

        // Контейнер для кнопок, расположенный в верхней части экрана
        LinearLayout buttonContainer = new LinearLayout(this);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // These are raw pixels, not dp, so the gap changes with screen density.
        containerParams.topMargin = 100; // Отступ от верхней части экрана
        rootLayout.addView(buttonContainer, containerParams);

        // Создание кнопки "Ожидаю"
        Button btnWait = new Button(this);
        btnWait.setText(getString(R.string.btn_wait));
        btnWait.setTextSize(18);
        btnWait.setBackgroundColor(ContextCompat.getColor(this, R.color.card_background));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.bottomMargin = 20;
        buttonContainer.addView(btnWait, btnParams);
        btnWait.setOnClickListener(new AdCloseClickListener(this, ZERO_VALUE));

        // Создание кнопки "Пропустить"
        Button btnSkip = new Button(this);
        btnSkip.setText(getString(R.string.btn_skip));
        btnSkip.setTextSize(18);
        btnSkip.setBackgroundColor(ContextCompat.getColor(this, R.color.card_background));
        // Reuses btnParams from the wait button, so both buttons are full width with a 20 px
        // bottom margin.
        buttonContainer.addView(btnSkip, btnParams);
        btnSkip.setOnClickListener(new AdCloseClickListener(this, 1));

        // Создание и настройка AdView
        adView = new BannerAdView(this);
        adView.setId(R.id.adView);
        // Отключаем фокусировку баннера
        adView.setFocusable(false);
        adView.setFocusableInTouchMode(false);
        DisplayMetrics window = getResources().getDisplayMetrics();
        int widthPixels = window.widthPixels;
        int heightDp = 100; // Высота баннера в dp
        float density = window.density;
        // A 100 dp height becomes pixels: at density 2.0 that gives 200 px; the width is the full
        // screen width in pixels.
        int heightPixels = (int) (heightDp * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPixels, heightPixels);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        adView.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_background_color));
        // Используем ширину в dp для setAdSize
        int dpWidth = (int) (widthPixels / density);
        adView.setAdSize(BannerAdSize.stickySize(this, dpWidth));
        rootLayout.addView(adView, params);
        // Инициализация адаптивного баннера
        AdHelper.showBanner(this, this);
        // Shows 7 before the first tick, even though the actual duration can be up to 13.
        countdownText.setText(getString(R.string.countdown_text, 7)); // начальное значение
        // Запуск таймера обратного отсчета на 7–13 секунд
        int countDown = (int) (7 + Math.random() * 7);
        // start() returns the timer itself, so the field keeps the running instance for onDestroy
        // to cancel.
        countDownTimer = new AdCountdownTimer(this, countDown * 1000L).start();
    }

    // Очистка CountDownTimer и AdView
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the activity is gone; destroying the banner releases
        // the ad view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

}
