/*
 * Turns a list of gallery images, ad entries and a trailing footer entry into RecyclerView rows.
 * getItemViewType sends each item to one of four row kinds by its class, and for ads by its type:
 * sponsored fluid ad, banner ad, image, or footer. onCreateViewHolder inflates the matching layout
 * and onBindViewHolder fills it. Each ad bind builds a new PublisherAdView, records it on the
 * holder and in adViews, and shows the row only once onAdLoaded fires. Image rows load through
 * Glide without caching and open a zoom screen on tap. A single adapter-wide lock stops repeated
 * taps, and onDetachedFromRecyclerView destroys every recorded ad view.
 */
package app.article.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;

import app.model.ads.AdItem;
import app.model.gallery.GalleryItem;

import java.util.ArrayList;

/**
 * Binds a mixed list of gallery images, banner ads, fluid sponsored ads and a footer. getItemViewType(int) picks
 * the row kind from each item's class.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Stored as given, not copied. Positions index straight into it, and getItemCount reports its
     * size.
     */
    private ArrayList<Object> items;
    private Context context;
    private DialogHelper adHelper;
    /**
     * adHeight comes from adHelper.getScreenHeight and fixes the native ad container height.
     * columns is printed as the total in each image caption, as in "2 of columns".
     */
    private int adHeight, columns;
    private AnalyticsTracker notifier;
    /**
     * Added to 17 to give the caption size in sp. A missing preference gives 0, so 17sp; a stored
     * 2.5 gives 19.5sp.
     */
    private final float seekRatio;

    /**
     * Banner and fluid ad views created in onBindViewHolder are collected here.
     */
    private ArrayList<com.google.android.gms.ads.doubleclick.PublisherAdView> adViews = new ArrayList<>();


    /**
     * The activity serves as the context for inflating ad views, Glide requests, analytics and
     * starting the zoom activity.
     */
    public GalleryAdapter(ArrayList<Object> items, FragmentActivity activity, int columns) {
        this.items = items;
        context = activity;
        adHelper = new DialogHelper(context);
        adHeight = adHelper.getScreenHeight(context);
        this.columns = columns;

        notifier = new AnalyticsTracker(context);

        // Read from the private "sharedPref" file. A missing "seekRatio" key falls back to 0f.
        SharedPreferences sharedPref = activity.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        seekRatio = sharedPref.getFloat("seekRatio", 0f);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the five codes.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == AppConstants.CODE_14) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            holder = new AdViewHolder(view);
        } else if (viewType == AppConstants.CODE_13) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item_tab_, parent, false);
            holder = new ImageViewHolder(view);
        } else if (viewType == AppConstants.CODE_15) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            holder = new FooterViewHolder(view);
        } else if (viewType == AppConstants.CODE_17) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            holder = new NativeAdViewHolder(view);
        } else if (viewType == AppConstants.CODE_32) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            holder = new FluidAdViewHolder(view);
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder,
            int position
    ) {
        // The branch is chosen by holder class, so it follows the view type that
        // onCreateViewHolder was given for this position.
        if (holder instanceof FluidAdViewHolder) {
            final FluidAdViewHolder fluidHolder = (FluidAdViewHolder) holder;

            try {
                // A non-AdItem at this position leaves the fluid row exactly as its last bind left
                // it.
                if (items.get(position) instanceof AdItem) {
                    if (adHelper != null && adHelper.isNetworkAvailable()) {
                        String fluidType = AppConstants.FLUID_TYPE;
                        // An empty FLUID_TYPE, or the literal text "null", hides the row and
                        // returns before any ad view is created or recorded.
                        if (fluidType.equalsIgnoreCase("") || fluidType.equalsIgnoreCase("null")) {
                            fluidHolder.parentAds.setVisibility(View.GONE);
                            fluidHolder.divider.setVisibility(View.GONE);
                            return;
                        }
                        com.google.android.gms.ads.AdSize adSize = adHelper.getAdSize(fluidType);
                        // A new ad view is made on every bind, so scrolling a fluid row back into
                        // view sends a fresh ad request.
                        final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                        adView.setAdSizes(adSize);
                        // A rebound row destroys the ad view of its previous bind.
                        if (fluidHolder.boundAdView != null) {
                            fluidHolder.boundAdView.destroy();
                            adViews.remove(fluidHolder.boundAdView);
                        }
                        fluidHolder.boundAdView = adView;
                        adViews.add(adView);
                        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                fluidHolder.parentAds.setVisibility(View.GONE);
                                fluidHolder.divider.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                // Removing all children first drops the previous bind's ad view,
                                // so the container holds only the ad that just loaded.
                                fluidHolder.parentAds.removeAllViews();
                                fluidHolder.parentAds.addView(adView);
                                fluidHolder.parentAds.setVisibility(View.VISIBLE);
                                fluidHolder.divider.setVisibility(View.VISIBLE);
                                // The analytics label is FLUID_TYPE itself, not the size of the ad
                                // that loaded.
                                notifier.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                            }

                            @Override
                            public void onAdOpened() {
                                notifier.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                        com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder builder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                        // The AdItem's extras bundle goes to the AdMob mediation adapter with the
                        // request.
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = builder.build();
                        adView.setLayoutParams(layoutParams);
                        // Loading is asynchronous. The row stays in its current state until the
                        // listener reports success or failure.
                        adView.loadAd(adRequest);

                    } else {
                        // With no network, no ad view is made and the row is emptied and hidden.
                        fluidHolder.parentAds.removeAllViews();
                        fluidHolder.parentAds.setVisibility(View.GONE);
                        fluidHolder.divider.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception during the bind is caught, and the row keeps whatever state it had
                // reached.
                e.getMessage();
            }
        } else if (holder instanceof NativeAdViewHolder) {
            try {
                final NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
                // Native rows start hidden. loadNativeAd receives the container, the
                // screen-derived height, the unit id, the extras, the divider and the tracker.
                nativeHolder.adContainer.setVisibility(View.GONE);
                nativeHolder.divider.setVisibility(View.GONE);
                String adUnitId = ((AdItem) items.get(position)).getAdUnitId();
                // An empty unit id, no helper, or no network leaves the row hidden and starts no
                // load.
                if (adUnitId.equalsIgnoreCase("") || adHelper == null || !adHelper.isNetworkAvailable()) {
                    nativeHolder.divider.setVisibility(View.GONE);
                    nativeHolder.adContainer.setVisibility(View.GONE);
                    return;
                }

                adHelper.loadNativeAd(nativeHolder.adContainer, context, adHeight, adUnitId, ((AdItem) items.get(position)).getExtras(), nativeHolder.divider, nativeHolder.unused, notifier);

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof AdViewHolder) {
            try {
                final AdViewHolder adHolder = (AdViewHolder) holder;

                if (items.get(position) instanceof AdItem) {
                    if (adHelper.isNetworkAvailable()) {
                        // The container, divider and gradient are hidden before the new request. A
                        // recycled row then shows nothing of its last ad until onAdLoaded reveals
                        // the new one.
                        adHolder.adView.setVisibility(View.GONE);
                        adHolder.divider.setVisibility(View.GONE);
                        adHolder.gradient.setVisibility(View.GONE);

                        String size = ((AdItem) items.get(position)).getSize();
                        // A size that is empty or the literal text "null" keeps the row hidden and
                        // returns before an ad view is made.
                        if (size.equalsIgnoreCase("") || size.equalsIgnoreCase("null")) {
                            adHolder.adView.setVisibility(View.GONE);
                            adHolder.gradient.setVisibility(View.GONE);
                            adHolder.divider.setVisibility(View.GONE);
                            return;
                        }
                        com.google.android.gms.ads.AdSize adSize = adHelper.getAdSize(size);
                        // The label is the text of the AdSize before its first underscore. For
                        // example, "300x250_as" gives "300x250". It is captured for the load and
                        // tap events below.
                        final String adSizeName = ("" + adSize).split("_")[0];
                        final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                        adView.setAdSizes(adSize);
                        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                        // A rebound row destroys the ad view of its previous bind.
                        if (adHolder.boundAdView != null) {
                            adHolder.boundAdView.destroy();
                            adViews.remove(adHolder.boundAdView);
                        }
                        // Remembering the view on the holder lets the next bind of this row
                        // destroy it and drop it from adViews.
                        adHolder.boundAdView = adView;
                        // Kept so onDetachedFromRecyclerView(RecyclerView) can call destroy() on it later.
                        adViews.add(adView);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adHolder.adView.setVisibility(View.GONE);
                                adHolder.gradient.setVisibility(View.GONE);
                                adHolder.divider.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                // Only the newly loaded view stays in the container, replacing any
                                // earlier bind's ad.
                                adHolder.adView.removeAllViews();
                                adHolder.adView.addView(adView);
                                adHolder.adView.setVisibility(View.VISIBLE);
                                adHolder.gradient.setVisibility(View.VISIBLE);
                                adHolder.divider.setVisibility(View.VISIBLE);
                                notifier.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads),
                                        "" + adSizeName);
                            }

                            @Override
                            public void onAdOpened() {
                                notifier.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped),
                                        "" + adSizeName);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                        com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder builder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = builder.build();
                        adView.setLayoutParams(layoutParams);
                        adView.loadAd(adRequest);

                    } else {
                        // With no network, the old ad is removed and all three views are hidden.
                        adHolder.adView.removeAllViews();
                        adHolder.adView.setVisibility(View.GONE);
                        adHolder.divider.setVisibility(View.GONE);
                        adHolder.gradient.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof ImageViewHolder) {
            try {
                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                if (items.get(position) instanceof GalleryItem) {
                    final GalleryItem item = (GalleryItem) items.get(position);
                    // The item's index text is parsed and shifted to one-based. Index "0" with
                    // columns 12 gives "1 of 12: ". A non-numeric index throws, the outer catch
                    // ends the bind, and the caption keeps its previous text.
                    int curPos = Integer.parseInt(((GalleryItem) items.get(position)).getIndex()) + 1;
                    // Concatenation takes the Spanned's toString, so the caption is set as plain
                    // text.
                    imageHolder.description.setText(curPos + " of " + columns + ": " + adHelper.toSpanned(item.getDescription()));

                    imageHolder.image.setAdjustViewBounds(true);

                    try {
                        // The box drawable serves as both placeholder and error image. Disk and
                        // memory caches are both skipped, so every bind fetches the image again.
                        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.box).error(R.drawable.box)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                .skipMemoryCache(true);

                        // Clearing the target from this holder's last bind cancels that request,
                        // so an older load cannot land in a recycled row.
                        Glide.with(context).clear(imageHolder.target);
                        com.bumptech.glide.RequestBuilder<Drawable> drawableBuilder = Glide.with(context)
                                .load(item.getImageUrl())
                                .apply(requestOptions);
                        drawableBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                        // Each callback puts the drawable Glide hands it straight into the
                        // ImageView: the placeholder on start, the error drawable on failure, the
                        // loaded image on success, and the given drawable on clear. The returned
                        // target is kept for the next clear.
                        imageHolder.target = drawableBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                imageHolder.image.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                imageHolder.image.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                imageHolder.image.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {
                                imageHolder.image.setImageDrawable(errorDrawable);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The listener is replaced on every bind, so a tap always uses the item of the
                    // latest bind.
                    imageHolder.articleParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignore further taps for 500 ms after a tap
                            if (clickLocked) {
                                return;
                            }
                            // The reset is posted to the looper of the clicking thread. Because
                            // onClick and the reset run on that same thread, setting the flag just
                            // after posting cannot be undone early.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickLocked = false;
                                }
                            }, 500);
                            clickLocked = true;

                            // While AppConstants.hasSeenIntro is true, a tap only takes the lock
                            // and opens nothing.
                            if (AppConstants.hasSeenIntro) {
                                return;
                            }

                            // The zoom screen receives the image URL under the "url" extra.
                            Intent intent = new Intent(context, PinchZoomActivity.class);
                            intent.putExtra("url", item.getImageUrl());
                            context.startActivity(intent);

                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int pos) {

        // An AdItem whose type equals SPONSORED_TAG, ignoring case, becomes a fluid row (CODE_32).
        // Any other AdItem becomes a banner row (CODE_14), a GalleryItem becomes an image row
        // (CODE_13), and every other object becomes the footer (CODE_15).
        if (items.get(pos) instanceof AdItem) {
            if (((AdItem) items.get(pos)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG))
                return AppConstants.CODE_32;
            else {
                return AppConstants.CODE_14;
            }
        } else if (items.get(pos) instanceof GalleryItem)
            return AppConstants.CODE_13;
        else
            return AppConstants.CODE_15;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One flag for the whole adapter, so a tap on any image row blocks taps on all rows for 500
     * ms.
     */
    private boolean clickLocked;

    /**
     * Holds a banner row. The gradient and divider are shown only while a loaded ad is attached.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        LinearLayout adView;
        View divider;
        RelativeLayout gradient;

        AdViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.adView);
            gradient = v.findViewById(R.id.gradiant);
            divider = v.findViewById(R.id.divider_line);
            // The gradient starts hidden, so a new row shows nothing until an ad loads.
            gradient.setVisibility(View.GONE);
        }
    }


    /**
     * Holds an image row. target keeps the Glide target of the last request so the next bind can
     * cancel it.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView description;
        private RelativeLayout articleParent;
        private com.bumptech.glide.request.target.Target<Drawable> target;

        private ImageViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.assets_image);
            description = (TextView) v.findViewById(R.id.assets_description);
            // The caption size is fixed when the holder is created, so a later change to the
            // stored ratio reaches only new holders.
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekRatio + 17f);
            articleParent = (RelativeLayout) v.findViewById(R.id.article_parent);
            description.setTypeface(adHelper.mediumTypeface);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup footer;


        private FooterViewHolder(View v) {
            super(v);
            footer = v.findViewById(R.id.footer_space);

        }
    }

    /**
     * Holds a native ad row. Its container height is set once, from the screen height read in the
     * adapter constructor.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;
        private View unused, divider;

        private NativeAdViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.adViewNative);

            divider = v.findViewById(R.id.divider_line);
            try {
                // The container gets LinearLayout params of full width and adHeight pixels. If
                // that fails, the trace is printed and the inflated params stay.
                adContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a sponsored fluid row. parentAds receives the loaded ad view, and divider is shown or
     * hidden along with it.
     */
    private class FluidAdViewHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        private LinearLayout parentAds;
        private View divider;

        private FluidAdViewHolder(View v) {
            super(v);
            parentAds = v.findViewById(R.id.parentAds);
            divider = v.findViewById(R.id.divider_line);
        }
    }

    /**
     * Clean-up is posted to the main looper, so it runs after this method and super.onDetachedFromRecyclerView have
     * returned.
     */
    @Override
    public void onDetachedFromRecyclerView(
            RecyclerView recyclerView
    ) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Every ad view still recorded is destroyed, then the list is emptied and the
                // field set to null.
                for (int i = 0; i < adViews.size(); i++) {
                    adViews.get(i).destroy();
                    Log.e("testRecycleview2", "OK");
                }
                adViews.clear();
                adViews = null;
            });
        } catch (Exception e) {
            e.getMessage();
        }

        // Runs before the posted clean-up, since the post only queues the runnable.
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
