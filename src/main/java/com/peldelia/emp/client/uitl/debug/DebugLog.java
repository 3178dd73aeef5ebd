/*
 * Collects labelled timing marks in a shared static map and later writes them all to the debug log
 * in insertion order. timestamp records each mark's time since the first mark and since the
 * previous one. println flushes and resets the state, so each flush ends one timing run. dotest
 * builds a WebView on a bundled asset page, prints how long the load call took to return, and adds
 * the view to the activity's main layout.
 */
package com.peldelia.emp.client.uitl.debug;

import android.webkit.WebView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.debug.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DebugLog {
    static long start = 0;
    static long current = 0;
    static Map<String, String> times = new LinkedHashMap<String, String>();
    public DebugLog()
    {
    }
    public static void timestamp(String msg)
    {
        long now = System.currentTimeMillis();
        if (start == 0)
        {
            start = now;
        }
        if (current == 0)
        {
            current = now;
        }
        // The message plus the current time forms the key, so a repeated message is kept as a new
        // entry unless two calls share a millisecond. Example: a first mark "a" at 1000 gives "a:0
        // +0", then "b" at 1250 gives "b:250  +250".
        times.put(msg + now,msg + ":" + (now-start) + "  +" + (now-current));
        current = now;
    }
    public static void println()
    {
        Iterator<String> it = times.keySet().iterator();
        while(it.hasNext())
        {
            String key = it.next();
            Log.d("capability",times.get(key));
        }
        // Zeroing start and current makes the next timestamp call begin a fresh run at zero.
        start = 0;
        current = 0;
        times.clear();
    }
    public static void dotest(BaseActivity baseActivity)
    {
        WebView myWebView = new WebView(baseActivity);
        long loadStart = System.currentTimeMillis();
        myWebView.loadUrl("file:///android_asset/www/index.html");

        long elapsed = System.currentTimeMillis() - loadStart;
        System.out.println(elapsed);

        BaseActivity.ll_main.addView(myWebView);
    }

}
