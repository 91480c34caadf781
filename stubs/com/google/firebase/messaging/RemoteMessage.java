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

    public static class Notification {
        private final String title;
        private final String body;
        private final String sound;
        private final Uri link;

        public Notification(String title, String body, String sound, Uri link) {
            this.title = title;
            this.body = body;
            this.sound = sound;
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public Uri getLink() {
            return link;
        }
    }
}
