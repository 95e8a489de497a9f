/*
 * Tests the plans screen opened from the button in the dashboard fragment: the plan and recharge
 * lists, a purchase the store does not complete, and a paid one. Before each test a "planner"
 * account is signed up, the first plan returned by getPlans.php is kept, and HomeActivity is
 * built. openPlans and backToDashboard move between the two screens, and dashboardDays reads the
 * remaining days on the dashboard. The paid test swaps plans.storeBilling for one that reports
 * success at once.
 */
package com.app.dailyattendance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.stubs.billing.StoreBilling;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The plans screen opened from the dashboard, buying a plan, the recharge history. */
public class PlansTest extends AppTestBase {

    /**
     * The signed-up user; its ids go into the direct backend calls.
     */
    private JSONObject user;
    /**
     * The first plan of the backend's list, the one row 0 shows and the one that is bought.
     */
    private JSONObject plan;
    /**
     * Kept as a controller so the dashboard can be read again after the plans screen closes.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The plans screen currently open, set by openPlans.
     */
    private ViewPlansInAppActivity plans;

    @Before
    public void openDashboard() throws Exception {
        user = signUpAndStoreSession("planner");
        plan = post("getPlans.php").getJSONArray("data").getJSONObject(0);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void listsPlansAndRechargeHistory() throws Exception {
        openPlans();
        // The list must hold every plan the backend returns, and a new account starts with no
        // recharges.
        assertEquals(post("getPlans.php").getJSONArray("data").length(), list(R.id.rvplans).getAdapter().getItemCount());
        assertEquals(plan.getString("name"), text(row(R.id.rvplans, 0), R.id.tvname));
        assertEquals(0, list(R.id.rvrecharges).getAdapter().getItemCount());

        // Records a transaction straight through the backend; the test then leaves and reopens the
        // plans screen so that the history is loaded again and shows ORD-1.
        post("createTransaction.php", "order_id", "ORD-1", "status", "success", "plan_id", plan.getString("plan_id"),
                "amount", plan.getString("amount"), "user_id", user.getString("user_id"),
                "business_id", user.getString("business_id"), "days", plan.getString("days"));
        backToDashboard();
        openPlans();
        assertEquals("ORD-1", text(row(R.id.rvrecharges, 0), R.id.tvtransactionid));
    }

    @Test
    public void unpaidPurchaseRecordsNothing() throws Exception {
        // Reads the days before opening the plans screen, so the comparison after returning shows
        // whether the purchase changed anything.
        int before = dashboardDays();
        openPlans();
        // With the screen's own storeBilling, the purchase is reported as not completed and the
        // backend holds no transaction.
        row(R.id.rvplans, 0).findViewById(R.id.btnsubmit).performClick();
        assertEquals(plans.getString(R.string.txt_purchase_not_completed), Steps.latestMessage());
        assertEquals(0, recordedTransactions());
        backToDashboard();
        assertEquals(before, dashboardDays());
    }

    @Test
    public void paidPurchaseExtendsRemainingDays() throws Exception {
        int before = dashboardDays();
        openPlans();
        // Replaces billing with one that reports success at once, with an order id built from the
        // product id, so the screen goes on to record the purchase.
        plans.storeBilling = new StoreBilling() {
            @Override
            public void purchase(String productId, PurchaseListener listener) {
                listener.onPurchaseResult(true, "TEST-ORDER-" + productId);
            }
        };
        row(R.id.rvplans, 0).findViewById(R.id.btnsubmit).performClick();
        waitUntil("the history to list the purchase", () -> list(R.id.rvrecharges).getAdapter().getItemCount() == 1);
        assertEquals(plan.getString("amount"), text(row(R.id.rvrecharges, 0), R.id.tvamount));
        backToDashboard();
        // The dashboard count must rise by exactly the plan's days; for example, 30 remaining days
        // plus a 30-day plan must read 60.
        assertEquals(before + plan.getInt("days"), dashboardDays());
    }

    /**
     * Clicks the button inside the fragment tagged DashboardFragment and takes the started
     * ViewPlansInAppActivity. It waits until both lists have adapters, because row() reads view
     * holders from them.
     */
    private void openPlans() {
        home.get().getSupportFragmentManager().findFragmentByTag("DashboardFragment").getView()
                .findViewById(R.id.btnsubmit).performClick();
        plans = Steps.next(home, ViewPlansInAppActivity.class);
        waitUntil("plans and history", () -> list(R.id.rvplans).getAdapter() != null && list(R.id.rvrecharges).getAdapter() != null);
    }

    /** Leaves the plans screen; the dashboard shows the remaining days again once getUserDetail answers. */
    private void backToDashboard() {
        ((TextView) home.get().findViewById(R.id.tvdays)).setText("");
        // Clearing tvdays before leaving makes the next dashboardDays wait for a fresh value
        // instead of reading the old one.
        plans.onBackPressed();
        Steps.closedBackTo(plans, home);
    }

    private int dashboardDays() {
        TextView tvdays = home.get().findViewById(R.id.tvdays);
        // Waits until the text ends in a digit, then strips everything up to the last non-digit.
        // For example, "Remaining days 30" becomes 30.
        waitUntil("remaining days", () -> tvdays.getText().toString().matches(".*\\d$"));
        return Integer.parseInt(tvdays.getText().toString().replaceAll(".*\\D", ""));
    }

    private int recordedTransactions() throws Exception {
        JSONArray data = post("getRechargeHistory.php", "user_id", user.getString("user_id"),
                "business_id", user.getString("business_id")).optJSONArray("data");
        // A reply without a data array counts as no transactions.
        return data == null ? 0 : data.length();
    }

    private RecyclerView list(int id) {
        return plans.findViewById(id);
    }

    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        // Measures and lays the list out at 1080 by 4000 pixels so the adapter binds its rows;
        // without a layout, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
