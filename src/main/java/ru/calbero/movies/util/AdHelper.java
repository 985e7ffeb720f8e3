/*
 * Static helpers shared across screens: a sticky banner ad bound to the layout's adView, a single
 * reusable progress dialog, and a plain-text share chooser. showBanner stores the found view in
 * bannerAd and, for non-pro users, posts bannerListener on handlerProgress two seconds later. That
 * task reads bannerAd, so showBanner must run before it fires. showProgressDialog and
 * dismissProgressDialog share progressDialog, which also acts as the "already built" flag, so a
 * second show call does nothing until a dismiss clears it.
 */
package ru.calbero.movies.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.datasource.cache.SimpleCache;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

import ru.calbero.movies.R;

public abstract class AdHelper {
    /**
     * Set by showBanner and read later by BannerAdLoadTask when it runs on the handler.
     */
    public static BannerAdView bannerAd;
    /**
     * One shared task instance, so repeated showBanner calls post the same Runnable again instead
     * of creating new ones.
     */
    public static final BannerAdLoadTask bannerListener = new BannerAdLoadTask();
    /**
     * Created lazily on the first non-pro showBanner call; new Handler() binds to the calling
     * thread's Looper, so that first call must come from a thread that has one.
     */
    public static Handler handlerProgress;
    public static AlertDialog progressDialog;
    public static SimpleCache mediaCache;

    /**
     * Dismisses the held dialog and drops the reference, so the next showProgressDialog builds a
     * fresh one; with no dialog held it does nothing.
     */
    public static void dismissProgressDialog() {
        AppCompatDialog dialogHolder = progressDialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
            progressDialog = null;
        }
    }

    /**
     * True only while a dialog is held and its window is actually showing.
     */
    public static boolean isProgressShowing() {
        Dialog dialog = progressDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Sends text through the system chooser, with the title and subject prefixed by the app name.
     * urlType 0 shares preferredUrl and any other value shares fallbackUrl, e.g. urlType 2 shares
     * fallbackUrl.
     */
    public static void shareUrl(Context context, String preferredUrl, String fallbackUrl, int urlType, String title) {
        Intent searchIntent = new Intent();
        searchIntent.setAction("android.intent.action.SEND");
        searchIntent.putExtra("android.intent.extra.TITLE", context.getString(R.string.app_name) + ": " + title);
        searchIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name) + ": " + title);
        searchIntent.setType("text/plain");
        if (urlType == 0) {
            searchIntent.putExtra("android.intent.extra.TEXT", preferredUrl);
        } else {
            searchIntent.putExtra("android.intent.extra.TEXT", fallbackUrl);
        }
        // The chooser itself is titled with the bare title, without the app-name prefix.
        Intent shareIntent = Intent.createChooser(searchIntent, title);
        try {
            // A failure to start the chooser is swallowed, so the caller gets no signal.
            context.startActivity(shareIntent);
        } catch (Throwable th) {
        }
    }

    /**
     * Sizes a sticky banner to the view's width in dp, then defers loading to bannerListener.
     */
    public static void showBanner(Context context, FragmentActivity fragment) {
        Log.d("YandexMobileAds", "Banner show");
        BannerAdView bannerAdView = fragment.findViewById(R.id.adView);
        bannerAd = bannerAdView;
        try {
            bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            BannerAdView banner = bannerAd;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Before layout the view reports width 0, so the full screen width is used instead.
            int width = bannerAd.getWidth();
            if (width == 0) {
                width = displayMetrics.widthPixels;
            }
            // Pixels become dp by dividing by density, e.g. 1080 px at density 2.75 gives 392.7,
            // rounded to 393.
            banner.setAdSize(BannerAdSize.stickySize(context, Math.round(width / displayMetrics.density)));
            // Pro users get a sized banner, but no load is ever posted for it.
            if (!AppController.getInstance().isPro()) {
                if (handlerProgress == null) {
                    handlerProgress = new Handler();
                }
                // Loading runs two seconds later on this handler's thread, where BannerAdLoadTask
                // attaches the listener and requests the ad.
                handlerProgress.postDelayed(bannerListener, 2000L);
                Log.d("YandexMobileAds", "Banner post");
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Builds a horizontal spinner-plus-message dialog only when none is held; while one is held,
     * the new message is ignored.
     */
    public static void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(30, 30, 30, 30);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(layoutParams1);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(0, 0, 30, 0);
            progressBar.setLayoutParams(layoutParams1);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER;
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setTextSize(20.0f);
            tv.setLayoutParams(layoutParams2);
            linearLayout.addView(progressBar);
            linearLayout.addView(tv);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            // Back press or an outside tap can close the dialog, but progressDialog stays set, so
            // later show calls are skipped until dismissProgressDialog clears it.
            alertDialog.setCancelable(true);
            alertDialog.setView(linearLayout);
            progressDialog = alertDialog.create();
            progressDialog.show();
            // The window size can only be set once show() has created the window; wrap-content
            // shrinks the dialog to its content instead of the default width.
            if (progressDialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams3 = new WindowManager.LayoutParams();
                layoutParams3.copyFrom(progressDialog.getWindow().getAttributes());
                layoutParams3.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams3.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.getWindow().setAttributes(layoutParams3);
            }
        }
    }
}
