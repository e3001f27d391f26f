/*
 * The app's start under Robolectric, Android's host here (not a test; Surefire only runs it when
 * named: mvn -q test -Dtest=AppStart). It runs the mall server stand-in, points the app at it
 * through the init_url setting, plays the device's part (CALL_PHONE granted, a device id, an FCM
 * token from Firebase's stand-in), launches the manifest's launcher activity, then each activity
 * that the app starts in turn, and prints every screen it reaches and the URL MainView loads.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velravio.www.MainView;
import com.velravio.www.fcm.MyFirebaseInstanceIdService;
import com.velravio.www.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs the main looper's work, its clock moving with real time, until the condition holds or
     * the time is up.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** The device's and server's part of a start: the server, init_url, permissions, a device id. */
    public static MallServer prepareDevice() throws Exception {
        MallServer server = new MallServer();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.initializeInstance(app);
        PreferenceUtil.getInstance().setString(PreferenceUtil.PREF_INIT_URL, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        return server;
    }

    @Test
    public void start() throws Exception {
        MallServer server = prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        // Firebase makes the app's token and hands it to the service.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        System.out.println("mall server stand-in: " + server.url());

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            if (next.getComponent() == null) {
                System.out.println("hands on to another app: " + next);
                break;
            }
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen: " + screen.getSimpleName());
            if (activity instanceof MainView) {
                ShadowWebView webView = shadowOf((android.webkit.WebView) MainView.cordovaWebView.getView());
                System.out.println("  web view loads: " + webView.getLastLoadedUrl());
            }
            Intent[] started = new Intent[1];
            idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null,
                    activity instanceof MainView ? 10000 : 5000);
            if (activity instanceof MainView) {
                PreferenceUtil pref = PreferenceUtil.getInstance();
                System.out.println("  device registered: " + pref.getString("diviceInfoSend")
                        + " (server holds " + server.device(pref.getString("uuId")) + ")");
            }
            next = started[0];
        }
        server.stop();
    }
}
