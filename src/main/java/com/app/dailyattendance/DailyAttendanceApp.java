package com.app.dailyattendance;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that are called without one (Global,
 * ConnectivityReceiver).
 */
public class DailyAttendanceApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
