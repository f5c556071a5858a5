/*
 * Binds a mixed list of gallery images and ad slots into a RecyclerView. getItemViewType maps each
 * list element to one of five view-type codes, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder fills it. Gallery images load through Glide and open PinchZoomActivity on
 * tap. Banner and fluid slots build a PublisherAdView and reveal their container only once an ad
 * has loaded, native slots are passed to DialogHelper.loadNativeAd, and any other element becomes
 * a footer. Banner views are kept in bannerAds so the ones still held can be destroyed when the
 * adapter is detached.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.PinchZoomActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.model.ads.AdItem;
import app.model.gallery.GalleryItem;

import java.util.ArrayList;

public class AdsGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy, read by position on every call. Changes made to it
     * elsewhere only reach the screen once the adapter is notified.
     */
    private ArrayList<Object> items;
    private Context context;
    private DialogHelper adHelper;
    /**
     * adWidth holds whatever getScreenHeight returns and is used only as the width argument to
     * loadNativeAd. totalCount is the denominator in each image caption.
     */
    private int adWidth, totalCount;
    private AnalyticsTracker eventTracker;
    /**
     * Extra text size in sp added to a 15sp base for image captions. For example, a stored
     * seekRatio of 3.0 gives 18sp; a missing preference reads as 0, so the base 15sp is used.
     */
    private float textScale;
    /**
     * Shared by every image row, so a tap on one image also blocks taps on any other image for the
     * next 500 ms.
     */
    private boolean clickBlocked = false;
    private ArrayList<PublisherAdView> bannerAds = new ArrayList<>();

    /**
     * The activity serves as the Context for inflating, loading ads and Glide. It is later cast to
     * Activity to start the zoom screen, which is safe because a FragmentActivity is always an
     * Activity. categoryId is accepted but not stored.
     */
    public AdsGalleryAdapter(ArrayList<Object> items, FragmentActivity activity, String categoryId, int totalCount) {
        this.items = items;
        this.context = activity;
        adHelper = new DialogHelper(context);
        adWidth = adHelper.getScreenHeight(context);
        this.totalCount = totalCount;
        eventTracker = new AnalyticsTracker(context);
        // The preferences file and key are read only once, so a later change to the text ratio
        // only shows after a new adapter is created.
        textScale = (activity.getSharedPreferences(
                "sharedPref", Context.MODE_PRIVATE)).getFloat("seekRatio", 0.0F);
    }

    /**
     * Each of the five codes that getItemViewType can return maps to one branch here. Any other
     * code would leave viewHolder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == AppConstants.CODE_14) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            viewHolder = new BannerAdHolder(v);
        } else if (viewType == AppConstants.CODE_13) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item, parent, false);
            viewHolder = new ImageHolder(v);
        } else if (viewType == AppConstants.CODE_15) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            viewHolder = new FooterHolder(v2);
        } else if (viewType == AppConstants.CODE_17) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            viewHolder = new NativeAdHolder(v);
        } else if (viewType == AppConstants.CODE_32) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            viewHolder = new FluidAdHolder(v);
        }
        return viewHolder;
    }

    /**
     * Chooses a branch by the holder's class. Each ad and image branch runs inside its own try
     * block, so an exception, such as a wrong element type or a bad index, skips the rest of that
     * row's binding instead of crashing the list.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FluidAdHolder) {
            final FluidAdHolder fluidAdHolder = (FluidAdHolder) holder;
            try {
                if (items.get(position) instanceof AdItem) {
                    // A recycled holder may still own the view from its previous ad. That view is
                    // destroyed and the field cleared before a new one is built, so old callbacks
                    // fail the identity check below.
                    if (fluidAdHolder.adView != null) fluidAdHolder.adView.destroy();
                    fluidAdHolder.adView = null;
                    if (adHelper != null && adHelper.isNetworkAvailable()) {
                        String sizes = ((AdItem) items.get(position)).getSize();

                        // The size may arrive as an empty string or as the literal text "null".
                        // Either way the slot collapses and no request is made.
                        if (sizes.equalsIgnoreCase("") || sizes.equalsIgnoreCase("null")) {
                            fluidAdHolder.parentAds.setVisibility(View.GONE);
                            fluidAdHolder.dividerLine.setVisibility(View.GONE);
                        } else {
                            AdSize size = adHelper.getAdSize(sizes);
                            final PublisherAdView adView = new PublisherAdView(context);
                            // Stored before loadAd so the listener can compare against it. If the
                            // holder is rebound while this request is in flight, the field points
                            // to a newer view and these callbacks are ignored.
                            fluidAdHolder.adView = adView;
                            adView.setAdSizes(size);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            AdListener listener = new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    if (fluidAdHolder.adView != adView) return;
                                    fluidAdHolder.parentAds.setVisibility(View.GONE);
                                    fluidAdHolder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    if (fluidAdHolder.adView != adView) return;
                                    fluidAdHolder.parentAds.removeAllViews();
                                    fluidAdHolder.parentAds.addView(adView);
                                    fluidAdHolder.parentAds.setVisibility(View.VISIBLE);
                                    fluidAdHolder.dividerLine.setVisibility(View.VISIBLE);
                                    eventTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                                }

                                @Override
                                public void onAdOpened() {
                                    eventTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                                }
                            };
                            adView.setAdListener(listener);
                            LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adParam.gravity = Gravity.CENTER_HORIZONTAL;
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            // The AdItem's extras bundle is attached as AdMob network extras on
                            // every request, for both fluid and banner slots.
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            PublisherAdRequest request = builder.build();
                            adView.setLayoutParams(adParam);
                            adView.loadAd(request);
                        }
                    } else {
                        // When offline, any previously added ad view is detached from the
                        // container and the whole slot is hidden.
                        fluidAdHolder.parentAds.removeAllViews();
                        fluidAdHolder.parentAds.setVisibility(View.GONE);
                        fluidAdHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof NativeAdHolder) {
            try {
                final NativeAdHolder adHolder = (NativeAdHolder) holder;
                // Both views are hidden at the start of every bind, so a recycled holder does not
                // keep showing its old state unless loadNativeAd changes it.
                adHolder.nativeAdContainer.setVisibility(View.GONE);
                adHolder.nativeDividerLine.setVisibility(View.GONE);
                String adId = ((AdItem) items.get(position)).getAdUnitId();
                // An empty ad unit id or no network keeps the slot hidden and skips loadNativeAd
                // entirely.
                if (adId.equalsIgnoreCase("") || !adHelper.isNetworkAvailable()) {
                    adHolder.nativeDividerLine.setVisibility(View.GONE);
                    adHolder.nativeAdContainer.setVisibility(View.GONE);
                } else {
                    adHelper.loadNativeAd(adHolder.nativeAdContainer, context, adWidth, adId, ((AdItem) items.get(position)).getExtras(), adHolder.nativeDividerLine, adHolder.nativeDivider, eventTracker);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof BannerAdHolder) {
            try {
                final BannerAdHolder adHolder = (BannerAdHolder) holder;
                if (items.get(position) instanceof AdItem) {
                    // On rebind, the holder's previous banner is destroyed and dropped from
                    // bannerAds, which keeps that list limited to views still owned by a holder.
                    if (adHolder.adView != null) {
                        adHolder.adView.destroy();
                        bannerAds.remove(adHolder.adView);
                    }
                    adHolder.adView = null;
                    if (adHelper.isNetworkAvailable()) {
                        // The container stays hidden while the request is in flight and is shown
                        // only from onAdLoaded.
                        adHolder.adContainer.setVisibility(View.GONE);
                        String sizes = ((AdItem) items.get(position)).getSize();
                        if (sizes.equalsIgnoreCase("") || sizes.equalsIgnoreCase("null")) {
                            adHolder.adContainer.setVisibility(View.GONE);
                            adHolder.gradientLayout.setVisibility(View.GONE);
                            adHolder.dividerLine.setVisibility(View.GONE);
                        } else {
                            AdSize size = adHelper.getAdSize(sizes);
                            // Tracking label is the part of the ad size's text before the first '_'
                            String category = (size + "").split("_")[0];
                            final PublisherAdView adView = new PublisherAdView(context);
                            adView.setAdSizes(size);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            // Every banner created is kept here so onDetachedFromRecyclerView can
                            // reach it. A rebind of this holder destroys and drops its previous
                            // banner first.
                            bannerAds.add(adView);
                            adHolder.adView = adView;
                            AdListener listener = new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // On failure the container, gradient and divider all collapse,
                                    // so the row takes no space.
                                    adHolder.adContainer.setVisibility(View.GONE);
                                    adHolder.gradientLayout.setVisibility(View.GONE);
                                    adHolder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Any earlier ad view is removed before the new one is added,
                                    // so the container holds at most one banner.
                                    adHolder.adContainer.removeAllViews();
                                    adHolder.adContainer.addView(adView);
                                    adHolder.adContainer.setVisibility(View.VISIBLE);
                                    adHolder.gradientLayout.setVisibility(View.VISIBLE);
                                    adHolder.dividerLine.setVisibility(View.VISIBLE);
                                    eventTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), "" + category);
                                }

                                @Override
                                public void onAdOpened() {
                                    Log.e("ADListner", "Banner ads clicked");
                                    eventTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), "" + category);
                                }
                            };
                            adView.setAdListener(listener);
                            LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adParam.gravity = Gravity.CENTER_HORIZONTAL;
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            PublisherAdRequest request = builder.build();
                            adView.setLayoutParams(adParam);
                            adView.loadAd(request);
                        }
                    } else {
                        adHolder.adContainer.removeAllViews();
                        adHolder.adContainer.setVisibility(View.GONE);
                        adHolder.gradientLayout.setVisibility(View.GONE);
                        adHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof ImageHolder) {
            try {
                final ImageHolder imageHolder = (ImageHolder) holder;
                if (items.get(position) instanceof
                        GalleryItem) {
                    final GalleryItem item = (GalleryItem) items.get(position);
                    // Cancels the Glide request this holder made on its previous bind, so a late
                    // result cannot draw the wrong image into a recycled row.
                    Glide.with(context).clear(imageHolder.target);
                    // getIndex is zero-based text. For index "4" with totalCount 20, the caption
                    // starts "5 of 20: ". A non-numeric index throws here, and the outer catch
                    // then skips the image load and the click listener.
                    int serialNum = Integer.parseInt(((GalleryItem) items.get(position)).getIndex()) + 1;
                    imageHolder.description.setText(serialNum + " of " + totalCount + ": " + adHelper.toSpanned(item.getDescription()));
                    imageHolder.image.setAdjustViewBounds(true);

                    try {
                        // The box drawable fills the view while loading and on error. With both
                        // the disk and memory caches turned off, every bind fetches the image
                        // again.
                        RequestOptions rOptions = new RequestOptions().
                                placeholder(R.drawable.box).
                                error(R.drawable.box).
                                diskCacheStrategy(DiskCacheStrategy.NONE).
                                skipMemoryCache(true);
                        RequestBuilder<Drawable> drawableRequest = Glide.with(context).load(item.getImageUrl()).apply(rOptions);
                        drawableRequest.transition(DrawableTransitionOptions.withCrossFade());
                        // Every callback writes straight into the ImageView, whether it is the
                        // placeholder, the error drawable, the loaded image or the cleared state.
                        // The returned target is kept on the holder so the next bind can clear it.
                        imageHolder.target = drawableRequest.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                imageHolder.image.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadStarted(Drawable drawable) {
                                imageHolder.image.setImageDrawable(drawable);
                            }

                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                imageHolder.image.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                                imageHolder.image.setImageDrawable(drawable);
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    imageHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignore repeated taps for half a second
                            if (clickBlocked) return;
                            // The Handler is created inside onClick, which runs on the main
                            // thread, so the reset to false also runs there after 500 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickBlocked = false;
                                }
                            }, 500);
                            // Set after the reset is scheduled but before the activity starts, so
                            // taps that arrive during launch are dropped.
                            clickBlocked = true;

                            // Only the image URL is passed. CODE_44 comes back through the hosting
                            // activity's onActivityResult.
                            Intent intent = new Intent(context, PinchZoomActivity.class);
                            intent.putExtra("url", item.getImageUrl());
                            ((Activity) context).startActivityForResult(intent, AppConstants.CODE_44);
                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof FooterHolder) {
            // The footer view is made visible again on every bind.
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.footerSpace.setVisibility(View.VISIBLE);
        }
    }


    /**
     * AdItems are split by type, compared case-insensitively: SPONSORED_TAG gives the native code,
     * FLUID_TYPE gives the fluid code, and any other type gives the banner code. GalleryItems get
     * the image code.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;

        if (items.get(position) instanceof AdItem) {
            if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG))
                itemType = AppConstants.CODE_17;
            else {
                if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.FLUID_TYPE))
                    itemType = AppConstants.CODE_32;
                else
                    itemType = AppConstants.CODE_14;
            }
        } else if (items.get(position) instanceof
                GalleryItem) {
            itemType = AppConstants.CODE_13;
        } else {
            // Every other element, including null, since instanceof is false for null, is shown as
            // a footer.
            itemType = AppConstants.CODE_15;
        }

        return itemType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only banner views are tracked, so fluid ad views are not passed to destroy() here. The list is
     * cleared so that a later attach starts empty.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        try {
            // Each view is destroyed one by one. An exception from destroy jumps past the clear,
            // so the list is then left as it was.
            for (int i = 0; i < bannerAds.size(); i++) {
                bannerAds.get(i).destroy();
                Log.e("testRecycleview1", "OK");
            }
            bannerAds.clear();
        } catch (Exception e) {
            e.getMessage();
        }
        // The destroys happen before the super call, while the views are still reachable through
        // the list.
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holds one gallery row. Text size and typeface are set once here, at creation, not on each
     * bind, so they stay fixed for the holder's whole life.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView description;
        private LinearLayout parentLayout;
        /**
         * The Glide target from the latest bind. It is null until the first bind and is cleared at
         * the start of the next one.
         */
        private SimpleTarget<Drawable> target;

        private ImageHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.assets_image);
            this.description = itemView.findViewById(R.id.assets_description);
            this.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textScale + 15);
            this.parentLayout = itemView.findViewById(R.id.parent);
            this.description.setTypeface(adHelper.mediumTypeface);
        }
    }

    /**
     * Holds the spacer row used for any element that is neither an AdItem nor a GalleryItem.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {

        private ViewGroup footerSpace;

        private FooterHolder(View itemView) {
            super(itemView);
            this.footerSpace = itemView.findViewById(R.id.footer_space);
        }
    }

    /**
     * nativeDivider is never assigned in this constructor, so loadNativeAd always gets null for
     * it. nativeDividerLine is the view that gets hidden.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        private View nativeDivider;
        private FrameLayout nativeAdContainer;
        private View nativeDividerLine;

        private NativeAdHolder(View itemView) {
            super(itemView);
            this.nativeAdContainer = itemView.findViewById(R.id.adViewNative);
            this.nativeDividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * adView is the banner this holder currently owns. It is also kept in bannerAds until a rebind
     * or detach destroys it.
     */
    private class BannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        RelativeLayout gradientLayout;
        View dividerLine;
        PublisherAdView adView;

        BannerAdHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.adView);
            this.gradientLayout = itemView.findViewById(R.id.gradiant);
            this.dividerLine = itemView.findViewById(R.id.divider_line);
            // The gradient starts hidden and becomes visible only in onAdLoaded.
            this.gradientLayout.setVisibility(View.GONE);
        }
    }

    private class FluidAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentAds;
        private View dividerLine;
        /**
         * Used only as an identity token for stale-callback checks and for destroy on rebind.
         * Unlike banner views, it is not added to bannerAds.
         */
        private PublisherAdView adView;

        private FluidAdHolder(View itemView) {
            super(itemView);
            this.parentAds = itemView.findViewById(R.id.parentAds);
            this.dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }
}
