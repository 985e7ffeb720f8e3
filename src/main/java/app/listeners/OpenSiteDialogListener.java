/*
 * Dialog button handler that closes the dialog, then asks the system to view the app's website.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.calbero.movies.activity.SettingsActivity;

public final class OpenSiteDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity.SettingsFragment fragment;

    public OpenSiteDialogListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://movies-site.example"));
        try {
            // With no activity able to handle the link, startActivity throws and the error is
            // swallowed, so the click only closes the dialog.
            this.fragment.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
