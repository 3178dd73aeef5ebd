/*
 * A plain stand-in for the Xiaomi push SDK's message handler service (push delivery is another
 * company's server). A start intent with String extras "content" (the push JSON) and "kind"
 * ("pass_through", "arrived" or "clicked") is delivered to the app's receiver as the push
 * service would deliver it; a start without content does nothing.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("content") != null) {
            String kind = intent.getStringExtra("kind");
            Intent push = new Intent("arrived".equals(kind) ? PushMessageReceiver.ACTION_MESSAGE_ARRIVED
                    : PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
            push.setPackage(getPackageName());
            push.putExtra("content", intent.getStringExtra("content"));
            push.putExtra("notified", "clicked".equals(kind));
            sendBroadcast(push);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
