// Stand-in for the Urban Airship Android SDK's PushManager (SDK 9.x; not served by any registry):
// keeps the push-enabled and user-notifications-enabled flags and the notification factory.
// AirshipReceiver reads them when a push arrives; nothing registers with any server.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationFactory;

public class PushManager {

    private boolean pushEnabled = true;
    private boolean userNotificationsEnabled;
    private NotificationFactory notificationFactory;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }
}
