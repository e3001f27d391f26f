/*
 * Wraps app settings stored in SharedPreferences under fixed key names. A process-wide instance,
 * created once by initializeInstance and fetched by getInstance, reads and writes strings in one
 * preferences file. Separate static helpers open a second file named after the Context's package
 * and handle strings, ints and booleans. Every write commits synchronously, and initializeInstance
 * must run before getInstance, or getInstance throws.
 */
package com.velravio.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

public class PreferenceUtil {
    /**
     * Taken from a newly constructed ApplicationInfo, not from the running app's Context, so this
     * file differs from the package-named file the static helpers use; a value saved with
     * setString is not seen by getPreferenceString.
     */
    public static final String PREF_NAME = new ApplicationInfo().packageName + ".preferences";
    //공통
    public static final String PREF_AUTO_LOGIN = "auto_login";
    public static final String PREF_INIT_URL = "init_url";
    public static final String PREF_SHOP_EVENT_ID = "shopEventId";

    public static final String PREF_PERMISSON_CHECK_YN = "permission_yn";
    public static final String PREF_URL_SHOW_YN = "url_show_yn";

    //특정 기기만 관련 설정
    public static final String PREF_DEVMODE_ON_YN = "devmode_on_yn";

    //디바이스 정보 서버 전송 관련 설정
    public static final String PREF_DEVICE_UUID = "uuId";
    public static final String PREF_DEVICE_APP_VER = "appVersionName";
    public static final String PREF_OS_VERSION = "osVersion";
    public static final String PREF_DEVICE_MODEL_NAME = "deviceModelName";
    public static final String PREF_APP_DEL_YN = "appDelYn";
    public static final String PREF_TOKEN_CREATE = "tokenCreateYn";
    public static final String PREF_USER_ID = "userId";
    public static final String PREF_MEMBER_NO = "memberNo";
    public static final String PREF_PUSH_YN = "pushYn";
    public static final String PREF_MESSAGE_YN = "messageYn";
    public static final String PREF_DEVICE_INFO_SEND = "diviceInfoSend";
    public static final String PREF_DEVICE_INFO_RESEND = "diviceInfoReSend";

    public static final String SPLASH_YN = "splashYn";
    public static final String MARKETING_NOTI_YN_SEND = "marketingNotiYnSend";
    public static final String PREF_MARKETING_NOTI_YN = "marketing_noti_yn";

    public final static String PREF_COUPON_1_YN = "coupon1yn";
    public final static String PREF_COUPON_2_YN = "coupon2yn";

    //보안관련
    public final static String PREF_OAUTH_TOKEN = "oauth_access_token";


    public final static String PREF_ALARM_YN = "alarm_yn";
    public final static String PREF_LOGIN_NAME = "loginName";
    public final static String PREF_BADGE_COUNT = "badgeCount";
    public final static String PREF_CI_COLOR = "ciColor";

    public final static String ROW_MEMORY_DEVICE = "row_memory_device";

    private static PreferenceUtil sInstance;

    /**
     * Only the first call creates the instance, and later calls, even with another Context, keep
     * the first one. The second null check inside the lock stops two threads that both passed the
     * outer check from each building an instance.
     */
    public static void initializeInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceUtil.class) {
                // Double check
                if (sInstance == null) {
                    sInstance = new PreferenceUtil(context);
                }
            }
        }
    }

    public static synchronized PreferenceUtil getInstance() {

        if (sInstance == null) {
            throw new IllegalStateException(PreferenceUtil.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }

    /**
     * Lets callers test for initialization without triggering the exception in getInstance.
     */
    public static synchronized boolean isNull() {

        return sInstance == null;
    }

    private final SharedPreferences mPref;

    private PreferenceUtil(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // commit writes to storage before returning, so it blocks the calling thread; this and
        // every other write here does the same.
        mPref.edit().clear().commit();
    }

    /**
     * A missing key yields an empty string rather than null, which is why callers compare against
     * "".
     */
    public String getString(String key) {
        return mPref.getString(key, "");
    }

    public void setString(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }

    /**
     * Unlike getString, a missing key here yields null, and the file read is the one named after
     * c's package.
     */
    public static String getPreferenceString(Context c, String key) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, null);

    }

    public static int getPreferenceInt(Context c, String key, int defaultInt) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultInt);

    }

    public static boolean getPreferenceBoolean(Context c, String key, boolean defaultValue) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * The three setPreference overloads write into the package-named file by value type; reading a
     * key with a type other than the one it was written with makes getInt or getBoolean throw
     * ClassCastException.
     */
    public static void setPreference(Context c, String key, String value) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreference(Context c, String key, int value) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreference(Context c, String key, boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Deletes the key only from the instance's file, not from the package-named one.
     */
    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }
}
