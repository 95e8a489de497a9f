package com.app.dailyattendance;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.apifunctions.ApiEndpoints;
import com.app.globals.Global;
import com.app.model.DeviceInfo;
import com.app.stubs.backend.BackendServer;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * Starts a fresh backend replacement (stubs/backend) on a free loopback port for each test and
 * points the app's ApiEndpoints.MainUrl at it, as the app's start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        ApiEndpoints.MainUrl = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: OkHttp answers arrive on its own threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Posts a form to a service of the backend, as ApiManager does, and returns its JSON reply. */
    protected JSONObject post(String service, String... keysAndValues) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiEndpoints.MainUrl + service).post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /**
     * Creates a new business with its first user (password "secret") on this device and stores the
     * session as LoginActivity does after a successful login. Returns the login reply's user.
     */
    protected JSONObject signUpAndStoreSession(String username) throws Exception {
        String device = new DeviceInfo(RuntimeEnvironment.getApplication()).deviceUDID;
        JSONObject created = post("createAccount.php", "code", "", "name", "Shop of " + username,
                "description", "test business", "firstname", "First", "lastname", "Last",
                "email", username + "@example.com", "mobilenumber", "5550100", "username", username,
                "password", "secret", "plan_id", "0", "deviceuid", device, "new_business_account", "1");
        assertTrue(created.toString(), created.getBoolean("status"));
        JSONObject login = post("login.php", "username", username, "password", "secret", "deviceuid", device);
        assertTrue(login.toString(), login.getBoolean("status"));
        JSONObject user = login.getJSONArray("data").getJSONObject(0);
        Global.storePreference("PREF_LOGIN", true);
        Global.storePreference("PREF_USER", user.toString());
        Global.storePreference("CURRENT_BUSINESS_ID", user.getString("business_id"));
        Global.storePreference("CURRENT_DEPARTMENT_ID", "0");
        Global.storePreference("CURRENT_DEPARTMENT_NAME", "");
        return user;
    }
}
