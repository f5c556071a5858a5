// Stand-in for the Urban Airship Android SDK's AirshipReceiver (SDK 9.x; not served by any
// registry): a BroadcastReceiver that turns the push broadcasts (com.urbanairship.push.RECEIVED /
// OPENED / DISMISSED / CHANNEL_UPDATED) into calls of the subclass's callbacks. The push is read
// from the Intent's extras (com.urbanairship.push.ALERT, com.urbanairship.actions as JSON,
// com.urbanairship.style ...); its actions are run through the action registry.
package com.urbanairship;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Map;

public abstract class AirshipReceiver extends BroadcastReceiver {

    static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";

    static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";
    static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    static final String EXTRA_CHANNEL_CREATE_REQUEST = "com.urbanairship.push.EXTRA_CHANNEL_CREATE_REQUEST";
    static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";

    /**
     * The SDK's NotificationInfo offers getMessage and getNotificationId. This stub's class keeps
     * the push and id in private fields with no getters, so a subclass cannot read them from the
     * info it is given.
     */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }
    }

    /**
     * The SDK's ActionButtonInfo offers getButtonId and isForeground. This stub's class keeps both
     * values with no getters, so a subclass cannot tell which button was tapped.
     */
    public static class ActionButtonInfo {
        private final String buttonId;
        private final boolean foreground;

        ActionButtonInfo(String buttonId, boolean foreground) {
            this.buttonId = buttonId;
            this.foreground = foreground;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        PushMessage message = new PushMessage(extras);
        int notificationId = extras.getInt(EXTRA_NOTIFICATION_ID, -1);

        switch (intent.getAction()) {
            case ACTION_PUSH_RECEIVED:
                onPushBroadcast(context, message);
                break;
            case ACTION_NOTIFICATION_OPENED:
                NotificationInfo info = new NotificationInfo(message, notificationId);
                String buttonId = extras.getString(EXTRA_NOTIFICATION_BUTTON_ID);
                if (buttonId == null) {
                    runActions(message, ActionArguments.SITUATION_PUSH_OPENED);
                    if (!onNotificationOpened(context, info)) {
                        launchApp(context);
                    }
                } else {
                    boolean foreground = extras.getBoolean(EXTRA_NOTIFICATION_BUTTON_FOREGROUND, true);
                    runActions(message, ActionArguments.SITUATION_FOREGROUND_NOTIFICATION_ACTION_BUTTON);
                    if (!onNotificationOpened(context, info, new ActionButtonInfo(buttonId, foreground)) && foreground) {
                        launchApp(context);
                    }
                }
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, new NotificationInfo(message, notificationId));
                break;
            case ACTION_CHANNEL_UPDATED:
                String channelId = extras.getString(EXTRA_CHANNEL_ID);
                if (extras.getBoolean(EXTRA_ERROR, false) || channelId == null) {
                    onChannelRegistrationFailed(context);
                } else if (extras.getBoolean(EXTRA_CHANNEL_CREATE_REQUEST, false)) {
                    onChannelCreated(context, channelId);
                } else {
                    onChannelUpdated(context, channelId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A received push is dropped while push is disabled. With user notifications enabled the
     * app's notification factory is asked for a notification, which is posted when it gives one.
     */
    private void onPushBroadcast(Context context, PushMessage message) {
        PushManager pushManager = UAirship.sharedAirship == null ? null : UAirship.sharedAirship.getPushManager();
        if (pushManager != null && !pushManager.isPushEnabled()) {
            return;
        }
        runActions(message, ActionArguments.SITUATION_PUSH_RECEIVED);
        boolean posted = false;
        NotificationFactory factory = pushManager == null ? null : pushManager.getNotificationFactory();
        if (factory != null && pushManager.getUserNotificationsEnabled()) {
            int id = factory.getNextId(message);
            Notification notification = factory.createNotification(message, id);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(id, notification);
                posted = true;
                onNotificationPosted(context, new NotificationInfo(message, id));
            }
        }
        onPushReceived(context, message, posted);
    }

    private void runActions(PushMessage message, int situation) {
        if (UAirship.sharedAirship == null) {
            return;
        }
        ActionRegistry registry = UAirship.sharedAirship.getActionRegistry();
        for (Map.Entry<String, ActionValue> action : message.getActions().entrySet()) {
            ActionRegistry.Entry entry = registry.getEntry(action.getKey());
            if (entry == null || entry.getDefaultAction() == null) {
                continue;
            }
            Bundle metadata = new Bundle();
            metadata.putString(ActionArguments.REGISTRY_ACTION_NAME_METADATA, action.getKey());
            metadata.putBundle(ActionArguments.PUSH_MESSAGE_METADATA, message.getPushBundle());
            ActionArguments arguments = new ActionArguments(situation, action.getValue(), metadata);
            if (entry.getDefaultAction().acceptsArguments(arguments)) {
                entry.getDefaultAction().perform(arguments);
            }
        }
    }

    private void launchApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }
}
