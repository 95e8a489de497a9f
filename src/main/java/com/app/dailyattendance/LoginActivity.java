/*
 * Login screen flow. It checks that both fields are filled, sends login.php with the username,
 * password and device UDID, and handles each reply on the main thread. processResponse parses a
 * reply into the shared fields status, message and userJson, which onSuccessResponse reads right
 * after the call; the fields are reset on every parse. A successful login stores the session
 * preferences and starts HomeActivity in a cleared task. The forgot-password dialog sends
 * forgotPassword.php through the same manager and reply path.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DeviceInfo;
import com.app.model.UserModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login screen. A successful login stores the session that the other screens read and opens
 * HomeActivity; it also links to account creation, activation and forgot password.
 */
public class LoginActivity extends BaseActivity implements ApiResponseListener {
    EditText edusername, edpassword;
    /**
     * One manager sends both the login request and the forgot-password request.
     */
    ApiManager apiManager;

    /**
     * Set by processResponse from the latest reply and read straight afterwards in
     * onSuccessResponse.
     */
    boolean status = false;
    String message = "";
    /**
     * The first element of the login reply's data array, as JSON text.
     */
    String userJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionbar();
        apiManager = new ApiManager(this);
        edusername = findViewById(R.id.edusername);
        edpassword = findViewById(R.id.edpassword);

        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected; a field holding just spaces is still sent.
                if (edusername.getText().toString().equals("") || edpassword.getText().toString().equals("")) {
                    Global.showFailDialog(LoginActivity.this, getResources().getString(R.string.txt_err_fill_details));
                } else {
                    // The progress dialog shown here is dismissed by whichever reply callback runs
                    // first.
                    Global.showProgressDialog(LoginActivity.this);
                    // The device's UDID from DeviceInfo goes along with the credentials.
                    apiManager.login("login.php", edusername.getText().toString(),
                            edpassword.getText().toString(), new DeviceInfo(LoginActivity.this).deviceUDID);
                }
            }
        });

        findViewById(R.id.tvcreateaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CreateAccountActivity.class));
                AnimUtils.activityenterAnim(LoginActivity.this);
            }
        });

        findViewById(R.id.tvactivateaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ActivateAccountActivity.class));
                AnimUtils.activityenterAnim(LoginActivity.this);
            }
        });

        findViewById(R.id.tvforgotpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });
    }

    /**
     * Asks for the account's email address and sends it to forgotPassword.php.
     */
    void showForgotPasswordDialog() {
        // A plain EditText built in code is the dialog's only content.
        final EditText edemail = new EditText(this);
        edemail.setHint(getResources().getString(R.string.hint_email));
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.txt_forgot_password))
                .setView(edemail)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button closes its dialog on its own, so an empty email
                        // shows the error after the dialog has already gone.
                        if (edemail.getText().toString().equals("")) {
                            Global.showFailDialog(LoginActivity.this, getResources().getString(R.string.txt_err_fill_details));
                        } else {
                            Global.showProgressDialog(LoginActivity.this);
                            apiManager.forgotPassword("forgotPassword.php", edemail.getText().toString());
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.txt_login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        // The callback is posted to the main looper because it touches dialogs, which must only be
        // used on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(LoginActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(LoginActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(LoginActivity.this);
                // Replies are told apart by the service name, ignoring case.
                if (requestService.equalsIgnoreCase("login.php")) {
                    Log.d("response", responseString);
                    processResponse(responseString);
                    // Both a true status and a non-empty data[0] are needed; a true status that
                    // comes with no data still counts as a failed login.
                    if (status && !userJson.equals("")) {
                        // The session the other screens read; no department is chosen yet.
                        UserModel user = new Gson().fromJson(userJson, UserModel.class);
                        Global.storePreference("PREF_LOGIN", true);
                        Global.storePreference("PREF_USER", userJson);
                        // The business id in the parsed user becomes the current business for all
                        // later requests.
                        Global.storePreference("CURRENT_BUSINESS_ID", user.getBusinessId());
                        Global.storePreference("CURRENT_DEPARTMENT_ID", "0");
                        Global.storePreference("CURRENT_DEPARTMENT_NAME", "");

                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        // The task is cleared so that Back from HomeActivity does not reopen the
                        // login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(LoginActivity.this);
                    } else {
                        // Every login failure shows the same local error text; the server's
                        // message is not used here.
                        Global.showFailDialog(LoginActivity.this, getResources().getString(R.string.txt_err_login));
                    }
                }
                if (requestService.equalsIgnoreCase("forgotPassword.php")) {
                    Log.d("response", responseString);
                    processResponse(responseString);
                    if (status) {
                        // What happens next (a mail, a reset by an administrator) is the server's
                        // to say, so its message is shown.
                        Global.showFailDialog(LoginActivity.this, message);
                    } else {
                        // A false status is shown as "email not found", whatever the server's
                        // message says.
                        Global.showFailDialog(LoginActivity.this, getResources().getString(R.string.txt_err_email_not_found));
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorMessage, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(LoginActivity.this);
                // Any error reply, for either request, leads to the maintenance screen.
                Global.showMaintenanceScreen(LoginActivity.this);
            }
        });
    }

    /**
     * Reads status and message, and keeps data[0] as JSON text when status is true.
     */
    void processResponse(String response) {
        // The fields are reset first so nothing is left over from an earlier reply. For example,
        // {"status":false} leaves message and userJson both "".
        status = false;
        message = "";
        userJson = "";
        try {
            JSONObject mainObj = new JSONObject(response);
            if (mainObj.has("status")) {
                // org.json's getBoolean also accepts the strings "true" and "false".
                status = mainObj.getBoolean("status");
            }
            if (mainObj.has("message")) {
                message = mainObj.getString("message");
            }
            // For example, {"status":true,"data":[{…}]} keeps that object's text, while an empty
            // array, an object in place of the array, or a false status leaves userJson "".
            if (status && mainObj.has("data") && mainObj.get("data") instanceof JSONArray
                    && mainObj.getJSONArray("data").length() > 0) {
                userJson = mainObj.getJSONArray("data").getJSONObject(0).toString();
            }
        } catch (Exception e) {
            // A parse error is only logged. Values read before the error stay, so a reply that
            // breaks after status still fails the userJson check.
            e.printStackTrace();
        }
    }
}
