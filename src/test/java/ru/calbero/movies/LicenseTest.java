/*
 * Tests the licence screens on the phone License activity and on the TV LicenseFragment against a
 * licence server that refuses every request. The phone screen is reached from the main menu and
 * built from the intent it started. The status helper clears the status text, runs an action and
 * waits for new text. Account entry goes through an account chooser and falls back to a typed
 * e-mail dialog when the chooser is cancelled. replyParsing feeds replies straight to the response
 * handler. Every path must leave Pro off, and SettingsTest's after-test step runs after each test.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yandex.mobile.ads.impl.W2_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.feed.LicenseFragment;
import callbacks.LoadResult;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.tv_ui.TVMainActivity;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.LicenseCallback;
import ru.calbero.movies.util.LicenseRequester;

/** Issue 9: the licence screens against the stand-in licence server, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    @After
    public void forgetScreens() {
        // forgetScreens is an instance method of SettingsTest, so a new instance is made just to
        // call it.
        new SettingsTest().forgetScreens();
    }

    static License open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the licence menu item makes MainActivity start License. That intent is then
        // used to build the screen.
        shadowOf(main).clickMenuItem(R.id.license);
        return Robolectric.buildActivity(License.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Clears the status, runs the action and waits for the next status text. */
    static String status(License l, Runnable action) {
        TextView status = l.findViewById(R.id.info);
        // Clearing first means the wait below can end only on text written after the action.
        status.setText("");
        action.run();
        Net.idleUntil(() -> status.length() > 0);
        return status.getText().toString();
    }

    static boolean pro() {
        return AppController.getInstance().isPro();
    }

    @Test
    public void menuOpensLicenceWhichAsksTheDeviceStatus() {
        License l = open();
        TextView status = l.findViewById(R.id.info);
        // Opening the screen asks for the device's status, and the refusal text is awaited.
        Net.idleUntil(() -> l.getString(R.string.app_activation_not_success).contentEquals(status.getText()));
        l.findViewById(R.id.result).performClick();
        // The result view opens the pay page. The email parameter is empty because no account has
        // been saved yet.
        assertEquals("https://app-site.example/?email=#pay", shadowOf(l).getNextStartedActivity().getDataString());
        assertFalse(pro());
    }

    @Test
    public void checkAsksForEmailWhenChooserIsCancelledAndIsRefused() {
        License l = open();
        l.findViewById(R.id.button1).performClick();
        Intent chooser = shadowOf(l).getNextStartedActivityForResult().intent;
        // The chooser is limited to one account type.
        assertEquals("com.google", chooser.getStringArrayExtra("allowableAccountTypes")[0]);
        // Cancelling the chooser brings up the dialog for typing an e-mail.
        shadowOf(l).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextEdit)).setText("not an address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An invalid address is rejected with a toast, and nothing is saved.
        assertEquals(l.getString(R.string.enter_correct_mailbox), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppController.getInstance().isEmailActivation());

        l.findViewById(R.id.button1).performClick();
        shadowOf(l).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.editTextEdit)).setText("user@mail.example");
        // A valid typed address sends the check. The refusal appears both as the status text and
        // as a toast.
        String text = status(l, () -> again.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(l.getString(R.string.app_activation_not_success), text);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The address is saved even though the server refused it.
        assertEquals("user@mail.example", AppController.getInstance().isEmailActivation());
        assertFalse(pro());
    }

    @Test
    public void requestSendsOp5AndShowsTheRefusal() {
        License l = open();
        l.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(l).getNextStartedActivityForResult().intent;
        // Clears earlier starts so the check below sees only activities started after the reply.
        shadowOf(l).clearNextStartedActivities();
        // Returning an account from the chooser sends the request (op 5). The refusal shows as the
        // generic server error.
        String text = status(l, () -> shadowOf(l).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "acc@mail.example")));
        assertEquals(l.getString(R.string.unrecognized_server_error), text);
        Intent next = shadowOf(l).getNextStartedActivity();
        // Any activity started must not be a VIEW intent, so no pay page opens.
        assertTrue(String.valueOf(next), next == null || !Intent.ACTION_VIEW.equals(next.getAction())); // no pay page for a refused request
        assertFalse(pro());

        // A License built without an intent still shows the saved account on its check button.
        License again = Robolectric.buildActivity(License.class).setup().get(); // shows the saved account
        assertEquals(l.getString(R.string.button1_t) + " acc@mail.example", ((TextView) again.findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void networkFailureShowsTheErrorText() {
        License l = open();
        // The reserved .invalid domain never resolves, so the request fails and the network error
        // text is shown.
        String text = status(l, () -> LicenseRequester.sendLicenseRequest(l, "https://unreachable.invalid/lic.php?op=6",
                new JSONObject(), 6, new LoadResult(6, 2, l)));
        assertEquals(l.getString(R.string.unrecognized_server_error), text);
    }

    @Test
    public void replyParsing() throws Exception {
        AppController app = AppController.getInstance();
        String[] got = new String[1];
        LicenseCallback callback = new LicenseCallback() {
            public void onFailure() {
                got[0] = "failure";
            }

            public void onSuccess(String message) {
                got[0] = message;
            }
        };
        // Pro is switched on first so the test can see the reply take it away.
        app.getSharedPreferences().edit().putBoolean("is_pro", true).commit();
        // The handler takes an op number, a callback and the application twice.
        new W2_2(6, callback, app, app).onResponse(new JSONObject("{\"status\":\"bm90IHNpZ25lZA==\",\"account\":\"a\"}"));
        assertEquals(app.getString(R.string.app_activation_not_success), got[0]);
        assertFalse(pro()); // a status that does not decrypt takes Pro away

        // A reply with no status gives lic_error for op 1.
        new W2_2(1, callback, app, app).onResponse(new JSONObject("{\"account\":\"a\"}"));
        assertEquals(app.getString(R.string.lic_error), got[0]);
        // A successful op 5 message starts with request_lic_success and ends with a space and the
        // account.
        new W2_2(5, callback, app, app).onResponse(new JSONObject("{\"status\":\"ok\",\"account\":\"a@b.example\"}"));
        assertTrue(got[0], got[0].startsWith(app.getString(R.string.request_lic_success)) && got[0].endsWith(" a@b.example"));
        // Any other op 5 status calls onFailure instead of onSuccess.
        new W2_2(5, callback, app, app).onResponse(new JSONObject("{\"status\":\"refused\",\"account\":\"\"}"));
        assertEquals("failure", got[0]);
        assertFalse(pro());
    }

    @Test
    public void tvLicenceStepAsksStatusAndChecks() {
        TVMainActivity tv = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        // The TV rows fragment is found by its container id, then clicked with the licence label
        // as the item.
        app.feed.MainFragment rows = (app.feed.MainFragment) tv.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        rows.getOnItemViewClickedListener().onItemClicked(null, tv.getString(R.string.settings_license), null, null);
        // The licence step is added later, so the wait goes on until it is among the fragments.
        Net.idleUntil(() -> tv.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseFragment));
        LicenseFragment step = (LicenseFragment) tv.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LicenseFragment).findFirst().get();
        TextView description = step.getGuidanceStylist().getDescriptionView();
        String refused = tv.getString(R.string.app_activation_not_success);
        Net.idleUntil(() -> refused.contentEquals(description.getText())); // op 1 on open

        // Action 3 starts the check, which opens the account chooser first.
        step.onGuidedActionClicked(step.findActionById(3));
        Intent chooser = shadowOf(tv).getNextStartedActivityForResult().intent;
        shadowOf(tv).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // On TV the fallback is a platform AlertDialog whose view is the EditText itself.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("tv@mail.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast())); // the op 6 reply
        assertEquals(refused, description.getText().toString());
        // The typed address is saved even though the check was refused.
        assertEquals("tv@mail.example", AppController.getInstance().isEmailActivation());
        assertFalse(pro());
    }
}
