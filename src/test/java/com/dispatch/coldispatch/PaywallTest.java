/*
 * Drives the app's paywall end to end: each test starts the app on a chosen config file through
 * start, reads articles or opens the settings row, and follows any log-in or sign-up screens with
 * forResult, which builds each screen, fills it and hands its result back as the system would. The
 * meter's state is read straight from the "sharedPref" preferences, and the paywall is found as a
 * shown view inside the article page the pager shows. Before each test PianoNet.up sets up, once
 * per JVM, a local CONNECT proxy, a TLS port on the content server and a generated certificate, so
 * the app's HTTPS calls to the Piano hosts are answered locally. After each test the config alias
 * is undone, so every test chooses its own config.
 */
package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.adapter.ArticlePagerAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.GuidDatabaseHelper;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.DigitalAccountActivity;

import contentserver.ContentServer;

/**
 * The paywall jobs from the running app: the meter, Piano and MG2 log-in, subscribing, the digital
 * account link, session expiry and log-out, against the content server stand-in (its Piano paths
 * reached over HTTPS, see {@link PianoNet}). Every user starts as a new one: nothing is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    @Before
    public void newProcess() throws Exception {
        // Runs before every test but does its work only once per JVM: later calls return early on
        // the system property that up sets at its end.
        PianoNet.up();
        // A new app process has no popup left from an earlier test's (gone) activity.
        DialogHelper.internetPopupDialog = null;
    }

    @After
    public void defaultConfig() {
        // Undoes start's alias of the config path by passing a null target, since each test names
        // its own config through start.
        ContentServer.alias("/config/live.json", null);
    }

    @Test
    public void meterCountsDistinctArticlesThenShowsThePaywall() throws Exception {
        Activity main = start("config/live.json");
        openFirst(main);
        swipeTo(main, 1);
        swipeTo(main, 0);
        // Article 0, then 1, then 0 again gives 2, not 3: a re-read article does not raise the
        // count.
        assertEquals("two distinct articles read, one of them twice", 2, counter(main));
        section(main, 1);
        openFirst(main);
        assertEquals(3, counter(main));
        assertNull(overlay(main));
        // Under this config the count stops at 3, so the fourth distinct article (Local's second)
        // brings up the overlay and leaves the counter at 3.
        swipeTo(main, 1);
        View overlay = overlay(main);
        assertNotNull("the fourth article shows the paywall", overlay);
        assertEquals(3, counter(main));
        List<String> texts = AppHost.texts(overlay);
        assertTrue(texts.toString(), texts.containsAll(List.of("You have reached your free article limit",
                "Subscribe to keep reading.", "Already a subscriber?", "Log in", "Create digital account", "Subscribe")));
        // The subscription option replaces the log-in offer with the plan choices, checked by the
        // texts that appear and the one that goes.
        overlay.findViewById(R.id.btn_subscription_option).performClick();
        texts = AppHost.texts(overlay);
        assertTrue(texts.toString(), texts.containsAll(List.of("Monthly", "Yearly", "Restore")));
        assertFalse(texts.contains("Already a subscriber?"));
    }

    @Test
    public void pianoLogInLeavesARegisteredUserMetered() throws Exception {
        Activity main = start("config/live-inapp.json");
        // readToLimit returns the overlay, so its log-in button starts the Piano flow from the
        // main activity.
        readToLimit(main).findViewById(R.id.btn_login_now).performClick();
        pianoSignIn(main, "reader@localhost", "reader-pass");
        View overlay = overlay(main);
        assertNotNull("access not granted: the paywall stays", overlay);
        assertTrue(AppHost.texts(overlay).containsAll(List.of("Monthly", "Yearly", "Restore")));
        assertEquals(3, counter(main));
        // Drawer position 4 opens the settings section, where the account row shows the e-mail and
        // the user's state.
        section(main, 4);
        List<String> settings = AppHost.texts(main.findViewById(R.id.container));
        assertTrue(settings.toString(), settings.containsAll(List.of("reader@localhost", "Registered", "Log out")));
        assertFalse(settings.contains("Subscriber"));
    }

    @Test
    public void mg2LogInFindsNoSubscription() throws Exception {
        Activity main = start("config/live-mg2.json");
        readToLimit(main).findViewById(R.id.btn_login_now).performClick();
        mg2Form(main, "reader@localhost", "reader-pass");
        View overlay = overlay(main);
        assertNotNull("entitlement not authorized: the paywall stays", overlay);
        assertTrue(AppHost.texts(overlay).containsAll(List.of("Monthly", "Yearly", "Restore")));
        section(main, 4);
        assertTrue(AppHost.texts(main.findViewById(R.id.container)).containsAll(List.of("reader@localhost", "Registered")));
    }

    @Test
    public void subscribeWithoutAStoreThenAPurchaseIsRefusedByVerification() throws Exception {
        Activity main = start("config/live-inapp.json");
        readToLimit(main).findViewById(R.id.btn_login_now).performClick();
        pianoSignIn(main, "reader@localhost", "reader-pass");
        View overlay = overlay(main);
        // With no billing store to answer, tapping Subscribe leaves the overlay in place, which
        // the next assertion checks after a second of looper time.
        overlay.findViewById(R.id.subscribe).performClick();
        AppHost.runUntil(() -> false, 1000);
        assertNotNull("no store: nothing is bought", overlay(main));
        overlay.findViewById(R.id.restore).performClick();
        assertEquals("We couldn't find an active subscription to restore.", ShadowToast.getTextOfLatestToast());
        // Hands the SDK's purchase listener one purchase with an OK result, as the billing client
        // would deliver it after a store purchase; the app then verifies it against the server.
        AppController.getSdkInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.standin-1\",\"packageName\":\"com.dispatch.coldispatch\","
                        + "\"productId\":\"standin_monthly\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"standin-token\","
                        + "\"autoRenewing\":true}", "standin-signature")));
        // String.valueOf turns a missing toast text into "null", so polling before any toast
        // exists does not throw.
        assertTrue(AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscription failed"), 15000));
        assertEquals("Subscription failed. you are already subscribed with other user id.", ShadowToast.getTextOfLatestToast());
        assertNotNull("verification refused: the paywall stays", overlay(main));
        assertFalse(PreferenceStore.getBoolean2(main, "isAuthorized", false));
    }

    @Test
    public void digitalAccountButtonOpensTheConfiguredLink() throws Exception {
        Activity main = start("config/live.json");
        readToLimit(main).findViewById(R.id.btn_digital_account).performClick();
        Intent intent;
        // Drains the activities the main screen started until the account screen's intent turns
        // up, or none is left.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(DigitalAccountActivity.class.getName()));
        assertNotNull(intent);
        Activity account = Robolectric.buildActivity(DigitalAccountActivity.class, intent).setup().get();
        AppHost.runUntil(() -> false, 1000);
        // The account screen's WebView must have loaded the link from the config, read back
        // through the WebView shadow.
        assertEquals("http://localhost:18089/pages/activate.html",
                shadowOf(find(account.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void expiredLogInShowsSessionExpiredOnTheNextArticle() throws Exception {
        Activity main = start("config/live-inapp.json");
        section(main, 4);
        // Logging in from the settings row, not from the overlay, leaves the meter untouched
        // before the date is moved back.
        main.findViewById(R.id.rel_login_account).performClick();
        pianoSignIn(main, "reader@localhost", "reader-pass");
        // 31 days pass: the log-in is older than login_cache_time (30)
        Calendar then = Calendar.getInstance();
        // Calendar subtracts across month and year boundaries, so the gap is 31 days whatever day
        // the test runs.
        then.add(Calendar.DAY_OF_MONTH, -31);
        PreferenceStore.putString(main, "device_login_time", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(then.getTime()));
        // A second launch in the same process reads the back-dated log-in time when the next
        // article is opened.
        Activity again = AppHost.startToMain();
        AppHost.runUntil(() -> false, 2000);
        View overlay = readToLimit(again);
        assertTrue(AppHost.texts(overlay).toString(), AppHost.texts(overlay).containsAll(List.of("Session expired", "Please log in again.", "Log in again")));
    }

    @Test
    public void logOutClearsTheLogInAndShowsTheLogInRow() throws Exception {
        Activity main = start("config/live-inapp.json");
        section(main, 4);
        main.findViewById(R.id.rel_login_account).performClick();
        pianoSignIn(main, "reader@localhost", "reader-pass");
        assertTrue(AppHost.texts(main.findViewById(R.id.container)).contains("reader@localhost"));
        main.findViewById(R.id.tv_logout).performClick();
        // Log-out may wait on a network answer, so the check polls for up to 15 seconds for the
        // settings to show the log-in row again.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(main.findViewById(R.id.container)).contains("Log in to your account"), 15000));
        assertFalse(main.findViewById(R.id.tv_logout).isShown());
        assertEquals("", PreferenceStore.getString2(main, "USER_EMAIL", ""));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void meterResetsOnlyOnceThePeriodHasPassed() throws Exception {
        Activity main = start("config/live.json");
        PaywallManager meter = new PaywallManager(main);
        GuidDatabaseHelper seen = new GuidDatabaseHelper(main);
        // Seeds one seen article and a counter of 3, so a reset can be told apart by both values
        // going away.
        seen.saveGuid("a-1001");
        main.getSharedPreferences("sharedPref", 0).edit().putInt("itemCounter", 3).commit();
        // The timestamp is whatever the started app left, which this assertion expects to lie
        // within the current period.
        meter.resetIfPeriodElapsed();
        assertEquals("same month: kept", 3, counter(main));
        assertTrue(seen.hasGuid("a-1001"));
        // The literal 40L keeps the product in long: 40 × 24 × 3600 × 1000 = 3,456,000,000, more
        // than an int can hold.
        main.getSharedPreferences("sharedPref", 0).edit().putLong("timeStamp", System.currentTimeMillis() - 40L * 24 * 3600 * 1000).commit();
        meter.resetIfPeriodElapsed();
        assertEquals("a month later: reset", 0, counter(main));
        assertFalse(seen.hasGuid("a-1001"));
    }

    @Test
    public void mg2WrongPasswordShowsTheServiceError() throws Exception {
        Activity main = start("config/live-mg2.json");
        section(main, 4);
        main.findViewById(R.id.rel_login_account).performClick();
        // The MG2 log-in form is started for a result; it is built here but not finished, so the
        // error can be read while it is open.
        Activity form = started(main);
        ((EditText) form.findViewById(R.id.username)).setText("reader@localhost");
        ((EditText) form.findViewById(R.id.password)).setText("wrong-pass");
        form.findViewById(R.id.btn_login).performClick();
        // Polls until a showing dialog that carries the message view exists, since the service's
        // answer arrives on a background call.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage) != null, 15000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertFalse(form.isFinishing());
        assertEquals("Invalid login name or password.", ((TextView) popup.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("", PreferenceStore.getString2(main, "USER_EMAIL", ""));
    }

    @Test
    public void mg2SignUpAddsTheUser() throws Exception {
        Activity main = start("config/live-mg2.json");
        section(main, 4);
        // The sign-up row opens the same kind of form, which mg2Form fills including the
        // confirmation field.
        main.findViewById(R.id.rel_signup_digital).performClick();
        mg2Form(main, "new-reader@localhost", "new-pass");
        assertTrue(AppHost.texts(main.findViewById(R.id.container)).containsAll(List.of("new-reader@localhost", "Registered")));
        assertFalse(PreferenceStore.getString2(main, AppConstants.CUSTOMER_ID_KEY, "").isEmpty());
    }

    // ---- the app, as a user drives it ----

    /** Starts the app with the given config file served at the config's path. */
    static Activity start(String config) throws Exception {
        // Points the config path at the given file before launch, so the splash and main screens
        // read that config from the start.
        ContentServer.alias("/config/live.json", config);
        Activity main = AppHost.startToMain();
        // Two seconds of looper time let the first section load before the caller taps anything.
        AppHost.runUntil(() -> false, 2000);
        return main;
    }

    /** Opens the drawer's item. */
    static void section(Activity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The position serves as the drawer's child index, the item position and the id passed to
        // the click.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        AppHost.runUntil(() -> false, 2000);
    }

    /** Taps the first article row of the shown list, once the list has its rows. */
    static void openFirst(Activity main) {
        // Up to ten seconds for the shown list to get its first rows, since the section's feed
        // loads from the content server.
        assertTrue(AppHost.runUntil(() -> {
            RecyclerView shown = find(main.findViewById(R.id.container), RecyclerView.class);
            return shown != null && shown.getChildCount() > 0;
        }, 10000));
        RecyclerView list = find(main.findViewById(R.id.container), RecyclerView.class);
        // The tap goes to the article_parent view of the first row, which opens the article pager
        // at that article.
        list.getChildAt(0).findViewById(R.id.article_parent).performClick();
        AppHost.runUntil(() -> false, 2000);
    }

    static void swipeTo(Activity main, int page) {
        // Changing the pager page is what counts as reading the next article; the looper then runs
        // so the meter and any overlay settle.
        find(main.findViewById(R.id.container), ViewPager.class).setCurrentItem(page);
        AppHost.runUntil(() -> false, 2000);
    }

    /** Reads Top Stories' two articles and Local's first, then swipes to the fourth: the overlay. */
    static View readToLimit(Activity main) {
        // Four distinct articles in all: Top Stories 0 and 1, then Local 0 and 1, the last of
        // which shows the overlay under a limit of 3.
        openFirst(main);
        swipeTo(main, 1);
        section(main, 1);
        openFirst(main);
        swipeTo(main, 1);
        View overlay = overlay(main);
        assertNotNull("paywall overlay", overlay);
        return overlay;
    }

    /**
     * Mode 0 is private mode; with no key yet stored the counter reads as 0.
     */
    static int counter(Activity main) {
        return main.getSharedPreferences("sharedPref", 0).getInt("itemCounter", 0);
    }

    /** The shown paywall overlay of the article page on screen (not a neighbour the pager keeps), or null. */
    static View overlay(Activity main) {
        ViewPager pager = find(main.findViewById(R.id.container), ViewPager.class);
        // The pager keeps neighbouring pages alive, so only the fragment at the current item is
        // searched, taken from the adapter's cache.
        View page = pager == null ? null : ((ArticlePagerAdapter) pager.getAdapter()).getCachedFragment(pager.getCurrentItem()).getView();
        return page == null ? null : findShown(page, R.id.paywall_layout_parent);
    }

    /**
     * Follows the Piano log-in the app started: OAuthActivity (type "N") opens the Piano ID
     * sign-in, where the user signs in; each result goes back as the system delivers it.
     */
    static void pianoSignIn(Activity from, String email, String password) throws Exception {
        // Two levels: the OAuth screen is built from the caller and starts the sign-in screen; the
        // inner forResult delivers the sign-in result to the OAuth screen, which must then finish
        // for the outer one to deliver its result to the caller.
        forResult(from, oauth -> forResult(oauth, signIn -> {
            // The sign-in form's fields are found by tag on the window's decor view rather than by
            // resource id.
            View form = signIn.getWindow().getDecorView();
            ((EditText) form.findViewWithTag("email")).setText(email);
            ((EditText) form.findViewWithTag("password")).setText(password);
            form.findViewWithTag("sign_in").performClick();
        }));
    }

    /** Follows the MG2 log-in (or sign-up) form the app started. */
    static void mg2Form(Activity from, String email, String password) throws Exception {
        forResult(from, form -> {
            ((EditText) form.findViewById(R.id.username)).setText(email);
            ((EditText) form.findViewById(R.id.password)).setText(password);
            // Only the sign-up form has the confirmation field; on the log-in form it is absent
            // and skipped.
            if (form.findViewById(R.id.cnf_password) != null) {
                ((EditText) form.findViewById(R.id.cnf_password)).setText(password);
            }
            form.findViewById(R.id.btn_login).performClick();
        });
    }

    /**
     * Lets the flows in pianoSignIn and mg2Form throw checked exceptions, which a plain Consumer
     * would not allow.
     */
    interface User {
        void act(Activity activity) throws Exception;
    }

    /**
     * Builds the activity that `from` started for a result, lets the user act on it until it
     * finishes, and hands its result back to `from`.
     */
    static void forResult(Activity from, User user) throws Exception {
        Activity started = started(from);
        user.act(started);
        // The screen must finish within 15 seconds, or the assertion names the screen's class.
        assertTrue(started.getClass().getSimpleName() + " finished", AppHost.runUntil(started::isFinishing, 15000));
        // Passes the screen's own intent, result code and result intent to the caller's shadow,
        // which calls onActivityResult as the system would.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppHost.runUntil(() -> false, 1500);
    }

    /** Builds the activity that `from` started for a result. */
    static Activity started(Activity from) throws Exception {
        // A one-element array lets the polling lambda hand its last intent back out.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue("started for result", AppHost.runUntil(() -> {
            // Intents started without a result have a negative request code and are skipped, so
            // only a start for a result ends the wait.
            while ((next[0] = shadowOf(from).getNextStartedActivityForResult()) != null && next[0].requestCode < 0) {
                // started without a result (e.g. the splash's start of the main screen)
            }
            return next[0] != null;
        }, 15000));
        // Builds the started screen by its component class name and runs it through create, start
        // and resume.
        Class<? extends Activity> type = Class.forName(next[0].intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0].intent).setup().get();
    }

    // ---- helpers ----

    /**
     * What a device on a test network with a test CA provides: the Piano hosts (fixed in the
     * code, https) reach the content server stand-in through a CONNECT proxy on this machine, and
     * the stand-in's certificate (made here with keytool for the Piano host names) is trusted.
     * Set up once for the test JVM; other hosts are left as they were.
     */
    static final class PianoNet {
        /**
         * The loopback port that the proxy selector sends the Piano hosts to.
         */
        static final int PROXY = 18443;
        /**
         * The port where the content server answers TLS with the generated certificate, and where
         * the tunnel joins each proxied connection.
         */
        static final int TLS = 18444;
        static synchronized void up() throws Exception {
            if (System.getProperty("paywalltest.pianonet") != null) {
                return;
            }
            File store = new File("target/piano-standin.p12");
            // Removes any store from an earlier run, as keytool refuses to add a key pair under an
            // alias that already exists.
            store.delete();
            // Makes an RSA key pair and a self-signed certificate, valid two days, whose subject
            // alternative names cover the Piano host names; inheritIO puts keytool's output in the
            // test log.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "piano",
                    "-keyalg", "RSA", "-validity", "2", "-dname", "CN=tinypass.com",
                    "-ext", "SAN=dns:api.tinypass.com,dns:id.tinypass.com,dns:buy.tinypass.com,dns:dashboard.tinypass.com,dns:sandbox.tinypass.com")
                    .inheritIO().start();
            // Exit code 0 is keytool's success; anything else stops setup before the store is
            // read.
            assertEquals(0, keytool.waitFor());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The key password is the store password, as keytool uses for PKCS12 stores.
            keyManagers.init(keys, "standin".toCharArray());
            // TLS from the sandbox's provider (Conscrypt) on both ends: the JDK's own fails to
            // initialise once that provider is installed.
            Provider tls = Security.getProvider("Conscrypt");
            assertNotNull(tls);
            SSLContext server = SSLContext.getInstance("TLS", tls);
            server.init(keyManagers.getKeyManagers(), null, null);
            // The server context has the key but no trust managers, as it does not ask clients for
            // certificates.
            ContentServer.startTls(TLS, server);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers come from the same store, so the generated certificate is
            // accepted by the client side.
            trust.init(keys);
            SSLContext client = SSLContext.getInstance("TLS", tls);
            client.init(null, trust.getTrustManagers(), null);
            // Replaces the default socket factory for every later HttpsURLConnection in the JVM.
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            // The standard trust-store properties point at the same store for code that builds its
            // TLS setup from them.
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // Bound to the loopback address only, with a queue of 50 waiting connections.
            ServerSocket proxy = new ServerSocket(PROXY, 50, InetAddress.getLoopbackAddress());
            // One daemon thread accepts forever; each accepted connection gets its own daemon
            // thread for its tunnel.
            daemon(() -> {
                while (true) {
                    Socket connection = proxy.accept();
                    daemon(() -> tunnel(connection));
                }
            });
            ProxySelector previous = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // An HTTP-type proxy makes HttpsURLConnection send a CONNECT for the host and
                    // then run TLS through the opened tunnel.
                    if (uri.getHost() != null && uri.getHost().endsWith("tinypass.com")) {
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", PROXY)));
                    }
                    // Every other host gets whatever the earlier selector chose, as do connection
                    // failures below.
                    return previous.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
                    previous.connectFailed(uri, address, e);
                }
            });
            // Set last, so a failure part way through lets the next test try setup again.
            System.setProperty("paywalltest.pianonet", "up");
        }

        /** Answers a CONNECT and joins the connection to the stand-in's HTTPS port. */
        private static void tunnel(Socket client) throws Exception {
            InputStream in = client.getInputStream();
            // Reads the CONNECT request up to the blank line that ends its headers; the request
            // itself is not needed, since every tunnel goes to the same port.
            for (int state = 0; state < 4; ) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                // States 0 to 3 expect \r, \n, \r, \n in turn; a wrong byte resets to 1 if it is
                // \r, else to 0. For "Host: x\r\n\r\n" the state climbs 0, 1, 2, 3, 4 over the
                // last four bytes; a lone "\r\n" then a letter drops back to 0.
                state = (b == (state % 2 == 0 ? '\r' : '\n')) ? state + 1 : (b == '\r' ? 1 : 0);
            }
            OutputStream out = client.getOutputStream();
            // The 200 reply tells the client the tunnel is open; its TLS handshake follows on the
            // same socket.
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            Socket server = new Socket("localhost", TLS);
            // Server-to-client bytes run on a new daemon thread while client-to-server bytes run
            // on this one; each direction closes the other side's socket when it ends.
            daemon(() -> pipe(server.getInputStream(), out, client));
            pipe(in, server.getOutputStream(), server);
        }

        private static void pipe(InputStream in, OutputStream out, Socket close) throws Exception {
            byte[] buffer = new byte[8192];
            try {
                // A read of -1 at end of stream ends the loop; each write is flushed at once so
                // TLS records are not held back.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (java.io.IOException e) {
                // the other side closed
            } finally {
                // Closing this socket makes the opposite pipe's read fail, so both directions end
                // and both sockets are closed.
                close.close();
            }
        }

        interface Task {
            void run() throws Exception;
        }

        /**
         * Daemon threads do not keep the JVM alive, so the accept loop and open tunnels never hold
         * up the test run's exit.
         */
        private static void daemon(Task task) {
            Thread thread = new Thread(() -> {
                try {
                    // Any exception, usually from a closed socket, just ends the thread without a
                    // report.
                    task.run();
                } catch (Exception e) {
                    // a closed connection ends its thread
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Depth-first in child order, returning the first match; isShown also checks every ancestor,
     * so views inside a hidden parent never match.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first search as find, matching by view id and returning the first shown view,
     * or null.
     */
    static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findShown(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
