/*
 * Builds and posts the foreground media notification for PodcastService. updateNotification loads
 * artwork with Glide and hands the resulting Drawable to showNotification. showNotification wires
 * PendingIntents back to the service for the buttons, plus one that opens the phone or tablet main
 * activity on tap, then calls startForeground with id 555. hideNotification ends that foreground
 * state.
 */
package com.ap.sjr.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.views.activities.MainActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dispatch.coldispatch.R;

public class NotificationHelper {

    private PodcastService podcastService;
    private Resources resources;
    private NotificationManagerCompat notificationManager;

    public NotificationHelper(PodcastService podcastService) {
        this.podcastService = podcastService;
        this.resources = podcastService.getResources();
        resources.getString(R.string.app_name);
        this.notificationManager = NotificationManagerCompat.from(podcastService);
    }

    /**
     * Returns before anything is shown; showNotification runs later from a Glide callback, with
     * the loaded artwork or, if loading fails, the launcher icon.
     */
    public void updateNotification(final String status, String imageUrl, final String title, final String data, final String data1, final String data2) {
        com.bumptech.glide.Glide.with(podcastService).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);

                // Fall back to the launcher icon when the artwork could not be loaded
                Drawable d = NotificationHelper.this.podcastService.getResources().getDrawable(R.mipmap.ic_launcher);
                showNotification(status, title, d, data, data1,data2);


            }

            @Override
            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                showNotification(status, title, drawable, data, data1,data2);
            }
        });
    }

    /**
     * stopForeground(true) takes the service out of foreground and also removes the notification
     * that showNotification posted.
     */
    public void hideNotification() {
        this.podcastService.stopForeground(true);
    }

    /**
     * str is the playback status, str2 the content text, str4 the title, and str5 the GUID put on
     * the tap intent.
     */
    public void showNotification(String str, String str2, Drawable drawable, String str4,String str5,String str6) {
        PendingIntent service;
        int i;
        Intent intent;
        // The drawable must be a BitmapDrawable; the cast throws ClassCastException for any other
        // kind.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Intent intent2 = new Intent(this.podcastService, PodcastService.class);
        intent2.setAction("com.ap.sjr.ACTION_PAUSE");
        // This pause PendingIntent is created before intent2 gets the play action, and it holds
        // the intent as it was at creation, so the later setAction does not alter it.
        PendingIntent service3 = PendingIntent.getService(this.podcastService, 1, intent2, 0);
        // Example: status PlaybackStatus_PAUSED gives the play icon and a play intent on request
        // code 2; any other status gives the pause icon and reuses the pause intent from code 1.
        if (str.equals("PlaybackStatus_PAUSED")) {
            i = R.drawable.exo_controls_play;
            intent2.setAction("com.ap.sjr.ACTION_PLAY");
            service = PendingIntent.getService(this.podcastService, 2, intent2, 0);
        } else {
            i = R.drawable.exo_controls_pause;
            service = service3;
        }
        Intent intent3 = new Intent(this.podcastService, PodcastService.class);
        intent3.setAction("com.ap.sjr.ACTION_STOP");
        // Each action has its own request code, 1 to 5, so each button keeps its own
        // PendingIntent.
        PendingIntent service4 = PendingIntent.getService(this.podcastService, 3, intent3, 0);
        Intent intent4 = new Intent(this.podcastService, PodcastService.class);
        intent4.setAction("com.ap.sjr.ACTION_REWIND");
        PendingIntent service5 = PendingIntent.getService(this.podcastService, 4, intent4, 0);
        Intent intent5 = new Intent(this.podcastService, PodcastService.class);
        intent5.setAction("com.ap.sjr.ACTION_FORWARD");
        PendingIntent service6 = PendingIntent.getService(this.podcastService, 5, intent5, 0);

        // Tablets open the tabactivity MainActivity and other devices open the phone MainActivity;
        // the GUID extra goes with either.
        if (!AppController.isTablet(podcastService)){
            intent = new Intent(this.podcastService, MainActivity.class);
        }else {
            intent = new Intent(this.podcastService, com.ap.sjr.views.tabactivity.MainActivity.class);
        }

        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("TEST","TEST");
        intent.putExtra("GUID",str5);
        PendingIntent activity = PendingIntent.getActivity(this.podcastService, 0, intent, 0);
        // Cancels the previous notification with id 555 before startForeground posts the new one
        // under the same id.
        this.notificationManager.cancel(555);
        // Notification channels exist only from API 26 on; the channel id here matches the one the
        // builder uses below.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) this.podcastService.getSystemService("notification");
            NotificationChannel notificationChannel = new NotificationChannel("PRIMARY_CHANNEL_ID", "PRIMARY", 2);
            notificationChannel.setLightColor(ContextCompat.getColor(this.podcastService, R.color.colorPrimary));
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(0);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Actions are added in the order rewind, play/pause, forward, stop, which gives them
        // indices 0 to 3.
        NotificationCompat.Builder customActions = new NotificationCompat.Builder(this.podcastService, "PRIMARY_CHANNEL_ID").setAutoCancel(false).setContentTitle((CharSequence) str4).setContentText((CharSequence) str2).setLargeIcon(bitmap).setContentIntent(activity).setVisibility(1).setSmallIcon(R.drawable.notification_icon).addAction(R.drawable.previous, "rewind", service5).addAction(i, "pause", service).addAction(R.drawable.forword_icon, "forward", service6).addAction(R.drawable.ic_stop_white_48dp, "stop", service4).setPriority(1).setWhen(System.currentTimeMillis());

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(this.podcastService.getMediaSession().getSessionToken());
        // Indices 0, 1 and 2 put rewind, play/pause and forward in the compact view; the stop
        // intent is also used as the cancel-button intent.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(service4);
        customActions.setStyle(mediaStyle);
        // startForeground runs on every update, so the service stays in the foreground while its
        // notification is replaced.
        this.podcastService.startForeground(555, customActions.build());
    }
}
