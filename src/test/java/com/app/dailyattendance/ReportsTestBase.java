/*
 * Shared setup for the report and salary tests, which assert figures computed from the records
 * stored here. saved puts the user's and business's ids ahead of each form, and person, attendance
 * and money build on it, so userId and businessId must be set before any of these is called. After
 * storing the records, the setup selects the department in the preferences and builds
 * HomeActivity. It then waits for the dashboard and switches to Reports. pdfActivityStartedBy and
 * pdfText let the subclasses click a report button and read the written file back.
 */
package com.app.dailyattendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.app.globals.Constants;
import com.app.globals.Global;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The records stored through the backend before each test: department "Site One" with Ann
 * Lee (daily, 500) and Bob Ray (hourly, 100), their attendance, debits and credits of this month
 * (from the 1st to today, the screens' default range) and some of last month; then HomeActivity
 * opened on Reports, with storage granted.
 */
abstract class ReportsTestBase extends AppTestBase {

    /**
     * The date format sent to the backend and printed in the reports; a fixed locale keeps the
     * pattern's output independent of the device's locale.
     */
    protected final SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    protected final String today = day.format(Calendar.getInstance().getTime());
    /**
     * Replaces the first two characters of today, the day, with 01, giving the 1st of the current
     * month in the same format.
     */
    protected final String first = "01-" + today.substring(3);
    /**
     * ann and bob hold the person_id values the backend returned.
     */
    protected String userId, businessId, departmentId, ann, bob;
    protected ActivityController<HomeActivity> home;

    @Before
    public void storedRecordsAndReports() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject user = signUpAndStoreSession("reports");
        userId = user.getString("user_id");
        businessId = user.getString("business_id");
        // Goes through saved, which needs userId and businessId, so those are read first.
        departmentId = saved("createDepartment.php", "name", "Site One", "description", "").getString("department_id");
        ann = person("Ann", "Lee", "500", "0");
        // Salary type "0" makes Ann's 500 a daily rate and "1" makes Bob's 100 an hourly one, as
        // the reports' Days and Hours show.
        bob = person("Bob", "Ray", "100", "1");
        Calendar month = Calendar.getInstance();
        // Today's date one month back always falls before the 1st of this month, outside the
        // default range.
        month.add(Calendar.MONTH, -1);
        String lastMonth = day.format(month.getTime());
        // The value counts days for Ann and hours for Bob: this month that is 1 + 0.5 days for Ann
        // and 8 + 4.5 hours for Bob.
        attendance(ann, first, "1", "Site A", "09:00 AM", "06:00 PM");
        attendance(ann, today, "0.5", "Site A", "09:00 AM", "01:00 PM");
        attendance(ann, lastMonth, "1", "Old site", "", "");
        attendance(bob, first, "8", "Site B", "", "");
        attendance(bob, today, "4.5", "Site B", "", "");
        money("createDebit.php", ann, "200", "Advance", first);
        money("createDebit.php", ann, "999", "Old advance", lastMonth);
        money("createDebit.php", bob, "100", "Tools", today);
        money("createCredit.php", ann, "50", "Bonus", today);

        // Stored before HomeActivity is built, so the dashboard opens on Site One.
        Global.storePreference("CURRENT_DEPARTMENT_ID", departmentId);
        Global.storePreference("CURRENT_DEPARTMENT_NAME", "Site One");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for the dashboard's remaining days before switching to Reports.
        waitUntil("the dashboard", () -> !Steps.text(home.get(), R.id.tvdays).isEmpty());
        shadowOf(home.get()).clickMenuItem(R.id.nav_reports);
        // Idling lets the Reports fragment be committed before tests look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks view `id` of `screen` and waits for the PdfActivity it starts. */
    protected static Intent pdfActivityStartedBy(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The one-slot array lets the lambda keep the intent it took; getNextStartedActivity
        // removes the intent, so the polling call that finds it must also save it.
        Intent[] started = new Intent[1];
        waitUntil("PdfActivity", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(PdfActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The text of the PDF named by the intent's "pdf_name", page by page, read back with iText. */
    protected static String pdfText(Intent intent) throws Exception {
        // The file named by the intent, in the media folder on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName,
                intent.getStringExtra("pdf_name"));
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1; a newline after each page keeps page texts apart.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private JSONObject saved(String service, String... fields) throws Exception {
        // Four extra slots put the two id pairs ahead of the caller's name-value pairs. For
        // example, ("name", "Site One", ...) becomes ("user_id", userId, "business_id",
        // businessId, "name", "Site One", ...).
        String[] form = new String[fields.length + 4];
        form[0] = "user_id";
        form[1] = userId;
        form[2] = "business_id";
        form[3] = businessId;
        System.arraycopy(fields, 0, form, 4, fields.length);
        // Returns the first record of the reply's data array, read as the record just created.
        return post(service, form).getJSONArray("data").getJSONObject(0);
    }

    private String person(String firstname, String lastname, String rate, String salarytype) throws Exception {
        // Mobile number and email are left empty; only the name, rate, salary type and department
        // matter to the reports.
        return saved("createPerson.php", "firstname", firstname, "lastname", lastname, "mobilenumber", "",
                "email", "", "dailyrate", rate, "salarytype", salarytype, "department_id", departmentId)
                .getString("person_id");
    }

    private void attendance(String personId, String date, String value, String location, String in, String out)
            throws Exception {
        saved("createAttendance.php", "person_id", personId, "date", date, "value", value, "location", location,
                "in_time", in, "out_time", out);
    }

    private void money(String service, String personId, String amount, String description, String date)
            throws Exception {
        // createDebit.php and createCredit.php take the same fields, so one helper serves both.
        saved(service, "person_id", personId, "amount", amount, "description", description, "date", date);
    }
}
