/*
 * Receives callbacks from the Xiaomi MiPush SDK and connects them to the app's messaging flow.
 * Pass-through messages go to PushService.messageArrived as MQTT messages. Notification arrivals
 * are broadcast with their type and arguments. A click either brings the app's task to the front
 * or opens MessageActivity. Command and registration results keep alias, account and topic state
 * in static fields. The registration callback also stores a Context so the static setters can
 * forward new values to the SDK. isAppOnForeground is shared with HuaweiPushReceiver.
 */
package com.peldelia.emp.client.receivers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.core.component.msg.MsgUtil;
import com.peldelia.emp.client.core.component.msg.PushService;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.L;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class XiaomiPushReceiver extends PushMessageReceiver {
	public static final String METADATA_APP_ID = "xiaomi.appid";
	public static final String METADATA_APP_KEY = "xiaomi.appkey";
	
	/**
	 * Filled only from a successful "accept-time" command result, and held per receiver instance
	 * rather than statically.
	 */
	private String mStartTime;
	private String mEndTime;
	
	private static String regID = "";
	private static String alias = "";
	private static String topic = "";
	private static String userAccount = "";
	
	/**
	 * Set on the first registration result; until then the static setters only store their value.
	 */
	private static Context appContext;
	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		L.w("xiaomi-push", "Xiaomi onReceivePassThroughMessage");
		
		MqttMessage msg = new MqttMessage(message.getContent().getBytes());
		PushService.messageArrived(context, msg);
	}
	
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// Expects content to be a JSON object with "emp-type" and "emp"; the broadcast carries
		// them as "type" and "args".
		JSONObject obj = JSONObject.parseObject(message.getContent());
        
        String msgType = obj.getString("emp-type");
        String params = JsonUtil.getJsonString(obj, "emp");
        Intent intent = new Intent("com.peldelia.mobile.msg.broadcast");
        intent.putExtra("type", msgType);
        intent.putExtra("args", params);
        
        context.sendBroadcast(intent);
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		//通知栏点击后接收消息
		JSONObject obj = JSONObject.parseObject(message.getContent());
        
        String msgType = obj.getString("emp-type");
         
        
    	DBAdapter db = new DBAdapter(context);
        db.open();
        MsgConfig config = db.getOneConfig(msgType);
        db.close();
        String url = "";
        if (config != null) {
            url = config.getUrl();
        }
        App app = (App) context.getApplicationContext();
		// Only one case avoids opening MessageActivity: the app is initialised, the type has a
		// config, a top page exists, and that page is already the configured one. Then the task is
		// brought forward if the app is in the background, and nothing happens if it is in the
		// foreground. Every other case opens MessageActivity with the message.
		if (app.isInit() && config != null) {
		    AppManager.setCurrentAppId(config.getAppId());
			if (app.getTop() != null) {
                String pageUrl = app.getTop().getPageUrl();
                // Same page path as HuaweiPushReceiver builds: installed app dir, app id, "src",
                // then the converted url.
                String configPageUrl = ResourceManager.getInstAppDir() + config.getAppId() 
                        + File.separator + "src" + ResourceManager.convertHtmlFileName(url);
                boolean isRunning = isAppOnForeground(context);
                
				if (configPageUrl.equals(pageUrl)) {
					if (!isRunning) {
						ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						int taskId = StartUpActivity.getDefautlTaskID();
						if (taskId != -1) {
							am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
						}
					}
				} else {
					notifyPage(context, msgType, url, obj.getString("emp"));
				}
			} else {
				notifyPage(context, msgType, url, obj.getString("emp"));
			}
		} else {
			notifyPage(context, msgType, url, obj.getString("emp"));
		}
	}
	

	/**
	 * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity
	 * outside an activity context. NO_HISTORY keeps MessageActivity out of the back stack. The
	 * time-based action gives each intent a distinct action string.
	 */
	protected static void notifyPage(Context context, String msgType, String url, String extra) {
	    context = context.getApplicationContext();
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("msgType", msgType);
		intent.putExtra("url", url);
		intent.putExtra("extra", extra);
		intent.setAction("" + System.currentTimeMillis());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing arguments become null instead of raising an index error.
		String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
		String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
		if ("unset-alias".equals(command)) {
			// A result code of 0 is treated as success throughout; the argument is removed from
			// the list the SDK call returns.
			if (message.getResultCode() == 0) {
				MiPushClient.getAllAlias(context.getApplicationContext()).remove(cmdArg1);
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0) {
				MiPushClient.getAllUserAccount(context.getApplicationContext()).remove(cmdArg1);
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				MiPushClient.getAllTopic(context.getApplicationContext()).remove(cmdArg1);
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		} else if ("register".endsWith(command)) {
		    // Re-applies the stored alias after a register command result.
		    MiPushClient.setAlias(context.getApplicationContext(), alias, null);
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				List<String> aliases = MiPushClient.getAllAlias(context.getApplicationContext());
				String aliasLog = "";
				// Each alias is prepended, so [a, b] logs as "b,a," with a trailing comma.
				for (int i = 0; i < aliases.size(); i++) {
					aliasLog = aliases.get(i) + "," + aliasLog;
				}
				L.i("xiaomi-push", "successful set alias=" + aliasLog);
				Log.i("xiaomi-push", "successful set alias=" + aliasLog);
			} else {
				L.e("xiaomi-push", "set alias failed");
				Log.e("xiaomi-push", "set alias failed");
			}
			
		}
	}
	
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
	    // Keeps the passed context for the static setters below.
	    appContext = context;
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				// On success the registration id is the first command argument, and the alias is
				// derived from MsgUtil.getTokenId and sent to the SDK at once.
				regID = cmdArg1;
				alias = MsgUtil.getTokenId(context);
				MiPushClient.setAlias(context.getApplicationContext(), alias, null);
				
				L.i("xiaomi-push", "XiaomiPushService regist success");
				Log.i("xiaomi-push", "XiaomiPushService regist success");
			} else {
				Log.e("xiaomi-push", "Xiaomi push regist failed! error= " + message.getResultCode() + ", tip= " + message.getReason());
				L.e("xiaomi-push", "Xiaomi push regist failed! error=" + message.getReason());
			}
		}
	}
	
	public static String getRegID() {
		return regID;
	}
	
	public static String getAlias() {
		return alias;
	}
	
	/**
	 * Always stores the value; it is sent to the SDK only once a registration result has supplied
	 * appContext. The account and topic setters below follow the same pattern.
	 */
	public static void setAlias(String theAlias) {
		alias = theAlias;
        if (appContext != null) {
            MiPushClient.setAlias(appContext, alias, null);
        }
	}
	
	public static String getUserAccount() {
		return userAccount;
	}
	
	public static void setUserAccount(String account) {
	    userAccount = account;
	    if (appContext != null) {
            MiPushClient.setUserAccount(appContext, userAccount, null);
        }
	}
	
	public static String getTopic() {
		return topic;
	}
	
	public static void setTopic(String theTopic) {
	    topic = theTopic;
        if (appContext != null) {
            MiPushClient.subscribe(appContext, topic, null);
        }
	}


    public String getStartTime() {
        return mStartTime;
    }


    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }


    public String getEndTime() {
        return mEndTime;
    }


    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }


    /**
     * 判断应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        // True only if a running process whose name equals the package name has foreground
        // importance; a null process list counts as not foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean canUserMiPush() {
        String deviceManufacturer = "xiaomi|samsung|zte|lenovo|meizu|htc|oppo|vivo|sony|chuizi|haier|hisense|xiaolajiao";
        // The lower-cased manufacturer name is searched as a substring of the pipe-separated list,
        // so a listed name such as "zte" returns true.
        if (deviceManufacturer.indexOf(android.os.Build.MANUFACTURER.toLowerCase(Locale.getDefault())) > -1) {
            return true;
        } else {
            return false;
        }
    }
	
}
