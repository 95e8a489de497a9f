/*
 * Collects a new person's first and last name, mobile number, rate, email and pay type, checks
 * that a department is chosen and that both names are filled, then has ApiManager post them to
 * createPerson.php with the user id from the stored profile and the current business id. The
 * activity is its own ApiResponseListener. Each callback is posted to the main thread and first
 * dismisses the progress dialog shown before the request. For createPerson.php replies,
 * processResponse fills status, message and account_expired, which the callback then reads to show
 * an expired-account alert, a success dialog before leaving the screen, or a failure dialog.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.PersonModel;

import org.json.JSONObject;

public class AddPersonActivity extends BaseActivity implements ApiResponseListener {
    EditText edfirstname,edlastname,edmobileno,edrate,edemail;
    RadioButton rbdaily,rbhourly;
    TextView tvratelabel;
    ApiManager apiManager;
    /**
     * Pay type sent with the person: "0" for daily, "1" for hourly; only the radio button handlers
     * change it, and it starts as "0", the same value the daily button sets.
     */
    String person_salary_type = "0";

    /**
     * Result fields written by processResponse and read right after it in onSuccessResponse;
     * message is stored but not read anywhere in this class.
     */
    boolean status = false;
    String message = "";
    private boolean account_expired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        setActionbar();
        apiManager = new ApiManager(this);
        edfirstname = findViewById(R.id.edfirstname);
        edlastname = findViewById(R.id.edlastname);
        edmobileno = findViewById(R.id.edmobileno);
        edrate = findViewById(R.id.edrate);
        edemail = findViewById(R.id.edemail);

        rbdaily = findViewById(R.id.rbdaily);
        rbhourly = findViewById(R.id.rbhourly);
        tvratelabel = findViewById(R.id.tvratelabel);

        // The two radio handlers keep the rate field's label and hint in step with
        // person_salary_type, so the single edrate value is read as either a daily or an hourly
        // rate.
        rbdaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                person_salary_type = "0";
                tvratelabel.setText(getResources().getString(R.string.hint_daily_rate));
                edrate.setHint(getResources().getString(R.string.hint_daily_rate));
            }
        });
        rbhourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                person_salary_type = "1";
                tvratelabel.setText(getResources().getString(R.string.hint_hourly_rate));
                edrate.setHint(getResources().getString(R.string.hint_hourly_rate));
            }
        });
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: department, then first name,
                // then last name. A department id of "0" or an empty one both mean none is chosen,
                // and names are compared untrimmed, so a single space passes.
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(AddPersonActivity.this, getResources().getString(R.string.txt_please_choose_department));
                } else if (edfirstname.getText().toString().equals("")) {
                    Global.showFailDialog(AddPersonActivity.this, getResources().getString(R.string.txt_err_firstname));
                } else if (edlastname.getText().toString().equals("")) {
                    Global.showFailDialog(AddPersonActivity.this, getResources().getString(R.string.txt_err_lastname));
                } else {
                    PersonModel personModel = new PersonModel();
                    personModel.setFirstname(edfirstname.getText().toString());
                    personModel.setLastname(edlastname.getText().toString());
                    // Mobile number, rate and email are not checked and are sent as typed, even
                    // when empty.
                    personModel.setMobilenumber(edmobileno.getText().toString());
                    // The rate goes into the daily rate field for both pay types; the salary type
                    // set two lines below tells the two apart.
                    personModel.setDailyrate(edrate.getText().toString());
                    personModel.setEmail(edemail.getText().toString());
                    personModel.setSalarytype(person_salary_type);
                    // The department id is read from Global at submit time, so a department chosen
                    // after the screen opened is used.
                    personModel.setDepartmentId(Global.getCurrentDepartmentId());

                    // Whichever callback arrives next, isConnected, onSuccessResponse or
                    // onErrorResponse, dismisses this progress dialog.
                    Global.showProgressDialog(AddPersonActivity.this);
                    // The service name here must match the one onSuccessResponse compares against,
                    // or the reply is ignored.
                    apiManager.createPerson("createPerson.php",
                            Global.getMyProfile().getUserId(),
                            personModel,
                            Global.getCurrentBusinessId());
                }

            }
        });

        // Warns as soon as the screen opens if no department is chosen; the form stays open and
        // the submit check repeats the test.
        if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
            Global.showFailDialog(AddPersonActivity.this, getResources().getString(R.string.txt_please_choose_department));
        }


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
     * toolbar's own tvtitle view and the default title is hidden so only that text shows.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.txt_add_person));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back button, exit animation included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        // Posting to the main looper puts the dialog calls on the UI thread, whatever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddPersonActivity.this);
                // The progress dialog is closed in both cases; only a lost connection adds a
                // dialog.
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AddPersonActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddPersonActivity.this);
                // Only createPerson.php replies are handled; any other service name just closes
                // the progress dialog.
                if (requestService.equalsIgnoreCase("createPerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // The expired-account check comes before status, so when it is set only
                        // the alert is shown and the screen stays open.
                        if (account_expired) {
                            new AlertDialog.Builder(AddPersonActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                Global.showSuccessDialog(AddPersonActivity.this, getResources().getString(R.string.txt_msg_person_saved));
                                // After a save the success dialog is shown and onBackPressed then
                                // closes this screen with the exit animation.
                                onBackPressed();
                            } else {
                                Global.showFailDialog(AddPersonActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only printed, and no dialog is
                        // shown to the user.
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
                Global.dismissProgressDialog(AddPersonActivity.this);
                // The error text and response code are not used; every error leads to the same
                // maintenance screen call.
                Global.showMaintenanceScreen(AddPersonActivity.this);
            }
        });
    }

    /**
     * Parses the reply as a JSON object and copies the optional keys status, message and
     * account_expired into fields. status and message are reset first, so a missing key or
     * unparsable text leaves status false and the reply is treated as a failure. For example,
     * {"status":true} sets status true and leaves message empty, while a plain-text reply throws,
     * is printed, and leaves status false.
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
