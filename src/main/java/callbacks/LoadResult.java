/*
 * LicenseCallback that sends a licence server outcome back to the screen held in payload. Kind 2
 * treats payload as the License activity. On success it closes the progress dialog and posts a
 * TaskRunnable to that activity's UI thread with count and the message; on failure it puts a fixed
 * error text in the activity's status view. Every other kind treats payload as a LicenseFragment,
 * clears its loading flag and shows the message or the error text.
 */
package callbacks;

import com.google.android.material.textview.MaterialTextView;

import app.feed.LicenseFragment;
import app.listeners.TaskRunnable;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.LicenseCallback;

/**
 * kind picks what payload is. Kind 2: the phone License screen, and count is the licence op;
 * kind 4: the TV LicenseFragment, the same op; kind 8: a backup array (payload) with count prefs,
 * which gets no callbacks.
 */
public final class LoadResult implements LicenseCallback {
    public final int count;
    public final int kind;
    public final Object payload;

    public LoadResult(int count, int kind, Object payload) {
        this.count = count;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onSuccess(String message) {
        switch (kind) {
            case 2: {
                License license = (License) payload;
                // The progress dialog is closed before the result is posted; the TaskRunnable gets
                // this object, count and the reply message.
                AdHelper.dismissProgressDialog();
                // TaskRunnable 0 shows the text, and for op 5 opens the pay page too.
                license.runOnUiThread(new TaskRunnable(this, count, 0, message));
                break;
            }
            default: {
                LicenseFragment fragment = (LicenseFragment) payload;
                // loading is cleared on both outcomes before the status is shown.
                fragment.loading = false;
                fragment.showStatus(message);
                break;
            }
        }
    }

    @Override
    public void onFailure() {
        switch (kind) {
            case 2: {
                License license = (License) payload;
                AdHelper.dismissProgressDialog();
                // binding can be null; then only the progress dialog is closed and no text is
                // shown.
                if (license.binding != null) {
                    ((MaterialTextView) license.binding.statusText).setText(R.string.unrecognized_server_error);
                }
                break;
            }
            default: {
                LicenseFragment fragment = (LicenseFragment) payload;
                fragment.loading = false;
                fragment.showStatus(fragment.getString(R.string.unrecognized_server_error));
                break;
            }
        }
    }
}
