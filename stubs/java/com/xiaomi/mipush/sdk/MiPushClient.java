/*
 * A plain stand-in for the Xiaomi push SDK's client (push delivery is another company's server).
 * Aliases, accounts and topics are kept in this app's preferences; each set call answers the app's
 * receiver with a command result broadcast, as the push service would: 0 on success, 1 for an
 * empty value.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the real client, which sends alias, account and topic commands to the push service and
 * gets their results back from it, nothing here leaves the device; the getAll calls list only what
 * this stub stored, in no fixed order, and the category argument is never read.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private static final String PREFS = "mipush_stand_in";

    public static List<String> getAllAlias(Context context) {
        return read(context, "alias");
    }

    public static List<String> getAllUserAccount(Context context) {
        return read(context, "account");
    }

    public static List<String> getAllTopic(Context context) {
        return read(context, "topic");
    }

    public static void setAlias(Context context, String alias, String category) {
        add(context, "alias", alias, COMMAND_SET_ALIAS);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        add(context, "account", userAccount, COMMAND_SET_ACCOUNT);
    }

    public static void subscribe(Context context, String topic, String category) {
        add(context, "topic", topic, COMMAND_SUBSCRIBE_TOPIC);
    }

    private static List<String> read(Context context, String key) {
        return new ArrayList<String>(prefs(context).getStringSet(key, new HashSet<String>()));
    }

    private static void add(Context context, String key, String value, String command) {
        if (TextUtils.isEmpty(value)) {
            sendCommandResult(context, command, value, 1, "empty " + key);
            return;
        }
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
        values.add(value);
        prefs(context).edit().putStringSet(key, values).commit();
        sendCommandResult(context, command, value, 0, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void sendCommandResult(Context context, String command, String argument, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("arguments", new ArrayList<String>(Arrays.asList(argument)));
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("reason", reason);
        context.sendBroadcast(intent);
    }
}
