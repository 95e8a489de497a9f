package com.app.model;

import android.content.Context;
import android.provider.Settings;

import com.app.globals.Global;

import java.util.UUID;

/**
 * The id the server binds an account to: the device's ANDROID_ID, or else a random id kept in the
 * app's preferences.
 */
public class DeviceInfo {

    public String deviceUDID;

    public DeviceInfo(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId != null && !androidId.isEmpty()) {
            deviceUDID = androidId;
        } else {
            deviceUDID = Global.getPreference("PREF_DEVICE_UUID", "");
            if (deviceUDID.isEmpty()) {
                deviceUDID = UUID.randomUUID().toString();
                Global.storePreference("PREF_DEVICE_UUID", deviceUDID);
            }
        }
    }
}
