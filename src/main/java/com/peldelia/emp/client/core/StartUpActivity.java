/*
 * Launch entry point, run once in onCreate: it records its task id, loads the client config, makes
 * the config's entry app current and marks the App as started. It then starts the message service,
 * pulls new messages on a background thread, opens the entry app's first page in a BaseActivity
 * and finishes itself.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldelia.emp.client.core.component.msg.MsgUtil;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;

/**
 * The launcher: loads the config, makes the entry app current and opens its first page.
 */
public class StartUpActivity extends Activity {

    public static final String FIRST_PAGE = "index.html";

    private static int taskId = -1;

    /** The task that holds the client, -1 before the start ran. */
    public static int getDefautlTaskID() {
        return taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so getDefautlTaskID still returns this task after this activity
        // has finished.
        taskId = getTaskId();
        // Must come before getClientConfig, which can return null until init has run.
        ConfigManager.init();
        String appId = ConfigManager.getClientConfig().getEntryAppId();
        AppManager.setCurrentAppId(appId);
        ((App) getApplication()).setInit(true);
        final Context appContext = getApplicationContext();
        MsgUtil.startMsgService(appContext);
        // The pull runs on its own thread so onCreate does not wait on it. It gets the application
        // context, which outlives this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsgUtil.serviceGetNewMessage(appContext);
            }
        }).start();
        // Params is null, so the first page starts with no Emp.page.params.
        startActivity(BaseActivity.pageIntent(this, appId, FIRST_PAGE, null));
        finish();
    }
}
