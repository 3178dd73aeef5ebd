package com.peldelia.emp.client.core.component;

import android.content.Context;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.AppManager;

/**
 * Fires page-script handlers. A page binds a handler to a model's event; the native side calls
 * it by the name modelId + event.
 */
public class EventManager {

    /**
     * Runs the handler bound under name in the page of ctx (the page on top when ctx is no page),
     * on the UI thread, with args as script values. Nothing happens when none is bound.
     */
    public static void callBack(Context ctx, final String name, final Object... args) {
        final BaseActivity page;
        if (ctx instanceof BaseActivity) {
            page = (BaseActivity) ctx;
        } else {
            App app = AppManager.getApp();
            page = app == null ? null : app.getTop();
        }
        if (page == null) return;
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.getJavascriptEngine().call("Emp.callBack", prepend(name, args));
            }
        });
    }

    /** The text argument of a callback: the text itself, "" for null. */
    public static String getArgs(String arg) {
        return arg == null ? "" : arg;
    }

    private static Object[] prepend(String name, Object[] args) {
        Object[] all = new Object[(args == null ? 0 : args.length) + 1];
        all[0] = name;
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }
}
