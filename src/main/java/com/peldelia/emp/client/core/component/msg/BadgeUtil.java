/*
 * Sets the launcher icon's badge to the unread count with the badge broadcast launchers listen
 * for; never throws, since it runs after a notification is shown.
 */
package com.peldelia.emp.client.core.component.msg;

import android.content.Context;
import android.content.Intent;

public class BadgeUtil {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
            }
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
