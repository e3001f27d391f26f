/*
 * Startup screen that checks the app version against the server, requests a single sign-on key
 * when auto-login is on, and then opens MainView, passing an auto-login redirect URL when it has
 * one. The flow is a chain of asynchronous calls started from onCreate. versionCheck either blocks
 * with a forced-update dialog or calls reqSSOKey. reqSSOKey either calls intentSend directly or
 * first stores the fetched key in StaticParameter.SSO_KEY. Along the way the screen publishes the
 * WebView user agent and a low-memory flag through StaticParameter, and it clears or resets login
 * preferences.
 */
package com.velravio.www.splash;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.velravio.www.AppBaseActivity;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.data.model.SOVersionResponse;
import com.velravio.www.data.model.SSOKey;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.utils.AES256Util;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.DialogUtil;
import com.velravio.www.utils.PreferenceUtil;
import com.velravio.www.utils.RedirectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InitPageActivity extends AppBaseActivity {
    private String TAG = InitPageActivity.class.getSimpleName();
    private PreferenceUtil mPref;
    private SplashDialog mSplashDialog = null;
    private Intent intent;
    private SOService mService;
    private String mSSOKey;
    private int currentVersionCode;
    private String currentVersionName;
    private WebView webView;
    /**
     * Collects the version and SSO-key subscriptions so onDestroy can cancel them together, and no
     * callback then reaches a destroyed activity.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Produces the 14-digit local timestamp appended to the SSO request text.
     */
    private final SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_page);

        //preference
        mPref = PreferenceUtil.getInstance();
        mService = ApiUtils.getSOService();

        // The WebView exists only to read the platform's default user agent. The app suffix is
        // appended and the result is sent as the user agent on every service call, so it must be
        // set before versionCheck starts the first request.
        webView = new WebView(this);
        StaticParameter.USER_AGENT = webView.getSettings().getUserAgentString() + " VelraVioApp_android";
        mPref.setString("splashYn", "Y");

        // Callbacks are delivered on the main thread, so none can run until onCreate returns;
        // memoryCheck below therefore sets the low-memory flag before the chain continues.
        versionCheck();

        memoryCheck();
        // Posts one message so the handler asks a held splash dialog to close.
        notifyChageHander.sendEmptyMessage(0);
    }

    /**
     * Reads StaticParameter.SSO_KEY, so on the auto-login path it must run only after the key has
     * been stored.
     */
    private void intentSend() {
        intent = new Intent(InitPageActivity.this, MainView.class);

        // With auto-login on and no saved init_url, redirectUrl becomes
        // StaticParameter.URL_ADDR_MAIN, then the SSO page path, then apiparam1 set to the current
        // key.
        if (mPref.getString("auto_login").equals("Y")) {
//            init_url이 없을 경우 기본 주소로 접속
       		String url = TextUtils.isEmpty(mPref.getString("init_url")) ? StaticParameter.URL_ADDR_MAIN : mPref.getString("init_url");

//      apiparam1   SSO KEY
            intent.putExtra(
                    "redirectUrl"
                    ,url + "/hb2efront_new/appAutoLoginSSO.do?apiparam1=" + StaticParameter.SSO_KEY);
            // "diviceInfoReSend" is reset to "N" on both paths, so the next myNativeLogin call
            // from the web layer sends device details again.
            mPref.setString("diviceInfoReSend", "N");
        } else {
            // Without auto-login the stored identity is cleared, so later requests see an empty
            // shopEventId and memberNo.
            mPref.setString("loginName", "");
            mPref.setString("shopEventId", "");
            mPref.setString("memberNo", "");
            mPref.setString("diviceInfoReSend", "N");
        }
        startActivity(intent);
    }

    /**
     * The ActivityManager threshold, in bytes, decides ROW_MEMORY_DEVICE_YN, which SplashDialog
     * reads before it loads a GIF splash; the Glide cache sizes are only logged.
     */
    private void memoryCheck() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(minfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) Log.d(TAG, "minfo.total:" + minfo.totalMem);
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator(getApplication());
        int defaultMemoryCacheSize = memorySizeCalculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();
        Log.d(TAG, "minfo.defaultMemoryCacheSize :" + defaultMemoryCacheSize);
        Log.d(TAG, "minfo.defaultBitmapPoolSize:" + defaultBitmapPoolSize);

        // A threshold of 200,000,000 bytes gives "N", while 120,000,000 or exactly 150,000,000
        // gives "Y".
        if (minfo.threshold > 150000000) { // 150MB
            StaticParameter.ROW_MEMORY_DEVICE_YN = "N";
        } else {
            StaticParameter.ROW_MEMORY_DEVICE_YN = "Y";
        }
    }

    private void reqSSOKey() {
        // Only a stored memberNo together with auto_login "Y" triggers the key request; any other
        // case goes straight to intentSend.
        if (!TextUtils.isEmpty(mPref.getString("memberNo")) && mPref.getString("auto_login").equals("Y")) {
            // 형식 : shopEventId|memberNo|현재시간(yyyyMMddHHmmss)
            String queryString = mPref.getString("shopEventId") + "|" + mPref.getString("memberNo") + "|" + DATETIME_FORMATTER.format(new Date());

            String encryptedText = ""; // AES256 암호화한 값 사용
            try {
                // If encryption throws, encryptedText stays empty and the request is still sent
                // with that value.
                encryptedText = new AES256Util(CommonConstant.ENC_KEY).aesEncode(queryString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The key arrives through onNext into mSSOKey, and onCompleted then publishes it and
            // opens MainView; the order matters because intentSend reads StaticParameter.SSO_KEY.
            mSubscriptions.add(mService.getAutoLoginKeyAnswers(StaticParameter.USER_AGENT, encryptedText).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SSOKey>() {
                @Override
                public void onCompleted() {
                    StaticParameter.SSO_KEY = mSSOKey;
                    intentSend();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure MainView opens without a redirectUrl extra, once the user taps
                    // the dialog button.
                    DialogUtil.showDialog(InitPageActivity.this, "자동로그인 경고", "\"SSO Key\"를 받지 못했습니다\n로그인 페이지로 이동합니다", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(InitPageActivity.this, MainView.class));
                        }
                    });
                }

                @Override
                public void onNext(SSOKey ssoKey) {
                    mSSOKey = ssoKey.getSSOKEY();
                }
            }));
        } else
            intentSend();
    }

    /**
     * Fetches the server's version record. On a request error the user goes to the error page, and
     * no SSO request or MainView start follows.
     */
    private void versionCheck() {
        mSubscriptions.add(mService.getVersionInfoAnswers(StaticParameter.USER_AGENT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SOVersionResponse>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "onCompleted: done");
            }

            @Override
            public void onError(Throwable e) {
                RedirectUtils.goErrorPage(InitPageActivity.this);
            }

            @Override
            public void onNext(SOVersionResponse soVersionResponse) {
                try {
                    // If the lookup fails, currentVersionCode stays 0, so any positive server code
                    // counts as newer.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    currentVersionName = pi.versionName;
                    currentVersionCode = pi.versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //강제업데이트
                if (soVersionResponse.getAndroid().getForceupdate().equals("1") && Integer.parseInt(soVersionResponse.getAndroid().getCode()) > currentVersionCode) {
                    // A forced update needs forceupdate "1" and a server code above the installed
                    // versionCode. A server code of "15" against an installed 14 shows the dialog,
                    // while "14" continues to reqSSOKey.
                    DialogUtil.showDialog(InitPageActivity.this,
                            "업데이트 안내",
                            "최신버젼으로 업데이트 되어야 합니다\n업데이트 페이지로 이동합니다",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    // Opens the store page for this package and then ends the
                                    // process, so the app does not continue on the old version.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                } else {
                    reqSSOKey();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests before the WebView used for the user agent is released.
        mSubscriptions.unsubscribe();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Bound to the main thread that builds the activity. When a splash dialog is held, it calls
     * requestClose, which dismisses the dialog at once if the display time has ended, or later
     * when it ends. It also replaces the dialog's show and dismiss listeners with empty ones.
     */
    private Handler notifyChageHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSplashDialog != null) {
                mSplashDialog.requestClose();
                mSplashDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                    }
                });

                mSplashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        //DO NOTHING.
                    }
                });
            }
        }
    };
}
