package com.peldelia.emp.client.core.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;

/**
 * Opened from a push message (extras msgType, url, extra): shows page url of the app that the
 * message type's config names, with the message's params (extra), then closes. Without a config
 * the current app (else the entry app) is used; without a url its first page.
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        DBAdapter db = new DBAdapter(this);
        db.open();
        MsgConfig config = db.getOneConfig(getIntent().getStringExtra("msgType"));
        db.close();
        String appId = config != null ? config.getAppId() : AppManager.getCurrentAppId();
        if (appId == null) {
            if (ConfigManager.getClientConfig() == null) {
                ConfigManager.init();
            }
            appId = ConfigManager.getClientConfig().getEntryAppId();
        }
        AppManager.setCurrentAppId(appId);
        startActivity(BaseActivity.pageIntent(this, appId, TextUtils.isEmpty(url) ? null : url,
                getIntent().getStringExtra("extra")));
        finish();
    }
}
