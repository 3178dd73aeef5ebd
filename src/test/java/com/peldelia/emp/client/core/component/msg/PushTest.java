/*
 * Exercises the push paths under Robolectric: Huawei broadcasts, the Xiaomi PushMessageHandler and
 * XMPushService, and MQTT messages through PushService.messageArrived. Each message is the JSON
 * built by payload. The tests check the com.peldelia.mobile.msg.broadcast intent carrying its type
 * and args, the notifications it posts and where a tap leads. They also check how msg_config rows
 * in emp_msg.db decide both of these. Other tests cover how the Huawei token, the Xiaomi regId and
 * alias, and MsgUtil's tokenId are stored, with ConfigManager.init run before each test.
 */
package com.peldelia.emp.client.core.component.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.receivers.HuaweiPushReceiver;
import com.peldelia.emp.client.receivers.XiaomiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigManager.init();
    }

    /**
     * emp-type names the message type and emp holds the args object that the broadcast and the
     * page params get. aps.alert is itself a JSON string whose body becomes the notification
     * title, while summary becomes its text.
     */
    private static String payload(String type) {
        return "{\"emp-type\":\"" + type + "\",\"emp\":{\"id\":\"1\"},\"aps\":{\"alert\":\"{\\\"body\\\":\\\"Title text\\\"}\"},\"summary\":\"Summary\"}";
    }

    private void addConfig(String type, String url, String notifyType) {
        // Opened through DBAdapter first, because flags 0 opens the file read-write without
        // creating it.
        new DBAdapter(app).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("emp_msg.db").getPath(), null, 0);
        // Columns in table order are message type, app id entry, page url and notifyType; a tapped
        // notification of that type opens entry at url.
        db.execSQL("INSERT INTO msg_config VALUES (?,?,?,?)", new Object[]{type, "entry", url, notifyType});
        db.close();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent lastBroadcast(String action) {
        // Keeps overwriting, so the most recent broadcast with the action wins; returns null when
        // none was sent.
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) last = i;
        }
        return last;
    }

    private void startPushHandler(String kind, String content) {
        Intent intent = new Intent(app, PushMessageHandler.class).putExtra("kind", kind).putExtra("content", content);
        // The kind extra picks the path (pass_through, clicked or arrived) and content carries the
        // payload; idling the main looper lets work posted there run before the assertions.
        Robolectric.buildService(PushMessageHandler.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private void setForeground(boolean foreground) {
        // Fakes a running-process list holding only this app's process, at foreground or
        // background importance, for code that asks ActivityManager whether the app is in front.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void huaweiPassThroughNotifiesAndTapOpensConfiguredPageWithParams() {
        // Huawei's msg_data carries the payload as a quoted JSON string under customize.
        byte[] msg = ("{\"customize\":" + JSONObject.toJSONString(payload("order")) + "}").getBytes(StandardCharsets.UTF_8);
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName()).putExtra("msg_data", msg));
        ShadowLooper.idleMainLooper();

        Intent broadcast = lastBroadcast("com.peldelia.mobile.msg.broadcast");
        assertEquals("order", broadcast.getStringExtra("type"));
        assertEquals("{\"id\":\"1\"}", broadcast.getStringExtra("args"));
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Title text", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Summary", n.extras.getString(Notification.EXTRA_TEXT));
        // The badge count broadcast carries the same number as the unread counter.
        assertEquals(PushService.UNREAD_MSG_NUMBER, lastBroadcast(BadgeUtil.ACTION_BADGE_COUNT_UPDATE).getIntExtra("badge_count", -1));

        // The tap first opens MessageActivity, which then starts BaseActivity with app id entry,
        // url index.html and the emp args as page params, so id reads 1.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        Intent page = shadowOf(message).getNextStartedActivity();
        assertEquals("entry", page.getStringExtra(BaseActivity.EXTRA_APP_ID));
        assertEquals("index.html", page.getStringExtra(BaseActivity.EXTRA_URL));
        BaseActivity shown = Robolectric.buildActivity(BaseActivity.class, page).setup().get();
        assertEquals("1", String.valueOf(shown.getJavascriptEngine().evaluate("Emp.page.params.id")));
    }

    @Test
    public void xiaomiPassThroughBroadcastsAndNotifies() {
        startPushHandler("pass_through", payload("order"));
        assertEquals("order", lastBroadcast("com.peldelia.mobile.msg.broadcast").getStringExtra("type"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void notifyTypeDecidesWhetherANotificationShows() {
        PageRunner.start(); // entry/index.html on top
        setForeground(true);
        addConfig("never", "index.html", "0");
        addConfig("notOnPage", "index.html", "2");
        addConfig("otherPage", "other.html", "2");
        addConfig("background", "index.html", "3");
        // notifyType 0 never shows. Type 2 stays quiet because index.html is the page on top, and
        // type 3 stays quiet while the app is in front; each still broadcasts its type.
        for (String type : new String[]{"never", "notOnPage", "background"}) {
            PushService.messageArrived(app, new MqttMessage(payload(type).getBytes()));
            assertEquals(type, lastBroadcast("com.peldelia.mobile.msg.broadcast").getStringExtra("type"));
        }
        assertEquals(0, notifications().size());
        // This is also notifyType 2, but its page other.html isn't on top, so this one is shown.
        PushService.messageArrived(app, new MqttMessage(payload("otherPage").getBytes()));
        assertEquals(1, notifications().size());
        setForeground(false);
        // notifyType 3 is shown once the app is in the background.
        PushService.messageArrived(app, new MqttMessage(payload("background").getBytes()));
        assertEquals(2, notifications().size());
        // no config: shown, with no tap action
        PushService.messageArrived(app, new MqttMessage(payload("unknown").getBytes()));
        assertEquals(3, notifications().size());
        assertNull(notifications().get(2).contentIntent);
    }

    @Test
    public void xiaomiClickOpensMessageActivityUnlessConfiguredPageIsOnTop() {
        startPushHandler("clicked", payload("order"));
        // With no page started, a click opens MessageActivity with the url and with the emp args
        // as extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("index.html", opened.getStringExtra("url"));
        assertEquals("{\"id\":\"1\"}", opened.getStringExtra("extra"));

        PageRunner.start(); // initialised, entry/index.html on top
        shadowOf(app).clearNextStartedActivities();
        startPushHandler("clicked", payload("order"));
        // Nothing opens when the clicked type's page is already on top, while a type configured
        // for other.html still opens MessageActivity with that url.
        assertNull(shadowOf(app).getNextStartedActivity());
        addConfig("otherPage", "other.html", "1");
        startPushHandler("clicked", payload("otherPage"));
        assertEquals("other.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void xiaomiArrivedAndHuaweiEventBroadcastTypeAndArgs() {
        startPushHandler("arrived", payload("order"));
        assertEquals("{\"id\":\"1\"}", lastBroadcast("com.peldelia.mobile.msg.broadcast").getStringExtra("args"));

        PushService.messageArrived(app, new MqttMessage(payload("order").getBytes()));
        // The clicks below use this counter as pushNotifyId and cancel the notification, so the
        // counter matches the posted notification's id.
        int id = PushService.UNREAD_MSG_NUMBER;
        // an opened notification without a message string only cancels the notification
        app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName()).putExtra("pushNotifyId", id));
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications().size());
        // pushMsg holds a JSON array with one payload; its type is broadcast and no notification
        // is posted.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra("pushNotifyId", id).putExtra("pushMsg", "[" + payload("huaweiType") + "]"));
        ShadowLooper.idleMainLooper();
        assertEquals("huaweiType", lastBroadcast("com.peldelia.mobile.msg.broadcast").getStringExtra("type"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void huaweiTokenIsKeptAndEmptyTokensIgnored() {
        // The empty token comes second and must not overwrite the first one, either in memory or
        // in the default preferences.
        for (String token : new String[]{"hw-token-1", ""}) {
            app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName()).putExtra("device_token", token));
            ShadowLooper.idleMainLooper();
        }
        assertEquals("hw-token-1", HuaweiPushReceiver.getHuaweiToken());
        assertEquals("hw-token-1", PreferenceManager.getDefaultSharedPreferences(app).getString(HuaweiPushReceiver.TOKEN_PREFERENCE, null));
        // After push_state true, isPushOK reports true.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_STATE).setPackage(app.getPackageName()).putExtra("push_state", true));
        ShadowLooper.idleMainLooper();
        assertTrue(HuaweiPushReceiver.isPushOK());
    }

    @Test
    public void tokenIdIsTheLast23CharactersAndIsKept() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef0123");
        // Cleared so the id is built from ANDROID_ID rather than read from the config.
        ConfigManager.getClientConfig().setNotifyToken(null);
        // The expected value is try followed by the whole 20-character ANDROID_ID, 23 characters
        // in all, so nothing is cut here.
        assertEquals("try0123456789abcdef0123", MsgUtil.getTokenId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        ConfigManager.init(); // from the saved config
        // It is still the first id although ANDROID_ID is now ffff, so the token is kept in the
        // saved config and not derived again.
        assertEquals("try0123456789abcdef0123", MsgUtil.getTokenId(app));
    }

    @Test
    public void xiaomiRegistrationStoresRegIdAndSetsAliasFromToken() {
        Robolectric.buildService(XMPushService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The regId the receiver reports must equal the regId held in those shared preferences.
        assertEquals(app.getSharedPreferences("mipush_stand_in", 0).getString("regId", null), XiaomiPushReceiver.getRegID());
        String token = MsgUtil.getTokenId(app);
        // The alias is the MsgUtil tokenId.
        assertEquals(token, XiaomiPushReceiver.getAlias());
        assertTrue(MiPushClient.getAllAlias(app).contains(token));
        XiaomiPushReceiver.setTopic("news");
        assertTrue(MiPushClient.getAllTopic(app).contains("news"));
    }

    @Test
    public void startMsgServiceWritesPreferencesAndStartsPushWhenAServerIsSet() throws Exception {
        // With the manufacturer set to Xiaomi, the services expected below are XMPushService
        // first, then PushMessageHandler.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Xiaomi");
        ConfigManager.getClientConfig().setMessageServerAddress("127.0.0.1");
        ConfigManager.getClientConfig().setMessageServerPort("1883");
        // The loop waits up to 100 times at 50 ms each for the first started service.
        MsgUtil.startMsgService(app);
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1883", app.getSharedPreferences("msgInfo", 0).getString("mqttPort", null));
        assertEquals(MsgUtil.getTokenId(app), app.getSharedPreferences("msgInfo", 0).getString("tokenId", null));
        assertEquals(XMPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PushMessageHandler.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
