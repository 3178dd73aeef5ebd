package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.debug.Log;

/**
 * Debug lines, through the client's Log (written in debug mode only).
 */
public class Log4j {

    public static void debug(String msg) {
        Log.d("emp", msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
