package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ap.sjr.controller.app.AppController;
import com.comscore.Analytics;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens and events reach the Google Analytics tracker (through AnalyticsTracker and
 * AppController's tracker) and comScore (set up by AppController, told of the foreground by the
 * activities) with the names the code gives. The stand-ins keep what they are given in private
 * fields, read here through reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    @Test
    public void screensAndEventsReachTheTrackers() throws Exception {
        Tracker tracker = AppController.getInstance().getTracker();
        int from = hits(tracker).size();
        Activity main = AppHost.startToMain();

        // comScore: the publisher from the resources, started, the main screen in the foreground
        List<?> clients = ReflectionHelpers.getField(Analytics.getConfiguration(), "clients");
        Object publisher = clients.get(clients.size() - 1);
        assertEquals(main.getString(R.string.publisherId), ReflectionHelpers.getField(publisher, "publisherId"));
        assertEquals(main.getString(R.string.publisherSecret), ReflectionHelpers.getField(publisher, "publisherSecret"));
        assertEquals(main.getString(R.string.app_name), ReflectionHelpers.getField(publisher, "applicationName"));
        assertNotNull(ReflectionHelpers.getStaticField(Analytics.class, "applicationContext"));
        int foreground = ReflectionHelpers.getStaticField(Analytics.class, "foregroundCount");
        assertTrue(foreground > 0);

        // GA: the first section's screen, the menu icon's event, the tapped section's screen
        Map<String, String> first = last(tracker, from, "screenview");
        assertEquals("Top Stories", first.get("&cd"));
        assertEquals(main.getString(R.string.app_name), first.get("&an"));
        main.findViewById(R.id.menu_container).performClick();
        Map<String, String> menu = last(tracker, from, "event");
        assertEquals(main.getString(R.string.navigation), menu.get("&ec"));
        assertEquals(main.getString(R.string.analyticsActionIconClick), menu.get("&ea"));
        assertEquals(main.getString(R.string.analyticsActionHumburgIconName), menu.get("&el"));
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertEquals("Local", last(tracker, from, "screenview").get("&cd"));

        // Leaving the main screen tells comScore the app left the foreground
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(foreground - 1, (int) ReflectionHelpers.getStaticField(Analytics.class, "foregroundCount"));
    }

    private static List<Map<String, String>> hits(Tracker tracker) {
        return ReflectionHelpers.getField(tracker, "hits");
    }

    /** The latest hit of the type ("&t") since the test began. */
    private static Map<String, String> last(Tracker tracker, int from, String type) {
        List<Map<String, String>> hits = hits(tracker);
        for (int i = hits.size() - 1; i >= from; i--) {
            if (type.equals(hits.get(i).get("&t"))) {
                return hits.get(i);
            }
        }
        throw new AssertionError("no " + type + " hit");
    }
}
