/*
 * Lets a user record one day's attendance for every person in the current department and business,
 * then send it all in one request. onCreate wires the widgets and calls loadDetails, which asks
 * ApiManager for the person list. The reply comes back through the ApiResponseListener callbacks,
 * which parse it into personModelArrayList and build the adapter. The radio buttons and the submit
 * button only act once that adapter exists. Submit reads each person's values back from the
 * adapter, turns them into AttendanceModel entries dated from the date button's text, and posts
 * them; the save reply reuses the same status and account_expired fields.
 */
package com.app.dailyattendance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.AddAllPersonsAttendanceAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.CRadioButton;
import com.app.custom_ui.GridSpacingItemDecoration;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.AttendanceModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAllPersonsAttendanceActivity extends BaseActivity implements ApiResponseListener {

    private Button btnsubmit, btndate;
    private CRadioButton rballpresent, rballabsent;
    /**
     * Outcome flag of the most recent reply parsed by processResponse or processPersonResponse;
     * both reset it to false first, so a reply that fails to parse counts as failed.
     */
    boolean status = false;
    /**
     * Set from the reply only when the key is present; neither parser resets it, so once true it
     * stays true for later replies on this screen.
     */
    boolean account_expired = false;
    /**
     * Holds the reply's message text, reset to empty before each parse; nothing in this class
     * displays it.
     */
    String message = "";
    RecyclerView rvdata;
    AddAllPersonsAttendanceAdapter personsAttendanceAdapter;
    /**
     * Holds the persons from the last getPerson reply, and later the adapter's edited list after a
     * bulk present or absent pick.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();
    ApiManager apiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_all_person_attendance);
        apiManager = new ApiManager(AddAllPersonsAttendanceActivity.this);
        setActionbar();
        btnsubmit = findViewById(R.id.btnsubmit);
        btndate = findViewById(R.id.btndate);
        rballpresent = findViewById(R.id.rballpresent);
        rballabsent = findViewById(R.id.rballabsent);
        // Bulk "absent" marks every listed person with attendance value "0"; both salary-type
        // branches assign the same value.
        rballabsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personsAttendanceAdapter != null){
                    // Works on the adapter's current list, so per-row edits made before the click
                    // are kept apart from the overwritten attendance value.
                    ArrayList<PersonModel> modifiedPersonModelArrayList = personsAttendanceAdapter.getSubmittedData();
                    if (modifiedPersonModelArrayList.size() > 0){
                        for (int i = 0; i < modifiedPersonModelArrayList.size(); i++) {
                            PersonModel model = modifiedPersonModelArrayList.get(i);
                            if (model.getSalarytype().equalsIgnoreCase("0")) {
                                model.attendanceVal = "0";
                            }
                            else {
                                model.attendanceVal = "0";
                            }
                            modifiedPersonModelArrayList.set(i,model);
                        }
                    }
                    // The edited list is pushed back into the adapter so the rows redraw with the
                    // new values, and the field is kept in step with it.
                    personModelArrayList = modifiedPersonModelArrayList;
                    personsAttendanceAdapter.modifyData(personModelArrayList);
                }
            }
        });
        // Bulk "present" picks the value by salary type: a person whose salary type is "0"
        // (case-insensitive) gets "1", any other type gets "8".
        rballpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personsAttendanceAdapter != null){
                    ArrayList<PersonModel> modifiedPersonModelArrayList = personsAttendanceAdapter.getSubmittedData();
                    if (modifiedPersonModelArrayList.size() > 0){
                        for (int i = 0; i < modifiedPersonModelArrayList.size(); i++) {
                            PersonModel model = modifiedPersonModelArrayList.get(i);
                            if (model.getSalarytype().equalsIgnoreCase("0")) {
                                model.attendanceVal = "1";
                            }
                            else {
                                model.attendanceVal = "8";
                            }
                            modifiedPersonModelArrayList.set(i,model);
                        }
                    }
                    personModelArrayList = modifiedPersonModelArrayList;
                    personsAttendanceAdapter.modifyData(personModelArrayList);
                }
            }
        });
        Calendar cal = Calendar.getInstance();
        int current_year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the month as written, for example 0
        // becomes 1 for January.
        int current_month = 1 + cal.get(Calendar.MONTH);
        int current_date = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("current_month : " , current_month+"");
        Log.d("current_year : " , current_year+"");
        Log.d("current_date : " , current_date+"");

        // Pads single-digit parts to two characters, so month 3 becomes "03" and day 7 becomes
        // "07", giving a dd-mm-yyyy label.
        String mm = (current_month < 10)?("0" + String.valueOf(current_month)):(String.valueOf(current_month));
        String dd = (current_date < 10)?("0" + String.valueOf(current_date)):(String.valueOf(current_date));

        // This text is the only store of the chosen date; submit reads it back and sends it as-is,
        // both per record and for the whole request.
        btndate.setText(dd + "-" + mm + "-" + current_year);
        btndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        rvdata = findViewById(R.id.rvdata);
        // A one-column grid acts as a vertical list, and the decoration adds 12 dp of spacing
        // between and around the cards.
        GridLayoutManager manager = new GridLayoutManager(AddAllPersonsAttendanceActivity.this, 1);
        rvdata.setLayoutManager(manager);
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(12), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A department id of "0" or empty means none is chosen, and nothing is submitted
                // in that case.
                if (!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")) {
                    if (personsAttendanceAdapter != null) {
                        ArrayList<PersonModel> modifiedPersonModelArrayList = personsAttendanceAdapter.getSubmittedData();
                        // If no adapter exists yet, because the person list has not loaded, the
                        // click does nothing and shows no message.
                        if (modifiedPersonModelArrayList != null && modifiedPersonModelArrayList.size() > 0) {
                            // All rows are checked before anything is sent, so a single row with
                            // an empty attendance value blocks the whole submission.
                            boolean is_one_or_more_blank = false;
                            for (int i = 0; i < modifiedPersonModelArrayList.size(); i++) {
                                PersonModel model = modifiedPersonModelArrayList.get(i);
                                if (model.attendanceVal.equals("")){
                                    is_one_or_more_blank = true;
                                    break;
                                }
                            }
                            if (is_one_or_more_blank){
                                Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_one_or_more_details_not_added));
                                return;
                            }
                            // Builds one AttendanceModel per person, in adapter order, with that
                            // person's location, attendance, in and out times, and id.
                            ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<>();
                            for (int j = 0; j < modifiedPersonModelArrayList.size(); j++) {
                                PersonModel model = modifiedPersonModelArrayList.get(j);
                                AttendanceModel attendanceModel = new AttendanceModel();
                                // Every record gets the same date, taken from the date button at
                                // the moment of the click.
                                attendanceModel.setDate(btndate.getText().toString());
                                attendanceModel.setLocation(model.locationVal);
                                attendanceModel.setValue(model.attendanceVal);
                                attendanceModel.setInTime(model.intimeVal);
                                attendanceModel.setOutTime(model.outTimeVal);
                                attendanceModel.setPersonId(model.getPersonId());
                                attendanceModelArrayList.add(attendanceModel);
                            }
                            // The progress dialog stays up until isConnected, onSuccessResponse or
                            // onErrorResponse dismisses it.
                            Global.showProgressDialog(AddAllPersonsAttendanceActivity.this);
                            apiManager.createAllAttendance("createAllAttendance.php", Global.getMyProfile().getUserId(),
                                    btndate.getText().toString(), Global.getCurrentBusinessId(), attendanceModelArrayList);
                        }
                        else {
                            Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_unable_to_save_attendance));
                        }
                    }
                }
                else {
                    Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });
        // Loads the person list even without a department; the warning below is shown as well, so
        // the user sees the prompt.
        loadDetails();
        if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")){
            Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_please_choose_department));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a dialog with a DatePicker; the date button changes only when OK is pressed, and
     * Dismiss leaves the current date as it was.
     */
    public void showDateDialog() {
        final Dialog dialog = new Dialog(AddAllPersonsAttendanceActivity.this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");
        final DatePicker dp = dialog.findViewById(R.id.datePicker1);
        Button btnDismissPicker = dialog.findViewById(R.id.btnDismissPicker);
        Button btnOkPicker = dialog.findViewById(R.id.btnOkPicker);
        // init starts the picker at its own current values and attaches a listener that does
        // nothing, so the date is read only when OK is pressed.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                });
        btnDismissPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOkPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day = dp.getDayOfMonth() + "";
                // DatePicker months also count from 0, so 1 is added here too, as in onCreate.
                String month = (dp.getMonth() + 1) + "";
                String year = dp.getYear() + "";
                // Pads to two digits before formatting, so day "5" becomes "05" and month "11"
                // stays "11".
                day = (day.length() == 1) ? ("0" + day) : day;
                month = (month.length() == 1) ? ("0" + month) : month;
                String date = DateUtils.formatDate(day, month, year);
                btndate.setText(date);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the person fetch for the current user, department and business; the result arrives in
     * onSuccessResponse under "getPerson.php".
     */
    void loadDetails() {
        Global.showProgressDialog(AddAllPersonsAttendanceActivity.this);
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    //method to convert density independent pixels to pixels
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the screen density for DIP units, and rounding gives whole
        // pixels: 12 dp at density 2.0 becomes 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the exit animation after the activity starts finishing, so the transition applies
        // to this screen leaving.
        AnimUtils.activityexitAnim(AddAllPersonsAttendanceActivity.this);
    }

    public void setActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_add_attendance));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key, so it plays the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String request_service, final boolean is_connected) {
        // Each ApiResponseListener callback posts its work to the main looper, so dialogs and
        // views are touched only on the UI thread, whatever thread ApiManager calls from.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed whether or not a connection exists; the
                // no-connection dialog appears only when it is missing.
                Global.dismissProgressDialog(AddAllPersonsAttendanceActivity.this);
                if (!is_connected) {
                    Global.noInternetConnectionDialog(AddAllPersonsAttendanceActivity.this);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String request_service, final String responseString, int response_code) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddAllPersonsAttendanceActivity.this);
                // The service name is matched case-insensitively against the script names passed
                // to ApiManager, which tells a save reply from a person-list reply.
                if (request_service.equalsIgnoreCase("createAllAttendance.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // An expired account takes priority over the status flag: only the expiry
                        // notice is shown, even if status is true.
                        if (account_expired) {
                            new AlertDialog.Builder(AddAllPersonsAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        }
                        else {
                            if (status) {
                                new AlertDialog.Builder(AddAllPersonsAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_msg_attendance_saved))
                                        .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // After a successful save, confirming the dialog
                                                // closes this screen through the same back path.
                                                onBackPressed();
                                            }
                                        }).show();
                            } else {
                                Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (request_service.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(AddAllPersonsAttendanceActivity.this).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        }
                        else {
                            if (status) {
                                // A successful reply with no persons hides the list and shows the
                                // no-data message; otherwise a new adapter replaces any earlier
                                // one.
                                if (personModelArrayList.size()>0) {
                                    personsAttendanceAdapter = new AddAllPersonsAttendanceAdapter(AddAllPersonsAttendanceActivity.this, personModelArrayList);
                                    rvdata.setAdapter(personsAttendanceAdapter);
                                    rvdata.setVisibility(View.VISIBLE);
                                }
                                else {
                                    Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                                    rvdata.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                Global.showFailDialog(AddAllPersonsAttendanceActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onErrorResponse(String request_service, String errorString, int response_code) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(AddAllPersonsAttendanceActivity.this);
                Global.showMaintenanceScreen(AddAllPersonsAttendanceActivity.this);
            }
        };
        mainHandler.post(myRunnable);
    }

    void processResponse(String responseString) {
        // Clears status and message before parsing, so if the reply is not valid JSON they stay
        // false and empty, and onSuccessResponse shows the failure message.
        status = false;
        message = "";
        try {
            JSONObject response = new JSONObject(responseString);

            // Each key is read only if present, so a reply missing "status" still counts as
            // failed.
            if (response.has("status")) {
                status = response.getBoolean("status");
            }
            if (response.has("message")) {
                message = response.getString("message");
            }
            if (response.has("account_expired")) {
                account_expired = response.getBoolean("account_expired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void processPersonResponse(String responseString) {
        // Always starts a fresh list, so a failed or empty reply leaves no persons from an earlier
        // load behind.
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject response = new JSONObject(responseString);

            if (response.has("status")) {
                status = response.getBoolean("status");
            }
            if (response.has("message")) {
                message = response.getString("message");
            }
            if (response.has("account_expired")) {
                account_expired = response.getBoolean("account_expired");
            }

            // Person data is read only when status is true and "data" is a JSON array; any other
            // shape leaves the list empty while status can still be true.
            if (status) {
                if (response.has("data") && response.get("data") instanceof JSONArray) {
                    JSONArray dataResponse = response.getJSONArray("data");
                    // An empty array adds nothing, and onSuccessResponse then reports that no data
                    // is available.
                    if (dataResponse.length() > 0) {
                        for (int i = 0; i < dataResponse.length(); i++) {
                            JSONObject dataobject = dataResponse.getJSONObject(i);
                            // Each entry is mapped by field name onto PersonModel; a malformed
                            // entry throws and stops the loop, and the reply then counts as failed.
                            PersonModel model = new Gson().fromJson(dataobject.toString(), PersonModel.class);
                            personModelArrayList.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, including a bad entry partway through, forces status to false;
            // persons added before the error stay in the list but are not displayed.
            status = false;
        }
    }
}
