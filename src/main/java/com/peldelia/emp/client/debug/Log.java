package com.peldelia.emp.client.debug;

import com.peldelia.emp.client.manager.GlobalManager;

/**
 * The client's logger: android.util.Log, with debug and info lines written only in debug mode.
 */
public class Log {

    public static boolean isDebug() {
        return GlobalManager.isDebugMode;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug()) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
