/*
 * Holds app-wide static final values: the app id, key names, a user-agent suffix, the version
 * prefix and code, a socket timeout of 1000 * 30 = 30,000 ms, and a broadcast action string.
 */
package com.velravio.www.constant;

public class CommonConstant {

    public static final String APP_ID = "com.velravio.www";

    public static final String OS_NAME = "101";

    public static final String PREV_ACTIVITY = "prevactivity";

    public static final String REDIRECT_URL = "redirectUrl";

    public static final String ENC_KEY = "YOUR_ENC_KEY_16B";

    public static final String DEV_PASS = "0000";

    public static final String USER_AGENT_ADD = "VelraVioApp_android";

    public static final String VERSION_PREFIX = "v";

    public static final int VERSION_CODE = 51;

    //Socket timeout in millisecond
    public final static int SOCK_TIMEOUT = 1000 * 30;

    //URL Changed BroadCast Intent Action String
    public static final String ACTION_LOADED_URL_CHANGED = "com.velravio.www.ACTION_LOADED_URL_CHANGED";

}
