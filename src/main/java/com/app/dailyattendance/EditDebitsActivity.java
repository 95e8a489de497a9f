/*
 * Shows a form for one debit entry (or, through subclasses, a credit entry), fills it from the
 * passed-in model when editing, and sends create, update or delete requests through ApiManager.
 * Each of the three request paths (submit, delete and the person button) first shows a progress
 * dialog. ApiManager's replies come back through the ApiResponseListener methods, which post to
 * the main looper, dismiss that dialog and branch on the service name. processResponse and
 * processPersonResponse write the shared fields status, message and account_expired, which the
 * callback reads right after parsing. Picking a person from the fetched list sets personId, which
 * save copies into the model.
 */
package com.app.dailyattendance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.app.globals.DateUtils;
import com.app.globals.Global;
import com.app.model.DebitModel;
import com.app.model.PersonModel;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for editing or deleting one debit handed in under the extra "object" (DebitsAdapter).
 * Started without it (AddDebitsActivity), it adds a new debit: the form starts empty and there is
 * nothing to delete. EditCreditActivity and AddCreditActivity reuse it for credits by overriding the
 * model hooks (readObject, isNew, fillData, save, delete) and the texts.
 */
public class EditDebitsActivity extends BaseActivity implements ApiResponseListener {
    /**
     * Created in onCreate from this activity; every request in the class goes through it.
     */
    ApiManager apiManager;
    Button btndate, btnchooseperson;
    EditText edamount, eddescription;
    DebitModel debitObject;
    /**
     * Stays "0" until fillData or a pick in the person list replaces it; save writes it into the
     * model as it stands.
     */
    String personId = "0";
    /**
     * Both parse methods reset status and message before reading a reply, so a reply without the
     * keys, or one that fails to parse, leaves status false and message empty.
     */
    boolean status = false;
    String message = "";
    /**
     * Set only when a reply carries the key. The parse methods do not reset it, so it keeps its
     * last value across replies that lack it.
     */
    private boolean account_expired = false;
    /**
     * Replaced with a fresh list on every person reply; the chooser's row index maps straight into
     * it.
     */
    ArrayList<PersonModel> personModelArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_debits);
        // getExtras is null when the screen is started without extras. readObject is then skipped,
        // debitObject stays null and isNew is true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readObject(bundle);
        }
        // After the extras are read, since the title tells adding from editing.
        setActionbar();
        // Built before any listener below can fire a request.
        apiManager = new ApiManager(EditDebitsActivity.this);
        btnchooseperson = findViewById(R.id.btnchooseperson);
        edamount = findViewById(R.id.edamount);
        eddescription = findViewById(R.id.eddescription);
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnchooseperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonDialog();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" or an empty id means no department is chosen, and the person list and saves
                // depend on one. The same check at the end of onCreate warns on opening; this one
                // blocks the request.
                if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
                    Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_please_choose_department));
                    return;
                }
                // The checks run in a fixed order (date, person, amount) and stop at the first
                // empty field, so only one error dialog shows at a time.
                if (btndate.getText().toString().equals("")) {
                    Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_err_date));
                    return;
                }
                // After fillData the button text holds at least the separating space, so on the
                // edit screens this check only catches text that has been cleared; on the add
                // screens it catches a person not yet chosen.
                if (btnchooseperson.getText().toString().equals("")) {
                    Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_err_person));
                    return;
                }
                if (edamount.getText().toString().equals("")) {
                    Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_err_amount));
                    return;
                }
                // The progress dialog stays up until isConnected, onSuccessResponse or
                // onErrorResponse dismisses it.
                Global.showProgressDialog(EditDebitsActivity.this);
                save(btndate.getText().toString(), edamount.getText().toString(), eddescription.getText().toString());
            }
        });
        // Today's date is the add screens' default. On the edit screens fillData below replaces it
        // with the stored date.
        Calendar cal = Calendar.getInstance();
        // Day and month come out as two digits and the year as four, separated by dashes, the same
        // shape the date dialog builds by padding.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateText = dateFormat.format(cal.getTime());
        // Looked up here, after the submit listener is set; that listener can only run after
        // onCreate has returned.
        btndate = findViewById(R.id.btndate);
        btndate.setText(dateText);
        btndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        Button btndelete = findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only "yes" sends the delete request; "no" just closes the dialog and nothing is
                // sent.
                new AlertDialog.Builder(EditDebitsActivity.this)
                        .setTitle(getResources().getString(R.string.txt_delete))
                        .setMessage(getResources().getString(R.string.txt_delete_message))
                        .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Global.showProgressDialog(EditDebitsActivity.this);
                                delete();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });
        // fillData writes into the views found above, so it has to run after every findViewById in
        // this method.
        if (isNew()) {
            btndelete.setVisibility(View.GONE);
        } else {
            fillData();
        }
        if (Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")) {
            Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_please_choose_department));
        }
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

    /**
     * Reads the entry to edit from the extras. The add screens are started without one and leave
     * it null.
     */
    void readObject(Bundle bundle) {
        debitObject = (DebitModel) bundle.get("object");
    }

    /** True on the add screen, which has no debit to edit. */
    boolean isNew() {
        return debitObject == null;
    }

    /**
     * Picks the add or edit title from isNew; setActionbar reads it, which is why readObject must
     * run first.
     */
    int titleId() {
        return isNew() ? R.string.txt_add_debit : R.string.txt_edit_debits;
    }

    /**
     * Text of the success dialog shown after a create or update reply with status true.
     */
    int savedTextId() {
        return R.string.txt_msg_debit_saved;
    }

    /**
     * On the edit screen the values are written into the passed-in model itself, which is then
     * sent whole with the update call. The add screen fills a new model and creates it.
     */
    void save(String date, String amount, String description) {
        // On edit the passed-in model itself is changed, so its fields already hold the new values
        // before the reply arrives.
        DebitModel debit = isNew() ? new DebitModel() : debitObject;
        debit.setDate(date);
        debit.setAmount(amount);
        debit.setDescription(description);
        debit.setPersonId(personId);
        if (isNew()) {
            // The service name passed here is also the key that onSuccessResponse matches when the
            // reply comes back.
            apiManager.createDebit("createDebit.php", Global.getMyProfile().getUserId(), debit, Global.getCurrentBusinessId());
        } else {
            apiManager.updateDebit("updateDebit.php", Global.getMyProfile().getUserId(), debit, Global.getCurrentBusinessId());
        }
    }

    /**
     * The delete request sends debitObject as it stands; edits made in the fields are applied to it
     * only on update.
     */
    void delete() {
        apiManager.deleteDebit("deleteDebit.php", Global.getMyProfile().getUserId(), debitObject, Global.getCurrentBusinessId());
    }

    /**
     * personId is copied first, so an update keeps the stored person unless another one is picked.
     * The button shows first and last name joined by a space.
     */
    void fillData() {
        personId = debitObject.getPersonId();
        edamount.setText(debitObject.getAmount());
        eddescription.setText(debitObject.getDescription());
        btndate.setText(debitObject.getDate());
        btnchooseperson.setText(debitObject.getFirstname() + " " + debitObject.getLastname());

    }

    /**
     * Shows no dialog itself; it only requests the list. The chooser is built in the getPerson
     * branch of onSuccessResponse, so every tap fetches a fresh list.
     */
    void showPersonDialog() {
        Global.showProgressDialog(EditDebitsActivity.this);
        apiManager.getPersons("getPerson.php", Global.getMyProfile().getUserId(), Global.getCurrentDepartmentId(), Global.getCurrentBusinessId());
    }

    /**
     * Builds a custom dialog around a DatePicker. The picker opens on its own default date, not on
     * the date already on the button, and the text changes only when OK is pressed.
     */
    public void showDateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOkPicker);
        // init is given the picker's current values and an empty listener, so it keeps the date it
        // shows and reacts to no changes.
        datePicker.init(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                }
        );
        btnCancel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             dialog.dismiss();
                                         }
                                     }
        );
        btnOk.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // getMonth is zero-based, hence the +1. Single digits get
                                         // a leading zero: day 7 in the third month gives "07" and
                                         // "03".
                                         String sday = "" + datePicker.getDayOfMonth();
                                         String smon = "" + (datePicker.getMonth() + 1);
                                         String year = "" + datePicker.getYear();
                                         if (sday.length() == 1) {
                                             sday = "0" + sday;
                                         }
                                         if (smon.length() == 1) {
                                             smon = "0" + smon;
                                         }
                                         // DateUtils.formatDate builds the final text from the
                                         // padded parts, and that text is what save later sends.
                                         String date = DateUtils.formatDate(sday, smon, year);
                                         btndate.setText(date);
                                         dialog.dismiss();
                                     }
                                 }
        );
        dialog.show();
    }

    /**
     * Also called after a successful save or delete, so those paths close the screen with the same
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    /**
     * The toolbar's own title is hidden, and the text goes into the layout's tvtitle view instead.
     */
    public void setActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTittle = toolbar.findViewById(R.id.tvtitle);
        tvTittle.setText(getResources().getString(titleId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow goes through onBackPressed so it plays the same exit animation as the
        // back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void isConnected(String requestService, boolean connected) {
        // Posted to the main looper so the dialog work runs on the main thread whatever thread
        // ApiManager calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditDebitsActivity.this);
                if (!connected) {
                    Global.noInternetConnectionDialog(EditDebitsActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(String requestService, String response, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditDebitsActivity.this);
                // Debit and credit service names are matched together, so the credit subclasses
                // reuse this handling unchanged.
                if (requestService.equalsIgnoreCase("updateDebit.php") || requestService.equalsIgnoreCase("createDebit.php")
                        || requestService.equalsIgnoreCase("updateCredit.php") || requestService.equalsIgnoreCase("createCredit.php")) {
                    try {
                        Log.d("response", response);
                        processResponse(response);
                        // An expired account is checked before status and shows only the expiry
                        // notice; the screen stays open.
                        if(account_expired){
                            new AlertDialog.Builder(EditDebitsActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }) .show();
                        }
                    else if (status) {
                            // The success dialog is shown and the screen closes right after
                            // through onBackPressed.
                            Global.showSuccessDialog(EditDebitsActivity.this, getResources().getString(savedTextId()));
                            onBackPressed();
                        } else {
                            Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception ex) {
                        // A failure here is only logged; the progress dialog has already been
                        // dismissed above, so the form stays usable.
                        ex.printStackTrace();
                    }
                }
                // Unlike a save, a successful delete closes the screen without a success dialog.
                if (requestService.equalsIgnoreCase("deleteDebit.php") || requestService.equalsIgnoreCase("deleteCredit.php")) {
                    try {
                        Log.d("response", response);
                        processResponse(response);
                        if(account_expired){
                            new AlertDialog.Builder(EditDebitsActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }) .show();
                        }
                        else if (status) {
                            onBackPressed();
                        } else {
                            Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Reply to the request from showPersonDialog; processPersonResponse has refilled
                // personModelArrayList before the list is shown.
                if (requestService.equalsIgnoreCase("getPerson.php")) {
                    try {
                        Log.d("response", response);
                        processPersonResponse(response);
                        if(account_expired){
                            new AlertDialog.Builder(EditDebitsActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }) .show();
                        }
                       else if (status) {
                            // A non-empty list opens the chooser. An empty one, which includes
                            // status true with no usable "data" array, offers to add a person
                            // instead.
                            if (personModelArrayList.size() > 0) {
                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(EditDebitsActivity.this);
                                builderSingle.setTitle(getResources().getString(R.string.txt_choose_person));

                                // Rows are added in list order, so the index "which" from a tap
                                // points to the same PersonModel.
                                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EditDebitsActivity.this, android.R.layout.simple_list_item_1);
                                for (int i = 0; i < personModelArrayList.size(); i++) {
                                    PersonModel personModel = personModelArrayList.get(i);
                                    arrayAdapter.add(personModel.getFirstname() + " " + personModel.getLastname());
                                }
                                builderSingle.setNegativeButton(
                                        getResources().getString(R.string.txt_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // Opens AddPersonActivity without reloading here; a new person
                                // shows up the next time the person button fetches the list.
                                builderSingle.setPositiveButton(
                                        getResources().getString(R.string.txt_add_person),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent i = new Intent(EditDebitsActivity.this, AddPersonActivity.class);
                                                startActivity(i);
                                                AnimUtils.activityenterAnim(EditDebitsActivity.this);
                                            }
                                        });
                                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only a tap on a row changes personId; cancelling keeps
                                        // the earlier choice or the value set by fillData.
                                        final PersonModel personModelObject = personModelArrayList.get(which);
                                        personId = personModelObject.getPersonId();
                                        btnchooseperson.setText(personModelObject.getFirstname() + " " + personModelObject.getLastname());
                                        dialog.dismiss();
                                    }
                                });
                                builderSingle.show();
                            } else {
                                new AlertDialog.Builder(EditDebitsActivity.this)
                                        .setMessage(getResources().getString(R.string.txt_no_person_available))

                                        .setPositiveButton(getResources().getString(R.string.txt_add_person), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(EditDebitsActivity.this, AddPersonActivity.class);
                                                startActivity(i);
                                                AnimUtils.activityenterAnim(EditDebitsActivity.this);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            Global.showFailDialog(EditDebitsActivity.this, getResources().getString(R.string.txt_no_data_available));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String result, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(EditDebitsActivity.this);
                Global.showMaintenanceScreen(EditDebitsActivity.this);
            }
        });
    }

    /**
     * Reads only the flags. For {"status":true}, status becomes true and message stays "". A body
     * that is not JSON leaves status false, so the caller shows the fail dialog.
     */
    void processResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.has("status"))
                status = responseObj.getBoolean("status");
            if (responseObj.has("message"))
                message = responseObj.getString("message");

            // Changed only when the key is present, so a reply without it leaves the earlier value
            // in place.
            if (responseObj.has("account_expired")) {
                account_expired = responseObj.getBoolean("account_expired");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void processPersonResponse(String response) {
        // A fresh list is created before parsing, so a failed or false reply leaves it empty
        // rather than holding the previous people.
        personModelArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.has("status"))
                status = responseObj.getBoolean("status");
            if (responseObj.has("message"))
                message = responseObj.getString("message");
            if (responseObj.has("account_expired")) {
                account_expired = responseObj.getBoolean("account_expired");
            }
            // Rows are read only when status is true and "data" is a JSON array; anything else
            // leaves the list empty.
            if (status) {
                if (responseObj.has("data") && responseObj.get("data") instanceof JSONArray) {
                    JSONArray jsonarray = responseObj.getJSONArray("data");
                    int size = jsonarray.length();
                    if (size > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonproduct = jsonarray.getJSONObject(i);
                            // Each array element is turned back into a string and mapped onto
                            // PersonModel by Gson.
                            PersonModel model = new Gson().fromJson(jsonproduct.toString(), PersonModel.class);
                            personModelArrayList.add(model);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An error partway through keeps the people already added and whatever flags were read
            // before it.
            ex.printStackTrace();
        }
    }
}
