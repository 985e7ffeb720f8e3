/*
 * Runs a license activation screen that takes an e-mail account, encrypts it with an embedded RSA
 * public key and sends it with a version tag through MakeRequest on a background thread. Two flows
 * share the same shape: request type 5 (button1) asks for a new license, and type 6 (the second
 * button, and onCreate itself) checks an existing one. Accounts come from the Google account
 * picker through Activity Result launchers. If the picker throws or returns a non-OK result,
 * AlertD asks for the address by hand and sends the same request type. The static encryptByPublic
 * and decryptByPublic helpers both build their key with getPublicKeyFromX509.
 */
package ru.calbero.movies.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.AccountPicker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Cipher;

import org.json.JSONObject;

import ru.calbero.movies.R;
import ru.calbero.movies.databinding.ActivityLicenseBinding;

public class License extends AppCompatActivity {

    /**
     * Base URL that ends in op=, so callers append the request type and then &u= with the account.
     * For type 5 the result is the base followed by 5&u= and the address. It is not final, because
     * background threads overwrite it on older API levels.
     */
    String apiURL = "https://films.example/index.php?op=";
    /**
     * Base64 form of an X.509 encoded public key, split by \r characters that the Android Base64
     * decoder skips as whitespace.
     */
    private static final String RSA_PUBLICE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuUnsLGyhxuMcxLhBTJ3s7idIP\r" +
            "/qzknb+znz2vV8VT1vZLOwnAaKui4Yp1hB38VsGphET2MfLA1SeM0mf1gna33EsA\r" +
            "NAZ5kKJRvvFvBecmoFyE/aJd1AV2vvDr79uJVKlLF5GVlNIhq67L9K/aXuIQpd++\r" +
            "XYeBSx2dNw/w0bH34QIDAQAB";
    /**
     * View binding set in onCreate, and null before it. The startup thread reads it through
     * runOnUiThread.
     */
    public ActivityLicenseBinding binding;

    /**
     * Used both as the KeyFactory algorithm and as the first part of the cipher transformation
     * ALGORITHM/ECB/PKCS1Padding.
     */
    private static final String ALGORITHM = "RSA";

    /**
     * Registered in a field initializer, because Activity Result launchers must be registered
     * before the activity reaches STARTED; launching later from requestLic is then allowed.
     */
    ActivityResultLauncher<Intent> mRequestLic = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                String resultCode = "result: " + result.getResultCode();
                if (result.getResultCode() == RESULT_OK) {
                    // There are no request codes
                    Intent requestIntent = result.getData();
                    // authAccount is the AccountManager key for the chosen account name. With no
                    // data intent, accountName stays null and encryptByPublic also gives null.
                    String accountName = null;
                    if (requestIntent != null)
                        accountName = requestIntent.getStringExtra("authAccount");
                    //////////// Backend Post request /////////////////////////
                    JSONObject jArrayRequestData = new JSONObject();
                    // JSON failures are swallowed, so the request may go out with an incomplete
                    // data object rather than not at all.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("acc", encryptByPublic(accountName));
                        object.put("version", "2.4-google - 25");
                        jArrayRequestData.put("data", object);
                    } catch (Exception ignored) {
                    }
                    // Checked first so that a second wait dialog is not shown while
                    // isDialogVisible reports one.
                    if (!ProgressHelper.isDialogVisible()) {
                        ProgressHelper.showDialog(this, getString(R.string.please_wait));
                    }
                    try {
                        AppController.getInstance().putEmailActivation(accountName);
                    } catch (Exception ignored) {}
                    // Copied into a new local because the anonymous Thread can only capture an
                    // effectively final variable, and accountName is reassigned above.
                    String finalAccountName = accountName;
                    new Thread() {
                        public void run() {

                            // On API level 26 or lower the shared field itself is overwritten, so
                            // every later request from this activity also uses the http form.
                            if (Build.VERSION.SDK_INT <= 26) {
                                apiURL = "http://films.example/index.php?op=";
                            }

                            // Request type 5 goes both into the op parameter and as the last
                            // argument, and the call runs on a new thread rather than the UI
                            // thread.
                            MakeRequest.makeRequest(License.this, apiURL + 5 + "&u=" + finalAccountName, jArrayRequestData, 5);

                        }
                    }.start();
                } else AlertD(5);
            }
    );

    /**
     * Same flow as mRequestLic, but with request type 6 in both places.
     */
    ActivityResultLauncher<Intent> mCheckLic = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                String resultCode = "result: " + result.getResultCode();
                if (result.getResultCode() == RESULT_OK) {
                    // There are no request codes
                    Intent requestIntent = result.getData();
                    String accountName = null;
                    if (requestIntent != null)
                        accountName = requestIntent.getStringExtra("authAccount");
                    //////////// Backend Post request /////////////////////////
                    JSONObject jArrayRequestData = new JSONObject();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("acc", encryptByPublic(accountName));
                        object.put("version", "2.4-google - 25");
                        jArrayRequestData.put("data", object);
                    } catch (Exception ignored) {
                    }
                    if (!ProgressHelper.isDialogVisible()) {
                        ProgressHelper.showDialog(this, getString(R.string.please_wait));
                    }
                    try {
                        AppController.getInstance().putEmailActivation(accountName);
                    } catch (Exception ignored) {}
                    String finalAccountName = accountName;
                    new Thread() {
                        public void run() {

                            if (Build.VERSION.SDK_INT <= 26) {
                                apiURL = "http://films.example/index.php?op=";
                            }
                            MakeRequest.makeRequest(License.this, apiURL + 6 + "&u=" + finalAccountName, jArrayRequestData, 6);

                        }
                    }.start();
                } else AlertD(6);
            }
    );

    /**
     * Shows a non-cancelable dialog where the user types an e-mail address, then sends it with the
     * given requestType (5 or 6) through the same encrypt-and-send path as the picker callbacks.
     */
    private void AlertD(int requestType) {
        View mView = LayoutInflater.from(this).inflate(R.layout.activation, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText email = mView.findViewById(R.id.email);
        email.setFocusable(true);
        String emailActivation = AppController.getInstance().isEmailActivation();

        // An address stored earlier is shown read-only. The literal text null counts as absent,
        // just like null or empty.
        if (emailActivation != null && !emailActivation.isEmpty() && !emailActivation.equals("null")) {
            email.setFocusable(false);
            email.setText(emailActivation);
        }
        TextView titleStr = new TextView(this);
        titleStr.setText(R.string.info_restore_manual);
        titleStr.setPadding(20, 30, 20, 30);
        titleStr.setTextSize(20);

        builder.setCustomTitle(titleStr)
                .setCancelable(false)
                .setView(mView)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    String mail = email.getText().toString().trim();
                    // An invalid address only shows a toast, and the positive button still closes
                    // the dialog, so the user has to start the flow again.
                    if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                        Toast.makeText(this, getString(R.string.email_not_valid), Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jArrayRequestData = new JSONObject();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("acc", encryptByPublic(mail));
                            // The _m suffix on the version tag marks an address that was typed by
                            // hand rather than picked.
                            object.put("version", "2.4-google - 25_m");
                            jArrayRequestData.put("data", object);
                        } catch (Exception ignored) {
                        }
                        if (!ProgressHelper.isDialogVisible()) {
                            ProgressHelper.showDialog(this, getString(R.string.please_wait));
                        }
                        // Stored before the request is sent, so a later onCreate check uses this
                        // address even if the request fails.
                        AppController.getInstance().putEmailActivation(mail);
                        new Thread(() -> {
                            if (Build.VERSION.SDK_INT <= 26) {
                                apiURL = "http://films.example/index.php?op=";
                            }
                            MakeRequest.makeRequest(License.this, apiURL + requestType + "&u=" + mail, jArrayRequestData, requestType);
                        }).start();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        // Runs after show(), when the dialog has a window; requireNonNull throws if getWindow
        // still returns null.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.darker_gray);
    }

    /**
     * Any exception while building or launching the picker intent falls back to the manual dialog
     * for type 6.
     */
    private void checkLic() {
        try {
            Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                    .setAllowableAccountsTypes(Arrays.asList("com.google", "com.google.android.legacyimap", "com.android.email", "com.android.imap", "com.google.android.gm.exchange"))
                    .build());
            mCheckLic.launch(intent);
        } catch (Exception ignored) {
            AlertD(6);
        }
    }

    /**
     * Base64-decodes the input, then decrypts it in 128-byte chunks, each passed to doFinal
     * separately, and joins the plaintexts as UTF-8. For example, 200 decoded bytes give one
     * 128-byte block and one 72-byte copied block. Any failure returns null.
     */
    public static String decryptByPublic(String cipherBase64) {
        try {
            PublicKey publicKey = getPublicKeyFromX509();
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            byte[] bytes = Base64.decode(cipherBase64, Base64.DEFAULT);
            InputStream ins = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream writer = new ByteArrayOutputStream();

            byte[] buf = new byte[128];
            int bufl;
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block;
                // A full chunk reuses buf directly. A shorter last chunk is copied so that doFinal
                // sees only the bytes that were read.
                if (128 == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    System.arraycopy(buf, 0, block, 0, bufl);
                }
                writer.write(cipher.doFinal(block));
            }
            return writer.toString("utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts the UTF-8 bytes in one doFinal call. A null input throws in getBytes, and the catch
     * turns that into null, as does an input too long for one RSA block. Base64.DEFAULT wraps
     * lines and ends with a newline, so the result can contain line breaks.
     */
    public static String encryptByPublic(String str) {
        try {
            PublicKey publicKey = getPublicKeyFromX509();
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] string = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encode(string, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the key on every call; the checked exceptions from decoding and KeyFactory reach
     * the callers' catch blocks.
     */
    private static PublicKey getPublicKeyFromX509() throws Exception {
        byte[] keyBytes = Base64.decode(RSA_PUBLICE, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(ALGORITHM).generatePublic(x509EncodedKeySpec);
    }

    /**
     * Any exception while building or launching the picker intent falls back to the manual dialog
     * for type 5.
     */
    private void requestLic() {
        try {
            Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                    .setAllowableAccountsTypes(Arrays.asList("com.google", "com.google.android.legacyimap", "com.android.email", "com.android.imap", "com.google.android.gm.exchange"))
                    .build());
            mRequestLic.launch(intent);
        } catch (Exception ignored) {
            AlertD(5);
        }
    }

    /**
     * Takes a View so that it fits a layout onClick handler; starts the new-license flow.
     */
    public void btn1Clicked(View v) {
        requestLic();
    }

    public void btn2Clicked(View v) {
        checkLic();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // force dark theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);

        boolean isPro = AppController.getInstance().isPro();

        binding = ActivityLicenseBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Button button1 = binding.button1;
        // A Pro install cannot request another license.
        if (isPro) button1.setEnabled(false);

        binding.step3.setOnClickListener(view1 -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://films.example/private_policy.htm"));
            startActivity(intent);
        });

        binding.result.setOnClickListener(view1 -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://films.example#buy"));
            startActivity(browserIntent);
        });
        JSONObject jArrayRequestData = new JSONObject();
        // The stored address drives an automatic type 6 check each time the screen is created.
        String emailActivation = AppController.getInstance().isEmailActivation();
        //////////// Backend Post request /////////////////////////
        try {
            JSONObject object = new JSONObject();
            object.put("acc", encryptByPublic(emailActivation));
            // Startup checks send their own version tag, distinct from the picker and manual
            // flows.
            object.put("version", "2.4-google_manual");
            jArrayRequestData.put("data", object);
        } catch (Exception ignored) {
        }
        new Thread() {
            public void run() {

                if (Build.VERSION.SDK_INT <= 26) {
                    apiURL = "http://films.example/index.php?op=";
                }
                if (emailActivation != null && !emailActivation.isEmpty() && !emailActivation.equals("null")) {
                    MakeRequest.makeRequest(License.this, apiURL + 6 + "&u=" + emailActivation, jArrayRequestData, 6);
                } else {
                    // View updates must run on the UI thread, so the error text is posted there
                    // from the worker thread.
                    runOnUiThread(() -> binding.info.setText(R.string.lic_error));
                }
            }
        }.start();

        // button1 is usable only when the app is not Pro and no address is stored.
        if (emailActivation != null && !emailActivation.isEmpty() && !emailActivation.equals("null")) {
            button1.setEnabled(false);
        }

        // Back always finishes this activity; requests already started on their threads keep
        // running.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * The lifecycle overrides only call the superclass and hold no state of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
