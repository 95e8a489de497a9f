/*
 * Shows one person's attendance for a month on a calendar, marking each returned day as present or
 * absent, and opens a bottom sheet listing a day's entries with a summed total when that day is
 * tapped. onStart wires the buttons and calendar listeners, stores the page month's first and last
 * day in shared fields, and requests attendance. Attendance is only requested once a person has
 * been chosen from a list fetched from the server, because loadDetails does nothing while the
 * person button's text is empty. Server replies come back through the ApiResponseListener
 * callbacks, which are posted to the main thread and parsed into shared status, account_expired
 * and list fields before the calendar or the person picker is built from them. The options menu
 * opens attendance entry screens, but only when a department id other than "0" or empty is
 * current.
 */
package com.app.dailyattendance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.AttendanceAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.GridSpacingItemDecoration;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.AttendanceModel;
import com.app.model.PersonModel;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceCalFragment extends Fragment implements ApiResponseListener {

    /**
     * Created in onViewCreated with this fragment as its listener, so replies to both requests
     * arrive in isConnected, onSuccessResponse and onErrorResponse below.
     */
    ApiManager apiManager;
    ScrollView scrollview;
    Button btncalculatesalary;
    private CalendarView calendarView;
    private Button btnchooseperson;
    /**
     * Shared by both request types and overwritten by whichever parse ran last, so each branch of
     * onSuccessResponse reads it straight after its own parse.
     */
    boolean status = false;
    /**
     * Holds the reply's "message" text; reset to empty at the start of each parse.
     */
    String message = "";
    /**
     * First and last day of the month on the current calendar page, formatted by
     * DateUtils.getDateFromtTime; written by getStartEndDate and sent with every attendance
     * request.
     */
    String startDate = "", endDate = "";
    /**
     * "0" labels the day total in days, any other value in hours; copied from the chosen person's
     * salary type.
     */
    String person_salary_type = "0";

    /**
     * Unlike status and message, this is not reset before a parse, so once a reply sets it true it
     * stays true until a later reply carries the key as false.
     */
    private boolean account_expired = false;

    public ViewAttendanceCalFragment() {
        // Required empty public constructor
    }

    /**
     * Replaced by a new list on each attendance parse; read both for the calendar markers and for
     * the per-day lookup in fillDataForDate.
     */
    ArrayList<AttendanceModel> attendanceObjectArrayList = new ArrayList<>();

    /**
     * Stays "0" until a person is picked; sent with each attendance request and passed to the
     * salary screen.
     */
    String personId = "0";

    /**
     * Holds the most recently built day dialog so onStart can close it if it is still open.
     */
    Dialog mBottomSheetDialog = null;

    /**
     * After a person reply is handled, index 0 holds an empty PersonModel so list positions match
     * dialog rows, where row 0 is "View All".
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_attendance_cal, null);
    }

    /**
     * Only creates the ApiManager and looks up views; listeners and the first load happen in
     * onStart, which runs after this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        apiManager = new ApiManager(getActivity(),this);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        btncalculatesalary = (Button) view.findViewById(R.id.btncalculatesalary);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        btnchooseperson = (Button) view.findViewById(R.id.btnchooseperson);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs each time the fragment becomes visible, so listeners are set again and the current
     * month is reloaded, for example after returning from an entry screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        // A day dialog left open from before the fragment was stopped is closed so it does not
        // show stale data.
        if (mBottomSheetDialog != null) {
            if (mBottomSheetDialog.isShowing())
                mBottomSheetDialog.dismiss();
        }

        // Before a person is picked this passes personId "0" and whatever text the button has in
        // the layout.
        btncalculatesalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalculateSalaryActivity.class);
                intent.putExtra("person_id", personId);
                intent.putExtra("person_name", btnchooseperson.getText().toString());
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });

        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonDialog();
            }
        });

        // Today's date; Calendar.MONTH is zero-based here, as getStartEndDate expects.
        Calendar calendar = Calendar.getInstance();

        try {
            // The range is computed before setDate, so startDate and endDate are set even if
            // setDate throws. fillDataForDate("-") only opens a dialog if some loaded entry's date
            // string is exactly "-".
            getStartEndDate(calendar.get(calendar.MONTH),calendar.get(calendar.YEAR));
            calendarView.setDate(calendar);
            fillDataForDate("-");
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }

        // Both page listeners read the month and year of the page now shown, recompute the range
        // and reload, so paging either way fetches that month.
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {

                // MONTH and YEAR are static Calendar constants, reached here through the instance.
                Calendar calendar = calendarView.getCurrentPageDate();
                final int month = calendar.get(calendar.MONTH);
                final int year = calendar.get(calendar.YEAR);

                getStartEndDate(month, year);
                loadDetails();
            }
        });

        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {

                Calendar calendar = calendarView.getCurrentPageDate();
                final int month = calendar.get(calendar.MONTH);
                final int year = calendar.get(calendar.YEAR);

                getStartEndDate(month, year);
                loadDetails();
            }
        });

        // Turns the tapped day into a dd-MM-yyyy key; for example day 5 with Calendar month 2
        // gives "05-03-" followed by the year.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                int date = eventDay.getCalendar().get(Calendar.DAY_OF_MONTH);
                // Calendar months run from 0 to 11, so one is added to get the usual 1 to 12.
                int month = eventDay.getCalendar().get(Calendar.MONTH) + 1;
                int year = eventDay.getCalendar().get(Calendar.YEAR);


                String strDate = "" + date;
                String strMonth = "" + month;
                String _date = "";

                // Single-digit day and month get a leading zero so the key matches the two-digit
                // form.
                if (date < 10) {
                    strDate = "0" + strDate;
                }
                if (month < 10) {
                    strMonth = "0" + strMonth;
                }

                // The key must equal AttendanceModel.getDate exactly, because fillDataForDate
                // compares with equals.
                _date = strDate + "-" + strMonth + "-" + year;

                fillDataForDate(_date);

                Log.d("Clicked Date", _date);
            }
        });

        loadDetails();
    }

    /**
     * Scans the whole loaded month with an exact string compare and collects every entry for that
     * date. No match, or an empty list, opens nothing.
     */
    void fillDataForDate(String date) {

        ArrayList<AttendanceModel> modelsToShow = new ArrayList<>();

        if (attendanceObjectArrayList != null) {
            if (attendanceObjectArrayList.size() > 0) {
                for (int i = 0; i < attendanceObjectArrayList.size(); i++) {
                    AttendanceModel model = attendanceObjectArrayList.get(i);
                    if (model.getDate().equals(date)) {
                        modelsToShow.add(model);
                    }
                }
            }
        }

        if (modelsToShow.size() > 0) {
            showDialog(modelsToShow);
        }
    }

    /**
     * Builds a new full-width dialog pinned to the bottom of the screen on each call and stores it
     * in mBottomSheetDialog. It shows the entries in a list with their summed value labelled in
     * days or hours.
     */
    void showDialog(ArrayList<AttendanceModel> modelsToShow) {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_attendance, null);
        final RecyclerView rvdata = (RecyclerView) view.findViewById(R.id.rvdata);
        final TextView tvtotal = (TextView) view.findViewById(R.id.tvtotal);

        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        String label = "";
        // The label depends on the currently chosen person's salary type, not on the entries
        // themselves.
        if (person_salary_type.equals("0")) {
            label = getResources().getString(R.string.txt_days);
        } else {
            label = getResources().getString(R.string.txt_hours);
        }

        // Sums every non-empty value; for example "1", "0.5" and "" give 1.5.
        float total = 0;
        if(modelsToShow.size() > 0){
            for (int i = 0 ; i <  modelsToShow.size() ; i++){
                String strValue = modelsToShow.get(i).getValue();
                // Absent days carry an empty value
                if (!strValue.equals("")) {
                    float fltVal = Float.parseFloat(strValue);
                    total = total + fltVal;
                }
            }
        }

        // String.valueOf on a float always shows a decimal part, so a whole total such as 2 is
        // shown as "2.0".
        tvtotal.setText(String.valueOf(total) + " " + label);

        // A one-column grid with zero spacing, so the entries lay out as a plain vertical list.
        rvdata.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());
        AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), modelsToShow);
        rvdata.setAdapter(adapter);

        mBottomSheetDialog.show();
    }

    /**
     * Finds the first and last day of the given month. It sets day 1 of that month, adds one month
     * and then takes one day off; for example month index 1 in a leap year goes from 1 February to
     * 1 March to 29 February.
     */
    void getStartEndDate(int month, int year) {
        Calendar calendar = new GregorianCalendar();

        // All three fields are set before getTime, so Calendar resolves them together and the
        // order of these calls does not change the result.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        Date start = calendar.getTime();

        // The month is added while the day is still 1, so the addition is never clamped to a
        // shorter month before the day is taken off.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date end = calendar.getTime();

        // getTime() is in milliseconds. DateUtils.getDateFromtTime is given seconds, hence the
        // division by 1000.
        startDate = DateUtils.getDateFromtTime(start.getTime() / 1000);
        endDate = DateUtils.getDateFromtTime(end.getTime() / 1000);

        Log.d("Start Date : ", startDate);
        Log.d("End Date : ", endDate);
    }

    /**
     * Only sends the request; the picker dialog is built in onSuccessResponse when the
     * "getPerson.php" reply arrives.
     */
    void showPersonDialog() {
        Global.showProgressDialog(getActivity());
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * An empty button text means no person has been picked, so nothing is requested. The service
     * name must match the string onSuccessResponse checks, and each callback dismisses the
     * progress dialog shown here.
     */
    void loadDetails() {
        if (!btnchooseperson.getText().toString().equals("")) {
            Global.showProgressDialog(getActivity());
            apiManager.getAttendance("getAttendance.php", Global.getMyProfile().getUserId(), startDate, endDate, personId, Global.getCurrentBusinessId(), Global.getCurrentDepartmentId());
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example 8 dp
     * becomes 16 px at density 2.0. The only call here passes 0, which gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_attendance_detail, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Both add items are refused with a fail dialog when the current department id is "0" or
     * empty. True is returned in both outcomes so the selection counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_single_person) {

            if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                return true;
            }

            Intent intent = new Intent(getActivity(), AddAttendanceActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
            return true;
        } else if (id == R.id.action_add_multiple_person) {

            if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                return true;
            }

            Intent intent = new Intent(getActivity(), AddAllPersonsAttendanceActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posting to the main looper lets the dialog calls run on the UI thread whatever thread
     * ApiManager calls back on. The progress dialog is closed first, then a no-internet dialog is
     * shown when the connection is down.
     */
    @Override
    public void isConnected(String requestService, boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog(getActivity());

                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    /**
     * Branches on the service name; the two checks are independent ifs, and a given name matches
     * at most one of them.
     */
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog(getActivity());


                if (requestService.equalsIgnoreCase("getAttendance.php")) {
                    try {
                        Log.d("response", responseString);
                        // A parse failure is caught inside processResponse and leaves status
                        // false, so a malformed reply ends in the no-data dialog.
                        processResponse(responseString);

                        // Returns before drawing markers, so the calendar keeps whatever events it
                        // had before.
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            return;
                        }

                        if (status) {

                            // Rebuilt from the full loaded list and passed to setEvents, so
                            // markers from the previous month or person are replaced.
                            List<EventDay> events = new ArrayList<>();

                            if (attendanceObjectArrayList != null) {
                                if (attendanceObjectArrayList.size() > 0) {
                                    for (int i = 0; i < attendanceObjectArrayList.size(); i++) {

                                        AttendanceModel model = attendanceObjectArrayList.get(i);

                                        Calendar calendar = Calendar.getInstance();

                                        long timestamp = DateUtils.getTimeFromDate(model.getDate());
                                        // DateUtils.getTimeFromDate is treated as returning seconds,
                                        // so it is scaled to milliseconds for Calendar.
                                        calendar.setTimeInMillis(timestamp * 1000);

                                        // Any value other than "" or "0" counts as present; for
                                        // example "0.5" is present, while "0" and "" are absent.
                                        if (!model.getValue().equals("") && !model.getValue().equals("0"))
                                            events.add(new EventDay(calendar, R.drawable.ic_present));
                                        else
                                            events.add(new EventDay(calendar, R.drawable.ic_absent));
                                    }
                                }
                            }

                            calendarView.setEvents(events);

                        } else {
                            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);

                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            return;
                        }

                        // status can be true with an empty data array. After the blank row is
                        // inserted, a size above 1 means at least one real person came back.
                        if (status) {
                            // Blank first entry that stands for the "View All" row, so dialog row
                            // positions equal list indexes.
                            personModelArrayList.add(0, new PersonModel());

                            if (personModelArrayList.size() > 1) {
                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                                builderSingle.setTitle("Select Person");

                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

                                for (int i = 0; i < personModelArrayList.size(); i++) {
                                    PersonModel model = personModelArrayList.get(i);

                                    if (i == 0) {
                                        arrayAdapter.add("View All");
                                    } else {
                                        arrayAdapter.add(model.getFirstname() + " " + model.getLastname());
                                    }
                                }

                                builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builderSingle.setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                        startActivity(intent);
                                        AnimUtils.activityenterAnim(getActivity());
                                    }
                                });

                                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Row 0 opens the all-persons screen instead of loading
                                        // attendance here.
                                        if (which == 0) {
                                            Intent intent = new Intent(getActivity(), ViewAllPersonsAttendanceActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(getActivity());
                                        } else {
                                            // The tapped row's position indexes
                                            // personModelArrayList directly, which the blank entry
                                            // at 0 makes correct.
                                            PersonModel model = personModelArrayList.get(which);
                                            person_salary_type = model.getSalarytype();
                                            personId = model.getPersonId();
                                            // Setting the button text also makes loadDetails
                                            // proceed, since it checks for empty text; the reload
                                            // then uses the month range already stored.
                                            btnchooseperson.setText(model.getFirstname() + " " + model.getLastname());
                                            dialog.dismiss();
                                            loadDetails();
                                        }
                                    }
                                });
                                builderSingle.show();
                            } else {
                                // Reached when only the blank entry exists, meaning the server
                                // returned no persons.
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(getResources().getString(R.string.txt_no_person_available))
                                        .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                                startActivity(intent);
                                                AnimUtils.activityenterAnim(getActivity());
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Any error for either service is handled the same way; the status code and body are not
     * examined before the maintenance screen is shown.
     */
    @Override
    public void onErrorResponse(final String requestService, final String responseString, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog(getActivity());

                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    /**
     * Resets the list, status and message first, so any failure later in this method leaves an
     * empty list and status false. Entries are read only when status is true and "data" is a JSON
     * array. Gson maps each element to AttendanceModel by its field names.
     */
    void processResponse(String response) {
        this.attendanceObjectArrayList = new ArrayList<>();
        this.status = false;
        this.message = "";

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("status")) {
                this.status = jsonObject.getBoolean("status");
            }
            if (jsonObject.has("message")) {
                this.message = jsonObject.getString("message");
            }

            if (jsonObject.has("account_expired")) {
                this.account_expired = jsonObject.getBoolean("account_expired");
            }

            if (this.status && jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                JSONArray objects = jsonObject.getJSONArray("data");
                if (objects.length() > 0) {
                    for (int i = 0; i < objects.length(); i++) {
                        JSONObject object = objects.getJSONObject(i);
                        Gson gson = new Gson();
                        AttendanceModel model = gson.fromJson(object.toString(), AttendanceModel.class);
                        this.attendanceObjectArrayList.add(model);
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as processResponse, applied to persons. Replacing the list also drops the blank
     * entry added after the last reply, so opening the picker again does not stack extra "View
     * All" rows.
     */
    void processPersonResponse(String response) {
        this.personModelArrayList = new ArrayList<>();
        this.status = false;
        this.message = "";

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("status")) {
                this.status = jsonObject.getBoolean("status");
            }
            if (jsonObject.has("message")) {
                this.message = jsonObject.getString("message");
            }

            if (jsonObject.has("account_expired")) {
                this.account_expired = jsonObject.getBoolean("account_expired");
            }

            if (this.status && jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                JSONArray objects = jsonObject.getJSONArray("data");
                if (objects.length() > 0) {
                    for (int i = 0; i < objects.length(); i++) {
                        JSONObject object = objects.getJSONObject(i);
                        Gson gson = new Gson();
                        PersonModel model = gson.fromJson(object.toString(), PersonModel.class);
                        this.personModelArrayList.add(model);
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
