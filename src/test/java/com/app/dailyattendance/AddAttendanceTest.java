/*
 * Drives the two add-attendance screens through the UI and then reads the saved records back from
 * the backend replacement to check what reached it. Each test starts HomeActivity on the Yard
 * session that AttendanceTestBase builds. It triggers the validation errors first, fills the form,
 * and waits for the asynchronous save message. It then checks the screen's finishing state and the
 * stored JSON. The single-person test accepts the follow-up prompt and expects a new
 * AddAttendanceActivity, while the all-persons test dismisses the prompt with its negative button.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.choose;
import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.next;
import static com.app.dailyattendance.Steps.rowText;
import static com.app.dailyattendance.Steps.rows;
import static com.app.dailyattendance.Steps.text;
import static com.app.dailyattendance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Adding attendance for one person and for all persons of the department. */
public class AddAttendanceTest extends AttendanceTestBase {

    /**
     * The first submit has no person and the second has an empty value, so the two errors are
     * checked in that order before a valid save; the out time is picked before the in time, and
     * each still lands in its own field.
     */
    @Test
    public void addForOnePersonThenAddAnother() throws Exception {
        startHome();
        home.get().findViewById(R.id.tvaddattendance).performClick();
        clickPopupItem(R.id.action_add_single_person);
        Activity add = next(home, AddAttendanceActivity.class);
        // The date button starts on today, in the same dd-MM-yyyy shape that day() builds.
        assertEquals(day(now.get(java.util.Calendar.DAY_OF_MONTH)), text(add, R.id.btndate));
        add.findViewById(R.id.btnsubmit).performClick();
        assertEquals(add.getString(R.string.txt_err_person), latestMessage());
        add.findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        // With a person now chosen, clearing the value box makes the attendance error the one
        // reported.
        type(add, R.id.edattendancevalue, "");
        add.findViewById(R.id.btnsubmit).performClick();
        assertEquals(add.getString(R.string.txt_err_attendance), latestMessage());
        // The half-day radio button is what makes the stored "value" read 0.5 below.
        add.findViewById(R.id.rb_0_5).performClick();
        type(add, R.id.edlocation, "Gate");
        pickTime(add.findViewById(R.id.btnouttime), 17, 30);
        pickTime(add.findViewById(R.id.btnintime), 9, 5);
        pickDate(add.findViewById(R.id.btndate), 2);
        add.findViewById(R.id.btnsubmit).performClick();
        // Saving goes over OkHttp on another thread, so the main looper is pumped until the saved
        // message appears.
        waitUntil("the saved message", () -> latestMessage().equals(add.getString(R.string.txt_msg_attendance_saved)));
        // Accepting the prompt after saving is what leads to the new AddAttendanceActivity and the
        // finishing state checked next.
        Steps.confirm();
        idle();

        Intent another = shadowOf(add).getNextStartedActivity();
        assertEquals(AddAttendanceActivity.class.getName(), another.getComponent().getClassName());
        assertTrue(add.isFinishing());
        // The session adds no attendance, so this save is Ann's only record this month and sits at
        // index 0; day 2 lies inside the range monthOf asks for.
        JSONObject saved = monthOf(ann).getJSONObject(0);
        // The 17:30 and 09:05 picks come back as "05:30 PM" and "09:05 AM", so one string checks
        // date, value, location and both times together.
        assertEquals(day(2) + " 0.5 Gate 09:05 AM 05:30 PM", saved.getString("date") + " " + saved.getString("value")
                + " " + saved.getString("location") + " " + saved.getString("in_time") + " " + saved.getString("out_time"));
    }

    /**
     * Row 0 is Ann (daily) and row 1 is Bob (hourly). All-absent gives both rows 0, while
     * all-present gives them 1 and 8, before any per-row edits.
     */
    @Test
    public void addForAllPersonsWithPerRowValues() throws Exception {
        startHome();
        open(R.id.nav_attendance_calendar);
        shadowOf(home.get()).clickMenuItem(R.id.action_add_multiple_person);
        Activity all = next(home, AddAllPersonsAttendanceActivity.class);
        RecyclerView list = rows(all, 2);
        // Before either all-present or all-absent is chosen, submit reports that details are
        // missing.
        all.findViewById(R.id.btnsubmit).performClick();
        assertEquals(all.getString(R.string.txt_one_or_more_details_not_added), latestMessage());
        all.findViewById(R.id.rballabsent).performClick();
        list = rows(all, 2);
        assertEquals("0 0", rowText(list, 0, R.id.tvattendancevalue) + " " + rowText(list, 1, R.id.tvattendancevalue));
        all.findViewById(R.id.rballpresent).performClick();
        list = rows(all, 2);
        assertEquals("1 8", rowText(list, 0, R.id.tvattendancevalue) + " " + rowText(list, 1, R.id.tvattendancevalue));

        // Editing Bob's value through the sheet replaces his preset 8 for his row only.
        row(list, 1, R.id.tvattendancevalue).performClick();
        fillSheet(R.id.edattendancevalue, "6");
        row(rows(all, 2), 0, R.id.tvlocation).performClick();
        fillSheet(R.id.edlocation, "Gate");
        pickTime(row(rows(all, 2), 0, R.id.btnintime), 8, 0);
        // pickTime returns the picker's title, so this checks that the out-time button's picker is
        // titled with the out-time hint.
        assertEquals(all.getString(R.string.hint_outtime), pickTime(row(rows(all, 2), 0, R.id.btnouttime), 16, 0));
        // Bob's 6 survives the later edits made to Ann's row.
        assertEquals("6", rowText(rows(all, 2), 1, R.id.tvattendancevalue));
        pickDate(all.findViewById(R.id.btndate), 3);
        all.findViewById(R.id.btnsubmit).performClick();
        waitUntil("the saved message", () -> latestMessage().equals(all.getString(R.string.txt_msg_attendance_saved)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative button the screen finishes without starting another one.
        idle();
        assertTrue(all.isFinishing());

        // The per-person service for day 3 lists Ann first and Bob second, each with that day's
        // records.
        JSONArray persons = post("getPersonsWithAttendance.php", "user_id", userId, "business_id", businessId,
                "department_id", departmentId, "date", day(3)).getJSONArray("data");
        JSONObject annDay = persons.getJSONObject(0).getJSONArray("attendance_data").getJSONObject(0);
        // Ann keeps the all-present value 1 along with her row's location and times; 8:00 and
        // 16:00 come back as 08:00 AM and 04:00 PM.
        assertEquals("1 Gate 08:00 AM 04:00 PM", annDay.getString("value") + " " + annDay.getString("location")
                + " " + annDay.getString("in_time") + " " + annDay.getString("out_time"));
        // Bob's record holds the 6 typed over his preset.
        assertEquals("6", persons.getJSONObject(1).getJSONArray("attendance_data").getJSONObject(0).getString("value"));
    }

    /**
     * Looks up a child of the bound row at that adapter position; findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and this line would then throw.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
