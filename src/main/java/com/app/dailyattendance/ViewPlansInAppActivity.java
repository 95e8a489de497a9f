/*
 * On creation it requests getPlans.php and getRechargeHistory.php together, and onSuccessResponse
 * routes each reply by its service name. Plans are shown through PlansAdapter, and a tapped plan
 * reaches onItemClicked, which starts a StoreBilling purchase. A completed purchase sends
 * createTransaction.php with the order id, "success", the plan's id, amount and days, and the user
 * and business ids; a true reply status reloads the history. The generic processResponse sets the
 * shared status field, which each branch reads straight after the call.
 */
package com.app.dailyattendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.PlansAdapter;
import com.app.adapters.RechargesAdapter;
import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.PlanModel;
import com.app.model.RechargeModel;
import com.app.stubs.billing.StoreBilling;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the plans on sale and the business's recharge history. A tapped plan is bought through
 * the store's billing service; a completed purchase is recorded with createTransaction, which
 * extends the remaining days, and the history is reloaded.
 */
public class ViewPlansInAppActivity extends BaseActivity implements OnItemClickListener, ApiResponseListener {
    ApiManager apiManager;
    RecyclerView rvplans, rvrecharges;
    /**
     * Written by every processResponse call and read right after it, inside the same main-thread
     * run.
     */
    boolean status = false;
    /**
     * One billing object serves every purchase made on this screen.
     */
    StoreBilling storeBilling = new StoreBilling();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plans_in_app);
        setActionbar();
        apiManager = new ApiManager(this);
        rvplans = findViewById(R.id.rvplans);
        // A grid with one column lays the rows out as a single list.
        rvplans.setLayoutManager(new GridLayoutManager(this, 1));
        rvrecharges = findViewById(R.id.rvrecharges);
        rvrecharges.setLayoutManager(new GridLayoutManager(this, 1));

        // Both requests share this one dialog, and whichever reply comes first dismisses it.
        Global.showProgressDialog(this);
        apiManager.getPlans("getPlans.php");
        apiManager.getRechargeHistory("getRechargeHistory.php", Global.getMyProfile().getUserId(), Global.getCurrentBusinessId());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.txt_renew_plan));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Buys the tapped plan; only a completed purchase is recorded on the server.
     */
    @Override
    public void onItemClicked(final PlanModel model, int position) {
        // The store purchase is keyed by the plan id, and the listener reports whether it
        // completed along with the store's order id.
        storeBilling.purchase(model.getPlanId(), new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean completed, String orderId) {
                // An incomplete purchase only shows a message; nothing is sent to the server.
                if (completed) {
                    Global.showProgressDialog(ViewPlansInAppActivity.this);
                    // The order id from the store goes with the literal status "success".
                    apiManager.createTransaction("createTransaction.php", orderId, "success", model.getPlanId(),
                            model.getAmount(), Global.getMyProfile().getUserId(), Global.getCurrentBusinessId(), model.getDays());
                } else {
                    Global.showFailDialog(ViewPlansInAppActivity.this, getResources().getString(R.string.txt_purchase_not_completed));
                }
            }
        });
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewPlansInAppActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ViewPlansInAppActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewPlansInAppActivity.this);
                Log.d("response", responseString);
                // Each reply is matched to its request by service name, ignoring case.
                if (requestService.equalsIgnoreCase("getPlans.php")) {
                    ArrayList<PlanModel> plans = processResponse(responseString, PlanModel.class);
                    if (status) {
                        rvplans.setAdapter(new PlansAdapter(ViewPlansInAppActivity.this, plans));
                    } else {
                        Global.showFailDialog(ViewPlansInAppActivity.this, getResources().getString(R.string.txt_no_data_available));
                    }
                }
                if (requestService.equalsIgnoreCase("getRechargeHistory.php")) {
                    // An empty history is no failure: the list is just left empty.
                    ArrayList<RechargeModel> recharges = processResponse(responseString, RechargeModel.class);
                    // The adapter is always set, even with an empty list, so the history view is
                    // refreshed on every reply.
                    rvrecharges.setAdapter(new RechargesAdapter(ViewPlansInAppActivity.this, recharges));
                }
                if (requestService.equalsIgnoreCase("createTransaction.php")) {
                    // Only status matters for this reply; the parsed list is dropped, and the type
                    // is passed only because the method needs one.
                    processResponse(responseString, RechargeModel.class);
                    if (status) {
                        Global.showSuccessDialog(ViewPlansInAppActivity.this, getResources().getString(R.string.txt_msg_plan_activated));
                        // The reloaded history comes back through this same method and replaces
                        // the recharge adapter.
                        apiManager.getRechargeHistory("getRechargeHistory.php", Global.getMyProfile().getUserId(), Global.getCurrentBusinessId());
                    } else {
                        Global.showFailDialog(ViewPlansInAppActivity.this, getResources().getString(R.string.txt_no_data_available));
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorMessage, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(ViewPlansInAppActivity.this);
                // Any error reply, for any request, leads to the maintenance screen.
                Global.showMaintenanceScreen(ViewPlansInAppActivity.this);
            }
        });
    }

    /**
     * Parses status and the data array into models of the given class. Missing keys
     * keep the defaults; invalid JSON leaves status false.
     */
    <T> ArrayList<T> processResponse(String response, Class<T> type) {
        // Reset on each call so an earlier reply's status never carries over.
        status = false;
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("status"))
                status = json.getBoolean("status");
            // For example, {"status":true,"data":[{…},{…}]} gives two models, while a false status
            // gives an empty list even when data is present.
            if (status && json.has("data") && json.get("data") instanceof JSONArray) {
                JSONArray jsondata = json.getJSONArray("data");
                for (int i = 0; i < jsondata.length(); i++) {
                    // Each element is turned back into text and mapped by Gson onto the requested
                    // type.
                    list.add(new Gson().fromJson(jsondata.getJSONObject(i).toString(), type));
                }
            }
        } catch (Exception ex) {
            // A parse error is only logged; the list keeps the models parsed before it.
            ex.printStackTrace();
        }
        return list;
    }
}
