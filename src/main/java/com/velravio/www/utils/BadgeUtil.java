/*
 * Sends the count along with the package name and the launcher activity's class, which it takes
 * from the package's launch intent. With no launch intent, nothing is sent.
 */
package com.velravio.www.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon's badge count through the launcher badge broadcast.
 */
public class BadgeUtil {

    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A count of 0 is sent as it is, and the receiving launcher clears the badge with it.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
