/*
 * One listener serves many settings entries, with the stored action picking what happens. As a
 * change listener, action 5 restarts the app into the TV or the regular main screen depending on
 * the new switch value, and every other action shows a restart-required snackbar; the change is
 * always accepted. As a click listener, action 6 opens the website, actions 7 and 8 open License,
 * and any other action builds an About dialog titled with the app label and version.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;

import actions.DialogClickListener;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.activity.SettingsActivity;
import ru.calbero.movies.tv_ui.TVMainActivity;

/**
 * Action picks the behaviour for both value changes and preference clicks.
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Must suit the callback the instance is registered for: a click action such as 7 reaching
     * onPreferenceChange falls to the snackbar default, and a change action reaching
     * onPreferenceClick falls to the About dialog.
     */
    public final int action;
    public final SettingsActivity.SettingsFragment fragment;

    public SettingsPreferenceClickListener(SettingsActivity.SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        SettingsActivity.SettingsFragment fragment2;
        switch (action) {
            case 0:
                fragment2 = this.fragment;
                // A duration of 0 is Snackbar.LENGTH_LONG; requireView throws if the fragment has
                // no view at this point.
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 1:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 2:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 3:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 4:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 5:
                // Action 5 expects a Boolean value, as a switch preference supplies; any other
                // type fails the cast.
                boolean newValue2 = (boolean) value;
                fragment2 = this.fragment;
                Intent intent;
                if (newValue2)
                    intent = new Intent(fragment2.requireActivity(), TVMainActivity.class);
                else
                    intent = new Intent(fragment2.requireActivity(), MainActivity.class);
                // CLEAR_TOP with NEW_TASK starts the chosen main screen at the root of a task, and
                // finishAffinity closes this activity and those beneath it with the same affinity,
                // so back does not lead to the old interface.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment2.requireActivity().finishAffinity();
                fragment2.startActivity(intent);

                break;
            case 10:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            case 11:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
            default:
                fragment2 = this.fragment;
                Snackbar.make(fragment2.requireView(), fragment2.getString(R.string.restart_required_msg), 0).show();
                break;
        }
        // Returning true lets the preference store the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (action) {
            case 6:
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://movies-site.example"));
                // As in the site dialog, a missing handler throws and is ignored.
                try {
                    fragment.startActivity(browserIntent);
                } catch (Throwable ignored) {
                }
                break;
            // Actions 7 and 8 behave the same: both open License.
            case 7:
                SettingsActivity.SettingsFragment fragment5 = fragment;
                fragment5.startActivity(new Intent(fragment5.requireContext(), License.class));
                break;
            case 8:
                SettingsActivity.SettingsFragment fragment6 = fragment;
                fragment6.startActivity(new Intent(fragment6.requireContext(), License.class));
                break;
            default:
                SettingsActivity.SettingsFragment fragment9 = fragment;
                String applicationName = fragment9.requireContext().getApplicationInfo().loadLabel(fragment9.requireContext().getPackageManager()).toString();
                String versionName = null;
                try {
                    // Flag 0 requests basic package info only; if the lookup fails the error is
                    // logged and versionName stays null.
                    PackageInfo packageInfo = fragment9.requireContext().getPackageManager().getPackageInfo(fragment9.requireContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("---", "Failed to get version name", e);
                }
                Context context = fragment9.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                Context context1 = fragment9.requireContext();
                TextView body = new TextView(context1);
                // Padding values are in pixels, not dp.
                body.setPadding(30, 10, 10, 10);
                // LinkMovementMethod makes links in the about text clickable.
                body.setMovementMethod(LinkMovementMethod.getInstance());
                body.setText(fragment9.getString(R.string.about_the_app_creator));

                Context context2 = fragment9.requireContext();
                TextView title = new TextView(context2);
                // Title reads "<label> v.<version>", e.g. "Player v.1.4" for label Player and
                // version 1.4.
                title.setText(applicationName + " v." + versionName);
                title.setPadding(20, 30, 20, 30);
                // setTextSize(20) is interpreted in sp.
                title.setTextSize(20);
                builder.setCustomTitle(title);
                builder.setCancelable(true);
                builder.setView(body)
                        .setNegativeButton(fragment9.getString(R.string.site_label), new OpenSiteDialogListener(fragment9))
                        .setPositiveButton(fragment9.getString(R.string.cancel), new DialogClickListener(2));
                builder.create().show();
                break;
        }
        // Returning true marks the click as handled.
        return true;
    }
}
