/*
 * Receives callbacks from the Huawei HMS push SDK and feeds them into the app's messaging flow.
 * The push token is cached in a static field and in default SharedPreferences, and the connection
 * state is kept in a static flag for other code to query. Pass-through messages are wrapped as
 * MQTT messages and handed to PushService.messageArrived, the same entry point as other push
 * channels. Notification events are parsed into a type and arguments and broadcast. The type's
 * MsgConfig is then looked up, and the app's task is brought forward when its top page already
 * shows the target page.
 */
package com.peldelia.emp.client.receivers;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.core.component.msg.PushService;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.L;

import java.io.File;
import java.nio.charset.Charset;

public class HuaweiPushReceiver extends PushReceiver {
	public static final String TOKEN_PREFERENCE = "huawei_msg_token";
	
	private static String huaweiToken = "";
	
	private static boolean pushOK;
	
	@Override
	public void onPushState(Context context, boolean pushState) { 
		// Stored statically so isPushOK reflects the most recent state report.
		pushOK = pushState;
		L.i("huawei-push", " state = " + pushState);
	}
	
	@Override
	public void onToken(Context context, String token, Bundle bundle) { 
		// An empty token is ignored, leaving any earlier cached token in place.
		if (TextUtils.isEmpty(token)) {
			L.e("huawei-push", "华为推送token为空");
			return;
		}
		
		huaweiToken = token;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = sp.edit();
		editor.putString(TOKEN_PREFERENCE, token).commit();
		L.i("[huawei-push]", "deviceToken=" + token);
	}
	
	
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) { 
		// The payload is decoded as UTF-8 JSON, and only its "customize" string is passed on,
		// re-encoded as an MQTT message body.
		String msgStr = new String(msg, Charset.forName("UTF-8"));
		JSONObject json = JSONObject.parseObject(msgStr);
		String data = json.getString("customize");
		MqttMessage message = new MqttMessage(data.getBytes());
		PushService.messageArrived(context, message);
		// Returning true reports the message as handled.
		return true;
	}
	
	
	public static final String METADATA_APP_ID = "com.huawei.hms.client.appid";
	
	
	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) { 
		if (Event.NOTIFICATION_OPENED.equals(event)) {
			// An id of 0 means no notification id was supplied, so nothing is cancelled.
			int notifyId = extras.getInt("pushNotifyId", 0);
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
		}
		// This part runs for every event that carries "pushMsg", not only opened notifications. It
		// expects a JSON array whose first element is an object carrying "emp-type" and "emp".
		String text = extras.getString("pushMsg");
		if (text == null) {
			return;
		}
		JSONArray pushMsgs = JSONObject.parseArray(text);		
		JSONObject paramsObject = JSONObject.parseObject(pushMsgs.getString(0));
		String msgType = paramsObject.getString("emp-type");
		String args = paramsObject.getString("emp");

		Intent intent = new Intent("com.peldelia.mobile.msg.broadcast");
		intent.putExtra("type", msgType);
		intent.putExtra("args", args);
		context.getApplicationContext().sendBroadcast(intent);
		
		// The database is opened only for this one lookup and closed straight away.
		DBAdapter db = new DBAdapter(context);
        db.open();
        MsgConfig config = db.getOneConfig(msgType);
        db.close();
        String url = "";
        if (config != null) {
            url = config.getUrl();
        }
		App app = (App) context.getApplicationContext();
		// Page routing happens only when the app is initialised and the type has a config; the
		// config's app becomes the current app first.
		if (app.isInit() && config != null) {
		    AppManager.setCurrentAppId(config.getAppId());
		    if (app.getTop() != null) {
				String pageUrl = app.getTop().getPageUrl();
				// Builds the local path of the configured page inside the installed app's src
				// directory, to compare with the page now on top.
				String configPageUrl = ResourceManager.getInstAppDir() + config.getAppId() 
				        + File.separator + "src" + ResourceManager.convertHtmlFileName(url);
				boolean isRunning = XiaomiPushReceiver.isAppOnForeground(context);
				if (configPageUrl.equals(pageUrl) && !isRunning) {
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					int taskId = StartUpActivity.getDefautlTaskID();
					// -1 means no default task id is known, so nothing is moved.
					if (taskId != -1) {
						am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
					}
				}
			}
		}
	}
	
	public static String getHuaweiToken() {
		return huaweiToken;
	}
	
	/**
	 * Empty tokens are ignored so a known token is never cleared.
	 */
	public static void setHuaweiToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			huaweiToken = token;
		}
	}
	
	public static boolean isPushOK() {
		return pushOK;
	}
}
