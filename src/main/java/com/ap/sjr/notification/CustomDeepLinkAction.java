/*
 * Serves as the Airship action behind the URL, share, deep link and landing page names. perform
 * first registers a NotificationReceiver for the local "sns-notification" broadcast, then branches
 * on situation code 3 or 0 and on the metadata's registry name ("^u", "^s", "^d", and in situation
 * 0 also "^p"). URLs open in UAWebView, shares open a chooser, deep links become a Profile sent in
 * a local broadcast, and landing pages go to Airship's landing page activity. acceptsArguments
 * admits only values holding a parseable URI string.
 */
package com.ap.sjr.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.model.profile.Profile;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.views.activities.UAWebView;
import com.dispatch.coldispatch.R;
import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionResult;
import com.urbanairship.UAirship;
import com.urbanairship.util.UriUtils;

import java.util.Date;
import java.util.List;

public class CustomDeepLinkAction extends Action {

    /**
     * Handles the URL, share, deep link and landing page actions.
     */
    @Override
    public ActionResult perform(ActionArguments arguments) {
        // Get the current app context
        Context context = AppController.getAppContext();
        // Any situation other than 3 or 0 does nothing beyond registering the receiver, and then
        // returns the value.
        int situation = arguments.getSituation();
        Bundle bundle_data = arguments.getMetadata();

        NotificationReceiver notification_receiver = null;
        try {
            // Runs on every perform call, so each call adds one more registered receiver, and
            // every receiver registered so far gets each later "sns-notification" broadcast.
            notification_receiver = new NotificationReceiver();
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(notification_receiver, new IntentFilter("sns-notification"));
        } catch (Exception e) {
            e.getMessage();
        }

        if (situation == 3) {
            try {

                // A missing name makes getString return null, and equalsIgnoreCase(null) is false,
                // so no branch runs.
                if ("^u".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {

                    // Parsed from the action value; acceptsArguments has already rejected
                    // unparseable strings, so url is normally non-null here.
                    Uri url = UriUtils.parse(arguments.getValue().getString());
                    // The URL extra is added only when parsing succeeds. FLAG_ACTIVITY_NEW_TASK is
                    // needed because the start comes from an application context, not an Activity.
                    Intent in = new Intent(AppController.getAppContext(), UAWebView.class);
                    if (url != null) {
                        in.putExtra("myURLResult", url.toString());
                    }
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UAirship.getApplicationContext().startActivity(in);

                } else if ("^s".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {

                    // In this situation the subject is set before the text, and that order has no
                    // effect on the sent intent.
                    Uri url = UriUtils.parse(arguments.getValue().getString());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    if (url != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, url.toString());
                    }
                    // The chooser intent needs its own NEW_TASK flag, because it is the intent
                    // actually started from the application context.
                    Intent sender = Intent.createChooser(intent, "Share via");
                    sender.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sender);

                } else if ("^d".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {
                    try {
                        Uri intent_url = UriUtils.parse(arguments.getValue().getString());

                        String pathText = null;
                        List<String> parts = null;

                        if (intent_url != null) {
                            pathText = intent_url.getPath();
                        }

                        if (intent_url != null) {
                            parts = intent_url.getPathSegments();
                        }

                        Profile profile = new Profile();
                        profile.setName(pathText);

                        try {
                            profile.setAvatar(parts.get(1));
                        } catch (Exception e) {
                            profile.setAvatar("");
                        }

                        try {
                            profile.setBio(parts.get(3));
                        } catch (Exception e) {
                            profile.setBio("");
                        }

                        profile.setName(pathText);
                        profile.setLocation("deep_link");

                        Date mDate = new Date();
                        String strLong = String.valueOf(mDate.getTime());
                        int strLongLen = strLong.length();
                        // RO is the last five digits of the current time in milliseconds, parsed
                        // as an int, so leading zeros drop: a time ending in 00420 gives "420".
                        // The values repeat every 100 seconds.
                        int last_five = Integer.valueOf(strLong.substring(strLongLen - 5));

                        Intent re_intent = new Intent("sns-notification");
                        // Here from and data are empty strings, unlike the Airship receiver's
                        // broadcasts, which carry a tag and the push bundle; the Profile travels
                        // in the deep_link extra.
                        re_intent.putExtra("from", "");
                        re_intent.putExtra("data", "");
                        re_intent.putExtra("RO", "" + last_five);
                        re_intent.putExtra("deep_link", profile);

                        // The broadcast is sent only when profile.getName() is non-empty; otherwise the
                        // deep link is dropped without a trace.
                        if (!profile.getName().equalsIgnoreCase("")) {
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(re_intent);
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (situation == 0) {

            // Uses the same URL, share and deep link handling as situation 3, but without the
            // outer try, so exceptions in the URL and share branches leave perform uncaught.
            if ("^u".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {

                Uri myurl = UriUtils.parse(arguments.getValue().getString());
                Intent in = new Intent(AppController.getAppContext(), UAWebView.class);
                if (myurl != null) {
                    in.putExtra("myURLResult", myurl.toString());
                }
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UAirship.getApplicationContext().startActivity(in);

            } else if ("^s".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {

                Uri url = UriUtils.parse(arguments.getValue().getString());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");

                if (url != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, url.toString());
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                Intent sender = Intent.createChooser(intent, "Share via");
                sender.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sender);

            } else if ("^d".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {
                try {
                    Uri intent_url = UriUtils.parse(arguments.getValue().getString());

                    String pathText = null;
                    List<String> parts = null;

                    if (intent_url != null) {
                        pathText = intent_url.getPath();
                    }

                    if (intent_url != null) {
                        parts = intent_url.getPathSegments();
                    }

                    Profile profile = new Profile();
                    profile.setName(pathText);

                    try {
                        profile.setAvatar(parts.get(1));
                    } catch (Exception e) {
                        profile.setAvatar("");
                    }

                    try {
                        profile.setBio(parts.get(3));
                    } catch (Exception e) {
                        profile.setBio("");
                    }

                    profile.setName(pathText);
                    profile.setLocation("deep_link");

                    Date mDate = new Date();
                    String strLong = String.valueOf(mDate.getTime());
                    int strLongLen = strLong.length();
                    int last_five = Integer.valueOf(strLong.substring(strLongLen - 5));

                    Intent re_intent = new Intent("sns-notification");
                    re_intent.putExtra("from", "");
                    re_intent.putExtra("data", "");
                    re_intent.putExtra("RO", "" + last_five);
                    re_intent.putExtra("deep_link", profile);

                    if (!profile.getName().equalsIgnoreCase("")) {
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(re_intent);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            } else if ("^p".equalsIgnoreCase(bundle_data.getString(ActionArguments.REGISTRY_ACTION_NAME_METADATA))) {

                Uri url = UriUtils.parse(arguments.getValue().getString());

                // setPackage restricts the intent to the package returned by UAirship.getPackageName(), so no other
                // app can receive it.
                final Intent airshipLandingPageIntentAction = new Intent("com.urbanairship.actions.SHOW_LANDING_PAGE_INTENT_ACTION", url)
                        .setPackage(UAirship.getPackageName());
                // CLEAR_TOP closes any activities above an existing instance of the landing page
                // activity in its task, instead of stacking another copy on top.
                airshipLandingPageIntentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The start is posted to the main looper, so the landing page opens after perform() has
                // returned, not during it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UAirship.getApplicationContext().startActivity(airshipLandingPageIntentAction);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            }
        }
        // The same value is returned whichever branch ran, including when nothing matched.
        return ActionResult.newResult(arguments.getValue());
    }

    @Override
    public boolean acceptsArguments(ActionArguments arguments) {

        // Airship calls this before perform, and a false result means perform is not run for these
        // arguments.
        boolean acceptsArguments = true;

        // Make sure the action has a URL
        if (arguments.getValue().getString() == null) {
            acceptsArguments = false;
        }

        // Make sure the URL can be parsed
        else if (!(UriUtils.parse(arguments.getValue().getString()) != null))
        {
            // The double negative amounts to parse returning null.
            acceptsArguments = false;
        }

        return acceptsArguments;
    }

}
