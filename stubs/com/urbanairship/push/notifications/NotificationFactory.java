// Stand-in for the Urban Airship Android SDK's NotificationFactory (SDK 9.x; not served by any
// registry): the app's factory builds the notification for a push and picks its id; AirshipReceiver
// asks it when a push arrives and user notifications are enabled.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {

    public NotificationFactory(Context context) {
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    public abstract int getNextId(PushMessage message);
}
