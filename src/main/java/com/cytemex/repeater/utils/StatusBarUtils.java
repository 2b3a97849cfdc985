/*
 * Paints the status bar with a colour resource resolved against the activity's theme; the flag
 * lets the window draw that bar's background.
 */
package com.cytemex.repeater.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId, activity.getTheme()));
    }
}
