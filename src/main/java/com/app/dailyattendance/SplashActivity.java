/*
 * Gates app start-up. It first obtains write access to external storage where permissions are
 * granted at runtime, then shows a progress dialog and asks ApiManager for get_app_default.php.
 * The reply comes back through the ApiResponseListener callbacks, each posted to the main looper
 * before it touches the UI. processResponse fills defaultModelArrayList, and its first entry
 * decides between the maintenance screen and openHomeScreen, which picks home or login from a
 * stored flag. A transport error goes to the global maintenance screen instead.
 */
package com.app.dailyattendance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.app.apifunctions.ApiManager;
import com.app.apifunctions.ApiResponseListener;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DefaultModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ApiResponseListener {

    ApiManager apiManager;

    /**
     * Both are reset by each processResponse call; status must be true for the data array to be
     * parsed at all.
     */
    boolean status = false;
    String message = "";

    /**
     * Holds the entries parsed from the last reply; routing looks only at index 0.
     */
    ArrayList<DefaultModel> defaultModelArrayList;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this storage request.
     */
    int REQUEST_STORAGE_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        apiManager = new ApiManager(this);

        // The network call waits for the permission flow, because init runs only from
        // requestStoragePermission or from the permission result.
        requestStoragePermission();
    }

    public void requestStoragePermission() {
        // Below API 23 permissions are granted at install time, so init runs at once; otherwise
        // the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else
                init();
        } else
            init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults array, as when the request is cancelled, is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                init();
            else {
                Toast.makeText(this, getResources().getString(R.string.txt_please_grant_permissions), Toast.LENGTH_LONG).show();
                // A denial asks again at once while the system still shows the request. Once it
                // no longer does (never ask again, or a platform that always denies), the app goes
                // on without storage.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    requestStoragePermission();
                else
                    init();
            }
        }
    }

    public void init() {
        // Opens the dialog that every callback dismisses; the service name passed below must match
        // the one onSuccessResponse compares against.
        Global.showProgressDialog(this);
        apiManager.getPlans("get_app_default.php");
    }

    @Override
    public void isConnected(String requestService, boolean isConnected) {
        // UI work is posted to the main looper so it runs on the UI thread, whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(SplashActivity.this);
                if (!isConnected)
                    Global.noInternetConnectionDialog(SplashActivity.this);

            }
        });
    }


    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(SplashActivity.this);

                // Only replies for get_app_default.php are routed; any other service name just
                // closes the dialog.
                if (requestService.equalsIgnoreCase("get_app_default.php")) {
                    try {
                        Log.d("response", responseString);
                        processResponse(responseString);
                        // An empty list, as after status false or a parse error, falls through to
                        // openHomeScreen.
                        if (defaultModelArrayList != null && defaultModelArrayList.size() > 0) {
                            DefaultModel object = defaultModelArrayList.get(0);
                            // The maintenance screen opens only when entry 0 has type maintenance
                            // in any case and status "1"; type MAINTENANCE with status "0" goes
                            // home. A null type or status throws into the catch below, which only
                            // logs, so no screen opens.
                            if (object.getType().equalsIgnoreCase("maintenance")) {
                                if (object.getStatus().equalsIgnoreCase("1")) {
                                    Intent myIntent = new Intent(SplashActivity.this, AppMaintenanceActivity.class);
                                    // The whole entry travels as an extra, so DefaultModel must be
                                    // Serializable or Parcelable.
                                    myIntent.putExtra("object", object);
                                    // NEW_TASK with CLEAR_TASK removes the splash from the back
                                    // stack, so Back cannot return to it.
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(myIntent);
                                    AnimUtils.activityenterAnim(SplashActivity.this);
                                } else {
                                    openHomeScreen();

                                }
                            } else {
                                openHomeScreen();

                            }

                        } else {
                            openHomeScreen();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    void openHomeScreen() {
        // The stored login flag defaults to false, so a user who never signed in is sent to the
        // login screen.
        if (Global.getPreference("PREF_LOGIN", false)) {
            Intent myIntent = new Intent(SplashActivity.this, HomeActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            AnimUtils.activityenterAnim(SplashActivity.this);
        } else {
            Intent myIntent = new Intent(SplashActivity.this, LoginActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            AnimUtils.activityenterAnim(SplashActivity.this);
        }
    }

    @Override
    public void onErrorResponse(final String requestService, final String errorString, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog(SplashActivity.this);
                // Every error reply, whatever its status code, ends on the maintenance screen
                // without a retry.
                Global.showMaintenanceScreen(SplashActivity.this);

            }
        });
    }


    void processResponse(String response) {
        // The list and flags are reset first, so a reply that fails to parse leaves an empty list
        // and status false rather than values from an earlier reply.
        defaultModelArrayList = new ArrayList<>();
        status = false;
        message = "";

        try {
            JSONObject mainObject = new JSONObject(response);

            // Both keys are optional; a missing status stays false, so data is skipped. A value
            // getBoolean cannot read throws into the catch.
            if (mainObject.has("status"))
                status = mainObject.getBoolean("status");
            if (mainObject.has("message"))
                message = mainObject.getString("message");

            if (status && mainObject.has("data")) {

                // A data value that is an object or a string rather than an array is ignored,
                // leaving the list empty.
                if (mainObject.get("data") instanceof JSONArray) {
                    JSONArray dataArray = mainObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each element is re-serialised and mapped by Gson onto DefaultModel;
                            // an exception midway keeps the entries already added.
                            DefaultModel model = gson.fromJson(object.toString(), DefaultModel.class);

                            defaultModelArrayList.add(model);


                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
