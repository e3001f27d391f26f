/*
 * Immutable holder for one notification. The constructor stores the id, the short message and the
 * expanded-style title, body and image, and the getters return them unchanged.
 */
package com.velravio.www.fcm;

/**
 * One push message as MyFirebaseMessagingService shows it.
 */
public class NotificationData {

    private final int id;
    private final String textMessage;
    private final String bigTitle;
    private final String bigBodyMessage;
    private final String bigImage;

    /**
     * Arguments are stored without checks, so any string may be null and the id is used as given.
     */
    public NotificationData(String imageName, int id, String title, String textMessage, String sound,
                            String bigTitle, String bigBodyMessage, String bigImage, String redirectUrl) {
        this.id = id;
        this.textMessage = textMessage;
        this.bigTitle = bigTitle;
        this.bigBodyMessage = bigBodyMessage;
        this.bigImage = bigImage;
    }

    public int getId() {
        return id;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public String getBigBodyMessage() {
        return bigBodyMessage;
    }

    public String getBigImage() {
        return bigImage;
    }
}
