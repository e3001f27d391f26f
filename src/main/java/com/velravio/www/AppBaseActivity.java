/*
 * Base activity that wraps its context with Typekit so the app font applies and sets up the
 * PreferenceUtil singleton on create. It then checks connectivity and, if the check fails, shows a
 * blocking alert asking the user to check the internet connection; its confirm button finishes the
 * activity.
 */
package com.velravio.www;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.velravio.www.utils.NetworkManager;
import com.velravio.www.utils.PreferenceUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

/**
 *  공용으로 사용하는 베이스 액티비티
 *  폰트변경, 네트워크체크 추가
 */
public class AppBaseActivity extends AppCompatActivity {


    private String TAG = AppBaseActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs right after super.onCreate, so a subclass that calls PreferenceUtil.getInstance()
        // after its own super.onCreate finds the instance ready.
        PreferenceUtil.initializeInstance(this);

        boolean isNetwork = false;

        try {
            isNetwork = NetworkManager.checkNetwork(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isNetwork starts false, so an exception from checkNetwork is handled like no connection
        // and still shows the alert.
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
