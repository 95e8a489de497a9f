/*
 * Runs the dashboard of an attendance app: it lets the user open the add-department, attendance,
 * person, debit, credit and plans screens, and keeps the session checked against the server.
 * onViewCreated wires the controls. The attendance, person, debit and credit actions show a fail
 * dialog until a department id other than "0" or empty is stored. If the stored business or
 * department id is unset, a session-expired or choose-department dialog opens at once. onStart
 * shows the stored department name and requests user details, and tapping the change-department
 * row requests the department list. Both replies come back through the ApiResponseListener
 * callbacks, which move to the main thread, parse JSON into shared fields, and then show remaining
 * days, a sign-out prompt or a department picker.
 */
package com.app.dailyattendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DepartmentModel;
import com.app.model.DeviceInfo;
import com.app.model.UserModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own ApiManager listener, so each request it sends reports back into the
 * three callbacks below, which tell the replies apart by the service file name.
 */
public class DashboardFragment extends Fragment implements ApiResponseListener {

    private static final String TAG = "Home Activity";

    /**
     * Result flag of the most recently parsed reply. Both parsers reset it to false and then copy
     * the reply's status, so it always reflects whichever reply was parsed last.
     */
    boolean status = false;
    /**
     * Stays false until processUserResponse runs. It is read only right after that parser, which
     * starts it at true.
     */
    boolean valid_device = false;
    String message = "";
    /**
     * Departments from the latest getDepartment.php reply, in reply order. The picker dialog's row
     * index is used directly as an index into this list.
     */
    ArrayList<DepartmentModel> departmentModelArrayList;

    /**
     * Created in onViewCreated, which the fragment lifecycle runs before onStart and before any
     * tap, so both uses below find it set.
     */
    ApiManager apiManager;

    TextView tvdepartmentname;
    LinearLayout lay_change_department;
    TextView tvdays;
    Button btnsubmit;
    /**
     * Written only by processResponse and only when the reply carries the key. When it is true, a
     * department reply shows the expired dialog instead of any list.
     */
    private boolean account_expired = false;

    public DashboardFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the dashboard layout without attaching it. The returned view is the one
     * onViewCreated receives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, null);

        return view;
    }

    /**
     * Wires every dashboard control and runs the two startup checks each time the view is created.
     * The guarded listeners read the department id when tapped, not when wired, so a department
     * picked later takes effect.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this fragment as the listener routes the reply of every request below to
        // isConnected, onSuccessResponse and onErrorResponse.
        apiManager = new ApiManager(getActivity(), this);

        tvdays = view.findViewById(R.id.tvdays);
        btnsubmit = view.findViewById(R.id.btnsubmit);
        // The plans button opens the in-app plans screen without any department check.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), ViewPlansInAppActivity.class);
                startActivity(in);
                AnimUtils.activityenterAnim(getActivity());
            }
        });

        tvdepartmentname = view.findViewById(R.id.tvdepartmentname);
        lay_change_department = (LinearLayout) view.findViewById(R.id.lay_change_department);

        TextView tvadddepartment = view.findViewById(R.id.tvadddepartment);
        // Adding a department also skips the department check, so it still works when no
        // department exists yet.
        tvadddepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AddDepartmentActivity.class);
                startActivity(in);
                AnimUtils.activityenterAnim(getActivity());
            }
        });


        TextView tvaddattendance = view.findViewById(R.id.tvaddattendance);
        tvaddattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String department_id = Global.getCurrentDepartmentId();
                // A department counts as chosen only when its id is neither "0", the value that
                // sign-out stores, nor empty. The person, debit and credit actions below use the
                // same test.
                if (!department_id.equals("0") && !department_id.equals("")) {
                    // The popup is anchored at the tapped label and offers either single-person
                    // entry or entry for all persons at once.
                    PopupMenu popup = new PopupMenu(getActivity(), tvaddattendance);
                    popup.getMenuInflater().inflate(R.menu.popup_menu_add_attendance, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == R.id.action_add_single_person) {
                                Intent in = new Intent(getActivity(), AddAttendanceActivity.class);
                                startActivity(in);
                                AnimUtils.activityenterAnim(getActivity());
                            } else if (menuItem.getItemId() == R.id.action_add_multiple_person) {
                                Intent in = new Intent(getActivity(), AddAllPersonsAttendanceActivity.class);
                                startActivity(in);
                                AnimUtils.activityenterAnim(getActivity());
                            }
                            // Returning true marks the click as handled for any item, including
                            // ids that match neither branch.
                            return true;
                        }
                    });

                    popup.show();
                } else {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });


        TextView tvaddperson = view.findViewById(R.id.tvaddperson);
        tvaddperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String department_id = Global.getCurrentDepartmentId();
                if (!department_id.equals("0") && !department_id.equals("")) {
                    Intent in = new Intent(getActivity(), AddPersonActivity.class);
                    startActivity(in);
                    AnimUtils.activityenterAnim(getActivity());
                } else {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });


        TextView tvadddebit = view.findViewById(R.id.tvadddebit);
        tvadddebit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String department_id = Global.getCurrentDepartmentId();
                if (!department_id.equals("0") && !department_id.equals("")) {
                    Intent in = new Intent(getActivity(), AddDebitsActivity.class);
                    startActivity(in);
                    AnimUtils.activityenterAnim(getActivity());
                } else {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });


        TextView tvaddcredit = view.findViewById(R.id.tvaddcredit);
        tvaddcredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String department_id = Global.getCurrentDepartmentId();
                if (!department_id.equals("0") && !department_id.equals("")) {
                    Intent in = new Intent(getActivity(), AddCreditActivity.class);
                    startActivity(in);
                    AnimUtils.activityenterAnim(getActivity());
                } else {
                    Global.showFailDialog(getContext(), getResources().getString(R.string.txt_please_choose_department));
                }
            }
        });


        //function for change department dialog box
        lay_change_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.showProgressDialog(getActivity());
                // Shows a progress dialog that the reply callbacks dismiss. The list is fetched
                // fresh for the signed-in user and current business on every tap rather than
                // reused.
                apiManager.getDepartment("getDepartment.php", Global.getMyProfile().getUserId(),
                        Global.getCurrentBusinessId());
            }
        });


        // check user session is active or not
        String business_id = Global.getCurrentBusinessId();
        // A business id of "0" or empty means no active session. OK resets login, user and both
        // current ids to their signed-out values, then opens login with the task cleared so back
        // cannot return here.
        if (business_id.equalsIgnoreCase("0") || business_id.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getResources().getString(R.string.txt_session_expired))
                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Global.storePreference("PREF_LOGIN", false);
                            Global.storePreference("PREF_USER", "");
                            Global.storePreference("CURRENT_BUSINESS_ID", "0");
                            Global.storePreference("CURRENT_DEPARTMENT_NAME", "");
                            Global.storePreference("CURRENT_DEPARTMENT_ID", "0");

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(getActivity());
                        }
                    }).show();
        }

        String department_id = Global.getCurrentDepartmentId();
        // This check runs independently of the session check, so if neither id is set, both
        // dialogs open. This dialog only informs the user and leaves them on the dashboard.
        if (department_id.equalsIgnoreCase("0") || department_id.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getResources().getString(R.string.txt_please_choose_department))
                    .setNegativeButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible, including on return from the
        // screens launched above, so the department name and remaining days refresh after each of
        // them.
        super.onStart();

        //setup variables data
        final String current_department_name = Global.getCurrentDepartmentName();
        // A null name leaves whatever text the label already shows.
        if (current_department_name != null)
            tvdepartmentname.setText(current_department_name);

        DeviceInfo deviceInfo = new DeviceInfo(getActivity());
        Global.showProgressDialog(getActivity());
        // The device identifier is sent with the user id and business id, and the reply's
        // valid_device flag decides the sign-out prompt handled in onSuccessResponse.
        apiManager.getUserDetail("getUserDetail.php", Global.getMyProfile().getUserId(),
                deviceInfo.deviceUDID, Global.getCurrentBusinessId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    ///...........API RESPONSE AND LISTNERS........//
    @Override
    public void isConnected(final String requestService, final boolean isConnnected) {
        // Posts to the main looper so the dialog work runs on the UI thread whatever thread calls
        // back. The progress dialog is dismissed in both cases, and only a missing connection adds
        // the no-internet dialog.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                if (!isConnnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String response, final int statusCode) {
        // Each reply is parsed and then read from the shared fields inside one posted runnable on
        // the main thread, so another reply cannot overwrite status between the parse and its use.
        // The two service checks are separate and ignore case, so an unknown name only dismisses
        // the progress dialog.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                if (requestService.equalsIgnoreCase("getDepartment.php")) {
                    try {
                        Log.d("response", response);
                        // Refills status, account_expired and the department list. If the reply
                        // cannot be parsed, status is false and the list is empty, so the no-data
                        // dialog follows.
                        processResponse(response);

                        // Expiry is tested before status, so an expired account gets only this
                        // dialog even when the reply also lists departments.
                        if(account_expired){
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_account_expired))
                                    .setNegativeButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).show();
                        }else{
                            if (status) {

                                //shows alert dialog of available departments list
                                if (departmentModelArrayList.size() > 0) {
                                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                                    builderSingle.setTitle(getResources().getString(R.string.txt_choose_department));

                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
                                    // Names are added in list order, so picker row i matches
                                    // departmentModelArrayList.get(i).
                                    for (int j = 0; j < departmentModelArrayList.size(); j++) {
                                        arrayAdapter.add(departmentModelArrayList.get(j).getName());
                                    }

                                    builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builderSingle.setPositiveButton(getResources().getString(R.string.txt_add_department), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();


                                            //redirect to add department
                                            Intent in = new Intent(getActivity(), AddDepartmentActivity.class);
                                            startActivity(in);
                                            AnimUtils.activityenterAnim(getActivity());
                                        }
                                    });

                                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is the tapped row index into the list built by
                                            // processResponse.
                                            DepartmentModel model = departmentModelArrayList.get(which);

                                            // Stores the choice and relaunches HomeActivity with a
                                            // cleared task, so the dashboard is rebuilt and reads
                                            // the new id and name. finish() then closes the
                                            // current activity.
                                            Global.storePreference("CURRENT_DEPARTMENT_ID", model.getDepartmentId());
                                            Global.storePreference("CURRENT_DEPARTMENT_NAME", model.getName());
                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            getActivity().finish();

                                            dialog.dismiss();
                                        }
                                    });
                                    builderSingle.show();
                                } else {

                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getResources().getString(R.string.txt_no_department_available))
                                            .setPositiveButton(getResources().getString(R.string.txt_add_department),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                            //redirect to add department
                                                            Intent in = new Intent(getActivity(), AddDepartmentActivity.class);
                                                            startActivity(in);
                                                            AnimUtils.activityenterAnim(getActivity());
                                                        }
                                                    }).setNegativeButton(getResources().getString(R.string.txt_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    dialogInterface.dismiss();
                                                }
                                            }).show();
                                }
                            } else {
                                // A false status, including one left by a failed parse, gives the
                                // generic no-data dialog.
                                Global.showFailDialog(getActivity(), getResources().getString(R.string.txt_no_data_available));
                            }
                        }
                    } catch (Exception ex) {
                        // The progress dialog was already dismissed before parsing, so a failure
                        // here only prints the trace and shows nothing.
                        ex.printStackTrace();
                    }
                }

                if (requestService.equalsIgnoreCase("getUserDetail.php")) {
                    try {
                        Log.d("response", response);
                        // Returns null unless status is true and data is an array with at least
                        // one object.
                        UserModel model = processUserResponse(response);
                        if (status) {
                            if (model != null) {
                                // The label is the localized prefix, a space, then the day count.
                                // For example, a remainingDays of 12 shows the prefix followed by
                                // " 12".
                                tvdays.setText(getResources().getString(R.string.txt_remaining_days)+ " " +model.getRemainingDays());
                            }
                        }
                        // valid_device is checked whether or not status was true. A reply without
                        // the key leaves it true, so only an explicit false opens the sign-out
                        // prompt.
                        if (!valid_device) {
                            // logged in on another device: clear the session and go to login
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.txt_other_device_login))
                                    .setPositiveButton(getResources().getString(R.string.txt_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();

                                                    // Clears the same five preferences as the
                                                    // session-expired path, so login starts from a fully
                                                    // signed-out state.
                                                    Global.storePreference("PREF_LOGIN", false);
                                                    Global.storePreference("PREF_USER", "");
                                                    Global.storePreference("CURRENT_BUSINESS_ID", "0");
                                                    Global.storePreference("CURRENT_DEPARTMENT_NAME", "");
                                                    Global.storePreference("CURRENT_DEPARTMENT_ID", "0");

                                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    AnimUtils.activityenterAnim(getActivity());
                                                }
                                            }).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorMessage, int statusCode) {
        // Any error for either service, whatever its status code, dismisses the progress dialog
        // and shows the maintenance screen. Nothing is parsed, so the shared fields keep their
        // earlier values.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(getActivity());
                Global.showMaintenanceScreen(getActivity());
            }
        });
    }

    /**
     * Resets status, message and the list first, so a malformed reply yields status false and an
     * empty list rather than the previous reply's data. If an element fails partway through data,
     * departments already added stay in the list and status stays as read.
     */
    void processResponse(String response) {
        status = false;
        message = "";
        departmentModelArrayList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                // Each key is read only if present, so a reply without status keeps the false set
                // above.
                if (json.has("status"))
                    status = json.getBoolean("status");
                if (json.has("message"))
                    message = json.getString("message");
                if (json.has("account_expired"))
                    account_expired = json.getBoolean("account_expired");
                if (status) {
                    // data is used only when status is true and data is a JSON array. A missing
                    // array, or one of another type, leaves the list empty.
                    if (json.has("data") && json.get("data") instanceof JSONArray) {
                        JSONArray jsondata = json.getJSONArray("data");
                        if (jsondata.length() > 0) {
                            for (int i = 0; i < jsondata.length(); i++) {
                                JSONObject object = jsondata.getJSONObject(i);
                                // Gson maps each element's fields onto DepartmentModel by name.
                                // The element is turned back into a string first because Gson
                                // parses text here, not the org.json object.
                                DepartmentModel modal = new Gson().fromJson(object.toString(), DepartmentModel.class);
                                departmentModelArrayList.add(modal);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds at most one UserModel from the reply. If status is true and data is a non-empty
     * array, Gson maps its first object. Any exception is printed and the method returns null
     * unless mapping had already finished.
     */
    UserModel processUserResponse(String response) {
        UserModel userModel = null;
        // This resets the same shared status and message that processResponse uses. The device
        // counts as valid unless the reply says otherwise.
        status = false;
        message = "";
        valid_device = true;
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                if (json.has("status"))
                    status = json.getBoolean("status");
                if (json.has("message"))
                    message = json.getString("message");
                if (json.has("valid_device"))
                    valid_device = json.getBoolean("valid_device");
                if (status) {
                    if (json.has("data") && json.get("data") instanceof JSONArray) {
                        JSONArray jsondata = json.getJSONArray("data");
                        if (jsondata.length() > 0) {
                            // Only the first element is used, and any further entries in data are
                            // ignored.
                            JSONObject    object = jsondata.getJSONObject(0);
                            userModel = new Gson().fromJson(object.toString(), UserModel.class);
                        }
                    }
                }
            }
            return userModel;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userModel;
    }



}
