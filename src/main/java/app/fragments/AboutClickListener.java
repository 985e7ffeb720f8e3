/*
 * Click handler for the About tab's buttons, chosen by kind and run with the AboutFragment it was
 * built for. The backup case builds the dialog content in code and stores both the builder and the
 * shown dialog on the fragment. One BackupDialogHolder is shared between the status label, the
 * backup runnable, the restore dispatcher and the status task, so server replies can reach the
 * label and the dialog. Checkbox choices are written to AppController preferences on every change
 * and gate the two action buttons through AboutFragment.setButtonsEnabled. The other kinds start
 * an activity from an intent and drop any failure to start it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import actions.DeferredActionRunnable;
import actions.MainTaskRunnable;
import app.dispatch.BackupDialogHolder;
import app.listeners.ClickDispatcher;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.util.AppController;

/**
 * The four buttons of the About tab. Kind 0: the what's-new dialog; kind 1 (Pro): the backup
 * dialog; kind 2: an e-mail to the developer; kind 3: the site.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final AboutFragment fragment;
    public final int kind;

    public AboutClickListener(AboutFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment fragment = this.fragment;
        // requireContext throws if the fragment is detached, so a late click fails here before any
        // case runs.
        Context context = fragment.requireContext();
        switch (kind) {
            case 0:
                // The what's-new dialog that MainActivity shows after an update.
                new MainTaskRunnable((MainActivity) fragment.requireActivity(), 1).run();
                break;
            case 1: {
                AppController app = fragment.app;
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(40, 20, 40, 0);
                // The account line; the server's answers are added to it.
                TextView label = new TextView(context);
                label.setText(app.isEmailActivation());
                CheckBox settingsBox = new CheckBox(context);
                settingsBox.setText(R.string.save_settings);
                // The boxes start from the saved preferences, so the dialog reopens with the last
                // choice.
                settingsBox.setChecked(app.isCheckboxSettings());
                CheckBox favoritesBox = new CheckBox(context);
                favoritesBox.setText(R.string.save_favorites);
                favoritesBox.setChecked(app.isCheckboxFavorites());
                CheckBox historyBox = new CheckBox(context);
                historyBox.setText(R.string.save_history);
                historyBox.setChecked(app.isCheckboxHistory());
                MaterialButton backupButton = new MaterialButton(context);
                backupButton.setText(R.string.save_data);
                MaterialButton restoreButton = new MaterialButton(context);
                restoreButton.setText(R.string.restore_data);
                layout.addView(label);
                layout.addView(settingsBox);
                layout.addView(favoritesBox);
                layout.addView(historyBox);
                layout.addView(backupButton);
                layout.addView(restoreButton);

                BackupDialogHolder holder = new BackupDialogHolder(fragment, label);
                // The choices are kept, because a restore reads them from the preferences. Both
                // buttons work only while something is chosen.
                CompoundButton.OnCheckedChangeListener choiceListener = (box, checked) -> {
                    // All three states are written on any single toggle, so the saved set always
                    // matches the boxes as a whole.
                    app.saveCheckboxSettings(settingsBox.isChecked());
                    app.saveCheckboxFavorites(favoritesBox.isChecked());
                    app.saveCheckboxHistory(historyBox.isChecked());
                    AboutFragment.setButtonsEnabled(backupButton, restoreButton, settingsBox.isChecked(), favoritesBox.isChecked(), historyBox.isChecked());
                };
                settingsBox.setOnCheckedChangeListener(choiceListener);
                favoritesBox.setOnCheckedChangeListener(choiceListener);
                historyBox.setOnCheckedChangeListener(choiceListener);
                // The boxes were set before the listener was attached, so no callback ran for
                // their starting states; this call sets the buttons from them.
                AboutFragment.setButtonsEnabled(backupButton, restoreButton, settingsBox.isChecked(), favoritesBox.isChecked(), historyBox.isChecked());
                // Backup (op 8) gathers the chosen parts on the executor; restore (op 10) goes
                // through ClickDispatcher kind 2.
                backupButton.setOnClickListener(v -> app.getExecutor().execute(new DeferredActionRunnable(fragment, settingsBox, favoritesBox, historyBox, holder, 1)));
                restoreButton.setOnClickListener(new ClickDispatcher(2, fragment, holder));

                // The builder is kept as dialogOne and the shown dialog as dialog; BackupUiTask
                // closes dialog after a successful restore.
                fragment.dialogOne = new AlertDialog.Builder(context)
                        .setTitle(R.string.backup_title)
                        .setView(layout)
                        .setNegativeButton(R.string.cancel, null);
                fragment.dialog = fragment.dialogOne.show();
                // Reads the account and asks the server for the stored backup's date (op 9).
                app.getExecutor().execute(new UiActionRunnable(fragment, label, holder, 0));
                break;
            }
            case 2: {
                // With SENDTO and a mailto URI, only email apps can handle the intent.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // fromParts encodes the address as the scheme-specific part of the mailto URI.
                intent.setData(Uri.fromParts("mailto", fragment.getString(R.string.email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.subject) + " Feedback");
                try {
                    // Any failure, including no app to handle the intent, is swallowed, so the
                    // click then does nothing visible.
                    fragment.startActivity(intent);
                } catch (Throwable ignored) {
                }
                break;
            }
            default: {
                // Kind 3 and any other unexpected kind land here and open the site.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://movies-site.example"));
                // A device with no browser does not crash.
                try {
                    fragment.startActivity(intent);
                } catch (Throwable ignored) {
                }
                break;
            }
        }
    }
}
