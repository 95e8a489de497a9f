package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.widget.DatePicker;

import com.app.globals.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Issue 8: the salary calculation (Reports → Calculate salary) and the PDF viewer. */
public class SalaryAndPdfTest extends ReportsTestBase {

    @Test
    public void salaryOfTheDailyPersonHandedInThenOfTheHourlyOneAndItsPdf() throws Exception {
        home.get().findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Ann Lee");
        home.get().findViewById(R.id.lay_calculate_salary).performClick();
        Activity salary = Steps.next(home, CalculateSalaryActivity.class);
        assertEquals("Ann Lee", text(salary, R.id.btnchooseperson));

        salary.findViewById(R.id.btnsubmit).performClick();
        assertEquals(salary.getString(R.string.txt_enter_rate_per_day), latestMessage());

        salary.findViewById(R.id.btnfromdate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = picker.findViewById(R.id.datePicker1);
        date.updateDate(Integer.parseInt(today.substring(6)), Integer.parseInt(today.substring(3, 5)) - 1, 1);
        picker.findViewById(R.id.btnOkPicker).performClick();
        waitUntil("Ann's totals", () -> text(salary, R.id.tvcredits).equals("50.0"));
        Steps.type(salary, R.id.edrate, "500");
        salary.findViewById(R.id.btnsubmit).performClick();
        assertEquals("[1.5 x 500.0, 750.0, 200.0, 50.0, 600.0]", figures(salary));

        String pdf = pdfText(pdfActivityStartedBy(salary, R.id.btngeneratereport));
        assertTrue(pdf, pdf.contains("ATTENDANCE REPORT - ANN LEE"));
        assertTrue(pdf, pdf.contains("Total Attendance 1.5 Days"));
        assertTrue(pdf, pdf.contains("Daily rate 500\nDays 1.5 x 500.0\nTotal Salary 750.0\nDebit -200.0\n"
                + "Credit +50.0\nRemaining Amount 600.0"));

        salary.findViewById(R.id.btnchooseperson).performClick();
        Steps.choose("Bob Ray");
        waitUntil("Bob's totals", () -> text(salary, R.id.tvremaining).equals("1150.0"));
        assertEquals("100", text(salary, R.id.edrate));
        assertEquals(salary.getString(R.string.hint_hours), text(salary, R.id.tvtypelabel));
        salary.findViewById(R.id.btnsubmit).performClick();
        assertEquals("[12.5 x 100.0, 1250.0, 100.0, 0, 1150.0]", figures(salary));
    }

    /**
     * PdfRenderer can't run under Robolectric: past ParcelFileDescriptor.open its constructor needs
     * libcore's file descriptor ownership and the pdfium library, which the JVM lacks. So this checks
     * that PdfActivity takes the written file and gets as far as handing it, opened, to PdfRenderer,
     * while a file that isn't there shows the failure message.
     */
    @Test
    public void pdfActivityOpensTheWrittenReport() throws Exception {
        Intent intent = pdfActivityStartedBy(home.get(), R.id.laygenerateallreport);
        assertTrue(pdfText(intent).contains("Remaining Amount 1150.0"));

        Intent missing = new Intent(intent).putExtra("pdf_name", "missing.pdf");
        Activity none = Robolectric.buildActivity(PdfActivity.class, missing).setup().get();
        assertEquals(none.getString(R.string.txt_no_data_available), latestMessage());

        ActivityController<PdfActivity> viewer = Robolectric.buildActivity(PdfActivity.class, intent);
        Throwable renderer = assertThrows(Throwable.class, viewer::setup);
        assertTrue(Arrays.stream(renderer.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(PdfRenderer.class.getName()) && frame.getMethodName().contains("constructor")));
        assertEquals(new File(Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName,
                "attendance_report.pdf"), viewer.get().pdf_file);
        assertEquals(viewer.get().getString(R.string.txt_pdf_report), text(viewer.get(), R.id.tvtitle));
    }

    private static String figures(Activity salary) {
        return Arrays.toString(new String[] {text(salary, R.id.tvdays), text(salary, R.id.tvtotalsalary),
                text(salary, R.id.tvdebits), text(salary, R.id.tvcredits), text(salary, R.id.tvremaining)});
    }
}
