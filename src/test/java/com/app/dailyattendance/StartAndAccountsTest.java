/*
 * Walks the app from SplashActivity through login, account creation, password recovery, the terms
 * pages and the account activation request under Robolectric. launch builds the splash screen and
 * answers its storage prompt with a grant. opened waits for an activity to start the next screen,
 * checks its class and builds it from that intent, so chained opened calls follow the app from
 * screen to screen. Accounts are created either through the screens with fillAndSubmit or straight
 * through the backend with account. Two tests change the environment: one points
 * ApiEndpoints.MainUrl at a silent socket, and another makes Robolectric check that started
 * activities resolve.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.confirm;
import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.text;
import static com.app.dailyattendance.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.apifunctions.ApiEndpoints;
import com.app.model.DeviceInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, login and the account screens, from SplashActivity. */
public class StartAndAccountsTest extends AppTestBase {

    @Test
    public void maintenanceShowsTheBackendsMessageAndItsButtonClosesTheApp() {
        // The maintenance flag sends the start to AppMaintenanceActivity, which shows the
        // backend's text.
        backend.setMaintenance(true, "Back at noon");
        Activity screen = opened(launch(), AppMaintenanceActivity.class);
        assertEquals("Back at noon", text(screen, R.id.tvappdefaultmessage));
        screen.findViewById(R.id.btnsubmit).performClick();
        // Its button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void createABusinessLogInToItsTrialThenJoinItByCode() {
        Activity login = opened(launch(), LoginActivity.class);
        login.findViewById(R.id.tvcreateaccount).performClick();
        Activity create = opened(login, CreateAccountActivity.class);
        // Business name and details for a new business; the join path below leaves them out and
        // gives a code instead.
        type(create, R.id.edname, "Corner Shop");
        type(create, R.id.eddetails, "Groceries");
        Activity success = opened(fillAndSubmit(create, "owner"), SuccessAccountActivity.class);
        String code = text(success, R.id.tvcode);
        // The new business's code has six characters; it is kept so a second user can join the
        // same business.
        assertEquals(6, code.length());
        assertEquals("owner", text(success, R.id.tvusername));

        success.findViewById(R.id.btnsubmit).performClick();
        login = opened(success, LoginActivity.class);
        type(login, R.id.edusername, "owner");
        type(login, R.id.edpassword, "secret");
        login.findViewById(R.id.btnsubmit).performClick();
        Activity home = opened(login, HomeActivity.class);
        // Home opens in a fresh task, with the login screens cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getIntent().getFlags());
        // A new business shows 30 remaining days after the label and a space.
        waitUntil("the trial's days", () -> text(home, R.id.tvdays).equals(home.getString(R.string.txt_remaining_days) + " 30"));

        // The earlier login screen starts a second sign-up, "helper", which joins by code; its
        // success screen must show the same code.
        login.findViewById(R.id.tvcreateaccount).performClick();
        Activity join = opened(login, CreateAccountActivity.class);
        join.findViewById(R.id.rbalreadyhaveaccount).performClick();
        type(join, R.id.edbusinesscode, code);
        assertEquals(code, text(opened(fillAndSubmit(join, "helper"), SuccessAccountActivity.class), R.id.tvcode));
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefused() throws Exception {
        account("ann");
        Activity login = opened(launch(), LoginActivity.class);
        type(login, R.id.edusername, "ann");
        // Only the username is filled, so the empty-field message appears at once, without waiting
        // for a reply.
        login.findViewById(R.id.btnsubmit).performClick();
        assertEquals(login.getString(R.string.txt_err_fill_details), latestMessage());
        type(login, R.id.edpassword, "wrong");
        login.findViewById(R.id.btnsubmit).performClick();
        // A wrong password gets the login error once the reply arrives.
        waitUntil("the refusal", () -> latestMessage().equals(login.getString(R.string.txt_err_login)));
    }

    @Test
    public void forgotPasswordAnswersForAKnownEmailOnly() throws Exception {
        account("ann");
        Activity login = opened(launch(), LoginActivity.class);
        forgotPassword(login, "ann@example.com");
        // The expected text is the backend's own answer for that email, so the test does not
        // depend on its wording.
        String answer = post("forgotPassword.php", "email_address", "ann@example.com").getString("message");
        waitUntil("the answer", () -> latestMessage().equals(answer));
        forgotPassword(login, "nobody@example.com");
        waitUntil("the refusal", () -> latestMessage().equals(login.getString(R.string.txt_err_email_not_found)));
    }

    @Test
    public void termsAndPrivacyOpenFromAccountCreation() throws Exception {
        Activity login = opened(launch(), LoginActivity.class);
        login.findViewById(R.id.tvcreateaccount).performClick();
        Activity create = opened(login, CreateAccountActivity.class);
        // Each pair is an asset file name and the title the browser screen must show for it.
        String[][] pages = {{"terms_and_conditions.html", create.getString(R.string.txt_terms_and_condition_btn)},
                {"privacy_policy.html", create.getString(R.string.txt_privacy_policy_btn)}};
        for (String[] page : pages) {
            // The link to click is chosen by the file name's prefix.
            create.findViewById(page[0].startsWith("terms") ? R.id.tvterms : R.id.tvprivacy).performClick();
            Activity browser = opened(create, WebBrowserActivity.class);
            assertEquals(page[1], text(browser, R.id.tvtitle));
            WebView webview = browser.findViewById(R.id.webview);
            // The WebView must load the page from the app's assets.
            assertEquals("file:///android_asset/" + page[0], shadowOf(webview).getLastLoadedUrl());
            // The asset must exist and contain HTML with a heading.
            try (InputStream in = browser.getAssets().open(page[0])) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>"));
            }
        }
    }

    @Test
    public void activationRequestHandsAMailToAMailApp() {
        Activity login = opened(launch(), LoginActivity.class);
        Activity activate = requestActivation(login);
        // The confirmed request starts an ACTION_SEND intent to the activation mailbox, with the
        // activation subject.
        Intent mail = shadowOf(activate).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"activation@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activate.getString(R.string.txt_activate_account), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries the username on its own line, the email, and this device's id as
        // DeviceInfo computes it.
        assertTrue(body, body.contains("ann\n") && body.contains("ann@example.com")
                && body.contains(new DeviceInfo(activate).deviceUDID));
        // After handing over the mail, the activation screen finishes.
        assertTrue(activate.isFinishing());

        // With activity checking on, an intent that nothing resolves fails to start; the screen
        // must then show the no-mail-app message and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app on the device
        Activity again = requestActivation(login);
        assertEquals(again.getString(R.string.txt_no_email_app), latestMessage());
        assertFalse(again.isFinishing());
    }

    @Test
    public void storageDeniedForGoodStillStartsTheApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission the splash screen asked for and its request code, both passed back in the
        // result below.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        // Denied with "don't ask again": the system no longer shows the request.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], false);
        // A denial with the rationale turned off is final: a toast asks for permissions, and the
        // app still goes on to LoginActivity.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.txt_please_grant_permissions), ShadowToast.getTextOfLatestToast());
        opened(splash, LoginActivity.class);
    }

    /** A server that takes the request and never answers is reported as failed: the maintenance screen. */
    @Test
    public void aServerThatStopsAnsweringIsReportedAsFailed() throws Exception {
        // With a backlog of 50, the socket completes connections at the system level while nothing
        // reads or replies, so each request hangs until the client gives up.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ApiEndpoints.MainUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Activity splash = launch();
            // Waits 30 seconds of real time, giving the hanging request time to fail before the
            // maintenance screen is expected.
            Thread.sleep(30000);
            opened(splash, AppMaintenanceActivity.class);
        }
    }

    /** Opens the activation screen from login, fills it for "ann" and confirms the request. */
    private static Activity requestActivation(Activity login) {
        // Opens activation from the given login screen, so it can be called twice on the same one.
        login.findViewById(R.id.tvactivateaccount).performClick();
        Activity activate = opened(login, ActivateAccountActivity.class);
        type(activate, R.id.edusername, "ann");
        type(activate, R.id.edemail, "ann@example.com");
        activate.findViewById(R.id.btnsubmit).performClick();
        // Confirms the dialog the submit opens, then idles so the posted mail intent is started
        // before the caller reads it.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        return activate;
    }

    /** Starts the app as the launcher does, the user allowing storage at the prompt. */
    private Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Grants the permission before delivering the granted result, so a permission check agrees
        // with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    /** A new business "Shop of" the user, whose email is username@example.com and password "secret". */
    private void account(String username) throws Exception {
        // Fields are sent as name-value pairs; an empty code with new_business_account "1" asks
        // for a new business, and the password matches what the login tests type.
        post("createAccount.php", "code", "", "name", "Shop of " + username, "description", "", "firstname", "Ann",
                "lastname", "Lee", "email", username + "@example.com", "mobilenumber", "5550100000",
                "username", username, "password", "secret", "plan_id", "0", "deviceuid", "device-1",
                "new_business_account", "1");
    }

    /**
     * Fills the personal fields that both sign-up modes share and submits. It returns the same
     * activity so opened can follow whatever it started.
     */
    private static Activity fillAndSubmit(Activity create, String username) {
        type(create, R.id.edfirstname, "Ann");
        type(create, R.id.edlastname, "Lee");
        type(create, R.id.edmobileno, "5550100000");
        type(create, R.id.edemail, username + "@example.com");
        type(create, R.id.edusername, username);
        type(create, R.id.edpassword, "secret");
        create.findViewById(R.id.btnsubmit).performClick();
        return create;
    }

    private static void forgotPassword(Activity login, String email) {
        login.findViewById(R.id.tvforgotpassword).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) prompt.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(email);
        confirm();
    }

    /** Waits for `from` to start the next screen, checks it is `expected`, and starts it. */
    static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // peekNextStartedActivity leaves the intent in place while waiting; getNextStartedActivity
        // then removes it, so the next call on the same activity sees only a later start.
        waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds and runs the new activity from the exact intent, so its extras and flags reach
        // it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
