/*
 * Tests CalculateSalaryActivity, opened from Reports with a person chosen, and PdfActivity showing
 * a written report, using the records of ReportsTestBase. The salary test submits without a rate
 * and then sets the from date to the 1st of the month. It enters a rate, reads the five result
 * fields through figures, and then switches to the other person. A second test hands
 * onSuccessResponse a reply directly, to check a blank value and a rate that is not a number. The
 * PDF test checks the message for a missing file, then that the viewer renders one image per page
 * at screen width with dark text on a mostly white page, which needs native graphics.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The salary calculation (Reports → Calculate salary) and the PDF viewer. */
public class SalaryAndPdfTest extends ReportsTestBase {

    @Test
    public void salaryOfTheDailyPersonHandedInThenOfTheHourlyOneAndItsPdf() throws Exception {
        // The person chosen on Reports carries over to the salary screen.
        home.get().findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Ann Lee");
        home.get().findViewById(R.id.lay_calculate_salary).performClick();
        Activity salary = Steps.next(home, CalculateSalaryActivity.class);
        assertEquals("Ann Lee", text(salary, R.id.btnchooseperson));

        salary.findViewById(R.id.btnsubmit).performClick();
        // With no rate, submitting is refused.
        assertEquals(salary.getString(R.string.txt_enter_rate_per_day), latestMessage());

        salary.findViewById(R.id.btnfromdate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = picker.findViewById(R.id.datePicker1);
        // Sets the picker to the 1st of the current month: the year is taken from character 6
        // onward, and the month is reduced by one because DatePicker months start at 0.
        date.updateDate(Integer.parseInt(today.substring(6)), Integer.parseInt(today.substring(3, 5)) - 1, 1);
        picker.findViewById(R.id.btnOkPicker).performClick();
        // Credits of 50.0 appear once the totals for the new range have arrived.
        waitUntil("Ann's totals", () -> text(salary, R.id.tvcredits).equals("50.0"));
        Steps.type(salary, R.id.edrate, "500");
        salary.findViewById(R.id.btnsubmit).performClick();
        // Days 1 + 0.5 = 1.5 x 500 = 750, debit 200, credit 50, and 750 - 200 + 50 leaves 600.
        assertEquals("[1.5 x 500.0, 750.0, 200.0, 50.0, 600.0]", figures(salary));

        // The salary screen writes the same per-person report as Reports, with the rate typed
        // here.
        String pdf = pdfText(pdfActivityStartedBy(salary, R.id.btngeneratereport));
        assertTrue(pdf, pdf.contains("ATTENDANCE REPORT - ANN LEE"));
        assertTrue(pdf, pdf.contains("Total Attendance 1.5 Days"));
        assertTrue(pdf, pdf.contains("Daily rate 500\nDays 1.5 x 500.0\nTotal Salary 750.0\nDebit -200.0\n"
                + "Credit +50.0\nRemaining Amount 600.0"));

        salary.findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Bob Ray");
        // Choosing Bob reloads his totals and fills in his stored rate of 100 with the hours
        // label.
        waitUntil("Bob's totals", () -> text(salary, R.id.tvremaining).equals("1150.0"));
        assertEquals("100", text(salary, R.id.edrate));
        assertEquals(salary.getString(R.string.hint_hours), text(salary, R.id.tvtypelabel));
        salary.findViewById(R.id.btnsubmit).performClick();
        // 12.5 hours x 100 = 1250, debit 100, and no credits, shown as 0, so 1250 - 100 leaves
        // 1150.
        assertEquals("[12.5 x 100.0, 1250.0, 100.0, 0, 1150.0]", figures(salary));
    }

    /** A rate begun with "." counts as 0 and is refused on submit; a blank attendance value adds nothing. */
    @Test
    public void aRateNotYetANumberAndABlankAttendanceValue() {
        CalculateSalaryActivity salary = Robolectric.buildActivity(CalculateSalaryActivity.class).setup().get();
        // A lone "." is not yet a number, so it must be refused like an empty rate.
        Steps.type(salary, R.id.edrate, ".");
        salary.findViewById(R.id.btnsubmit).performClick();
        assertEquals(salary.getString(R.string.txt_enter_rate_per_day), latestMessage());

        // Hands the reply to the activity directly, without the network: a blank value and a value
        // of 2 give 2.0 units, with one debit of 80 and no credits.
        salary.onSuccessResponse("getSalaryCalculationDetails.php", "{\"status\":true,\"data\":[{\"attendance_data\":"
                + "[{\"value\":\"\"},{\"value\":\"2\"}],\"debit_data\":[{\"amount\":\"80\"}],\"credit_data\":[]}]}", 200);
        shadowOf(Looper.getMainLooper()).idle();
        // The rate counts as 0, so the salary is 0.0 and 0 - 80 + 0 leaves -80.0.
        assertEquals("[2.0 x 0.0, 0.0, 80.0, 0, -80.0]", figures(salary));
    }

    /** PdfActivity shows one page image per page of the written report: dark text on white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfActivityOpensTheWrittenReport() throws Exception {
        Intent intent = pdfActivityStartedBy(home.get(), R.id.laygenerateallreport);
        assertTrue(pdfText(intent).contains("Remaining Amount 1150.0"));

        // A copy of the real intent that names a file which does not exist must give the no-data
        // message.
        Intent missing = new Intent(intent).putExtra("pdf_name", "missing.pdf");
        Activity none = Robolectric.buildActivity(PdfActivity.class, missing).setup().get();
        assertEquals(none.getString(R.string.txt_no_data_available), latestMessage());

        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertEquals(viewer.getString(R.string.txt_pdf_report), text(viewer, R.id.tvtitle));
        // Reads pdf_file and laypages from the viewer directly to compare its page count with the
        // file's.
        PdfReader reader = new PdfReader(viewer.pdf_file.getAbsolutePath());
        assertEquals(reader.getNumberOfPages(), viewer.laypages.getChildCount());
        reader.close();
        Bitmap page = ((BitmapDrawable) ((ImageView) viewer.laypages.getChildAt(0)).getDrawable()).getBitmap();
        // Each page image is scaled to the display width.
        assertEquals(viewer.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        int dark = 0, white = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                int pixel = page.getPixel(x, y);
                // A pixel counts as dark when its red, green and blue sum to less than 200 out of
                // 765, and as white only when it is exactly opaque white.
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200) dark++;
                if (pixel == Color.WHITE) white++;
            }
        }
        // Needs more than 100 dark pixels and more than half the page white.
        assertTrue("dark " + dark + ", white " + white, dark > 100 && white > page.getWidth() * page.getHeight() / 2);
    }

    /**
     * Joins days, total salary, debits, credits and remaining in that order into one string, so a
     * single assertion checks all five.
     */
    private static String figures(Activity salary) {
        return Arrays.toString(new String[] {text(salary, R.id.tvdays), text(salary, R.id.tvtotalsalary),
                text(salary, R.id.tvdebits), text(salary, R.id.tvcredits), text(salary, R.id.tvremaining)});
    }
}
