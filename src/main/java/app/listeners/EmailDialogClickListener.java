/*
 * Checks the trimmed text from a dialog's field against Android's email pattern and passes a
 * match, with the stored account type, to License.handle; a mismatch shows a long toast asking for
 * a correct mailbox.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.License;

public final class EmailDialogClickListener implements DialogInterface.OnClickListener {
    public final License license;
    public final EditText emailField;
    public final int accountType;

    public EmailDialogClickListener(License license, EditText emailField, int accountType) {
        this.license = license;
        this.emailField = emailField;
        this.accountType = accountType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Trimming first keeps leading or trailing spaces from failing the pattern check.
        String email = emailField.getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(license, license.getString(R.string.enter_correct_mailbox), Toast.LENGTH_LONG).show();
        } else {
            license.handle(accountType, email);
        }

        // The License dialog is dismissed in both branches, so a rejected address closes it as
        // well.
        license.dialog.dismiss();
    }
}
