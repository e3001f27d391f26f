/*
 * Shows the app's settings screen and keeps each switch in step with values saved in
 * PreferenceUtil, the WebView cookie store and the server. onCreate reads the site cookies once
 * into mCookies, wires every switch and row to this activity as listener, then fills in the switch
 * states and asks the server for the latest version. Toggling a switch goes through
 * onCheckedChanged, which saves the new value locally, rewrites the login_Auto cookie or posts the
 * marketing choice to the server. Row clicks go through onClick, which handles logout, cache and
 * data clearing, calling support, store update, domain selection and the hidden developer mode.
 * The cache methods act on the WebView held in MainView.cordovaWebView.
 */
package com.velravio.www.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravio.www.AppBaseActivity;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.component.ConfirmDialog;
import com.velravio.www.component.SelectDialog;
import com.velravio.www.data.model.SOMKCheckResponse;
import com.velravio.www.data.model.SOVersionResponse;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.DialogUtil;
import com.velravio.www.utils.IntentUtil;
import com.velravio.www.utils.PreferenceUtil;
import com.velravio.www.utils.RedirectUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves as the click listener and the checked-change listener for all its own views,
 * so both callbacks switch on the view id.
 */
public class SettingActivity extends AppBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    private SOService mService;
    private Intent intent;
    private PreferenceUtil mPref;
    /**
     * Cookie header for the start address, read once in onCreate; the auto-login code reads this
     * copy and never reloads it.
     */
    private String mCookies;
    private SwitchButton mSwAutoLogin, mSwAlarmYn, mSwMarketingYn, mSwUrlLine;
    private TextView mTxtVersionName, mTxtVersionName1, mTxtLastVersionName, mTxtAppInfoTitle;
    private LinearLayout mllDevMode, mllAppInsInfo, mllAppLastInfo, mllDevModeEnd;
    private String currentVersionName, lastestVersionName;
    /**
     * touchCount is shared by every countdown timer started from checkTimer, so overlapping timers
     * add to the same count.
     */
    private int currentVersionCode, lastestVersionCode, touchCount = 0;
    public Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = this;
        mService = ApiUtils.getSOService();
        mPref = PreferenceUtil.getInstance();

        // The cookie source follows the saved init_url and falls back to the main address when
        // none is saved; changeAutoLogin makes the same choice when it writes cookies.
        if (TextUtils.isEmpty(mPref.getString("init_url"))) {
            mCookies = CookieManager.getInstance().getCookie(StaticParameter.URL_ADDR_MAIN);
        } else {
            mCookies = CookieManager.getInstance().getCookie(mPref.getString("init_url"));
        }

        overridePendingTransition(R.anim.rightin_activity, R.anim.not_move_activity);

        LinearLayout mllCall = findViewById(R.id.ll_call);
        LinearLayout mllClearAppData = findViewById(R.id.ll_app_init);

        LinearLayout mllDomainChange = findViewById(R.id.ll_domain_change);

        mllDevMode = findViewById(R.id.ll_dev_mode);
        mllAppInsInfo = findViewById(R.id.ll_app_ins_info);
        mllAppLastInfo = findViewById(R.id.ll_app_last_info);
        mllDevModeEnd = findViewById(R.id.ll_devmode_end);
        final ImageView mImgLogout = findViewById(R.id.iv_logout);
        final ImageView mImgFinish = findViewById(R.id.iv_finish);
        final ImageView mImgClearCache = findViewById(R.id.iv_clear_cache);
        final ImageView mImgUpdate = findViewById(R.id.iv_app_update);

        mSwAutoLogin = findViewById(R.id.sw_auto_login);
        mSwAlarmYn = findViewById(R.id.sw_alarm_yn);
        mSwMarketingYn = findViewById(R.id.sw_marketing_yn);
        mSwUrlLine = findViewById(R.id.iv_url_line);
        mTxtVersionName = findViewById(R.id.txt_version_name);
        mTxtVersionName1 = findViewById(R.id.txt_version_name1);
        mTxtLastVersionName = findViewById(R.id.txt_last_version_name);
        mTxtAppInfoTitle = findViewById(R.id.txt_appinfo_title);
        ((TextView) findViewById(R.id.txt_name)).setText(mPref.getString("loginName"));

        mSwAlarmYn.setOnCheckedChangeListener(this);
        mSwUrlLine.setOnCheckedChangeListener(this);
        mSwMarketingYn.setOnCheckedChangeListener(this);
        mSwAutoLogin.setOnCheckedChangeListener(this);
        mImgLogout.setOnClickListener(this);
        mImgFinish.setOnClickListener(this);
        mImgClearCache.setOnClickListener(this);
        mllClearAppData.setOnClickListener(this);
        mllCall.setOnClickListener(this);
        mImgUpdate.setOnClickListener(this);
        mllDevModeEnd.setOnClickListener(this);
        mllDomainChange.setOnClickListener(this);

        // The title tap that unlocks developer mode is only wired up when developer mode is off
        // when the screen opens.
        if (mPref.getString("devmode_on_yn").equals("Y")) {
            mllDevMode.setVisibility(View.VISIBLE);
        } else {
            mllDevMode.setVisibility(View.GONE);
            mTxtAppInfoTitle.setOnClickListener(this);
        }

        if (mPref.getString("url_show_yn").equals("Y")) {
            // This setChecked call comes after the listener is registered, so if it changes the
            // state, onCheckedChanged writes the same url_show_yn value back.
            mSwUrlLine.setChecked(true);
        } else {
            mSwUrlLine.setChecked(false);
        }

        // The other switches are set with setCheckedNoEvent in these methods so that loading the
        // saved state does not trigger the change handlers, their toasts or the server call.
        checkAutoLogin();
        initAppInfo();
        checkMarketingState();
        checkAlarmState();
    }

    /**
     * Takes the auto-login state from the cookie when one is present, otherwise from the saved
     * value, defaulting to N. Example: "sid=1; login_Auto=Y" splits on ";" into two parts, and the
     * second makes the saved value Y; if several parts mention login_Auto, the last one wins.
     */
    private void checkAutoLogin() {
        if (!TextUtils.isEmpty(mCookies)) {
            String[] cookies = mCookies.split(";");
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].contains("login_Auto")) {
                    // Any segment that names login_Auto but does not contain "login_Auto=Y",
                    // including one with a leading space before another value, counts as N.
                    if (cookies[i].contains("login_Auto=Y")) {
                        mPref.setString("auto_login", "Y");
                    } else {
                        mPref.setString("auto_login", "N");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(mPref.getString("auto_login"))) {
            mPref.setString("auto_login", "N");
        }

        if (mPref.getString("auto_login").equals("Y")) {
            mSwAutoLogin.setCheckedNoEvent(true);
        } else {
            mSwAutoLogin.setCheckedNoEvent(false);
        }
    }

    /**
     * Opens the domain selection dialog; the listener passed to it does nothing here, so any
     * effect of a choice must come from the dialog itself.
     */
    private void domainChange() {
        final SelectDialog mDomainDialog = new SelectDialog(mContext,
                new SelectDialog.ICustomDialogEventListener() {
                    @Override
                    public void customDialogEvent() {

                    }
                });

        mDomainDialog.show();

    }

    /**
     * An empty stored value is saved as N first, so the switch and later reads agree on a concrete
     * value.
     */
    private void checkMarketingState() {
        if (TextUtils.isEmpty(mPref.getString("marketing_noti_yn"))) {
            mPref.setString("marketing_noti_yn", "N");
        }

        if (mPref.getString("marketing_noti_yn").equals("Y")) {
            mSwMarketingYn.setCheckedNoEvent(true);
        } else {
            mSwMarketingYn.setCheckedNoEvent(false);
        }
    }

    /**
     * Unlike the marketing flag, alarm_yn gets no default here; anything other than Y leaves the
     * switch off.
     */
    private void checkAlarmState() {
        if (mPref.getString("alarm_yn").equals("Y")) {
            mSwAlarmYn.setCheckedNoEvent(true);
        } else {
            mSwAlarmYn.setCheckedNoEvent(false);
        }
    }

    /**
     * Clears the shared WebView's history and cache and deletes all cookies, which also drops the
     * login cookies. setAcceptCookie(true) keeps cookies enabled for later pages, and sync pushes
     * the removal through CookieSyncManager.
     */
    private void clearWebCache() {
        MainView.cordovaWebView.clearHistory();
        MainView.cordovaWebView.clearCache();
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(MainView.cordovaWebView.getContext());

        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        Toast.makeText(this, R.string.settings_clearcache_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the WebView and cookies as clearWebCache does, deletes the files under the given
     * directory, defaulting to the app cache directory for null, then wipes every preference.
     */
    private void clearAppCache(File file) {
        MainView.cordovaWebView.clearHistory();
        MainView.cordovaWebView.clearCache();
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(MainView.cordovaWebView.getContext());

        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();


        // Only the first call passes null; recursive calls always pass a subdirectory.
        if (file == null) {
            file = getCacheDir();
        }
        if (file == null) {
            return;
        }

        File[] subFiles = file.listFiles();

        // An exception inside the loop, for example when listFiles returns null for a directory it
        // cannot read, is printed and ends the loop early; the preference wipe below still runs.
        try {
            for (int i = 0; i < subFiles.length; i++) {
                File filename = subFiles[i];
                if (filename.isDirectory()) {
                    // Each recursive call runs the whole method again, so the WebView and cookie
                    // clearing, the preference wipe and the toast happen once per subdirectory as
                    // well.
                    clearAppCache(filename);
                } else {
                    filename.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPref.clear();
        Toast.makeText(this, R.string.settings_init_app_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the new auto-login flag and, when the cookies read in onCreate held login_Auto,
     * rebuilds the cookie store so the site sees the new value.
     */
    private void changeAutoLogin() {
        String yn;
        if (mSwAutoLogin.isChecked()) {
            yn = "Y";
        } else {
            yn = "N";
        }
        Toast.makeText(mContext, "자동로그인 상태가 변경되었습니다", Toast.LENGTH_SHORT).show();
        mPref.setString("auto_login", yn);

        // Without an existing login_Auto cookie only the preference changes and the cookie store
        // is not touched.
        if (mCookies != null && mCookies.contains("login_Auto")) {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(MainView.cordovaWebView.getContext());

            android.webkit.CookieManager cookieManager = android.webkit.CookieManager
                    .getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();

            // Re-set the user's cookie and the updated login_Auto cookie after clearing all cookies
            String[] cookies = mCookies.split("; ");
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].contains(mPref.getString("userId"))) {
                    // The limit of 2 keeps any "=" inside the value; "t=a=b" gives the name "t"
                    // and the value "a=b".
                    String[] nameValue = cookies[i].split("=", 2);
                    if (TextUtils.isEmpty(mPref.getString("init_url"))) {
                        cookieManager.setCookie(StaticParameter.URL_ADDR_MAIN, nameValue[0] + "=" + nameValue[1]);
                    } else {
                        cookieManager.setCookie(mPref.getString("init_url"), nameValue[0] + "=" + nameValue[1]);
                    }

                }

                // The matching part is replaced by a fresh login_Auto=Y or login_Auto=N, so any
                // attributes it carried are dropped.
                if (cookies[i].contains("login_Auto")) {
                    if (yn.equals("Y")) {
                        cookies[i] = "login_Auto=Y";
                    } else {
                        cookies[i] = "login_Auto=N";
                    }
                    if (TextUtils.isEmpty(mPref.getString("init_url"))) {
                        cookieManager.setCookie(StaticParameter.URL_ADDR_MAIN, cookies[i]);
                    } else {
                        cookieManager.setCookie(mPref.getString("init_url"), cookies[i]);
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the latest Android version, then compares it with the installed version
     * to pick which info row to show.
     */
    private void initAppInfo() {
        mService.getVersionInfoAnswers(StaticParameter.USER_AGENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SOVersionResponse>() {
                    // onCompleted runs after onNext has stored the latest values, so the
                    // comparison sees them. If the response never arrived, lastestVersionCode is
                    // still 0 and the installed row is shown.
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted: done");

                        try {
                            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                            currentVersionName = info.versionName;
                            currentVersionCode = info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        mTxtVersionName.setText("v" + currentVersionName);
                        mTxtVersionName1.setText("v" + currentVersionName);
                        mTxtLastVersionName.setText("v" + lastestVersionName);

                        // Example: installed code 12 with latest 12 shows the installed row;
                        // installed 11 with latest 12 shows the latest-version row, which holds
                        // the update button.
                        if (currentVersionCode >= lastestVersionCode) {
                            mllAppInsInfo.setVisibility(View.VISIBLE);
                            mllAppLastInfo.setVisibility(View.GONE);
                        } else {
                            mllAppInsInfo.setVisibility(View.GONE);
                            mllAppLastInfo.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        RedirectUtils.goErrorPage(SettingActivity.this);
                    }

                    @Override
                    public void onNext(SOVersionResponse response) {
                        Log.d(TAG, "onNext: done");

                        // A code that is not a number makes parseInt throw inside onNext, which
                        // RxJava 1 passes to onError and so to the error page.
                        lastestVersionCode = Integer.parseInt(response.getAndroid().getCode());
                        lastestVersionName = response.getAndroid().getName();
                    }
                });
    }

    /**
     * Tries the Play Store app first and falls back to the web store page when no activity handles
     * the market scheme.
     */
    private void openGooglePlay() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends the marketing choice to the server together with the stored member number, event id
     * and access token, and saves it locally only after the server accepts it.
     */
    private void changeMarketingState() {
        String yn;
        if (mSwMarketingYn.isChecked()) {
            yn = "Y";
        } else {
            yn = "N";
        }

        mService.getMkCheckAnswers(StaticParameter.USER_AGENT, mPref.getString("memberNo"), yn, mPref.getString("shopEventId"),
                mPref.getString("oauth_access_token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SOMKCheckResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.e("OKHTTP", "onCompleted: done");
                    }

                    @Override
                    public void onError(Throwable e) {
                        RedirectUtils.goErrorPage(SettingActivity.this);
                    }

                    @Override
                    public void onNext(SOMKCheckResponse rep) {
                        // On OK both marketing_noti_yn and pushYn are saved with the same value.
                        if (rep.getRespAppRetnVal().equals("OK")) {
                            Toast.makeText(mContext, "마케팅수신 상태가 변경되었습니다", Toast.LENGTH_SHORT).show();
                            if (mSwMarketingYn.isChecked()) {
                                mPref.setString("marketing_noti_yn", "Y");
                                mPref.setString("pushYn", "Y");
                            } else {
                                mPref.setString("marketing_noti_yn", "N");
                                mPref.setString("pushYn", "N");
                            }
                        } else {
                            DialogUtil.showDialog(mContext, "상태변경 오류", "오류가 발생하여 상태를 변경하실 수 없습니다");
                            // On any other reply the switch stays in its new position while the
                            // saved value is unchanged, and the switch is disabled for the rest of
                            // this screen's life.
                            mSwMarketingYn.setEnabled(false);
                        }
                    }
                });
    }

    // Counts timer ticks; reaching five offers to enable developer mode
    private void checkTimer() {
        // Each title tap starts its own two-second timer that ticks about once a second. The ticks
        // of all running timers add to touchCount, and any timer that finishes resets it to 0, so
        // only quick repeated taps reach five.
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
                touchCount += 1;
                if (touchCount >= 5) {
                    // The count is reset before the dialog opens so that further ticks start again
                    // from zero.
                    touchCount = 0;
                    final ConfirmDialog mDevModeDialog = new ConfirmDialog(mContext, new ConfirmDialog.SuccessListener() {
                        @Override
                        public void onSuccess() {
                            mPref.setString("devmode_on_yn", "Y");
                            Toast.makeText(mContext, "개발자모드 활성화", Toast.LENGTH_SHORT).show();
                            mllDevMode.setVisibility(View.VISIBLE);

                        }
                    });

                    // The dialog cannot be dismissed by touching outside it; developer mode is
                    // only saved as Y when the dialog reports success.
                    mDevModeDialog.setCanceledOnTouchOutside(false);
                    mDevModeDialog.show();
                }
            }

            public void onFinish() {
                touchCount = 0;
            }
        }.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // yn is used only by the alarm case; the other cases read the switch state themselves.
        String yn;

        if (isChecked) {
            yn = "Y";
        } else {
            yn = "N";
        }

        switch (buttonView.getId()) {
            case R.id.sw_auto_login:
                changeAutoLogin();
                break;

            case R.id.sw_marketing_yn:
                changeMarketingState();
                break;

            case R.id.sw_alarm_yn:
                mPref.setString("alarm_yn", yn);
                Toast.makeText(mContext, "알림 상태가 변경되었습니다", Toast.LENGTH_SHORT).show();
                break;

            case R.id.iv_url_line:
                // isChecked already holds the state passed by the switch; this reads the same
                // state from the view.
                if (mSwUrlLine.isChecked()) {
                    mPref.setString("url_show_yn", "Y");
                } else {
                    mPref.setString("url_show_yn", "N");
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logout:
                // Logout opens MainView on the site's logout page and closes this screen; passing
                // prevactivity tells MainView which screen the request came from.
                DialogUtil.showConfirmDialog(mContext, "로그아웃 확인", "로그아웃 하시겠습니까?", (dialog, arg1) -> {
                    intent = new Intent(SettingActivity.this, MainView.class);
                    intent.putExtra("redirectUrl", StaticParameter.URL_ADDR_MAIN + "/hb2efront_new/frcmLogoutP.do");
                    intent.putExtra("prevactivity", "settingActivity");

                    startActivity(intent);
                    finish();
                }, (dialog, arg1) -> {
                    dialog.dismiss();
                });

                break;

            case R.id.iv_finish:
                finish();
                break;

            case R.id.iv_clear_cache:
                clearWebCache();
                break;

            case R.id.ll_call:
                DialogUtil.showConfirmDialog(mContext, "고객센터연결", "확인을 클릭하시면 \n고객센터로 연결됩니다", (dialog, arg1) -> {
                    Intent i = IntentUtil.sendCall(getString(R.string.settings_center_number));
                    startActivity(i);
                }, (dialog, arg1) -> {
                    dialog.dismiss();
                });
                break;

            // Wiping app data clears preferences, including the login and settings flags, so the
            // screen is closed instead of showing stale switch states.
            case R.id.ll_app_init:
                clearAppCache(null);
                finish();
                break;

            case R.id.txt_appinfo_title:
                checkTimer();
                break;
            // Hiding the developer panel does not restore the title click listener; it is set
            // again only when the screen is recreated.
            case R.id.ll_devmode_end:
                mllDevMode.setVisibility(View.GONE);
                mPref.setString("devmode_on_yn", "N");
                break;
            case R.id.iv_app_update:
                openGooglePlay();
                break;

            case R.id.ll_domain_change:
                domainChange();
                break;
        }
        // Runs after every click, including those that keep this screen open, giving the exit
        // animation when a case above has called finish.
        overridePendingTransition(R.anim.not_move_activity, R.anim.rightout_activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit animation that mirrors the slide-in set in onCreate.
        overridePendingTransition(R.anim.not_move_activity, R.anim.rightout_activity);
    }

}
