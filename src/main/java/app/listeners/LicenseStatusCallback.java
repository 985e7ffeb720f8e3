/*
 * Receives the outcome of a license request for the License screen; every path first dismisses
 * AdHelper's progress dialog. With action 0 the status text shows the returned string on success
 * or an unrecognized-server-error message on failure. Other actions hand a success string to a
 * DispatchRunnable on the UI thread and do nothing more on failure.
 */
package app.listeners;

import com.google.android.material.textview.MaterialTextView;

import app.dispatch.DispatchRunnable;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.LicenseCallback;

public final class LicenseStatusCallback implements LicenseCallback {
    public final License license;
    public final int action;

    public LicenseStatusCallback(License license, int action) {
        this.action = action;
        this.license = license;
    }

    @Override
    public void onSuccess(String str) {
        switch (action) {
            case 0:
                License license1 = this.license;
                String str2 = str;
                AdHelper.dismissProgressDialog();
                // The text is set only while the binding exists; otherwise the result is dropped.
                if (license1.binding != null) {
                    ((MaterialTextView) license1.binding.statusText).setText(str2);
                }
                break;
            default:
                License license2 = this.license;
                String str3 = str;
                AdHelper.dismissProgressDialog();
                try {
                    // Any exception thrown from this call is ignored.
                    license2.runOnUiThread(new DispatchRunnable(5, this, str3));
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        switch (action) {
            case 0:
                License license1 = this.license;
                AdHelper.dismissProgressDialog();
                if (license1.binding != null) {
                    ((MaterialTextView) license1.binding.statusText).setText(R.string.unrecognized_server_error);
                }
                break;
            default:
                AdHelper.dismissProgressDialog();
                break;
        }
    }
}
