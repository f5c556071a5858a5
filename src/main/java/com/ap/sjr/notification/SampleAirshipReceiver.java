/*
 * Receives Airship broadcasts and forwards pushes into the app as local "sns-notification"
 * broadcasts. Channel creation and updates send ACTION_UPDATE_CHANNEL locally. onPushReceived
 * turns on in-app messaging for in-app payloads, and for other pushes that carry actions it picks
 * one handler by action name. Every handler registers a NotificationReceiver, then calls
 * sendNotificationIntent with its own from tag and the raw push bundle.
 */
package com.ap.sjr.notification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SampleAirshipReceiver extends AirshipReceiver {
    private static final String TAG = "SampleAirshipReceiver";
    public static final String ACTION_UPDATE_CHANNEL = "ACTION_UPDATE_CHANNEL";

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        Log.i(TAG, "Channel created. Channel Id:" + channelId + ".");
        // The same action is sent for both creation and update, so listeners cannot tell the two
        // events apart.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_CHANNEL));
    }

    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        Log.i(TAG, "Channel updated. Channel Id:" + channelId + ".");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_CHANNEL));
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message,  boolean isPush) {
        try {
            // In-app payloads only re-enable in-app messaging and set a five-second display
            // interval, and the check below keeps them out of the push handling.
            if (message.containsKey("com.urbanairship.in_app")) {

                UAirship.shared().getInAppMessagingManager().setEnabled(true);

                UAirship.shared().getInAppMessagingManager().setDisplayInterval(5, TimeUnit.SECONDS);
            }

            // Only messages carrying a data map are processed
            if (message.getActions() == null) return;


            if (!message.containsKey("com.urbanairship.in_app")) {

                // Logs the whole push bundle at error level for every push handled.
                Log.e(TAG, "" + message.getPushBundle().toString());

                // Only the first match runs, in the order ^d, ^u, ^p, ^s. A push with both ^d and
                // ^u goes to handleDeepLink only, and one with none of them goes to handleOpenApp.
                if (message.getActions().get("^d") != null) {

                    handleDeepLink(message, context);

                } else if (message.getActions().get("^u") != null) {
                    handleUrlBrowser(message, context);

                } else if (message.getActions().get("^p") != null) {
                    handleLandingPage(message, context);

                } else if (message.getActions().get("^s") != null) {
                    handleShareAction(message, context);

                } else {
                    handleOpenApp(message, context);
                }

                Log.i(TAG, "Channel check");
            }

        } catch (Exception e) {

            // Any exception from the steps above is dropped, so that message is simply not
            // forwarded.
            e.getMessage();
        }

    }

    private void handleOpenApp(PushMessage message, Context context) {
        Bundle pushIDMap = message.getPushBundle();
        // Registered just before sending so that a receiver exists for this broadcast. Every push
        // adds another registration, and all of them get each later broadcast.
        NotificationReceiver mNoticeUpdateReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mNoticeUpdateReceiver, new IntentFilter("sns-notification"));
        sendNotificationIntent("open_app", pushIDMap, context);
    }

    private void handleDeepLink(PushMessage message, Context context) {
        Bundle pushIDMap = message.getPushBundle();
        NotificationReceiver mNoticeUpdateReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mNoticeUpdateReceiver, new IntentFilter("sns-notification"));
        sendNotificationIntent("deep_link", pushIDMap, context);
    }


    private void handleShareAction(PushMessage message, Context context) {
        try {
            // The only handler with its own try; the others rely on the catch in onPushReceived.
            Bundle pushIDMap = message.getPushBundle();
            Log.e(TAG, "" + pushIDMap);

            NotificationReceiver mNoticeUpdateReceiver = new NotificationReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(mNoticeUpdateReceiver, new IntentFilter("sns-notification"));

            sendNotificationIntent("share_page", pushIDMap, context);

        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void handleLandingPage(PushMessage message, Context context) {
        Bundle pushIDMap = message.getPushBundle();
        NotificationReceiver mNoticeUpdateReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mNoticeUpdateReceiver, new IntentFilter("sns-notification"));
        sendNotificationIntent("landing_page", pushIDMap, context);
    }

    private void handleUrlBrowser(PushMessage message, Context context) {
        Bundle pushIDMap = message.getPushBundle();
        NotificationReceiver mNoticeUpdateReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mNoticeUpdateReceiver, new IntentFilter("sns-notification"));
        sendNotificationIntent("url_browser", pushIDMap, context);
    }

    /**
     * The broadcast carries from (the handler's tag), data (the push bundle) and RO, the last five
     * digits of the current millisecond time as an int, so a time ending in 07315 gives "7315".
     */
    private void sendNotificationIntent(String from, Bundle data, Context context) {

        try {
            Date mDate = new Date();
            String strLong = String.valueOf(mDate.getTime());
            int strLongLen = strLong.length();
            int last_five = Integer.valueOf(strLong.substring(strLongLen - 5));

            Intent re_intent = new Intent("sns-notification");
            re_intent.putExtra("from", from);
            re_intent.putExtra("data", data);
            re_intent.putExtra("RO", "" + last_five);

            LocalBroadcastManager.getInstance(context).sendBroadcast(re_intent);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo var2) {
        return true;
    }

    /**
     * Dismissals, posted notifications and registration failures are ignored.
     */
    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo message) {

    }

    @Override
    protected void onNotificationPosted(Context context, AirshipReceiver.NotificationInfo var2) {

    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo message, ActionButtonInfo var3) {

        return false;
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {

    }
}
