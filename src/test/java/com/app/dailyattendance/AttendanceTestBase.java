/*
 * Before each attendance test, builds a signed-in session whose current department is Yard, with
 * two persons in it, and offers helpers that drive the app's screens and dialogs under
 * Robolectric. Setup posts straight to the backend replacement and stores the department in
 * preferences before any screen starts, so a later startHome opens on Yard. Date strings come from
 * day(), which is anchored to the now field taken once per test instance, so every helper and
 * assertion uses the same month. The dialog helpers click a control, run the main looper, take the
 * latest dialog, set it and confirm, so each one expects the step before it to have opened exactly
 * that dialog.
 */
package com.app.dailyattendance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.app.globals.Global;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

/** A session with department "Yard" chosen, holding Ann Lee (daily) and Bob Ray (hourly). */
abstract class AttendanceTestBase extends AppTestBase {

    /**
     * Set by yardWithTwoPersons; ann and bob hold the person ids the backend returned.
     */
    String userId, businessId, departmentId, ann, bob;
    /**
     * Stays null until startHome builds HomeActivity.
     */
    ActivityController<HomeActivity> home;
    final Calendar now = Calendar.getInstance();

    @Before
    public void yardWithTwoPersons() throws Exception {
        JSONObject user = signUpAndStoreSession("keeper");
        userId = user.getString("user_id");
        businessId = user.getString("business_id");
        departmentId = post("createDepartment.php", "user_id", userId, "business_id", businessId, "name", "Yard",
                "description", "").getJSONArray("data").getJSONObject(0).getString("department_id");
        Global.storePreference("CURRENT_DEPARTMENT_ID", departmentId);
        Global.storePreference("CURRENT_DEPARTMENT_NAME", "Yard");
        // Ann gets salary type "0" and Bob "1", the values the class comment reads as daily and
        // hourly.
        ann = person("Ann", "Lee", "0");
        bob = person("Bob", "Ray", "1");
    }

    /**
     * Both persons get daily rate 100 in the Yard department; the id is taken from the first
     * element of the reply's data array.
     */
    private String person(String firstname, String lastname, String salarytype) throws Exception {
        return post("createPerson.php", "user_id", userId, "business_id", businessId, "firstname", firstname,
                "lastname", lastname, "mobilenumber", "", "email", "", "dailyrate", "100", "salarytype", salarytype,
                "department_id", departmentId).getJSONArray("data").getJSONObject(0).getString("person_id");
    }

    /**
     * Posts one record straight to the backend without going through the screens; the reply is
     * ignored.
     */
    void attendance(String personId, String date, String value, String location, String in, String out) throws Exception {
        post("createAttendance.php", "user_id", userId, "business_id", businessId, "person_id", personId, "date", date,
                "value", value, "location", location, "in_time", in, "out_time", out);
    }

    /** getAttendance.php's records of a person in this month. */
    JSONArray monthOf(String personId) throws Exception {
        // The range covers the whole month, from day 1 to getActualMaximum, for example 01 to 30
        // in a 30-day month.
        return post("getAttendance.php", "user_id", userId, "business_id", businessId, "department_id", departmentId,
                "person_id", personId, "from_date", day(1), "to_date", day(now.getActualMaximum(Calendar.DAY_OF_MONTH)))
                .getJSONArray("data");
    }

    /** dd-MM-yyyy of a day in this month, or `monthsBack` months before. */
    String day(int day, int... monthsBack) {
        // Working on a clone leaves the shared now unchanged.
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // A negative month count moves back and carries into the year, so one month back from
        // January gives month 12 of the year before.
        c.add(Calendar.MONTH, monthsBack.length > 0 ? -monthsBack[0] : 0);
        // Only the month and year of c are read, while day is printed as given and is not checked
        // against the month's length; Calendar.MONTH counts from 0, hence the +1.
        return String.format(Locale.US, "%02d-%02d-%d", day, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle then runs what
     * those steps posted.
     */
    void startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
    }

    void open(int destination) {
        shadowOf(home.get()).clickMenuItem(destination);
        idle();
    }

    /**
     * Runs only tasks already queued on the main looper; replies that arrive on OkHttp's threads
     * still need waitUntil.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the shown (androidx) popup menu. */
    static void clickPopupItem(int itemId) {
        // Idles first so that a popup posted by the preceding click is attached before the windows
        // are searched.
        idle();
        // A popup menu shows in its own window, so every root view known to WindowManagerGlobal is
        // searched for the menu's list.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView list = listIn(WindowManagerGlobal.getInstance().getRootView(name));
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItemImpl) list.getAdapter().getItem(i)).getItemId() == itemId) {
                    // The item is clicked by position, with no view passed, and the method returns
                    // after idling, so only the first match is clicked.
                    list.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        // Fails the test when no window shows an item with that id.
        fail("no popup item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView whose adapter's first item is a
     * MenuItemImpl; every other view, including other ListViews, is descended into as a ViewGroup.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0
                && ((ListView) view).getAdapter().getItem(0) instanceof MenuItemImpl) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a time button's picker, sets the time and confirms; returns the picker's title. */
    static String pickTime(View button, int hour, int minute) {
        button.performClick();
        idle();
        // The cast needs the click to have opened a TimePickerDialog as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The title is read after confirming and is returned to callers that check which time the
        // picker was set for.
        return String.valueOf(shadowOf(picker).getTitle());
    }

    /** Opens a date button's date_time_layout dialog, sets a day of this month and confirms. */
    void pickDate(View button, int day) {
        button.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
        // Confirms through the layout's own OK button rather than a standard dialog button.
        dialog.findViewById(R.id.btnOkPicker).performClick();
        idle();
    }

    /** Types into the edit box of the latest DialogSheet (location or value) and submits it. */
    static void fillSheet(int editId, String text) {
        idle();
        // The latest dialog must be the sheet itself: its edit box is filled and then its own
        // submit button is clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(editId)).setText(text);
        sheet.findViewById(R.id.btnsubmit).performClick();
        idle();
    }
}
