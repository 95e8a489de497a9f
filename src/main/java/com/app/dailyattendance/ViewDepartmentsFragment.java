/*
 * Reuses ViewPersonsFragment's whole load-and-reply flow and overrides only its three hooks. load
 * requests getDepartment.php with the user id and business id, service names that reply, and
 * makeAdapter turns the reply rows into DepartmentModel objects for a DepartmentAdapter.
 */
package com.app.dailyattendance;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.DepartmentAdapter;
import com.app.globals.Global;
import com.app.model.DepartmentModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the business's departments. A row opens EditDepartmentActivity; the list reloads on every
 * start, so edits show on return.
 */
public class ViewDepartmentsFragment extends ViewPersonsFragment {

    @Override
    void load() {
        apiManager.getDepartment("getDepartment.php", Global.getMyProfile().getUserId(),
                Global.getCurrentBusinessId());
    }

    @Override
    String service() {
        // This must match the service name sent in load, because the parent only handles replies
        // whose service equals service().
        return "getDepartment.php";
    }

    @Override
    RecyclerView.Adapter makeAdapter(JSONArray rows) throws JSONException {
        ArrayList<DepartmentModel> data = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // Each row's JSON is turned back into text and mapped by Gson onto a DepartmentModel.
            data.add(new Gson().fromJson(rows.getJSONObject(i).toString(), DepartmentModel.class));
        }
        return new DepartmentAdapter(getActivity(), data);
    }
}
