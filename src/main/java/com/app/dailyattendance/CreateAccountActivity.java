/*
 * Handles sign-up, either for a new business or for a user joining an existing business by its
 * code. Two radio buttons switch which business section is shown, and the submit button validates
 * the fields for the chosen mode before sending one createAccount.php request through ApiManager.
 * The ApiResponseListener callbacks move onto the main thread, close the progress dialog, and
 * parse the reply into the shared status, already_used, message and code fields. On success the
 * activity hands off to SuccessAccountActivity and finishes; otherwise it shows a failure or
 * maintenance dialog.
 */
package com.app.dailyattendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.custom_ui.CButtonBold;
import com.app.custom_ui.CEditText;
import com.app.custom_ui.CRadioButton;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DeviceInfo;

import org.json.JSONObject;

public class CreateAccountActivity extends BaseActivity implements ApiResponseListener {

    /**
     * Created in onCreate with this activity as its listener, so replies come back through
     * isConnected, onSuccessResponse and onErrorResponse.
     */
    ApiManager apiManager;

    private CRadioButton rbnewbusinessaccount,rbalreadyhaveaccount;
    private LinearLayout layBusinessCode;
    private CEditText edbusinesscode;
    private LinearLayout layBusinessInfo;
    private CEditText edname,eddetails;
    private LinearLayout layPersonalInfo;
    private CEditText edfirstname,edlastname,edmobileno,edemail,edusername,edpassword;
    private CButtonBold btnsubmit;
    /**
     * Written by processResponse and read right after it in onSuccessResponse to choose between
     * the success screen and the two failure messages.
     */
    boolean status=false,already_used=false;
    /**
     * plan_id stays "0" and is sent unchanged with every request; code is the value forwarded to
     * SuccessAccountActivity on success.
     */
    String message="",code="",plan_id="0";
    TextView tvterms,tvprivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        setActionbar();

        apiManager=new ApiManager(this);

        rbnewbusinessaccount=findViewById(R.id.rbnewbusinessaccount);
        rbalreadyhaveaccount=findViewById(R.id.rbalreadyhaveaccount);

        layBusinessCode=findViewById(R.id.lay_business_code);
        edbusinesscode=findViewById(R.id.edbusinesscode);

        layBusinessInfo=findViewById(R.id.lay_business_info);
        edname=findViewById(R.id.edname);
        eddetails=findViewById(R.id.eddetails);

        layPersonalInfo=findViewById(R.id.lay_personal_info);
        edfirstname=findViewById(R.id.edfirstname);
        edlastname=findViewById(R.id.edlastname);
        edmobileno=findViewById(R.id.edmobileno);
        edemail=findViewById(R.id.edemail);
        edusername=findViewById(R.id.edusername);
        edpassword=findViewById(R.id.edpassword);

        btnsubmit=findViewById(R.id.btnsubmit);
        tvterms=findViewById(R.id.tvterms);
        tvprivacy=findViewById(R.id.tvprivacy);

        tvterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CreateAccountActivity.this, WebBrowserActivity.class);
                intent.putExtra("title",getResources().getString(R.string.txt_terms_and_condition_btn));
                intent.putExtra("url","file:///android_asset/terms_and_conditions.html");
                startActivity(intent);
                AnimUtils.activityenterAnim(CreateAccountActivity.this);
            }
        });

        tvprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CreateAccountActivity.this, WebBrowserActivity.class);
                intent.putExtra("title",getResources().getString(R.string.txt_privacy_policy_btn));
                intent.putExtra("url","file:///android_asset/privacy_policy.html");
                startActivity(intent);
                AnimUtils.activityenterAnim(CreateAccountActivity.this);
            }
        });

        // The personal section is never hidden, so the two radio buttons only swap between the
        // business-code input and the new-business name and details inputs.
        rbnewbusinessaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layBusinessCode.setVisibility(View.GONE);
                layBusinessInfo.setVisibility(View.VISIBLE);
            }
        });

        rbalreadyhaveaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layBusinessCode.setVisibility(View.VISIBLE);
                layBusinessInfo.setVisibility(View.GONE);
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built on each tap so its deviceUDID goes with this request.
                DeviceInfo deviceInfo=new DeviceInfo(CreateAccountActivity.this);

                String account_type="";
                // Checks run in order: required fields, then mobile length, then email format. The
                // first one that fails shows its dialog and returns, so no progress dialog appears
                // and no request is made.
                if(rbnewbusinessaccount.isChecked())
                {
                    // A new business needs its name and details but not a business code; the
                    // already-have-account branch checks the opposite set.
                    if(edname.getText().toString().equals("") || eddetails.getText().toString().equals("") || edfirstname.getText().toString().equals("") || edlastname.getText().toString().equals("") ||
                            edmobileno.getText().toString().equals("") || edemail.getText().toString().equals("") || edusername.getText().toString().equals("") || edpassword.getText().toString().equals("")) {
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_details));
                        return;
                    }
                    else if(edmobileno.getText().toString().length()!=10) {
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_valid_mobile_number));
                        return;
                    }
                    else if (!Global.checkEmail(edemail.getText().toString())){
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_valid_email));
                        return;
                    }
                    else {
                        // "1" marks a new business account and "0" marks joining an existing one;
                        // this value is the last argument of the request.
                        account_type="1";

                    }
                }
                else if(rbalreadyhaveaccount.isChecked())
                {
                    if(edbusinesscode.getText().toString().equals("") || edfirstname.getText().toString().equals("") || edlastname.getText().toString().equals("") ||
                            edmobileno.getText().toString().equals("") || edemail.getText().toString().equals("") || edusername.getText().toString().equals("") || edpassword.getText().toString().equals("")) {
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_details));
                        return;
                    }
                    else if(edmobileno.getText().toString().length()!=10) {
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_valid_mobile_number));
                        return;
                    }
                    else if (!Global.checkEmail(edemail.getText().toString())){
                        Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_err_fill_valid_email));
                        return;
                    }
                    else {
                        account_type = "0";
                    }
                }

                // Every field is sent whatever the mode, so hidden inputs go as whatever text they
                // still hold. The progress dialog stays up until one of the listener callbacks
                // dismisses it.
                Global.showProgressDialog(CreateAccountActivity.this);
                apiManager.createAccount("createAccount.php",edbusinesscode.getText().toString(),edname.getText().toString(),eddetails.getText().toString(),edfirstname.getText().toString(),
                        edlastname.getText().toString(),edemail.getText().toString(),edmobileno.getText().toString(),edusername.getText().toString(),edpassword.getText().toString(),plan_id,
                        deviceInfo.deviceUDID,account_type);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super finishes the activity so the exit transition matches the enter
        // animation used when opening screens.
        AnimUtils.activityexitAnim(this);
    }

    public void setActionbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is turned off because the title is drawn by the custom tvtitle view
        // inside the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle=(TextView)toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_create_account));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed so it gets the same exit animation as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, final boolean isConnected) {
        // Posting to the main looper runs the dialog work on the UI thread no matter which thread
        // makes this callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed in both cases; the no-connection dialog appears
                // only when isConnected is false.
                Global.dismissProgressDialog(CreateAccountActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(CreateAccountActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(CreateAccountActivity.this);
                // Matches the service name given to createAccount in the submit handler; replies
                // for any other service are ignored after the dialog closes.
                if(requestService.equalsIgnoreCase("createAccount.php"))
                {
                    try {
                        Log.d("response",responseString);
                        // Must run before status is read, since it resets and refills status,
                        // already_used and code from this reply.
                        processResponse(responseString);
                        if(status)
                        {
                            Intent intent=new Intent(CreateAccountActivity.this,SuccessAccountActivity.class);
                            intent.putExtra("code",code);
                            intent.putExtra("username",edusername.getText().toString());
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so Back from the
                            // success screen does not come back here.
                            finish();
                            AnimUtils.activityenterAnim(CreateAccountActivity.this);
                        }
                        else {
                            // For example, {"status":false,"already_used":true} shows the
                            // already-used-username message, while {"status":false} shows the
                            // generic unable-to-create message.
                            if(already_used)
                                Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_already_used_username));
                            else
                                Global.showFailDialog(CreateAccountActivity.this,getResources().getString(R.string.txt_unable_to_create_account));

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String errorString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(CreateAccountActivity.this);
                // Every error reply, whatever its code or body, leads to the maintenance screen
                // rather than a retry.
                Global.showMaintenanceScreen(CreateAccountActivity.this);
            }
        });
    }

    /**
     * Parses the createAccount reply into status, already_used, message and code. Only keys that
     * are present are read. status, already_used and message are reset first, so a reply without
     * "status" counts as a failure. A body that is not valid JSON is caught here and leaves status
     * false.
     */
    void processResponse(String responseString)
    {
        status=false;
        already_used=false;
        message="";
        try {
            JSONObject jsonObject=new JSONObject(responseString);

            if(jsonObject.has("status"))
            {
                // org.json accepts a boolean or the strings "true"/"false" here; any other value
                // throws, and the catch below stops parsing, leaving later keys unread.
                status=jsonObject.getBoolean("status");
            }

            if(jsonObject.has("already_used"))
            {
                already_used=jsonObject.getBoolean("already_used");
            }

            if(jsonObject.has("message"))
            {
                message=jsonObject.getString("message");
            }

            if(jsonObject.has("code"))
            {
                // The value is read as a string, so a numeric code in the reply is passed on in
                // its text form.
                code=jsonObject.getString("code");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
