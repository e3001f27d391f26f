/*
 * Opens the not-found screen from any Context with its transition animation turned off; the cast
 * requires ctx to be an Activity.
 */
package com.velravio.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velravio.www.activity.NotFountActivity;

public class RedirectUtils {
    public static void goErrorPage(Context ctx) {
        Intent intent = new Intent(ctx, NotFountActivity.class);
        ctx.startActivity(intent);
        ( (Activity) ctx).overridePendingTransition(0, 0);
    }
}
