/*
 * Receives named actions from the Cordova web layer and turns them into native work: opening a
 * screen for a result, launching another app, opening a family-site popup, or, after a web login,
 * saving the member's data to preferences and posting device details to the server. Each call
 * arrives through execute with a JSON array of parameters plus a class name, and is answered
 * through the callback context. The login action depends on the "diviceInfoReSend" preference
 * flag. The splash code resets that flag to "N" so the next login sends device details again, and
 * a send the server accepts sets it to "Y".
 */
package com.velravio.www.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velravio.www.MainView;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.data.model.SODeviceResponse;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.PreferenceUtil;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * cordova plugin
 */
public class HybridBridge extends CordovaPlugin {

    /**
     * Holds the "items" string list returned by the screen opened with request code 2;
     * onActivityResult replaces it wholesale.
     */
    public ArrayList itemsList = new ArrayList<>();
    private PackageInfo info; //앱 패키지 정보

    private SOService mService;
    private Context mContext;
    private int familySiteCount;//패밀리사이트 개수
    private String Tag = HybridBridge.class.getSimpleName();

    /**
     * Dispatches on the action string and returns true once an action is handled, or false for an
     * unknown action or a parse or class-lookup failure.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {
            // Both parameters are read before the action is checked, so every action, even one
            // that ignores them, needs a JSON array at index 0 and a loadable class name at index
            // 1; otherwise a JSONException or ClassNotFoundException ends the call with false.
            JSONArray arrayRes = (JSONArray) args.get(0);
            String newClass = args.getString(1);

            Context applicationContext = this.cordova.getActivity().getApplicationContext();

            Intent intent = new Intent(applicationContext, Class.forName(newClass));
            mService = ApiUtils.getSOService();
            PreferenceUtil.initializeInstance(applicationContext);
            final PreferenceUtil mPref = PreferenceUtil.getInstance();


            if (action.equals("myNativeShowConfigPage")) {
                Log.e("angela", "execute: action1 = " + action);
                // Request code 2 must match the check in onActivityResult, which is where the
                // opened screen's "items" list comes back.
                this.cordova.startActivityForResult(this, intent, 2);

                // Success is sent right after the launch, not when the opened screen returns.
                callbackContext.success();

                return true;
            } else if (action.equals("myNativeAppShowMyPage")) {
                Log.e("angela", "myNativeAppShowMyPage: 수신");

                callbackContext.success();
                return true;
            } else if (action.equals("myNativeAppHideMyPage")) {
                Log.e("angela", "myNativeAppHideMyPage: 수신");

                callbackContext.success();
                return true;
            } else if (action.equals("myNativeAppExecuteOtherApp")) {
                MainView.startApp(arrayRes.getString(0), arrayRes.getString(1));
                callbackContext.success();
                return true;
            }
            //패밀리 사이트 popup
            else if (action.equals("myNativeAppOpenURLPopup")) {
                // The web side may send an empty string or the text "undefined" for an omitted
                // third value, and both map to "N": ["u","t","undefined"] gives "N", while
                // ["u","t","Y"] keeps "Y".
                String webViewYn =  (TextUtils.isEmpty(arrayRes.getString(2)) || "undefined".equals(arrayRes.getString(2)))
                        ? "N" : arrayRes.getString(2);
                MainView.openStaticFamilySite(arrayRes.getString(0), arrayRes.getString(1), webViewYn);
                callbackContext.success();
                return true;
                //login 이후
            } else if (action.equals("myNativeLogin")) {
                // Runs only while "diviceInfoReSend" is not "Y". It becomes "Y" once the server
                // answers "OK", so repeated login calls skip the save and the resend until the
                // splash flow resets it to "N".
                if (!mPref.getString("diviceInfoReSend").equals("Y")) { //device 값 전송됐는지 확인하는 flag 임
                    // Array positions: 0 shopEventId, 1 memberNo, 2 loginName, 4 and 5 coupon
                    // flags, 6 ciColor, 7 userId; index 3 is not read.
                    mPref.setString("shopEventId",arrayRes.getString(0));
                    mPref.setString("memberNo", arrayRes.getString(1));
                    mPref.setString("loginName",arrayRes.getString(2));
                    mPref.setString("coupon1yn",arrayRes.getString(4));
                    mPref.setString("coupon2yn",arrayRes.getString(5));
                    mPref.setString("ciColor",arrayRes.getString(6));
                    mPref.setString("userId",arrayRes.getString(7));

                    // The device request needs both identifiers; with either one empty nothing is
                    // sent, and the callback still reports success.
                    if (!TextUtils.isEmpty(mPref.getString("shopEventId")) && !TextUtils.isEmpty(mPref.getString("memberNo"))) {

                        try {
                            // The package info supplies the versionName that is sent with the
                            // request and stored when it completes.
                            info = MainView.mContext.getPackageManager().getPackageInfo(MainView.mContext.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    // The request runs on the IO scheduler and its callbacks run on the main
                    // thread, where preferences and MainView are touched.
                    mService.getDeviceInfoAnswers(StaticParameter.USER_AGENT, mPref.getString("shopEventId"), mPref.getString("memberNo"),
                            CommonConstant.APP_ID, CommonConstant.OS_NAME, String.valueOf(Build.VERSION.SDK_INT),
                            mPref.getString("deviceModelName"), info.versionName, mPref.getString("uuId"),
                            mPref.getString("oauth_access_token"), mPref.getString("messageYn"),
                            mPref.getString("marketing_noti_yn"), mPref.getString("appDelYn"), mPref.getString("pushYn"))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<SODeviceResponse>() {
                                @Override
                                public void onCompleted() {
                                    // Stores the reported version values, then calls
                                    // MainView.marketingYn only when "marketingNotiYnSend" is not
                                    // "Y" and "diviceInfoSend" is "Y"; both are different keys
                                    // from "diviceInfoReSend".
                                    mPref.setString("appVersionName", info.versionName);
                                    mPref.setString("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                                    if (!mPref.getString("marketingNotiYnSend").equals("Y"))
                                        if(mPref.getString("diviceInfoSend").equals("Y")) {
                                            MainView.marketingYn();
                                        }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed request is only logged; the flag stays unset, so
                                    // the next login call sends again.
                                    Log.e("OKHTTP", "onError: " + e.getMessage());
                                }

                                @Override
                                public void onNext(SODeviceResponse soDeviceResponse) {
                                    // Only a response value of exactly "OK" marks the device info
                                    // as sent.
                                    if (soDeviceResponse.getRespAppRetnVal().equals("OK")) {
                                        Log.e("OKHTTP", "myNativeLogin.onNext: 정상전송");
                                        mPref.setString("diviceInfoReSend","Y");
                                    }
                                }
                            });

                    }
                }
                // Success is reported at once, before the device request finishes.
                callbackContext.success();
                return true;
            } else {
                callbackContext.error("Invalid action");
                return false;
            }
        } catch (JSONException e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for request code 2 that carry an intent replace itemsList; other codes and
        // a null intent leave it unchanged.
        if (requestCode == 2 && intent != null) {
            itemsList = intent.getStringArrayListExtra("items");
        }
    }
}
