/*
 * Lets the signed-in user change their password. The form needs the old, new and confirm fields
 * all filled and the new password equal to the confirmation before ApiManager posts
 * changePassword.php with the user id, both passwords and the profile's business id. The activity
 * receives its own replies through ApiResponseListener; each callback is posted to the main thread
 * and dismisses the progress dialog first. For changePassword.php replies, processResponse fills
 * status, message and account_expired, which the callback reads to show an expired-account alert,
 * a password-changed dialog before leaving the screen, or an unable-to-save dialog.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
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

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements ApiResponseListener {
    EditText edoldpassword,ednewpassword,edconfirmpassword;
    ApiManager apiManager;
    /**
     * Built anew on each submit click; only its deviceUDID is logged, and nothing from it goes
     * into the request.
     */
    DeviceInfo deviceInfo;

    boolean status = false;
    String message = "";
    private boolean account_expired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setActionbar();
        apiManager = new ApiManager(this);
        edoldpassword = findViewById(R.id.edoldpassword);
        ednewpassword = findViewById(R.id.ednewpassword);
        edconfirmpassword = findViewById(R.id.edconfirmpassword);
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo = new DeviceInfo(ChangePasswordActivity.this);
                Log.d("Device Info : ",deviceInfo.deviceUDID);

                // All three fields must be non-empty before the match is checked, so empty fields
                // always report the fill-details message first.
                if(!edoldpassword.getText().toString().equals("") && !ednewpassword.getText().toString().equalsIgnoreCase("") && !edconfirmpassword.getText().toString().equals("")) {
                    // The comparison is exact and case-sensitive: "Secret1" and "secret1" count as
                    // not matched.
                    if(!ednewpassword.getText().toString().equals(edconfirmpassword.getText().toString())) {
                        Global.showFailDialog(ChangePasswordActivity.this,getResources().getString(R.string.txt_err_password_not_matched));
                    } else {
                        Global.showProgressDialog(ChangePasswordActivity.this);
                        // Passwords are sent as typed, untrimmed. The business id comes from the
                        // stored profile, and the service name must match the one checked in
                        // onSuccessResponse.
                        apiManager.changePassword("changePassword.php",
                                Global.getMyProfile().getUserId(),
                                edoldpassword.getText().toString(),
                                ednewpassword.getText().toString(),
                                Global.getMyProfile().getBusinessId());
                    }

                } else {
                    Global.showFailDialog(ChangePasswordActivity.this,getResources().getString(R.string.txt_err_fill_details));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs after super has started the back navigation.
        AnimUtils.activityexitAnim(this);
    }

    /**
     * Must run after setContentView, since it looks up the toolbar; the title goes into the
     * toolbar's tvtitle view and the default title is hidden.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.txt_change_password));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button, exit animation included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        // Posting to the main looper keeps the dialog calls on the UI thread; the progress dialog
        // closes whether or not the device is connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ChangePasswordActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ChangePasswordActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ChangePasswordActivity.this);
                // Only changePassword.php replies are handled; any other service name just closes
                // the progress dialog.
                if (requestService.equalsIgnoreCase("changePassword.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // The expired-account check comes before status, so when it is set only
                        // the alert is shown and the screen stays open.
                        if(account_expired) {
                            new AlertDialog.Builder(ChangePasswordActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                // After a change the password-changed text is shown and
                                // onBackPressed then closes this screen with the exit animation.
                                Global.showFailDialog(ChangePasswordActivity.this, getResources().getString(R.string.txt_password_changed));
                                onBackPressed();
                            } else {
                                Global.showFailDialog(ChangePasswordActivity.this, getResources().getString(R.string.txt_unable_to_save));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only printed, and no dialog is
                        // shown.
                        e.printStackTrace();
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
                Global.dismissProgressDialog(ChangePasswordActivity.this);
                // The error text and response code are not used; every error leads to the same
                // maintenance screen call.
                Global.showMaintenanceScreen(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * Reads the optional keys status, message and account_expired from the JSON reply. status and
     * message are reset first, so a missing status key or unparsable text leaves status false and
     * shows the unable-to-save dialog; for example, {"status":true,"message":"ok"} sets status
     * true and message "ok".
     */
    void processResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject mainObj = new JSONObject(response);

            if (mainObj.has("status")) {
                status = mainObj.getBoolean("status");
            }
            if (mainObj.has("message")) {
                message = mainObj.getString("message");
            }
            if(mainObj.has("account_expired")) {
                account_expired = mainObj.getBoolean("account_expired");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
