/*
 * Shows an about screen with the app label, its version and an about string, a count fetched from
 * a server, and a button that opens a dialog with clickable release notes. onCreateView inflates
 * the binding, and onViewCreated fills the text, shows the progress bar and queues a tagged Volley
 * request. The success or error callback hides the bar. onStop cancels the request by its tag and
 * onDestroyView drops the binding, so the callbacks check isAdded and a non-null binding before
 * touching views.
 */
package ru.calbero.movies.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.R;
import app.databinding.AboutLayoutBinding;
import ru.calbero.movies.util.AppController;

public class AboutFragment extends Fragment {

    private AboutLayoutBinding binding;
    /**
     * Set on the request in getDataFromServer and used in onStop to cancel it through
     * AppController.
     */
    private static final String REQUEST_TAG = "about_request";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = AboutLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupAppInfo();
        // The bar stays visible until a callback below hides it on success, on an empty response,
        // on a parse error or on a network error.
        binding.progressbar.setVisibility(View.VISIBLE);
        getDataFromServer();

        binding.primaryButton.setOnClickListener(view1 -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
            TextView textView = new TextView(requireContext());
            textView.setPadding(30, 10, 10, 10);
            // LinkMovementMethod makes the links in whats_new_text clickable inside the dialog.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(getString(R.string.whats_new_text));

            TextView titleView = new TextView(requireContext());
            titleView.setText(getString(R.string.app_name));
            titleView.setPadding(20, 30, 20, 30);
            titleView.setTextSize(20f);

            alertDialogBuilder.setCustomTitle(titleView)
                    .setCancelable(true)
                    .setView(textView)
                    .setPositiveButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel());

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        });
    }

    private void setupAppInfo() {
        String appName = requireContext().getApplicationInfo()
                .loadLabel(requireContext().getPackageManager()).toString();
        // Stays the shown version when the package lookup below throws NameNotFoundException.
        String versionName = "Unknown";
        try {
            PackageInfo pInfo = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutFragment", "Version name error: " + e.getMessage());
        }

        // For label L and version V the text is two newlines, "L V", two newlines, the about
        // string, then two newlines.
        String infoText = String.format("\n\n%s %s\n\n%s\n\n", appName, versionName, getString(R.string.app_about));
        binding.aboutText.setText(infoText);
    }

    private void getDataFromServer() {
        String url = "https://api.media-catalog.example/?op=3&v=1";
        Log.d("AboutFragment", "Requesting: " + url);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                array -> {
                    try {
                        // Only the count field of the first object is read; an array with no
                        // objects just hides the progress bar.
                        if (array.length() > 0) {
                            JSONObject firstObj = array.getJSONObject(0);
                            int amount = firstObj.getInt("count");
                            // The response can arrive after onDestroyView has cleared the binding
                            // or after the fragment is detached, so views are touched only when
                            // both checks pass.
                            if (isAdded() && binding != null) {
                                binding.countText.setText(String.valueOf(amount));
                                binding.progressbar.setVisibility(View.GONE);
                                Log.d("AboutFragment", "Loaded count: " + amount);
                            }
                        } else {
                            Log.w("AboutFragment", "Response is an empty JSONArray");
                            if (isAdded() && binding != null) {
                                binding.progressbar.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("AboutFragment", "JSON parse error: " + e.getMessage());
                        if (isAdded() && binding != null) {
                            binding.progressbar.setVisibility(View.GONE);
                        }
                    }
                },
                error -> {
                    // Volley errors may carry no message, so a fixed text is logged in that case.
                    String errorMessage = error.getMessage() != null ? error.getMessage() : "Unknown error";
                    Log.e("AboutFragment", "Volley error: " + errorMessage);
                    if (isAdded() && binding != null) {
                        binding.progressbar.setVisibility(View.GONE);
                    }
                }
        );
        jsonArrayRequest.setTag(REQUEST_TAG);
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().cancelPendingRequests(REQUEST_TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view hierarchy is not held; the request callbacks check for
        // this null.
        binding = null;
    }
}
