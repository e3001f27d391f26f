/*
 * Checks the error page's two ways back. Without an SSO key, reload and back both restart
 * InitPageActivity. With a key, reload opens MainView on the auto-login address carrying that key.
 */
package com.velravio.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velravio.www.AppTestBase;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;

import org.junit.Test;

public class NotFountActivityTest extends AppTestBase {

    @Test
    public void reloadAndBackRestartWithoutAnSsoKey() {
        NotFountActivity page = launch(NotFountActivity.class);
        page.findViewById(R.id.btn_reload).performClick();
        assertEquals(".splash.InitPageActivity", screenOf(shadowOf(page).getNextStartedActivity()));
        page.onBackPressed();
        assertEquals(".splash.InitPageActivity", screenOf(shadowOf(page).getNextStartedActivity()));
    }

    @Test
    public void withAnSsoKeyMainViewLogsInAgain() {
        // The key goes into apiparam1 on the stored server address, and prevactivity marks where
        // MainView came from.
        StaticParameter.SSO_KEY = "KEY1";
        NotFountActivity page = launch(NotFountActivity.class);
        page.findViewById(R.id.btn_reload).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(".MainView", screenOf(next));
        assertEquals(server.url() + "/hb2efront_new/appAutoLoginSSO.do?apiparam1=KEY1", next.getStringExtra("redirectUrl"));
        assertEquals("notfoundActivity", next.getStringExtra("prevactivity"));
    }
}
