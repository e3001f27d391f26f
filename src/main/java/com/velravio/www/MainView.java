/*
 * Main Cordova screen that hosts a SystemWebView and loads a start URL chosen from an App Link, a
 * redirectUrl extra, the stored init_url or StaticParameter.START_URL. On create it resets the
 * launcher badge and asks for phone permissions. After a grant, a background thread posts device
 * data through SOService and stores the reply in PreferenceUtil. Static mContext and mPref let the
 * static helpers start activities without an instance, and they point to the last created
 * MainView. The back key first walks web history, then needs two presses within two seconds to
 * exit.
 */
package com.velravio.www;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.velravio.www.activity.PopMarketingActivity;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.data.model.SODeviceResponse;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.splash.SplashDialog;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.BadgeUtil;
import com.velravio.www.utils.ChromeCustomTabsUtil;
import com.velravio.www.utils.DialogUtil;
import com.velravio.www.utils.IntentUtil;
import com.velravio.www.utils.PreferenceUtil;
import com.velravio.www.utils.RedirectUtils;

import java.util.ArrayList;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainView extends WebBaseActivity {

    public static Handler mUiHandler = new Handler();
    /**
     * Set in onCreate and read by the static helpers and the sendDeviceInfo thread, so those need
     * a MainView to have been created first.
     */
    public static Context mContext;
    /**
     * Same object as appView once init() has run; dispatchKeyEvent uses it for history navigation.
     */
    public static CordovaWebView cordovaWebView;
    private long backKeyPressedTime = 0;
    /**
     * Window in milliseconds in which a second back press closes the app.
     */
    private final long FINISH_INTERVAL_TIME = 2000;

    private SOService mService;

    static PreferenceUtil mPref;
    Intent intent;

    ProgressBar progressBar;
    EditText mEtUrl;
    private LinearLayout mllUrl;

    private String rUrl;
    String mCookies;

    /**
     * Starts from the inherited launchUrl field and is replaced in onCreate by the URL actually
     * loaded.
     */
    private String mUrl = launchUrl;
    private int resumeCount;
    private PackageInfo info;
    private SplashDialog mSplashDialog = null;

    SystemWebView wv;

    String mNowUrl="";
    /**
     * pramTid query value from an App Link, appended back onto the loaded URL.
     */
    private String mPramTid;

    /**
     * Set by showGuide on the first back press and cancelled on the second.
     */
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_view);
        // Zero animation resources turn off the enter transition.
        overridePendingTransition(0, 0);
        mContext = this;
        intent = getIntent();

        // The splash is skipped when both the prevactivity and redirectUrl extras are present, and
        // always for App Link (ACTION_VIEW) launches.
        if(TextUtils.isEmpty(getIntent().getStringExtra("prevactivity"))||TextUtils.isEmpty(getIntent().getStringExtra("redirectUrl"))) {
            if( ! Intent.ACTION_VIEW.equals(intent.getAction())){
                openSplashDialog();
                mSplashDialog.requestClose();
            }
        }

        mPref = PreferenceUtil.getInstance();

        mService = ApiUtils.getSOService();

        progressBar = findViewById(R.id.pro);

        //모바일 앱 아이콘 배지 표시 0으로 초기화
        BadgeUtil.setBadge(mContext, 0);
        // The stored count is reset together with the launcher badge, so both start from 0.
        mPref.setString("badgeCount","0");

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            // Cordova launch option: when this extra is true, the task moves behind others while
            // setup continues.
            if (extras.getBoolean("cdvStartInBackground", false))
            {
                moveTaskToBack(true);
            }
        }

        // init() builds appView through makeWebView and createViews below, so appView exists only
        // from here on and setUpSystemWebView must come after it.
        super.init();
        cordovaWebView = appView;

        setUpSystemWebView();

        mllUrl = findViewById(R.id.ll_url);
        mEtUrl = findViewById(R.id.et_url);
        Button mBtnGo = findViewById(R.id.btn_go);
        mBtnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                loadUrl(mEtUrl.getText().toString());
            }
        });

        // The permission request finishes asynchronously and its grant callback sets
        // permission_yn, so the check below normally sees a value stored by an earlier grant.
        checkPermisson();
        if(mPref.getString("permission_yn").equals("Y")) {
            if(TextUtils.isEmpty(mPref.getString("oauth_access_token"))){
                sendDeviceInfo();
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, cookies sync through CookieSyncManager, which must be created here
            // before onResume and onPause call getInstance().
            CookieSyncManager.createInstance(this);
        }

        // Example: a link with url=product/detail and pramTid=7 and no stored init_url loads
        // StaticParameter.URL_ADDR_MAIN + "/product/detail?pramTid=7".
        if (Intent.ACTION_VIEW.equals(intent.getAction()))   //App Link 액션이 들어오면..
        {
            Uri uri = intent.getData();
            String url = uri.getQueryParameter("url");
            mPramTid = uri.getQueryParameter("pramTid");

            if(TextUtils.isEmpty(mPref.getString("init_url"))) {
                mUrl = StaticParameter.URL_ADDR_MAIN+"/"+url+"?pramTid="+mPramTid;
            }else{
                mUrl = mPref.getString("init_url")+"/"+url+"?pramTid="+mPramTid;
            }
            loadUrl(mUrl);
        }else{
            //redirectUrl null 체크
            if (TextUtils.isEmpty(getIntent().getStringExtra("redirectUrl"))
                    || !isAppHostUrl(getIntent().getStringExtra("redirectUrl"))) {
                if(TextUtils.isEmpty(mPref.getString("init_url"))) {
                    mUrl = StaticParameter.START_URL;
                }else{
                    mUrl = mPref.getString("init_url");
                }
                loadUrl(mUrl);
            } else {
                mUrl = getIntent().getStringExtra("redirectUrl");
                loadUrl(mUrl);
            }
        }

        if(TextUtils.isEmpty(getIntent().getStringExtra("prevactivity"))||TextUtils.isEmpty(getIntent().getStringExtra("redirectUrl"))) {
            if( ! Intent.ACTION_VIEW.equals(intent.getAction())){
                // Creates a second SplashDialog under the same condition as above and assigns it
                // to mSplashDialog; close was already requested on the first one.
                openSplashDialog();
                mSplashDialog.requestClose();
            }
        }

        // Only logs whether a token is stored, not its value.
        Log.e("token", "onCreate: token="+(TextUtils.isEmpty(mPref.getString("oauth_access_token")) ? "empty" : "present"));
        Log.e("token", "onCreate: appid=com.velravio.www");

    }

    @Override
    protected CordovaWebView makeWebView() {
        // Called from init(); binds Cordova to the mainWebView already in the layout instead of
        // creating a new view, so activity_main_view must contain that id.
        SystemWebView webView = findViewById(R.id.mainWebView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        // Replaces Cordova's default, which would set appView as the content view; the layout set
        // earlier is kept and only focus is requested.
        appView.getView().requestFocusFromTouch();
    }

    private void setUpSystemWebView() {

        wv=(SystemWebView)appView.getView();
        wv.setVerticalScrollBarEnabled(true);

        // JELLY_BEAN_MR2 is API 18, so the cache is turned off only on API 19 and above.
        if(Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT){
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        }

        // Extending SystemWebChromeClient keeps Cordova's own chrome handling and only adds
        // progress updates, 0 to 100, to progressBar.
        wv.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()){


            public void onProgressChanged(WebView view, int progress){
                progressBar.setProgress(progress);
            }
        });
        wv.setWebViewClient(new MainViewWebClient(this, (SystemWebViewEngine) appView.getEngine()));

        // setting webview.
        String userAgent = wv.getSettings().getUserAgentString();
        Log.e("TEST","wv.getSettings().getUserAgentString() 1 : "+wv.getSettings().getUserAgentString());
        // Kept in StaticParameter so sendDeviceInfo reports the same string.
        StaticParameter.USER_AGENT=userAgent+" LivartAppInfo("+CommonConstant.APP_ID+" "+CommonConstant.VERSION_CODE+")";
        // The new agent is the default one followed by a marker holding APP_ID and VERSION_CODE in
        // parentheses, so pages can tell app traffic apart.
        wv.getSettings().setUserAgentString(StaticParameter.USER_AGENT);
        Log.e("TEST","wv.getSettings().getUserAgentString() 2 : "+wv.getSettings().getUserAgentString());

        Log.e("TEST","StaticParameter.USER_AGENT : "+StaticParameter.USER_AGENT);

    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only on ACTION_UP handles each press once; ACTION_DOWN falls through to the
            // final return.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (cordovaWebView.getEngine().canGoBack()) {
                    cordovaWebView.getEngine().goBack();
                } else {
                    // Example: a press at t=10000 stores 10000 and shows the toast. A press at
                    // 11500 is within 10000+2000 and closes the app, while one at 12500 starts the
                    // cycle again.
                    if(System.currentTimeMillis() > backKeyPressedTime + FINISH_INTERVAL_TIME) {

                        backKeyPressedTime = System.currentTimeMillis();
                        showGuide();

                    } else if(System.currentTimeMillis() <= backKeyPressedTime + FINISH_INTERVAL_TIME) {
                        // toast is non-null here: backKeyPressedTime starts at 0, so the first
                        // press always takes the showGuide branch.
                        toast.cancel();
                        closeApp();
                    }
                }
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                try {
                    // With the cursor at 5 this deletes index 4 to 5, the character before it. If
                    // the range throws, for example with the cursor at 0, the last character is
                    // removed instead, and an empty field stays unchanged.
                    mEtUrl.getText().delete(mEtUrl.getSelectionEnd() - 1, mEtUrl.getSelectionStart());
                }catch (Exception ee) {
                    try {
                        mEtUrl.getText().delete(mEtUrl.length() - 1, mEtUrl.length());
                    }catch (Exception e){
                    }
                }
            }
        }
        // super.dispatchKeyEvent is never called, so key events go no further to the views or the
        // WebView; that is why deletion in the URL field is done by hand above.
        return false;
    }

    public void showGuide(){
        toast = Toast.makeText(this, "한번 더 누르시면 종료됩니다",Toast.LENGTH_SHORT);
        toast.show();
    }

    public void closeApp(){
        // Moves the task back and finishes, then kills the process after a one-second pause on the
        // calling thread; an interrupt during the pause skips the kill.
        moveTaskToBack(true);
        finish();
        try {
            Thread.sleep(1000);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void checkPermisson(){

        // CALL_PHONE and READ_PHONE_STATE (for the device id) are requested; denial closes the app.
        new TedPermission(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Grant path: starts the device-info send and records permission_yn as Y,
                        // which onCreate reads on later launches.
                        sendDeviceInfo();
                        mPref.setString("permission_yn","Y");
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // Any denied permission ends the app through closeApp.
                        closeApp();
                    }
                })

                .setDeniedMessage("필수 권한이 거부되어 앱을 종료합니다\n거부된 권한은 [설정]>[앱관리]>[권한]\n에서 다시 설정 가능합니다")
                .setPermissions("android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE")
                .check();
    }


    private void sendDeviceInfo() {
        // A plain thread is used because it first sleeps five seconds and reads the device id; the
        // request itself runs on the io scheduler, with callbacks on the main thread.
        Thread thisThread = new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    info = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // getDeviceId depends on READ_PHONE_STATE, which checkPermisson requests.
                final String uuid = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                // The request goes out only while diviceInfoSend is not Y and an
                // oauth_access_token is already stored.
                if(!mPref.getString("diviceInfoSend").equals("Y")) {
                    if(!TextUtils.isEmpty(mPref.getString("oauth_access_token"))) {
                        // Sends the user agent, two empty strings, app id, OS name, SDK level,
                        // model, version name, device id, FCM token and four flags all set to N,
                        // in that order.
                        mService.getDeviceInfoAnswers(
                                StaticParameter.USER_AGENT,
                                "",
                                "",
                                CommonConstant.APP_ID,
                                CommonConstant.OS_NAME,
                                String.valueOf(Build.VERSION.SDK_INT),
                                Build.MODEL,
                                info.versionName,
                                uuid,
                                FirebaseInstanceId.getInstance().getToken(),
                                "N",
                                "N",
                                "N",
                                "N"
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<SODeviceResponse>() {
                                    @Override
                                    public void onCompleted() {
                                        // Set once the stream completes, whatever response value
                                        // onNext saw.
                                        mPref.setString("diviceInfoSend", "Y");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure diviceInfoSend stays unset, so a later call
                                        // can send again, and the error page opens.
                                        RedirectUtils.goErrorPage(MainView.this);
                                    }

                                    @Override
                                    public void onNext(SODeviceResponse so) {
                                        // Only an OK reply stores the current FCM token as
                                        // oauth_access_token, records device details and sets the
                                        // notification flags to N.
                                        if (so.getRespAppRetnVal().equals("OK")) {
                                            mPref.setString("oauth_access_token", FirebaseInstanceId.getInstance().getToken());
                                            mPref.setString("alarm_yn", "N");
                                            mPref.setString("deviceModelName", Build.MODEL);
                                            mPref.setString("appVersionName", info.versionName);
                                            mPref.setString("uuId", uuid);
                                            mPref.setString("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                                            mPref.setString("marketing_noti_yn", "N");
                                            mPref.setString("messageYn", "N");
                                            mPref.setString("pushYn", "N");
                                            mPref.setString("appDelYn", "N");
                                        }
                                    }
                                });
                    }

                }

            }
        };
        thisThread.start();
    }

    public static void marketingYn(){
        // Static entry that uses the shared mContext, so it works only after a MainView has been
        // created.
        mContext.startActivity(new Intent(mContext, PopMarketingActivity.class));

    }

    public void openFamilySite(String targetUrl,String targetPkg,String mappYn){
        // "N" opens the URL through an Intent from IntentUtil. Any other value, null included,
        // opens a Chrome Custom Tab with the package hint.
        if("N".equals(mappYn)){
            intent = IntentUtil.getIntentByUrl(targetUrl);
            startActivity(intent);
        }else{
            ChromeCustomTabsUtil.executeFine(this, targetUrl, targetPkg);
        }
    }

    public static void openStaticFamilySite(String targetUrl,String targetPkg,String mappYn){
        // Static twin of openFamilySite that starts activities from the shared mContext.
        if("N".equals(mappYn)){
            Intent intent = IntentUtil.getIntentByUrl(targetUrl);
            mContext.startActivity(intent);
        }else{
            ChromeCustomTabsUtil.executeFine(mContext, targetUrl, targetPkg);
        }
    }

    public static void startApp(String tagetUrl, String packageName) {
        try{
            PackageManager pm= mContext.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(packageName);


            if (i != null) {

                mContext.startActivity(i);

            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id="+packageName));
                mContext.startActivity(intent);

            }
        }catch (Exception e){
            // Exceptions, such as having no activity for the market link, are logged and dropped.
            e.printStackTrace();
        }

    }

    public void myNativeAppMainPageOpenUrl(String url){
        this.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pairs with stopSync in onPause and is limited to pre-Lollipop, because
            // createInstance runs only there.
            CookieSyncManager.getInstance().startSync();
        }
        // The URL bar shows only when url_show_yn is exactly Y; empty or any other value hides it.
        if(TextUtils.isEmpty(mPref.getString("url_show_yn"))){
            mllUrl.setVisibility(View.GONE);
        }else{
            if(mPref.getString("url_show_yn").equals("Y")){
                mllUrl.setVisibility(View.VISIBLE);
            }else{
                mllUrl.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        DialogUtil.destoryDialogs();
    }

    private void openSplashDialog() {
        mSplashDialog = new SplashDialog(MainView.this);
        mSplashDialog.show();
    }

    private boolean isAppHostUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String[] bases = {StaticParameter.START_URL, BuildConfig.SERVER_HOST, mPref.getString("init_url")};
        for (String base : bases) {
            // Empty bases are skipped so an unset init_url cannot match. A base without a scheme
            // parses to a null host, which equalsIgnoreCase treats as no match.
            if (!TextUtils.isEmpty(base) && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }
}
