/*
 * Lists people with their attendance for one chosen date in a single-column RecyclerView. The date
 * is kept as text on btnfromdate: onCreate sets it to today with zero padding, and the picker
 * dialog replaces it. loadDetails reads that text back and sends it, with the user, department and
 * business ids from Global, to getPersonsWithAttendance.php. The reply arrives through the
 * ApiResponseListener callbacks posted to the main looper. There processPersonResponse parses it
 * into personObjectArrayList and account_expired, and the handler then shows an expiry alert, the
 * list or a no-data dialog.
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

import com.app.adapters.PersonsAttendanceAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.GridSpacingItemDecoration;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAllPersonsAttendanceActivity extends BaseActivity implements ApiResponseListener {

    ApiManager apiManager;
    boolean status = false;
    String message = "";
    PersonsAttendanceAdapter personsAttendanceAdapter;
    RecyclerView rvdata;
    /**
     * Set only by processPersonResponse and never reset there, so once a reply reports true it
     * stays true for later replies that omit the key.
     */
    private boolean account_expired = false;

    /**
     * A new list replaces this one on every parse, so an adapter built earlier keeps the old list.
     */
    ArrayList<PersonModel> personObjectArrayList = new ArrayList<>();

    private Button btnfromdate;

    public void onPause() {
        super.onPause();

    }


    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_persons_attendance);

        apiManager = new ApiManager(this);

        setActionbar();

        btnfromdate = (Button) findViewById(R.id.btnfromdate);

        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March yields 2 and becomes 3 here.
        int month = now.get(Calendar.MONTH) + 1;
        int date = now.get(Calendar.DAY_OF_MONTH);

        Log.d("current_month : " , "" + month);
        Log.d("current_year : " , "" + year);
        Log.d("current_date : " , "" + date);

        // Values below 10 get a leading zero; day 5 of month 3 becomes 05-03 followed by the year.
        String monthLabel = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
        String dateLabel = date < 10 ? "0" + String.valueOf(date) : String.valueOf(date);

        // This text is both the date on screen and the value loadDetails sends, so its format is
        // what the server receives.
        btnfromdate.setText(dateLabel + "-" + monthLabel + "-" + year);

        btnfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });


        rvdata = (RecyclerView) findViewById(R.id.rvdata);

        GridLayoutManager layoutManager = new GridLayoutManager(
                ViewAllPersonsAttendanceActivity.this, 1);

        rvdata.setLayoutManager(layoutManager);
        // dpToPx converts the 12dp spacing to pixels for the current screen density.
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(12), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches again each time the screen returns to the
        // foreground, including the first start, after btnfromdate has been set.
        loadDetails();
    }

    /**
     * The picker opens on its own current values, not on the date already shown on btnfromdate.
     */
    public void showDateDialog() {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.date_time_layout);
        d.setTitle("Choose Date");
        final DatePicker dp = (DatePicker) d.findViewById(R.id.datePicker1);
        Button btnCancel = (Button) d.findViewById(R.id.btnDismissPicker);
        Button btnDone = (Button) d.findViewById(R.id.btnOkPicker);

        // The change listener is empty; the chosen date is read only when Done is tapped.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                    }
                });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getMonth counts from zero, so 1 is added; single-digit parts are padded
                // afterwards, so 7 becomes 07.
                String day = "" + dp.getDayOfMonth();
                String month = "" + (dp.getMonth() + 1);
                String year = "" + dp.getYear();

                String btnString;

                if (day.length() == 1) {
                    day = "0" + day;
                }

                if (month.length() == 1) {
                    month = "0" + month;
                }

                // The button text that loadDetails later sends is built by DateUtils.formatDate
                // from the padded parts.
                btnString = DateUtils.formatDate(day, month, year);

                btnfromdate.setText(btnString);

                d.dismiss();

                // This fetches again for the new date, which works only because the label was
                // updated first.
                loadDetails();

            }
        });
        d.show();


    }


    void loadDetails(){
        // Opens the dialog that each callback dismisses; the service name here must match the one
        // onSuccessResponse checks.
        Global.showProgressDialog(ViewAllPersonsAttendanceActivity.this);
        apiManager.getPersonsWithAttendance("getPersonsWithAttendance.php",
                Global.getMyProfile().getUserId(),
                Global.getCurrentDepartmentId(),
                btnfromdate.getText().toString(),
                Global.getCurrentBusinessId());
    }





    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the display density, so 12dp at density 2.0 gives 24px
        // after rounding.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {

        // Default handling finishes the activity before the exit transition plays.
        super.onBackPressed();

        AnimUtils.activityexitAnim(ViewAllPersonsAttendanceActivity.this);
    }


    public void setActionbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is hidden; the toolbar's own tvtitle view shows the label instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) mToolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("View All");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setActionbar behaves like Back, exit animation included.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void isConnected(String requestService, boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewAllPersonsAttendanceActivity.this);
                if (!isConnected)
                    Global.noInternetConnectionDialog(ViewAllPersonsAttendanceActivity.this);
            }
        });
    }


    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewAllPersonsAttendanceActivity.this);

                if (requestService.equalsIgnoreCase("getPersonsWithAttendance.php")) {
                    try {
                        Log.d("response", responseString);

                        processPersonResponse(responseString);
                        // An expired account gets only the alert; the list and its visibility are
                        // left as they were.
                        if (account_expired) {
                            new AlertDialog.Builder(ViewAllPersonsAttendanceActivity.this)
                                    .setMessage(ViewAllPersonsAttendanceActivity.this.getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(ViewAllPersonsAttendanceActivity.this.getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                        } else {
                            // Status true with an empty list and status false both show the
                            // no-data dialog, but only the empty-list branch hides the
                            // RecyclerView.
                            if (status) {
                                if (personObjectArrayList.size() > 0) {
                                    // The adapter also receives the date text currently on
                                    // btnfromdate.
                                    personsAttendanceAdapter = new PersonsAttendanceAdapter(ViewAllPersonsAttendanceActivity.this, personObjectArrayList, btnfromdate.getText().toString());
                                    rvdata.setAdapter(personsAttendanceAdapter);
                                    rvdata.setVisibility(View.VISIBLE);
                                } else {
                                    Global.showFailDialog(ViewAllPersonsAttendanceActivity.this, ViewAllPersonsAttendanceActivity.this.getResources().getString(R.string.txt_no_data_available));
                                    rvdata.setVisibility(View.INVISIBLE);

                                }


                            } else {
                                Global.showFailDialog(ViewAllPersonsAttendanceActivity.this, ViewAllPersonsAttendanceActivity.this.getResources().getString(R.string.txt_no_data_available));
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
    public void onErrorResponse(final String requestService, final String errorString, final int statusCode) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewAllPersonsAttendanceActivity.this);
                // Every error reply, whatever its code, sends the user to the global maintenance
                // screen.
                Global.showMaintenanceScreen(ViewAllPersonsAttendanceActivity.this);

            }
        });
    }


    void processPersonResponse(String response) {
        // The list, status and message are reset before parsing, so a malformed reply leaves an
        // empty list and status false; account_expired keeps its previous value.
        personObjectArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject mainObject = new JSONObject(response);

            if (mainObject.has("status"))
                status = mainObject.getBoolean("status");
            if (mainObject.has("message"))
                message = mainObject.getString("message");
            if (mainObject.has("account_expired"))
                account_expired = mainObject.getBoolean("account_expired");
            // data is read only when status is true and the value is an array; otherwise the list
            // stays empty.
            if (status && mainObject.has("data")) {

                if (mainObject.get("data") instanceof JSONArray) {
                    JSONArray dataArray = mainObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each element is mapped by Gson onto PersonModel; an exception stops
                            // the loop but keeps the entries already added.
                            PersonModel model = gson.fromJson(object.toString(), PersonModel.class);

                            personObjectArrayList.add(model);


                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
