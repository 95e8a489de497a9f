/*
 * Shows the message of a DefaultModel passed in the starting intent's extras under the key
 * "object", with a button that closes the app's screens.
 */
package com.app.dailyattendance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.custom_ui.CButtonBold;
import com.app.model.DefaultModel;

public class AppMaintenanceActivity extends AppCompatActivity {
    DefaultModel defaultModel = null;
    private TextView tvappdefaultmessage;
    private CButtonBold btnsubmit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("object")) {
                defaultModel = (DefaultModel) extras.get("object");
            }
        }

        tvappdefaultmessage = findViewById(R.id.tvappdefaultmessage);
        tvappdefaultmessage.setText(defaultModel.getMessage());

        btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity, so the button does not return to the screen that opened
                // this one.
                finishAffinity();
            }
        });
    }
}
