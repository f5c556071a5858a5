package com.dispatch.coldispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ap.sjr.controller.app.AppConstants;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The ad slots (adhesion banner, feed banner, splash curtain) ask play-services-ads for their ads
 * with the config's and the feed's unit, size and targeting. There is no ad service here, so each
 * load fails (the SDK gives up after its 60 s timeout) and the app's failure path hides the slot.
 * The shadows below only note what the app hands the SDK and then call the SDK itself. The main
 * screen's package is instrumented so that its wall clock (System.currentTimeMillis) moves with
 * the looper clock, as a device's clock moves with its Handler delays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdsTest.SeenAdView.class, AdsTest.SeenAdLoader.class, AdsTest.SeenAdLoaderBuilder.class},
        instrumentedPackages = "com.ap.sjr.views.activities")
public class AdsTest {

    static final List<PublisherAdView> views = new ArrayList<>();
    static final List<PublisherAdRequest> viewRequests = new ArrayList<>();
    static final List<String> loaderUnits = new ArrayList<>();
    static final List<PublisherAdRequest> loaderRequests = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppHost.serverUp();
    }

    @Test
    public void adSlotsRequestTheirAdsAndHideWhenTheLoadFails() throws Exception {
        Activity main = AppHost.startToMain();
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null, 10000));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        int adRow = 0;
        while (list.getAdapter().getItemViewType(adRow) != AppConstants.VIEW_TYPE_BANNER_AD) {
            adRow++;
        }
        list.scrollToPosition(adRow);
        int row = adRow;
        assertTrue(AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(row) != null, 3000));
        View adSlot = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adSlot.getVisibility());

        View listParent = main.findViewById(R.id.list_parent);
        assertEquals(56 * main.getResources().getDisplayMetrics().density, listParent.getPaddingBottom(), 1f);

        // The requests: the adhesion banner and the feed's ad item; after a first launch the
        // curtain's loader waits for the config's frequency_cap (30 minutes)
        PublisherAdView adhesion = view("/6499/example/adhesion");
        assertEquals(AdSize.BANNER, adhesion.getAdSize());
        assertEquals("adhesion", extras(viewRequests.get(views.indexOf(adhesion))).getString("pos"));
        PublisherAdView feedAd = view("/6499/example/feed");
        assertEquals(AdSize.BANNER, feedAd.getAdSize());
        assertTrue(loaderUnits.isEmpty());
        long lastCurtain = main.getSharedPreferences("GateHouse", 0).getLong(AppConstants.SPLASH_KEY, -1L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(List.of("/6499/example/splash"), loaderUnits);
        assertEquals("splash", extras(loaderRequests.get(0)).getString("pos"));

        // No ad service: the SDK's timeout ends each load with onAdFailedToLoad
        for (int i = 0; i < 150 && (listParent.getPaddingBottom() != 0 || adSlot.getVisibility() != View.GONE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(0, listParent.getPaddingBottom());
        assertEquals(View.GONE, bannerSlot(main).getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.container).getLayoutParams()).bottomMargin);
        assertEquals(View.GONE, adSlot.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, main.findViewById(R.id.splashAdslayout).getVisibility());
        assertEquals(lastCurtain, main.getSharedPreferences("GateHouse", 0).getLong(AppConstants.SPLASH_KEY, -1L));

        // The app keeps running: the list still shows its stories
        assertFalse(main.isFinishing());
        assertTrue(AppHost.texts(list).contains("New bridge opens to traffic"));
    }

    /** The adhesion banner's slot (the feed's ad rows have slots of the same id). */
    private static View bannerSlot(Activity main) {
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.container).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.ads_holder) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no banner slot");
    }

    private static PublisherAdView view(String unit) {
        for (PublisherAdView view : views) {
            if (unit.equals(view.getAdUnitId())) {
                return view;
            }
        }
        throw new AssertionError("no ad request for " + unit);
    }

    private static Bundle extras(PublisherAdRequest request) {
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Implements(PublisherAdView.class)
    public static class SeenAdView extends ShadowViewGroup {
        @RealObject
        private PublisherAdView real;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            views.add(real);
            viewRequests.add(request);
            reflector(AdViewCall.class, real).loadAd(request);
        }
    }

    @ForType(PublisherAdView.class)
    interface AdViewCall {
        @Direct
        void loadAd(PublisherAdRequest request);
    }

    @Implements(AdLoader.class)
    public static class SeenAdLoader {
        @RealObject
        private AdLoader real;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            loaderRequests.add(request);
            reflector(AdLoaderCall.class, real).loadAd(request);
        }
    }

    @ForType(AdLoader.class)
    interface AdLoaderCall {
        @Direct
        void loadAd(PublisherAdRequest request);
    }

    @Implements(AdLoader.Builder.class)
    public static class SeenAdLoaderBuilder {
        @RealObject
        private AdLoader.Builder real;

        @Implementation
        protected void __constructor__(Context context, String unit) {
            loaderUnits.add(unit);
            Shadow.invokeConstructor(AdLoader.Builder.class, real,
                    ClassParameter.from(Context.class, context), ClassParameter.from(String.class, unit));
        }
    }
}
