/*
 * Turns incoming Firebase data messages into system notifications that open MainView, then raises
 * the launcher badge count. onMessageReceived reads the title, message, big-text, big-image and
 * redirect values from the data map and decodes the image and redirect values. It stores the
 * title, message and redirect URL in instance fields and hands a NotificationData to
 * sendNotification. sendNotification reads those instance fields as well as the item, so it relies
 * on onMessageReceived having set them for the same message first.
 */
package com.velravio.www.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.utils.BadgeUtil;
import com.velravio.www.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Firebase 푸시메시지 수신 서비스
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();
    private PreferenceUtil mPref;
    /**
     * Per-message state that onMessageReceived overwrites for each message and sendNotification
     * reads; the title and message are still URL-encoded at this point.
     */
    private String mTitle;
    private String mTextMessage;
    private String mRedirectUrl;
    Bitmap bigPicture;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // A missing key gives null here, and sendNotification then leaves the title or text unset
        // because it tests them with TextUtils.isEmpty.
        mTitle = remoteMessage.getData().get("title");
        mTextMessage = remoteMessage.getData().get("message");

        String bigTitle = remoteMessage.getData().get("bigTitle");
        String bigBodyMessage = remoteMessage.getData().get("bigBodyMessage");

        String bigImage = "";

        // bigImage stays "" when absent, so sendNotification skips the image download.
        // mRedirectUrl is cleared, so a payload without redirectUrl carries none from an earlier message.
        mRedirectUrl = null;
        try {
            if (!TextUtils.isEmpty(remoteMessage.getData().get("bigImage"))) {
                bigImage = URLDecoder.decode(remoteMessage.getData().get("bigImage"), "UTF-8");
            }

            if (!TextUtils.isEmpty(remoteMessage.getData().get("redirectUrl"))) {
                mRedirectUrl = URLDecoder.decode(remoteMessage.getData().get("redirectUrl"), "UTF-8");
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The title and message travel both in the item and in the fields. bigImage and the
        // redirect URL arrive already decoded, while bigTitle and bigBodyMessage are still encoded
        // and are decoded in sendNotification.
        NotificationData notificationData = new NotificationData("", android.R.attr.id, mTitle, mTextMessage, "", bigTitle, bigBodyMessage, bigImage, mRedirectUrl);

        sendNotification(notificationData);
    }

    private void sendNotification(NotificationData item) {

        // The preference singleton is initialized with the application context before getInstance,
        // so that alarm_yn and badgeCount can be read and written below.
        PreferenceUtil.initializeInstance(getApplicationContext());
        mPref = PreferenceUtil.getInstance();

        Intent intent = new Intent(this, MainView.class);
        intent.putExtra("message", item.getTextMessage());
        intent.putExtra("prevactivity", "messagingActivity");

        if (mRedirectUrl != null && (mRedirectUrl.startsWith("http://") || mRedirectUrl.startsWith("https://"))) {
            intent.putExtra("redirectUrl", mRedirectUrl);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once; FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Log.e("coffee20", "sendNotification: mRedirectUrl=" + mRedirectUrl);

        Log.e("coffee20", "sendNotification: REDIRECT_URL=" + intent.getStringExtra("redirectUrl"));

        NotificationCompat.Builder notificationBuilder = null;



        try {
            notificationBuilder = new NotificationCompat.Builder(this);
            // From Lollipop on, the system draws the small icon as a white silhouette, so the
            // white variant is chosen there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.push_icon_small_white);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.push_icon_small);
            }

            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push_icon_big));
            notificationBuilder.setColor(0x167390);

            if (!TextUtils.isEmpty(mTitle)) {
                notificationBuilder.setContentTitle(URLDecoder.decode(mTitle, "UTF-8"));
            }

            if (!TextUtils.isEmpty(mTextMessage)) {
                notificationBuilder.setContentText(URLDecoder.decode(mTextMessage, "UTF-8"));
            }
            notificationBuilder.setAutoCancel(true);

            // Sound and vibration are added only when alarm_yn equals "N"; any other stored value,
            // or none, gives a silent notification. The pattern waits 0 ms, vibrates 500 ms,
            // pauses 250 ms and then vibrates 500 ms.
            if ("N".equals(mPref.getString("alarm_yn"))) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(defaultSoundUri);
                notificationBuilder.setVibrate(new long[]{0, 500, 250, 500});
            }
            // The light blinks 500 ms on and 2000 ms off.
            notificationBuilder.setLights(173, 500, 2000);

            if (!TextUtils.isEmpty(item.getBigTitle())) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(URLDecoder.decode(item.getBigTitle(), "UTF-8"))
                        .bigText(TextUtils.isEmpty(item.getBigBodyMessage()) ? "" : URLDecoder.decode(item.getBigBodyMessage(), "UTF-8")));
            }

            // setStyle keeps only the last style, so a message with both bigTitle and bigImage
            // shows the picture style. The image is fetched synchronously on this thread. Any
            // failure is caught, and the notification is then posted without the picture.
            if (!TextUtils.isEmpty(item.getBigImage())) {
                try {
                    URL url = new URL(item.getBigImage());
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bigPicture = BitmapFactory.decodeStream(in);
                    }
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notificationBuilder.setContentIntent(pendingIntent);

        } catch (UnsupportedEncodingException e) {
            // A decode failure skips the remaining builder steps, including setContentIntent. The
            // builder is already non-null, though, so the notification is still posted.
            e.printStackTrace();
        }

        if (notificationBuilder != null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(item.getId(), notificationBuilder.build());

            // Seeding "0" keeps parseInt from receiving an empty value on the first notification.
            // A stored "4" then becomes "5", and the badge is set to 5.
            if (TextUtils.isEmpty(mPref.getString("badgeCount"))) {
                mPref.setString("badgeCount", "0");
            }

            int count = Integer.parseInt(mPref.getString("badgeCount"));

            mPref.setString("badgeCount", String.valueOf(count + 1));

            BadgeUtil.setBadge(getApplicationContext(), Integer.parseInt(mPref.getString("badgeCount")));
            Log.e("BadgeUtil~", "badge count : " + Integer.parseInt(mPref.getString("badgeCount")));


        } else {
            Log.d(TAG, "notificationBuilder 개체를 만들 수 없습니다");
        }
    }
}
