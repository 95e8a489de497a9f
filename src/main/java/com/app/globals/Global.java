package com.app.globals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.dailyattendance.AppMaintenanceActivity;
import com.app.dailyattendance.DailyAttendanceApp;
import com.app.dailyattendance.R;
import com.app.model.DefaultModel;
import com.app.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * App-wide helpers: the stored session and settings (one preferences file), the progress dialog
 * and the message dialogs.
 */
public class Global {

    private static final String PREFS_NAME = "DailyAttendancePrefs";

    // The one progress dialog shown at a time, and the screen it belongs to.
    private static ProgressDialog progressDialog;
    private static Context progressOwner;

    private static SharedPreferences getPrefs() {
        return DailyAttendanceApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void storePreference(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /** A null value removes the key, so its getter falls back to the default. */
    public static void storePreference(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getPreference(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static String getPreference(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static String getCurrentDepartmentId() {
        return getPreference("CURRENT_DEPARTMENT_ID", "0");
    }

    public static String getCurrentDepartmentName() {
        return getPreference("CURRENT_DEPARTMENT_NAME", "");
    }

    public static String getCurrentBusinessId() {
        return getPreference("CURRENT_BUSINESS_ID", "0");
    }

    /**
     * The logged-in user stored under PREF_USER (the Gson JSON of the login reply's user). When
     * nobody is logged in it is an empty user whose getUserId() is "".
     */
    public static UserModel getMyProfile() {
        String json = getPreference("PREF_USER", "");
        UserModel user = null;
        if (json != null && !json.isEmpty()) {
            try {
                user = new Gson().fromJson(json, UserModel.class);
            } catch (JsonParseException e) {
                user = null;
            }
        }
        return user != null ? user : new UserModel();
    }

    /** True when the context is a screen that can still show a dialog. */
    private static boolean canShowDialog(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showProgressDialog(Context context) {
        if (!canShowDialog(context)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && progressOwner == context) {
            return;
        }
        dismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.global_please_wait));
        progressDialog.setCancelable(false);
        progressOwner = context;
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            progressDialog = null;
            progressOwner = null;
        }
    }

    /** Dismisses the progress dialog, whichever screen shows it. */
    public static void dismissProgressDialog(Context context) {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its screen is already gone
            }
        }
        progressDialog = null;
        progressOwner = null;
    }

    /** A message with an OK button (used for failures and for some confirmations). */
    public static void showFailDialog(Context context, String message) {
        if (!canShowDialog(context)) {
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (WindowManager.BadTokenException e) {
            // its screen is already gone
        }
    }

    /** Every caller closes its screen right after, so the message is a toast. */
    public static void showSuccessDialog(Context context, String message) {
        Toast.makeText(DailyAttendanceApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void noInternetConnectionDialog(Context context) {
        if (context == null) {
            return;
        }
        showFailDialog(context, context.getString(R.string.global_no_internet));
    }

    /** Opens the maintenance screen in place of the app's screens, on any failed request. */
    public static void showMaintenanceScreen(Context context) {
        Context from = context != null ? context : DailyAttendanceApp.getAppContext();
        DefaultModel model = new DefaultModel();
        model.setType("maintenance");
        model.setStatus("1");
        model.setMessage(from.getString(R.string.txt_some_thing_wrong));
        Intent intent = new Intent(from, AppMaintenanceActivity.class);
        intent.putExtra("object", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
