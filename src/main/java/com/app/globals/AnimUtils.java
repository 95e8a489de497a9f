package com.app.globals;

import android.app.Activity;
import android.content.Context;

import com.app.dailyattendance.R;

/**
 * Screen transitions: call right after starting a screen (enter) or leaving one (exit).
 */
public class AnimUtils {

    public static void activityenterAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public static void activityexitAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
