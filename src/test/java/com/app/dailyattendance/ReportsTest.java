/*
 * Generates each PDF report from ReportsFragment and checks the text read back from the written
 * file against the records ReportsTestBase stores. Those records are Ann Lee, paid daily at 500,
 * and Bob Ray, paid hourly at 100, with entries on the 1st of this month, today and last month.
 * Each test clicks a report button, gets the PdfActivity intent from pdfActivityStartedBy and
 * extracts the text with pdfText; has then asserts that every expected fragment appears. Last
 * month's "Old" entries must stay outside the default range, and choosing a person narrows a
 * report to that person.
 */
package com.app.dailyattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.app.globals.Constants;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PDF reports of ReportsFragment (HomeActivity → Reports), read back with iText. */
public class ReportsTest extends ReportsTestBase {

    @Test
    public void attendanceReportForAllPersonsThenForOne() throws Exception {
        Activity screen = home.get();
        // With no person chosen, the report lists both persons: Ann's daily values print as Days
        // with in and out times, and Bob's as Hours.
        String all = pdfText(pdfActivityStartedBy(screen, R.id.laygenerateattendancereport));
        has(all, "ATTENDANCE REPORT\n" + first + " - " + today, "Name Date Time Location",
                "Ann Lee " + first + " 1 Days 09:00 AM  - 06:00 Site A", "Bob Ray " + first + " 8 Hours Site B",
                "Ann Lee " + today + " 0.5 Days 09:00 AM  - 01:00 Site A", "Bob Ray " + today + " 4.5 Hours Site B");
        // Last month's entry is outside the range, and a report over all persons carries no Total
        // line.
        assertFalse(all, all.contains("Old site") || all.contains("Total"));

        screen.findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Ann Lee");
        String ann = pdfText(pdfActivityStartedBy(screen, R.id.laygenerateattendancereport));
        // For one person the report adds a total: 1 + 0.5 = 1.5 days.
        has(ann, "ATTENDANCE REPORT - ANN LEE", first + " 1 Days", today + " 0.5 Days", "Total 1.5");
        assertFalse(ann, ann.contains("Bob") || ann.contains("Old site"));
    }

    @Test
    public void debitReportOfAllPersonsAndCreditReportOfOne() throws Exception {
        Activity screen = home.get();
        String debits = pdfText(pdfActivityStartedBy(screen, R.id.laygeneratedebitreport));
        has(debits, "DEBIT REPORT\n", "Ann Lee " + first + " 200 Advance", "Bob Ray " + today + " 100 Tools",
                "Debit 300.0");
        assertFalse(debits, debits.contains("Old advance"));

        screen.findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Ann Lee");
        String credits = pdfText(pdfActivityStartedBy(screen, R.id.laygeneratecreditreport));
        has(credits, "CREDIT REPORT - ANN LEE", today + " 50 Bonus", "Credit 50.0");
    }

    @Test
    public void fullReportPerPersonAndSummaryWithGrandTotals() throws Exception {
        Activity screen = home.get();
        String full = pdfText(pdfActivityStartedBy(screen, R.id.laygenerateallreport));
        // Ann earns 1.5 days x 500 = 750, and 750 - 200 debit + 50 credit leaves 600. Bob works 8
        // + 4.5 = 12.5 hours x 100 = 1250, and 1250 - 100 leaves 1150.
        has(full, "ATTENDANCE REPORT - ANN LEE", "Total Attendance 1.5 Days", "DEBIT REPORT - ANN LEE",
                first + " 200 Advance\nTotal 200.0", "CREDIT REPORT - ANN LEE", today + " 50 Bonus\nTotal 50.0",
                "Daily rate 500\nDays 1.5 x 500.0\nTotal Salary 750.0\nDebit -200.0\nCredit +50.0\nRemaining Amount 600.0",
                "ATTENDANCE REPORT - BOB RAY", "Total Attendance 12.5 Hours", today + " 100 Tools\nTotal 100.0",
                "Hourly rate 100\nHours 12.5 x 100.0\nTotal Salary 1250.0\nDebit -100.0\nCredit +0.0\nRemaining Amount 1150.0");
        assertFalse(full, full.contains("Old"));

        String summary = pdfText(pdfActivityStartedBy(screen, R.id.laysummary));
        // The summary adds both persons: 750 + 1250 = 2000 salary, 200 + 100 = 300 debit and 50
        // credit, so 2000 - 300 + 50 = 1750 remaining.
        has(summary, "SALARY CALCULATION - ANN LEE", "Total Salary 750.0", "Remaining Amount 600.0",
                "SALARY CALCULATION - BOB RAY", "Total Salary 1250.0", "Remaining Amount 1150.0",
                "SUMMARY\n \nTotal Salary 2000.0\nDebit -300.0\nCredit +50.0\nRemaining Amount 1750.0");
    }

    /** A report whose file can't be written opens no viewer; a storage denial for good is not asked again. */
    @Test
    public void anUnwritableReportFileAndAStorageDenialForGood() throws Exception {
        Activity screen = home.get();
        // A directory made under the report's file name leaves nowhere to write the PDF, so
        // generating it must fail.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName);
        File blocked = new File(folder, "attendance_report.pdf"); // a folder where the report goes
        blocked.mkdirs();
        assertTrue(blocked.isDirectory());
        screen.findViewById(R.id.laygenerateattendancereport).performClick();
        waitUntil("the failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && Steps.latestMessage().equals(screen.getString(R.string.txt_unable_to_save)));
        // No viewer may start after the failed save.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Denies storage and hands the fragment a denied result directly; the toast must ask for
        // the permission, and no report opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportsFragment reports = (ReportsFragment) home.get().getSupportFragmentManager().findFragmentByTag("ReportsFragment");
        reports.onRequestPermissionsResult(reports.WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.txt_grant_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Checks each fragment on its own, so a failure names the missing part and prints the whole
     * extracted text.
     */
    private static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue("no \"" + part + "\" in\n" + text, text.contains(part));
        }
    }
}
