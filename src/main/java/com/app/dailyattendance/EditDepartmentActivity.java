/*
 * Lets the user create or edit a department, or delete an existing one, and sends each change to
 * the server. The optional department taken from the intent sets the screen's mode, and that one
 * choice drives the title, the prefilled fields, whether submit creates or updates, and whether
 * delete is offered. Each button shows a progress dialog before calling ApiManager. Each reply is
 * moved to the main thread, the dialog is dismissed, and processResponse fills the shared status,
 * message and account_expired fields, which the handler reads straight after.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DepartmentModel;

import org.json.JSONObject;

/**
 * Edits one existing department handed in as the "object" extra. Started without it
 * (AddDepartmentActivity), it adds a department to the current business instead: the fields start
 * empty and there is nothing to delete. Save and delete both go through ApiManager, and the results
 * come back through the ApiResponseListener callbacks below.
 */
public class EditDepartmentActivity extends BaseActivity implements
        ApiResponseListener {

    /**
     * Set only when a reply carries this key. processResponse does not reset it, so once true it
     * stays true for every later reply on this screen.
     */
    private boolean account_expired = false;
    EditText eddeptname, eddeptdesc;

    /**
     * Null means add mode. In edit mode the same instance is changed in place and sent on update
     * and delete.
     */
    DepartmentModel departmentObject;
    ApiManager apiManager;
    /**
     * status and message hold the last parsed reply. processResponse clears them before each
     * parse.
     */
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_department);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // If there are no extras, or no "object" key, this stays null and the screen works in
            // add mode.
            departmentObject = (DepartmentModel) b.get("object");
        }
        // After the extras are read, since the title tells adding from editing.
        setActionbar();

        apiManager = new ApiManager(this);
        eddeptname = (EditText) findViewById(R.id.eddeptname);
        eddeptdesc = (EditText) findViewById(R.id.eddeptdesc);

        // Prefill happens only in edit mode, so add mode starts with empty fields.
        if (departmentObject != null) {
            eddeptname.setText(departmentObject.getName());
            eddeptdesc.setText(departmentObject.getDescription());
        }

        Button btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required and the description may be empty. The check is an
                // exact empty-string match, so a name of just spaces passes.
                if (eddeptname.getText().toString().equals("")) {
                    Global.showFailDialog(EditDepartmentActivity.this, getResources().getString(R.string.txt_err_dept_name));
                } else if (departmentObject == null) {
                    // The add screen files a new department under the current business.
                    DepartmentModel departmentModel = new DepartmentModel();
                    departmentModel.setName(eddeptname.getText().toString());
                    departmentModel.setDescription(eddeptdesc.getText().toString());
                    Global.showProgressDialog(EditDepartmentActivity.this);
                    // A new department takes its business id from Global's current business,
                    // because there is no existing object to read one from.
                    apiManager.createDepartment("createDepartment.php", Global.getMyProfile().getUserId(), departmentModel, Global.getCurrentBusinessId());
                } else {
                    // The edits go into departmentObject before the request is sent. If the
                    // request then fails, the in-memory object keeps the new values.
                    departmentObject.setName(eddeptname.getText().toString());
                    departmentObject.setDescription(eddeptdesc.getText().toString());

                    Global.showProgressDialog(EditDepartmentActivity.this);
                    // An update sends the department's own business id, not Global's current
                    // business.
                    apiManager.updateDepartment("updateDepartment.php", Global.getMyProfile().getUserId(), departmentObject, departmentObject.getBusinessId());
                }
            }
        });

        Button btndelete = (Button) findViewById(R.id.btndelete);
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only from the Yes button of this confirmation. No
                // just closes the dialog.
                new AlertDialog.Builder(EditDepartmentActivity.this)
                        .setTitle(getResources().getString(R.string.txt_delete))
                        .setMessage(getResources().getString(R.string.txt_delete_message))
                        .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Global.showProgressDialog(EditDepartmentActivity.this);
                                // departmentObject is not null here, because the delete button is
                                // hidden in add mode.
                                apiManager.deleteDepartment("deleteDepartment.php", Global.getMyProfile().getUserId(), departmentObject, departmentObject.getBusinessId());
                            }
                        }).setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        // Hiding delete in add mode keeps the delete handler from ever running with a null
        // departmentObject.
        if (departmentObject == null) {
            btndelete.setVisibility(View.GONE);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation helper runs after the activity has begun finishing. Up navigation and
        // successful replies also come through here, so they get the same animation.
        AnimUtils.activityexitAnim(this);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown and handled in onOptionsItemSelected. The toolbar's own title is
        // hidden in favour of the custom tvtitle view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        // For example, with no "object" extra departmentObject is null and the title reads as add
        // department.
        tvtitle.setText(getResources().getString(departmentObject == null ? R.string.txt_add_department : R.string.txt_edit_department));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is treated exactly like back, including the exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(String requestService, boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditDepartmentActivity.this);
                if (!isConnected) {
                    Global.noInternetConnectionDialog(EditDepartmentActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditDepartmentActivity.this);
                // Create and update share one branch and are matched case-insensitively against
                // the service names passed to ApiManager. Service names that match neither branch
                // only dismiss the progress dialog.
                if (requestService.equalsIgnoreCase("updateDepartment.php") || requestService.equalsIgnoreCase("createDepartment.php")) {
                    try {
                        Log.d("response", responseString);
                        // processResponse must run first, because the checks below read the fields
                        // it sets. A reply that cannot be parsed leaves status false and ends in
                        // the fail dialog.
                        processResponse(responseString);
                        // An expired account takes priority over status. Its dialog only closes
                        // itself and leaves the screen open.
                        if (account_expired) {
                            new AlertDialog.Builder(
                                    EditDepartmentActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                Global.showSuccessDialog(EditDepartmentActivity.this, getResources().getString(R.string.txt_msg_department_saved));
                                // A successful save closes the screen through onBackPressed.
                                onBackPressed();
                            } else {
                                Global.showFailDialog(EditDepartmentActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This is a separate if rather than else-if, but the service names are distinct,
                // so at most one branch runs per reply.
                if (requestService.equalsIgnoreCase("deleteDepartment.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        if (account_expired) {
                            new AlertDialog.Builder(
                                    EditDepartmentActivity.this)
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            if (status) {
                                // A successful delete closes the screen without a success dialog.
                                onBackPressed();
                            } else {
                                Global.showFailDialog(EditDepartmentActivity.this, getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog(EditDepartmentActivity.this);
                Global.showMaintenanceScreen(EditDepartmentActivity.this);
            }
        });
    }

    /**
     * For example, {"status":true} gives status true and message "" and leaves account_expired
     * unchanged. Malformed JSON is caught and leaves status false, so it reads as a failure.
     */
    void processResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject jsonresponseObject = new JSONObject(response);
            if (jsonresponseObject.has("status"))
                status = jsonresponseObject.getBoolean("status");
            if (jsonresponseObject.has("message"))
                message = jsonresponseObject.getString("message");
            if (jsonresponseObject.has("account_expired"))
                account_expired = jsonresponseObject.getBoolean("account_expired");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
