/*
 * Edits or deletes an existing person passed in as the "object" extra, and sends the change to the
 * server under the business and department currently held in Global. The extra is required,
 * because its fields are read without a null check. The daily and hourly radio buttons keep
 * person_salary_type in step with the rate label and hint. Save and delete are refused while no
 * department is selected. Replies come back on the main thread through processResponse, which
 * fills the shared status, message and account_expired fields before each handler reads them.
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

/**
 * Only updates and deletes are handled here, so there is no add mode and the delete button is
 * always visible.
 */
public class EditPersonActivity extends BaseActivity implements
        ApiResponseListener {

    /**
     * Set only when a reply carries this key. processResponse never clears it, so once true it
     * stays true for later replies.
     */
    private boolean account_expired = false;
    EditText edfirstname, edlastname, edmobileno, edrate, edemail;
    TextView tvratelabel;
    RadioButton rbdaily, rbhourly;
    /**
     * "0" means daily and "1" means hourly, as set by the radio-button listeners.
     */
    String person_salary_type = "0";

    PersonModel personObject;
    ApiManager apiManager;
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person);
        setActionbar();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // This must be non-null, because the prefill further down reads it without a check.
            personObject = (PersonModel) b.get("object");
        }

        apiManager = new ApiManager(this);
        edfirstname = (EditText) findViewById(R.id.edfirstname);
        edlastname = (EditText) findViewById(R.id.edlastname);
        edmobileno = (EditText) findViewById(R.id.edmobileno);
        edrate = (EditText) findViewById(R.id.edrate);
        edemail = (EditText) findViewById(R.id.edemail);

        rbdaily = (RadioButton) findViewById(R.id.rbdaily);
        rbhourly = (RadioButton) findViewById(R.id.rbhourly);

        tvratelabel = (TextView) findViewById(R.id.tvratelabel);

        // The listeners are attached before the salary-type performClick below, so that click runs
        // them and sets the label and hint.
        rbdaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person_salary_type = "0";
                tvratelabel.setText(getResources().getString(R.string.hint_daily_rate));
                edrate.setHint(getResources().getString(R.string.hint_daily_rate));
            }
        });

        rbhourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person_salary_type = "1";
                tvratelabel.setText(getResources().getString(R.string.hint_hourly_rate));
                edrate.setHint(getResources().getString(R.string.hint_hourly_rate));
            }
        });

        edfirstname.setText(personObject.getFirstname());
        edlastname.setText(personObject.getLastname());
        edmobileno.setText(personObject.getMobilenumber());
        // The rate is read from and written to the daily-rate field whichever type is chosen. The
        // salary type says how to read the number.
        edrate.setText(personObject.getDailyrate());
        edemail.setText(personObject.getEmail());

        // The model's salary type must be non-null for the equals check. "0" selects daily, and
        // any other value selects hourly.
        person_salary_type = personObject.getSalarytype();
        if(person_salary_type.equals("0")){
            // performClick runs the listener, which also rewrites person_salary_type. For example,
            // a stored "2" goes to the hourly branch and is saved back as "1".
            rbdaily.performClick();
        }else {
            rbhourly.performClick();
        }

        Button btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A department id of "0" or "" counts as no department selected. The check is
                // repeated on every click.
                if ((Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals(""))) {
                    Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_please_choose_department));
                } else {
                    // First and last name are required, while mobile, rate and email may be empty.
                    // Only exact empty strings are rejected.
                    if (edfirstname.getText().toString().equals("")) {
                        Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_err_firstname));
                    } else if (edlastname.getText().toString().equals("")) {
                        Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_err_lastname));
                    } else {
                        // Edits are written into personObject before the request, so a failed
                        // request leaves the changed values in memory.
                        personObject.setFirstname(edfirstname.getText().toString());
                        personObject.setLastname(edlastname.getText().toString());
                        personObject.setMobilenumber(edmobileno.getText().toString());
                        personObject.setDailyrate(edrate.getText().toString());
                        personObject.setEmail(edemail.getText().toString());
                        personObject.setSalarytype(person_salary_type);
                        // The person's department is replaced by Global's current department. If
                        // that differs from the stored one, saving moves the person into it.
                        personObject.setDepartmentId(Global.getCurrentDepartmentId());

                        Global.showProgressDialog(EditPersonActivity.this);
                        // The business id comes from Global, not from the person object.
                        apiManager.updatePerson("updatePerson.php", Global.getMyProfile().getUserId(), personObject, Global.getCurrentBusinessId());
                    }
                }
            }
        });

        Button btndelete = (Button) findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete is gated by the same department check as save.
                if ((Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals(""))) {
                    Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_please_choose_department));
                } else {
                    new AlertDialog.Builder(EditPersonActivity.this)
                            .setTitle(getResources().getString(R.string.txt_delete))
                            .setMessage(getResources().getString(R.string.txt_delete_message))
                            .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Global.showProgressDialog(EditPersonActivity.this);
                                    // The request is sent only after the Yes button of the
                                    // confirmation dialog.
                                    apiManager.deletePerson("deletePerson.php", Global.getMyProfile().getUserId(), personObject, Global.getCurrentBusinessId());
                                }
                            }).setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });

        // The warning appears on opening, but the fields are still filled in and both buttons
        // recheck the department on click.
        if ((Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals(""))) {
            Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_please_choose_department));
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
        AnimUtils.activityexitAnim(this);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        // The title is fixed, because this screen only edits, so calling setActionbar before the
        // extras are read is harmless here.
        tvtitle.setText(getResources().getString(R.string.txt_edit_person));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditPersonActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(EditPersonActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditPersonActivity.this);
                // Only the update and delete service names are handled. Any other name just
                // dismisses the progress dialog.
                if (requestService.equalsIgnoreCase("updatePerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // An expired account outranks status and leaves the screen open behind its
                        // dialog.
                        if (account_expired) {
                            new AlertDialog.Builder(
                                    EditPersonActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                Global.showSuccessDialog(EditPersonActivity.this, getResources().getString(R.string.txt_msg_person_saved));
                                // A saved person closes the screen, which also plays the exit
                                // animation.
                                onBackPressed();
                            } else {
                                Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("deletePerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(
                                    EditPersonActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                // A successful delete closes the screen without showing a success
                                // dialog.
                                onBackPressed();
                            } else {
                                // Both a false status and an unparseable reply end here, since
                                // processResponse leaves status false in both cases.
                                Global.showFailDialog(EditPersonActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditPersonActivity.this);
                Global.showMaintenanceScreen(EditPersonActivity.this);
            }
        });
    }

    /**
     * status and message are cleared first, so a reply missing those keys reads as a failure.
     * account_expired keeps its old value unless the key is present. For example,
     * {"status":false,"message":"x"} sets status false and message "x".
     */
    void processResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject jsonresponseObject = new JSONObject(response);
            if (jsonresponseObject.has("status"))
                status = jsonresponseObject.getBoolean("status");
            if (jsonresponseObject.has("message"))
                message = jsonresponseObject.getString("message");
            if (jsonresponseObject.has("account_expired"))
                account_expired = jsonresponseObject.getBoolean("account_expired");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
