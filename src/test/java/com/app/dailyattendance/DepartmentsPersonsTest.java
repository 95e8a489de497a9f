/*
 * Drives the department and person screens from HomeActivity, seeding data through direct backend
 * posts wherever the UI path is not what is being tested. Session setup only signs up. Each test
 * creates its own departments, and startHome or current opens HomeActivity and waits until the
 * dashboard's tvdays has text. Adds go through the dashboard shortcuts, and edits and deletes go
 * through list rows. Each one is expected to close back to HomeActivity before the next step
 * checks the list or the stored preferences.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.choose;
import static com.app.dailyattendance.Steps.clickRow;
import static com.app.dailyattendance.Steps.closedBackTo;
import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.next;
import static com.app.dailyattendance.Steps.rowText;
import static com.app.dailyattendance.Steps.rows;
import static com.app.dailyattendance.Steps.text;
import static com.app.dailyattendance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.globals.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Departments and persons, from HomeActivity. */
public class DepartmentsPersonsTest extends AppTestBase {

    /**
     * Filled in session() for the direct posts; home stays null until startHome builds it.
     */
    private String userId, businessId;
    private ActivityController<HomeActivity> home;

    @Before
    public void session() throws Exception {
        JSONObject user = signUpAndStoreSession("staff");
        userId = user.getString("user_id");
        businessId = user.getString("business_id");
    }

    /**
     * Each department is saved only after an empty name is rejected, and the add screen hides its
     * delete button. Choosing South Site must both store its name and start a fresh HomeActivity
     * that shows it.
     */
    @Test
    public void addTwoDepartmentsAndChooseOne() {
        startHome();
        for (String name : new String[] {"North Site", "South Site"}) {
            home.get().findViewById(R.id.tvadddepartment).performClick();
            Activity add = next(home, AddDepartmentActivity.class);
            assertEquals(View.GONE, add.findViewById(R.id.btndelete).getVisibility());
            add.findViewById(R.id.btnsubmit).performClick();
            assertEquals(add.getString(R.string.txt_err_dept_name), latestMessage());
            type(add, R.id.eddeptname, name);
            add.findViewById(R.id.btnsubmit).performClick();
            closedBackTo(add, home);
        }
        // The chooser is opened from the dashboard's department area.
        home.get().findViewById(R.id.lay_change_department).performClick();
        choose("South Site");
        // The department change is checked on the newly started HomeActivity, not on the original
        // one.
        Activity restarted = next(home, HomeActivity.class);
        assertEquals("South Site", Global.getCurrentDepartmentName());
        assertEquals("South Site", text(restarted, R.id.tvdepartmentname));
    }

    @Test
    public void addADailyAndAnHourlyPersonAndListThem() throws Exception {
        // Yard is made current before the home screen opens.
        current(department("Yard"));
        // The form is submitted with an empty first name, so the first-name error is reported and
        // the screen stays open for the retry that follows.
        Activity add = personForm("", "Lee", "500", false);
        assertEquals(add.getString(R.string.txt_err_firstname), latestMessage());
        type(add, R.id.edfirstname, "Ann");
        add.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(add, home);
        // Bob is hourly at rate 60; Ann keeps the default daily type.
        closedBackTo(personForm("Bob", "Ray", "60", true), home);
        open(R.id.nav_persons);
        // Ann is listed first and Bob second; row 0 must show the daily type, and row 1 the hourly
        // type and rate 60.
        RecyclerView list = rows(home.get(), 2);
        assertEquals("Ann Lee", rowText(list, 0, R.id.tvname));
        assertEquals(home.get().getString(R.string.txt_type) + " : " + home.get().getString(R.string.txt_daily), rowText(list, 0, R.id.tvtype));
        assertEquals(home.get().getString(R.string.txt_rate) + " : 60", rowText(list, 1, R.id.tvrate));
        assertEquals(home.get().getString(R.string.txt_type) + " : " + home.get().getString(R.string.txt_hourly), rowText(list, 1, R.id.tvtype));
    }

    /** Saving takes the person to the current department, which changed while the form was open. */
    @Test
    public void editAPersonThenDeleteThem() throws Exception {
        // Ann is created directly in Yard, and Yard is made current before the list opens.
        String yard = department("Yard");
        String shop = department("Shop");
        post("createPerson.php", "user_id", userId, "business_id", businessId, "firstname", "Ann", "lastname", "Lee",
                "mobilenumber", "", "email", "", "dailyrate", "500", "salarytype", "0", "department_id", yard);
        current(yard);
        open(R.id.nav_persons);
        clickRow(rows(home.get(), 1), 0);
        Activity edit = next(home, EditPersonActivity.class);
        type(edit, R.id.edfirstname, "Anna");
        type(edit, R.id.edrate, "80");
        edit.findViewById(R.id.rbhourly).performClick();
        // The stored department changes after the form has loaded and before it is submitted.
        Global.storePreference("CURRENT_DEPARTMENT_ID", shop);
        edit.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(edit, home);
        // The list reloads over the network, so the looper is pumped until the row shows the new
        // first name.
        waitUntil("the edited row", () -> rowText(rows(home.get(), 1), 0, R.id.tvname).equals("Anna Lee"));
        assertEquals(home.get().getString(R.string.txt_rate) + " : 80", rowText(rows(home.get(), 1), 0, R.id.tvrate));

        clickRow(rows(home.get(), 1), 0);
        edit = next(home, EditPersonActivity.class);
        edit.findViewById(R.id.btndelete).performClick();
        Steps.confirm();
        closedBackTo(edit, home);
        // After the delete the list must hold no rows.
        rows(home.get(), 0);
    }

    @Test
    public void editThenDeleteADepartmentFromTheList() throws Exception {
        // Yard is current, and Shop is created after it but expected at row 0.
        current(department("Yard"));
        department("Shop");
        open(R.id.nav_departments);
        clickRow(rows(home.get(), 2), 0);
        Activity edit = next(home, EditDepartmentActivity.class);
        assertEquals("Shop", text(edit, R.id.eddeptname));
        type(edit, R.id.eddeptname, "Shop Floor");
        edit.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(edit, home);
        // The list reloads over the network, so the looper is pumped until row 0 shows the new
        // name.
        waitUntil("the renamed row", () -> rowText(rows(home.get(), 2), 0, R.id.tvdepartmentname).equals("Shop Floor"));

        clickRow(rows(home.get(), 2), 0);
        edit = next(home, EditDepartmentActivity.class);
        edit.findViewById(R.id.btndelete).performClick();
        Steps.confirm();
        closedBackTo(edit, home);
        // Only Yard remains once Shop is deleted.
        assertEquals("Yard", rowText(rows(home.get(), 1), 0, R.id.tvdepartmentname));
    }

    /**
     * Waits for the dashboard's loaded data rather than running the looper only once.
     */
    private void startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the dashboard", () -> !text(home.get(), R.id.tvdays).isEmpty());
    }

    /**
     * Runs queued main-thread work only; network-loaded rows are awaited by the callers.
     */
    private void open(int destination) {
        shadowOf(home.get()).clickMenuItem(destination);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the department current, as the dashboard's chooser stores it, and opens the home screen. */
    private void current(String departmentId) {
        // Stored before HomeActivity is built, so the screen opens with this department current.
        Global.storePreference("CURRENT_DEPARTMENT_ID", departmentId);
        startHome();
    }

    /**
     * Returns the id from the first element of the reply's data array.
     */
    private String department(String name) throws Exception {
        return post("createDepartment.php", "user_id", userId, "business_id", businessId, "name", name, "description", "")
                .getJSONArray("data").getJSONObject(0).getString("department_id");
    }

    /** Opens the dashboard's add-person screen, fills it and saves. */
    private Activity personForm(String firstname, String lastname, String rate, boolean hourly) {
        // Leaves the screen open and returns it, so the caller can check for an error message or
        // for the screen closing.
        home.get().findViewById(R.id.tvaddperson).performClick();
        Activity add = next(home, AddPersonActivity.class);
        type(add, R.id.edfirstname, firstname);
        type(add, R.id.edlastname, lastname);
        type(add, R.id.edrate, rate);
        // Daily is the default type, so only hourly needs a click.
        if (hourly) {
            add.findViewById(R.id.rbhourly).performClick();
        }
        add.findViewById(R.id.btnsubmit).performClick();
        return add;
    }
}
