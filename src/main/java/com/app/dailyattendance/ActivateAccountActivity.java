/*
 * Collects a username and an email and, after a yes/no confirmation, hands an activation request
 * to any app that accepts a plain-text ACTION_SEND. The device ID from DeviceInfo goes into the
 * message body. onCreate inflates the layout, sets up the toolbar and wires the submit button, and
 * the screen finishes once a sending app has been started.
 */
package com.app.dailyattendance;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DeviceInfo;

public class ActivateAccountActivity extends BaseActivity {

	EditText edusername, edemail;
	/**
	 * Replaced on every submit tap and read later, by the dialog listener, for deviceUDID.
	 */
	DeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_account);

		// Must come after setContentView, because it looks up the toolbar in the inflated layout.
		setActionbar();

		edusername = (EditText) findViewById(R.id.edusername);
		edemail = (EditText) findViewById(R.id.edemail);

		Button btnsubmit = (Button) findViewById(R.id.btnsubmit);
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				deviceInfo = new DeviceInfo(ActivateAccountActivity.this);
				Log.d("Device Info : ", deviceInfo.deviceUDID);

				// Only fields that are exactly empty are rejected. A value made of spaces passes
				// and goes into the message as typed.
				if (edusername.getText().toString().equals("") || edemail.getText().toString().equalsIgnoreCase("")) {
					Global.showFailDialog(ActivateAccountActivity.this, getResources().getString(R.string.txt_err_fill_details));
				} else {
					deviceInfo = new DeviceInfo(ActivateAccountActivity.this);

					new AlertDialog.Builder(ActivateAccountActivity.this).setMessage(getResources().getString(R.string.txt_activation_message)).setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Log.d("Device Info : ", deviceInfo.deviceUDID);
							String to = "activation@support.example";

							String subject = getResources().getString(R.string.txt_activate_account);
							String message = "Hello,\n\nPlease activate my account for new device. \n\nMy Username is : " + edusername.getText().toString() + "\nMy Email Address is : " + edemail.getText().toString() +
									"\nMy DeviceID is : " + deviceInfo.deviceUDID + "\n\nThank You!";


							Intent email = new Intent(Intent.ACTION_SEND);
							email.setType("text/plain");
							// EXTRA_EMAIL takes an array of recipients, hence the one-element
							// array.
							email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
							email.putExtra(Intent.EXTRA_SUBJECT, subject);
							email.putExtra(Intent.EXTRA_TEXT, message);
							try {
								startActivity(email);
								// Reached only if startActivity did not throw, so the screen
								// closes only when an app was found for the intent.
								finish();
							} catch (ActivityNotFoundException e) {
								// No app takes the mail: the screen stays, with its fields.
								Global.showFailDialog(ActivateAccountActivity.this, getResources().getString(R.string.txt_no_email_app));
							}
						}
					})
							.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and the exit animation helper is called after
		// it.
		super.onBackPressed();
		AnimUtils.activityexitAnim(ActivateAccountActivity.this);
	}

	public void setActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home. The built-in
		// title is hidden in favour of the toolbar's own tvtitle.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
		tvtitle.setText(getResources().getString(R.string.txt_activate_account));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Sends the up arrow through onBackPressed, so it exits the same way as the back
				// key.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
