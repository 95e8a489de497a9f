/*
 * Builds attendance, debit, credit, salary and summary PDF reports for the current department over
 * a chosen date range, optionally limited to one person. Click handlers send a request through
 * ApiManager, and its callbacks return to onSuccessResponse. That method parses the JSON into one
 * of the model lists, then starts an AsyncTask that builds the PDF with iText on a background
 * thread and opens PdfActivity when it finishes. Shared fields carry state between these steps:
 * personId selects one person or all ("0"), status and account_expired hold the last parsed
 * response, and doc is the document every add* helper writes into. Each create*PDFFile opens doc
 * before its helpers run and closes it at the end.
 */
package com.app.dailyattendance;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Constants;
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.AttendanceModel;
import com.app.model.CreditModel;
import com.app.model.DebitModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ApiManager reports back through the three ApiResponseListener callbacks at the end of the class.
 * Each callback posts its work to the main looper before it touches dialogs or views, because
 * those may only be changed on the UI thread.
 */
public class ReportsFragment extends Fragment implements ApiResponseListener  {

    /**
     * The text on btnfromdate and btntodate is the date range itself. It is read on every request
     * and printed under each report title, so whatever ends up on these buttons is exactly what
     * the server receives. The text on btnchooseperson is printed as the person's name in
     * single-person titles and is passed to the salary screen.
     */
    private Button btnfromdate,btntodate,btnchooseperson;
    /**
     * Created in onViewCreated with this fragment as its listener. Every button handler and
     * showPersonDialog call it, so no request can be made before the view exists.
     */
    ApiManager apiManager;

    /**
     * These layouts act as the report buttons. Each one gets a click handler in onViewCreated that
     * first checks that a department is chosen.
     */
    private LinearLayout laygenerateallreport,laygeneratedebitreport,laygeneratecreditreport,laygenerateattendancereport,lay_calculate_salary,laysummary;
    /**
     * The value "0" means no person is chosen. It selects the all-persons endpoints and adds a
     * name column to the attendance, debit and credit tables. Picking a person in the list dialog
     * stores that person's id, and cancelling the dialog puts "0" back.
     */
    String personId = "0";
    /**
     * Set by whichever process*Response ran last. Each of them first resets it to false, so a
     * response without a "status" key, or one that cannot be parsed, counts as a failure.
     */
    boolean status = false;
    String message = "";
    /**
     * Chosen in onViewCreated from the language resource, and every Font in the PDF helpers is
     * built on it. It stays null when loading the font file fails, because the exceptions there
     * are only printed.
     */
    BaseFont unicode = null;
    /**
     * Read once when the view is created. It is printed, uppercased, as the first heading of every
     * report.
     */
    String departmentName = "";

    /**
     * Updated only when a response carries an "account_expired" key. The parse methods do not
     * reset it, so once it is true it stays true until a later response sends false.
     */
    private boolean account_expired = false;

    /**
     * Request code for the storage permission. onRequestPermissionsResult ignores results that
     * come back with any other code.
     */
    int WRITE_STORAGE = 100;

    /**
     * fileurl, pdf_name, file_path, pdf_file and doc are written by whichever create*PDFFile ran
     * last; pdf_file is null when that one could not write its file, and no viewer opens then.
     * Two generations running together would share doc and overwrite each other's file name, so
     * only one report is built at a time.
     */
    String fileurl = "";
    String pdf_name = "";
    String file_path = "";
    /**
     * Cell padding in points and font size in points, used by every table cell and paragraph that
     * the report helpers add.
     */
    float titlepadding = 4f;
    float normalFontSize = 11f;

    /**
     * Each create*PDFFile puts a new Document here before it calls the add* helpers, and those
     * helpers write into whatever doc holds at that moment. Once the document is closed, iText
     * rejects further content with a DocumentException, which each helper only logs.
     */
    Document doc;

    File pdf_file = null;
    /**
     * Each process*Response replaces its list with a new one instead of clearing the old one. A
     * list already handed to a running AsyncTask therefore keeps its entries when a later response
     * arrives.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();
    ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<>();
    ArrayList<DebitModel> debitModelArrayList = new ArrayList<>();
    ArrayList<CreditModel> creditModelArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent view. The fragment manager attaches the returned view to the
        // container afterwards.
        return inflater.inflate(R.layout.fragment_reports,null);
    }

    /**
     * Sets up the request manager, the PDF font and a default date range, wires the report
     * buttons, and then asks for storage permission. The date and person buttons get their
     * listeners later, in onStart.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiManager = new ApiManager(getActivity(),this);

        Global.getCurrentDepartmentId();
        departmentName = Global.getCurrentDepartmentName();

        // Language "2" loads the Hindi font file without embedding it; the third argument of
        // createFont is the embed flag. Every other value, including "1" and "3", loads the
        // regular font and embeds it. IDENTITY_H is iText's Unicode horizontal encoding, which
        // lets the font draw non-Latin text.
        try {
            String language_val = getResources().getString(R.string.language_val);
            if(language_val.equals("1")){
                unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
            } else if(language_val.equals("2")){
                unicode = BaseFont.createFont("assets/fonts/hindi_font.ttf", BaseFont.IDENTITY_H, false);
            } else if(language_val.equals("3")){
                unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
            } else {
                unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
            }
        } catch (DocumentException de) {
            // Both failures are only printed. unicode then keeps its null start value, and the
            // fragment carries on, so the failure surfaces only later, when the PDF helpers build
            // fonts from it.
            de.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        btnfromdate = (Button)view.findViewById(R.id.btnfromdate);
        btntodate = (Button)view.findViewById(R.id.btntodate);

        btnchooseperson = (Button)view.findViewById(R.id.btnchooseperson);

        laygenerateallreport = (LinearLayout)view.findViewById(R.id.laygenerateallreport);
        laygeneratedebitreport = (LinearLayout)view.findViewById(R.id.laygeneratedebitreport);
        laygeneratecreditreport = (LinearLayout)view.findViewById(R.id.laygeneratecreditreport);
        laygenerateattendancereport = (LinearLayout)view.findViewById(R.id.laygenerateattendancereport);

        lay_calculate_salary = (LinearLayout)view.findViewById(R.id.lay_calculate_salary);
        laysummary = (LinearLayout)view.findViewById(R.id.laysummary);

        Calendar calendar = Calendar.getInstance();
        int current_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 for January, so the +1 below gives the month as written on
        // a calendar; for March, 2 becomes 3.
        int current_month = calendar.get(Calendar.MONTH);
        int current_date = calendar.get(Calendar.DATE);
        current_month += 1;

        Log.d("current_month : ",""+current_month);
        Log.d("current_year : ",""+current_year);
        Log.d("current_date : ",""+current_date);

        String str_current_month = "";
        String str_current_date = "";

        // Pads the month and the day to two digits: 3 becomes "03", while 12 stays "12".
        // Calendar.DATE is already counted from 1, so the day needs only the padding.
        if(current_month < 10)
        {
            str_current_month="0"+String.valueOf(current_month);
        } else {
            str_current_month=String.valueOf(current_month);
        }

        if(current_date < 10)
        {
            str_current_date="0"+String.valueOf(current_date);
        } else {
            str_current_date=String.valueOf(current_date);
        }

        // The default range runs from the first of the current month to today, written as
        // day-month-year. On day 7 of month 3, the buttons read "01-03-" and "07-03-" followed by
        // the four-digit year. Later choices from the picker are written through
        // DateUtils.formatDate instead.
        btnfromdate.setText("01"+"-"+str_current_month+"-"+current_year);
        btntodate.setText(str_current_date+"-"+str_current_month+"-"+current_year);

        // Builds the full per-person report and ignores any chosen person. The server is asked for
        // every person in the department together with their entries, and onSuccessResponse routes
        // the response to GenerateAttendanceSalaryPDFAsync by its service name.
        laygenerateallreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A department id of "0" or an empty string means no department is chosen. Every
                // report handler then refuses to send a request and shows a message instead.
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    Global.showProgressDialog(getActivity());
                    apiManager.getAllPersonWithOtherDetails("getAllPersonWithOtherDetails.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        laygenerateattendancereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    // With no person chosen, the all-persons endpoint is used; otherwise the
                    // chosen id is sent as well. Both endpoints are handled by the same branch of
                    // onSuccessResponse and parsed into attendanceModelArrayList.
                    if(personId.equals("0")){
                        Global.showProgressDialog(getActivity());
                        apiManager.getAllPersonAttendanceForReport("getAllPersonAttendanceForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                    } else {
                        Global.showProgressDialog(getActivity());
                        apiManager.getAttendanceForReport("getAttendanceForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),personId,Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                    }
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        laygeneratedebitreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    // Works the same way as the attendance choice: "0" sends the all-persons debit
                    // request, and any other id asks for that person's debits only.
                    if(personId.equals("0")){
                        Global.showProgressDialog(getActivity());
                        apiManager.getAllPersonDebitForReport("getAllPersonDebitForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                    } else {
                        Global.showProgressDialog(getActivity());
                        apiManager.getDebitsForReport("getDebitsForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),personId,Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                    }
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        laygeneratecreditreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    // Works like the debit choice above. Both credit endpoints end in
                    // processCreditResponse and the credit PDF.
                    if(personId.equals("0")){
                        Global.showProgressDialog(getActivity());
                        apiManager.getAllPersonCreditForReport("getAllPersonCreditForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                    } else {
                        Global.showProgressDialog(getActivity());
                        apiManager.getCreditsForReport("getCreditsForReport.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),personId,Global.getCurrentBusinessId());
                    }
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        // Opens CalculateSalaryActivity directly with the chosen person's id and the button's
        // text, without making any request here. With no person chosen, it passes "0" together
        // with whatever text the button shows.
        lay_calculate_salary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    Intent intent = new Intent(getActivity(),CalculateSalaryActivity.class);
                    intent.putExtra("person_id",personId);
                    intent.putExtra("person_name",btnchooseperson.getText().toString());
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        // Uses the same ApiManager call as the full report, but with a different service name.
        // That name is all onSuccessResponse uses to send this response to the summary builder
        // instead.
        laysummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.getCurrentDepartmentId().equals("0") && !Global.getCurrentDepartmentId().equals("")){
                    Global.showProgressDialog(getActivity());
                    apiManager.getAllPersonWithOtherDetails("getAllPersonWithOtherDetailsSummary.php",Global.getMyProfile().getUserId(),btnfromdate.getText().toString(),btntodate.getText().toString(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
                } else {
                    Global.showFailDialog(getContext(),getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });

        // Asked every time the view is created. requestForWritePermission does nothing when the
        // permission is already granted, so repeat calls are harmless.
        requestForWritePermission();
    }

    public void requestForWritePermission(){
        // Runtime permission requests exist only from API 23 (M) onward. On older versions the
        // grant in the manifest is enough, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == WRITE_STORAGE) {
            // A denial shows a toast and asks again straight away while the system still shows
            // the request; once it no longer does (never ask again), only the toast remains. An
            // empty grantResults array is ignored.
            if(grantResults.length > 0&& grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getActivity(),getResources().getString(R.string.txt_grant_permission),Toast.LENGTH_LONG).show();
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    requestForWritePermission();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listeners are set again on each start. setOnClickListener replaces any previous
     * listener, so repeated starts do not stack handlers.
     */
    @Override
    public void onStart() {
        super.onStart();
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonDialog();
            }
        });
        btnfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(0);
            }
        });
        btntodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(1);
            }
        });
    }

    /**
     * Shows a DatePicker dialog. On OK the date is zero-padded, passed through
     * DateUtils.formatDate and written to the from button (type 0) or the to button (any other
     * type). The picker starts at its own default date, not at the date shown on the button.
     */
    public void showDateDialog(int type){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");
        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismissPicker = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOkPicker = (Button) dialog.findViewById(R.id.btnOkPicker);

        // Re-initialises the picker with its own current values and a listener that does nothing.
        // The shown date is therefore left unchanged.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
            }
        });

        btnDismissPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOkPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DatePicker months count from 0, hence the +1. Picking day 5 of January gives
                // "05" and "01" after padding, which are then handed to DateUtils.formatDate
                // together with the year.
                String str_day = dp.getDayOfMonth()+"";
                String str_month = (dp.getMonth()+1)+"";
                String str_year = dp.getYear()+"";
                if(str_day.length() == 1){
                    str_day = "0"+str_day;
                }
                if(str_month.length() == 1){
                    str_month = "0"+str_month;
                }

                String dateStr = DateUtils.formatDate(str_day,str_month,str_year);
                // The type parameter is read inside the listener, which Java allows because it is
                // never reassigned. A value of 0 fills the from date; any other value fills the to
                // date.
                if(type == 0){
                    btnfromdate.setText(dateStr);
                } else {
                    btntodate.setText(dateStr);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows no dialog itself. It requests the department's persons, and the choice dialog is built
     * in the "getPerson.php" branch of onSuccessResponse once the list arrives. Unlike the report
     * buttons, it does not check that a department is chosen.
     */
    void showPersonDialog(){
        Global.showProgressDialog(getActivity());
        apiManager.getPersons("getPerson.php",Global.getMyProfile().getUserId(),Global.getCurrentDepartmentId(),Global.getCurrentBusinessId());
    }

    /**
     * Each of these three wrappers starts a task whose doInBackground runs the matching
     * create*PDFFile off the main thread. The task's onPostExecute then opens the viewer or shows
     * the save failure.
     */
    void generateDebitReportPDF(ArrayList<DebitModel> debitObjectArrayList){
        new ReportsFragment.GenerateDebitPDFAsync(debitObjectArrayList).execute();
    }

    void generateCreditReportPDF(ArrayList<CreditModel> creditObjectArrayList){
        new ReportsFragment.GenerateCreditPDFAsync(creditObjectArrayList).execute();
    }

    void generateAttendanceReportPDF(ArrayList<AttendanceModel> attendanceObjectArrayList){
        new ReportsFragment.GenerateAttendancePDFAsync(attendanceObjectArrayList).execute();
    }

    /**
     * Writes attendance_report.pdf into Constants.MediaFolderName on external storage, replacing
     * any earlier file of that name; the salary and summary reports write the same name. The
     * layout is: department heading, a title with the person's name when one is chosen, the date
     * range, a header table, one table per entry and, for a single person, a total row.
     */
    public void createAttendancePDFFile(ArrayList<AttendanceModel> attendanceObjectArrayList)
    {
        doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;

            File dir = new File(path);
            // mkdirs also creates any missing parent folders. A folder that cannot be made
            // surfaces as the FileNotFoundException from the stream below, which the IOException
            // catch handles.
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);

            // The name is fixed, so each run overwrites the previous attendance, salary or summary
            // file. pdf_name is what the task later passes to PdfActivity.
            pdf_name = "attendance_report"+".pdf";
            file_path = path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);

            // Binds the document to the file stream. Content reaches the file only after
            // doc.open(), and doc.close() in the finally block also closes fOut through the
            // writer.
            PdfWriter.getInstance(doc, fOut);

            //open the document
            fileurl = "file://" + file.getAbsolutePath();
            // Set before any content is added, so a DocumentException later leaves pdf_file
            // pointing at a partly written file, and the viewer still opens. Only the IOException
            // path clears it. That path also covers a failure before this line, where pdf_file
            // would otherwise still hold the previous report's file.
            pdf_file = file;
            doc.open();

            // Bold underlined font used only for the department heading. The titles below use
            // plain bold, and the spacer lines use normal weight.
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);

            Paragraph departmentParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase() + " : " + departmentName.toUpperCase(),itemFont);
            departmentParagraph.setAlignment(Element.ALIGN_CENTER);
            doc.add(departmentParagraph);
            addNewdata(" ",Element.ALIGN_CENTER);

            // With a person chosen, the button's text is appended to the title after " - ".
            // addAttendanceTitle uppercases the whole string.
            if(personId.equals("0")){
                addAttendanceTitle(getResources().getString(R.string.txt_attendance_report),Element.ALIGN_CENTER);
            } else {
                addAttendanceTitle(getResources().getString(R.string.txt_attendance_report) + " - " + btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }
            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);

            // The header row must come before the entry rows. Each row is its own table with the
            // same 24 columns, and the tables stack in the order they are added.
            addAttendanceTitleContent();

            // Sums the entries' values. Empty strings are skipped, and every other value must
            // parse as a float. For example, the values "1", "0.5" and "" give 1.5.
            float total = 0;

            if(attendanceObjectArrayList.size() > 0){
                for(int i = 0; i < attendanceObjectArrayList.size(); i++){
                    AttendanceModel attendanceModel = attendanceObjectArrayList.get(i);
                    addAttendanceContent(attendanceModel);
                    if(!attendanceModel.getValue().equals("")){
                        total += Float.parseFloat(attendanceModel.getValue());
                    }
                }
            }

            // The total row is added only for a single person. With all persons, the rows hold
            // several people's values, each with its own unit.
            if(!personId.equals("0")){
                addAttendanceTotalContent(String.valueOf(total));
            }

            addNewdata(" ",Element.ALIGN_CENTER);

        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            pdf_file = null;
        }
        finally {
            // Closing in finally finishes the pages and releases the file on every path, including
            // after a caught exception.
            doc.close();
        }
    }

    /**
     * Adds a bold, uppercased paragraph with the given alignment. It is used for the attendance
     * report's title.
     */
    public void addAttendanceTitle(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Header row of the attendance table, split into 24 columns so that both layouts fill exactly
     * one row. With all persons: name 4 + date 4 + value 3 + time 5 + location 8 = 24. For one
     * person the name cell is dropped and location widens to 12: 4 + 3 + 5 + 12 = 24.
     * addAttendanceContent uses the same spans, so its columns line up under these.
     */
    public void addAttendanceTitleContent(){
        try {
            PdfPTable table = new PdfPTable(24);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")) {
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), itemFont));
                cell.setColspan(4);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            // The value column's header is blank, because each row carries its own unit text.
            cell = new PdfPCell(new Phrase(String.valueOf(""), itemFont));
            cell.setColspan(3);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_time_duration)), itemFont));
            cell.setColspan(5);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_location)), itemFont));
            if(personId.equals("0")){
                cell.setColspan(8);
            } else {
                cell.setColspan(12);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds one bordered 24-column table per entry, with spans matching the header. The name and
     * salary type come from the first element of the entry's person data. When that data is null
     * or empty, a fresh PersonModel is used instead.
     */
    public void addAttendanceContent(AttendanceModel obj){
        try {
            PdfPTable table = new PdfPTable(24);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            PersonModel personModel = new PersonModel();
            if(obj.getPersonData() != null && obj.getPersonData().size() > 0){
                personModel = obj.getPersonData().get(0);
            }

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            // The name cell appears only in the all-persons layout. It joins the first and last
            // name with one space.
            if(personId.equals("0")) {
                String name = personModel.getFirstname()+" "+personModel.getLastname();
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(4);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(obj.getDate()), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String value = "";

            // Salary type "0" labels the value in days, and any other type labels it in hours. For
            // example, a value of "1" with type "0" shows "1", a space, and the days string.
            if(personModel.getSalarytype().equals("0")){
                value = obj.getValue()+" "+getResources().getString(R.string.txt_days);
            } else {
                value = obj.getValue()+" "+getResources().getString(R.string.txt_hours);
            }

            cell = new PdfPCell(new Phrase(value, itemFont));
            cell.setColspan(3);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            // An in-time of "09:00" and an out-time of "17:00" give "09:00  - 17:00", because the
            // in part adds a trailing space and the out part a leading " - ". Only an in-time
            // gives "09:00 ", only an out-time gives " - 17:00", and neither gives an empty cell.
            // A null time is treated like an empty one.
            String timeHours = "";

            if(obj.getInTime() != null && !obj.getInTime().equals("")){
                timeHours = timeHours + obj.getInTime();
                timeHours = timeHours + " ";
            }

            if(obj.getOutTime() != null && !obj.getOutTime().equals("")){
                timeHours = timeHours + " - ";
                timeHours = timeHours + obj.getOutTime();
            }

            cell = new PdfPCell(new Phrase(String.valueOf(timeHours), itemFont));
            cell.setColspan(5);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);


            // Location takes the remaining 8 or 12 columns, so each row adds up to 24 in both
            // layouts.
            cell = new PdfPCell(new Phrase(String.valueOf(obj.getLocation()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(8);
            } else {
                cell.setColspan(12);
            }
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Total row: the label and the total each span 12 of the 24 columns. The total is the float's
     * string form, so 1.5 prints as "1.5" and 22 prints as "22.0".
     */
    public void addAttendanceTotalContent(String total){
        try {
            PdfPTable table = new PdfPTable(24);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_simple_total)), itemFont));
            cell.setColspan(12);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(total), itemFont));
            cell.setColspan(12);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Debit report, built like createAttendancePDFFile but writing debit_report.pdf with 8-column
     * tables. Unlike the attendance report, the total row is always added, for one person or for
     * all, and it sums every non-empty amount. For example, the amounts "100", "" and "250.5" give
     * 350.5.
     */
    public void createDebitPDFFile(ArrayList<DebitModel> debitObjectArrayList)
    {
        doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;

            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);

            // Each report type has its own fixed name, so each new debit report overwrites the
            // last one.
            pdf_name = "debit_report"+".pdf";
            file_path = path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(doc, fOut);

            //open the document
            fileurl = "file://" + file.getAbsolutePath();
            pdf_file = file;
            doc.open();

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);

            Paragraph departmentParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase() + " : " + departmentName.toUpperCase(),itemFont);
            departmentParagraph.setAlignment(Element.ALIGN_CENTER);
            doc.add(departmentParagraph);
            addNewdata(" ",Element.ALIGN_CENTER);

            if(personId.equals("0")){
                addDebitTitle(getResources().getString(R.string.txt_debit_report),Element.ALIGN_CENTER);
            } else {
                addDebitTitle(getResources().getString(R.string.txt_debit_report) + " - " + btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }
            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);

            // The header goes in before the rows for the same reason as in the attendance report:
            // each row is a separate table, stacked in the order it is added.
            addDebitTitleContent();

            float total = 0;

            if(debitObjectArrayList.size() > 0){
                for(int i = 0; i < debitObjectArrayList.size(); i++){
                    DebitModel debitModel = debitObjectArrayList.get(i);
                    addDebitContent(debitModel);
                    if(!debitModel.getAmount().equals("")){
                        total += Float.parseFloat(debitModel.getAmount());
                    }
                }
            }

            addDebitTotalContent(String.valueOf(total));

            addNewdata(" ",Element.ALIGN_CENTER);

        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            pdf_file = null;
        }
        finally {
            doc.close();
        }
    }

    /**
     * Bold uppercase title paragraph, with the same body as addAttendanceTitle and addCreditTitle.
     */
    public void addDebitTitle(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Uses 8 columns. With all persons, name, date, amount and description take 2 each. For one
     * person the name is dropped and description widens to 4, which still makes 8.
     */
    public void addDebitTitleContent() {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")){
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_amount)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_description)), itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds a row matching addDebitTitleContent's spans. The name comes from the first person-data
     * entry and is left empty when that list has no entries.
     */
    public void addDebitContent(DebitModel debitModel) {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){
                String name = "";
                if(debitModel.getPersonData().size() > 0){
                    PersonModel personModel = debitModel.getPersonData().get(0);
                    name = personModel.getFirstname() + " " + personModel.getLastname();
                }
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getDate()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            // The amount is printed exactly as the server sent it. Only the total below is
            // reformatted as a float.
            cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getAmount()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getDescription()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * The label and the total take 4 of the 8 columns each. The label is the txt_rpt_debit string,
     * and the total is the float's text, so 350.5 prints as "350.5".
     */
    public void addDebitTotalContent(String total){
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_debit)), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(total), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Credit report, built the same way as createDebitPDFFile but writing credit_report.pdf. The
     * layout, the spans and the always-present total row are the same, with the credit strings.
     */
    public void createCreditPDFFile(ArrayList<CreditModel> creditObjectArrayList)
    {
        doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;

            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);

            pdf_name = "credit_report"+".pdf";
            file_path = path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(doc, fOut);

            //open the document
            fileurl = "file://" + file.getAbsolutePath();
            pdf_file = file;
            doc.open();

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);

            Paragraph departmentParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase() + " : " + departmentName.toUpperCase(),itemFont);
            departmentParagraph.setAlignment(Element.ALIGN_CENTER);
            doc.add(departmentParagraph);
            addNewdata(" ",Element.ALIGN_CENTER);

            if(personId.equals("0")){
                addCreditTitle(getResources().getString(R.string.txt_credit_report),Element.ALIGN_CENTER);
            } else {
                addCreditTitle(getResources().getString(R.string.txt_credit_report) + " - " + btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }
            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);

            addCreditTitleContent();

            float total = 0;

            if(creditObjectArrayList.size() > 0){
                for(int i = 0; i < creditObjectArrayList.size(); i++){
                    CreditModel creditModel = creditObjectArrayList.get(i);
                    addCreditContent(creditModel);
                    // Empty amounts are skipped, and every other amount must parse as a float, as
                    // in the debit report.
                    if(!creditModel.getAmount().equals("")){
                        total += Float.parseFloat(creditModel.getAmount());
                    }
                }
            }

            addCreditTotalContent(String.valueOf(total));

            addNewdata(" ",Element.ALIGN_CENTER);

        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            pdf_file = null;
        }
        finally {
            doc.close();
        }
    }

    /**
     * Bold uppercase title paragraph, the same as the other title helpers.
     */
    public void addCreditTitle(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Uses the same 8-column spans as addDebitTitleContent: 2/2/2/2 for all persons, 2/2/4 for one
     * person.
     */
    public void addCreditTitleContent() {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")){
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_amount)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_description)), itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds a credit row with the same spans and name rule as addDebitContent.
     */
    public void addCreditContent(CreditModel creditModel) {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){
                String name = "";
                if(creditModel.getPersonData().size() > 0){
                    PersonModel personModel = creditModel.getPersonData().get(0);
                    name = personModel.getFirstname() + " " + personModel.getLastname();
                }
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getDate()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getAmount()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getDescription()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Works like addDebitTotalContent, but labelled with txt_rpt_credit.
     */
    public void addCreditTotalContent(String total){
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_credit)), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(total), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds a normal-weight, uppercased paragraph. The report builders pass " " to add an empty
     * spacer line, and the date range as a subtitle, which uppercasing leaves unchanged.
     */
    public void addNewdata(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Builds one section per person, and each section ends with doc.newPage() so the next person
     * starts on a fresh page. A section holds a heading, an attendance table with a total, a debit
     * table with a total, a credit table with a total, and the salary calculation. The spans come
     * from each model's own person id, not from the fragment's personId field. The only shown
     * caller starts it with a non-empty list.
     */
    public void createAttendanceSalaryPDFFile(ArrayList<PersonModel> personArrayList)
    {
        doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;

            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);

            // Shares the attendance report's file name, so each run overwrites whichever of the
            // three attendance-named reports was written last.
            pdf_name = "attendance_report"+".pdf";
            file_path = path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(doc, fOut);

            //open the document
            fileurl = "file://" + file.getAbsolutePath();
            pdf_file = file;
            doc.open();

            if(personArrayList.size() > 0){
               for(int j = 0; j < personArrayList.size(); j++) {

                   String defaultRate = "";
                   String valueType = "";

                   PersonModel personModel = personArrayList.get(j);
                   String person_id = personModel.getPersonId();
                   String personSalary = personModel.getDailyrate();

                   // Salary type "0" uses day wording for the value column and the rate label; any
                   // other type uses hour wording. The rate value is read with getDailyrate in
                   // both cases.
                   if(personModel.getSalarytype().equals("0")){
                       valueType = getResources().getString(R.string.hint_days);
                       defaultRate = getResources().getString(R.string.hint_daily_rate);
                   } else {
                       valueType = getResources().getString(R.string.hint_hours);
                       defaultRate = getResources().getString(R.string.hint_hourly_rate);
                   }

                   // Built anew for each person. It is used only for the department heading, which
                   // therefore repeats at the top of every person's page.
                   Font itemFont = new Font(unicode, normalFontSize, Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);

                   Paragraph departmentParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase() + " : " + departmentName.toUpperCase(),itemFont);
                   departmentParagraph.setAlignment(Element.ALIGN_CENTER);
                   doc.add(departmentParagraph);
                   addNewdata(" ",Element.ALIGN_CENTER);

                   String personName = personModel.getFirstname()+" "+personModel.getLastname();

                   addAttendanceSalaryAttendanceTitle(getResources().getString(R.string.txt_attendance_report) + " - " + personName,Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(btnfromdate.getText().toString() + " - " + btntodate.getText().toString(), Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                   // Passes the model's own id, so the name column appears only for a model whose
                   // id is "0". A real person's id gives the single-person layout.
                   addAttendanceSalaryAttendanceTitleContent(person_id,valueType);

                   // These locals shadow the fragment's list fields of the same names. They hold
                   // the entries nested in this person's model.
                   ArrayList<AttendanceModel> attendanceModelArrayList = personModel.getAttendanceData();
                   ArrayList<DebitModel> debitObjectArrayList = personModel.getDebitData();
                   ArrayList<CreditModel> creditObjectArrayList = personModel.getCreditData();

                   float total = 0;

                   if(attendanceModelArrayList.size() > 0){
                       for(int i = 0; i < attendanceModelArrayList.size(); i++){
                           AttendanceModel attendanceModel = attendanceModelArrayList.get(i);
                           addAttendanceSalaryAttendanceContent(attendanceModel,person_id);
                           if(!attendanceModel.getValue().equals("")){
                               total += Float.parseFloat(attendanceModel.getValue());
                           }
                       }
                   }

                   // Adds the total row for every model whose id is not "0". The total is shown
                   // together with the unit wording.
                   if(!person_id.equals("0")){
                       addAttendanceSalaryAttendanceTotalContent(String.valueOf(total),valueType);
                   }

                   addAttendanceSalaryNewdata(" ",Element.ALIGN_CENTER);

                   addAttendanceSalaryDebitTitle(getResources().getString(R.string.txt_debit_report) + " - " + personName,Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(btnfromdate.getText().toString() + " - " + btntodate.getText().toString(), Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                   // The debit header has the same 8-column spans as the debit report, chosen by
                   // this person's id.
                   addAttendanceSalaryDebitTitleContent(person_id);

                   float debittotal = 0;

                   if(debitObjectArrayList.size() > 0){
                       for(int i = 0; i < debitObjectArrayList.size(); i++){
                           DebitModel debitModel = debitObjectArrayList.get(i);
                           addAttendanceSalaryDebitContent(debitModel,person_id);
                           if(!debitModel.getAmount().equals("")){
                               debittotal += Float.parseFloat(debitModel.getAmount());
                           }
                       }
                   }

                   // Unlike the attendance total, the debit total is added for every person,
                   // including a zero total when there are no debits.
                   addAttendanceSalaryDebitTotalContent(String.valueOf(debittotal));
                   addAttendanceSalaryNewdata(" ",Element.ALIGN_CENTER);

                   // The credit section reuses the debit helpers: addAttendanceSalaryDebitTitle,
                   // the same 8-column header, and the CreditModel overload of
                   // addAttendanceSalaryDebitContent. Java picks that overload from the argument's
                   // declared type.
                   addAttendanceSalaryDebitTitle(getResources().getString(R.string.txt_credit_report) + " - " + personName,Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(btnfromdate.getText().toString() + " - " + btntodate.getText().toString(), Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                   addAttendanceSalaryDebitTitleContent(person_id);

                   float credittotal = 0;

                   if(creditObjectArrayList.size() > 0){
                       for(int i = 0; i < creditObjectArrayList.size(); i++){
                           CreditModel creditModel = creditObjectArrayList.get(i);
                           addAttendanceSalaryDebitContent(creditModel,person_id);
                           if(!creditModel.getAmount().equals("")){
                               credittotal += Float.parseFloat(creditModel.getAmount());
                           }
                       }
                   }

                   addAttendanceSalaryDebitTotalContent(String.valueOf(credittotal));
                   addAttendanceSalaryNewdata(" ",Element.ALIGN_CENTER);

                   // Spacer and subtitle lines use the bold paragraph helper, not the
                   // normal-weight addNewdata.
                   addAttendanceSalaryNewdata(getResources().getString(R.string.txt_salary_calculation),Element.ALIGN_CENTER);
                   addAttendanceSalaryNewdata(" ",Element.ALIGN_CENTER);

                   // Salary is units × rate. For example, 22 days at a rate of "500" give
                   // calculationStr "22.0 x 500.0" and a value of 11000.0. With debits of 1500.0
                   // and credits of 200.0, the remaining amount is 11000.0 - 1500.0 + 200.0 =
                   // 9700.0. The rate must parse as a float.
                   float personSalaryFl = Float.parseFloat(personModel.getDailyrate());
                   String calculationStr = total + " x " + personSalaryFl;
                   float calculationvalue = total * personSalaryFl;

                   // The figures go in as strings already formatted by String.valueOf. The helper
                   // adds only the debit and credit signs.
                   addAttendanceSalarySalaryCalculationContent(defaultRate,personSalary,valueType,calculationStr,String.valueOf(calculationvalue),String.valueOf(debittotal),String.valueOf(credittotal),String.valueOf(calculationvalue-debittotal+credittotal));

                   doc.newPage();
               }
            }
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            pdf_file = null;
        }
        finally {
            doc.close();
        }
    }

    /**
     * Summary report: for each person it computes the same unit, debit and credit totals as
     * createAttendanceSalaryPDFFile, but prints only the salary calculation, with no entry tables
     * and no page breaks. Each person's figures are added to running totals, which are printed in
     * a final summary table. It also writes attendance_report.pdf.
     */
    public void createSummaryPDFFile(ArrayList<PersonModel> personArrayList)
    {
        doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;

            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);

            pdf_name = "attendance_report"+".pdf";
            file_path = path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(doc, fOut);

            //open the document
            fileurl = "file://" + file.getAbsolutePath();
            pdf_file = file;
            doc.open();

            // Declared outside the loop because it is used twice: for the department heading here
            // and for the summary label after the loop.
            Font itemFont = new Font(unicode, normalFontSize, Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);

            Paragraph departmentParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase() + " : " + departmentName.toUpperCase(),itemFont);
            departmentParagraph.setAlignment(Element.ALIGN_CENTER);
            doc.add(departmentParagraph);

            // The date range appears once, under the department heading, rather than in each
            // person's section as in the full report.
            addAttendanceSalaryNewdata(btnfromdate.getText().toString() + " - " + btntodate.getText().toString(), Element.ALIGN_CENTER);

            if(personArrayList.size() > 0){
                // Running totals across all persons. For example, two persons with remaining
                // amounts of 9700.0 and 3000.0 end with totalRemainingAmount at 12700.0. Float
                // sums of fractional amounts can show rounding in their last digits.
                float totalSalary = 0;
                float totalDebit = 0;
                float totalCredit = 0;
                float totalRemainingAmount = 0;
                for(int j = 0; j < personArrayList.size(); j++) {

                    String defaultRate = "";
                    String valueType = "";

                    PersonModel personModel = personArrayList.get(j);
                    String person_id = personModel.getPersonId();
                    String personSalary = personModel.getDailyrate();

                    if(personModel.getSalarytype().equals("0")){
                        valueType = getResources().getString(R.string.hint_days);
                        defaultRate = getResources().getString(R.string.hint_daily_rate);
                    } else {
                        valueType = getResources().getString(R.string.hint_hours);
                        defaultRate = getResources().getString(R.string.hint_hourly_rate);
                    }

                    String personName = personModel.getFirstname()+" "+personModel.getLastname();

                    ArrayList<AttendanceModel> attendanceModelArrayList = personModel.getAttendanceData();
                    ArrayList<DebitModel> debitObjectArrayList = personModel.getDebitData();
                    ArrayList<CreditModel> creditObjectArrayList = personModel.getCreditData();

                    float total = 0;

                    // Only sums are taken here, with no tables. Empty values are skipped, and
                    // every other value must parse as a float, as in the full report.
                    if(attendanceModelArrayList.size() > 0){
                        for(int i = 0; i < attendanceModelArrayList.size(); i++){
                            AttendanceModel attendanceModel = attendanceModelArrayList.get(i);
                            if(!attendanceModel.getValue().equals("")){
                                total += Float.parseFloat(attendanceModel.getValue());
                            }
                        }
                    }

                    if(!person_id.equals("0")){

                    }

                    float debittotal = 0;

                    if(debitObjectArrayList.size() > 0){
                        for(int i = 0; i < debitObjectArrayList.size(); i++){
                            DebitModel debitModel = debitObjectArrayList.get(i);
                            if(!debitModel.getAmount().equals("")){
                                debittotal += Float.parseFloat(debitModel.getAmount());
                            }
                        }
                    }

                    float credittotal = 0;

                    if(creditObjectArrayList.size() > 0){
                        for(int i = 0; i < creditObjectArrayList.size(); i++){
                            CreditModel creditModel = creditObjectArrayList.get(i);
                            if(!creditModel.getAmount().equals("")){
                                credittotal += Float.parseFloat(creditModel.getAmount());
                            }
                        }
                    }

                    addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                    // Each person's block is headed by the salary-calculation string followed by
                    // that person's name.
                    addAttendanceSalaryNewdata(getResources().getString(R.string.txt_salary_calculation) + " - " + personName ,Element.ALIGN_CENTER);
                    addAttendanceSalaryNewdata(" ",Element.ALIGN_CENTER);

                    float personSalaryFl = Float.parseFloat(personModel.getDailyrate());
                    String calculationStr = total + " x " + personSalaryFl;
                    float calculationvalue = total * personSalaryFl;
                    String str_calculationvalue = String.valueOf(calculationvalue);
                    // Uses the same formula as the full report: salary - debits + credits. For
                    // example, 11000.0 - 1500.0 + 200.0 = 9700.0.
                    float remaingSalary = calculationvalue-debittotal+credittotal;

                    addAttendanceSalarySalaryCalculationContent(defaultRate,personSalary,valueType,calculationStr,str_calculationvalue,String.valueOf(debittotal),String.valueOf(credittotal),String.valueOf(remaingSalary));

                    totalSalary += calculationvalue;
                    totalDebit += debittotal;
                    totalCredit += credittotal;
                    totalRemainingAmount += remaingSalary;
                }

                addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                // Reuses the bold underlined font of the department heading for the summary label.
                Paragraph summaryLableParagraph = new Paragraph(getResources().getString(R.string.txt_summary).toUpperCase(),itemFont);
                summaryLableParagraph.setAlignment(Element.ALIGN_CENTER);
                doc.add(summaryLableParagraph);

                addAttendanceSalaryNewdata(" ", Element.ALIGN_CENTER);

                // The grand totals print in the same 4 + 8 layout as each person's block, without
                // the rate and unit rows.
                addSummaryCalculationContent(String.valueOf(totalSalary),String.valueOf(totalDebit),String.valueOf(totalCredit),String.valueOf(totalRemainingAmount));
            }
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            pdf_file = null;
        }
        finally {
            doc.close();
        }
    }

    /**
     * Bold uppercase title. The salary report uses it for both the debit heading and the credit
     * heading.
     */
    public void addAttendanceSalaryDebitTitle(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Takes personId as a parameter, which shadows the field, so the salary report chooses the
     * name column per person. The spans are the same as in the debit report: 2/2/2/2 or 2/2/4.
     */
    public void addAttendanceSalaryDebitTitleContent(String personId) {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")){
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_amount)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_description)), itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Overload for debit entries. The CreditModel overload below has the same layout, and the
     * compiler picks between the two from the argument's declared type.
     */
    public void addAttendanceSalaryDebitContent(DebitModel debitModel, String personId) {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){
                String name = "";
                // The name is left empty when the entry has no person data. It is shown only when
                // the passed id is "0".
                if(debitModel.getPersonData().size() > 0){
                    PersonModel personModel = debitModel.getPersonData().get(0);
                    name = personModel.getFirstname() + " " + personModel.getLastname();
                }
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getDate()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getAmount()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(debitModel.getDescription()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Overload for credit entries, used for the credit section of the salary report.
     */
    public void addAttendanceSalaryDebitContent(CreditModel creditModel, String personId) {
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){
                String name = "";
                if(creditModel.getPersonData().size() > 0){
                    PersonModel personModel = creditModel.getPersonData().get(0);
                    name = personModel.getFirstname() + " " + personModel.getLastname();
                }
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getDate()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getAmount()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(creditModel.getDescription()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(2);
            } else {
                cell.setColspan(4);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Total row for both the debit and the credit sections, labelled with the generic total
     * string. It uses 4 + 4 of the 8 columns.
     */
    public void addAttendanceSalaryDebitTotalContent(String total){
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_simple_total)), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(total), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Bold uppercase title, used for the attendance heading of each person's section.
     */
    public void addAttendanceSalaryAttendanceTitle(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Uses 12 columns. With id "0": name 2 + date 2 + value 1 + time 3 + location 4 = 12.
     * Otherwise the name is dropped and location takes 6. The value column's header is the unit
     * wording (days or hours) passed in, because the rows print bare values.
     */
    public void addAttendanceSalaryAttendanceTitleContent(String personId,String valueType){
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")) {
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(valueType), itemFont));
            cell.setColspan(1);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_time_duration)), itemFont));
            cell.setColspan(3);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_location)), itemFont));
            if(personId.equals("0")){
                cell.setColspan(4);
            } else {
                cell.setColspan(6);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds a row for the 12-column layout. The value cell shows the raw value without a unit,
     * because the header supplies it. The time text is built as in addAttendanceContent, so an
     * in-time of "09:00" and an out-time of "17:00" give "09:00  - 17:00".
     */
    public void addAttendanceSalaryAttendanceContent(AttendanceModel obj, String personId){
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")) {
                String name = "";
                // The name comes from the first person-data entry and stays empty when there is
                // none.
                if(obj.getPersonData().size() > 0){
                    PersonModel personModel = obj.getPersonData().get(0);
                    name = personModel.getFirstname() + " " + personModel.getLastname();
                }
                PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(name), itemFont));
                cell.setColspan(2);
                cell.setPadding(titlepadding);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(obj.getDate()), itemFont));
            cell.setColspan(2);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(obj.getValue()), itemFont));
            cell.setColspan(1);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            String timeHours = "";

            if(obj.getInTime() != null && !obj.getInTime().equals("")){
                timeHours = timeHours + obj.getInTime();
                timeHours = timeHours + " ";
            }

            if(obj.getOutTime() != null && !obj.getOutTime().equals("")){
                timeHours = timeHours + " - ";
                timeHours = timeHours + obj.getOutTime();
            }

            cell = new PdfPCell(new Phrase(String.valueOf(timeHours), itemFont));
            cell.setColspan(3);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(obj.getLocation()),itemFont));
            if(personId.equals("0")){
                cell.setColspan(4);
            } else {
                cell.setColspan(6);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(titlepadding);
            table.addCell(cell);

            doc.add(table);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * The label spans 4 columns and the value 8, out of 12. The total and the unit are joined with
     * a space, so 22.0 with day wording prints as "22.0" followed by that wording.
     */
    public void addAttendanceSalaryAttendanceTotalContent(String total,String valueType){
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_total_attendance)), itemFont));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String totalValue = total+" "+valueType;

            cell = new PdfPCell(new Phrase(String.valueOf(totalValue), itemFont));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds six label/value rows, each 4 + 8 columns: rate, unit with the "units x rate" text,
     * total salary, debit, credit and remaining amount. The numbers arrive as formatted strings
     * and are printed as given. Only "-" and "+" are put in front of the debit and credit totals,
     * so "1500.0" prints as "-1500.0" and "200.0" as "+200.0".
     */
    public void addAttendanceSalarySalaryCalculationContent(String defaultRate,String personSalary, String valueType, String calculation, String calculationValue, String debittotal, String credittotal,String remainingAmount) {
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFontBoldBlack = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);
            Font itemFontNormalBlack = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(defaultRate), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(personSalary), itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(valueType), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(calculation), itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            // The total salary and remaining amount rows use the bold font; the rate, unit, debit
            // and credit rows use normal weight.
            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_total_salary)), itemFontBoldBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(calculationValue), itemFontBoldBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_debit)), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String totalDebit = "-" + debittotal;

            cell = new PdfPCell(new Phrase(totalDebit, itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_credit)), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String totaCredit = "+" + credittotal;

            cell = new PdfPCell(new Phrase(totaCredit, itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_remaining_amount)), itemFontBoldBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(remainingAmount), itemFontBoldBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Adds the last four rows of the summary report in the same 4 + 8 layout: grand salary, debits
     * with "-", credits with "+", and the remaining amount, with the first and last rows in bold.
     */
    public void addSummaryCalculationContent(String salary, String debittotal, String credittotal,String remainingAmount) {
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100f);

            Font itemFontBoldBlack = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);
            Font itemFontNormalBlack = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_total_salary)), itemFontBoldBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(salary), itemFontBoldBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_debit)), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String totalDebit = "-" + debittotal;

            cell = new PdfPCell(new Phrase(totalDebit, itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_credit)), itemFontNormalBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            String totaCredit = "+" + credittotal;

            cell = new PdfPCell(new Phrase(totaCredit, itemFontNormalBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);


            cell = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_remaining_amount)), itemFontBoldBlack));
            cell.setColspan(4);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(String.valueOf(remainingAmount), itemFontBoldBlack));
            cell.setColspan(8);
            cell.setPadding(titlepadding);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Works like addNewdata, but in bold. The salary and summary reports use it for their spacer
     * lines and date ranges.
     */
    public void addAttendanceSalaryNewdata(String Title, int format) {
        try {
            Font itemFont = new Font(unicode,normalFontSize,Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(Title.toUpperCase(),itemFont);
            paragraph.setAlignment(format);
            doc.add(paragraph);
        }
        catch(DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Builds the summary PDF on a background thread. As an inner class, it reads and writes the
     * fragment's fields directly, including doc, pdf_file and pdf_name.
     */
    public class GenerateSummaryPDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        ArrayList<PersonModel> personArrayList;

        GenerateSummaryPDFAsync(ArrayList<PersonModel> personArrayList){
            this.personArrayList = personArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the work starts. The dialog cannot be
            // cancelled, so the user waits until onPostExecute dismisses it.
            pd= new ProgressDialog(getActivity());
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            // Runs on the AsyncTask's worker thread. It reads the button texts and resources while
            // building, and does not change any view.
            createSummaryPDFFile(personArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // pdf_file is null only when the builder hit an IOException; otherwise the viewer
            // opens, even for a partly written file. Only the file name travels in the intent.
            if (pdf_file == null) {
                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_unable_to_save));
                return;
            }
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }

    /**
     * Task for the full per-person report, started from the "getAllPersonWithOtherDetails.php"
     * branch. Its dialog and viewer handling match the summary task.
     */
    public class GenerateAttendanceSalaryPDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        ArrayList<PersonModel> personArrayList;

        GenerateAttendanceSalaryPDFAsync(ArrayList<PersonModel> personArrayList){
            this.personArrayList = personArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd= new ProgressDialog(getActivity());
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            createAttendanceSalaryPDFFile(personArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (pdf_file == null) {
                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_unable_to_save));
                return;
            }
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }

    /**
     * Task for the credit report, started through generateCreditReportPDF with the parsed credit
     * list.
     */
    public class GenerateCreditPDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        ArrayList<CreditModel> creditObjectArrayList;

        GenerateCreditPDFAsync(ArrayList<CreditModel> creditObjectArrayList){
            this.creditObjectArrayList = creditObjectArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd= new ProgressDialog(getActivity());
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            createCreditPDFFile(creditObjectArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (pdf_file == null) {
                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_unable_to_save));
                return;
            }
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }

    /**
     * Task for the debit report, started through generateDebitReportPDF with the parsed debit
     * list.
     */
    public class GenerateDebitPDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        ArrayList<DebitModel> debitObjectArrayList;

        GenerateDebitPDFAsync(ArrayList<DebitModel> debitObjectArrayList){
            this.debitObjectArrayList = debitObjectArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd= new ProgressDialog(getActivity());
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            createDebitPDFFile(debitObjectArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (pdf_file == null) {
                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_unable_to_save));
                return;
            }
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }

    /**
     * Task for the attendance report, started through generateAttendanceReportPDF. The builder
     * reads the personId field during the run to choose the layout.
     */
    public class GenerateAttendancePDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        ArrayList<AttendanceModel> attendanceObjectArrayList;

        GenerateAttendancePDFAsync(ArrayList<AttendanceModel> attendanceObjectArrayList){
            this.attendanceObjectArrayList = attendanceObjectArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd= new ProgressDialog(getActivity());
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            createAttendancePDFFile(attendanceObjectArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (pdf_file == null) {
                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_unable_to_save));
                return;
            }
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }

    /**
     * Posted to the main looper because it dismisses and shows dialogs. The progress dialog closes
     * either way, and the no-connection dialog appears only when isConnected is false.
     */
    @Override
    public void isConnected(String requestService, boolean isConnected) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(getActivity());
                if(!isConnected){
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    /**
     * Routes a response by its service name, compared without regard to case. Each branch matches
     * different names, so at most one runs. Every branch parses first, then shows the expiry
     * dialog if account_expired is set, and only then checks status and a non-empty list before
     * acting. An exception inside a branch is printed, and nothing else is shown.
     */
    @Override
    public void onSuccessResponse(String requestService, String responseString, int responseCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Closed before any branch runs, so the spinner started by a click handler ends
                // even when parsing fails or no branch matches.
                Global.dismissProgressDialog(getActivity());
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);
                        // The expiry check comes before status, so an expired account gets only
                        // the notice and no dialog or report, whatever the status value.
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {

                            if (status) {
                                if(personModelArrayList.size() > 0){
                                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                                    builderSingle.setTitle("Select Person");

                                    // The adapter lists the names in personModelArrayList's order,
                                    // so the clicked position is also that person's index in the
                                    // list.
                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1);

                                    for(int i = 0; i < personModelArrayList.size(); i++){
                                        PersonModel personObject = personModelArrayList.get(i);
                                        arrayAdapter.add(personObject.getFirstname()+" "+personObject.getLastname());
                                    }

                                    builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancelling clears the selection and returns to all
                                            // persons.
                                            btnchooseperson.setText("");
                                            personId = "0";
                                        }
                                    });

                                    // Opens AddPersonActivity and keeps the current selection. The
                                    // list is fetched again the next time the person button is
                                    // pressed.
                                    builderSingle.setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(getActivity(),AddPersonActivity.class);
                                            startActivity(intent);
                                            AnimUtils.activityenterAnim(getActivity());
                                        }
                                    });

                                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PersonModel personModel = personModelArrayList.get(which);
                                            // Stores the id that the report handlers and the
                                            // salary screen send from now on.
                                            personId = personModel.getPersonId();
                                            btnchooseperson.setText(personModel.getFirstname()+" "+personModel.getLastname());
                                            dialog.dismiss();
                                        }
                                    });

                                    builderSingle.show();
                                } else {
                                    // With no persons, only a cancel button is offered, and it
                                    // also clears any earlier selection.
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getResources().getString(R.string.txt_no_person_available))
                                            .setNegativeButton(getResources().getString(R.string.txt_cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            btnchooseperson.setText("");
                                                            personId = "0";
                                                        }
                                                    }).show();
                                }
                            } else {
                                // Reached when status is false, including when the response could
                                // not be parsed at all.
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("getAllPersonWithOtherDetails.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {
                            if (status) {
                                if(personModelArrayList.size() > 0){
                                    // Hands the field list to the task, which keeps that
                                    // reference. A later response builds a new list instead of
                                    // changing this one.
                                    new ReportsFragment.GenerateAttendanceSalaryPDFAsync(personModelArrayList).execute();
                                } else {
                                    Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                                }
                            } else {
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("getAllPersonWithOtherDetailsSummary.php")) {
                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {
                            if (status) {
                                if(personModelArrayList.size() > 0){
                                    // Reached only through the summary service name. It builds the
                                    // summary PDF from the same kind of person data as the full
                                    // report.
                                    new ReportsFragment.GenerateSummaryPDFAsync(personModelArrayList).execute();
                                } else {
                                    Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                                }
                            } else {
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Single-person and all-person attendance share this branch, because both parse
                // into attendanceModelArrayList. The personId field still decides the table layout
                // when the PDF is built.
                if (requestService.equalsIgnoreCase("getAttendanceForReport.php") || requestService.equalsIgnoreCase("getAllPersonAttendanceForReport.php")) {
                    try {
                        Log.d("response", responseString);
                        processAttendanceResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {
                            if (status) {
                                if(attendanceModelArrayList.size() > 0){
                                    generateAttendanceReportPDF(attendanceModelArrayList);
                                } else {
                                    Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                                }
                            } else {
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both debit endpoints fill debitModelArrayList. An empty list ends in the no-data
                // message, not in an empty PDF.
                if (requestService.equalsIgnoreCase("getDebitsForReport.php") || requestService.equalsIgnoreCase("getAllPersonDebitForReport.php")) {
                    try {
                        Log.d("response", responseString);
                        processDebitResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {
                            if (status) {
                                if(debitModelArrayList.size() > 0){
                                    generateDebitReportPDF(debitModelArrayList);
                                } else {
                                    Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                                }
                            } else {
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both credit endpoints share this branch. Like the others, it builds a PDF only
                // when status is true and at least one entry was parsed.
                if (requestService.equalsIgnoreCase("getCreditsForReport.php") || requestService.equalsIgnoreCase("getAllPersonCreditForReport.php")) {
                    try {
                        Log.d("response", responseString);
                        processCreditResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        } else {
                            if (status) {
                                if(creditModelArrayList.size() > 0){
                                    generateCreditReportPDF(creditModelArrayList);
                                } else {
                                    Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                                }
                            } else {
                                Global.showFailDialog(getActivity(),getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Any error response, whatever its code, closes the progress dialog and shows the maintenance
     * screen.
     */
    @Override
    public void onErrorResponse(String requestService, String responseString, int responseCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(getActivity());
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    /**
     * Replaces the person list and resets status and message before parsing, so invalid JSON
     * leaves an empty list and status false. Every key is optional. Entries are read only when
     * status is true and "data" is a JSON array, and each element goes through Gson via its JSON
     * text. For {"status":true,"data":[{…},{…}]}, the list holds two persons. An exception
     * part-way through keeps the entries added so far.
     */
    void processPersonResponse(String responseString){
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject rootobj = new JSONObject(responseString);
            if(rootobj.has("status")){
                status = rootobj.getBoolean("status");
            }
            if(rootobj.has("message")){
                message = rootobj.getString("message");
            }
            if(rootobj.has("account_expired")){
                account_expired = rootobj.getBoolean("account_expired");
            }
            if(status){
                // A "data" value that is not an array, such as an object or a string, is skipped.
                // The list then stays empty and the caller shows no data.
                if(rootobj.has("data") && rootobj.get("data") instanceof JSONArray){
                    JSONArray dataArray = rootobj.getJSONArray("data");
                    if(dataArray.length() > 0){
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject obj = dataArray.getJSONObject(i);

                            PersonModel personModel = new Gson().fromJson(obj.toString(), PersonModel.class);
                            personModelArrayList.add(personModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as processPersonResponse, filling a new attendanceModelArrayList with
     * AttendanceModel entries.
     */
    void processAttendanceResponse(String responseString){
        attendanceModelArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject rootobj = new JSONObject(responseString);
            if(rootobj.has("status")){
                status = rootobj.getBoolean("status");
            }
            if(rootobj.has("message")){
                message = rootobj.getString("message");
            }
            if(rootobj.has("account_expired")){
                account_expired = rootobj.getBoolean("account_expired");
            }
            if(status){
                if(rootobj.has("data") && rootobj.get("data") instanceof JSONArray){
                    JSONArray dataArray = rootobj.getJSONArray("data");
                    if(dataArray.length() > 0){
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject obj = dataArray.getJSONObject(i);

                            AttendanceModel attendanceModel = new Gson().fromJson(obj.toString(), AttendanceModel.class);
                            attendanceModelArrayList.add(attendanceModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps, filling a new debitModelArrayList with DebitModel entries.
     */
    void processDebitResponse(String responseString){
        debitModelArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject rootobj = new JSONObject(responseString);
            if(rootobj.has("status")){
                status = rootobj.getBoolean("status");
            }
            if(rootobj.has("message")){
                message = rootobj.getString("message");
            }
            if(rootobj.has("account_expired")){
                account_expired = rootobj.getBoolean("account_expired");
            }
            if(status){
                if(rootobj.has("data") && rootobj.get("data") instanceof JSONArray){
                    JSONArray dataArray = rootobj.getJSONArray("data");
                    if(dataArray.length() > 0){
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject obj = dataArray.getJSONObject(i);

                            DebitModel debitModel = new Gson().fromJson(obj.toString(), DebitModel.class);
                            debitModelArrayList.add(debitModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps, filling a new creditModelArrayList with CreditModel entries.
     */
    void processCreditResponse(String responseString){
        creditModelArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject rootobj = new JSONObject(responseString);
            if(rootobj.has("status")){
                status = rootobj.getBoolean("status");
            }
            if(rootobj.has("message")){
                message = rootobj.getString("message");
            }
            if(rootobj.has("account_expired")){
                account_expired = rootobj.getBoolean("account_expired");
            }
            if(status){
                if(rootobj.has("data") && rootobj.get("data") instanceof JSONArray){
                    JSONArray dataArray = rootobj.getJSONArray("data");
                    if(dataArray.length() > 0){
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject obj = dataArray.getJSONObject(i);

                            CreditModel creditModel = new Gson().fromJson(obj.toString(), CreditModel.class);
                            creditModelArrayList.add(creditModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
