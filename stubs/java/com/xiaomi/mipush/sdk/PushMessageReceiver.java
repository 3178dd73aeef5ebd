/*
 * A plain stand-in for the Xiaomi push SDK's receiver base class (push delivery is another
 * company's server). It turns the push intents into the callbacks a subclass overrides:
 * MESSAGE_ARRIVED (String extra "content") -> onNotificationMessageArrived; RECEIVE_MESSAGE with
 * "content" -> onNotificationMessageClicked when boolean extra "notified" is set, else
 * onReceivePassThroughMessage; RECEIVE_MESSAGE with "command" (plus String list
 * "arguments", long "resultCode", "reason") -> onReceiveRegisterResult for "register", then
 * onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String command = intent.getStringExtra("command");
        if (command != null && ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", 0),
                    intent.getStringExtra("reason"));
            if (MiPushClient.COMMAND_REGISTER.equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra("content")));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
            if (intent.getBooleanExtra("notified", false)) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
