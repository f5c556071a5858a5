/*
 * Plugs into Airship's push manager from AppController.onCreate. createNotification returns null
 * for every message, and notification ids come from NotificationSettings.nextNotificationId.
 */
package com.ap.sjr.notification;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public class CustomNotificationFactory extends com.urbanairship.push.notifications.NotificationFactory {

    public CustomNotificationFactory(Context context) {
        super(context);
    }


    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        return null;
    }

    @Override
    public int getNextId(PushMessage pushMessage) {
        return NotificationSettings.nextNotificationId();
    }
}
