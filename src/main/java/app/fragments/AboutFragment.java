/*
 * Builds the about screen: it inflates and checks the layout by hand, then fills the text with the
 * app label, the version name and a string resource. It also sends a GET request for a JSON array,
 * and both its success and its error reach the same CallbackHolder through CountResponseListener.
 * Button clicks go to AboutClickListener instances numbered 0 to 3, and text sizes follow the
 * font-size preference. The request carries a tag so onStop can cancel it. The teardown callbacks
 * close the shared progress dialog and the local dialog and drop the binding when the screen goes
 * away.
 */
package app.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.button.MaterialButton;

import app.callbacks.CallbackHolder;

import app.logging.ErrorLogger;

import app.databinding.AboutLayoutBinding;

import org.json.JSONArray;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CountResponseListener;

public class AboutFragment extends Fragment {
    /**
     * Process-wide controller, read here for preferences, the database and the request queue.
     */
    public final AppController app = AppController.getInstance();
    /**
     * Assigned in onCreateView and cleared in onDestroyView and onDestroy, so it can only be used
     * between those calls.
     */
    public AboutLayoutBinding binding;
    public AlertDialog.Builder dialogOne;
    /**
     * Dismissed in onDestroyView when set.
     */
    public AlertDialog dialog;
    public MyDB db;
    // Cleared while the fragment is paused or being destroyed
    public volatile boolean active = true;
    /**
     * Read by BackupResponseTask when it writes the backup summary text.
     */
    public int userId;

    /**
     * Backup and restore are enabled or disabled together: settings=false, favorites=true,
     * history=false enables both, and all three false disables both.
     */
    public static void setButtonsEnabled(Button backupButton, Button restoreButton, boolean settings, boolean favorites, boolean history) {
        boolean anyChecked = settings || favorites || history;
        backupButton.setEnabled(anyChecked);
        restoreButton.setEnabled(anyChecked);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment manager attaches the returned root.
        View inflate = layoutInflater.inflate(2131624010, viewGroup, false);
        // Holds the id of the view being looked up, so the exception below can name the first
        // required child that is missing.
        int i = 2131427350;
        // This image is only checked for presence and is not passed into the binding.
        if ((ImageView) ViewBindings.findChildViewById(inflate, 2131427350) != null) {
            i = 2131427493;
            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, 2131427493);
            if (materialButton != null) {
                i = 2131427494;
                MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflate, 2131427494);
                if (materialButton2 != null) {
                    i = 2131427496;
                    MaterialButton materialButton3 = (MaterialButton) ViewBindings.findChildViewById(inflate, 2131427496);
                    if (materialButton3 != null) {
                        i = 2131427497;
                        MaterialButton materialButton4 = (MaterialButton) ViewBindings.findChildViewById(inflate, 2131427497);
                        if (materialButton4 != null) {
                            i = 2131427558;
                            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131427558);
                            if (textView != null) {
                                // The inflated root is itself the CoordinatorLayout that the
                                // binding wraps and that this method returns.
                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
                                i = 2131428054;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, 2131428054);
                                if (progressBar != null) {
                                    i = 2131428186;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, 2131428186);
                                    if (textView2 != null) {
                                        i = 2131428187;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, 2131428187);
                                        if (textView3 != null) {
                                            i = 2131428189;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, 2131428189);
                                            if (textView4 != null) {
                                                this.binding = new AboutLayoutBinding(coordinatorLayout, materialButton, materialButton2, materialButton3, materialButton4, textView, progressBar, textView2, textView3, textView4);
                                                return coordinatorLayout;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last id tried into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * A failure while closing the progress dialog is logged, not thrown, so the fragment still
     * finishes destroying.
     */
    public void onDestroy() {
        this.active = false;
        try {
            if (AdHelper.isProgressShowing()) {
                AdHelper.dismissProgressDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка при закрытии диалога: "), "---");
        }
        this.binding = null;
        super.onDestroy();
    }

    public void onDestroyView() {
        this.active = false;
        try {
            if (AdHelper.isProgressShowing()) {
                AdHelper.dismissProgressDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка при закрытии диалога: "), "---");
        }
        // Logs the three backup checkbox preferences as they stand when the view is destroyed.
        Log.w("---", "About settings: " + this.app.isCheckboxSettings() + " | " + this.app.isCheckboxFavorites() + " | " + this.app.isCheckboxHistory());
        super.onDestroyView();
        // Copied to a local before the null check and the dismiss.
        AlertDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dropping the binding once the view is gone keeps the fragment from holding destroyed
        // views.
        this.binding = null;
    }

    public void onPause() {
        super.onPause();
        this.active = false;
    }

    public void onResume() {
        super.onResume();
        this.active = true;
    }

    public void onStop() {
        try {
            if (AdHelper.isProgressShowing()) {
                AdHelper.dismissProgressDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Ошибка при закрытии диалога: "), "---");
        }
        super.onStop();
        // Cancels the request sent in onViewCreated by its tag, so no response arrives for a
        // stopped screen; this tag must stay equal to the one set on the request.
        this.app.cancelPendingRequests("about_request");
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        String charSequence = requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()).toString();
        // Shown as the version when the package lookup throws NameNotFoundException.
        String str = "Unknown";
        try {
            str = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutFragment", "Version name error: " + e.getMessage());
        }
        String string = getString(R.string.app_about);
        // The label and version, surrounded by blank lines, are passed to ErrorLogger.appendAll
        // together with the about resource text.
        String sb = ErrorLogger.appendAll("\n\n" + charSequence + " " + str + "\n\n", string, "\n\n");
        this.binding.aboutText.setText(sb);
        this.db = AppController.getInstance().getDb();
        // The progress bar is shown before the request is queued, and this method does not hide
        // it.
        this.binding.progressbar.setVisibility(View.VISIBLE);
        CallbackHolder callback = new CallbackHolder(this, 13);
        Log.d("---", "Requesting: https://api.backend.example/api_082026.php?op=3&v=49");
        // The same CountResponseListener type is passed as both the success and the error
        // listener, each wrapping the one CallbackHolder, so both outcomes reach that callback.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.backend.example/api_082026.php?op=3&v=49", (JSONArray) null, new CountResponseListener(callback), new CountResponseListener(callback));
        // This tag is the one matched by cancelPendingRequests in onStop.
        jsonArrayRequest.setTag("about_request");
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        this.binding.primaryButton.setOnClickListener(new AboutClickListener(this, 0));
        MaterialButton materialButton = this.binding.proButton;
        // The pro button stays enabled only when the user is pro and the activation email is
        // non-empty and matches the platform email pattern; failing either check disables it.
        if (!this.app.isPro()) {
            materialButton.setEnabled(false);
        }
        String isEmailActivation = this.app.isEmailActivation();
        if (isEmailActivation == null || isEmailActivation.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(isEmailActivation).matches()) {
            materialButton.setEnabled(false);
        }
        // The listener is attached even to a disabled button, so it works if the button is enabled
        // later.
        materialButton.setOnClickListener(new AboutClickListener(this, 1));
        this.binding.secondaryButton.setOnClickListener(new AboutClickListener(this, 2));
        this.binding.extraButton.setOnClickListener(new AboutClickListener(this, 3));
        AboutLayoutBinding aboutLayoutBinding = this.binding;
        TextView textView = aboutLayoutBinding.aboutText;
        TextView textView2 = aboutLayoutBinding.captionText;
        TextView textView3 = aboutLayoutBinding.countText;
        TextView textView4 = aboutLayoutBinding.detailText;
        String isFontSize = this.app.isFontSize();
        // A null preference throws NullPointerException here, before the switch.
        isFontSize.getClass();
        // The caption is always 1 sp smaller than the other three texts; normal, for example,
        // gives 18 for the about, count and detail texts and 17 for the caption. Any other value
        // keeps the layout's own sizes.
        switch (isFontSize) {
            case "large":
                textView.setTextSize(20.0f);
                textView2.setTextSize(19.0f);
                textView3.setTextSize(20.0f);
                textView4.setTextSize(20.0f);
                return;
            case "largest":
                textView.setTextSize(24.0f);
                textView2.setTextSize(23.0f);
                textView3.setTextSize(24.0f);
                textView4.setTextSize(24.0f);
                return;
            case "smallest":
                textView.setTextSize(14.0f);
                textView2.setTextSize(13.0f);
                textView3.setTextSize(14.0f);
                textView4.setTextSize(14.0f);
                return;
            case "small":
                textView.setTextSize(16.0f);
                textView2.setTextSize(15.0f);
                textView3.setTextSize(16.0f);
                textView4.setTextSize(16.0f);
                return;
            case "normal":
                textView.setTextSize(18.0f);
                textView2.setTextSize(17.0f);
                textView3.setTextSize(18.0f);
                textView4.setTextSize(18.0f);
                return;
            default:
                return;
        }
    }
}
