package com.velravio.www.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velravio.www.utils.PreferenceUtil;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public static final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();

    final static public String TOKEN_BROADCAST = "myfcmtokenbroadcast";

    private PreferenceUtil mPref;

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        // myfcmtokenbroadcast라는 키워드로 broadcast
        Intent intent = new Intent(TOKEN_BROADCAST);
        // The broadcast has no extras, and the new token is written to preferences only after it
        // is sent.
        getApplicationContext().sendBroadcast(intent);

        storeToken(refreshedToken);
    }

    /**
     * @param token storage에 저장
     */
    private void storeToken(String token) {
        // The instance is initialized here because the service can start before anything else in
        // the process has set up PreferenceUtil.
        PreferenceUtil.initializeInstance(getApplicationContext());
        mPref = PreferenceUtil.getInstance();

        // This stores the FCM token, despite the key name.
        mPref.setString("oauth_access_token", token);
        Log.e("token", "storeToken: stored");
        Log.e("decurd", "MyFirebaseInstanceIdService.storeToken mPref.PREF_ALARM_YN= " + mPref.getString("alarm_yn"));
    }
}
