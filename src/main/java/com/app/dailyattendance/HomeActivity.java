/*
 * Host screen after login. It sets up a toolbar with its own title TextView and a menu. Each menu
 * item either swaps a fragment into R.id.container through showFragment or starts another
 * activity. showFragment writes the title, so setActionbar must run before it. The logout item
 * clears the stored session keys and starts LoginActivity in a fresh task.
 */
package com.app.dailyattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.globals.AnimUtils;
import com.app.globals.Global;

/**
 * The screen after login. It hosts the dashboard and the other destinations, reached from the
 * toolbar's menu, in one fragment container.
 */
public class HomeActivity extends BaseActivity {
    /**
     * The toolbar's title view; setActionbar assigns it and every showFragment call writes to it.
     */
    TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This must come before showFragment, which writes to tvtitle.
        setActionbar();
        // When the activity is recreated, the fragment manager restores the last fragment, so the
        // dashboard is added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new DashboardFragment(), R.string.txt_dashboard);
        }
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden so that only tvtitle shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Replaces the shown destination; the fragment's tag is its class' simple name.
     */
    void showFragment(Fragment fragment, int titleId) {
        tvtitle.setText(getResources().getString(titleId));
        // replace removes whatever fragment sits in the container, and nothing is added to the
        // back stack, so Back leaves the activity instead of returning to the previous
        // destination.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            showFragment(new DashboardFragment(), R.string.txt_dashboard);
        } else if (id == R.id.nav_attendance_calendar) {
            showFragment(new ViewAttendanceCalFragment(), R.string.txt_attendance_calendar);
        } else if (id == R.id.nav_attendance_list) {
            showFragment(new ViewAttendanceListFragment(), R.string.txt_attendance_list);
        } else if (id == R.id.nav_debits) {
            showFragment(new ViewDebitsFragment(), R.string.txt_debits);
        } else if (id == R.id.nav_credits) {
            // ViewCreditsFragment reuses the debits layout, so the title tells the two apart.
            showFragment(new ViewCreditsFragment(), R.string.txt_credits);
        } else if (id == R.id.nav_reports) {
            showFragment(new ReportsFragment(), R.string.txt_reports);
        } else if (id == R.id.nav_persons) {
            showFragment(new ViewPersonsFragment(), R.string.txt_persons);
        } else if (id == R.id.nav_departments) {
            showFragment(new ViewDepartmentsFragment(), R.string.txt_departments);
        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
            AnimUtils.activityenterAnim(this);
        } else if (id == R.id.nav_logout) {
            // The same reset as DashboardFragment's forced logouts.
            Global.storePreference("PREF_LOGIN", false);
            // The login flag is now false. The user JSON and the department name are cleared, and
            // both ids go back to the string "0", the value used when nothing is chosen.
            Global.storePreference("PREF_USER", "");
            Global.storePreference("CURRENT_BUSINESS_ID", "0");
            Global.storePreference("CURRENT_DEPARTMENT_NAME", "");
            Global.storePreference("CURRENT_DEPARTMENT_ID", "0");

            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the login
            // screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        } else {
            // Ids not handled here go to the default handling; every handled item returns true
            // below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
