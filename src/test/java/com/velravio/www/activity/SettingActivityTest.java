/*
 * Drives SettingActivity over a running MainView and checks what each control reads and writes:
 * preferences through pref, cookies for the mall server's URL, activities started, toasts and
 * dialogs. Most tests use open(), which waits until the installed-version label has text. The
 * server's reply decides the version rows, the marketing switch and whether the error page opens,
 * so tests set server fields or stop the server first. Cookies and preferences are set before
 * open() because the screen reads them as it starts.
 */
package com.velravio.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.velravio.www.AppTestBase;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.component.ConfirmDialog;
import com.velravio.www.component.SelectDialog;
import com.velravio.www.constant.CommonConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubs.AppStart;

/** Settings opens over MainView, as the bridge's myNativeShowConfigPage does. */
public class SettingActivityTest extends AppTestBase {

    /**
     * MainView must exist first: the cache button clears its static cordovaWebView.
     */
    @Before
    public void openMainView() {
        launch(MainView.class);
    }

    /**
     * Waits up to 5 seconds for the label to get text; the result of idleUntil is ignored, so a
     * timeout shows up as a failing assert later.
     */
    private SettingActivity open() throws Exception {
        SettingActivity settings = launch(SettingActivity.class);
        TextView version = settings.findViewById(R.id.txt_version_name);
        AppStart.idleUntil(() -> version.getText().length() > 0, 5000);
        return settings;
    }

    private static boolean checked(SettingActivity settings, int id) {
        return ((SwitchButton) settings.findViewById(id)).isChecked();
    }

    /**
     * The login_Auto=Y cookie wins over the stored N and is written back to preferences. Server
     * version 52/1.5.2 is newer than the installed 51/1.5.1, so the latest-version row shows and
     * the installed row hides.
     */
    @Test
    public void showsTheMemberTheStoredSwitchesAndTheServersVersion() throws Exception {
        String[][] values = {{"loginName", "홍길동"}, {"auto_login", "N"}, {"alarm_yn", "Y"}, {"marketing_noti_yn", "N"}, {"url_show_yn", "Y"}};
        store(values);
        CookieManager.getInstance().setCookie(server.url(), "login_Auto=Y");
        server.versionCode = "52";
        server.versionName = "1.5.2";
        SettingActivity settings = open();

        assertEquals("홍길동", ((TextView) settings.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(checked(settings, R.id.sw_auto_login));
        assertEquals("Y", pref.getString("auto_login"));
        assertTrue(checked(settings, R.id.sw_alarm_yn));
        assertFalse(checked(settings, R.id.sw_marketing_yn));
        assertTrue(checked(settings, R.id.iv_url_line));
        assertEquals("v1.5.1", ((TextView) settings.findViewById(R.id.txt_version_name1)).getText().toString());
        assertEquals("v1.5.2", ((TextView) settings.findViewById(R.id.txt_last_version_name)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_app_last_info).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_app_ins_info).getVisibility());
    }

    /**
     * The opposite case: cookie N beats stored Y, and when the server's version is not newer, only
     * the installed-version row shows.
     */
    @Test
    public void autoLoginCookieNOverridesAndTheInstalledVersionShowsWhenLatest() throws Exception {
        pref.setString("auto_login", "Y");
        CookieManager.getInstance().setCookie(server.url(), "login_Auto=N");
        SettingActivity settings = open();
        assertFalse(checked(settings, R.id.sw_auto_login));
        assertEquals("N", pref.getString("auto_login"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_app_ins_info).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_app_last_info).getVisibility());
    }

    /**
     * open() is not used because the label may never fill. The screen starts NotFountActivity
     * within 5 seconds.
     */
    @Test
    public void unreachableServerOpensTheErrorPage() throws Exception {
        server.stop();
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals(".activity.NotFountActivity", screenOf(nextStarted(settings, 5000)));
    }

    /**
     * login_Auto=N makes the switch start off, so one click turns it on and rewrites login_Auto to
     * Y. The other cookies survive, including a value ending in == and an empty value. The alarm
     * and URL-bar switches start unset and store Y on their first click.
     */
    @Test
    public void switchesStoreTheChoiceAndRewriteTheLoginCookie() throws Exception {
        pref.setString("userId", "user1");
        CookieManager.getInstance().setCookie(server.url(), "user1=abc==");
        CookieManager.getInstance().setCookie(server.url(), "user1_seen=");
        CookieManager.getInstance().setCookie(server.url(), "login_Auto=N");
        SettingActivity settings = open();

        settings.findViewById(R.id.sw_auto_login).performClick();
        assertEquals("Y", pref.getString("auto_login"));
        String cookies = CookieManager.getInstance().getCookie(server.url());
        assertTrue(cookies, cookies.contains("login_Auto=Y") && cookies.contains("user1=abc==") && cookies.contains("user1_seen="));

        settings.findViewById(R.id.sw_alarm_yn).performClick();
        assertEquals("Y", pref.getString("alarm_yn"));
        settings.findViewById(R.id.iv_url_line).performClick();
        assertEquals("Y", pref.getString("url_show_yn"));
    }

    /**
     * While the server's device record lacks member M1, the click ends in an alert,
     * marketing_noti_yn stays N and the switch stays disabled while the alert shows.
     */
    @Test
    public void marketingSwitchIsStoredOnlyWhenTheServerAgrees() throws Exception {
        refreshToken();
        pref.setString("memberNo", "M1");
        SettingActivity settings = open();
        settings.findViewById(R.id.sw_marketing_yn).performClick();
        AlertDialog dialog = (AlertDialog) waitForDialog(AlertDialog.class, 5000);
        assertEquals("N", pref.getString("marketing_noti_yn"));
        assertFalse(settings.findViewById(R.id.sw_marketing_yn).isEnabled());
        dialog.dismiss();

        // After registration the record gets mem_no M1, and a new screen's click stores Y for
        // marketing and push, both locally and on the server.
        AppStart.idleUntil(() -> "Y".equals(pref.getString("diviceInfoSend")), 9000);
        String uuid = pref.getString("uuId");
        server.device(uuid).put("mem_no", "M1");
        settings = open();
        settings.findViewById(R.id.sw_marketing_yn).performClick();
        assertTrue(AppStart.idleUntil(() -> "Y".equals(pref.getString("marketing_noti_yn")), 5000));
        assertEquals("Y", pref.getString("pushYn"));
        Map<String, String> device = server.device(uuid);
        assertEquals("YY", device.get("mkt_msg_rcv_yn") + device.get("push_rcv_yn"));
    }

    /**
     * Cancel leaves the screen open and starts nothing. Confirm starts the logout page on the
     * current main URL with prevactivity settingActivity and finishes; iv_finish only closes.
     */
    @Test
    public void logoutAsksThenOpensTheLogoutPageAndFinishCloses() throws Exception {
        SettingActivity settings = open();
        settings.findViewById(R.id.iv_logout).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.iv_logout).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StaticParameter.URL_ADDR_MAIN + "/hb2efront_new/frcmLogoutP.do", next.getStringExtra("redirectUrl"));
        assertEquals("settingActivity", next.getStringExtra("prevactivity"));
        assertTrue(settings.isFinishing());

        settings = open();
        settings.findViewById(R.id.iv_finish).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Clear cache empties the web view's history and all cookies for the server URL. App init
     * deletes nested files under the cache directory, sets init_url to empty and finishes.
     */
    @Test
    public void cacheButtonsClearTheWebViewCookiesAndForAppInitFilesAndSettings() throws Exception {
        SettingActivity settings = open();
        CookieManager.getInstance().setCookie(server.url(), "login_Auto=Y");
        settings.findViewById(R.id.iv_clear_cache).performClick();
        assertTrue(shadowOf((WebView) MainView.cordovaWebView.getView()).wasClearHistoryCalled());
        assertNull(CookieManager.getInstance().getCookie(server.url()));
        assertEquals(settings.getString(R.string.settings_clearcache_msg), ShadowToast.getTextOfLatestToast());

        File cached = new File(settings.getCacheDir(), "page/cached.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        settings.findViewById(R.id.ll_app_init).performClick();
        assertFalse(cached.exists());
        assertEquals("", pref.getString("init_url"));
        assertEquals(settings.getString(R.string.settings_init_app_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    /**
     * The call only starts after the confirm press. With checkActivities on, Robolectric throws
     * when no activity resolves an intent. Only the web store URL resolves, to the added browser,
     * so the second update press ends on that page instead of market:.
     */
    @Test
    public void callCenterCallsAfterConfirmAndUpdateOpensTheStoreOrItsWebPage() throws Exception {
        SettingActivity settings = open();
        settings.findViewById(R.id.ll_call).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + settings.getString(R.string.settings_center_number), call.getDataString());

        settings.findViewById(R.id.iv_app_update).performClick();
        assertEquals("market://details?id=com.velravio.www", shadowOf(settings).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.velravio.www";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.iv_app_update).performClick();
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * waitForDialog returns the latest dialog after at most 1 second, and the cast fails if it is
     * not a ConfirmDialog.
     */
    private ConfirmDialog tapTitleFiveTimes(SettingActivity settings) throws Exception {
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.txt_appinfo_title).performClick();
        }
        return (ConfirmDialog) waitForDialog(ConfirmDialog.class, 1000);
    }

    /**
     * A wrong password keeps the dialog open and the dev section hidden. DEV_PASS stores
     * devmode_on_yn Y, shows the section and closes the dialog.
     */
    @Test
    public void developerModeNeedsThePassword() throws Exception {
        SettingActivity settings = open();
        ConfirmDialog confirm = tapTitleFiveTimes(settings);
        ((EditText) confirm.findViewById(R.id.et_password)).setText("1234");
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_dev_mode).getVisibility());
        assertTrue(confirm.isShowing());

        ((EditText) confirm.findViewById(R.id.et_password)).setText(CommonConstant.DEV_PASS);
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals("Y", pref.getString("devmode_on_yn"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_dev_mode).getVisibility());
        assertFalse(confirm.isShowing());

        // open() builds a second screen that shows the section from the stored flag; settings
        // still refers to the first screen, where the end button stores N and hides the section.
        assertEquals(View.VISIBLE, open().findViewById(R.id.ll_dev_mode).getVisibility());
        settings.findViewById(R.id.ll_devmode_end).performClick();
        assertEquals("N", pref.getString("devmode_on_yn"));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_dev_mode).getVisibility());
    }

    /**
     * The select dialog gives the server stored in init_url the highlight background, and closing
     * it changes nothing. Picking the dev server stores it in init_url, sets URL_ADDR_MAIN at
     * once, shows the toast and closes the dialog.
     */
    @Test
    public void domainChangeStoresThePickedServer() throws Exception {
        SettingActivity settings = open();
        pref.setString("init_url", StaticParameter.URL_ADDR_STAGING_SERVER);
        settings.findViewById(R.id.ll_domain_change).performClick();
        SelectDialog select = (SelectDialog) ShadowDialog.getLatestDialog();
        assertEquals(0xFFB2CCFF, ((ColorDrawable) select.findViewById(R.id.ll_staging_server).getBackground()).getColor());
        select.findViewById(R.id.btn_close).performClick();
        assertEquals(StaticParameter.URL_ADDR_STAGING_SERVER, pref.getString("init_url"));

        settings.findViewById(R.id.ll_domain_change).performClick();
        select = (SelectDialog) ShadowDialog.getLatestDialog();
        select.findViewById(R.id.ll_dev_server).performClick();
        assertEquals(StaticParameter.URL_ADDR_DEV_SERVER, pref.getString("init_url"));
        assertEquals(StaticParameter.URL_ADDR_DEV_SERVER, StaticParameter.URL_ADDR_MAIN);
        assertEquals(settings.getString(R.string.settings_domain_change_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isShowing());
    }
}
