package com.ap.sjr.notification;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Settings shared by the push notifications the app posts.
 */
public class NotificationSettings {

    /**
     * Ids start above the fixed ids the app uses itself (for example 555 for the player), so a
     * push never replaces those notifications.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private NotificationSettings() {
    }

    /**
     * A new id for each notification, so a new push does not replace the one shown before.
     */
    public static int nextNotificationId() {
        return NEXT_ID.getAndIncrement();
    }
}
