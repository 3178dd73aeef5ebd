/*
 * Starts the push service and turns each incoming push message into a broadcast and possibly a
 * system notification. messageArrived parses the payload, broadcasts its type and "emp"
 * parameters, then reads the MsgConfig for that type from the database. That config decides
 * whether showNotification runs; isAppOnForeground supports one of those cases. showNotification
 * shares the static UNREAD_MSG_NUMBER counter, which supplies each notification id and the badge
 * count.
 */
package com.peldelia.emp.client.core.component.msg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.receivers.XiaomiPushReceiver;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.Tools;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMPushService;

import java.io.File;
import java.util.List;

public class PushService {

    public static final String MSGTAG = "PELDELIA_PUSH_SERVICE";

    /**
     * Process-wide static count of shown notifications; being static, it starts again from 0 in a
     * new process.
     */
    public static int UNREAD_MSG_NUMBER = 0;

    /**
     * Starts both services only when canUserMiPush allows it and Tools.isServiceWork reports that
     * XMPushService is not already running.
     */
    public static void checkAndStart(Context context) {
        Context appContext = context.getApplicationContext();
        if (XiaomiPushReceiver.canUserMiPush() && !Tools.isServiceWork(appContext, XMPushService.class.getName())) {
            context.startService(new Intent(appContext, XMPushService.class));
            context.startService(new Intent(appContext, PushMessageHandler.class));
        }
    }

    /**
     * Expects a JSON payload with "emp-type", "emp", "aps.alert" and "summary". The broadcast goes
     * out before the config lookup, so receivers get it even when no notification is shown.
     * Failures in the parsing before the try reach the caller.
     */
    public static void messageArrived(Context context, MqttMessage mqttMessage) {

        JSONObject obj = JSONObject.parseObject(mqttMessage.toString());
        String type = obj.getString("emp-type");
        String params = JsonUtil.getJsonString(obj, "emp");
        Intent intent = new Intent("com.peldelia.mobile.msg.broadcast");
        intent.putExtra("type", type);
        intent.putExtra("args", params);
        context.sendBroadcast(intent);
        JSONObject aps = JSONObject.parseObject(obj.get("aps").toString());
        String summary = obj.getString("summary");
        String alert;
        alert = aps.getString("alert");
        if (TextUtils.isEmpty(alert)) {
            alert = "{\"body\": \"(empty message content)\"}";
        }
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        MsgConfig msgConfig = adapter.getOneConfig(type);
        adapter.close();
        try {
            // Without a config there is no URL, so the notification has no tap action.
            if (null == msgConfig) {
                Log.d(PushService.MSGTAG, "未初始化消息处理配置");
                showNotification(alert, type, null, null, params, summary, context);
            } else {
                App app = AppManager.getApp();
                // With no app or no top page there is nothing to compare against, so the
                // notification is always shown.
                if (null != app && null != app.getTop()) {
                    String topurl = app.getTop().getPageUrl();
                    // Path of the page the config opens, built the same way as the top page URL so
                    // that the two can be compared as strings.
                    String msgurl = ResourceManager.getInstAppDir() + msgConfig.getAppId() + File.separator + "src" + ResourceManager.convertHtmlFileName(msgConfig.getUrl());

                    // Notify type "3" shows only when the app is not in the foreground, "0" never
                    // shows, and "2" is skipped only while the top page is the message page. Any
                    // other value always shows.
                    if ("3".equals(msgConfig.getNotifyType()) && !isAppOnForeground(context)) {
                        showNotification(alert, type, msgConfig.getUrl(), msgConfig.getAppId(), params, summary, context);
                    } else if ("0".equals(msgConfig.getNotifyType()) || "3".equals(msgConfig.getNotifyType())) {
                    } else {
                        if ("2".equals(msgConfig.getNotifyType()) && topurl.equals(msgurl)) {
                        } else {
                            showNotification(alert, type, msgConfig.getUrl(), msgConfig.getAppId(), params, summary, context);
                        }
                    }

                } else {
                    showNotification(alert, type, msgConfig.getUrl(), msgConfig.getAppId(), params, summary, context);
                }
            }
        } catch (Exception e) {
            L.e(MSGTAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if a running process named after the package has IMPORTANCE_FOREGROUND; a
     * null process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The alert text is itself parsed as JSON, and its "body" field becomes the title. The summary
     * becomes both the content text and the ticker.
     */
    private static void showNotification(String msg, String type, String url, String appId, String params, String summary, Context context) throws JSONException {
        @SuppressWarnings("static-access")
        NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(context.NOTIFICATION_SERVICE);
        JSONObject obj = JSONObject.parseObject(msg);
        String body = obj.getString("body");
        CharSequence tickerText = summary;
        CharSequence contentTitle = body;

        final Notification.Builder builder = new Notification.Builder(context);
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(context.getApplicationContext(),
                    MessageActivity.class);
            intent.putExtra("msgType", type);
            intent.putExtra("url", url);
            intent.putExtra("extra", params);
            // A time-based action makes each Intent distinct, so PendingIntent.getActivity with
            // flags 0 does not hand back an earlier one with older extras.
            intent.setAction("" + System.currentTimeMillis());
            builder.setContentIntent(PendingIntent.getActivity(
                    context.getApplicationContext(), 0, intent, 0));
        }
        builder.setContentTitle(contentTitle);
        builder.setContentText(tickerText);
        Notification notification = builder.build();
        // These fields are assigned after build(), so they override what the builder set, and
        // flags is replaced rather than combined.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.icon = context.getApplicationInfo().icon;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = tickerText;
        notification.iconLevel = 100;
        // The id is the counter plus one before the increment: from 0, the notification gets id 1,
        // the counter becomes 1 and the badge shows 1.
        nm.notify(UNREAD_MSG_NUMBER + 1, notification);
		UNREAD_MSG_NUMBER++;
		BadgeUtil.setBadgeCount(context, UNREAD_MSG_NUMBER);
    }

}
