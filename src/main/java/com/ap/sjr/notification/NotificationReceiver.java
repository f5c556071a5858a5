/*
 * Turns a locally broadcast push into either an in-app dialog or a system notification, and opens
 * the content the push points to. A push whose intent carries a named deep_link Profile is opened
 * at once in the current activity. Any other push has its alert text and action URL copied into a
 * Profile, and after a one-second delay dispatchNotification picks the route. If the phone or
 * tablet main activity is in front, showPopup shows a dialog whose button calls openContent;
 * otherwise PushImageTask downloads an optional big picture off the main thread and posts a
 * notification that opens SplashScreen. The fields from, pushId and bigPictureUrl carry values
 * from onReceive to the delayed task, and AppConstants.LAST_PUSH_ID, shared across receivers,
 * drops a repeated push id.
 */
package com.ap.sjr.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.profile.Profile;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.MainActivity;
import com.ap.sjr.views.activities.SplashScreen;
import com.dispatch.coldispatch.R;
import com.urbanairship.UAirship;
import com.urbanairship.util.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Action name of the push, read from the "from" extra or set to "deep_link". It picks the JSON
     * key for the URL, the routing in openContent and the branch in PushImageTask.
     */
    private String from = "";
    /**
     * Value of the "RO" extra. It becomes the notification id and PendingIntent request code, the
     * "closed" extra for SplashScreen, and the key for dropping repeated pushes.
     */
    private String pushId = "";
    /**
     * URL from the "big_picture" key of the style JSON. While it stays empty, PushImageTask makes
     * no network request.
     */
    private String bigPictureUrl = "";
    /**
     * Replaced on every broadcast. Because each receiver handles only one broadcast, it is
     * normally still null when first checked.
     */
    private Handler handler = null;

    /**
     * Converts HTML text to plain text
     *
     * @param text HTML text
     */
    private String htmlToText(String text) {
        try {
            // On API 24 and above the two-argument form with FROM_HTML_MODE_LEGACY is used, and
            // older devices use the one-argument form. String.valueOf turns the Spanned result
            // into a plain string with the markup dropped. If parsing throws, the input comes back
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return String.valueOf(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                return String.valueOf(Html.fromHtml(text));
            }
        } catch (Exception e) {
            return text;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Each push registers its own receiver, which handles that one broadcast only.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        try
        {
            String email = "";
            Profile newProfile = new Profile();
            // A Profile passed in as the "deep_link" extra, with a non-empty name, is treated as a
            // link that is already parsed. It is opened right away, with no delay, popup or
            // notification.
            Profile deepLink = intent.getParcelableExtra("deep_link");

            // Deeplink notification
            if (deepLink!=null && deepLink.getName() !=null && !deepLink.getName().equalsIgnoreCase(""))
            {
                // Only location, avatar, bio and name are copied, so the email of the new profile
                // keeps its default.
                newProfile.setLocation(deepLink.getLocation());
                newProfile.setAvatar(deepLink.getAvatar());
                newProfile.setBio(deepLink.getBio());
                newProfile.setName(deepLink.getName());
                from = "deep_link";
                if (null != intent.getExtras())
                {
                    pushId = intent.getExtras().getString("RO");
                }
                // openContent casts this activity to the phone or tablet MainActivity for
                // deep_link, so one of those must be current. The return skips the JSON parsing
                // and the delayed dispatch.
                openContent(newProfile, from, AppConstants.currentActivity);
                return;
            }
            // Bundle holding the Urban Airship push keys. If it is absent, the getString call
            // below throws, the outer catch swallows it, and the push is dropped.
            Bundle bundle = intent.getBundleExtra("data");
            if (null != intent.getExtras())
                from = intent.getExtras().getString("from");

            // actions holds the action JSON that the URL is read from, and alert is the message
            // text shown to the user.
            String extras = bundle.getString("com.urbanairship.actions");
            String alert = bundle.getString("com.urbanairship.push.ALERT");
            String notificationId = bundle.getString("com.urbanairship.style");
            // The style value is parsed as JSON only for its "big_picture" key. A parse failure is
            // printed and leaves bigPictureUrl as it was, which is empty on a new receiver.
            if (null != notificationId)
            {
                try {
                    JSONObject object = new JSONObject(notificationId);
                    bigPictureUrl = object.getString("big_picture");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            pushId = intent.getExtras().getString("RO");
            Log.e("ROM", "" + pushId);

            // The cleaned alert text is stored as the profile's email. It becomes the popup
            // message and the notification text and summary.
            alert= sanitizeText(alert);
            email = alert;
            newProfile.setEmail(email);
            try {
                JSONObject json = new JSONObject(extras);
                String url = "";
                if (from.equalsIgnoreCase("url_browser"))
                {
                    url = json.getString("^u");
                }
                else if (from.equalsIgnoreCase("deep_link"))
                {
                    url = json.getString("^d");
                }
                else if (from.equalsIgnoreCase("landing_page"))
                {
                    url = json.getString("^p");
                }
                else if (from.equalsIgnoreCase("share_page"))
                {
                    url = json.getString("^s");
                }
                newProfile.setName(url);
                Uri uri = UriUtils.parse(url);
                List<String> segments = uri.getPathSegments();
                try {
                    // A missing segment throws IndexOutOfBoundsException and gives an empty
                    // avatar. The same holds for bio at index 3.
                    newProfile.setAvatar(segments.get(1));
                }catch (Exception e)
                {
                    newProfile.setAvatar("");
                }

                try {
                    newProfile.setBio(segments.get(3));
                }catch (Exception e)
                {
                    newProfile.setBio("");
                }
                // The location keeps the action. showPopup reads it to label its second button,
                // and PushImageTask sets it again in most branches.
                newProfile.setLocation(from);
            } catch (Exception e) {
                e.getMessage();
            }


            if (handler != null) {
                handler.removeCallbacks(null);
            }

            handler = new Handler();
            // The delayed task reads the fields from, pushId and bigPictureUrl when it fires,
            // one second later, not when it is posted. It runs on the looper of the thread that
            // called onReceive.
            handler.postDelayed(() -> {
                try {
                    // The Profile built above is captured by the lambda. The other arguments are
                    // the receiver's fields as they stand when the task runs.
                    dispatchNotification(from, newProfile, context,pushId,bigPictureUrl);
                } catch (Exception e) {
                    e.getMessage();
                }
            }, 1000);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Runs htmlToText, then removes "&amp;" left over from doubly escaped text, and the DEL
     * character. Example: "A &amp;amp; B" becomes "A &amp; B" after parsing and "A & B" after the
     * replace. Empty text skips the replaces.
     */
    public String sanitizeText(String text) {
        try {
            text = htmlToText(text);

            // The null check matters because htmlToText hands back its input when parsing throws,
            // and that input may be null.
            if (text != null && !text.equalsIgnoreCase("")) {
                text = text.replace("&amp;", "&");
                text = text.replace("\u007F", "");
            }
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * action is the from value. On a phone the popup needs MainActivity.isInForeground, and on a
     * tablet it needs the tablet MainActivity.isResumed. In every other case, including the app
     * being closed, a system notification is built instead. The popup is shown on
     * AppConstants.currentActivity, so that must be set whenever either flag is true.
     */
    private void dispatchNotification(String action, Profile newProfile, Context context,String pushId,String bigPictureUrl) {
        if (!AppController.isTablet(context) && MainActivity.isInForeground) {
            showPopup(newProfile, AppConstants.currentActivity, action);
        } else if (AppController.isTablet(context) && com.ap.sjr.views.tabactivity.MainActivity.isResumed)
        {
            showPopup(newProfile, AppConstants.currentActivity, action);
        }
        else {

            // The constructor's fourth parameter, notificationId, receives pushId,
            // so the "RO" extra is the value later run through Integer.parseInt as the
            // notification id. A non-numeric or null value throws there, the catch swallows it,
            // and nothing is posted.
            PushImageTask task = new PushImageTask(action, newProfile, context,pushId,bigPictureUrl);
            task.execute();
        }
    }



    public void playRingtone(Context context) {
        try {
            // Plays the default notification sound once. Any exception, such as no ringtone being
            // available, is printed and ignored.
            final Ringtone rt = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            rt.play();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reuses the static DialogHelper.noInternetDialog slot. If the dialog held there is showing,
     * this push is dropped with no sound. Otherwise a new dialog replaces it, so only one such
     * dialog is on screen at a time.
     */
    private void showPopup(final Profile profile, final Activity activity, final String action) {
        if (DialogHelper.noInternetDialog != null && DialogHelper.noInternetDialog.isShowing()) {
            return;
        }


        // The sound plays before the dialog is built, so it also sounds if building the dialog
        // later throws.
        playRingtone(activity);
        final DialogHelper dialogHelper = new DialogHelper(activity);

        DialogHelper.noInternetDialog = new Dialog(activity);
        DialogHelper.noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DialogHelper.noInternetDialog.getWindow() != null)
            DialogHelper.noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogHelper.noInternetDialog.setContentView(R.layout.internetpopup_dialog);
        DialogHelper.noInternetDialog.setCancelable(false);
        DialogHelper.noInternetDialog.show();

        Button btnCancel = DialogHelper.noInternetDialog.findViewById(R.id.btnCancel);
        Button btnRetry = DialogHelper.noInternetDialog.findViewById(R.id.btnRetry);
        TextView txtMessage = DialogHelper.noInternetDialog.findViewById(R.id.textViewMessage);
        TextView horizontalLinePopup = DialogHelper.noInternetDialog.findViewById(R.id.horizontalLinePopup);
        TextView verticalLinePopup = DialogHelper.noInternetDialog.findViewById(R.id.verticalLinePopup);
        horizontalLinePopup.setBackgroundColor(ContextCompat.getColor(activity, R.color.popUpBorderHomePageColor));
        verticalLinePopup.setBackgroundColor(ContextCompat.getColor(activity, R.color.popUpBorderHomePageColor));

        txtMessage.setTypeface(dialogHelper.titleTypeface);
        btnRetry.setTypeface(dialogHelper.titleTypeface);
        btnCancel.setTypeface(dialogHelper.titleTypeface);

        // Shows the sanitized alert text kept in the profile's email.
        txtMessage.setText(profile.getEmail());

        // btnRetry is labelled OK and only dismisses the dialog. btnCancel becomes Share for a
        // share_page profile and View otherwise, and if reading the location throws, the layout's
        // own label stays.
        btnRetry.setText(activity.getString(R.string.ok));
        try
        {
            if (profile.getLocation().equalsIgnoreCase("share_page"))
            {
                btnCancel.setText(activity.getString(R.string.share));
            }
            else
            {
                btnCancel.setText(activity.getString(R.string.view));
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }

        try
        {
            // open_app has nothing to open, so the second button is hidden and OK is the only way
            // out of the non-cancelable dialog.
            if (action.equalsIgnoreCase("open_app"))
            {
                btnCancel.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        DialogHelper.noInternetDialog.setCancelable(false);
        btnRetry.setOnClickListener(v -> DialogHelper.noInternetDialog.dismiss());

        // Clears every notification this app has posted before dismissing and opening the content
        // in the same activity that shows the dialog.
        btnCancel.setOnClickListener(v -> {
            NotificationManager notificationManager = (NotificationManager)
                    activity.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            DialogHelper.noInternetDialog.dismiss();
            openContent(profile, action, activity);
        });

    }

    /**
     * Sets website to "false", then routes on action. url_browser needs a non-empty name. deep_link
     * also rejects the literal "null" and casts the activity to the phone or tablet MainActivity,
     * so it must be one of those.
     */
    private void openContent(Profile profile, String action, Activity activity) {
        profile.setWebsite("false");
        // The name holds the full URL for url_browser. It is opened with ACTION_VIEW in a new
        // task, and an empty name does nothing.
        if (action.equalsIgnoreCase("url_browser") && profile.getName().length() > 0) {
            Intent startIntent = new Intent(Intent.ACTION_VIEW);
            startIntent.setData(Uri.parse(profile.getName()));
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(startIntent);
        } else if (action.equalsIgnoreCase("deep_link")) {
            if (!profile.getName().equalsIgnoreCase("") && !profile.getName().equalsIgnoreCase("null")) {
                if (!AppController.isTablet(activity)) {
                    ((MainActivity) activity).navigateTo(0, profile);
                } else {
                    ((com.ap.sjr.views.tabactivity.MainActivity) activity).navigateTo(0, profile);
                }

            }
        } else if (action.equalsIgnoreCase("landing_page")) {
            // Builds the Urban Airship landing page intent for the URL in name, limited to the
            // Airship package. It is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is needed.
            Uri uri = UriUtils.parse(profile.getName());
            Intent landingPageIntent = new Intent("com.urbanairship.actions.SHOW_LANDING_PAGE_INTENT_ACTION", uri)
                    .setPackage(UAirship.getPackageName());
            landingPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Posting to the main looper makes the start run on the main thread whatever thread
            // calls here. If no activity handles the intent, the push is ignored without notice.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    UAirship.getApplicationContext().startActivity(landingPageIntent);
                } catch (ActivityNotFoundException ex) {
                }
            });
        } else if (action.equalsIgnoreCase("share_page")) {
            // Shares the URL in name as plain text, with the app name as subject, through a
            // chooser. open_app and any unknown action only reach the setWebsite call above.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, profile.getName());
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareIntent);
        }
    }

    /**
     * Downloads the optional picture in doInBackground and posts the notification in onPostExecute
     * on the main thread. It holds the Context and Profile it was built with. The lint annotation
     * silences the warning for a non-static AsyncTask that keeps a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private class PushImageTask extends AsyncTask<String, Void, Bitmap[]> {
        /**
         * Set only by the constructor. execute() is called with no arguments, so the params of
         * doInBackground are unused.
         */
        private String notificationId, action;
        private Profile deepLink;
        private Context context;
        private String imageUrl;

        @Override
        protected Bitmap[] doInBackground(String... params) {
            // A one-element array is returned so onPostExecute can test index 0. It stays null
            // when the URL is empty, the download fails or BitmapFactory cannot decode the data.
            Bitmap[] bit = new Bitmap[1];
            try {

                // A null imageUrl throws here and is caught by the outer catch, which also leaves
                // the slot null.
                if(imageUrl.length() > 0) {
                    try {
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        try {
                            connection.setDoInput(true);
                            connection.connect();
                            // try-with-resources closes the stream and the finally block
                            // disconnects, even when decoding throws.
                            try (InputStream input = connection.getInputStream()) {
                                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                                bit[0]=myBitmap;
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        bit[0] = null;
                        e.printStackTrace();
                    }
                }
            }catch (Exception e)
            {
                e.getMessage();
            }
            return bit;
        }


        private PushImageTask(String action, Profile deepLink, Context context, String notificationId,String imageUrl) {
            this.notificationId = notificationId;
            this.deepLink = deepLink;
            this.action = action;
            this.context = context;
            this.imageUrl =imageUrl;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmap) {
            // The duplicate check runs first, so a repeated id is dropped before any channel or
            // builder work.
            super.onPostExecute(bitmap);
            try
            {
                // Posting is skipped when pushId equals the value stored by the previous post,
                // so two pushes carrying the same "RO" value yield one notification. This reads
                // the outer field pushId, not a value held by the task.
                if (AppConstants.LAST_PUSH_ID.equalsIgnoreCase(pushId))
                {
                    return;
                }
                // Stored for the next comparison. If pushId is null, the next comparison
                // throws, is caught, and posting goes ahead.
                AppConstants.LAST_PUSH_ID = pushId;
            }
            catch (Exception e) {
                e.getMessage();
            }
            try {
                // Five branches build nearly the same notification. They differ in the location
                // set on the profile and in whether the profile goes into the "deep_link" extra,
                // which open_app leaves out. Every tap opens SplashScreen with "closed" set to the
                // push id. An action that matches none of the branches posts nothing.
                if (action.equalsIgnoreCase("deep_link")) {

                    deepLink.setLocation("deep_link");
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("deep_link", deepLink);
                    intent.putExtra("closed",pushId);
                    // The request code is the notification id, so each id gets its own
                    // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same id is
                    // posted again.
                    PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // On API 26 and above the channel, with the app name as its id, is created
                    // again on every post. Creating a channel that already exists is allowed, and
                    // it does not change the importance the user set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = context.getString(R.string.app_name);
                        final String channelName = "PUSH-" + context.getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                        mNM.createNotificationChannel(channel);
                    }


                    // The builder uses the same app-name channel id. On API 26 and above the
                    // channel's settings decide the sound and importance over the builder's.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pIntent);

                    mBuilder.setContentText(deepLink.getEmail());
                    mBuilder.setContentTitle(context.getString(R.string.app_name));

                    // API 21 and above use notification_icon, and older devices use the black
                    // variant.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                    } else
                        mBuilder.setSmallIcon(R.drawable.notification_icon_black);

                    // The large icon and big picture style are added only when the download gave a
                    // bitmap, on API 21 and above. The expanded summary repeats the alert text.
                    if (null != bitmap[0] && android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setLargeIcon(bitmap[0]);
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bitmap[0]);
                        bigPicture.setBigContentTitle(context.getString(R.string.app_name));
                        bigPicture.setSummaryText(deepLink.getEmail());
                        mBuilder.setStyle(bigPicture);
                    }
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    // Uses the same parsed id as the PendingIntent, so a later push with the same
                    // id replaces this notification in the tray.
                    mNM.notify(Integer.parseInt(notificationId), mBuilder.build());

                } else if (action.equalsIgnoreCase("open_app")) {
                    // open_app only reopens the app through SplashScreen. The profile is used for
                    // its text alone and gets no location.
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("closed",pushId);
                    PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = context.getString(R.string.app_name);
                        final String channelName = "PUSH-" + context.getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                        mNM.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
                    mBuilder.setContentText(deepLink.getEmail());
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pIntent);
                    mBuilder.setContentTitle(context.getString(R.string.app_name));

                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                    } else
                        mBuilder.setSmallIcon(R.drawable.notification_icon_black);

                    if (null != bitmap[0] && android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setLargeIcon(bitmap[0]);
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bitmap[0]);
                        bigPicture.setBigContentTitle(context.getString(R.string.app_name));
                        bigPicture.setSummaryText(deepLink.getEmail());
                        mBuilder.setStyle(bigPicture);
                    }
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNM.notify(Integer.parseInt(notificationId), mBuilder.build());
                } else if (action.equalsIgnoreCase("url_browser")) {
                    // url_browser passes the profile whose name is the URL, with location set, to
                    // SplashScreen.
                    deepLink.setLocation("url_browser");
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("deep_link", deepLink);
                    intent.putExtra("closed",pushId);

                    PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = context.getString(R.string.app_name);
                        final String channelName = "PUSH-" + context.getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                        mNM.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentText(deepLink.getEmail());
                    mBuilder.setContentIntent(pIntent);
                    mBuilder.setContentTitle(context.getString(R.string.app_name));

                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                    } else
                        mBuilder.setSmallIcon(R.drawable.notification_icon_black);

                    if (null != bitmap[0] && android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setLargeIcon(bitmap[0]);
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bitmap[0]);
                        bigPicture.setBigContentTitle(context.getString(R.string.app_name));
                        bigPicture.setSummaryText(deepLink.getEmail());
                        mBuilder.setStyle(bigPicture);
                    }
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNM.notify(Integer.parseInt(notificationId), mBuilder.build());
                } else if (action.equalsIgnoreCase("landing_page")) {
                    // landing_page adds FLAG_ACTIVITY_CLEAR_TOP a second time, which changes
                    // nothing. The profile goes to SplashScreen with location "landing_page".
                    deepLink.setLocation("landing_page");
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("closed",pushId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("deep_link", deepLink);
                    PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = context.getString(R.string.app_name);
                        final String channelName = "PUSH-" + context.getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                        mNM.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pIntent);

                    mBuilder.setContentText(deepLink.getEmail());
                    mBuilder.setContentTitle(context.getString(R.string.app_name));

                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                    } else
                        mBuilder.setSmallIcon(R.drawable.notification_icon_black);

                    if (null != bitmap[0] && android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setLargeIcon(bitmap[0]);
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bitmap[0]);
                        bigPicture.setBigContentTitle(context.getString(R.string.app_name));
                        bigPicture.setSummaryText(deepLink.getEmail());
                        mBuilder.setStyle(bigPicture);
                    }
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNM.notify(Integer.parseInt(notificationId), mBuilder.build());
                }
                else if (action.equalsIgnoreCase("share_page")) {
                    // share_page mirrors landing_page, passing the profile with location
                    // "share_page" and the URL to share in its name.
                    deepLink.setLocation("share_page");
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("closed",pushId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("deep_link", deepLink);
                    PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = context.getString(R.string.app_name);
                        final String channelName = "PUSH-" + context.getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                        mNM.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pIntent);

                    mBuilder.setContentText(deepLink.getEmail());
                    mBuilder.setContentTitle(context.getString(R.string.app_name));

                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                    } else
                        mBuilder.setSmallIcon(R.drawable.notification_icon_black);

                    if (null != bitmap[0] && android.os.Build.VERSION.SDK_INT >= 21) {
                        mBuilder.setLargeIcon(bitmap[0]);
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bitmap[0]);
                        bigPicture.setBigContentTitle(context.getString(R.string.app_name));
                        bigPicture.setSummaryText(deepLink.getEmail());
                        mBuilder.setStyle(bigPicture);
                    }
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNM.notify(Integer.parseInt(notificationId), mBuilder.build());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
