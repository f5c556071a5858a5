package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.TouchImageViewZoom;
import com.ap.sjr.views.activities.PinchZoomActivity;
import com.ap.sjr.views.activities.QuickPlayActivity;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/**
 * Photo galleries, an article's photos with pinch zoom, and video, each run from the start as a
 * new user would, on the content server stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
        httpsToServer();
    }

    /** Phone: the Photos section lists its galleries; a tap shows the gallery's photos and captions. */
    @Test
    public void phoneGallerySection() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.startToMain();
        openSection(main, "Photos");
        RecyclerView list = main.findViewById(R.id.container).findViewById(R.id.recyclerView);
        List<String> rows = AppHost.texts(list);
        assertTrue(rows.toString(), rows.contains("Spring festival (3 photos)"));
        assertTrue(rows.toString(), rows.contains("High school football final (2 photos)"));

        list.getChildAt(0).findViewById(R.id.article_parent).performClick();
        AppHost.runUntil(() -> false, 3000);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("gallerySubPage");
        assertNotNull(page);
        List<String> shown = visibleTexts(page.getView());
        assertTrue(shown.toString(), shown.contains("Spring festival (3 photos)"));
        assertTrue(shown.toString(), shown.contains("1 of 3: The parade on Main Street"));
    }

    /** Tablet: the galleries on the left, the first open on the right; a tap opens another there. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletGallerySection() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.startToMain();
        openSection(main, "Photos");
        View pane = main.findViewById(R.id.container_tab);
        assertTrue(visibleTexts(pane).toString(), visibleTexts(pane).contains("1 of 3: The parade on Main Street"));

        RecyclerView list = main.findViewById(R.id.container).findViewById(R.id.recyclerView);
        assertEquals("High school football final (2 photos)", AppHost.texts(list.getChildAt(1)).get(0));
        list.getChildAt(1).findViewById(R.id.article_parent).performClick();
        AppHost.runUntil(() -> false, 3000);
        List<String> shown = visibleTexts(main.findViewById(R.id.container_tab));
        assertTrue(shown.toString(), shown.contains("High school football final (2 photos)"));
        assertTrue(shown.toString(), shown.contains("1 of 2: Kick-off"));
    }

    /**
     * An article's gallery button shows its photos; a photo opens full screen from the content
     * server, pinches up to 4x and closes on a tap.
     */
    @Test
    public void articlePhotosAndPinchZoom() throws Exception {
        FragmentActivity main = openVideoArticle();
        onScreen(articlePage(main), R.id.photo_gallery).performClick();
        AppHost.runUntil(() -> false, 2000);
        Fragment photos = main.getSupportFragmentManager().findFragmentByTag("articleDetailsPage");
        assertNotNull(photos);
        List<String> shown = visibleTexts(photos.getView());
        assertTrue(shown.toString(), shown.contains("Council approves the city budget"));
        assertTrue(shown.toString(), shown.contains("1 of 2: Council chambers"));

        onScreen(photos.getView(), R.id.parent).performClick();
        Activity zoom = AppHost.follow(main, 3000);
        assertTrue(zoom instanceof PinchZoomActivity);
        assertEquals("http://localhost:18089/img/a-1001.png", zoom.getIntent().getStringExtra("url"));
        TouchImageViewZoom image = zoom.findViewById(R.id.imageView);
        assertTrue(AppHost.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160, 8000));

        float fitted = scale(image);
        pinch(image, 200, 1400);
        assertEquals(4 * fitted, scale(image), 0.01f);
        image.performClick();
        assertTrue(zoom.isFinishing());

        // Another section from the drawer leaves neither the article nor its photos on the back stack.
        openSection(main, "Photos");
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** An article's play icon opens the player with the article's video, which closes at the end. */
    @Test
    public void articleVideoPlaysAndCloses() throws Exception {
        FragmentActivity main = openVideoArticle();
        onScreen(articlePage(main), R.id.playIcon).performClick();
        Activity player = AppHost.follow(main, 3000);
        assertTrue(player instanceof QuickPlayActivity);
        assertEquals("abcdEFGhijk", player.getIntent().getStringExtra(AppConstants.VIDEOS_ID_KEY));
        assertTrue(player.findViewById(R.id.player).isShown());
        // It closes when the video ends; the other way out is the "not available" toast.
        assertTrue(AppHost.runUntil(player::isFinishing, 30000));
        assertNull(ShadowToast.getLatestToast());
    }

    /** Offline, the play icon opens no player: a popup gives the config's no-internet message. */
    @Test
    public void articleVideoOfflineShowsPopup() throws Exception {
        FragmentActivity main = openVideoArticle();
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        onScreen(articlePage(main), R.id.playIcon).performClick();
        AppHost.runUntil(() -> false, 500);
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("No internet connection.", ((TextView) popup.findViewById(R.id.textViewMessage)).getText().toString());
    }

    /** Starts the app and opens the Top Stories article that has photos and a video. */
    private static FragmentActivity openVideoArticle() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.startToMain();
        RecyclerView[] found = new RecyclerView[1];
        AppHost.runUntil(() -> (found[0] = main.findViewById(R.id.container).findViewById(R.id.recyclerView)) != null
                && found[0].getChildCount() > 0, 5000);
        RecyclerView list = found[0];
        View row = list.findContainingItemView(onScreen(list, R.id.youtube_videos));
        row.findViewById(R.id.article_parent).performClick();
        AppHost.runUntil(() -> false, 3000);
        assertTrue(visibleTexts(articlePage(main)).contains("Council approves the city budget"));
        return main;
    }

    private static View articlePage(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("articleSubPage").getView();
    }

    private static void openSection(Activity main, String title) {
        AppHost.runUntil(() -> false, 2000);
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (AppHost.texts(drawer.getChildAt(i)).contains(title)) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
            }
        }
        AppHost.runUntil(() -> false, 4000);
    }

    /** The texts that show on screen under the view (not scrolled or paged out of sight). */
    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                out.add(((TextView) view).getText().toString().trim());
            }
        }
        return out;
    }

    /** The first view with the id that shows on screen under the root. */
    private static View onScreen(View root, int id) {
        for (View view : views(root)) {
            if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        throw new AssertionError("nothing on screen with id " + root.getResources().getResourceEntryName(id));
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static float scale(TouchImageViewZoom image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers at the view's centre move apart from one distance to the other. */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 1, x, y, from));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * step / 10));
        }
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 1, x, y, to));
    }

    private static MotionEvent touch(long down, int action, int fingers, float x, float y, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -apart : apart) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The device's network as the stand-ins give it: an https request to a fixed host the app
     * names, for which the stand-in has a data folder named after the host (the YouTube Data API,
     * YouTube thumbnails), reaches the content server stand-in under that folder. Other https
     * requests go on as before.
     */
    private static synchronized void httpsToServer() throws IOException {
        URL https = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return standIn(url) != null ? standIn(url).openConnection() : new URL(https, url.toExternalForm()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                    return standIn(url) != null ? standIn(url).openConnection() : new URL(https, url.toExternalForm()).openConnection(proxy);
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    private static URL standIn(URL url) throws IOException {
        if (!new File("stubs/data", url.getHost()).isDirectory()) {
            return null;
        }
        return new URL("http", "localhost", ContentServer.PORT, "/" + url.getHost() + url.getFile());
    }
}
