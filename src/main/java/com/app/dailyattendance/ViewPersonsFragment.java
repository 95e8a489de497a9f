/*
 * On every onStart it shows a progress dialog and calls load. onSuccessResponse ignores replies
 * whose service differs from service(), and also ignores them once the fragment is detached.
 * Otherwise processResponse fills status, account_expired and rows, and the reply shows an expiry
 * dialog, sets a new adapter from makeAdapter, or shows the no-data dialog. Subclasses change only
 * load, service and makeAdapter.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.PersonsAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.Global;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the persons of the current department. A row opens EditPersonActivity; the list reloads
 * on every start, so edits show on return. ViewDepartmentsFragment lists the departments the same
 * way, through load, service and makeAdapter.
 */
public class ViewPersonsFragment extends Fragment implements ApiResponseListener {
    RecyclerView rvdata;
    ApiManager apiManager;
    boolean status = false;
    /**
     * Unlike status and rows, this is not reset by processResponse, so it keeps its last value
     * when a reply lacks the key.
     */
    private boolean account_expired = false;
    /**
     * Holds the data array of the last reply with a true status; otherwise it is empty.
     */
    JSONArray rows = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is passed as the listener, so replies arrive in the callbacks below.
        apiManager = new ApiManager(getActivity(), this);
        rvdata = view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen comes back, so the list reloads after an edit screen
        // closes; each reply callback dismisses this dialog.
        Global.showProgressDialog(getActivity());
        load();
    }

    void load() {
        // Persons are requested for the current department within the current business.
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(),
                Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * Must name the same service that load requests.
     */
    String service() {
        return "getPerson.php";
    }

    RecyclerView.Adapter makeAdapter(JSONArray rows) throws JSONException {
        ArrayList<PersonModel> data = new ArrayList<>();
        // An empty rows array gives an adapter with no items rather than an error.
        for (int i = 0; i < rows.length(); i++) {
            data.add(new Gson().fromJson(rows.getJSONObject(i).toString(), PersonModel.class));
        }
        return new PersonsAdapter(getActivity(), data);
    }

    @Override
    public void isConnected(final String requestService, final boolean isConnected) {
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                // isAdded guards the getResources calls below, which throw on a fragment that is
                // no longer attached.
                if (requestService.equalsIgnoreCase(service()) && isAdded()) {
                    Log.d("response", response);
                    processResponse(response);
                    // The expiry check comes before status, so an expired account never shows the
                    // list.
                    if (account_expired) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getResources().getString(R.string.txt_account_expired))
                                .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (status) {
                        try {
                            // A new adapter replaces the old one on each successful load.
                            rvdata.setAdapter(makeAdapter(rows));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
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
                Global.dismissProgressDialog(getActivity());
                // Any error reply leads to the maintenance screen.
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    void processResponse(String response) {
        // Reset before parsing. For example, {"status":true,"data":[]} gives status true with no
        // rows, which shows an empty list rather than the no-data dialog.
        rows = new JSONArray();
        status = false;
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("account_expired")) {
                account_expired = obj.getBoolean("account_expired");
            }
            // If data is not an array, rows stays empty even when status is true.
            if (status && obj.has("data") && obj.get("data") instanceof JSONArray) {
                rows = obj.getJSONArray("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
