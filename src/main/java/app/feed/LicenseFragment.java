/*
 * Runs a Leanback guided-step screen for license activation. When the view is created it sends a
 * check request with the saved e-mail and shows a loading status. Two actions open the system
 * account chooser, whose results go to ActivityResultListener kinds 0 and 1. If the chooser cannot
 * start, a dialog asks for the e-mail and submits it with mode 6, while an edited action with id 4
 * submits with mode 5. The loading and email fields decide the guidance text.
 */
package app.feed;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import org.json.JSONObject;

import app.callbacks.CallbackHolder;
import callbacks.LoadResult;
import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.LicenseRequester;

public class LicenseFragment extends GuidedStepSupportFragment {
    public AppController appController;

    public ActivityResultLauncher<Intent> accountLauncher;
    public ActivityResultLauncher<Intent> checkLauncher;
    public String email;
    public boolean loading;

    /**
     * Shows an e-mail input dialog. A blank or failed entry repeats the status prompt and reopens
     * the dialog, so it keeps asking until a non-blank value is submitted.
     */
    public final void showInputDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            EditText inputdialogview = new EditText(requireContext());
            inputdialogview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            builder.setTitle(getString(R.string.action_email));
            builder.setView(inputdialogview);
            builder.setPositiveButton("OK", (dialog, which) -> {
                try {
                    String inputText = inputdialogview.getText().toString().trim();
                    Log.d("---", "EMAIL FROM DIALOG: " + (inputText.isEmpty() ? "empty" : inputText));
                    if (!inputText.isEmpty()) {
                        submitEmail(6, inputText);
                    } else {
                        showStatus(getString(R.string.action_email));
                        showInputDialog();
                    }
                } catch (Exception e) {
                    Log.e("---", "Ошибка извлечения email: " + e.getMessage());
                    showStatus(getString(R.string.action_email));
                    showInputDialog();
                }
            });
            builder.show();
        } catch (Exception e) {
            // The dialog is optional; the status line below still asks for the e-mail.
        }
        showStatus(getString(R.string.action_email));
    }

    public final void submitEmail(int m, String userEmail) {
        if (userEmail == null || userEmail.isEmpty()) {
            showInputDialog();
            return;
        }

        String def = "_m";
        if (m == 5) def = "";

        JSONObject json = buildRequest(userEmail, def);
        // Set before the status update so onCreateGuidance() returns the loading text.
        loading = true;
        showStatus(getString(R.string.title_loading));
        try {
            // A failure to save the e-mail is only logged, and the request is still sent.
            appController.putEmailActivation(userEmail);
        } catch (Exception e) {
            Log.e("---", "Ошибка сохранения email: " + e.getMessage());
        }

        String url = "https://license.example/lic.php?op=6&u=";
        if (m == 5) url = "https://license.example/lic.php?op=5&u=";
        url += Uri.encode(userEmail) + "&h=" + appController.storedId();

        LicenseRequester.sendLicenseRequest(requireContext(), url, json, m, new LoadResult(m, 4, this));
    }

    public LicenseFragment() {
        // Starting empty lets onCreateGuidance show the license description until email is set.
        email = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance();
        appController.isPro();
        // Both launchers are registered here because registerForActivityResult has to be called
        // before the fragment is started.
        accountLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultListener(this, 0));
        checkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        loading = false;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Проверка лицензии при открытии
        String url = "https://license.example/lic.php?op=1&h=" + appController.storedId();
        // The check request carries the e-mail saved by an earlier activation and the "_manual"
        // suffix, and its reply goes to CallbackHolder kind 17.
        JSONObject json = buildRequest(appController.isEmailActivation(), "_manual");
        loading = true;
        showStatus(getString(R.string.title_loading));
        LicenseRequester.sendLicenseRequest(requireContext(), url, json, 1, new CallbackHolder(this, 17));
        Log.w("---", "PRO F:" + appController.isPro());
    }

    public final void showStatus(String message) {
        // Posting through runOnUiThread lets callbacks on any thread call this, though
        // requireActivity throws if the fragment is detached.
        requireActivity().runOnUiThread(new UiTaskRunnable(this, message, 0));
    }

    /**
     * Builds a "data" object holding acc, device and version, with the e-mail encrypted by the
     * controller's public key and the suffix appended to the version. If encryption returns null
     * or any put fails, the error is only logged. Because data is put last, the result is either
     * complete or empty.
     */
    public final JSONObject buildRequest(String email, String ver) {
        JSONObject json = new JSONObject();
        try {
            JSONObject dataObj = new JSONObject();
            String emailz = appController.encryptByPublic(email);
            if (emailz != null) {
                dataObj.put("acc", emailz);
                dataObj.put("device", appController.storedId());
                dataObj.put("version", "4.8-google - 49" + ver);
                json.put("data", dataObj);
            } else {
                throw new IllegalStateException("Не удалось зашифровать");
            }
        } catch (Exception e) {
            Log.e("---", "Ошибка создания JSON: " + e.getMessage());
        }
        return json;
    }

    /**
     * Adds actions with ids 2 and 3. onGuidedActionClicked dispatches on exactly these ids.
     */
    @Override
    public final void onCreateActions(List<GuidedAction> removalAdapters, Bundle bundle) {
        // Read again here because GuidedStepSupportFragment calls onCreateActions from its own
        // onCreate, before the assignment in onCreate runs.
        appController = AppController.getInstance();
        appController.isPro();
        String savedEmail = appController.isEmailActivation();
        if (savedEmail == null || savedEmail.isEmpty() || "null".equals(savedEmail) || !Patterns.EMAIL_ADDRESS.matcher(savedEmail).matches()) {
            getString(R.string.title_fire_requestLic);
        }
        String s2 = getString(R.string.title_fire_requestLic);
        String s3 = getString(R.string.action_code);
        // Id 2 starts the request flow and id 3 starts the check flow in onGuidedActionClicked.
        GuidedAction a2 = new GuidedAction.Builder(requireContext()).id(2L).title(s2).description(s3).build();
        removalAdapters.add(a2);
        String s4 = getString(R.string.title_fire_checkLic);
        String s5 = getString(R.string.action_host_device);
        GuidedAction a3 = new GuidedAction.Builder(requireContext()).id(3L).title(s4).description(s5).build();
        removalAdapters.add(a3);

    }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.menu_license);
        // Loading wins over the e-mail. When loading is true the loading text shows; otherwise an
        // empty email shows the license description and a non-empty one shows the address itself.
        String desc = loading ? getString(R.string.title_loading) : (email.isEmpty() ? getString(R.string.license_desc) : email);
        return new GuidanceStylist.Guidance(title, desc, null, null);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == 2L) {
            try {
                // All-null arguments leave the chooser unfiltered, and the choice comes back
                // through accountLauncher to ActivityResultListener kind 0.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null);
                accountLauncher.launch(intent);
            } catch (Exception e) {
                // If the chooser cannot be started, the message is shown with kind 1 and the
                // manual e-mail dialog takes over.
                Log.e("---", "Ошибка запуска выбора аккаунта (requestLic): " + e.getMessage());
                String msg = getString(2132017277);
                requireActivity().runOnUiThread(new UiTaskRunnable(this, msg, 1));
                showInputDialog();
            }
        } else if (action.getId() == 3L) {
            try {
                Intent intent = AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null);
                checkLauncher.launch(intent);
            } catch (Exception e) {
                Log.e("---", "Ошибка запуска выбора аккаунта (checkLic): " + e.getMessage());
                String msg = getString(2132017277);
                requireActivity().runOnUiThread(new UiTaskRunnable(this, msg, 1));
                showInputDialog();
            }
        }
    }

    @Override
    public final void onGuidedActionEditCanceled(GuidedAction action) {
        // Only the e-mail edit action with id 4 reacts to a cancel, by prompting for the e-mail
        // again.
        if (action.getId() == 4L) {
            String msg = getString(R.string.action_email);
            requireActivity().runOnUiThread(new UiTaskRunnable(this, msg, 1));
        }
    }

    @Override
    public final long onGuidedActionEditedAndProceed(GuidedAction action) {
        if (action.getId() == 4L) {
            String emailz = action.getEditDescription() != null ? action.getEditDescription().toString().trim() : "";
            String logEmail = emailz.isEmpty() ? "empty" : emailz;
            Log.d("---", "EMAIL: " + logEmail);
            if (Patterns.EMAIL_ADDRESS.matcher(emailz).matches()) {
                appController.putEmailActivation(emailz);
                submitEmail(5, emailz);
                // -2 is GuidedAction.ACTION_ID_NEXT, which moves focus past the action after a
                // valid submit; submitEmail also stores the e-mail again.
                return -2L;
            } else {
                String msg = getString(2132017284);
                requireActivity().runOnUiThread(new UiTaskRunnable(this, msg, 1));
                // -3 is GuidedAction.ACTION_ID_CURRENT, which keeps focus on the field so an
                // invalid address can be corrected.
                return -3L;
            }
        }
        return -2L;
    }
}
