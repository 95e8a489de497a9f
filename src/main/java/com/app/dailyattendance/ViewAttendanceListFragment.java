/*
 * Shows one person's attendance for a chosen month and lets the user pick the person, move between
 * months and open the salary, add-attendance and add-person screens. onStart fixes the starting
 * month once, getStartEndDate turns monthVal and yearVal into the month's first and last day, and
 * loadDetails sends that range with personId to the attendance service once a person has been
 * chosen. Replies from both the attendance and person services arrive through the
 * ApiResponseListener callbacks and are posted to the main thread. There they are parsed into
 * shared fields (status, message, account_expired and the two lists), which then drive fillData or
 * the person picker dialog.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.app.globals.Constants;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.AttendanceModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceListFragment extends Fragment implements ApiResponseListener {
    LinearLayout layemployees;
    ApiManager apiManager;
    Button btncalculatesalary;
    private Button btnchooseperson;
    RecyclerView rvdata;
    Calendar calendar;
    TextView tvmonth;
    /**
     * Set by whichever parser ran last, processResponse or processPersonResponse, and read right
     * after it in onSuccessResponse; each parse resets it to false first, so a reply that fails to
     * parse counts as unsuccessful.
     */
    boolean status = false;
    String message = "";
    String startDate = "", endDate = "";

    String person_salary_type = "0";
    /**
     * Unlike status, neither parser resets this flag; it changes only when a reply contains an
     * account_expired key, and otherwise keeps the value from an earlier reply.
     */
    private boolean account_expired = false;

    ArrayList<AttendanceModel> attendanceObjectArrayList = new ArrayList<>();

    /**
     * Id of the chosen person, sent with every attendance request and passed to the salary screen;
     * it stays "0" until a name is picked in the person dialog.
     */
    String personId = "0";
    /**
     * monthVal is a zero-based Calendar month that the arrow buttons push past 0..11 without
     * touching yearVal; getStartEndDate relies on the lenient Calendar to carry the overflow into
     * the year.
     */
    int monthVal = 0, yearVal = 0;
    /**
     * After a person reply this list holds an empty PersonModel at index 0 for the View All row,
     * so list positions match the dialog's item positions.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_view_attendance_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiManager = new ApiManager(getActivity(), this);
        layemployees = (LinearLayout) view.findViewById(R.id.layemployees);
        btncalculatesalary = (Button) view.findViewById(R.id.btncalculatesalary);
        btnchooseperson = (Button) view.findViewById(R.id.btnchooseperson);
        rvdata = (RecyclerView) view.findViewById(R.id.rvdata);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvdata.setLayoutManager(gridLayoutManager);
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());
        ImageView imgprevious = (ImageView) view.findViewById(R.id.ivprevious);
        ImageView imgnext = (ImageView) view.findViewById(R.id.ivnext);
        tvmonth = (TextView) view.findViewById(R.id.tvmonth);
        imgprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From January (0) this gives -1, which getStartEndDate resolves to December of
                // the previous year.
                monthVal--;
                getStartEndDate();
                loadDetails();

            }
        });
        imgnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From December (11) this gives 12, which getStartEndDate resolves to January of
                // yearVal + 1.
                monthVal++;
                getStartEndDate();
                loadDetails();

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        btncalculatesalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is passed as the person's name; once a person is picked it
                // holds that person's first and last name.
                Intent intent = new Intent(getActivity(), CalculateSalaryActivity.class);
                intent.putExtra("person_id", personId);
                intent.putExtra("person_name", btnchooseperson.getText().toString());
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPersonDialog();
            }
        });
        layemployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPersonDialog();
            }
        });
        // Only the first start reads today's month and year; later starts, such as coming back
        // from another activity, keep the month the user moved to and reload it.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            monthVal = calendar.get(Calendar.MONTH);
            yearVal = calendar.get(Calendar.YEAR);
        }
        getStartEndDate();
        loadDetails();
    }


    void fillData() {
        // Each call builds a new AttendanceAdapter over the current list; an empty list hides both
        // the list and the salary button, so salary can only be opened for a month with records.
        if (attendanceObjectArrayList != null && attendanceObjectArrayList.size() > 0) {
            rvdata.setVisibility(View.VISIBLE);
            btncalculatesalary.setVisibility(View.VISIBLE);
            AttendanceAdapter attendanceAdapter = new AttendanceAdapter(getActivity(), attendanceObjectArrayList);
            rvdata.setAdapter(attendanceAdapter);
        } else {
            rvdata.setVisibility(View.GONE);
            btncalculatesalary.setVisibility(View.GONE);
        }
    }

    //get Start Date And End Date of Month
    void getStartEndDate() {
        //get first day od month
        calendar.set(Calendar.MONTH, monthVal);
        // Fields are resolved only when getTime is called, so these three sets are not upset by an
        // out-of-range monthVal or a leftover day such as the 31st; with monthVal 12 the result is
        // the first of January of yearVal + 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearVal);

        Date sdate = calendar.getTime();
        // The label is read back after getTime, so it shows the normalised month and year rather
        // than the raw monthVal, and the month index is always within 0..11.
        tvmonth.setText(Constants.monthNames[calendar.get(Calendar.MONTH)] + "-" + calendar.get(Calendar.YEAR));
        //get last date of th month
        calendar.add(Calendar.MONTH, 1);
        // Moving to the first of the next month and stepping back one day gives the last day: the
        // first of February becomes the first of March, then the 28th or 29th. The calendar is
        // left on that day, which the next call overwrites by setting month, day and year again.
        calendar.add(Calendar.DATE, -1);
        Date edate = calendar.getTime();

        // Both times are divided by 1000, so DateUtils.getDateFromtTime receives seconds; the time
        // of day from Calendar.getInstance is never cleared and stays in both values.
        startDate = DateUtils.getDateFromtTime(sdate.getTime() / 1000);
        endDate = DateUtils.getDateFromtTime(edate.getTime() / 1000);
        Log.d("Start Date : ", startDate);
        Log.d("End Date : ", endDate);
    }

    /**
     * Only requests the person list for the current user, department and business; the picker
     * dialog is built later in onSuccessResponse when the getPerson.php reply arrives.
     */
    void showPersonDialog() {
        Global.showProgressDialog(getActivity());
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    void loadDetails() {
        // Requests only when the person button shows some text, which the person dialog sets to
        // the chosen name; with empty text nothing is requested and no progress dialog appears.
        if (!btnchooseperson.getText().toString().equals("")) {
            Global.showProgressDialog(getActivity());
            apiManager.getAttendance("getAttendance.php", Global.getMyProfile().getUserId(), startDate, endDate, personId, Global.getCurrentBusinessId(), Global.getCurrentDepartmentId());
        }
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the display density and rounds to the nearest int, e.g. 8 dp at density 2.0
        // gives 16 pixels; dpToPx(0) is 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_attendance_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_single_person:
                // A department id of "0" or empty counts as none chosen; both add actions refuse
                // to open until one is set.
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    Intent intent = new Intent(getActivity(), AddAttendanceActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                }
                // Returning true marks the item as handled here, so it is not passed on to super.
                return true;
            case R.id.action_add_multiple_person:
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    Intent intent = new Intent(getActivity(), AddAllPersonsAttendanceActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());

                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        // Dialogs and views must be touched on the main thread, so each callback posts its work to
        // a Handler on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                // The progress dialog is dismissed in both cases; only a lost connection adds the
                // no-internet dialog.
                if (!isConnected)
                    Global.noInternetConnectionDialog(getActivity());
            }
        });

    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                // Replies are told apart by the service name that was given to ApiManager,
                // compared ignoring case.
                if (requestService.equalsIgnoreCase("getAttendance.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // An expired account stops here with a message; fillData is not called, so
                        // the list on screen is not refreshed.
                        if (account_expired) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage(getResources().getString(R.string.txt_account_expired)).setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            fillData();
                            // fillData runs first so an unsuccessful reply still hides the list
                            // and the salary button, then the no-data message follows.
                            if (!status) {
                                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only logged; the progress
                        // dialog has already been dismissed above.
                        e.printStackTrace();
                    }
                }
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);
                        if (account_expired) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage(getResources().getString(R.string.txt_account_expired)).setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            if (status) {
                                // Placeholder for the View All row: with n persons the list now
                                // has n + 1 entries, so size > 1 means at least one person was
                                // returned.
                                personModelArrayList.add(0, new PersonModel());
                                if (personModelArrayList.size() > 1) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle("Select Person");
                                    final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
                                    // Index 0 becomes "View All" and each later index the person's
                                    // full name, keeping adapter positions equal to list indices.
                                    for (int i = 0; i < personModelArrayList.size(); i++) {
                                        PersonModel personModel = personModelArrayList.get(i);
                                        if (i == 0) {
                                            stringArrayAdapter.add("View All");
                                        } else {
                                            stringArrayAdapter.add(personModel.getFirstname() + " " + personModel.getLastname());
                                        }
                                    }
                                    alert.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The add-person button is offered even when persons exist,
                                    // next to the list of names.
                                    alert.setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(getActivity());
                                        }
                                    });
                                    alert.setAdapter(stringArrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Position 0 opens the all-persons screen without
                                            // changing the current selection; any other position
                                            // takes the person at the same list index, stores it
                                            // and reloads the shown month for that person.
                                            if (which == 0) {
                                                Intent intent = new Intent(getActivity(), ViewAllPersonsAttendanceActivity.class);
                                                startActivity(intent);
                                                AnimUtils.activityenterAnim(getActivity());
                                            } else {
                                                PersonModel personModel = personModelArrayList.get(which);
                                                person_salary_type = personModel.getSalarytype();
                                                personId = personModel.getPersonId();
                                                btnchooseperson.setText(personModel.getFirstname() + " " + personModel.getLastname());
                                                dialog.dismiss();
                                                loadDetails();
                                            }
                                        }
                                    });
                                    alert.show();
                                } else {
                                    // A successful reply with an empty data array leaves only the
                                    // placeholder and ends here, offering to add a person.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                    dialog.setMessage(getResources().getString(R.string.txt_no_person_available)).setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(getActivity());
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            } else {
                                // An unsuccessful person reply shows the same no-data message as
                                // an unsuccessful attendance reply.
                                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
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
    public void onErrorResponse(final String requestService, final String responseString, int errorCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                // Every error reply, whichever service sent it, dismisses progress and shows the
                // maintenance screen; nothing here retries the request.
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    void processResponse(String responsestr) {
        // A new list and reset flags come before parsing, so a malformed reply or missing data
        // leaves an empty list rather than the previous month's rows.
        attendanceObjectArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject js = new JSONObject(responsestr);
            if (js.has("status")) {
                status = js.getBoolean("status");
            }
            if (js.has("message")) {
                message = js.getString("message");
            }
            if (js.has("account_expired")) {
                account_expired = js.getBoolean("account_expired");
            }

            if (status) {
                if (js.has("data")) {
                    // data is read only when it is a JSON array; any other value leaves the list
                    // empty. Each element is turned back into JSON text and mapped to an
                    // AttendanceModel by Gson.
                    if (js.get("data") instanceof JSONArray) {
                        JSONArray ar = js.getJSONArray("data");
                        if (ar.length() > 0) {
                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject obj = ar.getJSONObject(i);
                                AttendanceModel attendanceModel = new Gson().fromJson(obj.toString(), AttendanceModel.class);
                                attendanceObjectArrayList.add(attendanceModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A parse error mid-loop ends it early; models added before the error stay in the list
            // and status keeps the value already read.
            ex.printStackTrace();
        }
    }

    void processPersonResponse(String responsestr) {
        // Same steps as processResponse but filling personModelArrayList; the View All placeholder
        // is added afterwards by onSuccessResponse, not here.
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject js = new JSONObject(responsestr);
            if (js.has("status")) {
                status = js.getBoolean("status");
            }
            if (js.has("message")) {
                message = js.getString("message");
            }
            if (js.has("account_expired")) {
                account_expired = js.getBoolean("account_expired");
            }
            if (status) {
                if (js.has("data")) {
                    if (js.get("data") instanceof JSONArray) {
                        JSONArray ar = js.getJSONArray("data");
                        if (ar.length() > 0) {
                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject obj = ar.getJSONObject(i);
                                PersonModel personModel = new Gson().fromJson(obj.toString(), PersonModel.class);
                                personModelArrayList.add(personModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
