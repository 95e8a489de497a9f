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

import com.app.adapters.DepartmentAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.Global;
import com.app.model.DepartmentModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the business's departments. A row opens EditDepartmentActivity; the list reloads
 * on every start, so edits show on return.
 */
public class ViewDepartmentsFragment extends Fragment implements ApiResponseListener {
    RecyclerView rvdata;
    ApiManager apiManager;
    boolean status = false;
    private boolean account_expired = false;
    ArrayList<DepartmentModel> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiManager = new ApiManager(getActivity(), this);
        rvdata = view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Global.showProgressDialog(getActivity());
        apiManager.getDepartment("getDepartment.php", Global.getMyProfile().getUserId(),
                Global.getCurrentBusinessId());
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
                if (requestService.equalsIgnoreCase("getDepartment.php") && isAdded()) {
                    Log.d("response", response);
                    processResponse(response);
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
                        rvdata.setAdapter(new DepartmentAdapter(getActivity(), data));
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
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    void processResponse(String response) {
        data = new ArrayList<>();
        status = false;
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("status")) {
                status = obj.getBoolean("status");
            }
            if (obj.has("account_expired")) {
                account_expired = obj.getBoolean("account_expired");
            }
            if (status && obj.has("data") && obj.get("data") instanceof JSONArray) {
                JSONArray jsonarray = obj.getJSONArray("data");
                for (int i = 0; i < jsonarray.length(); i++) {
                    data.add(new Gson().fromJson(jsonarray.getJSONObject(i).toString(), DepartmentModel.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
