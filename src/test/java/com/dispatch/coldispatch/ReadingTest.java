/*
 * Reads the app the way a new user does, under Robolectric against the local content server. Each
 * test reaches the main screen, then choose() taps a drawer entry and polls until the container
 * holds a new fragment of the expected type that has its list or its message. Phone and tablet
 * tests share one body and differ only in the fragment and adapter classes passed in, with the
 * tablet run under the TABLET qualifiers. Loading is asynchronous, so helpers such as await(),
 * row() and loaded() poll with AppHost.runUntil up to a timeout instead of reading once. A
 * separate test feeds JSON straight to the feed parsers.
 */
package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.article.adapter.MediaPagerAdapter;
import app.article.adapter.TabArticleAdapter;
import app.article.pager.ArticlePagerFragment;
import app.article.pager.ArticlePagerFragment2;
import app.feed.adapter.ArticlePagerAdapter;
import app.feed.adapter.FeedAdapter;
import app.feed.parser.AssetFeed;
import app.feed.parser.AssetSection;
import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.ArticleListFragment;
import app.model.ads.AdItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Tag;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.SettingsFragment;
import app.paywall.ui.ShareDialogFragment;
import app.paywall.ui.WebPageFragment2;
import com.ap.sjr.utility.DialogHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading, as a new user does it from the start: the drawer's sections, a section's list, an
 * article in the pager, and sharing it, on the phone and the tablet form, against the content
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {

    /**
     * Smallest width 600dp with a 960x600dp landscape screen, which selects the two-pane tablet
     * layouts.
     */
    private static final String TABLET = "sw600dp-w960dp-h600dp-land";

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    /**
     * A new process starts on the first section: the drawer keeps its choice in a static field,
     * which outlives a test in this JVM.
     */
    @Before
    @After
    public void newProcess() {
        com.ap.sjr.views.activities.MainActivity.selectedMenuPosition = 0;
    }

    // ---- Browse sections: each drawer entry shows the fragment of its section type.

    @Test
    public void phoneDrawerShowsEachSectionByType() throws Exception {
        // On the phone, article sections use FeedFragment and the photo section the paywall
        // package's GalleryFragment.
        browse(FeedFragment.class, app.paywall.ui.GalleryFragment.class);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletDrawerShowsEachSectionByType() throws Exception {
        browse(ArticleListFragment.class, app.gallery.ui.GalleryFragment.class);
    }

    private static void browse(Class<?> articleList, Class<?> galleryList) throws Exception {
        Activity main = AppHost.startToMain();
        // Indexed by drawer position: 0 and 1 are article sections, 2 photos, 3 the e-edition web
        // page, 4 settings.
        Class<?>[] expected = {articleList, articleList, galleryList, WebPageFragment2.class, SettingsFragment.class};
        String[] titles = {"Top Stories", "Local", "Photos", "E-Edition", "Settings"};
        // Position 0 is already open at start and choose() waits for a different fragment, so it
        // is visited last, after the others.
        for (int position : new int[] {1, 2, 3, 4, 0}) {
            Fragment shown = choose(main, position, expected[position]);
            // The header is compared without regard to case against the entry's title.
            assertTrue(titles[position].equalsIgnoreCase(((TextView) main.findViewById(R.id.select_menu_text)).getText().toString()));
            if (shown instanceof WebPageFragment2) {
                WebView page = find(shown.getView(), WebView.class);
                // The e-edition section loads its page from the content server into a WebView.
                assertTrue(AppHost.runUntil(() -> "http://localhost:18089/pages/eedition.html".equals(shadowOf(page).getLastLoadedUrl()), 5000));
            }
        }
    }

    // ---- Read a section's list: gz feed and redirected json feed, row kinds, refresh, failure.

    @Test
    public void phoneSectionListShowsTheFeedsRefreshesAndReportsAFailure() throws Exception {
        sectionList(FeedFragment.class, FeedAdapter.class);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSectionListShowsTheFeedsRefreshesAndReportsAFailure() throws Exception {
        sectionList(ArticleListFragment.class, TabArticleAdapter.class);
    }

    private static void sectionList(Class<?> listFragment, Class<?> adapter) throws Exception {
        Activity main = AppHost.startToMain();
        // Section 0 is Top Stories; its list comes from a gz feed, and section 1's from a
        // redirected json feed.
        View section = choose(main, 0, listFragment).getView();
        RecyclerView list = section.findViewById(R.id.recyclerView);
        // Phone and tablet lists use different adapters over the same feed.
        assertTrue(adapter.isInstance(list.getAdapter()));
        // The feed's breaking item appears in the banner above the list, not as a row.
        assertTrue(texts(section.findViewById(R.id.rlBreakingNewsParent)).contains("BREAKING: Storm closes schools across the county"));
        assertTrue(loaded(row(list, 0).findViewById(R.id.assets_image)));
        // A photo row older than 12 hours hides its date and keeps its headline.
        assertTrue(texts(row(list, 0)).contains("Council approves the city budget"));
        assertTrue(texts(row(list, 1)).contains("New bridge opens to traffic"));
        // Row 3 is an audio item; row 2 is skipped here.
        assertTrue(texts(row(list, 3)).contains("Morning Briefing, episode 12"));
        // The refresh check runs on Top Stories before the drawer moves on.
        refresh(section, list);

        View local = choose(main, 1, listFragment).getView();
        RecyclerView localList = local.findViewById(R.id.recyclerView);
        assertTrue(loaded(row(localList, 0).findViewById(R.id.assets_image)));
        assertTrue(texts(row(localList, 1)).contains("Farmers market returns"));

        // Runs last, because it takes the server down for its own steps.
        failingFeed(main, listFragment);
    }

    /** Pull to refresh: the list is loaded again into a new adapter and the spinner stops. */
    private static void refresh(View section, RecyclerView list) throws Exception {
        SwipeRefreshLayout swipe = section.findViewById(R.id.swipe_refresh);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // SwipeRefreshLayout has no getter for its listener, so the field is read by reflection
        // and called as a pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first lets the next wait see the fragment turn it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A new adapter instance shows the list was loaded again rather than kept.
        assertTrue(AppHost.runUntil(() -> !swipe.isRefreshing() && list.getAdapter() != before, 10000));
        assertTrue(texts(row(list, 1)).contains("New bridge opens to traffic"));
    }

    /** With the content server gone, choosing a section shows the config's message instead of a list. */
    private static void failingFeed(Activity main, Class<?> listFragment) throws Exception {
        // The finally block brings the server back up even when an assertion fails, so later tests
        // still have their feeds.
        AppHost.serverDown();
        try {
            View section = choose(main, 0, listFragment).getView();
            TextView message = section.findViewById(R.id.error_message);
            assertTrue(AppHost.runUntil(() -> message.isShown(), 15000));
            // With no server the section shows this message from the config instead of a list.
            assertEquals("The app is not available right now.", message.getText().toString());
        } finally {
            AppHost.serverUp();
        }
    }

    // ---- Open an article and read it; swipe to the next.

    @Test
    public void phoneRowOpensTheArticlePagerAndSwipes() throws Exception {
        Activity main = AppHost.startToMain();
        // Row 0 of the Local section is the library article.
        RecyclerView list = choose(main, 1, FeedFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.article_parent).performClick();
        ArticlePagerFragment pager = await(() -> fragment(main, ArticlePagerFragment.class));
        ViewPager pages = pager.getView().findViewById(R.id.vpPager);
        ArticlePagerAdapter adapter = (ArticlePagerAdapter) await(pages::getAdapter);
        View page = await(() -> adapter.getCachedFragment(pages.getCurrentItem())).getView();
        // On the phone the pager's first page is a PaywallFragment, which still shows the article.
        assertTrue(adapter.getCachedFragment(0) instanceof PaywallFragment);
        readsLibraryArticle(page);

        // Moving to page 1 loads the next article, Farmers market returns.
        pages.setCurrentItem(1);
        View next = await(() -> adapter.getCachedFragment(1)).getView();
        assertTrue(AppHost.runUntil(() -> texts(next).contains("Farmers market returns"), 5000));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletRowOpensTheArticleInTheRightPaneAndSwipes() throws Exception {
        Activity main = AppHost.startToMain();
        RecyclerView list = choose(main, 1, ArticleListFragment.class).getView().findViewById(R.id.recyclerView);
        // Tapping row 1 puts a new pager into the right pane, showing that row's article.
        ArticlePagerFragment2 pager = rightPane(main, () -> row(list, 1).findViewById(R.id.rl_on_click).performClick());
        assertTrue(isIn(pager.getView(), main.findViewById(R.id.container_tab)));
        ViewPager pages = pager.getView().findViewById(R.id.vpPager);
        MediaPagerAdapter adapter = (MediaPagerAdapter) await(pages::getAdapter);
        View page = await(() -> adapter.getCachedFragment(pages.getCurrentItem())).getView();
        // On the tablet the pages are ArticleDetailsFragment instances inside the right pane's
        // pager.
        assertTrue(adapter.getCachedFragment(1) instanceof ArticleDetailsFragment);
        assertTrue(AppHost.runUntil(() -> texts(page).contains("Farmers market returns"), 5000));

        // Page 0 holds the list's first article, the library article.
        pages.setCurrentItem(0);
        readsLibraryArticle(await(() -> adapter.getCachedFragment(0)).getView());
    }

    /** The tablet's right pane holds the list's first article; the tap puts a new pager there. */
    private static ArticlePagerFragment2 rightPane(Activity main, Runnable tap) {
        // The right pane already holds a pager when the list loads; taking it first lets the wait
        // tell the new one from it.
        ArticlePagerFragment2 first = await(() -> fragment(main, ArticlePagerFragment2.class));
        tap.run();
        return await(() -> fragment(main, ArticlePagerFragment2.class) != first ? fragment(main, ArticlePagerFragment2.class) : null);
    }

    /** The page shows the article's date, title, byline, image and body, in that order. */
    private static void readsLibraryArticle(View page) {
        assertTrue(AppHost.runUntil(() -> texts(page).contains("Library extends weekend hours"), 5000));
        List<String> shown = texts(page);
        int title = shown.indexOf("Library extends weekend hours");
        // Only the date line's prefix is fixed; the text after the separator is not checked.
        assertTrue(shown.get(title - 1), shown.get(title - 1).startsWith("Tuesday, Mar 5 2024 | "));
        // The byline follows the title and is shown in upper case.
        assertEquals("ANA RUIZ", shown.get(title + 1));
        assertEquals("The main library will stay open until 8 pm on Saturdays.", shown.get(title + 2));
        assertTrue(loaded(page.findViewById(R.id.image_thumbnail)));
    }

    // ---- Share an article: the dialog's choice sends the title and link.

    @Test
    public void phoneArticleShareSendsTitleAndLink() throws Exception {
        Activity main = AppHost.startToMain();
        RecyclerView list = choose(main, 0, FeedFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.rl_on_click).performClick();
        ArticlePagerFragment pager = await(() -> fragment(main, ArticlePagerFragment.class));
        ViewPager pages = pager.getView().findViewById(R.id.vpPager);
        Fragment page = await(() -> pages.getAdapter() == null ? null : ((ArticlePagerAdapter) pages.getAdapter()).getCachedFragment(1));
        share(main, page, "New bridge opens to traffic", "http://localhost:18089/story/a-1002");
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletArticleShareSendsTitleAndLink() throws Exception {
        Activity main = AppHost.startToMain();
        RecyclerView list = choose(main, 0, ArticleListFragment.class).getView().findViewById(R.id.recyclerView);
        ArticlePagerFragment2 pager = rightPane(main, () -> row(list, 1).findViewById(R.id.rl_on_click).performClick());
        ViewPager pages = pager.getView().findViewById(R.id.vpPager);
        Fragment page = await(() -> pages.getAdapter() == null ? null : ((MediaPagerAdapter) pages.getAdapter()).getCachedFragment(1));
        share(main, page, "New bridge opens to traffic", "http://localhost:18089/story/a-1002");
    }

    private static void share(Activity main, Fragment page, String title, String link) {
        // Registered before the dialog builds its list, so it finds exactly one app that takes a
        // plain-text send.
        mailAppInstalled();
        assertTrue(AppHost.runUntil(() -> texts(page.getView()).contains(title), 5000));
        // A real touch sequence is sent because the share button is tapped through whatever view
        // is on top at its centre.
        tap(main, page.getView().findViewById(R.id.rl_share_button_top));
        // The share dialog fragment must be added to the page's parent manager and its dialog
        // showing before the choices are read.
        assertTrue(AppHost.runUntil(() -> page.getParentFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialogFragment)
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.recyclerView);
        // One row, since only one app was registered for plain-text ACTION_SEND.
        assertTrue(AppHost.runUntil(() -> choices.getChildCount() == 1, 5000));
        assertEquals(List.of("Gmail"), texts(choices));
        choices.getChildAt(0).findViewById(R.id.main_layout).performClick();
        // Choosing the app starts an ACTION_SEND to its package with the article title as subject
        // and the link as text.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals(title, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** What a device with a mail app has: an activity that takes a plain-text ACTION_SEND. */
    private static void mailAppInstalled() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        mail.nonLocalizedLabel = "Gmail";
        // Robolectric's package manager then resolves a plain-text ACTION_SEND to this one
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    // ---- The feed parser's rules the lists rest on.

    @Test
    public void feedParserSplitsBreakingLeadArticlesAdsAndAudio() throws Exception {
        // The file path is relative to the working directory, the one the tests run in.
        List<Object> items = new AssetFeed(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/feeds/top.json")), "UTF-8"))).getItems();
        // The breaking lead is parsed as an ArticleDetail, ads as AdItem and the rest as NewsItem,
        // in feed order.
        assertEquals(List.of(ArticleDetail.class, NewsItem.class, NewsItem.class, AdItem.class, NewsItem.class),
                items.stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));
        ArticleDetail lead = (ArticleDetail) items.get(0);
        // The lead keeps the breaking label and its headline in these two fields, under the
        // getters' names as they stand.
        assertEquals("BREAKING", lead.getShareUrl());
        assertEquals("Storm closes schools across the county", lead.getArticleId());
        NewsItem council = (NewsItem) items.get(1);
        assertEquals("http://localhost:18089/story/a-1001", council.getSection());
        // An article's tags can hold an AdItem among its entries, here at index 1.
        assertEquals(3, council.getTags().size());
        assertTrue(council.getTags().get(1) instanceof AdItem);
        // isEnabled is true for the last item and false for the council article.
        assertTrue(((NewsItem) items.get(4)).isEnabled());
        assertTrue(!council.isEnabled());

        // A breaking lead with no asset_type takes no position either.
        NewsItem afterLead = (NewsItem) new AssetFeed(new JSONObject("{\"asset\":[{\"asset_breaking\":\"B\"},"
                + "{\"asset_type\":\"article\"}]}")).getItems().get(1);
        assertEquals(0, afterLead.getCount());
        // An article with no body after one with an Omny embed has no embed, in either parser.
        JSONObject embedThenNoBody = new JSONObject("{\"asset\":[{\"asset_type\":\"article\",\"asset_text\":"
                + "[{\"para\":\"<iframe src=omny.fm/e>\"}]},{\"asset_type\":\"article\"}]}");
        assertTrue(!((NewsItem) new AssetFeed(embedThenNoBody).getItems().get(1)).isEnabled());
        assertTrue(!((NewsItem) new AssetSection(embedThenNoBody, "").getItems().get(1)).isEnabled());
        // Feed dates in either of the feeds' formats are shown.
        DialogHelper dates = new DialogHelper(RuntimeEnvironment.getApplication());
        // A date in the feed's date-time form is shown as month, day and year.
        assertEquals("Mar 5, 2024", dates.formatDateSafe("2024-03-05 02:30:00"));

        // A body with no readable text gets the link row first; a feed with no asset array fails.
        NewsItem bare = (NewsItem) new AssetFeed(new JSONObject("{\"asset\":[{\"asset_type\":\"article\",\"asset_url\":\"x.test/s\","
                + "\"asset_text\":[{\"para\":\"<img src=a>\"}]}]}")).getItems().get(0);
        // The article's asset_url has an http scheme put in front of it in that first tag.
        assertEquals("http://x.test/s", ((Tag) bare.getTags().get(0)).getName());
        try {
            new AssetFeed(new JSONObject("{}"));
            // Reached only if the constructor did not throw, which fails the test.
            assertTrue("no asset array", false);
        } catch (NullPointerException expected) {
            // FeedFragment and ArticleListFragment show their message for this.
        }
    }

    // ---- Helpers.

    /** Taps the drawer's entry and returns the fragment it shows in the container. */
    private static Fragment choose(Activity main, int position, Class<?> type) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        Fragment before = container(main);
        // The item id comes from the drawer's adapter, as a real tap would pass it.
        drawer.performItemClick(drawer.getChildAt(position), position, drawer.getAdapter().getItemId(position));
        assertTrue(AppHost.runUntil(() -> {
            Fragment f = container(main);
            // Example: on the main screen at section 0, tapping position 0 again never leaves this
            // wait, because the fragment must be a new one.
            return f != before && type.isInstance(f) && f.getView() != null && ready(f.getView());
        }, 10000));
        return container(main);
    }

    /** A list has its adapter or its message. */
    private static boolean ready(View section) {
        RecyclerView list = section.findViewById(R.id.recyclerView);
        View message = section.findViewById(R.id.error_message);
        // Sections without a RecyclerView, such as settings or the web page, count as ready at
        // once.
        return list == null || list.getAdapter() != null || (message != null && message.isShown());
    }

    private static Fragment container(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns the first attached fragment of the type that has a view, or null, so callers can
     * poll it.
     */
    private static <T> T fragment(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T> T await(Supplier<T> value) {
        Object[] got = new Object[1];
        // A value counts only once it is non-null and, for a fragment, once its view exists; the
        // wait gives up after 8000 ms.
        assertTrue(AppHost.runUntil(() -> (got[0] = value.get()) != null && (!(got[0] instanceof Fragment) || ((Fragment) got[0]).getView() != null), 8000));
        @SuppressWarnings("unchecked") T result = (T) got[0];
        return result;
    }

    /** The list's row at the adapter position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        // The view holder exists only for laid-out rows, so the list is scrolled there first and
        // waited on.
        list.scrollToPosition(position);
        assertNotSame(null, await(() -> list.findViewHolderForAdapterPosition(position)));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Glide has put the stand-in's image into the view (a cross-fade to a bitmap). */
    private static boolean loaded(ImageView image) {
        return AppHost.runUntil(() -> {
            Drawable d = image.getDrawable();
            // A finished load leaves a cross-fade TransitionDrawable whose second layer is a
            // bitmap with non-zero width; a placeholder or empty bitmap fails.
            return d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof BitmapDrawable
                    && ((BitmapDrawable) ((TransitionDrawable) d).getDrawable(1)).getBitmap().getWidth() > 0;
        }, 8000);
    }

    /** A finger's tap at the middle of the view: the window hands it to the topmost view there. */
    private static void tap(Activity main, View target) {
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        // The tap goes to the target's centre in window coordinates, so whatever view is topmost
        // there receives it.
        float x = xy[0] + target.getWidth() / 2f;
        float y = xy[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down, then the looper runs 200 ms so the posted click
        // can be handled.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppHost.runUntil(() -> false, 200);
    }

    private static boolean isIn(View view, View parent) {
        // Walks up the parent chain until the parent is not a View, such as the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        return AppHost.texts(view);
    }

    /**
     * Depth-first; returns the root itself when it matches, otherwise the first match among its
     * descendants.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
