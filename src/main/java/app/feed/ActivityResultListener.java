/*
 * Handles an activity result for a LicenseFragment: on RESULT_OK it reads the account-name extra
 * from the returned Intent and passes it to submitEmail, and on any other result code it opens the
 * fragment's input dialog. requestType only chooses the code given to submitEmail.
 */
package app.feed;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultListener implements ActivityResultCallback {
    public final int requestType;
    public final LicenseFragment owner;

    public ActivityResultListener(LicenseFragment owner, int requestType) {
        this.requestType = requestType;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {

        // requestType 0 passes code 5, and every other value falls to default and passes code 6,
        // so types 1 and 7 behave the same.
        switch (this.requestType) {
            case 0:
                LicenseFragment self = this.owner;
                // The cast assumes the result is an ActivityResult; any other object throws
                // ClassCastException.
                ActivityResult firstOutcome = (ActivityResult) result;
                if (firstOutcome.getResultCode() == Activity.RESULT_OK) {
                    Intent data = firstOutcome.getData();
                    // A null Intent yields a null account name, which is still submitted rather
                    // than treated as a cancel.
                    String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
                    self.submitEmail(5, accountName);
                } else {
                    self.showInputDialog();
                }
                break;
            default:
                LicenseFragment self2 = this.owner;
                ActivityResult secondOutcome = (ActivityResult) result;
                if (secondOutcome.getResultCode() == Activity.RESULT_OK) {
                    Intent data2 = secondOutcome.getData();
                    String accountName2 = data2 != null ? data2.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
                    self2.submitEmail(6, accountName2);
                } else {
                    self2.showInputDialog();
                }
                break;
        }
    }
}
