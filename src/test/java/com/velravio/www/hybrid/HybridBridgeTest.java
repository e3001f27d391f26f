/*
 * Calls the HybridBridge plugin through Cordova's PluginManager from a launched MainView and reads
 * the replies the plugin queues for the page. Each call passes the action's own JSON array plus
 * the SETTINGS class name and uses callback id cb1, so a reply containing 'cb1',true or
 * 'cb1',false shows success or refusal. Side effects are read from the activities MainView is
 * asked to start, from the prefs and from the devices the test server keeps.
 */
package com.velravio.www.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velravio.www.AppTestBase;
import com.velravio.www.MainView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import stubs.AppStart;

/** The mall's pages reach the plugin as Cordova's JavaScript bridge does, through the plugin manager. */
public class HybridBridgeTest extends AppTestBase {

    /**
     * Sent as the last argument of every call; the show-config action starts this class, and a
     * class name that does not exist makes execute return false, as the last test shows.
     */
    private static final String SETTINGS = "com.velravio.www.activity.SettingActivity";

    private MainView main;
    private PluginManager plugins;
    private NativeToJsMessageQueue toPage;

    /** Opens MainView and its bridge, as the page's cordova.js does on load (the polling mode). */
    @Before
    public void openMainView() throws Exception {
        main = launch(MainView.class);
        plugins = MainView.cordovaWebView.getPluginManager();
        // The engine keeps its message queue in a private field, so it is read by reflection; if
        // the field were renamed, getDeclaredField would throw NoSuchFieldException.
        Field queue = SystemWebViewEngine.class.getDeclaredField("nativeToJsMessageQueue");
        queue.setAccessible(true);
        toPage = (NativeToJsMessageQueue) queue.get(MainView.cordovaWebView.getEngine());
        toPage.setBridgeMode(0);
        // Clears what MainView started while launching, so each getNextStartedActivity in a test
        // returns only what the bridge started.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Runs an action as the page does and answers what the bridge sends back to the page. */
    private String exec(String action, String args) {
        plugins.exec("HybridBridge", action, "cb1", "[" + args + ", \"" + SETTINGS + "\"]");
        // The queued replies come back as JavaScript source holding the callback id and the
        // success flag, which the tests search for.
        return toPage.popAndEncodeAsJs();
    }

    @Test
    public void showConfigPageStartsSettingsForAResult() throws Exception {
        assertTrue(exec("myNativeShowConfigPage", "[]").contains("'cb1',true"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Settings is started for a result with request code 2.
        assertEquals(2, started.requestCode);
        assertEquals(SETTINGS, started.intent.getComponent().getClassName());
    }

    @Test
    public void myPageActionsSucceed() throws Exception {
        assertTrue(exec("myNativeAppShowMyPage", "[]").contains("'cb1',true"));
        assertTrue(exec("myNativeAppHideMyPage", "[]").contains("'cb1',true"));
    }

    @Test
    public void otherAppLaunchesWhenInstalledElseOpensTheStore() throws Exception {
        exec("myNativeAppExecuteOtherApp", "[\"\", \"com.velravio.www\"]");
        assertEquals("com.velravio.www.splash.InitPageActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        exec("myNativeAppExecuteOtherApp", "[\"\", \"com.example.absent\"]");
        assertEquals("market://details?id=com.example.absent", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void urlPopupUsesAnIntentForNAndTheInAppBrowserOtherwise() throws Exception {
        String url = "intent://shop/1#Intent;scheme=https;package=com.example.shop;end";
        exec("myNativeAppOpenURLPopup", "[\"" + url + "\", \"shop\", \"N\"]");
        assertEquals("com.example.shop", shadowOf(main).getNextStartedActivity().getPackage());
        exec("myNativeAppOpenURLPopup", "[\"" + url + "\", \"shop\", \"\"]");
        assertEquals("com.example.shop", shadowOf(main).getNextStartedActivity().getPackage());
        exec("myNativeAppOpenURLPopup", "[\"" + url + "\", \"shop\", \"undefined\"]");
        assertEquals("com.example.shop", shadowOf(main).getNextStartedActivity().getPackage());
        exec("myNativeAppOpenURLPopup", "[\"" + url + "\", \"shop\", \"Y\"]");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void loginStoresTheMemberResendsTheDeviceOnceAndAsksForConsent() throws Exception {
        // Sets up the device values, with uuId U1 and token T1; the assertions below find the
        // device at the server under U1 once the login resends it.
        String[][] device = {{"uuId", "U1"}, {"oauth_access_token", "T1"}, {"diviceInfoSend", "Y"},
                {"deviceModelName", "robolectric"}, {"messageYn", "N"}, {"marketing_noti_yn", "N"}, {"appDelYn", "N"}, {"pushYn", "N"}};
        store(device);
        // Arguments in order: shop event, member number, name, an empty value, coupon1 and coupon2
        // flags, CI colour and user id; the concatenation below checks all but the fourth in one
        // string.
        exec("myNativeLogin", "[\"S1\", \"M1\", \"홍길동\", \"\", \"Y\", \"N\", \"#167390\", \"user1\"]");
        assertEquals("S1M1홍길동YN#167390user1", pref.getString("shopEventId") + pref.getString("memberNo") + pref.getString("loginName")
                + pref.getString("coupon1yn") + pref.getString("coupon2yn") + pref.getString("ciColor") + pref.getString("userId"));
        // The login goes on to PopMarketingActivity within 5 s, sets diviceInfoReSend to "Y", and
        // the server's device U1 then holds S1 and M1.
        assertEquals(".activity.PopMarketingActivity", screenOf(nextStarted(main, 5000)));
        assertEquals("Y", pref.getString("diviceInfoReSend"));
        assertEquals("S1", server.device("U1").get("shopevent_no"));
        assertEquals("M1", server.device("U1").get("mem_no"));

        // A second login after the resend; idleUntil with a condition that never holds just runs
        // the looper for the full 500 ms. The prefs and the server still hold M1 afterwards, and
        // since the server keeps any non-empty field it is sent, no resend carrying M2 reached it.
        exec("myNativeLogin", "[\"S2\", \"M2\", \"김철수\", \"\", \"N\", \"N\", \"\", \"user2\"]");
        AppStart.idleUntil(() -> false, 500);
        assertEquals("M1", pref.getString("memberNo"));
        assertEquals("M1", server.device("U1").get("mem_no"));
    }

    @Test
    public void unknownActionOrClassIsRefused() throws Exception {
        // An unknown action is refused in the reply to the page, and execute called directly
        // returns false both for an unknown action and for a known action whose class name is not
        // in the app.
        assertTrue(exec("myNativeUnknown", "[]").contains("'cb1',false"));
        HybridBridge bridge = (HybridBridge) plugins.getPlugin("HybridBridge");
        CallbackContext callback = new CallbackContext("cb2", MainView.cordovaWebView);
        assertFalse(bridge.execute("myNativeUnknown", new JSONArray("[[], \"" + SETTINGS + "\"]"), callback));
        assertFalse(bridge.execute("myNativeAppShowMyPage", new JSONArray("[[], \"com.example.Absent\"]"), callback));
    }
}
