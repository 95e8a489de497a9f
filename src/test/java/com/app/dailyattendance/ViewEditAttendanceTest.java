/*
 * Drives the attendance screens in Robolectric: the calendar fragment's day marks and per-day
 * sheet, the month list and its paging, the all-persons list for a date, and the edit screen's
 * save and delete. Each test seeds records with attendance(...) before startHome, opens a drawer
 * entry, picks a person through Steps.choose, and then polls with waitUntil because the loads
 * finish after the choice. The private helpers grid, cell and icon find one day's cell inside the
 * materialcalendarview pager, so that marks can be read and taps can reach a day of the shown
 * month.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.choose;
import static com.app.dailyattendance.Steps.clickRow;
import static com.app.dailyattendance.Steps.closedBackTo;
import static com.app.dailyattendance.Steps.next;
import static com.app.dailyattendance.Steps.rowText;
import static com.app.dailyattendance.Steps.rows;
import static com.app.dailyattendance.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.globals.Constants;
import com.applandeo.materialcalendarview.CalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

/** The calendar, the month list, "View All", and editing and deleting a record. */
public class ViewEditAttendanceTest extends AttendanceTestBase {

    /** Ann: day 1 twice (1 and 0.5), absent on day 2, and day 10 of last month. */
    private void annsMonth() throws Exception {
        // Day 1 gets two records so that a tap on it totals 1 + 0.5 = 1.5 and lists 2 rows. Value
        // "0" on day 2 is what gives the absent mark. These three records are the "3" the waits
        // expect, while the day(10, 1) record shows only after paging back.
        attendance(ann, day(1), "1", "Gate", "09:00 AM", "05:00 PM");
        attendance(ann, day(1), "0.5", "", "", "");
        attendance(ann, day(2), "0", "", "", "");
        attendance(ann, day(10, 1), "1", "", "", "");
    }

    @Test
    public void calendarMarksTheMonthAndTotalsATappedDay() throws Exception {
        annsMonth();
        startHome();
        open(R.id.nav_attendance_calendar);
        ViewAttendanceCalFragment fragment = (ViewAttendanceCalFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("ViewAttendanceCalFragment");
        fragment.getView().findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        // The test polls the fragment's loaded list rather than the views. A size of 3 counts both
        // day-1 records and day 2.
        waitUntil("the month", () -> fragment.attendanceObjectArrayList.size() == 3);
        CalendarView calendar = fragment.getView().findViewById(R.id.calendarView);
        idle();
        // Drawables cannot be compared directly, so the Robolectric shadow's source resource id is
        // compared instead. Day 3 has no record, so its icon view is hidden and icon returns null.
        assertEquals(R.drawable.ic_present, shadowOf((Drawable) icon(calendar, 1)).getCreatedFromResId());
        assertEquals(R.drawable.ic_absent, shadowOf((Drawable) icon(calendar, 2)).getCreatedFromResId());
        assertNull(icon(calendar, 3));

        GridView grid = grid(calendar);
        int cell = cell(grid, 1);
        // performItemClick on the grid fires the calendar's item listener the way a user tap on
        // day 1 would.
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1.5 " + home.get().getString(R.string.txt_days), ((TextView) sheet.findViewById(R.id.tvtotal)).getText().toString());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rvdata)).getAdapter().getItemCount());

        // The wait checks both the size and the date, so it passes only once the previous month's
        // single day-10 record has replaced the current month's data.
        calendar.findViewById(com.applandeo.materialcalendarview.R.id.previousButton).performClick();
        waitUntil("last month", () -> fragment.attendanceObjectArrayList.size() == 1
                && fragment.attendanceObjectArrayList.get(0).getDate().equals(day(10, 1)));
        // After paging, grid() picks the page now under the pager's scroll offset, so day 10 here
        // is in last month.
        assertNotNull(icon(calendar, 10));
    }

    @Test
    public void listShowsTheMonthAndPagesBackAndForth() throws Exception {
        annsMonth();
        startHome();
        open(R.id.nav_attendance_list);
        home.get().findViewById(R.id.layemployees).performClick();
        choose("Ann Lee");
        // rows also measures and lays out the list at 1080x1920; without a layout,
        // findViewHolderForAdapterPosition has no holders for rowText to read.
        RecyclerView list = rows(home.get(), 3);
        // Calendar.MONTH is 0-based and indexes Constants.monthNames directly, and the year
        // follows a hyphen.
        assertEquals(Constants.monthNames[now.get(Calendar.MONTH)] + "-" + now.get(Calendar.YEAR), text(home.get(), R.id.tvmonth));
        // The time column joins in and out times with two spaces, a hyphen and a space. Row 2
        // holds day 2, so rows run in date order with both day-1 records first.
        assertEquals(day(1) + " 1 " + home.get().getString(R.string.txt_days) + " Gate 09:00 AM  - 05:00 PM",
                rowText(list, 0, R.id.tvdate) + " " + rowText(list, 0, R.id.tvattendance) + " "
                        + rowText(list, 0, R.id.tvlocation) + " " + rowText(list, 0, R.id.tvtimduration));
        assertEquals(day(2), rowText(list, 2, R.id.tvdate));
        // Paging back reloads the list to last month's one row, and paging forward brings the
        // three rows back.
        home.get().findViewById(R.id.ivprevious).performClick();
        assertEquals(day(10, 1), rowText(rows(home.get(), 1), 0, R.id.tvdate));
        home.get().findViewById(R.id.ivnext).performClick();
        rows(home.get(), 3);
    }

    @Test
    public void viewAllShowsEveryPersonOnADate() throws Exception {
        int today = now.get(Calendar.DAY_OF_MONTH);
        // The other day is 2 when today is the 1st and 1 otherwise, so the two persons' records
        // never share a date within this month.
        int other = today == 1 ? 2 : 1;
        attendance(ann, day(today), "1", "Gate", "09:00 AM", "05:00 PM");
        attendance(bob, day(other), "8", "Shed", "", "");
        startHome();
        open(R.id.nav_attendance_calendar);
        home.get().findViewById(R.id.btnchooseperson).performClick();
        choose("View All");
        Activity all = next(home, ViewAllPersonsAttendanceActivity.class);
        // Two rows, one per person, with Ann first. A person with no record on the shown date gets
        // txt_no_attendance_added in place of a value.
        RecyclerView list = rows(all, 2);
        assertEquals("Ann Lee", rowText(list, 0, R.id.tvname));
        // The row is value and unit, two tabs, the times, a tab, then the location.
        assertEquals("1 " + all.getString(R.string.txt_days) + "\t\t09:00 AM  - 05:00 PM\tGate", rowText(list, 0, R.id.tvattendance));
        assertEquals(all.getString(R.string.txt_no_attendance_added), rowText(list, 1, R.id.tvattendance));
        pickDate(all.findViewById(R.id.btnfromdate), other);
        // rows is fetched again on each poll because the list reloads for the picked date. With no
        // times, three tabs come before "Shed", and Bob's value shows with txt_hours.
        waitUntil("the other date", () -> rowText(rows(all, 2), 1, R.id.tvattendance)
                .equals("8 " + all.getString(R.string.txt_hours) + "\t\t\tShed"));
        assertEquals(all.getString(R.string.txt_no_attendance_added), rowText(rows(all, 2), 0, R.id.tvattendance));
    }

    @Test
    public void editOneRecordThenDeleteAnother() throws Exception {
        attendance(ann, day(1), "1", "Gate", "09:00 AM", "05:00 PM");
        attendance(ann, day(2), "0.5", "", "", "");
        startHome();
        open(R.id.nav_attendance_list);
        home.get().findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        // Row 0 is the day-1 record with value 1 at Gate, which is the one the edit screen must
        // show.
        clickRow(rows(home.get(), 2), 0);
        Activity edit = next(home, EditAttendanceActivity.class);
        assertEquals("Ann Lee 1 Gate", text(edit, R.id.btnchooseperson) + " " + text(edit, R.id.edattendancevalue)
                + " " + text(edit, R.id.edlocation));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_1)).isChecked());
        edit.findViewById(R.id.rb_2).performClick();
        // Moving the record to day 3 makes it sort after day 2's record, which is why the check at
        // the wait reads row 1.
        pickDate(edit.findViewById(R.id.btndate), 3);
        pickTime(edit.findViewById(R.id.btnintime), 10, 0);
        // 18:15 is expected back as 06:15 PM, and 10:00 as 10:00 AM.
        pickTime(edit.findViewById(R.id.btnouttime), 18, 15);
        edit.findViewById(R.id.btnsubmit).performClick();
        // The home screen is restarted after the edit screen finishes so that its list reloads
        // with the edited record.
        closedBackTo(edit, home);
        waitUntil("the edited row", () -> rowText(rows(home.get(), 2), 1, R.id.tvdate).equals(day(3)));
        RecyclerView list = rows(home.get(), 2);
        assertEquals("2 " + home.get().getString(R.string.txt_days) + " 10:00 AM  - 06:15 PM",
                rowText(list, 1, R.id.tvattendance) + " " + rowText(list, 1, R.id.tvtimduration));

        // Row 0 is now day 2's 0.5 record; deleting it leaves only day 3.
        clickRow(list, 0);
        edit = next(home, EditAttendanceActivity.class);
        edit.findViewById(R.id.btndelete).performClick();
        Steps.confirm();
        closedBackTo(edit, home);
        assertEquals(day(3), rowText(rows(home.get(), 1), 0, R.id.tvdate));
    }

    /** The grid of the calendar's shown month. */
    private static GridView grid(CalendarView calendar) {
        ViewGroup pager = calendar.findViewById(com.applandeo.materialcalendarview.R.id.calendarViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager holds more than one month page. The one whose left edge equals the pager's
            // scroll offset is the page on screen.
            if (child instanceof GridView && child.getLeft() == pager.getScrollX()) {
                return (GridView) child;
            }
        }
        throw new AssertionError("no month grid");
    }

    /** Position of a day of the shown month in its grid. */
    private static int cell(GridView grid, int day) {
        int month = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) grid.getItemAtPosition(i));
            if (c.get(Calendar.DAY_OF_MONTH) == 1) {
                // A grid opens with trailing days of the previous month. The month is fixed at the
                // first date numbered 1, and a later 1 from the next month's leading days does not
                // replace it. For example, a grid starting 26..31 puts day 1 of the shown month at
                // index 6.
                month = month == -1 ? c.get(Calendar.MONTH) : month;
            }
            if (c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day) {
                return i;
            }
        }
        // Reached when the day falls outside the shown month, e.g. day 31 in a 30-day month.
        throw new AssertionError("no day " + day);
    }

    /** The mark shown under a day of the shown month, or null. */
    private static Object icon(CalendarView calendar, int day) {
        GridView grid = grid(calendar);
        ImageView icon = grid.getChildAt(cell(grid, day)).findViewById(com.applandeo.materialcalendarview.R.id.dayIcon);
        // A hidden icon counts as no mark.
        return icon.getVisibility() == View.VISIBLE ? icon.getDrawable() : null;
    }
}
