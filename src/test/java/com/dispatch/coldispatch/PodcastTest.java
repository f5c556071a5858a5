package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.player.MyMediaButtonReceiver;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.player.PodcastService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Podcasts on the phone's Top Stories: the audio row "Morning Briefing, episode 12" plays its
 * episode from the content server stand-in, with the inline player and the media notification's
 * controls; its subscribe button offers the show's podcast apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    /**
     * A new process for each test: PlaybackController keeps its instance and the bound service
     * in statics, which an earlier test's application would otherwise leave behind.
     */
    @Before
    public void newProcess() throws Exception {
        for (String name : new String[] {"instance", "service"}) {
            Field field = PlaybackController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field manager = AppController.class.getDeclaredField("mediaPlayerManager");
        manager.setAccessible(true);
        manager.set(null, PlaybackController.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * The row loads the episode and plays it: the inline player and the notification show, and
     * the notification's rewind, pause/play, forward and stop, the headset button and the
     * notification's tap reach the service.
     */
    @Test
    public void audioRowPlaysWithNotificationControls() throws Exception {
        Activity main = AppHost.startToMain();
        PodcastService service = boundService();
        View row = audioRow(main);
        ImageView playPause = row.findViewById(R.id.playPauseBtn);
        SeekBar seekBar = row.findViewById(R.id.audioSeekBar);

        playPause.performClick();
        assertTrue(AppHost.runUntil(() -> service.isStatusPlaying() && notification() != null, 15000));
        // The inline player: the stand-in's 2 s file as the player read it, the time left, pause.
        assertEquals(2000, seekBar.getMax());
        assertTrue(((TextView) row.findViewById(R.id.audioTotalDuration)).getText().toString().matches("-0:0[12]"));
        assertEquals("1:02:05", service.formatTime(3725000f));
        assertEquals(R.drawable.pause_small, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        Notification shown = notification();
        assertEquals("Morning Briefing, episode 12", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(List.of("rewind", "pause", "forward", "stop"), actionTitles(shown));

        assertTrue(AppHost.runUntil(() -> seekBar.getProgress() >= 500, 5000));
        tapAction(service, 0);
        assertTrue(AppHost.runUntil(() -> seekBar.getProgress() < 500 && service.isStatusPlaying(), 5000));

        // The inline play/pause button pauses and resumes the episode that is loaded.
        playPause.performClick();
        assertTrue(AppHost.runUntil(service::isPaused, 5000));
        playPause.performClick();
        assertTrue(AppHost.runUntil(service::isStatusPlaying, 5000));

        tapAction(service, 1);
        assertTrue(AppHost.runUntil(service::isPaused, 5000));
        assertEquals(R.drawable.play_small, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals("com.ap.sjr.ACTION_PLAY",
                shadowOf(notification().actions[1].actionIntent).getSavedIntent().getAction());

        // A headset's play/pause button reaches the service through MyMediaButtonReceiver.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(main, MyMediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(AppHost.runUntil(service::isStatusPlaying, 5000));
        // Its other keys do not pause it.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(main, MyMediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertTrue(!AppHost.runUntil(service::isPaused, 300));

        // Forward 15 s goes past the end of the 2 s episode: it ends and the notification goes.
        tapAction(service, 2);
        assertTrue(AppHost.runUntil(() -> !service.isStatusPlaying() && notification() == null, 5000));

        // Played again and paused: from another section, the notification leads back to the one
        // that plays.
        playPause.performClick();
        assertTrue(AppHost.runUntil(() -> service.isStatusPlaying() && notification() != null, 15000));
        tapAction(service, 1);
        assertTrue(AppHost.runUntil(service::isPaused, 5000));
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        TextView menuTitle = main.findViewById(R.id.select_menu_text);
        assertTrue(AppHost.runUntil(() -> menuTitle.getText().toString().equals("Local"), 5000));
        notification().contentIntent.send();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main).getNextStartedActivity());
        assertTrue(AppHost.runUntil(() -> menuTitle.getText().toString().equals("Top Stories"), 5000));
        // It opens the episode's page, whose Omny player plays the paused episode on.
        View[] pagePlayer = new View[1];
        assertTrue(AppHost.runUntil(() -> (pagePlayer[0] = main.findViewById(R.id.playPauseBtn)) != null
                && pagePlayer[0] != playPause && pagePlayer[0].isShown(), 5000));
        pagePlayer[0].performClick();
        assertTrue(AppHost.runUntil(service::isStatusPlaying, 5000));

        tapAction(service, 3);
        assertTrue(AppHost.runUntil(() -> !service.isStatusPlaying() && !service.isPaused() && notification() == null, 5000));
    }

    /** On a tablet the list's audio row plays the episode too, with its notification. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletAudioRowPlays() throws Exception {
        Activity main = AppHost.startToMain();
        PodcastService service = boundService();
        audioRow(main).findViewById(R.id.playPauseBtn).performClick();
        assertTrue(AppHost.runUntil(() -> service.isStatusPlaying() && notification() != null, 15000));
        assertEquals("Morning Briefing, episode 12", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The breaking lead's page embeds the same episode: its row shows it playing.
        ImageView lead = leadPlayer(main, R.id.container_tab);
        assertEquals(R.drawable.pause_small, shadowOf(lead.getDrawable()).getCreatedFromResId());
    }

    /** The breaking lead's page plays the episode that its text embeds. */
    @Test
    public void breakingLeadPagePlaysItsEpisode() throws Exception {
        Activity main = AppHost.startToMain();
        PodcastService service = boundService();
        leadPlayer(main, R.id.container).performClick();
        assertTrue(AppHost.runUntil(service::isStatusPlaying, 15000));
    }

    /** Taps the breaking lead's banner; the play button of the audio row on the lead's page. */
    private static ImageView leadPlayer(Activity main, int pane) {
        View[] banner = new View[1];
        assertTrue(AppHost.runUntil(() -> (banner[0] = main.findViewById(R.id.rlBreakingNewsParent)) != null && banner[0].isShown(), 15000));
        View listPlayer = main.findViewById(pane).findViewById(R.id.playPauseBtn);
        banner[0].performClick();
        ImageView[] player = new ImageView[1];
        assertTrue(AppHost.runUntil(() -> (player[0] = main.findViewById(pane).findViewById(R.id.playPauseBtn)) != null
                && player[0] != listPlayer && player[0].isShown(), 10000));
        return player[0];
    }

    /**
     * The audio row's subscribe button lists the show's podcast apps from its podcast.json: an
     * app's entry opens its link, the RSS entry copies the feed's link.
     */
    @Test
    public void subscribeOpensPodcastAppLinks() throws Exception {
        Activity main = AppHost.startToMain();
        // The device's browser, which opens the apps' web links.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        View row = audioRow(main);

        assertEquals(List.of("Apple Podcasts", "Google Podcasts", "Spotify", "RssFeed"), subscribeApps(row));
        tapApp("Apple Podcasts");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:18089/pages/apple.html", opened.getDataString());

        AppHost.runUntil(() -> false, 1500);
        subscribeApps(row);
        tapApp("RssFeed");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost:18089/omny.fm/shows/morning-briefing/playlists/podcast.rss",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Taps the row's subscribe button; the names of the apps that the dialog lists. */
    private static List<String> subscribeApps(View row) {
        row.findViewById(R.id.subscribeButtonRl).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && (grid[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)) != null
                && grid[0].getAdapter() != null && grid[0].getChildCount() > 0, 10000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            names.add(((TextView) grid[0].getChildAt(i).findViewById(R.id.share_icon_name)).getText().toString());
        }
        return names;
    }

    private static void tapApp(String name) {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.share_icon_name)).getText().toString().equals(name)) {
                cell.findViewById(R.id.main_layout).performClick();
                AppHost.runUntil(() -> false, 200);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The row of the audio item in the Top Stories list. */
    private static View audioRow(Activity main) {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppHost.runUntil(() -> (list[0] = main.findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 3, 15000));
        for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
            list[0].scrollToPosition(i);
            AppHost.runUntil(() -> false, 100);
            RecyclerView.ViewHolder holder = list[0].findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.playPauseBtn) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no audio row");
    }

    /** The PodcastService that the app is bound to, as a second client sees it. */
    private static PodcastService boundService() {
        PodcastService[] service = new PodcastService[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), PodcastService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service[0] = ((PodcastService.PodcastBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        assertTrue(AppHost.runUntil(() -> service[0] != null, 5000));
        return service[0];
    }

    /** The media notification (id 555), or null. */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(555);
    }

    private static List<String> actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Taps a notification action; the system hands the started intent to the running service. */
    private static void tapAction(PodcastService service, int index) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        notification().actions[index].actionIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        service.onStartCommand(started, 0, 1);
    }
}
