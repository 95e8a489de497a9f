/*
 * Screen that records one attendance entry for a person in the current department and business
 * held by Global. onCreate wires the date, in/out time, person and attendance-value controls, and
 * can prefill the person and date from the launching intent's extras. Choosing a person and
 * submitting both go through ApiManager, whose replies come back through the ApiResponseListener
 * callbacks. Those callbacks hop to the main thread, dismiss the progress dialog, parse the JSON
 * into the shared status, message and account_expired fields, and then pick a dialog to show. The
 * person reply also refills personModelArrayList, which the chooser dialog indexes by the tapped
 * row.
 */
package com.app.dailyattendance;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.AttendanceModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAttendanceActivity extends BaseActivity implements ApiResponseListener {
    Button btnchooseperson;
    EditText edlocation;
    RadioButton rb_0, rb_0_5, rb_1, rb_1_5, rb_2, rb_2_5, rb_3;
    EditText edattendancevalue;
    LinearLayout layfixval;
    ApiManager apiManager;
    /**
     * Outcome fields written by processResponse and processPersonResponse and read right after in
     * onSuccessResponse; both parsers reset status and message to false and empty before reading a
     * reply.
     */
    boolean status = false;
    String message = "";
    ArrayList<PersonModel> data = new ArrayList<>();
    /**
     * Overwritten from edattendancevalue at submit time; the initial value is only a default.
     */
    String attendance_val = "1";
    /**
     * Id of the chosen person as sent in the AttendanceModel; stays "0" until setpersonDetails
     * runs.
     */
    String personId = "0";

    Button btndate;
    /**
     * Person handed in by the launching intent; when present it preselects the person at the end
     * of onCreate.
     */
    PersonModel tempPersonObject;
    /**
     * Date text from the launching intent; an empty string means keep today's date.
     */
    String current_date_val = "";

    /**
     * Set only when a reply carries an account_expired key; neither parser resets it, so a reply
     * without the key keeps the value from an earlier reply on this screen.
     */
    private boolean account_expired = false;

    /**
     * Replaced with a fresh list by every processPersonResponse call, so it mirrors the latest
     * person reply; the chooser dialog's row indices map straight into it.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();
    TextView tvattendancelabel;
    Button btnintime, btnouttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendance);
        apiManager = new ApiManager(this);
        setActionbar();

        // Extras are read before the views are bound but applied only at the end of onCreate, once
        // btndate and the person controls exist.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("tempPersonObject")) {
                tempPersonObject = (PersonModel) extras.get("tempPersonObject");
            }
            if (extras.containsKey("current_date_val")) {
                current_date_val = (String) extras.get("current_date_val");
            }
        }

        btnchooseperson = (Button) findViewById(R.id.btnchooseperson);
        edlocation = (EditText) findViewById(R.id.edlocation);

        rb_0 = (RadioButton) findViewById(R.id.rb_0);
        rb_0_5 = (RadioButton) findViewById(R.id.rb_0_5);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_1_5 = (RadioButton) findViewById(R.id.rb_1_5);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_2_5 = (RadioButton) findViewById(R.id.rb_2_5);
        rb_3 = (RadioButton) findViewById(R.id.rb_3);

        edattendancevalue = (EditText) findViewById(R.id.edattendancevalue);
        tvattendancelabel = (TextView) findViewById(R.id.tvattendancelabel);
        layfixval = (LinearLayout) findViewById(R.id.layfixval);
        btnintime = (Button) findViewById(R.id.btnintime);
        btnouttime = (Button) findViewById(R.id.btnouttime);
        // Each time picker opens at the current clock time in 12-hour mode and writes its choice
        // back as the button's text, which is what submit sends.
        btnintime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                final int hour = cal.get(Calendar.HOUR_OF_DAY);
                final int minute = cal.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddAttendanceActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Converts 24-hour to 12-hour with two-digit padding: hourOfDay 0
                                // and minute 5 give "12:05 AM", 12 and 0 give "12:00 PM", 13 and
                                // 30 give "01:30 PM".
                                int hr = hourOfDay % 12;
                                btnintime.setText(String.format("%02d:%02d %s",
                                        (hr == 0) ? 12 : hr,
                                        minute, hourOfDay < 12 ? "AM" : "PM"));
                            }
                        }, hour, minute, false);
                timePickerDialog.setTitle(getResources().getString(R.string.hint_intime));
                timePickerDialog.show();
            }
        });
        // Same formatting as the in-time picker, written to the out-time button with its own
        // title.
        btnouttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                final int hour = cal.get(Calendar.HOUR_OF_DAY);
                final int minute = cal.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddAttendanceActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                int hr = hourOfDay % 12;
                                btnouttime.setText(String.format("%02d:%02d %s",
                                        (hr == 0) ? 12 : hr,
                                        minute, hourOfDay < 12 ? "AM" : "PM"));
                            }
                        }, hour, minute, false);
                timePickerDialog.setTitle(getResources().getString(R.string.hint_outtime));
                timePickerDialog.show();
            }
        });

        // Syncs the text field with whichever radio button starts checked; if none is checked the
        // field keeps its layout text.
        if (rb_0.isChecked()) {
            edattendancevalue.setText("0");
        } else if (rb_0_5.isChecked()) {
            edattendancevalue.setText("0.5");
        } else if (rb_1.isChecked()) {
            edattendancevalue.setText("1");
        } else if (rb_1_5.isChecked()) {
            edattendancevalue.setText("1.5");
        } else if (rb_2.isChecked()) {
            edattendancevalue.setText("2");
        } else if (rb_2_5.isChecked()) {
            edattendancevalue.setText("2.5");
        } else if (rb_3.isChecked()) {
            edattendancevalue.setText("3");
        }
        // Each fixed-value radio writes its number into edattendancevalue on click; the field can
        // still be edited by hand afterwards, and submit reads the field, not the radios.
        rb_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_0.isChecked()) {
                    edattendancevalue.setText("0");
                }
            }
        });
        rb_0_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_0_5.isChecked()) {
                    edattendancevalue.setText("0.5");
                }
            }
        });
        rb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_1.isChecked()) {
                    edattendancevalue.setText("1");
                }
            }
        });
        rb_1_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_1_5.isChecked()) {
                    edattendancevalue.setText("1.5");
                }
            }
        });
        rb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_2.isChecked()) {
                    edattendancevalue.setText("2");
                }
            }
        });
        rb_2_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_2_5.isChecked()) {
                    edattendancevalue.setText("2.5");
                }
            }
        });
        rb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_3.isChecked()) {
                    edattendancevalue.setText("3");
                }
            }
        });
        // Opens no dialog directly: it starts the person fetch, and the chooser is built in
        // onSuccessResponse when getPerson.php replies.
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPersonDialog();
            }
        });

        Button btnsubmit = findViewById(R.id.btnsubmit);
        // btndate is looked up further down in onCreate; this listener only touches it on a click,
        // by which point onCreate has finished and the field is set.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A department id of "0" or empty blocks submission entirely; the same test only
                // warns when the screen opens.
                if (!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")) {
                    if (btndate.getText().toString().equals("")) {
                        Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_err_date));
                    } else if (btnchooseperson.getText().toString().equals("")) {
                        Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_err_person));
                    } else if (edattendancevalue.getText().toString().equals("")) {
                        Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_err_attendance));
                    } else {
                        // The value is sent as typed, without numeric parsing, so day fractions
                        // and hour counts pass through unchanged as text.
                        attendance_val = edattendancevalue.getText().toString();
                        AttendanceModel attendanceModel = new AttendanceModel();
                        attendanceModel.setDate(btndate.getText().toString());
                        attendanceModel.setLocation(edlocation.getText().toString());
                        attendanceModel.setValue(attendance_val);
                        // In and out times are taken from the button labels, so whatever text the
                        // buttons show is sent, whether or not a time was picked.
                        attendanceModel.setInTime(btnintime.getText().toString());
                        attendanceModel.setOutTime(btnouttime.getText().toString());
                        attendanceModel.setPersonId(String.valueOf(personId));
                        // The progress dialog shown here is dismissed by whichever callback
                        // answers the request: isConnected, onSuccessResponse or onErrorResponse.
                        Global.showProgressDialog(AddAttendanceActivity.this);
                        apiManager.createAttendance("createAttendance.php", Global.getMyProfile().getUserId(), attendanceModel, Global.getCurrentBusinessId());
                    }
                } else {
                    Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        // Defaults the date to today as two-digit day, two-digit month and four-digit year joined
        // by dashes, before an intent-supplied date can replace it.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdf.format(cal.getTime());
        btndate = (Button) findViewById(R.id.btndate);
        btndate.setText(date);
        btndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        // The intent date wins over today's date and is shown exactly as passed, without
        // reformatting.
        if (!current_date_val.equals("")) {
            btndate.setText(current_date_val);
        }
        // Preselects the passed person only after all views exist, since setpersonDetails writes
        // to several of them.
        if (tempPersonObject != null) {
            setpersonDetails(tempPersonObject);
        }
        // Only warns on open; the submit handler repeats this check and refuses to send.
        if (Global.getCurrentDepartmentId().equals("0")
                || Global.getCurrentDepartmentId().equals("")) {
            Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_please_choose_department));
        }
    }

    /**
     * Shown after a successful save. "Add another" starts a fresh copy of this screen with no
     * extras, so person and date return to defaults, and finishes this one so the back stack does
     * not grow; OK leaves through onBackPressed with its exit animation.
     */
    private void showAddedAttendanceDialog() {
        new AlertDialog.Builder(AddAttendanceActivity.this)
                .setMessage(getResources().getString(R.string.txt_msg_attendance_saved))
                .setPositiveButton(getResources().getString(R.string.txt_add_another), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddAttendanceActivity.this, AddAttendanceActivity.class);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(AddAttendanceActivity.this);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                }).show();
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

    /**
     * Starts the asynchronous person fetch scoped to the current user, department and business;
     * the progress dialog stays up until a callback dismisses it.
     */
    void showPersonDialog() {
        Global.showProgressDialog(AddAttendanceActivity.this);
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * Salary type "0" switches the form to day-based values and shows the fixed-value radio row;
     * any other type switches to hours and hides the row. Text already in edattendancevalue is
     * left as is. personId and the button label are updated last, and that label is what submit
     * checks for a chosen person.
     */
    void setpersonDetails(PersonModel personObj) {
        if (personObj.getSalarytype().equalsIgnoreCase("0")) {
            edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_day));
            tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_day));
            layfixval.setVisibility(View.VISIBLE);
        } else {
            edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_hour));
            layfixval.setVisibility(View.GONE);
            tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_hour));
        }
        personId = personObj.getPersonId();
        btnchooseperson.setText(personObj.getFirstname() + " " + personObj.getLastname());
    }


    /**
     * Builds a custom dialog around a DatePicker; the date is applied only on the OK button, and
     * dismissing leaves btndate untouched. The change listener passed to init does nothing, so
     * moving the picker has no effect until OK.
     */
    public void showDateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");
        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismissPicker = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOkPicker);
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view,
                                              int year, int monthOfYear, int dayOfMonth) {

                    }
                });
        btnDismissPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String date = dp.getDayOfMonth() + "";
                // DatePicker months are zero-based, hence the +1; day and month are padded to two
                // digits, so day 7 of month index 8 becomes "07" and "09" before
                // DateUtils.formatDate builds the label.
                String month = (dp.getMonth() + 1) + "";
                String year = dp.getYear() + "";
                if (date.length() == 1) date = "0" + date;
                if (month.length() == 1) month = "0" + month;
                String date_to_show = DateUtils.formatDate(date, month, year);
                btndate.setText(date_to_show);
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Exits from the toolbar home button and from the OK button after a save both pass through
     * here, so the exit animation plays for them too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(AddAttendanceActivity.this);
    }

    /**
     * Replaces the default title with the toolbar's own text view and enables the up arrow, which
     * onOptionsItemSelected routes to onBackPressed.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_add_attendance));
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
        // Posting to the main looper keeps dialog work on the UI thread, whatever thread delivers
        // the callback. The progress dialog is dismissed in every case; the no-connection dialog
        // appears only when isConnected is false.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddAttendanceActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AddAttendanceActivity.this);
                }
            }
        });
    }

    /**
     * Runs the reply handling on the main thread. Service names are compared case-insensitively,
     * and each branch first parses the reply into the shared fields, then checks account_expired
     * before status.
     */
    @Override
    public void onSuccessResponse(final String requestService, final String response, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddAttendanceActivity.this);
                // Save reply: an expired account shows only a notice; otherwise status true offers
                // the add-another dialog and false shows a generic failure.
                if (requestService.equalsIgnoreCase("createAttendance.php")) {
                    // Any exception while logging, parsing or building a dialog is printed and
                    // swallowed; the progress dialog is already gone, so the user sees nothing
                    // further.
                    try {
                        Log.d("response", response);
                        processResponse(response);
                        if(account_expired){
                            new AlertDialog.Builder(AddAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if(status)
                                showAddedAttendanceDialog();
                            else
                                Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Person reply; these are separate ifs, but a request name can match at most one
                // of them.
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", response);
                        processPersonResponse(response);
                        if(account_expired){
                            new AlertDialog.Builder(AddAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                // Adapter rows are added in list order, so the tapped index in the
                                // adapter click handler is also the index into
                                // personModelArrayList.
                                if (personModelArrayList.size() > 0) {
                                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddAttendanceActivity.this);
                                    builderSingle.setTitle(getResources().getString(R.string.txt_choose_person));
                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddAttendanceActivity.this, android.R.layout.simple_list_item_1);
                                    for (int i = 0; i < personModelArrayList.size(); i++) {
                                        PersonModel personObj = personModelArrayList.get(i);
                                        arrayAdapter.add(personObj.getFirstname() + " " + personObj.getLastname());
                                    }
                                    builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Opens the add-person screen without finishing this one; the
                                    // list is not refetched on return, since onResume does nothing
                                    // beyond super, so the user taps choose-person again to see
                                    // the new entry.
                                    builderSingle.setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(AddAttendanceActivity.this, AddPersonActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(AddAttendanceActivity.this);
                                        }
                                    });
                                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PersonModel personObj = personModelArrayList.get(which);
                                            setpersonDetails(personObj);
                                            dialog.dismiss();
                                        }
                                    });
                                    builderSingle.show();
                                } else {
                                    // A successful reply with no usable entries offers the
                                    // add-person screen instead of an empty chooser.
                                    new AlertDialog.Builder(AddAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_no_person_available))
                                            .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    Intent intent = new Intent(AddAttendanceActivity.this, AddPersonActivity.class);
                                                    startActivity(intent);
                                                    AnimUtils.activityenterAnim(AddAttendanceActivity.this);
                                                }
                                            }).setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            } else {
                                Global.showFailDialog(AddAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Any transport error, for either request, dismisses the progress dialog and hands over to the
     * maintenance screen; no fail dialog is shown here.
     */
    @Override
    public void onErrorResponse(String requestService, String error, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddAttendanceActivity.this);
                Global.showMaintenanceScreen(AddAttendanceActivity.this);
            }
        });
    }

    /**
     * Resets status and message first, so a reply that lacks the keys or fails to parse reads as
     * failure; for example, non-JSON text throws in the JSONObject constructor, leaving status
     * false and the fail dialog to follow.
     */
    void processResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.has("status")) {
                this.status = jobj.getBoolean("status");
            }
            if (jobj.has("message")) {
                this.message = jobj.getString("message");
            }
            if (jobj.has("account_expired")) {
                this.account_expired = jobj.getBoolean("account_expired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills personModelArrayList only when status is true and data is a JSON array, mapping each
     * element to PersonModel with Gson. If an element fails mid-loop, the entries parsed before it
     * stay in the list, status keeps the value already read, and the exception is printed.
     */
    void processPersonResponse(String response) {
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.has("status")) {
                this.status = jobj.getBoolean("status");
            }
            if (jobj.has("message")) {
                this.message = jobj.getString("message");
            }
            if (jobj.has("account_expired")) {
                this.account_expired = jobj.getBoolean("account_expired");
            }
            if (this.status && jobj.has("data") && jobj.get("data") instanceof JSONArray) {
                JSONArray jsonArray = jobj.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        PersonModel tempObj = gson.fromJson(jsonObject.toString(), PersonModel.class);
                        personModelArrayList.add(tempObj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
