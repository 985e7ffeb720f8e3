/*
 * Handles the result of an activity launched from License, with action 0 using account type 5 and
 * any other action type 6. An OK result passes the account name from the "authAccount" extra to
 * License.handle; any other result reopens the activation dialog for the same type.
 */
package app.listeners;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ru.calbero.movies.activity.License;

public final class LicenseResultCallback implements ActivityResultCallback {
    public final License license;
    public final int action;

    public LicenseResultCallback(License license, int action) {
        this.action = action;
        this.license = license;
    }

    @Override
    public void onActivityResult(Object obj) {
        String accountName = null;
        switch (action) {
            case 0:
                License license1 = this.license;
                ActivityResult result = (ActivityResult) obj;
                // -1 is Activity.RESULT_OK
                if (result.getResultCode() == -1) {
                    Intent intent1 = result.getData();
                    if (intent1 != null) {
                        // accountName stays null when the result has no data Intent or lacks the
                        // extra, and handle still receives that null.
                        accountName = intent1.getStringExtra("authAccount");
                    }
                    license1.handle(5, accountName);
                } else {
                    license1.showActivationDialog(5);
                }
                break;
            // Same flow as case 0, with type 6 in place of 5.
            default:
                License license2 = this.license;
                ActivityResult result2 = (ActivityResult) obj;
                if (result2.getResultCode() == -1) {
                    Intent intent2 = result2.getData();
                    if (intent2 != null) {
                        accountName = intent2.getStringExtra("authAccount");
                    }
                    license2.handle(6, accountName);
                } else {
                    license2.showActivationDialog(6);
                }
                break;
        }
    }
}
