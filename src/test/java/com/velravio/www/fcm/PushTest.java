/*
 * Drives the push-message service and its helpers under Robolectric and checks what the user ends
 * up with: the posted notification, the intent it opens, the badge count and its broadcast, the
 * stored token and the connection checks. deliver builds a message from key/value pairs,
 * URL-encoding each value, hands it to one lazily created service and returns the last
 * notification in the shadow NotificationManager's list, so the assertions after each delivery
 * read what that delivery produced. Settings go through pref and screens start through launch,
 * both from AppTestBase, and pictures come from the test server at server.url().
 */
package com.velravio.www.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.velravio.www.AppTestBase;
import com.velravio.www.MainView;
import com.velravio.www.activity.NotFountActivity;
import com.velravio.www.utils.NetworkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Firebase's part is the host's: it creates the services and hands them messages and tokens. */
public class PushTest extends AppTestBase {

    /**
     * Encodes as UTF-8 form data, so a space becomes '+' and '%' becomes %25; the assertions
     * expect the service to decode titles and texts back, so "전 상품 30% 할인" is sent encoded and
     * read back as typed.
     */
    private static String encoded(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** Firebase hands every message to the one running service. */
    private MyFirebaseMessagingService service;

    /**
     * Takes alternating keys and values, so the count must be even: an odd count makes pairs[i +
     * 1] throw ArrayIndexOutOfBoundsException.
     */
    private Notification deliver(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], encoded(pairs[i + 1]));
        }
        // Created on the first delivery of a test and reused for every later one in that test.
        if (service == null) {
            service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        }
        // Only the data map carries content; the sender id is fixed.
        service.onMessageReceived(new RemoteMessage("mall-sender", data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest notification is taken to be the last element of the list; if nothing was
        // posted the list is empty and get(-1) throws.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void messageBecomesANotificationThatOpensMainView() throws Exception {
        // Under "N" the assertions below expect a sound and a four-entry vibrate pattern; the
        // second test sets "Y" and expects neither.
        pref.setString("alarm_yn", "N");
        // All five keys are given, so both the short title and text and the big-text title and
        // body are set.
        Notification notification = deliver("title", "신상품 안내", "message", "오늘의 특가", "bigTitle", "특가 모음",
                "bigBodyMessage", "전 상품 30% 할인", "redirectUrl", "https://mall.example/event.do?id=1&x=y");

        assertEquals("신상품 안내", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘의 특가", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("특가 모음", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("전 상품 30% 할인", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(notification.sound);
        assertEquals(4, notification.vibrate.length);

        // getSavedIntent reads the intent wrapped in the PendingIntent that tapping the
        // notification fires.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), open.getComponent().getClassName());
        // The open intent must name MainView, carry prevactivity "messagingActivity" and hold the
        // redirect URL decoded, with its & and = intact.
        assertEquals("messagingActivity", open.getStringExtra("prevactivity"));
        assertEquals("https://mall.example/event.do?id=1&x=y", open.getStringExtra("redirectUrl"));
        // One delivery leaves the stored badge count at "1" and the badge broadcast at 1; the
        // second test reaches 2 after its two deliveries.
        assertEquals("1", pref.getString("badgeCount"));
        assertEquals(1, lastBadge().getIntExtra("badge_count", -1));

        Notification second = deliver("title", "두번째", "message", "다음 특가", "redirectUrl", "https://mall.example/goods.do?id=B");
        Intent next = shadowOf(second.contentIntent).getSavedIntent();
        // Unlike the notification text, the "message" extra of the open intent keeps the
        // URL-encoded form it arrived in.
        assertEquals(encoded("다음 특가"), next.getStringExtra("message"));
        assertEquals("https://mall.example/goods.do?id=B", next.getStringExtra("redirectUrl"));

        second.contentIntent.send(); // opened, so the one-shot intent is gone
        // No message and no redirectUrl: EXTRA_TEXT stays null while the big title still shows,
        // and the open intent carries no redirectUrl.
        Notification bare = deliver("title", "세번째", "bigTitle", "오늘만");
        assertNull(bare.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("오늘만", bare.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertNull(shadowOf(bare.contentIntent).getSavedIntent().getStringExtra("redirectUrl"));
    }

    @Test
    public void pictureFromTheServerOtherwiseTextOnlyWithoutSoundOrForeignLinks() {
        // The server serves a PNG at /static/splash.png, so this notification gets a big picture.
        Notification picture = deliver("title", "사진", "message", "본문", "bigImage", server.url() + "/static/splash.png");
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));

        pref.setString("alarm_yn", "Y");
        // The server answers 404 for /static/gone.png, so no picture is attached and the plain
        // text is shown instead; the javascript: redirect URL is not passed to the open intent.
        Notification plain = deliver("title", "알림", "message", "본문", "bigImage", server.url() + "/static/gone.png",
                "redirectUrl", "javascript:alert(1)");
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("본문", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With alarm_yn "Y" neither sound nor vibration is set.
        assertNull(plain.sound);
        assertNull(plain.vibrate);
        assertNull(shadowOf(plain.contentIntent).getSavedIntent().getStringExtra("redirectUrl"));
        assertEquals("2", pref.getString("badgeCount"));
        assertEquals(2, lastBadge().getIntExtra("badge_count", -1));
    }

    @Test
    public void tokenRefreshBroadcastsAndStoresTheToken() {
        // The checks expect a broadcast whose action is TOKEN_BROADCAST and the current Firebase
        // token saved under oauth_access_token.
        refreshToken();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> MyFirebaseInstanceIdService.TOKEN_BROADCAST.equals(i.getAction())));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref.getString("oauth_access_token"));
    }

    @Test
    public void wifiWithoutMobileNetworkInfoIsWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi entry is registered while the mobile entry is null, so this checks
        // that NetworkType still reports "wifi" when there is no mobile NetworkInfo at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("wifi", NetworkManager.NetworkType(launch(MainView.class)));
    }

    @Test
    public void offlineScreensSayToCheckTheConnectionAndClose() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both screens are expected to show the same warning dialog as they
        // launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(NotFountActivity.class, MainView.class)) {
            Activity activity = launch(screen);
            // Dialogs from earlier loop passes stay in getShownDialogs, so only showing
            // AlertDialogs are kept and the last of them is taken; get() throws if the screen
            // showed none.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof AlertDialog && d.isShowing()).reduce((a, b) -> b).get();
            assertEquals("인터넷 연결 상태를 확인하십시오.",
                    ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button is expected to finish the screen that showed the dialog.
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
    }
}
