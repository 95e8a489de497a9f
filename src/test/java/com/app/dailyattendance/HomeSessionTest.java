/*
 * Drives HomeActivity under Robolectric, starting each test from a freshly signed-up "owner"
 * account whose session has been stored. Each test clicks views or menu items and waits on the
 * latest dialog message or a finishing screen. It then reads the next started intent or the Global
 * preferences to judge the outcome. assertLoggedOut is the shared check that every session value
 * was cleared, used after a manual logout and after a forced one. One test points
 * ApiEndpoints.MainUrl at a local HttpServer so that HomeActivity gets a reply the regular backend
 * would not send.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.StartAndAccountsTest.opened;
import static com.app.dailyattendance.Steps.choose;
import static com.app.dailyattendance.Steps.confirm;
import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.text;
import static com.app.dailyattendance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.app.apifunctions.ApiEndpoints;
import com.app.globals.Global;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard and the session, from HomeActivity. */
public class HomeSessionTest extends AppTestBase {

    /**
     * The signed-up user's JSON; its user_id and business_id feed the direct backend calls made in
     * the tests.
     */
    private JSONObject user;

    @Before
    public void session() throws Exception {
        // Runs before each test, so every test opens HomeActivity with a stored session whose
        // password is "secret", the password the later logins use.
        user = signUpAndStoreSession("owner");
    }

    @Test
    public void chooseTheCurrentDepartmentAfterTheAddDepartmentPrompt() throws Exception {
        // The new account has no department, so clicking the department selector leads to the
        // no-department prompt, whose positive button opens AddDepartmentActivity.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lay_change_department).performClick();
        waitUntil("the no-department prompt", () -> latestMessage().equals(home.getString(R.string.txt_no_department_available)));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.txt_add_department), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm();
        // Idling the main looper runs the work the click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddDepartmentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Creates the department straight through the backend instead of through
        // AddDepartmentActivity, so the second click finds "Yard" among the choices.
        post("createDepartment.php", "user_id", user.getString("user_id"), "business_id", user.getString("business_id"),
                "name", "Yard", "description", "");
        home.findViewById(R.id.lay_change_department).performClick();
        choose("Yard");
        // Choosing a department starts a new HomeActivity; the header of that new instance must
        // show the chosen name.
        assertEquals("Yard", text(opened(home, HomeActivity.class), R.id.tvdepartmentname));
    }

    @Test
    public void changePasswordLogOutAndLogInWithTheNewOne() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.nav_change_password);
        Activity change = opened(home, ChangePasswordActivity.class);
        type(change, R.id.edoldpassword, "secret");
        type(change, R.id.ednewpassword, "fresh1");
        type(change, R.id.edconfirmpassword, "fresh1");
        change.findViewById(R.id.btnsubmit).performClick();
        // The change screen finishing is the sign that the change was accepted.
        waitUntil("the change", change::isFinishing);

        // Logging out must clear the session and open LoginActivity; a successful login with
        // "fresh1" then proves the new password reached the server.
        shadowOf(home).clickMenuItem(R.id.nav_logout);
        assertLoggedOut();
        Activity login = opened(home, LoginActivity.class);
        type(login, R.id.edusername, "owner");
        type(login, R.id.edpassword, "fresh1");
        login.findViewById(R.id.btnsubmit).performClick();
        opened(login, HomeActivity.class);
        assertTrue(Global.getPreference("PREF_LOGIN", false));
    }

    @Test
    public void aLoginFromASecondDeviceLogsTheFirstOut() throws Exception {
        // Logs in as the same user with another deviceuid, so that when this device's HomeActivity
        // opens, its user check answers with the other-device message.
        post("login.php", "username", "owner", "password", "secret", "deviceuid", "second-device");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the other-device message", () -> latestMessage().equals(home.getString(R.string.txt_other_device_login)));
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started in a cleared task, so going back cannot return to the
        // dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    /** A reply without valid_device, such as a server's error reply, logs nobody out. */
    @Test
    public void aUserDetailReplyWithoutTheDeviceFlagKeepsTheSession() throws Exception {
        // A local server on a free loopback port answers every request with status false and a
        // message, but with no valid_device field.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            byte[] body = "{\"status\":false,\"message\":\"Server busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        // Every endpoint built from MainUrl now reaches the local server.
        ApiEndpoints.MainUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // The latest dialog closing marks the reply as handled; the login flag must still be
            // true afterwards.
            waitUntil("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(Global.getPreference("PREF_LOGIN", false));
        } finally {
            // Stops the server even when an assertion fails, freeing the port.
            busy.stop(0);
        }
    }

    @Test
    public void anExpiredBusinessGetsTheExpiredAccountDialog() throws Exception {
        // Moves the business's expiry to yesterday, so the department action is met with the
        // expired-account message.
        backend.setExpiryDate(user.getString("business_id"), LocalDate.now().minusDays(1));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lay_change_department).performClick();
        waitUntil("the expired-account dialog", () -> latestMessage().equals(home.getString(R.string.txt_account_expired)));
    }

    /**
     * The defaults passed (true, "x") are the opposite of the expected values, so a removed key
     * fails the check and only a key written back as false or "" passes. The ids must read "0" and
     * the department name must be empty.
     */
    private static void assertLoggedOut() {
        assertFalse(Global.getPreference("PREF_LOGIN", true));
        assertEquals("", Global.getPreference("PREF_USER", "x"));
        assertEquals("0", Global.getCurrentBusinessId());
        assertEquals("0", Global.getCurrentDepartmentId());
        assertEquals("", Global.getCurrentDepartmentName());
    }
}
