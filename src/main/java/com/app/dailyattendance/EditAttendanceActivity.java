/*
 * Lets the user edit or delete one attendance record, which arrives in the launching intent's
 * "object" extra. onCreate wires the form and then fillData copies the record's date, person,
 * location, in and out times and value into it. Choosing a person, saving and deleting each show a
 * progress dialog and then call ApiManager with a script name. Replies come back through the
 * ApiResponseListener callbacks, which move to the main thread, dismiss the progress dialog and
 * branch on that same script name. The two parse helpers fill the shared status, message,
 * account_expired and person-list fields, and the callback reads those fields straight after
 * parsing.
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

/**
 * Passes itself to the ApiManager built in onCreate, and the three listener callbacks at the end
 * of the class handle every reply that comes back from the server.
 */
public class EditAttendanceActivity extends BaseActivity implements ApiResponseListener {
    Button btnchooseperson,btndate,btnintime,btnouttime;
    EditText edlocation,edattendancevalue;
    RadioButton rb_0,rb_0_5,rb_1,rb_1_5,rb_2,rb_2_5,rb_3;
    LinearLayout layfixval;
    TextView tvattendancelabel;

    ApiManager apiManager;
    /**
     * Result of the latest parsed reply. processResponse and processPersonResponse reset status to
     * false and message to empty before reading the JSON, so a reply that cannot be parsed is
     * treated as a failure.
     */
    boolean status=false;
    String message="";
    ArrayList<PersonModel> data=new ArrayList<>();
    /**
     * Value text for the record. fillData loads it from the record to choose a preset radio, and
     * submit overwrites it with the text field's content before saving.
     */
    String attendance_val="1";
    /**
     * Person id sent with the update. fillData sets it from the record, and picking a row in the
     * person dialog replaces it.
     */
    String personId="0";

    /**
     * Set only when a reply carries an account_expired key. Neither parse method resets it, so it
     * keeps the last value it was given.
     */
    private boolean account_expired=false;
    /**
     * Persons from the latest getPerson.php reply. The choice dialog adds its rows in this list's
     * order, so a row index selects the matching entry here.
     */
    ArrayList<PersonModel> personModelArrayList=new ArrayList<>();
    /**
     * The record being edited. fillData reads it, submit writes the form into it and delete sends
     * it, so every one of them needs the "object" extra.
     */
    AttendanceModel attendanceObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_attendance);
        apiManager=new ApiManager(this);
        setActionbar();
        Bundle bundle = getIntent().getExtras();
        // With no extras attendanceObject stays null, yet fillData below reads it without a null
        // check, so callers must pass the record.
        if (bundle != null) {
            attendanceObject=(AttendanceModel) bundle.get("object");
        }
        TextView tvcurrentlocation=(TextView)findViewById(R.id.tvcurrentlocation);

        tvcurrentlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnchooseperson=(Button)findViewById(R.id.btnchooseperson);
        edlocation=(EditText)findViewById(R.id.edlocation);
        rb_0=(RadioButton)findViewById(R.id.rb_0);
        rb_0_5=(RadioButton)findViewById(R.id.rb_0_5);
        rb_1=(RadioButton)findViewById(R.id.rb_1);
        rb_1_5=(RadioButton)findViewById(R.id.rb_1_5);
        rb_2=(RadioButton)findViewById(R.id.rb_2);
        rb_2_5=(RadioButton)findViewById(R.id.rb_2_5);
        rb_3=(RadioButton)findViewById(R.id.rb_3);
        layfixval=(LinearLayout)findViewById(R.id.layfixval);
        edattendancevalue=(EditText)findViewById(R.id.edattendancevalue);
        tvattendancelabel=(TextView)findViewById(R.id.tvattendancelabel);
        btnintime=(Button)findViewById(R.id.btnintime);
        btnouttime=(Button)findViewById(R.id.btnouttime);
        // Opens a 12-hour time picker seeded with the current time. The chosen time goes into the
        // button text, and submit sends that text as the in time.
        btnintime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(EditAttendanceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Turns the picker's 24-hour result into 12-hour text. For 0:05, hour12 is
                        // 0 and is shown as 12, giving "12:05 AM"; for 13:30 it gives "01:30 PM".
                        String am_pm = (selectedHour < 12 ? "AM" : "PM");
                        int hour12 = selectedHour % 12;
                        String time=String.format("%02d:%02d %s", (hour12 == 0 ? 12 : hour12),selectedMinute ,am_pm);
                        btnintime.setText(time);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle(getResources().getString(R.string.hint_intime));
                mTimePicker.show();

            }
        });

        // Same as the in-time picker, but the result is written to btnouttime and sent as the out
        // time.
        btnouttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(EditAttendanceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String am_pm = (selectedHour < 12 ? "AM" : "PM");
                        int hour12 = selectedHour % 12;
                        String time=String.format("%02d:%02d %s", (hour12 == 0 ? 12 : hour12),selectedMinute ,am_pm);

                        btnouttime.setText(time);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle(getResources().getString(R.string.hint_outtime));
                mTimePicker.show();
            }
        });

        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPersonDialog();
            }
        });
        // Runs before fillData, so it can only see the checked state set in the layout. fillData
        // repeats this step once it has checked the radio that matches the record.
        if (rb_0.isChecked()){
            edattendancevalue.setText("0");
        }else if (rb_0_5.isChecked()){
            edattendancevalue.setText("0.5");
        }else if (rb_1.isChecked()){
            edattendancevalue.setText("1");
        }else if (rb_1_5.isChecked()){
            edattendancevalue.setText("1.5");
        }else if (rb_2.isChecked()){
            edattendancevalue.setText("2");
        }else if (rb_2_5.isChecked()){
            edattendancevalue.setText("2.5");
        }else if (rb_3.isChecked()){
            edattendancevalue.setText("3");
        }
        // Each preset radio writes its number into the value field when tapped. Submit reads the
        // field, not the radio, so a value typed by hand is kept until a radio is tapped.
        rb_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_0.isChecked()){
                    edattendancevalue.setText("0");
                }
            }
        });

        rb_0_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_0_5.isChecked()){
                    edattendancevalue.setText("0.5");
                }
            }
        });

        rb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_1.isChecked()){
                    edattendancevalue.setText("1");
                }
            }
        });
        rb_1_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_1_5.isChecked()){
                    edattendancevalue.setText("1.5");
                }
            }
        });

        rb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_2.isChecked()){
                    edattendancevalue.setText("2");
                }
            }
        });

        rb_2_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_2_5.isChecked()){
                    edattendancevalue.setText("2.5");
                }
            }
        });

        rb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_3.isChecked()){
                    edattendancevalue.setText("3");
                }
            }
        });

        Button btnsubmit=(Button)findViewById(R.id.btnsubmit);
        // The checks run in order and stop at the first one that fails: department, then date
        // text, then person text, then value text. Only when all pass is the record updated and
        // sent.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.getCurrentDepartmentId().equals("0")||Global.getCurrentDepartmentId().equals("")){
                    Global.showFailDialog(EditAttendanceActivity.this,getResources().getString(R.string.txt_please_choose_department));
                }else if (btndate.getText().toString().equals("")) {
                    Global.showFailDialog(EditAttendanceActivity.this,getResources().getString(R.string.txt_err_date));
                }else if (btnchooseperson.getText().toString().equals("")) {
                    Global.showFailDialog(EditAttendanceActivity.this,getResources().getString(R.string.txt_err_person));
                }else if (edattendancevalue.getText().toString().equals("")) {
                    Global.showFailDialog(EditAttendanceActivity.this,getResources().getString(R.string.txt_err_attendance));
                }else {
                    // Writes the form into the attendanceObject that was passed in, so it changes
                    // before the server answers. The person goes in as personId, not as the
                    // button's name text.
                    attendance_val = edattendancevalue.getText().toString();
                    attendanceObject.setDate(btndate.getText().toString());
                    attendanceObject.setLocation(edlocation.getText().toString());
                    attendanceObject.setValue(attendance_val);
                    attendanceObject.setInTime(btnintime.getText().toString());
                    attendanceObject.setOutTime(btnouttime.getText().toString());
                    attendanceObject.setPersonId(personId);

                    // The progress dialog stays up until isConnected, onSuccessResponse or
                    // onErrorResponse dismisses it.
                    Global.showProgressDialog(EditAttendanceActivity.this);
                    apiManager.updateAttendance("updateAttendance.php", Global.getMyProfile().getUserId(),attendanceObject,Global.getCurrentBusinessId());
                }
            }
        });


        //Date
        Calendar c = Calendar.getInstance();

        // Pattern dd/MM/yyyy gives a two-digit day and month and a four-digit year. This is only a
        // default, because fillData replaces it with the record's date.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


        String formattedDate = df.format(c.getTime());
        // btndate is looked up here, after the submit listener that reads it was set. That works
        // because the listener runs only on a tap, which comes after onCreate returns.
        btndate=(Button)findViewById(R.id.btndate);
        btndate.setText(formattedDate);
        btndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // Must run after every view is looked up, because it writes to the date, person, location,
        // time and value views.
        fillData();

        Button btndelete=(Button)findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only the positive button sends
                // deleteAttendance.php, and the reply is handled in onSuccessResponse.
                AlertDialog alertDialog=new AlertDialog.Builder(EditAttendanceActivity.this)
                        .setTitle(getResources().getString(R.string.txt_delete))
                        .setMessage(getResources().getString(R.string.txt_delete_message))
                        .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Global.showProgressDialog(EditAttendanceActivity.this);
                                apiManager.deleteAttendance("deleteAttendance.php", Global.getMyProfile().getUserId(),attendanceObject,Global.getCurrentBusinessId());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // Warns right away when no department is selected, because submit and the person list both
        // depend on it.
        if (Global.getCurrentDepartmentId().equals("0")||Global.getCurrentDepartmentId().equals("")){
            Global.showFailDialog(EditAttendanceActivity.this,getResources().getString(R.string.txt_please_choose_department));
        }
    }

    @Override
    public void onPause(){
        // call the super class onPause method
        super.onPause();
    }

    @Override
    public void onResume() {
        // call the super class onResume method
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // call the super class onDestroy method
        super.onDestroy();

    }

    /**
     * Loads the record into the form. When the record has a person object, its name fills the
     * person button, and salary type "0" shows the in-day hint and label with the preset radios
     * visible; any other type shows the in-hour hint and label and hides the radios.
     */
    void fillData(){
        btndate.setText(attendanceObject.getDate());
        PersonModel personModel=attendanceObject.getPersonObject();
        if (personModel!=null){
            btnchooseperson.setText(personModel.getFirstname()+" "+personModel.getLastname());
            if (personModel.getSalarytype().equals("0")) {
                edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_day));
                tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_day));
                layfixval.setVisibility(View.VISIBLE);

            }else {
                edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_hour));
                layfixval.setVisibility(View.GONE);
                tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_hour));
            }
        }
        // Null in or out times leave the buttons at their layout text, which submit then sends as
        // the time.
        edlocation.setText(attendanceObject.getLocation());
        attendance_val=attendanceObject.getValue();
        if (attendanceObject.getInTime()!=null) {
            btnintime.setText(attendanceObject.getInTime());
        }
        if (attendanceObject.getOutTime()!=null) {
            btnouttime.setText(attendanceObject.getOutTime());
        }
        // Starts from the record's person id, so saving without picking a person keeps the same
        // person.
        personId=attendanceObject.getPersonId();

        // Checks the radio whose text equals the stored value exactly. A value outside the seven
        // presets, such as "1.25" or "1.0", checks none of them.
        if (attendance_val.equals("0")){
            rb_0.setChecked(true);
        }else if (attendance_val.equals("0.5")){
            rb_0_5.setChecked(true);
        }else if (attendance_val.equals("1")){
            rb_1.setChecked(true);
        }else if (attendance_val.equals("1.5")){
            rb_1_5.setChecked(true);
        }else if (attendance_val.equals("2")){
            rb_2.setChecked(true);
        }else if (attendance_val.equals("2.5")){
            rb_2_5.setChecked(true);
        }else if (attendance_val.equals("3")){
            rb_3.setChecked(true);
        }
        // Copies the checked preset into the value field, but the next line overwrites it anyway.
        if (rb_0.isChecked()){
            edattendancevalue.setText("0");
        }else if (rb_0_5.isChecked()){
            edattendancevalue.setText("0.5");
        }else if (rb_1.isChecked()){
            edattendancevalue.setText("1");
        }else if (rb_1_5.isChecked()){
            edattendancevalue.setText("1.5");
        }else if (rb_2.isChecked()){
            edattendancevalue.setText("2");
        }else if (rb_2_5.isChecked()){
            edattendancevalue.setText("2.5");
        }else if (rb_3.isChecked()){
            edattendancevalue.setText("3");
        }

        // The last write is the raw stored value, so the field shows "1.25" even when no radio
        // matched it.
        edattendancevalue.setText(attendanceObject.getValue());


    }

    /**
     * Shows no dialog itself. It only requests the department's persons, and the getPerson.php
     * branch of onSuccessResponse builds the choice dialog from the reply.
     */
    void showPersonDialog(){
        Global.showProgressDialog(EditAttendanceActivity.this);
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
    }

    /**
     * Shows a date picker in a custom dialog layout. The date is only written to btndate when the
     * set button is pressed; dismissing the dialog leaves it as it was.
     */
    public void showDateDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");

        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnSet = (Button) dialog.findViewById(R.id.btnOkPicker);

        // Keeps the picker's current date and adds a change listener that does nothing, so the
        // date is read only when the set button is pressed.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from 0, hence the +1, and single digits get a leading
                // zero. Day 5 with month index 0 becomes "05" and "01" before they are passed to
                // DateUtils.formatDate.
                String day=""+dp.getDayOfMonth();
                String month=""+(dp.getMonth()+1);
                String year=""+dp.getYear();
                if (day.length()==1){
                    day="0"+day;
                }
                if (month.length()==1){
                    month="0"+month;
                }
                String date= DateUtils.formatDate(day,month,year);
                btndate.setText(date);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Finishes through the superclass and then plays the exit animation. The update and delete
     * success paths call this to close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    /**
     * Needs setContentView to have run first, because the toolbar and its title view come from the
     * activity layout.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = ((TextView) toolbar.findViewById(R.id.tvtitle));
        tvtitle.setText(getResources().getString(R.string.txt_edit_attendance));

    }

    /**
     * The Up arrow goes through onBackPressed, so it plays the same exit animation as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
// Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(final String requestService, final boolean isConnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditAttendanceActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(EditAttendanceActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String response, int responseCode) {
        // Routes on the script name, ignoring case; the names match the ones passed to apiManager.
        // Each branch parses the reply first, shows the account-expired dialog if that flag is
        // set, and only otherwise looks at status.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditAttendanceActivity.this);
                if (requestService.equalsIgnoreCase("updateAttendance.php")) {
                    try {
                        Log.d("response", response);
                        processResponse(response);
                        if (account_expired) {
                            new AlertDialog.Builder(EditAttendanceActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .show();
                        } else {
                            if (status) {
                                // On a successful update the success dialog is shown and the
                                // activity closes right after it.
                                Global.showSuccessDialog(EditAttendanceActivity.this, getResources().getString(R.string.txt_msg_attendance_saved));
                                onBackPressed();
                            } else {
                                Global.showFailDialog(EditAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestService.equalsIgnoreCase("deleteAttendance.php")) {
                    try {
                        Log.d("response", response);
                        // Delete uses the same parser as update; on success it closes the screen
                        // without a success dialog.
                        processResponse(response);
                        if (account_expired) {
                            new AlertDialog.Builder(EditAttendanceActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .show();
                        } else {
                            if (status) {
                                onBackPressed();
                            } else {
                                Global.showFailDialog(EditAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", response);
                        // Replaces personModelArrayList before anything reads it, so the dialog
                        // below always lists this reply's persons.
                        processPersonResponse(response);
                        if (account_expired) {
                            new AlertDialog.Builder(EditAttendanceActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .show();
                        } else {
                            if (status) {
                                // A non-empty list becomes a single-choice list dialog of first
                                // and last names. An empty list instead offers to open
                                // AddPersonActivity.
                                if (personModelArrayList.size() > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EditAttendanceActivity.this);
                                    builder.setTitle(getResources().getString(R.string.txt_choose_person));
                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EditAttendanceActivity.this, android.R.layout.simple_list_item_1);
                                    for (int i = 0; i < personModelArrayList.size(); i++) {
                                        PersonModel person= personModelArrayList.get(i);
                                        arrayAdapter.add(person.getFirstname() + " " + person.getLastname());
                                    }
                                    builder.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });


                                    builder.setAdapter(
                                            arrayAdapter,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // which is the tapped row index, and it lines up
                                                    // with personModelArrayList because the adapter was
                                                    // filled in list order.
                                                    PersonModel p = personModelArrayList.get(which);
                                                    // Uses the same salary-type rule as fillData, so the
                                                    // hint, label and preset radios follow the newly
                                                    // chosen person.
                                                    if (p.getSalarytype().equals("0")) {
                                                        edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_day));
                                                        tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_day));
                                                        layfixval.setVisibility(View.VISIBLE);

                                                    }else {
                                                        edattendancevalue.setHint(getResources().getString(R.string.hint_attendance_value_in_hour));
                                                        layfixval.setVisibility(View.GONE);
                                                        tvattendancelabel.setText(getResources().getString(R.string.hint_attendance_value_in_hour));

                                                    }
                                                    personId=p.getPersonId();
                                                    btnchooseperson.setText(p.getFirstname() + " " + p.getLastname());
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.show();
                                } else {
                                    new AlertDialog.Builder(EditAttendanceActivity.this)
                                            .setMessage(getResources().getString(R.string.txt_no_person_available))
                                            .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the add-person screen with the enter
                                                    // animation. This dialog does not reload the list
                                                    // afterwards; the user has to tap the person button
                                                    // again.
                                                    Intent i=new Intent(EditAttendanceActivity.this,AddPersonActivity.class);
                                                    startActivity(i);
                                                    AnimUtils.activityenterAnim(EditAttendanceActivity.this);

                                                }
                                            })
                                            .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            })
                                            .show();

                                }
                            } else {
                                Global.showFailDialog(EditAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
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
    public void onErrorResponse(String requestService, String error, int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditAttendanceActivity.this);
                Global.showMaintenanceScreen(EditAttendanceActivity.this);
            }
        });
    }

    /**
     * Reads the status, message and account_expired flags. A missing key leaves its field at the
     * reset value, and bad JSON is caught, so status stays false.
     */
    void processResponse(String response) {
        status = false;
        message = "";

        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("status")) {
                status = responseObject.getBoolean("status");
            }
            if (responseObject.has("message")) {
                message = responseObject.getString("message");
            }
            if (responseObject.has("account_expired")) {
                account_expired = responseObject.getBoolean("account_expired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void processPersonResponse(String response) {
        // Starts a new list on each call, so a failed or empty reply leaves zero persons rather
        // than the previous ones.
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("status")) {
                status = responseObject.getBoolean("status");
            }
            if (responseObject.has("message")) {
                message = responseObject.getString("message");
            }
            if (responseObject.has("account_expired")) {
                account_expired = responseObject.getBoolean("account_expired");
            }
            // Reads data only when status is true and data is a JSON array. Gson then maps each
            // element to a PersonModel in array order, and any other shape leaves the list empty.
            if (status && responseObject.has("data") && responseObject.get("data") instanceof JSONArray) {
                JSONArray dataArray = responseObject.getJSONArray("data");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        PersonModel personModel = new Gson().fromJson(obj.toString(), PersonModel.class);
                        personModelArrayList.add(personModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PersonModel getPersonFromID(String temp){
        return null;
    }
}
