/*
 * Checks the marketing consent popups for a member already stored in preferences. Confirm sends
 * consent to the mall server and opens the Y popup, while close stores a refusal locally and opens
 * the N popup. All three popups ignore back.
 */
package com.velravio.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velravio.www.AppTestBase;
import com.velravio.www.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class PopMarketingActivityTest extends AppTestBase {

    /**
     * The stored member, device and version values are what the consent request reads.
     */
    @Before
    public void registeredMember() {
        String[][] values = {{"uuId", "U1"}, {"oauth_access_token", "T1"}, {"shopEventId", "S1"}, {"memberNo", "M1"},
                {"messageYn", "N"}, {"appDelYn", "N"}, {"osVersion", "35"}, {"appVersionName", "1.5.1"}};
        store(values);
    }

    @Test
    public void confirmSendsConsentAndOpensTheYesPopup() throws Exception {
        PopMarketingActivity popup = launch(PopMarketingActivity.class);
        popup.findViewById(R.id.ll_confirm).performClick();

        assertEquals(".activity.PopMarketingYActivity", screenOf(nextStarted(popup, 5000)));
        Map<String, String> device = server.device("U1");
        assertEquals("YY", device.get("mkt_msg_rcv_yn") + device.get("push_rcv_yn"));
        assertEquals("M1", device.get("mem_no"));
        assertEquals("Y", pref.getString("marketingNotiYnSend"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void closeStoresRefusalWithoutARequest() throws Exception {
        PopMarketingActivity popup = launch(PopMarketingActivity.class);
        popup.findViewById(R.id.iv_close).performClick();

        assertEquals(".activity.PopMarketingNActivity", screenOf(shadowOf(popup).getNextStartedActivity()));
        assertEquals("NNY", pref.getString("marketing_noti_yn") + pref.getString("pushYn") + pref.getString("marketingNotiYnSend"));
        assertNull(server.device("U1"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupsIgnoreBackAndCloseOnEitherButton() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(PopMarketingActivity.class,
                PopMarketingYActivity.class, PopMarketingNActivity.class)) {
            Activity popup = launch(type);
            popup.onBackPressed();
            assertFalse(popup.isFinishing());
        }
        for (int button : new int[]{R.id.ll_confirm, R.id.iv_close}) {
            for (Class<? extends Activity> type : java.util.Arrays.asList(PopMarketingYActivity.class, PopMarketingNActivity.class)) {
                Activity popup = launch(type);
                popup.findViewById(button).performClick();
                assertTrue(popup.isFinishing());
            }
        }
    }
}
