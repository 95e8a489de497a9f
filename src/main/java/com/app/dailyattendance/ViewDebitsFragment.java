/*
 * Shows one person's debit records between two dates, with their summed total, for the current
 * department and business held in Global. onViewCreated fills the date buttons with a default
 * range, and onStart wires the buttons and calls loadDetails, which sends the getDebits request
 * through ApiManager. Tapping the person button fetches persons first, and the picker built from
 * that reply stores personId and reloads the debits. ApiManager answers through the
 * ApiResponseListener callbacks, which post to the main thread and branch on the service name. The
 * two parse methods share the status, message and account_expired fields, and the UI code reads
 * those right after parsing.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.DebitsAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.GridSpacingItemDecoration;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.DebitModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to ApiManager as its listener, so every request made here is answered through
 * isConnected, onSuccessResponse or onErrorResponse below.
 */
public class ViewDebitsFragment extends Fragment implements ApiResponseListener {
    TextView tvdebit;
    RecyclerView rvdata;
    Button btnchooseperson, btnfromdate, btntodate;
    ApiManager apiManager;
    DebitsAdapter adapter;
    /**
     * Written by both parse methods and read just after each parse. Each parse first resets it to
     * false, so a reply without a "status" key counts as a failure.
     */
    boolean status = false;
    String message = "";
    /**
     * Changes only when a reply contains "account_expired", so a reply without the key keeps
     * whatever the previous reply set.
     */
    private boolean account_expired = false;

    /**
     * Replaced by a new list on each debits parse. The adapter built in onSuccessResponse is given
     * this list.
     */
    ArrayList<DebitModel> data = new ArrayList<>();

    /**
     * Sent as the person filter in getDebits. It stays "0" until a row is picked in the person
     * dialog.
     */
    String personId = "0";
    /**
     * Replaced on each person parse. The picker's click handler indexes this list by row position,
     * so it must keep the order used to fill the picker's adapter.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_view_debits, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before onStart runs, because onStart calls loadDetails and that needs
        // apiManager.
        apiManager = new ApiManager(getActivity(), this);
        rvdata = view.findViewById(R.id.rvdata);
        // A grid with one column lays rows out as a plain vertical list, and the decoration adds 0
        // px of spacing.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvdata.setLayoutManager(mLayoutManager);
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());

        tvdebit = view.findViewById(R.id.tvdebit);
        btnchooseperson = (Button) view.findViewById(R.id.btnchooseperson);
        btnfromdate = (Button) view.findViewById(R.id.btnfromdate);
        btntodate = (Button) view.findViewById(R.id.btntodate);

        // Default range: from the first of the current month up to today. Calendar.MONTH counts
        // from 0, hence the +1; for month index 2, day 5, the buttons read "01-03-<year>" and
        // "05-03-<year>".
        final Calendar c = Calendar.getInstance();
        int current_year = c.get(Calendar.YEAR);
        int current_month = c.get(Calendar.MONTH) + 1;
        int current_date = c.get(Calendar.DAY_OF_MONTH);

        Log.d("current_month : ", current_month + "");
        Log.d("current_year : ", current_year + "");
        Log.d("current_date : ", current_date + "");
        String month = "", date = "";
        // Day and month are padded to two digits so that 3 becomes "03".
        if (current_month < 10) {
            month = "0" + String.valueOf(current_month);
        } else {
            month = String.valueOf(current_month);
        }
        if (current_date < 10) {
            date = "0" + String.valueOf(current_date);
        } else {
            date = String.valueOf(current_date);
        }
        btnfromdate.setText("01-" + month + "-" + current_year);
        btntodate.setText(date + "-" + month + "-" + current_year);

        // An id of "0" and an empty id both mean no department is chosen. The person button and
        // the add action apply the same test.
        if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
            Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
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
    public void onStart() {
        // onStart runs every time the fragment becomes visible again, so the listeners are set
        // again and the debits reload, for example after returning from AddDebitsActivity.
        super.onStart();

        btnchooseperson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    showPersonDialog();
                }
            }
        });

        btnfromdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 writes the chosen date to the from button; any other type writes it to
                // the to button.
                showDateDialog(0);
            }
        });
        btntodate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(1);
            }
        });

        loadDetails();
    }

    /**
     * Opens a date picker dialog. OK writes the padded, formatted date to the button chosen by
     * type and then reloads the list; Dismiss only closes the dialog.
     */
    public void showDateDialog(final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");
        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOkPicker);

        // init is called with the picker's own current values only to attach a listener, and that
        // listener does nothing, so the date is read only when OK is pressed.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                    }
                });

        btnDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getMonth counts from 0, so the month is offset by one, and single digits get a
                // leading zero; day 7 in month index 0 gives "07" and "01".
                String mDay = dp.getDayOfMonth() + "";
                String mMonth = (dp.getMonth() + 1) + "";
                String mYear = dp.getYear() + "";

                if (mDay.length() == 1) mDay = "0" + mDay;
                if (mMonth.length() == 1) mMonth = "0" + mMonth;

                String date = DateUtils.formatDate(mDay, mMonth, mYear);
                if (type == 0) {
                    btnfromdate.setText(date);
                } else {
                    btntodate.setText(date);
                }
                // The reload reads the button texts, so it runs after setText to include the new
                // date.
                loadDetails();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only starts the request. The picker itself is built in onSuccessResponse when the
     * getPerson.php reply arrives, and the progress dialog stays up until then.
     */
    void showPersonDialog() {
        Global.showProgressDialog(getActivity());
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * Checks the from, to and person texts in that order and shows a message for the first one
     * that is empty. The request goes out only when all three have text. It sends the two button
     * texts exactly as displayed, together with personId.
     */
    void loadDetails() {
        if (btnfromdate.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_from_date));
        } else if (btntodate.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_to_date));
        } else if (btnchooseperson.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_person));
        } else {
            Global.showProgressDialog(getActivity());
            apiManager.getDebits("getDebits.php", Global.getMyProfile().getUserId(), btnfromdate.getText().toString(), btntodate.getText().toString(), personId, Global.getCurrentBusinessId(), Global.getCurrentDepartmentId());
        }
    }

    /**
     * Converts density-independent pixels to pixels using the screen density, rounded to the
     * nearest pixel; at density 2.0, 8 dp gives 16 px, and 0 dp always gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks below would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action returns true on both branches, so the item counts as handled even when
        // only the department warning is shown.
        if (item.getItemId() == R.id.action_add) {
            if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
            } else {
                Intent i = new Intent(getActivity(), AddDebitsActivity.class);
                startActivity(i);
                AnimUtils.activityenterAnim(getActivity());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moved to the main looper because it touches dialogs, which must be done on the UI thread.
     * The progress dialog is closed whether or not the device is connected.
     */
    @Override
    public void isConnected(final String requestService, final boolean isConnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Runs on the main thread through the handler. The two service checks below are separate ifs,
     * but a name cannot match both, so at most one branch runs.
     */
    @Override
    public void onSuccessResponse(final String requestService, final String response, final int responseCode) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                // Dismissed before parsing, so the progress dialog closes even when parsing or the
                // UI update throws.
                Global.dismissProgressDialog(getActivity());

                if (requestService.equalsIgnoreCase("getDebits.php")) {

                    try {
                        Log.d("response", response);
                        // processResponse catches its own exceptions. On malformed JSON it leaves
                        // status false and the list empty, so the no-data branch runs, unless an
                        // earlier reply already set account_expired.
                        processResponse(response);

                        // The expired-account message takes priority over any data in the same
                        // reply, and the list and total are left untouched.
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_account_expired))

                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                if (data.size() > 0) {

                                    // A new adapter is made for each reply, because
                                    // processResponse replaces the data list rather than filling
                                    // the old one.
                                    adapter = new DebitsAdapter(getActivity(), data);
                                    rvdata.setAdapter(adapter);

                                    rvdata.setVisibility(View.VISIBLE);

                                    // Amounts are summed as floats: "10.5" and "4.5" give 15.0,
                                    // shown as "15.0". An empty amount adds nothing. A non-numeric
                                    // amount throws, which the catch below handles, and the total
                                    // then keeps its old text.
                                    float total_debit = 0;
                                    for (int i = 0; i < data.size(); i++) {
                                        if (!data.get(i).getAmount().equals(""))
                                            total_debit = total_debit + Float.parseFloat(data.get(i).getAmount());
                                    }
                                    tvdebit.setText(String.valueOf(total_debit));

                                } else {
                                    // An empty list and a failed status are handled alike: a
                                    // message, the list hidden and the total reset to "0".
                                    Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                                    rvdata.setVisibility(View.INVISIBLE);
                                    tvdebit.setText("0");
                                }
                            } else {
                                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                                rvdata.setVisibility(View.INVISIBLE);
                                tvdebit.setText("0");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("getPerson.php")) {

                    try {
                        Log.d("response", response);
                        processPersonResponse(response);

                        if (account_expired) {
                            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_account_expired))

                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {

                                if (personModelArrayList.size() > 0) {
                                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                                    alertbox.setTitle("Select Person");
                                    // Rows are added in the same order as personModelArrayList, so
                                    // the clicked position maps straight back to a PersonModel.
                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

                                    for (int i = 0; i < personModelArrayList.size(); i++) {
                                        PersonModel model = personModelArrayList.get(i);
                                        arrayAdapter.add(model.getFirstname() + " " + model.getLastname());
                                    }

                                    alertbox.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Opens AddPersonActivity. A newly added person appears only
                                    // once the person button is tapped again, because the list is
                                    // fetched on each tap.
                                    alertbox.setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(getActivity());
                                        }
                                    });

                                    alertbox.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is the clicked row's position in the adapter
                                            // built above.
                                            PersonModel sele_model = personModelArrayList.get(which);
                                            // Kept for later reloads as well: date changes send
                                            // this id until another person is picked.
                                            personId = sele_model.getPersonId();
                                            btnchooseperson.setText(sele_model.getFirstname() + " " + sele_model.getLastname());
                                            dialog.dismiss();

                                            //Call Detail Api
                                            loadDetails();
                                        }
                                    });

                                    alertbox.show();
                                } else {
                                    //no person , show dialog to add person
                                    new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_no_person_available))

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
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Every error reply leads to the maintenance screen; the response code and body are not
     * examined.
     */
    @Override
    public void onErrorResponse(final String requestService, final String response, final int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                Global.showMaintenanceScreen(getActivity());
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Rebuilds data from a debits reply. Rows are read only when status is true and "data" is a
     * JSON array, so {"status":true,"data":{}} yields an empty list. An exception stops the loop
     * but keeps the rows already added: if the third element is not an object, the first two
     * remain.
     */
    void processResponse(String response) {
        data = new ArrayList<>();
        status = false;
        message = "";
        JSONObject obj = null;
        Gson gson = null;
        try {
            obj = new JSONObject(response);

            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("message")) {
                message = obj.getString("message");
            }

            if (obj.has("account_expired")) {
                account_expired = obj.getBoolean("account_expired");
            }

            if (status == true && obj.has("data") && obj.get("data") instanceof JSONArray) {
                JSONArray jsonarray = obj.getJSONArray("data");
                if (jsonarray.length() > 0) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject index_object = jsonarray.getJSONObject(i);

                        // Each element is mapped to DebitModel by Gson using the model's field
                        // names; JSON keys with no matching field are ignored.
                        gson = new Gson();
                        DebitModel debitModel = gson.fromJson(index_object.toString(), DebitModel.class);
                        data.add(debitModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as processResponse, applied to persons. It shares status, message and
     * account_expired with the debits parse, so the UI must read them right after this call,
     * before another reply is parsed.
     */
    void processPersonResponse(String response) {
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        JSONObject obj = null;
        Gson gson = null;
        try {
            obj = new JSONObject(response);

            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("message")) {
                message = obj.getString("message");
            }

            if (obj.has("account_expired")) {
                account_expired = obj.getBoolean("account_expired");
            }

            if (status == true && obj.has("data") && obj.get("data") instanceof JSONArray) {
                JSONArray jsonarray = obj.getJSONArray("data");
                if (jsonarray.length() > 0) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject index_object = jsonarray.getJSONObject(i);
                        gson = new Gson();
                        PersonModel model = gson.fromJson(index_object.toString(), PersonModel.class);
                        personModelArrayList.add(model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
