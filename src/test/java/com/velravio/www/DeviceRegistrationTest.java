/*
 * Checks device registration on start. With a push token and both permissions granted, MainView
 * sends the device to the mall server once and keeps the same values in preferences. Denying
 * either permission closes the app.
 */
package com.velravio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

import stubs.AppStart;

public class DeviceRegistrationTest extends AppTestBase {

    /**
     * Key under which the server stores this device's record.
     */
    private static final String UUID = "356938035643809";

    @Test
    public void grantedDeviceWithTokenIsRegisteredOnce() throws Exception {
        refreshToken();
        launch(MainView.class);
        // Waits up to 9 seconds for the preference flag that marks the registration as sent.
        assertTrue(AppStart.idleUntil(() -> "Y".equals(pref.getString("diviceInfoSend")), 9000));

        Map<String, String> device = server.device(UUID);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("push_token"));
        assertEquals(Build.MODEL, device.get("device_nm"));
        assertEquals("1.5.1", device.get("app_ver"));
        // One assertion covers six stored values; the trailing NN are marketing_noti_yn and
        // pushYn, both N because nothing has opted in.
        assertEquals(UUID + Build.MODEL + "1.5.1" + Build.VERSION.SDK_INT + "NN",
                pref.getString("uuId") + pref.getString("deviceModelName") + pref.getString("appVersionName")
                        + pref.getString("osVersion") + pref.getString("marketing_noti_yn") + pref.getString("pushYn"));

        // Changing the server's record and starting again shows whether a second start registers
        // again: the record must keep the changed name.
        device.put("device_nm", "kept");
        launch(MainView.class);
        // Gives a second registration six seconds of real time, then idles the looper for 200 ms
        // so pending callbacks run; with a condition of false, idleUntil waits the full time.
        Thread.sleep(6000);
        AppStart.idleUntil(() -> false, 200);
        assertEquals("kept", server.device(UUID).get("device_nm"));
    }

    @Test
    public void eitherDeniedPermissionClosesTheApp() {
        String[] asked = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        for (String permission : asked) {
            // Both permissions are granted again before each pass, so only the named one is
            // missing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
            MainView main = launch(MainView.class);
            assertTrue(permission, main.isFinishing());
        }
        // Checked once after both passes: closing on a denial also kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
