/*
 * Builds and shows AlertDialogs with confirm, or confirm and cancel, buttons and records each one
 * in one static list so they can all be dismissed together. The one-button form passes a null
 * listener, and such a button still closes its dialog when pressed.
 */
package com.velravio.www.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert dialogs with a confirm button, or confirm and cancel. Every dialog shown is kept until
 * destoryDialogs() dismisses them, as MainView does when it is destroyed.
 */
public class DialogUtil {

    /**
     * Holds every dialog shown since the last destoryDialogs() call, including ones the user has
     * already closed, so it grows until that call.
     */
    private static final List<AlertDialog> sDialogs = new ArrayList<>();

    public static void showDialog(Context ctx, String title, String message) {
        showDialog(ctx, title, message, null);
    }

    public static void showDialog(Context ctx, String title, String message, DialogInterface.OnClickListener okListener) {
        sDialogs.add(new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("확인", okListener)
                .show());
    }

    public static void showConfirmDialog(Context ctx, String title, String message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        sDialogs.add(new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("확인", okListener)
                .setNegativeButton("취소", cancelListener)
                .show());
    }

    /**
     * Only dialogs that are still showing are dismissed, then the list is emptied, so a second
     * call in a row does nothing.
     */
    public static void destoryDialogs() {
        for (AlertDialog dialog : sDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        sDialogs.clear();
    }
}
