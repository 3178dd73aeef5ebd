package com.peldelia.emp.client.uitl;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;

public class Tools {

    public static boolean isStrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** dp text to px; a negative value (MATCH_PARENT -1, WRAP_CONTENT -2) passes unchanged. */
    public static int dip2px(Context context, String dp) {
        float value = Float.parseFloat(dp.trim());
        return value < 0 ? (int) value : dip2px(context, value);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Font sizes are given in sp, which already follow the screen density and the user's font scale. */
    public static float adapterSP(int size) {
        return size;
    }

    /** Like Color.parseColor, and also takes the short form "#rgb". */
    public static int parseColor(String color) {
        String c = color.trim();
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        return Color.parseColor(c);
    }

    /** True when a service of that class name is running. */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
