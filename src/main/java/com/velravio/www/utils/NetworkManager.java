/*
 * Reports whether the device has a Wi-Fi or mobile data connection, either as a type string or as
 * a boolean, reading state from ConnectivityManager. NetworkType and the Service overload query
 * the Wi-Fi and mobile networks one by one. The Activity overload uses the active network on
 * Lollipop and later, and that per-type check on older releases. Failures are caught and reported
 * as "fail" or false rather than thrown.
 */
package com.velravio.www.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.w3c.dom.NodeList;

public class NetworkManager {

    private static final String TAG = "Hmall";
    static NodeList nodeList = null;

    /**
     * Returns "wifi", "mobile" or "fail", and a connecting network counts the same as a connected
     * one.
     */
    public static String NetworkType(Activity activity) {
        String result = "fail";

        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            NetworkInfo.State network;
            String type = "fail";

            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            network = networkInfo == null ? null : networkInfo.getState();
            if (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING) {
                type = "wifi";
            }

            // Checked after Wi-Fi and overwrites it, so with both up the result is "mobile"; for
            // example, Wi-Fi CONNECTED and mobile CONNECTING gives "mobile".
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            network = networkInfo == null ? null : networkInfo.getState();
            if (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING) {
                type = "mobile";
            }

            result = type;

        } catch (NullPointerException e) {
            // getNetworkInfo가 null을 반환할 수 있음
        }
        // If the connectivity service is missing, the cast gives null and the first call throws;
        // the catch then leaves result at "fail".
        return result;
    }


    public static boolean checkNetwork(Activity activity) {
        boolean result = false;
        boolean isWiFi = false;
        boolean isMobile = false;
        try {
            ConnectivityManager conn_manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo activeNetwork = conn_manager.getActiveNetworkInfo();
                // With no active network, activeNetwork is null and this log call throws; the
                // catch below then returns false, so the null test only ever sees a non-null
                // value.
                Log.d(TAG, activeNetwork.getTypeName());
                result = activeNetwork != null;
            } else {
                // On older releases the result is true if either Wi-Fi or mobile reports
                // isConnected; unlike NetworkType, a network that is only connecting is not
                // enough.
                NetworkInfo wifi = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null) {
                    isWiFi = wifi.isConnected();
                }

                NetworkInfo mobile = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null) {
                    isMobile = mobile.isConnected();
                }

                if (isWiFi || isMobile) {
                    Log.d(TAG, "network connect.");
                    result = true;
                } else {
                    Log.d(TAG, "network not connect.");
                    result = false;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Runs the same per-type check as the pre-Lollipop branch, on every API level, for callers
     * that run in a Service.
     */
    public static boolean checkNetwork(Service service) {
        boolean result = false;
        boolean isWiFi = false;
        boolean isMobile = false;
        try {
            ConnectivityManager conn_manager = (ConnectivityManager)
                    service.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                isWiFi = wifi.isConnected();
            }

            NetworkInfo mobile = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                isMobile = mobile.isConnected();
            }

            if (isWiFi || isMobile) {
                Log.d(TAG, "network connect.");
                result = true;
            } else {
                Log.d(TAG, "network not connect.");
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

}
