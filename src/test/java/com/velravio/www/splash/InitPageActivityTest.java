/*
 * Launches InitPageActivity against the test server and checks where the start leads: the store
 * page on a forced update, the error page when the server is down, and MainView otherwise, with or
 * without an SSO key for auto-login. member writes the login prefs before launch, and the server's
 * version fields and its set of issued SSO keys set up and reveal each case.
 */
package com.velravio.www.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.velravio.www.AppTestBase;
import com.velravio.www.common.StaticParameter;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class InitPageActivityTest extends AppTestBase {

    /**
     * Writes the auto-login flag, shop event, member number and a fixed name; an empty argument
     * stands for a missing value.
     */
    private void member(String autoLogin, String shopEventId, String memberNo) {
        pref.setString("auto_login", autoLogin);
        pref.setString("shopEventId", shopEventId);
        pref.setString("memberNo", memberNo);
        pref.setString("loginName", "홍길동");
    }

    @Test
    public void forcedUpdateOpensTheStore() throws Exception {
        // Code 52 together with the force flag brings up the update dialog; its positive button
        // opens this package's store page and kills the process.
        server.versionCode = "52";
        server.forceUpdate = "1";
        InitPageActivity init = launch(InitPageActivity.class);

        AlertDialog dialog = (AlertDialog) waitForDialog(AlertDialog.class, 5000);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(init).getNextStartedActivity();
        assertEquals("market://details?id=com.velravio.www", store.getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void forceUpdateFlagAloneDoesNotStopTheInstalledVersion() throws Exception {
        // The version code stays at the server's 51, so the flag alone lets the start continue to
        // MainView: the update prompt also needs the higher code.
        server.forceUpdate = "1";
        assertEquals(".MainView", screenOf(nextStarted(launch(InitPageActivity.class), 5000)));
    }

    @Test
    public void unreachableServerOpensTheErrorPage() throws Exception {
        server.stop();
        // With the server stopped the start opens NotFountActivity.
        assertEquals(".activity.NotFountActivity", screenOf(nextStarted(launch(InitPageActivity.class), 5000)));
    }

    @Test
    public void autoLoginOpensMainViewWithTheIssuedSsoKey() throws Exception {
        member("Y", "S1", "M1");
        Intent next = nextStarted(launch(InitPageActivity.class), 5000);

        // Exactly one key is issued; it is kept in StaticParameter.SSO_KEY and sent as apiparam1
        // of the auto-login URL MainView receives as redirectUrl, and the member number is kept.
        assertEquals(1, server.ssoKeys().size());
        String key = server.ssoKeys().iterator().next();
        assertEquals(key, StaticParameter.SSO_KEY);
        assertEquals(server.url() + "/hb2efront_new/appAutoLoginSSO.do?apiparam1=" + key,
                next.getStringExtra("redirectUrl"));
        assertEquals("M1", pref.getString("memberNo"));
    }

    @Test
    public void withoutAutoLoginTheLoginIsForgotten() throws Exception {
        member("N", "S1", "M1");
        Intent next = nextStarted(launch(InitPageActivity.class), 5000);

        // Without auto-login no key is requested, no redirect is set, and memberNo, shopEventId
        // and loginName are all emptied, so their concatenation is "".
        assertNull(next.getStringExtra("redirectUrl"));
        assertTrue(server.ssoKeys().isEmpty());
        assertEquals("", pref.getString("memberNo") + pref.getString("shopEventId") + pref.getString("loginName"));
    }

    @Test
    public void autoLoginWithoutMemberAsksNoKey() throws Exception {
        // Auto-login without a member number goes to MainView without a key and keeps the shop
        // event.
        member("Y", "S1", "");
        assertEquals(".MainView", screenOf(nextStarted(launch(InitPageActivity.class), 5000)));
        assertTrue(server.ssoKeys().isEmpty());
        assertEquals("S1", pref.getString("shopEventId"));
    }

    @Test
    public void refusedSsoRequestWarnsThenOpensMainView() throws Exception {
        // With an empty shop event the server answers 400 to the key request, so no key is issued;
        // a dialog appears and MainView starts only once its positive button is pressed.
        member("Y", "", "M1");
        InitPageActivity init = launch(InitPageActivity.class);

        AlertDialog dialog = (AlertDialog) waitForDialog(AlertDialog.class, 5000);
        assertFalse(server.ssoKeys().iterator().hasNext());
        assertNull(shadowOf(init).getNextStartedActivity());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(".MainView", screenOf(shadowOf(init).getNextStartedActivity()));
    }
}
