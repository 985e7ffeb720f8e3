/*
 * Runnable whose type picks a MainActivity task: clearing data through clearDB_init or
 * clearDB_fav, showing the what's-new dialog, publishing a rate shortcut, reopening the last film,
 * or checking for a version change. The clearing, lookup and version work ends by posting a
 * follow-up runnable to mainActivity.mainHandler, so listener notification, the film launch and
 * the dialog run on that handler's thread. Glide's clearDiskCache throws when called on the main
 * thread, so types 0 and 2 only work when run off it.
 */
package actions;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.Objects;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.util.AppController;

public final class MainTaskRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int type = this.type;
        MainActivity mainActivity = this.activity;
        switch (type) {
            case 0:
                MyDB myDB = mainActivity.db;
                // When db is null only the Glide cache is cleared, and listeners are still
                // notified.
                if (myDB != null) {
                    myDB.clearDB_init();
                }
                Glide.get(mainActivity).clearDiskCache();
                Handler handler = mainActivity.mainHandler;
                AppController appController = mainActivity.appController;
                // Fails with NullPointerException before anything is posted if there is no
                // controller.
                Objects.requireNonNull(appController);
                handler.post(new ControllerRunnable(appController, 0));
                break;
            case 1:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                dialogBuilder.setTitle(R.string.whats_new_title);
                dialogBuilder.setMessage(R.string.whats_new_text);
                // DialogClickListener type 0 only dismisses the dialog.
                dialogBuilder.setNegativeButton(android.R.string.ok, new DialogClickListener(0)).setIcon(R.mipmap.ic_launcher_round).show();
                break;
            case 2:
                MyDB myDB2 = mainActivity.db;
                if (myDB2 != null) {
                    myDB2.clearDB_fav();
                }
                Glide.get(mainActivity).clearDiskCache();
                Handler handler2 = mainActivity.mainHandler;
                AppController appController2 = mainActivity.appController;
                Objects.requireNonNull(appController2);
                handler2.post(new ControllerRunnable(appController2, 1));
                break;
            case 3:
                // setDynamicShortcuts replaces all of the app's dynamic shortcuts with this single
                // action_rate one, which opens the store page through ACTION_VIEW.
                mainActivity.getSystemService(ShortcutManager.class).setDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(mainActivity, "action_rate").setShortLabel(mainActivity.getString(R.string.action_rate)).setIcon(Icon.createWithResource(mainActivity, R.mipmap.ic_launcher_round)).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.movies"))).build()));
                break;
            case 4:
                MainActivity lastFilmActivity = this.activity;
                try {
                    // Only the first row is read: columns 1, 2, 3 and 5 are position, link, lid
                    // and title. They are passed in the order link, lid, position, title to match
                    // the type 0 casts in DeferredActionRunnable.
                    Cursor lastFilmData = lastFilmActivity.db.getLastFilmData();
                    if (lastFilmData != null) {
                        try {
                            if (lastFilmData.moveToFirst()) {
                                String filmPos = lastFilmData.getString(1);
                                String link = lastFilmData.getString(2);
                                String lid = lastFilmData.getString(3);
                                String title = lastFilmData.getString(5);
                                lastFilmActivity.mainHandler.post(new DeferredActionRunnable(lastFilmActivity, link, lid, filmPos, title, 0));
                            }
                        } catch (Throwable th) {
                            // On failure the cursor is closed before rethrowing, and any close
                            // error is attached as suppressed, the same shape as
                            // try-with-resources.
                            try {
                                lastFilmData.close();
                            } catch (Throwable closeError) {
                                th.addSuppressed(closeError);
                            }
                            throw th;
                        }
                    }
                    // Normal path: the cursor is closed once the first row is handled, and also
                    // when it is empty.
                    if (lastFilmData != null) {
                        lastFilmData.close();
                    }
                    break;
                } catch (Exception e) {
                    Log.e("---", "Error opening last film", e);
                    break;
                }
            default:
                try {
                    // A true result posts type 1, so the what's-new dialog is shown on the
                    // handler's thread.
                    if (mainActivity.checkVersionChanged(mainActivity)) {
                        mainActivity.mainHandler.post(new MainTaskRunnable(mainActivity, 1));
                    }
                    break;
                } catch (Exception e) {
                    // A failed version check is ignored.
                    break;
                }
        }
    }
}
