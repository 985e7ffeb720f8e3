/*
 * Download button handler whose outcome is fixed at construction: when authorized, it asks the
 * activity to download using its title and link, and otherwise it only shows a long not-authorized
 * toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;

public final class AuthClickListener implements View.OnClickListener {

    public final ClickedActivity activity;
    public final boolean authorized;

    public AuthClickListener(ClickedActivity activity, boolean authorized) {
        this.activity = activity;
        this.authorized = authorized;
    }

    @Override
    public void onClick(View v) {
        if (authorized) {
            activity.startDownload(activity.title, activity.link);
        } else {
            Toast.makeText(activity, R.string.not_authorize, Toast.LENGTH_LONG).show();
        }
    }
}
