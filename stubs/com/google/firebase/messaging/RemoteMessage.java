/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), whose push service cannot
 * be reached here: a message with its data and notification payloads. Whoever plays the push
 * service builds one and hands it to the app's FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification payload, which the push service here never sends. */
    public abstract static class Notification {
        public abstract String getTitle();

        public abstract String getBody();

        public abstract String getSound();

        public abstract Uri getLink();
    }
}
