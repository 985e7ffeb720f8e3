/*
 * Runs one UI update for a LicenseFragment. Type 0 sets the guidance description to the
 * please-wait text while the fragment is loading, otherwise to the given message. Any other type
 * shows the message as a long toast.
 */
package app.feed;

import android.widget.TextView;
import android.widget.Toast;

import ru.calbero.movies.R;

public final class UiTaskRunnable implements Runnable {
    public final int taskType;
    public final LicenseFragment owner;
    public final String message;

    public UiTaskRunnable(LicenseFragment owner, String message, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        switch (this.taskType) {
            case 0:
                LicenseFragment self = this.owner;
                TextView status = self.getGuidanceStylist().getDescriptionView();
                // With no description view, the update is skipped.
                if (status != null) {
                    String msg;
                    if (self.loading) {
                        msg = self.getString(R.string.please_wait);
                    } else {
                        msg = this.message;
                        // message must not be null here; an empty string falls back to the default
                        // license_desc text.
                        if (msg.isEmpty()) {
                            msg = self.getString(R.string.license_desc);
                        }
                    }
                    status.setText(msg);
                }
                break;
            default:
                LicenseFragment self2 = this.owner;
                String msg2 = this.message;
                Toast.makeText(self2.requireContext(), msg2, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
