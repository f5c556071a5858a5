/*
 * Drives the Settings screen through the whole app under Robolectric. Each test starts at the main
 * activity, opens Settings from the drawer, taps one Settings row, then checks what that produces:
 * a dialog, a started intent, a stored preference or a new fragment in the container. The helpers
 * keep no state of their own. top reads whichever fragment sits in R.id.container, and find walks
 * the visible view tree for a text. The content server is brought up once for the class before any
 * test runs.
 */
package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.LicensesActivity;
import com.ap.sjr.views.activities.UAWebView;
import com.urbanairship.UAirship;

import app.article.pager.ArticlePagerFragment;
import app.paywall.ui.LicensesFragment;
import app.paywall.ui.SettingsFragment;
import app.paywall.ui.WebPageFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings from the drawer, as a new user uses it: the push row, the text size slider, the about /
 * privacy / terms pages, feedback, the version row and the licences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The three page names in aboutPrivacyAndTermsOpenTheConfigPages are appended to this base, so
     * each expected URL is PAGES followed by about.html, privacy.html or terms.html.
     */
    private static final String PAGES = "http://localhost:18089/pages/";

    /**
     * Runs once before any test in the class, so every test here relies on the server already
     * being up.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    @Test
    public void pushRowOffersToTurnPushOn() throws Exception {
        Activity main = openSettings();
        main.findViewById(R.id.rel_push_setting).performClick();
        // The popup is read from DialogHelper's static field rather than from ShadowDialog, so
        // this checks the very dialog DialogHelper keeps.
        Dialog popup = DialogHelper.pushPopupDialog;
        // The null check comes first so that a missing popup fails this assertion instead of
        // throwing.
        assertTrue(popup != null && popup.isShowing());
        assertEquals(main.getString(R.string.push_notification_message_ifdisabled), text(popup.findViewById(R.id.textViewMessage)));
        assertEquals(main.getString(R.string.txtEnable), text(popup.findViewById(R.id.btnRetry)));
        // Tapping the Enable button must both turn on user notifications in the UAirship push
        // manager and dismiss the popup.
        popup.findViewById(R.id.btnRetry).performClick();
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertFalse(popup.isShowing());
    }

    @Test
    public void pushRowOpensSystemSettingsWhenTheSystemBlocksNotifications() throws Exception {
        Activity main = openSettings();
        // Robolectric's notification manager now reports the app's notifications as disabled,
        // which sends the same row tap down the system settings path instead of the in-app popup
        // of the previous test.
        shadowOf(main.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        main.findViewById(R.id.rel_push_setting).performClick();
        // getNextStartedActivity gives the oldest started intent not yet read, or null if none was
        // started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(main.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Back from the system settings, push is turned on in the app
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }

    @Test
    public void textSizeSliderSizesTheArticleText() throws Exception {
        Activity main = openSettings();
        SeekBar slider = main.findViewById(R.id.seekBarSetting);
        // A fresh install starts the slider at 4; moving it to 8 must store progress 8 and a
        // seekRatio of 2.0 in the "sharedPref" preferences.
        assertEquals(4, slider.getProgress());
        slider.setProgress(8);
        SharedPreferences prefs = main.getSharedPreferences("sharedPref", 0);
        // The defaults -1 and 0f can't match the expected values, so an unwritten key fails rather
        // than passing by chance.
        assertEquals(8, prefs.getInt("progress", -1));
        assertEquals(2.0f, prefs.getFloat("seekRatio", 0f), 0f);

        // Position 0 is the drawer's first row, Top Stories in StartTest's title order, and its
        // list holds the headline looked for next.
        drawerTap(main, 0);
        // The headline is a TextView inside the list row, and the click listener sits on one of
        // its ancestors, so the tap goes to the nearest ancestor that has one.
        View row = ancestorWithClick(find(main, "New bridge opens to traffic"));
        row.performClick();
        assertTrue(AppHost.runUntil(() -> top(main) instanceof ArticlePagerFragment && top(main).getView() != null, 5000));
        // This is a one-element array because the lambda may only capture effectively final
        // locals, yet it must hand the found view out.
        View[] para = new View[1];
        AppHost.runUntil(() -> (para[0] = find(top(main).getView(), "The new bridge over the river")) != null, 10000);
        assertEquals(R.id.text_param, para[0].getId());
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        // Worked: the stored ratio 2.0 plus 15 gives 17 sp; at a scaledDensity of 1 that is 17 px,
        // and the 0.5 tolerance absorbs rounding.
        assertEquals((15 + 2.0f) * sp, ((TextView) para[0]).getTextSize(), 0.5f);
    }

    @Test
    public void aboutPrivacyAndTermsOpenTheConfigPages() throws Exception {
        Activity main = openSettings();
        // rows[i] and pages[i] are paired by index, so the rel_journal_star row must load
        // about.html, the privacy row privacy.html and the terms row terms.html.
        int[] rows = {R.id.rel_journal_star, R.id.rel_privacy_policy, R.id.rel_term_of_service};
        String[] pages = {"about.html", "privacy.html", "terms.html"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            AppHost.runUntil(() -> top(main) instanceof WebPageFragment, 3000);
            View page = top(main).getView();
            assertEquals(PAGES + pages[i], shadowOf((WebView) page.findViewById(R.id.webViewPage)).getLastLoadedUrl());
            // The next pass looks its row up on the activity again, so Done has to bring
            // SettingsFragment back on top before the loop continues.
            page.findViewById(R.id.done).performClick();
            AppHost.runUntil(() -> top(main) instanceof SettingsFragment, 3000);
        }
    }

    @Test
    public void feedbackOpensAMailChooserWithTheConfigAddressAndSubject() throws Exception {
        Activity main = openSettings();
        // The device's mail app
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Robolectric's package manager knows only the activities it is told about. Registering
        // one with an ACTION_SENDTO filter for mailto lets the feedback intent resolve; the next
        // test leaves this out to reach the toast instead.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, filter);

        main.findViewById(R.id.rel_submit_feedback).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.submitFeedback), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the mail intent in EXTRA_INTENT; for a mailto URI the
        // scheme-specific part is the address alone.
        Intent mailto = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mailto.getAction());
        assertEquals("mailto", mailto.getScheme());
        assertEquals("feedback@localhost", mailto.getData().getSchemeSpecificPart());
        assertEquals("App feedback", mailto.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackWithoutAMailAppSaysSo() throws Exception {
        Activity main = openSettings();
        // Nothing is registered for mailto here, as each Robolectric test gets a fresh package
        // manager, so the row must show the toast and start nothing.
        main.findViewById(R.id.rel_submit_feedback).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void versionRowShowsTheVersionAndADoubleTapShowsTheFeedUrl() throws Exception {
        Activity main = openSettings();
        assertEquals("v 0.1.0", text(main.findViewById(R.id.version_display)));
        View version = main.findViewById(R.id.version_layout);
        // Two taps with synthetic times: down at t, up at t+50, down at t+150, up at t+200. That
        // puts 150 ms between the two presses and 100 ms from the first lift to the second press.
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 150}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both
            // events of one tap share the same down time.
            version.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            version.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // This is the latest shown dialog, so the double tap must have opened it. It must show the
        // url_live string with its header visible.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(main.getString(R.string.url_live), text(popup.findViewById(R.id.textViewMessage)));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.textHeader).getVisibility());
    }

    @Test
    public void licensesRowOpensTheLicensePage() throws Exception {
        Activity main = openSettings();
        main.findViewById(R.id.app_lincense).performClick();
        AppHost.runUntil(() -> top(main) instanceof LicensesFragment, 3000);
        // On the phone configuration, license_one must launch UAWebView with the first license's
        // page and the top header shown.
        top(main).getView().findViewById(R.id.license_one).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UAWebView.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the captured intent, so
        // the WebView has been given its URL before the check.
        Activity page = org.robolectric.Robolectric.buildActivity(UAWebView.class, started).setup().get();
        assertEquals("https://raw.githubusercontent.com/mancj/SlideUp-Android/master/LICENSE",
                shadowOf((WebView) page.findViewById(R.id.webViewPageUA)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_header).getVisibility());
    }

    /**
     * Qualifiers for a landscape tablet, 960x600 dp with smallest width 600 dp. Here the second
     * license row must launch LicensesActivity rather than UAWebView, and its page is checked
     * through the same webViewPageUA id.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void licensesOnATabletOpenInLicensesActivity() throws Exception {
        Activity main = openSettings();
        main.findViewById(R.id.app_lincense).performClick();
        AppHost.runUntil(() -> top(main) instanceof LicensesFragment, 3000);
        top(main).getView().findViewById(R.id.license_two).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), started.getComponent().getClassName());
        Activity page = org.robolectric.Robolectric.buildActivity(LicensesActivity.class, started).setup().get();
        assertEquals("https://raw.githubusercontent.com/bumptech/glide/master/LICENSE",
                shadowOf((WebView) page.findViewById(R.id.webViewPageUA)).getLastLoadedUrl());
    }

    /** Starts the app and opens Settings from the drawer, as a user does. */
    private static Activity openSettings() throws Exception {
        Activity main = AppHost.startToMain();
        // Waits until some fragment sits in the container, so the drawer tap lands on a loaded
        // main screen.
        AppHost.runUntil(() -> top(main) != null, 5000);
        // Position 4 is the fifth drawer row, Settings in StartTest's expected order Top Stories,
        // Local, Photos, E-Edition, Settings.
        drawerTap(main, 4);
        // Asserted so a test stops here if Settings never appears, instead of failing later on a
        // missing view.
        assertTrue(AppHost.runUntil(() -> top(main) instanceof SettingsFragment && top(main).getView() != null, 5000));
        return main;
    }

    private static void drawerTap(Activity main, int position) {
        View menu = main.findViewById(R.id.menu_container);
        (menu != null ? menu : main.findViewById(R.id.menu)).performClick();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The row's position doubles as its item id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        // The condition is never true, so the call can't end on it; it only gives the drawer click
        // time to take effect.
        AppHost.runUntil(() -> false, 1000);
    }

    private static Fragment top(Activity main) {
        // Gives null until a fragment is added to R.id.container; callers test with instanceof,
        // which is false on null.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown TextView whose text starts with the given words, waited for. */
    private static View find(Activity main, String start) {
        View[] found = new View[1];
        // The same one-element array trick; found[0] stays null if the text never shows within the
        // 10000 given.
        AppHost.runUntil(() -> (found[0] = find(main.findViewById(R.id.container), start)) != null, 10000);
        return found[0];
    }

    /**
     * Searches depth-first in child order and returns the first match. A view that isn't shown,
     * itself or through an ancestor, is skipped with its whole subtree, so text on hidden pages
     * never matches. Matching is by prefix: "New bridge" would also match "New bridge opens to
     * traffic".
     */
    private static View find(View view, String start) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View ancestorWithClick(View view) {
        // Starts at the view itself, so a TextView with its own listener is returned as is; a null
        // view gives null.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
