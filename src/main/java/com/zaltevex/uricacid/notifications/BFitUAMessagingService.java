package com.zaltevex.uricacid.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import timber.log.Timber;

import com.zaltevex.uricacid.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class BFitUAMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "berkeley_fit_uric_acid_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("onMessageReceived %s", remoteMessage.getData());
        Timber.d("onMessageReceived %s", remoteMessage.getNotification());
        Timber.d("onMessageReceived %s", remoteMessage.getFrom());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Both builders post to CHANNEL_ID. Creating an
        // existing channel again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        if (notificationManager != null) {
            Notification notification;
            // Prefer the data payload, fall back to the notification payload.
            if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
                notification = buildNotificationFromData(remoteMessage.getData());
            } else {
                notification = buildNotificationFromPayload(remoteMessage.getNotification());
            }
            // The current time as id keeps each message from replacing the previous notification;
            // the cast keeps only the low 32 bits. Without a NotificationManager nothing is shown.
            notificationManager.notify((int)System.currentTimeMillis(), notification);
        }
    }

    /**
     * Builds from the notification payload; the sound is used only when it parses as an absolute
     * URI.
     */
    private Notification buildNotificationFromPayload(RemoteMessage.Notification notification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        // set the title for the notification
        builder.setContentTitle(notification.getTitle());

        // set the description for the notification
        builder.setContentText(notification.getBody());

        // set the sound for the notification
        if (!TextUtils.isEmpty(notification.getSound())) {
            Uri soundUri = Uri.parse(notification.getSound());
            // Relative strings are skipped rather than passed to setSound.
            if (soundUri.isAbsolute()) {
                builder.setSound(soundUri);
            }
        }

        // set small icon for the notification
        builder.setSmallIcon(R.drawable.ic_notification);

        // set a deep-link intent when the notification is clicked
        final DeepLink deepLink = new DeepLink(getApplicationContext(), notification.getLink(), false);
        builder.setContentIntent(deepLink.createPendingIntent(getApplicationContext()));

        // dismiss the notification automatically
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Builds from the data payload keys twi_title, twi_body, twi_sound and link; each may be
     * absent.
     */
    private Notification buildNotificationFromData(Map<String, String> data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        final String title = data.get("twi_title");
        final String body = data.get("twi_body");

        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        // set the titlebar for the notification
        if (TextUtils.isEmpty(title)) {
            // With no title the body becomes the title and no separate body is set.
            builder.setContentTitle(body);
        } else {
            builder.setContentTitle(title);
            // set the body for the notification
            builder.setContentText(body);
        }

        // set the sound for the notification
        if (!TextUtils.isEmpty(data.get("twi_sound"))) {
            Uri soundUri = Uri.parse(data.get("twi_sound"));
            if (soundUri.isAbsolute()) {
                builder.setSound(soundUri);
            }
        }

        // set small icon for the notification
        builder.setSmallIcon(R.drawable.ic_notification);

        // dismiss the notification automatically
        builder.setAutoCancel(true);

        // set a deep-link intent when the notification is clicked
        final String link = data.get("link");
        // An empty or absent link passes a null URI to DeepLink.
        Uri deepLinkUri = TextUtils.isEmpty(link) ? null : Uri.parse(link);
        final DeepLink deepLink = new DeepLink(getApplicationContext(), deepLinkUri, false);
        builder.setContentIntent(deepLink.createPendingIntent(getApplicationContext()));

        return builder.build();
    }
}
