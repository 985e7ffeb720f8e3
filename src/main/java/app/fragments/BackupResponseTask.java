/*
 * Finishes a backup exchange in one of two ways, chosen by the constructor used. With a
 * BackupDialogHolder and a TextView, it writes an account and backup summary into the view, may
 * show a saved toast, and closes the shared progress dialog. With an AppController and a
 * BackupCallback, it parses the server's JSON reply. It then either restores the settings and
 * queues favourites and history restores on the app executor, or reports the status and date to
 * the callback. Both modes share the fields and cast them back according to kind.
 */
package app.fragments;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.ErrorLogger;

import app.dispatch.BackupDialogHolder;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.util.AdHelper;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.BackupCallback;
import ru.calbero.movies.util.DatabaseRestoreTask;

public final class BackupResponseTask implements Runnable {
    /**
     * AppController in kind 1, BackupDialogHolder in kind 0.
     */
    public final Object target;
    public final int action;
    /**
     * BackupCallback in kind 1, TextView in kind 0.
     */
    public final Object view;
    /**
     * The raw response body in kind 1; in kind 0, the text appended after the backup info label.
     */
    public final String payload;
    public final int kind;

    public BackupResponseTask(AppController appController, String str, int i, BackupCallback backupCallback) {
        this.kind = 1;
        this.target = appController;
        this.payload = str;
        this.action = i;
        this.view = backupCallback;
    }

    public BackupResponseTask(BackupDialogHolder backupDialogHolder, TextView textView, String str, int i) {
        this.kind = 0;
        this.target = backupDialogHolder;
        this.view = textView;
        this.payload = str;
        this.action = i;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                BackupDialogHolder backupDialogHolder = (BackupDialogHolder) this.target;
                TextView textView = (TextView) this.view;
                // The holder's fragment is cast to AboutFragment, so any other fragment type
                // throws ClassCastException.
                AboutFragment aboutFragment = (AboutFragment) backupDialogHolder.fragment;
                String str = this.payload;
                int i = this.action;
                // The three lines are the activation email, the user id label with the number, and
                // the backup info label with the payload.
                textView.setText(aboutFragment.app.isEmailActivation() + "\n" + aboutFragment.getString(R.string.btn_userid) + " " + aboutFragment.userId + "\n" + aboutFragment.getString(R.string.backup_info) + " " + str);
                // Only action 8 shows the saved toast; the text is updated for every action.
                if (i == 8) {
                    Toast.makeText(aboutFragment.requireContext(), R.string.backup_saved, Toast.LENGTH_SHORT).show();
                }
                if (AdHelper.isProgressShowing()) {
                    AdHelper.dismissProgressDialog();
                    return;
                }
                return;
            default:
                AppController appController = (AppController) this.target;
                String str2 = this.payload;
                int i2 = this.action;
                BackupCallback backupCallback = (BackupCallback) this.view;
                // A null body is reported as an error before any parsing.
                if (str2 == null) {
                    backupCallback.onError();
                    return;
                }
                Log.d("BackupHelper", "Response: " + str2);
                // These defaults stay when a field is absent or the body is not JSON; a parse
                // failure leaves status as error, which ends in onError.
                String status = "error";
                String settingsJson = "error";
                String favoritesJson = "[]";
                String historyJson = "[]";
                String date;
                try {
                    JSONObject jSONObject = new JSONObject(str2);
                    status = jSONObject.optString("status", "error");
                    settingsJson = jSONObject.optString("json", "error");
                    favoritesJson = jSONObject.optString("json_bd", "[]");
                    historyJson = jSONObject.optString("json_history", "[]");
                    date = jSONObject.optString("date", "error");
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Ошибка парсинга ответа: "), "BackupHelper");
                    date = "error";
                }
                Log.d("BackupHelper", "Status: " + status);
                if (status.equals("ok")) {
                    Log.w("---", "settings: " + appController.isCheckboxSettings() + " | " + appController.isCheckboxFavorites() + " | " + appController.isCheckboxHistory());
                    // Action 10 restores the backup; any other action is only reported to the callback
                    if (i2 == 10) {
                        // Settings are restored only when the json field is neither error nor []
                        // and the settings checkbox is set.
                        if (!settingsJson.equals("error") && !settingsJson.equals("[]") && appController.isCheckboxSettings()) {
                            if (!settingsJson.equals("error") && !settingsJson.equals("[]")) {
                                Log.w("---", "restorePreferences запущено");
                                try {
                                    // Escaped quotes become single quotes and the first and last
                                    // characters are dropped, so the value "{\"a\":\"1\"}" with
                                    // its outer quotes becomes {'a':'1'}. A value shorter than two
                                    // characters makes substring throw, and the outer catch logs
                                    // it.
                                    String replaced = settingsJson.replace("\\\"", "'");
                                    JSONObject jSONObject2 = new JSONObject(replaced.substring(1, replaced.length() - 1));
                                    Iterator<String> keys = jSONObject2.keys();
                                    while (keys.hasNext()) {
                                        String next = keys.next();
                                        Log.d("BackupHelper", "BACKUP key: " + next);
                                        try {
                                            Object obj = jSONObject2.get(next);
                                            // These three keys are never restored from a backup.
                                            if (!next.equalsIgnoreCase("dvc_theme_list") && !next.equalsIgnoreCase("is_pro") && !next.equalsIgnoreCase("email_activation")) {
                                                // Only the strings true and false are stored as
                                                // booleans. A JSON boolean does not equal those
                                                // strings, so it is stored as its text. An empty
                                                // string is skipped.
                                                if (!obj.equals("true") && !obj.equals("false")) {
                                                    if (!obj.equals("")) {
                                                        appController.putPreference(next, obj.toString());
                                                    }
                                                } else {
                                                    appController.putPreference(next, Boolean.parseBoolean(obj.toString()));
                                                }
                                                Log.d("BackupHelper", "BACKUP restore: " + obj);
                                            }
                                        } catch (JSONException e2) {
                                            Log.e("BackupHelper", "Ошибка восстановления настройки: " + e2.getMessage());
                                        }
                                    }
                                    // Runs after every key has been written, including when the
                                    // object had none.
                                    appController.updateAndroidId();
                                } catch (Exception e3) {
                                    ErrorLogger.logError(e3, new StringBuilder("Ошибка восстановления настроек: "), "BackupHelper");
                                }
                            } else {
                                Log.d("BackupHelper", "json пустое, пропускаем восстановление настроек");
                            }
                        }
                        // Favourites and history are each restored only when their data is not
                        // empty or error, their checkbox is set and the database exists; the
                        // restore tasks run on the executor after this method returns.
                        if (!favoritesJson.equals("[]") && !favoritesJson.equals("error") && appController.isCheckboxFavorites()) {
                            MyDB myDB = appController.getDb();
                            if (myDB == null) {
                                Log.e("BackupHelper", "База данных не инициализирована");
                            } else {
                                appController.getExecutor().execute(new DatabaseRestoreTask(myDB, favoritesJson, 1));
                            }
                        }
                        if (!historyJson.equals("[]") && !historyJson.equals("error") && appController.isCheckboxHistory()) {
                            MyDB myDB2 = appController.getDb();
                            if (myDB2 == null) {
                                Log.e("BackupHelper", "База данных не инициализирована");
                            } else {
                                appController.getExecutor().execute(new DatabaseRestoreTask(myDB2, historyJson, 0));
                            }
                        }
                        // onComplete fires only when neither list carries data, whatever the
                        // checkboxes say. onResult then follows with the date in every action 10
                        // case, even when the settings restore failed.
                        if ((favoritesJson.equals("[]") || favoritesJson.equals("error")) && (historyJson.equals("[]") || historyJson.equals("error"))) {
                            Log.d("BackupHelper", "json_bd и json_history пустые, пропускаем восстановление");
                            backupCallback.onComplete();
                        }
                        backupCallback.onResult(date);
                        return;
                    }
                    // A status of ok with any other action reports the action and date without
                    // restoring anything.
                    backupCallback.onStatus(i2, date);
                    return;
                }
                // Any status other than ok ends here, including a missing status.
                backupCallback.onError();
                return;
        }
    }
}
