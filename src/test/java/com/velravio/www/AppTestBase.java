package com.velravio.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velravio.www.common.StaticParameter;
import com.velravio.www.constant.NetworkConstant;
import com.velravio.www.fcm.MyFirebaseInstanceIdService;
import com.velravio.www.utils.PreferenceUtil;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.AppStart;
import stubs.MallServer;

/**
 * Each test starts as the app does on a fresh device (AppStart.prepareDevice): the mall server
 * stand-in behind init_url, CALL_PHONE granted, a device id. Robolectric keeps static fields from
 * test to test, so the app's process-wide values are put back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MallServer server;
    protected PreferenceUtil pref;
    private static final List<CordovaWebView> webViews = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        Field instance = PreferenceUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        StaticParameter.URL_ADDR_MAIN = NetworkConstant.URL_ADDR_MAIN;
        StaticParameter.SSO_KEY = null;
        server = AppStart.prepareDevice();
        pref = PreferenceUtil.getInstance();
    }

    /**
     * Robolectric's web view never finishes a page, so Cordova's 20-second load timeout would
     * show its error dialog in a later test; stopping each MainView's loading cancels it.
     */
    @After
    public void stopServer() throws Exception {
        for (CordovaWebView webView : webViews) {
            webView.stopLoading();
        }
        webViews.clear();
        server.stop();
    }

    /** Firebase's part: a token is made and handed to the app's service. */
    protected void refreshToken() {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (activity instanceof MainView) {
            webViews.add(MainView.cordovaWebView);
        }
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next activity the app starts, waiting for its background work up to the given time. */
    protected static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        Intent[] started = new Intent[1];
        AppStart.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    protected static Dialog waitForDialog(Class<? extends Dialog> type, long millis) throws InterruptedException {
        AppStart.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), millis);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog hands the press to its listener through the looper. */
    protected static void press(android.support.v7.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void store(String[][] values) {
        for (String[] value : values) {
            pref.setString(value[0], value[1]);
        }
    }

    /** The last launcher badge broadcast that the app sent. */
    protected static Intent lastBadge() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
    }

    protected static String screenOf(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
