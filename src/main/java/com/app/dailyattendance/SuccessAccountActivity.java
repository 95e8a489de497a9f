/*
 * Shows the code and username passed in the launching intent's extras, with one button that opens
 * the login screen as a fresh task.
 */
package com.app.dailyattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.custom_ui.CTextView;
import com.app.globals.AnimUtils;

public class SuccessAccountActivity extends BaseActivity {

    private CTextView tvcode;
    private CTextView tvusername;
    String code = "";
    String username = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_account);

        Bundle nExtras;
        nExtras = getIntent().getExtras();
        // Without extras both fields stay empty strings.
        if (nExtras != null) {
            // The containsKey results are discarded, so getString runs either way and returns null
            // for a key that is absent.
            nExtras.containsKey("code");
            code = nExtras.getString("code");

            nExtras.containsKey("username");
            username = nExtras.getString("username");

        }

        tvcode = (CTextView) findViewById(R.id.tvcode);
        tvusername = (CTextView) findViewById(R.id.tvusername);

        tvcode.setText(code);
        tvusername.setText(username);


        Button btnsubmit = (Button) findViewById(R.id.btnsubmit);


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(SuccessAccountActivity.this, LoginActivity.class);
                // CLEAR_TASK empties the back stack, so the login screen becomes the only activity
                // and Back cannot come here.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
                AnimUtils.activityenterAnim(SuccessAccountActivity.this);

            }
        });


    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}
