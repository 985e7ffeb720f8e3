/*
 * Opens the system share chooser with a plain-text message titled with the app name and the given
 * name. Tab 0 shares the link and any other tab shares the chip name; if the chooser cannot start,
 * the error is silently ignored.
 */
package ru.calbero.movies.util;

import android.content.Context;
import android.content.Intent;

import ru.calbero.movies.R;

public class Share {

    public static void shareItem(Context context, String link, String chipName, int mode, int tab, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name) + ": " + name);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + ": " + name);
        intent.setType("text/plain");
        if (tab == 0) {
            intent.putExtra(Intent.EXTRA_TEXT, link);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, chipName);
        }
        Intent shareIntent = Intent.createChooser(intent, name);
        try {
            context.startActivity(shareIntent);
        } catch (Throwable ignored) {
        }
    }

}
