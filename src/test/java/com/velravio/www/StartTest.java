/*
 * Follows a cold start: the launcher intent opens InitPageActivity, which within 5 seconds starts
 * MainView. MainView then loads the stored server address, appends the app-info suffix with the
 * package and version code 51 to the user agent, and shows the splash dialog.
 */
package com.velravio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velravio.www.splash.InitPageActivity;
import com.velravio.www.splash.SplashDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesMainViewWithItsStartUrl() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(InitPageActivity.class.getName(), launcher.getComponent().getClassName());
        InitPageActivity init = launch(InitPageActivity.class, launcher);

        // Waits up to 5 seconds, since InitPageActivity starts MainView only after its background
        // work.
        Intent next = nextStarted(init, 5000);
        assertEquals(".MainView", screenOf(next));
        launch(MainView.class, next);

        WebView webView = (WebView) MainView.cordovaWebView.getView();
        assertEquals(server.url(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" LivartAppInfo(com.velravio.www 51)"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
    }
}
