/*
 * Dialog button handler that trims the text in the email field and passes it to the owner's
 * submitEmail with code 5, the same code ActivityResultListener uses for request type 0.
 */
package app.feed;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EmailDialogClickListener implements DialogInterface.OnClickListener {
    public final LicenseFragment owner;
    public final EditText emailInput;

    public EmailDialogClickListener(LicenseFragment owner, EditText emailInput) {
        this.owner = owner;
        this.emailInput = emailInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LicenseFragment self = owner;
        self.submitEmail(5, emailInput.getText().toString().trim());
    }
}
