/*
 * A plain stand-in for the Xiaomi push connection service (push delivery is another company's
 * server). On start it registers this device: it keeps one registration id in the app's
 * preferences and answers the app's receiver with a successful "register" command result.
 */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.UUID;

public class XMPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).commit();
        }
        MiPushClient.sendCommandResult(this, MiPushClient.COMMAND_REGISTER, regId, 0, null);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
