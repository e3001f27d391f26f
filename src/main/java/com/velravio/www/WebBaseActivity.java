/*
 * Cordova counterpart of the app's base activity: it wraps the context with Typekit so the app
 * font applies and sets up the PreferenceUtil singleton on create. When the connectivity check
 * fails, it shows an alert asking the user to check the connection; its confirm button finishes
 * the activity.
 */
package com.velravio.www;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.velravio.www.utils.NetworkManager;
import com.velravio.www.utils.PreferenceUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

import org.apache.cordova.CordovaActivity;

public abstract class WebBaseActivity extends CordovaActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MainView calls PreferenceUtil.getInstance() right after its super.onCreate, so it relies
        // on this line.
        PreferenceUtil.initializeInstance(this);

        boolean isNetwork = false;

        try {
            isNetwork = NetworkManager.checkNetwork(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isNetwork starts false, so an exception from checkNetwork also leads to the alert.
        if (isNetwork == false) {
            new AlertDialog.Builder(this)
                    .setMessage("인터넷 연결 상태를 확인하십시오.")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

}
