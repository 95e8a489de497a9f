/*
 * Computes a person's pay for a date range and exports an attendance, debit, credit and salary
 * report as a PDF. Picking a person in the list built from the getPerson.php response sets
 * personId and calls loadDetails, which requests getSalaryCalculationDetails.php. Its response
 * sums attendance values, debits and credits into the string fields totaldays, totaldebit and
 * totalcredit, and calculateDetails multiplies days by the typed rate. The report button requests
 * getPersonWithOtherDetails.php and hands the first returned person to an AsyncTask. That task
 * fills the shared Document through the add* helpers, whose column layout depends on whether
 * personId is "0". Each response is parsed by processPersonResponse into the shared fields
 * personModelArrayList, status, message and account_expired, and is handled on the main looper.
 */
package com.app.dailyattendance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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
 * ApiManager reports results through the three listener methods at the end of the class. Each of
 * them posts its work to the main looper before touching any view, so the UI is only changed on
 * the main thread, whatever thread the call comes from.
 */
public class CalculateSalaryActivity extends BaseActivity implements ApiResponseListener {
    /**
     * tvtypelabel and tvratelabel are relabelled only when a person is picked from the list
     * dialog. tvtypelabel's text also becomes a column header and a unit in the PDF, and tvdays'
     * text is copied into the salary block of the PDF.
     */
    TextView tvdays,tvratelabel,tvtypelabel;
    TextView tvtotalsalary, tvdebits, tvcredits, tvremaining;
    EditText edrate;
    Button btnchooseperson, btnfromdate, btntodate,btngeneratereport;

    /**
     * Totals are kept as text and parsed with Float.parseFloat by calculateDetails and the submit
     * button, so they must always hold a number. They are only set to "0" or to String.valueOf of
     * a float sum. A new person pick resets them to "0", and the salary response overwrites them.
     */
    String totaldebit="0",totalcredit="0",totaldays="0";
    String person_name = "";
    /**
     * "0" means no single person. The PDF helpers test for it to add a name column and to leave
     * the person's name out of headings. It changes only through the intent extra or a pick in the
     * person dialog.
     */
    String personId = "0";

    /**
     * status and message are reset and refilled by every call to processPersonResponse, and
     * onSuccessResponse reads them straight after that call. A later response therefore replaces
     * the values of an earlier one.
     */
    boolean status = false;
    String message = "";
    /**
     * The font for every PDF element, chosen by language in onCreate. If createFont throws, it
     * stays null and the screen still opens.
     */
    BaseFont unicode=null;
    String departmentName="";

    ApiManager apiManager;
    /**
     * Unlike status and message, this is not reset before a parse, so a response without the
     * "account_expired" key keeps the value from an earlier response.
     */
    private boolean account_expired = false;
    /**
     * One Document shared by createAttendancePDFFile and every add* helper. The helpers write into
     * whatever document is current, so they are only called between doc.open() and doc.close()
     * inside createAttendancePDFFile.
     */
    Document doc;
    String fileurl="";
    /**
     * The name is fixed in createAttendancePDFFile, so each report replaces the file of the
     * previous one. Only this name is passed on to PdfActivity.
     */
    String pdf_name="";
    String file_path="";
    /**
     * Cell padding for every table cell and the point size for every font in the report.
     */
    float titlepadding=4.0f;
    float normalFontSize=11.0f;
    /**
     * onPostExecute tests this for null to decide between opening the report and showing a save
     * failure. createAttendancePDFFile sets it once the output stream exists and clears it on an
     * IOException.
     */
    File pdf_file=null;

    /**
     * processPersonResponse replaces this list with a new one on each response. The person dialog
     * maps a tapped row back to a PersonModel by its position in this list.
     */
    ArrayList<PersonModel> personModelArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_salary);
        setActionbar();
        try {
                // Only the value "2" loads a different font file, which is not embedded (third
                // argument false). Every other value, listed or not, loads the same regular font
                // embedded in the PDF. IDENTITY_H encoding lets the font address any Unicode glyph
                // it contains.
                String selectedLanguage=getResources().getString(R.string.language_val);
                if(selectedLanguage.equals("1")){
                    unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
                }else if(selectedLanguage.equals("2")) {
                    //hindi
                    unicode = BaseFont.createFont("assets/fonts/hindi_font.ttf", BaseFont.IDENTITY_H, false);
                }else if(selectedLanguage.equals("3")) {
                    unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
                }else if(selectedLanguage.equals("8")) {
                    unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
                }else {
                    unicode = BaseFont.createFont("assets/fonts/font_regular.ttf", BaseFont.IDENTITY_H, true);
                }

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        apiManager = new ApiManager(this);
        departmentName = Global.getCurrentDepartmentName();

        // A caller can preselect a person through "person_id" and "person_name". Without them
        // personId stays "0" and the person button is blank, and then the report button and
        // loadDetails refuse to run. A preselected person keeps the layout's default rate and type
        // labels, because only a dialog pick changes them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("person_id")) {
                personId = (String) extras.get("person_id");
            }

            if (extras.containsKey("person_name")) {
                person_name = (String) extras.get("person_name");
            }


        }

        btnfromdate = (Button) findViewById(R.id.btnfromdate);
        btntodate = (Button) findViewById(R.id.btntodate);
        btnchooseperson = (Button) findViewById(R.id.btnchooseperson);

        tvratelabel=(TextView)findViewById(R.id.tvratelabel);
        tvtypelabel=(TextView)findViewById(R.id.tvtypelabel);


        btnchooseperson.setText(person_name);

        // The default range runs from the first of the current month to today. Calendar.MONTH
        // counts from zero, hence the + 1.
        Calendar calendar = Calendar.getInstance();
        int current_year = calendar.get(Calendar.YEAR);
        int current_month = calendar.get(Calendar.MONTH) + 1;
        int current_date = calendar.get(Calendar.DAY_OF_MONTH);

        Log.d("current_month : ", current_month + "");
        Log.d("current_year : ", current_year + "");
        Log.d("current_date : ", current_date + "");

        // Day and month are padded to two digits, so month 3 and day 7 become "03" and "07". The
        // buttons then read "01-03-<year>" and "07-03-<year>". No request is sent here, so the
        // totals stay "0" until a date or a person is picked.
        String temp_month = "";
        if (current_month < 10) {
            temp_month = "0" + String.valueOf(current_month);
        } else {
            temp_month = String.valueOf(current_month);
        }

        String temp_date = "";
        if (current_date < 10) {
            temp_date = "0" + String.valueOf(current_date);
        } else {
            temp_date = String.valueOf(current_date);
        }

        btnfromdate.setText("01" + "-" + String.valueOf(temp_month) + "-" + String.valueOf(current_year));
        btntodate.setText(String.valueOf(temp_date) + "-" + String.valueOf(temp_month) + "-" + String.valueOf(current_year));

        edrate = (EditText) findViewById(R.id.edrate);
        tvdays = (TextView) findViewById(R.id.tvdays);
        tvtotalsalary = (TextView) findViewById(R.id.tvtotalsalary);
        tvdebits = (TextView) findViewById(R.id.tvdebits);
        tvcredits = (TextView) findViewById(R.id.tvcredits);
        tvremaining = (TextView) findViewById(R.id.tvremaining);

        btngeneratereport=(Button)findViewById(R.id.btngeneratereport);

        // Shows the initial "0" totals. tvtotalsalary and tvremaining are left as the layout sets
        // them until a calculation runs.
        tvdebits.setText(totaldebit);
        tvcredits.setText(totalcredit);
        tvdays.setText(totaldays);

        btngeneratereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report needs both a department and a non-empty person label. The label alone
                // is checked, not personId.
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_please_choose_department));
                    return;
                }

                if (btnchooseperson.getText().toString().equals("")) {
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.err_please_select_person) );
                    return;
                }
                Global.showProgressDialog(CalculateSalaryActivity.this);
                // The reply is handled in the getPersonWithOtherDetails.php branch of
                // onSuccessResponse, which starts building the PDF. The progress dialog shown just
                // before is dismissed there, in isConnected or in onErrorResponse.
                apiManager.getPersonWithOtherDetails("getPersonWithOtherDetails.php", Global.getMyProfile().getUserId(), btnfromdate.getText().toString(), btntodate.getText().toString(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId(), personId);

            }
        });

       // Every edit recalculates with the totals currently stored. calculateDetails treats partial
       // input such as "." as a rate of 0, so typing never throws. Setting the text in code, as
       // the person pick does, fires this too.
       edrate.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               calculateDetails();
           }

           @Override
           public void afterTextChanged(Editable editable) {

           }
       });

        Button btnsubmit=(Button)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit repeats the calculateDetails formula but shows an error instead of using
                // 0 for a missing or invalid rate.
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_please_choose_department));
                    return;
                }
                // An empty rate, or one that is not a number yet such as ".", is refused here,
                // while calculateDetails treats it as 0.
                if(edrate.getText().toString().equals("")){
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_enter_rate_per_day));
                    return;
                }
                float rate;
                try {
                    rate=Float.parseFloat(edrate.getText().toString());
                } catch (NumberFormatException e) {
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_enter_rate_per_day));
                    return;
                }
                // tvdays is turned from a plain count into "days x rate", for example "22.5 x
                // 500.0". The PDF's salary block later prints this text as it stands.
                tvdays.setText(totaldays+" x "+rate);
                float totalsalary=(Float.parseFloat(totaldays) * rate);
                tvtotalsalary.setText(String.valueOf(totalsalary));
                // The remaining amount is total salary minus debits plus credits. For 11250 with
                // 1000 debited and 250 credited, this gives 10500.0.
                float remaining=totalsalary-Float.parseFloat(totaldebit)+Float.parseFloat(totalcredit);
                tvremaining.setText(String.valueOf(remaining));
            }
        });

        // Type 0 makes showDateDialog write the start date, and any other type writes the end
        // date.
        btnfromdate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Show Date Dialog
                showDateDialog(0);
            }
        });

        btntodate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Show Date Dialog
                showDateDialog(1);
            }
        });

        // The person list is fetched from the server again on every tap. The dialog is built when
        // the getPerson.php reply arrives.
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_please_choose_department));
                    return;
                }

                showPersonDialog();

            }
        });

        // Warns at start-up when no department is chosen. The listeners above are already
        // attached, and each action repeats this check.
        if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_please_choose_department));
            return;
        }
    }

    /**
     * Rate is 0 while the box is empty or not a number yet (such as "." or "-" as the first
     * character). Example: 22.5 days at a rate of 500 gives 11250.0. With 1000 in debits and 250
     * in credits, the remaining amount is 11250 − 1000 + 250 = 10500.0.
     */
    private void calculateDetails() {
        float rate=0.0f;
        if(edrate.getText().toString().equals("")){
            rate=0.0f;
        }else {
            try {
                rate=Float.parseFloat(edrate.getText().toString());
            } catch (NumberFormatException e) {
                rate=0.0f;
            }
        }
        // Every caller reaches this method: the rate watcher, a date pick, a person pick,
        // loadDetails and the salary response. It overwrites the plain day count that the salary
        // response put in tvdays with the "days x rate" form.
        tvdays.setText(totaldays+" x "+rate);
        float totalsalary=(Float.parseFloat(totaldays) * rate);
        tvtotalsalary.setText(String.valueOf(totalsalary));
        float remaining=totalsalary-Float.parseFloat(totaldebit)+Float.parseFloat(totalcredit);
        tvremaining.setText(String.valueOf(remaining));
    }


    /**
     * After OK the chosen button's text changes, and loadDetails requests fresh totals. The
     * immediate recalculation still uses the old totals. The new ones apply when the response runs
     * calculateDetails again.
     */
    public void showDateDialog(final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");

        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismissPicker = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOkPicker = (Button) dialog.findViewById(R.id.btnOkPicker);

        // The picker opens at its own current values, not at the date already shown on the button.
        // The change listener does nothing, so only the OK button reads the picker.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {

                    public void onDateChanged(DatePicker dpview, int year, int month, int day) {
                    }
                });

        btnDismissPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOkPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months count from zero, so index 2 becomes "3" and then "03". The day
                // is padded the same way, so 5 becomes "05".
                String dd = dp.getDayOfMonth() + "";
                String mm = (dp.getMonth() + 1) + "";
                String yy = dp.getYear() + "";

                if (dd.length() == 1) {
                    dd = "0" + dd;
                }

                if (mm.length() == 1) {
                    mm = "0" + mm;
                }

                // Whatever string DateUtils.formatDate builds is shown on the button. It is later
                // sent unchanged as a date parameter and printed in the PDF headings.
                String pickedDate = DateUtils.formatDate(dd,mm, yy);

                if (type == 0) {
                    //from date
                    btnfromdate.setText(pickedDate);
                } else {
                    //to date
                    btntodate.setText(pickedDate);
                }

                loadDetails();
                calculateDetails();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only sends the request. The list dialog is built in the getPerson.php branch of
     * onSuccessResponse once the reply arrives.
     */
    void showPersonDialog(){
        Global.showProgressDialog(this);
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(),Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * The from date, to date and person labels are checked in that order. The first empty one
     * shows its own message and no request is sent. calculateDetails still runs at the end in
     * every case, using the totals already stored.
     */
    void loadDetails() {
        if (btnfromdate.getText().toString().equals("")) {
            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_choose_from_date));
        } else if (btntodate.getText().toString().equals("")) {
            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_choose_to_date));
        } else if (btnchooseperson.getText().toString().equals("")) {
            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_choose_person) );
        } else {
            Global.showProgressDialog(CalculateSalaryActivity.this);
            // The reply is handled asynchronously in onSuccessResponse, which refreshes the three
            // totals and recalculates. The call below does not wait for it.
            apiManager.getSalaryCalculationDetails("getSalaryCalculationDetails.php",Global.getMyProfile().getUserId(), btnfromdate.getText().toString(), btntodate.getText().toString(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId(), personId);
        }

        calculateDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after the activity has started finishing.
        AnimUtils.activityexitAnim(this);
    }

    /**
     * Enabling the home button makes the toolbar arrow arrive in onOptionsItemSelected as
     * android.R.id.home. The built-in title is hidden in favour of the layout's own title view.
     */
    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle=(TextView)toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_calculate_salary));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so it gets the same exit animation as the
        // back key.
        switch (item.getItemId()) {
            case  android.R.id.home:


                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A new task is created on every call, because an AsyncTask instance can only be executed
     * once.
     */
    void generateAttendanceSalaryReportPDF(PersonModel model) {
        GenerateAttendanceSalaryPDFAsync attendanceSalaryPDFAsync = new GenerateAttendanceSalaryPDFAsync(model);
        attendanceSalaryPDFAsync.execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground builds the file on
     * a worker thread. The inner class reads and writes the activity's fields, such as doc,
     * pdf_file and pdf_name.
     */
    public class GenerateAttendanceSalaryPDFAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        PersonModel personModel;
        GenerateAttendanceSalaryPDFAsync(PersonModel personModel) {
            this.personModel=personModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CalculateSalaryActivity.this);
            pd.setMessage("Please wait");
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it after the file is written.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All PDF writing happens here, off the main thread. The result reaches onPostExecute
            // only through the fields pdf_file and pdf_name.
            createAttendancePDFFile(personModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // A file that could not be written is not opened.
            if(pdf_file==null){
                Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_unable_to_save));
                return;
            }

            // Only the file name is passed, not file_path or the File itself.
            Intent intent=new Intent(CalculateSalaryActivity.this,PdfActivity.class);
            intent.putExtra("pdf_name",pdf_name);
            startActivity(intent);
            AnimUtils.activityenterAnim(CalculateSalaryActivity.this);

        }
    }

    /**
     * Sections are written in this order: department title, attendance table, debit table with
     * total, credit table with total, salary calculation. The attendance total appears only for a
     * single person. The sums computed here come from the given PersonModel. The salary block
     * instead copies the on-screen labels, which come from the last salary response.
     */
    public void createAttendancePDFFile(PersonModel personModel) {
        doc = new Document();
        try {
            // The report folder sits under the external storage root and is created if missing.
            // The result of mkdirs is not checked, so a missing folder shows up as an IOException
            // when the stream is opened.
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName;
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);
            // A fixed name, so each report overwrites the previous attendance_report.pdf in this
            // folder.
            pdf_name = "attendance_report" + ".pdf";
            file_path=path+"/"+pdf_name;
            File file = new File(dir, pdf_name);
            FileOutputStream fOut = new FileOutputStream(file);
            // The writer must be attached before doc.open(). Content added after open() is written
            // to fOut.
            PdfWriter.getInstance(doc, fOut);
            fileurl="file://"+file.getAbsolutePath();
            // pdf_file is set before any content is added, so it stays set if a DocumentException
            // occurs later. Only the IOException branch clears it.
            pdf_file=file;
            doc.open();

            Font title = new Font(unicode, normalFontSize, Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);
            // The only bold-and-underlined line, the heading "<label> : <DEPARTMENT>", in upper
            // case.
            Paragraph titleParagraph = new Paragraph(getResources().getString(R.string.hint_dept_site_name).toUpperCase()+ " : " + departmentName.toUpperCase(), title);
            titleParagraph.setAlignment(Element.ALIGN_CENTER);
            doc.add(titleParagraph);
            // A paragraph holding one space serves as a blank line between sections. The same
            // spacer appears throughout.
            addNewdata(" ",Element.ALIGN_CENTER);

            // With personId "0" the headings carry no name. Otherwise the person button's text is
            // appended after " - ".
            if(personId.equals("0")){
                addAttendanceTitle(getResources().getString(R.string.txt_attendance_report),Element.ALIGN_CENTER);
            }else {
                addAttendanceTitle(getResources().getString(R.string.txt_attendance_report)+" - "+btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }
            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);
            addAttendanceTitleContent();
            ArrayList<AttendanceModel> attendanceData=personModel.getAttendanceData();
            float totalattandance=0.0f;
            // Empty values are skipped, so "1", "0.5" and "" sum to 1.5. Each entry is written as
            // its own one-row table.
            if(attendanceData.size()>0){
                for(int i=0; i<attendanceData.size(); i++){
                    AttendanceModel model=attendanceData.get(i);
                    addAttendanceContent(model);

                    if(!model.getValue().equals("")){
                        totalattandance+=Float.parseFloat(model.getValue());
                    }
                }
            }
            // The attendance total row is added only for a single person.
            if(!personId.equals("0")){
                addAttendanceTotalContent(String.valueOf(totalattandance));
            }

            addNewdata(" ",Element.ALIGN_CENTER);
            if(personId.equals("0")){
                addDebitTitle(getResources().getString(R.string.txt_debit_report),Element.ALIGN_CENTER);
            }else {
                addDebitTitle(getResources().getString(R.string.txt_debit_report)+" - "+btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }

            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);
            // The debit header, row and total helpers all use the same 8-column layout.
            addDebitTitleContent();

            float totaldebit=0.0f;
            ArrayList<DebitModel> debitData=personModel.getDebitData();
            if(debitData.size()>0){
                for(int i=0; i<debitData.size(); i++){
                    DebitModel debit=debitData.get(i);
                    addDebitContent(debit);
                    if(!debit.getAmount().equals("")){
                        totaldebit+=Float.parseFloat(debit.getAmount());
                    }
                }
            }

            // Unlike the attendance total, the debit total row is written whether or not a person
            // is chosen.
            addDebitTotalContent(String.valueOf(totaldebit));

            addNewdata(" ",Element.ALIGN_CENTER);
            if(personId.equals("0")){
                addDebitTitle(getResources().getString(R.string.txt_credit_report),Element.ALIGN_CENTER);
            }else {
                addDebitTitle(getResources().getString(R.string.txt_credit_report)+" - "+btnchooseperson.getText().toString(),Element.ALIGN_CENTER);
            }

            addNewdata(btnfromdate.getText().toString()+" - "+btntodate.getText().toString(),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);
            // Credits reuse the debit heading and header helpers because their columns are the
            // same: name, date, amount and description.
            addDebitTitleContent();

            float totalcredit=0.0f;
            ArrayList<CreditModel> CreditData=personModel.getCreditData();
            if(CreditData.size()>0){
                for(int k=0; k<CreditData.size(); k++){
                    CreditModel credit=CreditData.get(k);
                    addCreditContent(credit);

                    if(!credit.getAmount().equals("")){
                        totalcredit+=Float.parseFloat(credit.getAmount());
                    }

                }
            }
            addCreditTotalContent(String.valueOf(totalcredit));

            addNewdata(" ",Element.ALIGN_CENTER);
            // The salary block shows the screen's current labels and values, not the sums computed
            // in this method.
            addNewdata(getResources().getString(R.string.txt_salary_calculation),Element.ALIGN_CENTER);
            addNewdata(" ",Element.ALIGN_CENTER);
            addSalaryCalculationContent();


        } catch (DocumentException de) {
            // A DocumentException is logged and pdf_file is left set, so onPostExecute still opens
            // whatever was written.
            Log.e("PDFCreator", "DocumentException:" + de);
        } catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            // Clearing pdf_file makes onPostExecute show the save failure instead of opening the
            // file.
            pdf_file=null;
        } finally {
            // Closing the document completes the PDF. It runs on both success and failure.
            doc.close();

        }

    }

    /**
     * Writes one bold, upper-cased paragraph. The debit and credit headings both use it. Like
     * every add* helper, it logs its own DocumentException, so one failed element is skipped and
     * the rest of the report is still written.
     */
    public void addDebitTitle(String title, int alignment) {

        try {

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(title.toUpperCase(), f1);

            paragraph.setAlignment(alignment);
            doc.add(paragraph);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Builds an 8-column header row. The spans add up to 8 in both layouts: 2+2+2+2 with the name
     * column, and 2+2+4 without it. The spans must keep filling exactly one row, because PdfPTable
     * does not print a row left incomplete.
     */
    public void addDebitTitleContent() {

        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);


            // The name column exists only in the all-persons layout, so the description column
            // widens from 2 to 4 when it is absent.
            if(personId.equals("0")){
                PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), f1));
                cellName.setColspan(2);
                cellName.setPadding(titlepadding);
                cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellName);
            }

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), f1));
            cellStartTime.setColspan(2);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            PdfPCell cellEndTime = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_amount)), f1));
            cellEndTime.setColspan(2);
            cellEndTime.setPadding(titlepadding);
            cellEndTime.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellEndTime);

            // String.format is called without arguments, so a "%" in this resource text would be
            // treated as a format specifier.
            PdfPCell cellLoc = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_description)), f1));
            if(personId.equals("0")){
                cellLoc.setColspan(2);
            }else {
                cellLoc.setColspan(4);
            }

            cellLoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellLoc.setPadding(titlepadding);

            table.addCell(cellLoc);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Writes one entry as its own table. Using the same 8 columns and full width as the header
     * makes the separate tables line up as one grid.
     */
    public void addDebitContent(DebitModel debit){

        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){

                // The name is taken from the first person in the entry's person data, as "first
                // last". It stays empty when that list is empty.
                String name="";
                if (debit.getPersonData().size() > 0) {
                    PersonModel obj = debit.getPersonData().get(0);
                    name=obj.getFirstname()+" "+obj.getLastname();
                }

                PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(name), f1));
                cellName.setColspan(2);
                cellName.setPadding(titlepadding);
                cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellName);
            }


            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(debit.getDate()), f1));
            cellStartTime.setColspan(2);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            PdfPCell celltime = new PdfPCell(new Phrase(String.valueOf(debit.getAmount()), f1));
            celltime.setColspan(2);
            celltime.setPadding(titlepadding);
            celltime.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(celltime);

            PdfPCell cellLoc = new PdfPCell(new Phrase(String.valueOf(debit.getDescription()), f1));
            if(personId.equals("0")){
                cellLoc.setColspan(2);
            }else {
                cellLoc.setColspan(4);
            }

            cellLoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellLoc.setPadding(titlepadding);
            table.addCell(cellLoc);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Same layout and name lookup as addDebitContent, for one credit entry.
     */
    public void addCreditContent(CreditModel credit){

        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){

                String name="";
                if (credit.getPersonData().size() > 0) {
                    PersonModel obj = credit.getPersonData().get(0);
                    name=obj.getFirstname()+" "+obj.getLastname();
                }

                PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(name), f1));
                cellName.setColspan(2);
                cellName.setPadding(titlepadding);
                cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellName);
            }


            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(credit.getDate()), f1));
            cellStartTime.setColspan(2);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            PdfPCell celltime = new PdfPCell(new Phrase(String.valueOf(credit.getAmount()), f1));
            celltime.setColspan(2);
            celltime.setPadding(titlepadding);
            celltime.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(celltime);

            PdfPCell cellLoc = new PdfPCell(new Phrase(String.valueOf(credit.getDescription()), f1));
            if(personId.equals("0")){
                cellLoc.setColspan(2);
            }else {
                cellLoc.setColspan(4);
            }

            cellLoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellLoc.setPadding(titlepadding);
            table.addCell(cellLoc);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Both cells span 4, so this row fills the 8 columns whether or not the name column is
     * present.
     */
    public void addDebitTotalContent(String totaldebit){
        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_debit)), f1));
            cellName.setColspan(4);
            cellName.setPadding(titlepadding);
            cellName.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellName);

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(totaldebit), f1));
            cellStartTime.setColspan(4);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Same 4+4 layout as the debit total, labelled with the credit text.
     */
    public void addCreditTotalContent(String totalcredit){

        try {
            PdfPTable table = new PdfPTable(8);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_credit)), f1));
            cellName.setColspan(4);
            cellName.setPadding(titlepadding);
            cellName.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellName);

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(totalcredit), f1));
            cellStartTime.setColspan(4);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            doc.add(table);

        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Writes a bold, upper-cased paragraph used as the attendance heading.
     */
    public void addAttendanceTitle(String title, int alignment) {

        try {

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(title.toUpperCase(), f1);

            paragraph.setAlignment(alignment);
            doc.add(paragraph);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Builds a 12-column header row. With the name column the spans are 2+2+1+3+4, and without it
     * 2+1+3+6; both add up to 12.
     */
    public void addAttendanceTitleContent() {

        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            if(personId.equals("0")){
                PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_name)), f1));
                cellName.setColspan(2);
                cellName.setPadding(titlepadding);
                cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellName);
            }

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_date)), f1));
            cellStartTime.setColspan(2);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            // The value column's header is the on-screen type label, so it shows the days or hours
            // label from the last person pick.
            PdfPCell celtype = new PdfPCell(new Phrase(String.valueOf(tvtypelabel.getText().toString()), f1));
            celtype.setColspan(1);
            celtype.setPadding(titlepadding);
            celtype.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(celtype);

            PdfPCell cellEndTime = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_time_duration)), f1));
            cellEndTime.setColspan(3);
            cellEndTime.setPadding(titlepadding);
            cellEndTime.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellEndTime);

            PdfPCell cellLoc = new PdfPCell(new Phrase(String.format(getResources().getString(R.string.txt_location)), f1));
            if(personId.equals("0")){
                cellLoc.setColspan(4);
            }else {
                cellLoc.setColspan(6);
            }

            cellLoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellLoc.setPadding(titlepadding);

            table.addCell(cellLoc);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Writes one attendance entry as a 12-column table matching the header's spans, so the rows
     * line up under it.
     */
    public void addAttendanceContent(AttendanceModel model){

        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            if(personId.equals("0")){

                String name="";
                if (model.getPersonData().size() > 0) {
                    PersonModel obj = model.getPersonData().get(0);
                    name=obj.getFirstname()+" "+obj.getLastname();
                }

                PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(name), f1));
                cellName.setColspan(2);
                cellName.setPadding(titlepadding);
                cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellName);
            }

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(model.getDate()), f1));
            cellStartTime.setColspan(2);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            PdfPCell celtype = new PdfPCell(new Phrase(String.valueOf(model.getValue()), f1));
            celtype.setColspan(1);
            celtype.setPadding(titlepadding);
            celtype.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(celtype);

            // The time text joins in and out times. With both, "09:00" and "18:00" give "09:00  -
            // 18:00", with two spaces because the in time keeps a trailing space. With only an out
            // time the text is " - 18:00", and with neither it is empty.
            String time="";
            if (model.getInTime() != null && !model.getInTime().equals("")) {
                time=model.getInTime()+" ";
            }

            if (model.getOutTime() != null && !model.getOutTime().equals("")) {
                time=time+" - "+model.getOutTime();
            }


            PdfPCell celltime = new PdfPCell(new Phrase(String.valueOf(time), f1));
            celltime.setColspan(3);
            celltime.setPadding(titlepadding);
            celltime.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(celltime);

            // The location widens to 6 columns when there is no name column, keeping the row at 12
            // columns.
            PdfPCell cellLoc = new PdfPCell(new Phrase(String.valueOf(model.getLocation()), f1));
            if(personId.equals("0")){
                cellLoc.setColspan(4);
            }else {
                cellLoc.setColspan(6);
            }

            cellLoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellLoc.setPadding(titlepadding);
            table.addCell(cellLoc);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * A 4+8 row across the 12 columns, holding the label and the total followed by the unit.
     */
    public void addAttendanceTotalContent(String totalattendance){
        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_total_attendance)), f1));
            cellName.setColspan(4);
            cellName.setPadding(titlepadding);
            cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName);

            // The total keeps the float's text form, so 22.5 prints as "22.5" followed by the type
            // label's text.
            String total=totalattendance+" "+tvtypelabel.getText().toString();

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(total), f1));
            cellStartTime.setColspan(8);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }
    }

    /**
     * Six 4+8 rows: rate, day count, total salary, debits, credits and remaining amount. Only the
     * total salary and remaining amount rows are bold. Each value is copied from the screen as it
     * stands when the PDF is built.
     */
    public void addSalaryCalculationContent() {

        try {
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setWidthPercentage(100.0f);

            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);
            Font f2 = new Font(unicode, normalFontSize, Font.NORMAL, BaseColor.BLACK);

            // The first row pairs the rate label with the raw rate text, which is printed even
            // when it is empty or not a number.
            PdfPCell cellName = new PdfPCell(new Phrase(String.valueOf(tvratelabel.getText().toString()), f2));
            cellName.setColspan(4);
            cellName.setPadding(titlepadding);
            cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName);

            PdfPCell cellStartTime = new PdfPCell(new Phrase(String.valueOf(edrate.getText().toString()), f2));
            cellStartTime.setColspan(8);
            cellStartTime.setPadding(titlepadding);
            cellStartTime.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime);

            PdfPCell cellName2 = new PdfPCell(new Phrase(String.valueOf(tvtypelabel.getText().toString()), f2));
            cellName2.setColspan(4);
            cellName2.setPadding(titlepadding);
            cellName2.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName2);

            // This prints tvdays as last set, for example "22.5 x 500.0" after a calculation.
            PdfPCell cellStartTime2 = new PdfPCell(new Phrase(String.valueOf(tvdays.getText().toString()), f2));
            cellStartTime2.setColspan(8);
            cellStartTime2.setPadding(titlepadding);
            cellStartTime2.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime2);

            PdfPCell cellName3 = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_total_salary)), f1));
            cellName3.setColspan(4);
            cellName3.setPadding(titlepadding);
            cellName3.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName3);

            PdfPCell cellStartTime3 = new PdfPCell(new Phrase(String.valueOf(tvtotalsalary.getText().toString()), f1));
            cellStartTime3.setColspan(8);
            cellStartTime3.setPadding(titlepadding);
            cellStartTime3.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime3);

            PdfPCell cellName4 = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_debit)), f2));
            cellName4.setColspan(4);
            cellName4.setPadding(titlepadding);
            cellName4.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName4);

            // tvdebits holds a positive sum, so the "-" is only added for display, giving for
            // example "-1000.0".
            PdfPCell cellStartTime4 = new PdfPCell(new Phrase("-"+tvdebits.getText().toString(), f2));
            cellStartTime4.setColspan(8);
            cellStartTime4.setPadding(titlepadding);
            cellStartTime4.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime4);

            PdfPCell cellName5 = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_credit)), f2));
            cellName5.setColspan(4);
            cellName5.setPadding(titlepadding);
            cellName5.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName5);

            // Credits are shown with a "+" in the same way, for example "+250.0".
            PdfPCell cellStartTime5 = new PdfPCell(new Phrase("+"+tvcredits.getText().toString(), f2));
            cellStartTime5.setColspan(8);
            cellStartTime5.setPadding(titlepadding);
            cellStartTime5.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime5);

            PdfPCell cellName6 = new PdfPCell(new Phrase(String.valueOf(getResources().getString(R.string.txt_rpt_remaining_amount)), f1));
            cellName6.setColspan(4);
            cellName6.setPadding(titlepadding);
            cellName6.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellName6);

            PdfPCell cellStartTime6 = new PdfPCell(new Phrase(String.valueOf(tvremaining.getText().toString()), f1));
            cellStartTime6.setColspan(8);
            cellStartTime6.setPadding(titlepadding);
            cellStartTime6.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cellStartTime6);

            doc.add(table);
        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * The title is upper-cased in bold. Callers pass " " to get a blank spacer line.
     */
    public void addNewdata(String title, int alignment) {

        try {
            Font f1 = new Font(unicode, normalFontSize, Font.BOLD, BaseColor.BLACK);

            Paragraph paragraph = new Paragraph(title.toUpperCase(), f1);

            paragraph.setAlignment(alignment);
            doc.add(paragraph);

        } catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
        }

    }

    /**
     * Runs on the main looper. The progress dialog is dismissed whether or not the connection is
     * up, and the offline dialog is shown only when it is down.
     */
    @Override
    public void isConnected(String requestService, final boolean isconnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(CalculateSalaryActivity.this);
                if (!isconnected) {
                    Global.noInternetConnectionDialog(CalculateSalaryActivity.this);
                }
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * Dispatches on the service name, ignoring case. Each of the three branches re-parses the
     * reply into the shared fields before reading status and personModelArrayList.
     */
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog(CalculateSalaryActivity.this);

                // On an expired account the dialog is shown, but the branch carries on. A true
                // status with at least one person still builds the PDF for the first person only.
                if (requestService.equalsIgnoreCase("getPersonWithOtherDetails.php")) {

                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);

                        if (account_expired) {
                            new AlertDialog.Builder(CalculateSalaryActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            }

                        if (status) {
                            if (personModelArrayList.size() > 0) {
                                PersonModel obj=personModelArrayList.get(0);
                                generateAttendanceSalaryReportPDF(obj);
                            }
                        } else {
                            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_no_data_available));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Totals are rebuilt from the reply. Empty values add nothing, so attendance
                // values "1", "1" and "0.5" give 2.5, and debit amounts "500" and "" give 500.0.
                if (requestService.equalsIgnoreCase("getSalaryCalculationDetails.php")) {

                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);

                        if (account_expired) {
                            new AlertDialog.Builder(CalculateSalaryActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }

                        if (status) {
                            if (personModelArrayList.size() > 0) {
                                PersonModel obj=personModelArrayList.get(0);

                                // An empty attendance list shows the no-data message and sets the
                                // day count to "0". Debits and credits are still summed after it.
                                ArrayList<AttendanceModel> attendanceData=obj.getAttendanceData();
                                if(attendanceData.size()>0){
                                    float totaldays=0.0f;
                                    for(int i=0; i<attendanceData.size(); i++){
                                        // An empty value adds nothing, as in the PDF report. A
                                        // non-numeric one throws here. The catch below then skips
                                        // the rest of this block, leaving the earlier totals and
                                        // labels unchanged.
                                        if(!attendanceData.get(i).getValue().equals("")){
                                            totaldays+=Float.parseFloat(attendanceData.get(i).getValue());
                                        }
                                    }
                                    tvdays.setText(String.valueOf(totaldays));
                                    // The locals totaldays, totaldebit and totalcredit hide the
                                    // fields of the same names. Qualifying with
                                    // CalculateSalaryActivity.this is what stores the sums in the
                                    // fields that calculateDetails reads.
                                    CalculateSalaryActivity.this.totaldays=String.valueOf(totaldays);
                                }else {
                                    Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_no_data_available));
                                    tvdays.setText("0");
                                    CalculateSalaryActivity.this.totaldays=String.valueOf("0");
                                }

                                // The same summing is applied to debits and then credits. An empty
                                // list sets that total to "0".
                                ArrayList<DebitModel> debitData=obj.getDebitData();
                                if(debitData.size()>0){
                                    float totaldebit=0.0f;
                                    for(int i=0; i<debitData.size(); i++){
                                        if(!debitData.get(i).getAmount().equals("")){
                                            totaldebit+=Float.parseFloat(debitData.get(i).getAmount());
                                        }
                                    }
                                    tvdebits.setText(String.valueOf(totaldebit));
                                    CalculateSalaryActivity.this.totaldebit=String.valueOf(totaldebit);
                                }else {
                                    tvdebits.setText("0");
                                    CalculateSalaryActivity.this.totaldebit=String.valueOf("0");
                                }

                                ArrayList<CreditModel> creditData=obj.getCreditData();
                                if(creditData.size()>0){
                                    float totalcredit=0.0f;
                                    for(int i=0; i<creditData.size(); i++){
                                        if(!creditData.get(i).getAmount().equals("")){
                                            totalcredit+=Float.parseFloat(creditData.get(i).getAmount());
                                        }
                                    }
                                    tvcredits.setText(String.valueOf(totalcredit));
                                    CalculateSalaryActivity.this.totalcredit=String.valueOf(totalcredit);
                                }else {
                                    tvcredits.setText("0");
                                    CalculateSalaryActivity.this.totalcredit=String.valueOf("0");
                                }

                                // Recalculates with the new totals and the rate currently typed,
                                // so the salary and remaining labels match this reply.
                                calculateDetails();

                            }
                        } else {
                            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the other branches, an expired account here shows only its dialog. The
                // else-if stops the person list from opening.
                if (requestService.equalsIgnoreCase("getPerson.php")) {

                    try {
                        Log.d("response", responseString);
                        processPersonResponse(responseString);

                        if (account_expired) {
                            new AlertDialog.Builder(CalculateSalaryActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else if (status) {

                            // Items are added in list order, so the position "which" in the click
                            // handler is the same index into personModelArrayList.
                            if (personModelArrayList.size() > 0) {

                                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(CalculateSalaryActivity.this);
                                alertDialogBuilderUserInput.setTitle("Select Person");

                                ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(CalculateSalaryActivity.this,android.R.layout.simple_list_item_1);

                                for (int i = 0; i < personModelArrayList.size(); i++) {
                                    PersonModel model = personModelArrayList.get(i);
                                    arrayAdapter.add(model.getFirstname()+" "+model.getLastname());
                                }

                                // onResume does not reload anything. A person added through the
                                // positive button appears only after the chooser is tapped again.
                                alertDialogBuilderUserInput
                                        .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogBox, int id) {
                                                dialogBox.dismiss();
                                            }
                                        }).setPositiveButton(getResources().getString(R.string.txt_add_person),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                Intent intent = new Intent(CalculateSalaryActivity.this, AddPersonActivity.class);
                                                startActivity(intent);
                                                AnimUtils.activityenterAnim(CalculateSalaryActivity.this);
                                            }
                                        });

                                alertDialogBuilderUserInput.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PersonModel model = personModelArrayList.get(which);
                                        personId=model.getPersonId();
                                        btnchooseperson.setText(model.getFirstname()+" "+model.getLastname());

                                        // A salary type of "0" selects the day labels. Any other
                                        // value selects the hour labels.
                                        if(model.getSalarytype().equals("0")){
                                            tvtypelabel.setText(getResources().getString(R.string.hint_days));
                                            tvratelabel.setText(getResources().getString(R.string.hint_daily_rate));
                                            edrate.setHint(getResources().getString(R.string.hint_daily_rate));
                                        }else {
                                            tvtypelabel.setText(getResources().getString(R.string.hint_hours));
                                            tvratelabel.setText(getResources().getString(R.string.hint_hourly_rate));
                                            edrate.setHint(getResources().getString(R.string.hint_hourly_rate));
                                        }

                                        // Setting the rate fires the TextWatcher, which
                                        // recalculates once with the previous person's totals
                                        // before they are reset below.
                                        edrate.setText(model.getDailyrate());

                                        dialog.dismiss();

                                        // The totals and labels are zeroed before loading, so the
                                        // previous person's figures don't remain if loadDetails
                                        // sends no request or the request fails. tvtotalsalary is
                                        // refreshed by the calculateDetails calls that follow.
                                        tvdays.setText("0");
                                        tvdebits.setText("0");
                                        tvcredits.setText("0");
                                        tvremaining.setText("0");
                                        totaldays="0";
                                        totaldebit="0";
                                        totalcredit="0";

                                        // loadDetails sends the salary request and already runs
                                        // calculateDetails itself, which now gives 0 for the new
                                        // person until the reply arrives.
                                        loadDetails();
                                        calculateDetails();
                                    }
                                });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilderUserInput.create();

                                // show it
                                alertDialog.show();

                            } else {

                                // A successful reply with no persons offers to open
                                // AddPersonActivity instead of showing a list.
                                new AlertDialog.Builder(CalculateSalaryActivity.this)
                                        .setMessage(getResources().getString(R.string.txt_no_person_available))
                                        .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(CalculateSalaryActivity.this, AddPersonActivity.class);
                                                startActivity(intent);
                                                AnimUtils.activityenterAnim(CalculateSalaryActivity.this);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            }
                        } else {
                            Global.showFailDialog(CalculateSalaryActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * Any error, from any service, dismisses the progress dialog and shows the maintenance screen.
     * The error text and code are not used.
     */
    @Override
    public void onErrorResponse(String requestService, final String error, int responseCode) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog(CalculateSalaryActivity.this);
                Global.showMaintenanceScreen(CalculateSalaryActivity.this);

            }
        };
        mainHandler.post(myRunnable);
    }


    /**
     * Resets status and message, then reads the three header keys when present. A reply that is
     * not valid JSON leaves status false and message empty, and leaves account_expired unchanged.
     */
    void processResponse(String response){

        status = false;
        message = "";

        try {
            JSONObject jo = new JSONObject(response);

            if (jo.has("status")) {
                status = jo.getBoolean("status");
            }

            if (jo.has("message")) {
                message = jo.getString("message");
            }

            if (jo.has("account_expired")) {
                account_expired = jo.getBoolean("account_expired");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the same header keys as processResponse and also builds PersonModel objects from
     * "data". A false status, invalid JSON or a non-array "data" leaves the freshly created list
     * empty.
     */
    void processPersonResponse(String response){

        // A new list is created before parsing, so a failed or empty reply never leaves persons
        // from an earlier reply in place.
        personModelArrayList=new ArrayList<PersonModel>();

        status = false;
        message = "";

        try {
            JSONObject jo = new JSONObject(response);

            // JSONObject.getBoolean accepts a JSON boolean or the strings "true" and "false". Any
            // other value throws, which leaves status false.
            if (jo.has("status")) {
                status = jo.getBoolean("status");
            }

            if (jo.has("message")) {
                message = jo.getString("message");
            }

            if (jo.has("account_expired")) {
                account_expired = jo.getBoolean("account_expired");
            }

            // "data" is read only when status is true, so a false reply never fills the list.
            if (status) {

                if (jo.has("data")) {
                    Object obj = jo.get("data");
                    // Each array element is converted to a PersonModel by Gson through its JSON
                    // text. A "data" value that is not an array is ignored.
                    if (obj instanceof JSONArray) {

                        JSONArray data = jo.getJSONArray("data");

                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject obj1 = data.getJSONObject(i);
                                PersonModel personModel = new Gson().fromJson(obj1.toString(), PersonModel.class);
                                personModelArrayList.add(personModel);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
