package app.listeners;

import android.content.DialogInterface;

import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.AdHelper;

public final class FormatDialogListener implements DialogInterface.OnClickListener {

    public final ClickedActivity activity;
    public final String url;
    public final String title;

    public FormatDialogListener(ClickedActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // throws if the ID is not numeric
            Integer.parseInt(activity.itemId);
        } catch (NumberFormatException e) {
            return;
        }
        String imdb = activity.title;

        // which is the tapped index: 0 short URL, 1 long URL, the order ActionClickListener builds
        // the items. A non-numeric ID returns above, so nothing is shared.
        AdHelper.shareUrl(activity, url, title, which, imdb);
    }
}
