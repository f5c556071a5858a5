package com.dispatch.coldispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.ap.sjr.player.PodcastService;
import com.ap.sjr.views.activities.PushPermissionActivity;
import com.ap.sjr.views.activities.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/**
 * The host's part of a start: the device (Play services present), the content server stand-in, and
 * the main looper run until the app has done what it set out to do.
 */
public final class AppHost {

    /**
     * The running server, kept in the system properties: each Robolectric sandbox loads this class
     * anew, but there is one port for the whole test JVM.
     */
    private static final String SERVER_KEY = "coldispatch.contentserver";

    /** Starts the content server stand-in once for the test JVM. */
    public static void serverUp() throws Exception {
        synchronized (System.class) {
            if (System.getProperties().get(SERVER_KEY) == null) {
                ContentServer server = ContentServer.start();
                System.getProperties().put(SERVER_KEY, (AutoCloseable) server::stop);
            }
        }
    }

    public static void serverDown() throws Exception {
        synchronized (System.class) {
            AutoCloseable stop = (AutoCloseable) System.getProperties().remove(SERVER_KEY);
            if (stop != null) {
                stop.close();
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * What the system does for bindService(PodcastService): creates the service and hands its
     * binder to the app's connection.
     */
    public static void bindableServices() {
        Application app = RuntimeEnvironment.getApplication();
        PodcastService service = Robolectric.buildService(PodcastService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PodcastService.class), service.onBind(null));
    }

    /** Launches SplashScreen as the launcher does. */
    public static ActivityController<SplashScreen> launch(Intent intent) {
        bindableServices();
        return Robolectric.buildActivity(SplashScreen.class, intent).setup();
    }

    /**
     * Launches the app from SplashScreen and runs it to its main screen. On the first launch the
     * push permission screen comes first; the start answers it with "Not now", as a new user may.
     */
    public static Activity startToMain() throws Exception {
        Activity next = follow(launch(new Intent()).get(), 15000);
        if (next instanceof PushPermissionActivity) {
            next.findViewById(R.id.btn_not_now).performClick();
            next = follow(next, 15000);
        }
        return next;
    }

    /** The texts that the visible TextViews under the view show, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into a PNG (meant for NATIVE graphics mode). */
    public static File snapshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File out = new File("target", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** The activity that the given one started next, built and resumed, or null within the time. */
    public static Activity follow(Activity from, long timeoutMillis) throws Exception {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (next[0] == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
