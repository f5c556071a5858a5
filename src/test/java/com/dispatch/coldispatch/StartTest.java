/*
 * Starts the whole app on a phone and on a tablet configuration. Each start must land on its own
 * MainActivity class, show the five drawer sections in order, and list the served headline. A
 * third test takes the server down and expects the retry/exit popup. show waits, collects the
 * container's texts, prints them and writes the PNG, and NATIVE graphics mode lets Robolectric
 * draw real pixels for it. The server is shared static state, brought up once for the class and
 * put back up after the down test.
 */
package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.model.gallery.GalleryItem2;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the README runs it: SplashScreen loads the config from the content server stand-in
 * and opens the main screen. Each start prints what the main screen shows and writes a PNG of it
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    @Test
    public void phoneStart() throws Exception {
        Activity main = AppHost.startToMain();
        // The phone start must give the MainActivity in views.activities, while tabletStart
        // expects the one in views.tabactivity.
        assertEquals(com.ap.sjr.views.activities.MainActivity.class, main.getClass());
        List<String> items = show(main, "start-phone.png");
        // The order matters: SettingsTest opens sections by these positions, 0 for Top Stories and
        // 4 for Settings.
        assertEquals(List.of("Top Stories", "Local", "Photos", "E-Edition", "Settings"), drawerTitles(main));
        assertTrue(items.contains("New bridge opens to traffic"));
    }

    /**
     * These qualifiers describe a 960x600 dp landscape tablet with smallest width 600 dp, which
     * picks the tablet resources and activity.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletStart() throws Exception {
        Activity main = AppHost.startToMain();
        assertEquals(com.ap.sjr.views.tabactivity.MainActivity.class, main.getClass());
        List<String> items = show(main, "start-tablet.png");
        assertEquals(List.of("Top Stories", "Local", "Photos", "E-Edition", "Settings"), drawerTitles(main));
        assertTrue(items.contains("New bridge opens to traffic"));
    }

    @Test
    public void unreachableServerGivesRetryExitPopup() throws Exception {
        // The server goes down before launch, so the start can't load its config and must fall
        // back to the popup.
        AppHost.serverDown();
        try {
            AppHost.launch(new Intent());
            // Waits up to 15000 for a dialog to be showing; getLatestDialog is null until one has
            // been shown, hence the null check first.
            assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 15000));
            Dialog popup = ShadowDialog.getLatestDialog();
            // The labels come from the app's retry and exit strings, read through text() because
            // this test holds no activity.
            assertEquals(text(R.string.retry), ((TextView) popup.findViewById(R.id.btnRetry)).getText().toString());
            assertEquals(text(R.string.exit), ((TextView) popup.findViewById(R.id.btnCancel)).getText().toString());
        } finally {
            // This sits in finally so the server is up again for the class's other tests even when
            // an assertion above fails, since @BeforeClass won't run again.
            AppHost.serverUp();
        }
    }

    /** Prints the drawer's titles and the first section's list, and writes the PNG. */
    private static List<String> show(Activity main, String png) throws Exception {
        // The condition is never true, so the call can only end by its 3000 limit, giving the
        // screen time before its texts are read and drawn.
        AppHost.runUntil(() -> false, 3000);
        List<String> items = AppHost.texts(main.findViewById(R.id.container));
        System.out.println("Main screen: " + main.getClass().getName());
        System.out.println("Drawer: " + drawerTitles(main));
        System.out.println("First section: " + items);
        System.out.println("Screenshot: " + AppHost.snapshot(main, png));
        return items;
    }

    private static List<String> drawerTitles(Activity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        // Fails clearly if the drawer has no adapter yet, rather than with a NullPointerException
        // below.
        assertNotNull(adapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item must be a GalleryItem2, and titles come out in adapter order, which is the
            // drawer's row order.
            titles.add(((GalleryItem2) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
