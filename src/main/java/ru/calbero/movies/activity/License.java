/*
 * Shows the license screen, checks the license state with the server, and lets the user start
 * activation for an account or an email address. onCreate builds the view binding, wires the
 * buttons and the back callback, then sends an op 1 status request, plus an op 6 request when an
 * email is already stored. The two account-chooser launchers pass their result to
 * LicenseResultCallback with index 0 or 1, and handle(op, acc) sends the request for an account.
 * When no account is given, the email dialog is shown instead and its confirm listener carries the
 * same op. The dialog field is shared by showActivationDialog, onPause and onDestroy, which
 * dismiss any open dialog.
 */
package ru.calbero.movies.activity;

import app.logging.ErrorLogger;
import common.LicenseBinding;

import callbacks.LoadResult;

import actions.BackPressedCallback;
import actions.DialogClickListener;

import app.listeners.EmailDialogClickListener;
import app.listeners.LicenseClickListener;
import app.listeners.LicenseResultCallback;
import app.listeners.LicenseStatusCallback;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.yandex.mobile.ads.banner.BannerAdView;

import org.json.JSONObject;

import ru.calbero.movies.R;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.InterstitialAdManager;
import ru.calbero.movies.util.LicenseRequester;

public class License extends AppCompatActivity {
    public static final int STATE_NONE = 0;
    /**
     * Read once in onCreate; it decides whether the buttons are enabled there and whether the
     * banner is destroyed in onDestroy.
     */
    public boolean pro;
    public AppController appController;
    public LicenseBinding binding;
    /**
     * Holds the activation dialog currently shown, so each later path can dismiss it before
     * opening a new one or leaving.
     */
    public AlertDialog dialog;

    /**
     * Registered during field initialisation because AndroidX requires registerForActivityResult
     * before the activity is started; its result goes to LicenseResultCallback with index 0, while
     * checkLicLauncher uses index 1.
     */
    public final ActivityResultLauncher<Intent> requestLicLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new LicenseResultCallback(this, 0));

    /**
     * Opens the system account chooser limited to the "com.google" account type and routes the
     * picked account to requestLicLauncher; any failure in building or launching is logged and
     * shown as a short toast.
     */
    public void btn3Clicked(View v) {
        try {
            Intent intent = AccountManager.newChooseAccountIntent(
                    null, null, new String[]{"com.google"},
                    null, null, null, null
            );
            requestLicLauncher.launch(intent);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка запуска выбора аккаунта (requestLic): "), "---");
            Toast.makeText(this, 2132017277, Toast.LENGTH_SHORT).show();
        }
    }


    public final ActivityResultLauncher<Intent> checkLicLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new LicenseResultCallback(this, 1));

    /**
     * Same chooser as btn3Clicked, but the result goes through checkLicLauncher and so reaches the
     * callback with index 1.
     */
    public void btn2Clicked(View v) {
        try {
            Intent intent = AccountManager.newChooseAccountIntent(
                    null, null, new String[]{"com.google"}, null,
                    null, null, null
            );
            checkLicLauncher.launch(intent);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка запуска выбора аккаунта (checkLic): "), "---");
            Toast.makeText(this, 2132017277, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any open dialog with a non-cancelable email prompt, so only its two buttons close
     * it; confirm hands the input field and op to EmailDialogClickListener.
     */
    public final void showActivationDialog(int op) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_email_input, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        EditText emailInput = dialogView.findViewById(R.id.editTextEdit);
        emailInput.setFocusable(true);

        String saved = appController.isEmailActivation();
        // For op 6, a stored email that is non-empty and not the literal text "null" is filled in
        // and locked, so the saved address is sent unchanged; any other op starts with an editable
        // empty field.
        if (op == 6 && saved != null && !saved.isEmpty() && !saved.equals("null")) {
            emailInput.setFocusable(false);
            emailInput.setText(saved);
        }

        String title = getString(R.string.dialog_title);
        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setPadding(20, 30, 20, 30);
        titleTextView.setTextSize(20F);

        builder.setCustomTitle(titleTextView);
        builder.setCancelable(false);
        builder.setView(dialogView)
                .setPositiveButton(R.string.dialog_confirm,
                        new EmailDialogClickListener(this, emailInput, op))
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogClickListener(1));
        dialog = builder.create();
        dialog.setIcon(2131820544);
        dialog.show();
    }

    /**
     * Op 5 yields an op=5 URL and every other op value yields op=6; for example op 1 also gets the
     * op=6 form, and the email and stored device id are inserted as given.
     */
    public final String buildLicenseUrl(int op, String email) {
        String deviceId = appController.storedId();
        if (op == 5) {
            return ErrorLogger.concat("https://app-site.example/lic.php?op=5&u=", email, "&h=", deviceId);
        }
        return ErrorLogger.concat("https://app-site.example/lic.php?op=6&u=", email, "&h=", deviceId);
    }

    /**
     * Returns {"data":{"acc","device","version"}} with the email encrypted by the public key; if
     * encryption gives null, the thrown exception is caught and logged and the empty root is
     * returned, because "data" is added only after all three fields.
     */
    public final JSONObject buildRequestJson(String email, String suffix) {
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();

            String encryptedEmail = appController.encryptByPublic(email);
            if (encryptedEmail == null) {
                throw new IllegalStateException("Не удалось зашифровать");
            }

            data.put("acc", encryptedEmail);
            data.put("device", appController.storedId());
            // The suffix is appended to the fixed version text, so the server can tell the calls
            // apart: "" for op 5, "_m" for other handle calls, "_manual" for onCreate.
            data.put("version", "4.8-google - 49".concat(suffix));

            root.put("data", data);

        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка создания JSON: "), "---");
        }
        return root;
    }

    /**
     * Opens the site's payment section in a browser, with the stored activation email placed in
     * the query string.
     */
    public final void gotoSite() {
        Log.w("---", "GoTo site");
        String email = appController.isEmailActivation();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app-site.example/?email=" + email + "#pay"));
        startActivity(browserIntent);
    }

    /**
     * A non-empty account sends a request for op; a null or empty account opens the email dialog
     * for the same op instead.
     */
    public final void handle(int op, String acc) {
        Log.w("---", "Handle: op=" + op + " " + acc);

        if (acc != null && !acc.isEmpty()) {
            JSONObject data = buildRequestJson(acc, (op == 5) ? "" : "_m");

            if (InterstitialAdManager.interstitialAd == null) {
                InterstitialAdManager.loadInterstitial(this);
            }

            try {
                // The email is stored before the request so later screens can reuse it; a failure
                // to store it is logged and does not stop the request.
                appController.putEmailActivation(acc);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Ошибка сохранения email: "), "---");
            }

            String url = buildLicenseUrl(op, acc);

            Log.w("---", "Handle url: " + url);

            // The request result is delivered to LoadResult, built with the same op, index 2 and
            // this activity.
            LicenseRequester.sendLicenseRequest(this, url, data, op, new LoadResult(op, 2, this));

        } else {
            showActivationDialog(op);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appController = AppController.getInstance();
        pro = appController.isPro();

        // Inflated without a parent so the root can be passed to setContentView as is.
        View root = getLayoutInflater().inflate(2131623968, null, false);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = 2131427423;
        if ((BannerAdView) ViewBindings.findChildViewById(root, 2131427423) != null) {
            missingId = 2131427446;
            if ((AppBarLayout) ViewBindings.findChildViewById(root, 2131427446) != null) {
                missingId = 2131427491;
                MaterialButton firstButtonView = ViewBindings.findChildViewById(root, 2131427491);
                if (firstButtonView != null) {
                    missingId = 2131427492;
                    MaterialButton secondButtonView = ViewBindings.findChildViewById(root, 2131427492);
                    if (secondButtonView != null) {
                        missingId = 2131427804;
                        MaterialTextView statusView = ViewBindings.findChildViewById(root, 2131427804);
                        if (statusView != null) {
                            missingId = 2131428065;
                            MaterialTextView helpView = ViewBindings.findChildViewById(root, 2131428065);
                            if (helpView != null) {
                                missingId = 2131428159;
                                if ((MaterialTextView) ViewBindings.findChildViewById(root, 2131428159) != null) {
                                    missingId = 2131428219;
                                    Toolbar toolbarView = ViewBindings.findChildViewById(root, 2131428219);
                                    if (toolbarView != null) {
                                        ConstraintLayout layout = (ConstraintLayout) root;
                                        binding = new LicenseBinding(layout, firstButtonView, secondButtonView,
                                                statusView, helpView, toolbarView);
                                        setContentView(layout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null binding means one lookup failed; throwing stops creation instead of continuing
        // with views that were never bound.
        if (binding == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        MaterialButton buyButton = (MaterialButton) binding.firstButton;
        MaterialButton siteButton = (MaterialButton) binding.secondButton;
        // Click listener indices: 0 for the first button, 1 for the second and 2 for the help
        // text.
        buyButton.setOnClickListener(new LicenseClickListener(this, 0));
        siteButton.setOnClickListener(new LicenseClickListener(this, 1));

        if (pro) {
            buyButton.setEnabled(true);
            siteButton.setEnabled(true);
        }

        AdHelper.showBanner(this, this);
        if (binding != null) {
            MaterialTextView helpText = (MaterialTextView) binding.helpText;
            helpText.setOnClickListener(new LicenseClickListener(this, 2));
        }

        String acc = appController.isEmailActivation();
        // A usable stored email, meaning non-empty and not the text "null", is shown on the first
        // button and triggers an op 6 request reported to LicenseStatusCallback index 0; otherwise
        // the status text gets a fixed string.
        if (acc != null && !acc.isEmpty() && !acc.equals("null")) {
            buyButton.setText(getString(R.string.button1_t) + " " + acc);

            if (InterstitialAdManager.interstitialAd == null) {
                InterstitialAdManager.loadInterstitial(this);
            }

            JSONObject data = buildRequestJson(acc, "_manual");
            String urlManual = buildLicenseUrl(6, acc);

            LicenseRequester.sendLicenseRequest(this, urlManual, data, 6, new LicenseStatusCallback(this, 0));
        } else {
            if (binding != null) {
                ((MaterialTextView) binding.statusText).setText(R.string.buy_success_t);
            }
        }
        setSupportActionBar(binding != null ? (Toolbar) binding.toolbar : null);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Back presses go to BackPressedCallback index 2; registering with this lifecycle owner
        // removes the callback when the activity is destroyed.
        BackPressedCallback callback = new BackPressedCallback(this, 2);
        getOnBackPressedDispatcher().addCallback(this, callback);

        // The op 1 request is sent on every creation, whether or not an email is stored; the
        // device id travels only in the URL, and the JSON carries the stored email.
        String url = "https://app-site.example/lic.php?op=1&h=" + appController.storedId();

        JSONObject data = buildRequestJson(appController.isEmailActivation(), "_manual");
        LicenseRequester.sendLicenseRequest(this, url, data, 1, new LicenseStatusCallback(this, 1));
    }

    @Override
    public final void onDestroy() {
        // Dismissing first keeps the dialog window from outliving the activity; the banner is
        // destroyed only for non-pro users, and a loaded interstitial is shown as the screen
        // closes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!pro && AdHelper.bannerAd != null) {
            AdHelper.bannerAd.destroy();
        }
        if (InterstitialAdManager.interstitialAd != null) {
            InterstitialAdManager.interstitialAd.show(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The dialog is dismissed whenever the screen loses focus, and it is not restored
        // afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }
}
