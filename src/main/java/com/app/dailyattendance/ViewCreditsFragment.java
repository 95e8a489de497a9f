/*
 * Shows one person's credit entries for a chosen date range as a single-column list, with their
 * summed amount in tvdebit. Picking a person or a date stores the choice in a button's label or in
 * personId, then calls loadDetails, which sends a getCredits.php request through ApiManager.
 * ApiManager reports back to the ApiResponseListener methods, which run on the main thread, parse
 * the JSON into the shared status, account_expired, data and personModelArrayList fields, and then
 * update the views or show dialogs. The person list is fetched only when its button is tapped, and
 * its chooser dialog is built when that response arrives.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.CreditsAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.GridSpacingItemDecoration;
import com.app.globals.AnimUtils;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.CreditModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCreditsFragment extends Fragment implements ApiResponseListener {

    RecyclerView rvdata;
    TextView tvdebit;
    Button btnchooseperson,btnfromdate,btntodate;
    CreditsAdapter adapter;
    ApiManager apiManager;
    /**
     * Shared by both response parsers: each resets it to false and sets it from the response's
     * status key, so it only describes the most recent response parsed.
     */
    boolean status=false;
    String message="";
    /**
     * Set from an account_expired key in either response. It is checked before status, so when
     * true the account-expired dialog is shown instead of any data.
     */
    private boolean account_expired=false;
    /**
     * Replaced with a new list on each credits parse, so an adapter built from an earlier list
     * keeps that earlier list until a new adapter is set.
     */
    ArrayList<CreditModel> data = new ArrayList<>();
    /**
     * Sent as the person filter in every credits request. It stays "0" until a person is picked
     * from the chooser dialog.
     */
    String personId="0";
    /**
     * Filled by processPersonResponse. Its order matches the rows of the chooser dialog, so a
     * tapped row index selects the same PersonModel.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_debits, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this registers the fragment as the listener, so every request made through
        // apiManager is answered by isConnected, onSuccessResponse or onErrorResponse below.
        apiManager = new ApiManager(getActivity(), this);

        rvdata = (RecyclerView) view.findViewById(R.id.rvdata);

        // A span count of 1 lays the grid out as a plain vertical list, and the decoration below
        // uses the same span count with zero spacing.
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getActivity(), 1);
        rvdata.setLayoutManager(gridLayoutManager);
        rvdata.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());

        tvdebit = (TextView) view.findViewById(R.id.tvdebit);
        btnchooseperson=(Button)view.findViewById(R.id.btnchooseperson);
        btnfromdate=(Button)view.findViewById(R.id.btnfromdate);
        btntodate=(Button)view.findViewById(R.id.btntodate);

        final Calendar c = Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month number, for example index 2
        // becomes 3.
        int month=c.get(Calendar.MONTH)+1;
        int day=c.get(Calendar.DAY_OF_MONTH);

        Log.d("current_month : ",""+month);
        Log.d("current_year : ",""+year);
        Log.d("current_date : ",""+day);

        // Pads to two digits, so month 3 becomes "03" and day 7 becomes "07", giving labels in
        // day-month-year order.
        String str_month=month<10?"0"+String.valueOf(month):String.valueOf(month);
        String str_day=day<10?"0"+String.valueOf(day):String.valueOf(day);

        // The default range runs from the first day of the current month to today. loadDetails
        // later reads these labels as the request dates.
        btnfromdate.setText("01"+"-"+str_month+"-"+year);
        btntodate.setText(str_day+"-"+str_month+"-"+year);

        // Empty and "0" both count as no department chosen. The same test guards the person
        // button, both date buttons and the add menu item.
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
        super.onStart();

        // The listeners are set in onStart, after onViewCreated has found the buttons, so they are
        // set again each time the fragment starts.
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    showPersonDialog();
                }
            }
        });

        btnfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    showDateDialog(0);
                }

            }
        });

        btntodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    showDateDialog(1);
                }
            }
        });

        // Runs on every start, including when the user comes back from AddCreditActivity, so the
        // list is re-queried with the current range and person.
        loadDetails();
    }


    /**
     * type selects which label the picked date goes into: 0 for the from-date button and any other
     * value for the to-date button.
     */
    public void showDateDialog(final int type) {

        final Dialog d = new Dialog(getActivity());
        d.setContentView(R.layout.date_time_layout);
        d.setTitle("Choose Date");

        final DatePicker dp = (DatePicker) d.findViewById(R.id.datePicker1);
        Button btnDismiss = (Button) d.findViewById(R.id.btnDismissPicker);
        Button btnOk = (Button) d.findViewById(R.id.btnOkPicker);

        // Initialises the picker to the date it already holds. The change listener does nothing;
        // the date is read only when OK is pressed.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // getMonth() is zero-based like Calendar, hence +1. Day and month are padded to
                // two digits before DateUtils.formatDate.
                String date=""+dp.getDayOfMonth();
                String month=""+(dp.getMonth()+1);
                String year=""+dp.getYear();

                date=date.length()==1?"0"+date:date;
                month=month.length()==1?"0"+month:month;

                // The result of DateUtils.formatDate becomes the button label, and loadDetails
                // later sends that label text unchanged as the request date.
                date= DateUtils.formatDate(date,month,year);

                if(type==0) {
                    btnfromdate.setText(date);
                }else{
                    btntodate.setText(date);
                }

                // Each date change starts a new credits request right away with the updated range.
                loadDetails();

                d.dismiss();
            }
        });

        d.show();
    }


    /**
     * Only sends the request. The chooser dialog is built in onSuccessResponse when the
     * getPerson.php reply arrives, and the progress dialog is closed there.
     */
    void showPersonDialog(){

        Global.showProgressDialog(getActivity());
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());

    }

    /**
     * The three checks run in order: from date, then to date, then person label. The first empty
     * one shows its message and no request is sent.
     */
    void loadDetails(){
        if (btnfromdate.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_from_date));
        } else if (btntodate.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_to_date));
        } else if (btnchooseperson.getText().toString().equals("")) {
            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_choose_person));
        } else{
            Global.showProgressDialog(getActivity());
            // Both dates go as the button labels' text. personId is whatever the chooser last set,
            // or "0" if nothing has been chosen.
            apiManager.getCredits("getCredits.php", Global.getMyProfile().getUserId(), btnfromdate.getText().toString(), btntodate.getText().toString(), personId, Global.getCurrentBusinessId(), Global.getCurrentDepartmentId());
        }
    }


    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies by the screen density, so 8 dp on a
     * density-2.0 screen becomes 16 px after rounding. The call above passes 0, which gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_add is handled here and returns true. Any other item goes to the superclass and
        // returns its result.
        switch (item.getItemId())

        {
            case R.id.action_add:

                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                } else {
                    Intent intent = new Intent(getActivity(), AddCreditActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void isConnected(final String requestService, final boolean isConnected) {
        // Posted to the main looper so the progress dialog and views are touched on the UI thread,
        // whichever thread ApiManager calls back on. The progress dialog is closed whatever
        // isConnected is, and isConnected false shows the offline dialog.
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

    @Override
    public void onSuccessResponse(final String requestService, final String response, final int responseCode) {

        // requestService is the endpoint name passed to ApiManager, matched case-insensitively
        // below, and response is the raw response body; the UI work is again posted to the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Update Ui
                Global.dismissProgressDialog(getActivity());
                // The response body is compared against the same endpoint name passed to
                // getCredits in loadDetails.
                if (requestService.equalsIgnoreCase("getCredits.php")) {
                    try {
                        Log.d("response",response);

                        processResponse(response);

                        // An expired account takes precedence. The list and total stay as they
                        // were, and only the dialog is shown.
                        if (account_expired) {

                            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();
                                        }
                                    }).show();

                        } else if (status) {

                            // status true with an empty or missing data array is treated like a
                            // failure: the list is hidden and the total is reset to "0".
                            if (data.size() > 0) {

                                adapter = new CreditsAdapter(getActivity(), data);
                                rvdata.setAdapter(adapter);
                                rvdata.setVisibility(View.VISIBLE);


                                // Sums the amounts as floats. For example, amounts "10.5", "" and
                                // "4" give 14.5, which String.valueOf writes as "14.5".
                                float amount = 0;

                                for (int j = 0; j < data.size(); j++) {
                                    CreditModel c = data.get(j);
                                    // An empty amount adds nothing. A non-numeric amount throws
                                    // NumberFormatException, which is caught below. By then the new
                                    // adapter is already shown, but tvdebit keeps its previous text.
                                    if (!c.getAmount().equals(""))
                                        amount = amount + Float.parseFloat(c.getAmount());
                                }

                                tvdebit.setText(String.valueOf(amount));


                            } else {
                                // Hiding with INVISIBLE rather than GONE keeps the list's space in
                                // the layout.
                                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                                rvdata.setVisibility(View.INVISIBLE);
                                tvdebit.setText("0");
                            }


                        } else {
                            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                            rvdata.setVisibility(View.INVISIBLE);
                            tvdebit.setText("0");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // This is a separate if, not an else-if, but a requestService can only equal one
                // of the two names, so at most one branch runs.
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response",response);

                        // This reuses the shared status and account_expired fields, so the checks
                        // below read what this person response set.
                        processPersonResponse(response);

                        if(account_expired){

                            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();
                                        }
                                    }).show();

                        }else if(status){

                            if(personModelArrayList.size()>0){

                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                                builderSingle.setTitle("Select Person");

                                // Rows are added in list order, so the row index passed to the
                                // item click is also the index into personModelArrayList.
                                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

                                for(int i=0;i<personModelArrayList.size();i++){
                                    final PersonModel p=personModelArrayList.get(i);
                                    arrayAdapter.add(p.getFirstname()+" "+p.getLastname());
                                }

                                builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                // The positive button leaves the chooser and opens
                                // AddPersonActivity. When the user returns, onStart runs
                                // loadDetails again.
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

                                        // Stores the chosen person's id and name label before
                                        // reloading. The label also lets loadDetails pass its
                                        // non-empty person check.
                                        PersonModel p=personModelArrayList.get(which);
                                        personId=p.getPersonId();
                                        btnchooseperson.setText(p.getFirstname()+" "+p.getLastname());
                                        dialog.dismiss();

                                        loadDetails();
                                    }
                                });

                                builderSingle.show();


                            }else{

                                // Shown when the request succeeded but returned no persons,
                                // offering the same add-person screen as the chooser's positive
                                // button.
                                new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.txt_no_person_available))
                                        .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                                                startActivity(intent);
                                                AnimUtils.activityenterAnim(getActivity());
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();

                            }

                        }else{
                            // Any person response with status false that is not an expired account
                            // ends here. personModelArrayList is already empty from the parse.
                            Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        });

    }

    @Override
    public void onErrorResponse(final String requestService, final String response, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Update Ui
                Global.dismissProgressDialog(getActivity());
                // Every error response, for either endpoint, leads to the maintenance screen after
                // the progress dialog is closed.
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    /**
     * Parses a credits response into data, status and message. status defaults to false if the key
     * is missing or the JSON fails to parse, and data is filled only when status is true and data
     * is a JSON array.
     */
    void processResponse(String response) {
        // Reset before parsing, so if parsing fails early the caller sees an empty list and status
        // false.
        data = new ArrayList<>();
        status = false;
        this.message = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("message")) {
                this.message = obj.getString("message");
            }

            if(obj.has("account_expired")){
                account_expired = obj.getBoolean("account_expired");
            }

            if (status) {
                if (obj.has("data")) {
                    // A data value that is an object or a string instead of an array is ignored,
                    // which leaves the list empty.
                    if (obj.get("data") instanceof JSONArray) {
                        JSONArray mainArr = obj.getJSONArray("data");
                        if (mainArr.length() > 0) {
                            for (int i = 0; i < mainArr.length(); i++) {
                                JSONObject ChildJsonObject = mainArr.getJSONObject(i);
                                Gson gson = new Gson();

                                // Each array element is turned back into a string and mapped onto
                                // CreditModel by Gson, matching JSON keys to the model's field
                                // names.
                                CreditModel localProduct = gson.fromJson(ChildJsonObject.toString(), CreditModel.class);

                                data.add(localProduct);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as processResponse, but it fills personModelArrayList with PersonModel objects,
     * and it shares the status, message and account_expired fields with it.
     */
    void processPersonResponse(String response) {
        // A new list each time, so a chooser left over from an earlier response still holds its
        // own list.
        personModelArrayList = new ArrayList<>();
        status = false;
        this.message = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("message")) {
                this.message = obj.getString("message");
            }
            if(obj.has("account_expired")){
                account_expired = obj.getBoolean("account_expired");
            }

            if (status) {
                if (obj.has("data")) {
                    if (obj.get("data") instanceof JSONArray) {
                        JSONArray mainArr = obj.getJSONArray("data");
                        if (mainArr.length() > 0) {
                            for (int i = 0; i < mainArr.length(); i++) {
                                JSONObject ChildJsonObject = mainArr.getJSONObject(i);
                                Gson gson = new Gson();

                                // Gson maps each element's keys onto PersonModel. The chooser
                                // shows first and last name from these objects, and the pick
                                // stores getPersonId in personId.
                                PersonModel localProduct = gson.fromJson(ChildJsonObject.toString(), PersonModel.class);

                                personModelArrayList.add(localProduct);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
