/*
 * Asks the user to opt in to marketing notifications. Confirming stores Y for both push flags and
 * sends the full device record to the server. When that request completes, it marks the choice as
 * sent and opens the Y result popup. Closing stores N, makes no request, and opens the N result
 * popup. Back is ignored, so one of the two buttons must be used to leave.
 */
package com.velravio.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.data.model.SODeviceResponse;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.PreferenceUtil;
import com.velravio.www.utils.RedirectUtils;
import com.tsengvn.typekit.TypekitContextWrapper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PopMarketingActivity extends Activity {
    private static PreferenceUtil mPref;

    private Intent intent;
    private SOService mService;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this popup.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_marketing);
        // The preference singleton is initialized with this context before getInstance is read on
        // the next line.
        PreferenceUtil.initializeInstance(this);
        mPref	= PreferenceUtil.getInstance();

        mService	= ApiUtils.getSOService();
        LinearLayout ll_confirm = findViewById(R.id.ll_confirm);
        ImageView iv_close = findViewById(R.id.iv_close);

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are written before the request, so the marketing_noti_yn and pushYn
                // values read into the call below are already Y.
                mPref.setString("pushYn", "Y");
                mPref.setString("marketing_noti_yn", "Y");

                // Sends every stored device field in this fixed argument order. The call runs on
                // the io scheduler and delivers results on the main thread, so the callbacks can
                // start activities.
                mService.getDeviceInfoAnswers(
                        StaticParameter.USER_AGENT,
                        mPref.getString("shopEventId"),
                        mPref.getString("memberNo"),
                        CommonConstant.APP_ID,
                        CommonConstant.OS_NAME,
                        mPref.getString("osVersion"),
                        mPref.getString("deviceModelName"),
                        mPref.getString("appVersionName"),
                        mPref.getString("uuId"),
                        mPref.getString("oauth_access_token"),
                        mPref.getString("messageYn"),
                        mPref.getString("marketing_noti_yn"),
                        mPref.getString("appDelYn"),
                        mPref.getString("pushYn")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SODeviceResponse>() {
                    @Override
                    public void onCompleted() {
                        mPref.setString("marketingNotiYnSend", "Y");

                        intent = new Intent(PopMarketingActivity.this, PopMarketingYActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request opens the error page; the flags already changed to Y
                        // are not reset.
                        Log.e("OKHTTP", "onError: " + e.getMessage());
                        RedirectUtils.goErrorPage(PopMarketingActivity.this);
                    }

                    @Override
                    public void onNext(SODeviceResponse response) {
                        // Only logs when the reply value is OK; the next screen is chosen in
                        // onCompleted, not here.
                        if(response.getRespAppRetnVal().equals("OK")) {
                            Log.e("OKHTTP", "PopMarketingActivity.onNext: 정상전송");
                        }
                    }
                });
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining needs no server call, so the sent flag is set to Y at once, together
                // with the N values.
                mPref.setString("pushYn", "N");
                mPref.setString("marketing_noti_yn", "N");
                mPref.setString("marketingNotiYnSend", "Y");

                intent = new Intent(PopMarketingActivity.this, PopMarketingNActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
