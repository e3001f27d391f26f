/*
 * Checks the splash dialog MainView shows at launch: the image it loads from the test server, its
 * closing on its own, and where MainView goes when the image request fails.
 */
package com.velravio.www.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.velravio.www.AppTestBase;
import com.velravio.www.MainView;
import com.velravio.www.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppStart;

public class SplashDialogTest extends AppTestBase {

    @Test
    public void showsTheServersImageThenCloses() throws Exception {
        launch(MainView.class);
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        ImageView image = splash.findViewById(R.id.iv);
        // The image must arrive within 5 s, and the dialog must then close within 6 s of running
        // the looper.
        assertTrue(AppStart.idleUntil(() -> image.getDrawable() != null, 5000));
        assertTrue(AppStart.idleUntil(() -> !splash.isShowing(), 6000));
    }

    @Test
    public void redirectGoesBackToTheStartAndOtherErrorsToTheErrorPage() throws Exception {
        // No device the server keeps has this shop event, so it answers a bare 302 and MainView
        // returns to InitPageActivity; with the server stopped it opens the error page instead.
        pref.setString("shopEventId", "ENDED-EVENT");
        MainView main = launch(MainView.class);
        assertEquals(".splash.InitPageActivity", screenOf(nextStarted(main, 5000)));

        server.stop();
        main = launch(MainView.class);
        assertEquals(".activity.NotFountActivity", screenOf(nextStarted(main, 5000)));
        assertNotNull(main);
    }
}
