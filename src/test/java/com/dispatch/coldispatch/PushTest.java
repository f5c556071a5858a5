/*
 * Drives push messages through the app under Robolectric and checks what the user gets from each.
 * Every test starts from reset process-wide statics, reaches the main screen through the
 * push-permission screen, then sends the push-received broadcast with push(). When the main screen
 * is stopped the push becomes a system notification; when it is in front it becomes an in-app
 * popup, which popup() picks up from DialogHelper.noInternetDialog. The tests then follow a
 * notification tap, a popup button or the registered deep-link action, and shows() polls the
 * visible pager page for the article. The permission tests check when that screen appears on a
 * start, driven by stored preferences.
 */
package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.model.profile.Profile;

import com.ap.sjr.notification.CustomDeepLinkAction;
import com.ap.sjr.notification.CustomNotificationFactory;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.MainActivity;
import com.ap.sjr.views.activities.PushPermissionActivity;
import com.ap.sjr.views.activities.SplashScreen;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.actions.LandingPageActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Pushes as the push service delivers them (the broadcast that SampleAirshipReceiver gets), to the
 * running app: the notification or the in-app popup, and where their links lead.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Actions JSON of a push whose "^d" entry links to article a-1001 in section top; the
     * second-push test makes another link by swapping the article id.
     */
    private static final String DEEP_LINK = "{\"^d\":\"http://localhost:18089/story/a-1001/section/top\"}";
    /**
     * Headline that article a-1001 shows, looked for by shows() on the pager page in view.
     */
    private static final String ARTICLE = "Council approves the city budget";

    /**
     * The content server is started once for the whole class, and every test reads its feeds and
     * pages from it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    /** What a new process starts with: the app's static push state, and LocalBroadcastManager's. */
    @Before
    public void freshProcess() throws Exception {
        // Clears LocalBroadcastManager's singleton by reflection so receivers registered by an
        // earlier test's activities are gone; the next getInstance builds a fresh one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These statics outlive a test in one JVM, so each is put back to its start value before
        // the test runs.
        MainActivity.isInForeground = false;
        com.ap.sjr.views.tabactivity.MainActivity.isResumed = false;
        // Null here lets popup(null) accept the first dialog the app shows in this test.
        DialogHelper.noInternetDialog = null;
    }

    @Test
    public void pushInBackgroundPostsNotificationWhoseTapOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The kept controller pauses and stops the main screen, so the push arrives with the app
        // in the background.
        startToMain().pause().stop();
        push(DEEP_LINK);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // runUntil polls for up to 10000 ms and returns false if nothing was posted, which fails
        // the test.
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).size() > 0, 10000));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification goes to a channel whose id is the app's name string, and that channel
        // has to exist in the manager.
        assertEquals(app.getString(R.string.app_name), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The ALERT extra carries a doubly escaped ampersand and bold tags; the text shown has
        // both entity levels decoded and the tags dropped.
        assertEquals("Council & budget", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The big picture comes from the big_picture URL in the push's style extra.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // Sending the content intent records the activity start instead of running it;
        // getNextStartedActivity takes that intent off the queue.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // The tap intent is launched for real and followed through the splash screen to the main
        // screen, which must land on the article.
        Activity main = AppHost.follow(AppHost.launch(tap).get(), 15000);
        assertTrue(shows(main, R.id.container, ARTICLE));
        // Opening the article clears the notification it came from.
        assertEquals(0, shadowOf(manager).size());

        // The link is spent: the drawer opens the section tapped.
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Item 1 is the Local section; a deep link that is still pending would show the Council
        // article instead of its list.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertTrue(AppHost.runUntil(() -> AppHost.texts(main.findViewById(R.id.container)).contains("Farmers market returns"), 15000));
    }

    @Test
    public void eachPushNotificationOpensItsOwnArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startToMain().pause().stop();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(DEEP_LINK);
        // The second push comes before the first one's notification is posted.
        AppHost.runUntil(() -> false, 100);
        push(DEEP_LINK.replace("a-1001", "a-1002"));
        // Two entries mean the second push did not replace the first notification.
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).size() == 2, 15000));
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            notification.contentIntent.send();
            // Each tap's start intent carries a Profile under "deep_link" whose name is the link;
            // a set is used because the manager's order is not relied on.
            Profile link = shadowOf(app).getNextStartedActivity().getParcelableExtra("deep_link");
            opened.add(link.getName());
        }
        assertEquals(Set.of("http://localhost:18089/story/a-1001/section/top", "http://localhost:18089/story/a-1002/section/top"), opened);
    }

    @Test
    public void pushWithMainScreenInFrontShowsPopupWhoseViewOpensTheArticle() throws Exception {
        // This start leaves the main screen resumed, so the push is shown as a popup.
        Activity main = AppHost.startToMain();
        push(DEEP_LINK);
        Dialog popup = popup(null);
        // The popup shows the cleaned alert text, then the View and OK buttons.
        assertEquals(List.of("Council & budget", "View", "OK"), AppHost.texts(popup.getWindow().getDecorView()));
        // btnCancel carries the View label in this popup; tapping it opens the article in the same
        // activity.
        popup.findViewById(R.id.btnCancel).performClick();
        assertTrue(shows(main, R.id.container, ARTICLE));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push handled as a popup posts no notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletPopupViewOpensTheArticleInTheRightPane() throws Exception {
        // The tablet qualifiers give the two-pane layout, whose right pane is container_tab.
        Activity main = AppHost.startToMain();
        push("{\"^d\":\"http://localhost:18089/story/l-4001/section/local\"}");
        popup(null).findViewById(R.id.btnCancel).performClick();
        assertTrue(shows(main, R.id.container_tab, "Farmers market returns"));
    }

    /** url_browser, landing_page and share_page pushes hand their link on; open_app only has OK. */
    @Test
    public void popupActionsHandTheLinkOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startToMain();
        String page = "http://localhost:18089/pages/about.html";

        // A "^u" action makes View start an ACTION_VIEW intent whose data is the page.
        Intent view = viewFromPopup("{\"^u\":\"" + page + "\"}", null);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());

        // Each later popup call is given the previous dialog, so it waits for the new popup rather
        // than returning the old one.
        Intent landing = viewFromPopup("{\"^p\":\"" + page + "\"}", DialogHelper.noInternetDialog);
        // The "^p" intent resolves to Airship's LandingPageActivity, and building that activity
        // with it loads the page into its WebView.
        assertEquals(LandingPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(landing, 0).activityInfo.name);
        Activity landingPage = Robolectric.buildActivity(LandingPageActivity.class, landing).setup().get();
        // The landing page's content view has the WebView as its first child.
        View content = ((ViewGroup) landingPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf((WebView) content).getLastLoadedUrl());

        Dialog last = DialogHelper.noInternetDialog;
        Intent chooser = viewFromPopup("{\"^s\":\"" + page + "\"}", last);
        // A "^s" action makes the button start a chooser around an ACTION_SEND carrying the page
        // as its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page, send.getStringExtra(Intent.EXTRA_TEXT));
        // For a share push the same button is labelled Share.
        assertEquals("Share", ((TextView) DialogHelper.noInternetDialog.findViewById(R.id.btnCancel)).getText().toString());

        last = DialogHelper.noInternetDialog;
        // A push with no actions gives the open_app popup, which hides the View button and keeps
        // only OK.
        push("{}");
        Dialog openApp = popup(last);
        assertEquals(View.GONE, openApp.findViewById(R.id.btnCancel).getVisibility());
    }

    /** The action AppController registers under deep_link_action, run from a web view ("^d"). */
    @Test
    public void registeredDeepLinkActionOpensTheArticle() throws Exception {
        Activity main = AppHost.startToMain();
        UAirship airship = UAirship.shared();
        // Startup has installed the app's notification factory and registered its deep-link
        // action, so the action can be taken from the registry.
        assertTrue(airship.getPushManager().getNotificationFactory() instanceof CustomNotificationFactory);
        ActionRegistry.Entry entry = airship.getActionRegistry().getEntry("deep_link_action");
        assertTrue(entry.getDefaultAction() instanceof CustomDeepLinkAction);
        Bundle metadata = new Bundle();
        // The metadata names the action as run under "^d", the key the push JSON uses for deep
        // links.
        metadata.putString(ActionArguments.REGISTRY_ACTION_NAME_METADATA, "^d");
        // 3: the action runs from a web view (SITUATION_WEB_VIEW_INVOCATION)
        entry.getDefaultAction().perform(new ActionArguments(3,
                ActionValue.wrap("http://localhost:18089/story/a-1001/section/top"), metadata));
        assertTrue(shows(main, R.id.container, ARTICLE));
    }

    @Test
    public void enableOnPushPermissionTurnsUserNotificationsOn() throws Exception {
        // An empty intent is launched as a fresh start and followed until the first screen
        // settles, which for a new user is the permission screen.
        Activity permission = AppHost.follow(AppHost.launch(new Intent()).get(), 15000);
        assertTrue(permission instanceof PushPermissionActivity);
        // Notifications start off, so the enable button is what turns them on.
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        permission.findViewById(R.id.btn_enable).performClick();
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        // After enabling, the permission screen moves on to the main screen.
        assertTrue(AppHost.follow(permission, 5000) instanceof MainActivity);
        // With notifications on, the next start goes straight to the main screen.
        assertTrue(AppHost.follow(AppHost.launch(new Intent()).get(), 15000) instanceof MainActivity);
    }

    /** After "Not now" the screen returns past push_date days and push_counter starts. */
    @Test
    public void pushPermissionReturnsOnlyWhenDue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startToMain();
        // Both thresholds come from resources, so the test follows whatever values the build sets.
        int days = app.getResources().getInteger(R.integer.push_date);
        int starts = app.getResources().getInteger(R.integer.push_counter);

        // A timestamp exactly push_date days back with the counter already at push_counter still
        // starts on the main screen.
        PreferenceStore.putString(app, "timeStamppush", daysAgo(days));
        PreferenceStore.putInt(app, "counter", starts);
        assertTrue(AppHost.follow(AppHost.launch(new Intent()).get(), 15000) instanceof MainActivity);

        // Example: with the date one day older and the counter at push_counter - 1, this start
        // shows main and raises the counter to push_counter, so the next start shows the
        // permission screen.
        PreferenceStore.putString(app, "timeStamppush", daysAgo(days + 1));
        PreferenceStore.putInt(app, "counter", starts - 1);
        assertTrue(AppHost.follow(AppHost.launch(new Intent()).get(), 15000) instanceof MainActivity);
        assertEquals(starts, PreferenceStore.getInt2(app, "counter", 0));
        assertTrue(AppHost.follow(AppHost.launch(new Intent()).get(), 15000) instanceof PushPermissionActivity);
    }

    /** The push broadcast as the push service sends it to the app's receiver. */
    private static void push(String actions) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package limit delivery to this app's receivers, as the push service
        // addresses them.
        app.sendBroadcast(new Intent("com.urbanairship.push.RECEIVED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("com.urbanairship.push.ALERT", "Council &amp;amp; <b>budget</b>")
                .putExtra("com.urbanairship.actions", actions)
                .putExtra("com.urbanairship.style", "{\"big_picture\":\"http://localhost:18089/img/big.png\"}"));
    }

    /** The in-app popup shown after the one given. */
    private static Dialog popup(Dialog before) {
        // The app keeps its latest popup in DialogHelper.noInternetDialog; waiting for a value
        // other than before, and showing, skips the popup an earlier push left there.
        assertTrue(AppHost.runUntil(() -> DialogHelper.noInternetDialog != before
                && DialogHelper.noInternetDialog.isShowing(), 10000));
        return DialogHelper.noInternetDialog;
    }

    /** Pushes, taps the popup's View/Share button, and returns the activity the app started. */
    private static Intent viewFromPopup(String actions, Dialog before) {
        Application app = RuntimeEnvironment.getApplication();
        push(actions);
        popup(before).findViewById(R.id.btnCancel).performClick();
        // The one-slot array lets the lambda hand back the intent it took off the queue, since a
        // lambda cannot assign a local.
        Intent[] started = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        return started[0];
    }

    /** Whether the container comes to show the text on the page its pager has in view. */
    private static boolean shows(Activity activity, int container, String text) {
        return AppHost.runUntil(() -> {
            ViewPager pager = pager(activity.findViewById(container));
            // ViewPager lays its pages side by side, so the page in view is the one whose left
            // edge equals the pager's scrollX; at width 480, page 1 sits at 480 once scrolled
            // there.
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()
                        && AppHost.texts(pager.getChildAt(i)).contains(text)) {
                    return true;
                }
            }
            return false;
        }, 15000);
    }

    /**
     * Depth-first search for the first ViewPager that is shown, so a pager in a hidden pane is not
     * picked.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    /**
     * Formats the day that many days before now as dd/MM/yyyy, the form the app's timeStamppush
     * preference is stored in; 0 gives today.
     */
    private static String daysAgo(int days) {
        long then = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(then));
    }

    /** AppHost.startToMain, keeping the main screen's controller (to send the app to the background). */
    private static ActivityController<? extends Activity> startToMain() throws Exception {
        // Launches a fresh start, which shows the permission screen, and taps Not now so
        // notifications stay off.
        Activity permission = AppHost.follow(AppHost.launch(new Intent()).get(), 15000);
        permission.findViewById(R.id.btn_not_now).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(permission).getNextStartedActivity()) != null, 5000));
        // The main screen is built from the intent the permission screen started, and setup takes
        // it to resumed; the controller is returned so the caller can pause and stop it.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }
}
