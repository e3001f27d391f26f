/*
 * Checks what MainView loads first for app links and redirectUrl extras, how it resets the badge,
 * shows the URL bar and handles back, and how Cordova splits navigation. Here the app's hosts stay
 * in the web view and tel: and market: links go out as activities. Each test launches a new
 * MainView and reads the static cordovaWebView, which always points to the latest one.
 */
package com.velravio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.velravio.www.common.StaticParameter;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainViewTest extends AppTestBase {

    /**
     * Nothing else loads in Robolectric's web view, so the last loaded URL is the first page
     * MainView chose for this intent.
     */
    private static String firstUrl(Intent intent) {
        launch(MainView.class, intent);
        return shadowOf((WebView) MainView.cordovaWebView.getView()).getLastLoadedUrl();
    }

    private static Intent withRedirect(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), MainView.class).putExtra("redirectUrl", url);
    }

    @Test
    public void appLinkOpensItsPageOnTheMallServer() {
        // The url parameter becomes the path on the stored server address and the other parameters
        // stay: ?url=goods/view.do&pramTid=77 gives server.url() + /goods/view.do?pramTid=77.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mall.example/app?url=goods/view.do&pramTid=77"));
        assertEquals(server.url() + "/goods/view.do?pramTid=77", firstUrl(link));
    }

    @Test
    public void redirectUrlLoadsOnlyOnTheAppsHosts() {
        assertEquals("https://mall.example/event.do", firstUrl(withRedirect("https://mall.example/event.do")));
        assertEquals(server.url() + "/cart.do", firstUrl(withRedirect(server.url() + "/cart.do")));
        assertEquals(server.url(), firstUrl(withRedirect("https://phish.example/login")));
        assertEquals(server.url(), firstUrl(withRedirect("javascript:alert(1)")));
        // With init_url removed, a foreign redirect falls back to START_URL instead.
        StaticParameter.URL_ADDR_MAIN = server.url();
        pref.remove("init_url");
        assertEquals(StaticParameter.START_URL, firstUrl(withRedirect("https://phish.example/login")));
    }

    @Test
    public void startResetsTheBadge() {
        pref.setString("badgeCount", "3");
        launch(MainView.class);
        assertEquals("0", pref.getString("badgeCount"));
        Intent badge = lastBadge();
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("com.velravio.www.splash.InitPageActivity", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void urlBarShowsWhenChosenAndGoLoadsTheTypedUrl() {
        MainView main = launch(MainView.class);
        assertEquals(View.GONE, main.findViewById(R.id.ll_url).getVisibility());

        pref.setString("url_show_yn", "Y");
        main = launch(MainView.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_url).getVisibility());
        ((EditText) main.findViewById(R.id.et_url)).setText("https://mall.example/typed.do");
        main.findViewById(R.id.btn_go).performClick();
        assertEquals("https://mall.example/typed.do",
                shadowOf((WebView) MainView.cordovaWebView.getView()).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryThenLeavesOnASecondPress() {
        MainView main = launch(MainView.class);
        WebView webView = (WebView) MainView.cordovaWebView.getView();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        shadowOf(webView).setCanGoBack(true);
        main.dispatchKeyEvent(back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        main.dispatchKeyEvent(back);
        assertEquals("한번 더 누르시면 종료됩니다", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cordovaKeepsTheAppsHostsInsideAndHandsCallsAndStoreLinksOut() {
        MainView main = launch(MainView.class);
        PluginManager plugins = MainView.cordovaWebView.getPluginManager();
        for (String url : new String[]{"https://mall.example/goods.do", "http://mobile.shop.example/", "https://dev.mall.example/x"}) {
            assertTrue(url, plugins.shouldAllowNavigation(url));
            assertTrue(url, plugins.shouldAllowRequest(url));
        }
        assertFalse(plugins.shouldAllowNavigation("https://phish.example/"));
        assertFalse(plugins.shouldAllowRequest("https://phish.example/"));

        WebView webView = (WebView) MainView.cordovaWebView.getView();
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MainViewWebClient);
        for (String url : new String[]{"tel:0200000000", "market://details?id=com.example.shop"}) {
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
            assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mall.example/goods.do"));
    }
}
