package app.listeners;

import android.content.Intent;

import d.a_2;
import d.b_2;

import ru.calbero.movies.activity.License;

public final class LicenseResultCallback implements b_2 {
    public final License license;
    public final int action;

    public LicenseResultCallback(License license, int action) {
        this.action = action;
        this.license = license;
    }

    @Override
    public void b(Object obj) {
        // Stays null when an OK result carries no intent, and is then passed on as null.
        String accountName = null;
        switch (action) {
            case 0:
                License license1 = this.license;
                a_2 result = (a_2) obj;
                // -1 is Activity.RESULT_OK
                if (result.b == -1) {
                    Intent intent1 = result.c;
                    if (intent1 != null) {
                        accountName = intent1.getStringExtra("authAccount");
                    }
                    license1.handleLicenseOp(5, accountName);
                } else {
                    // Any result other than OK reopens the activation dialog with the same op
                    // code.
                    license1.showActivationDialog(5);
                }
                break;
            default:
                License license2 = this.license;
                a_2 result2 = (a_2) obj;
                if (result2.b == -1) {
                    Intent intent2 = result2.c;
                    if (intent2 != null) {
                        accountName = intent2.getStringExtra("authAccount");
                    }
                    license2.handleLicenseOp(6, accountName);
                } else {
                    license2.showActivationDialog(6);
                }
                break;
        }
    }
}
