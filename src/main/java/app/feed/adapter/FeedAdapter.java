/*
 * Turns a mixed list of feed objects into RecyclerView rows: article rows with or without an
 * image, gallery rows, audio player rows, three kinds of ad rows and a footer. getItemViewType
 * reads each item's class and fields to pick a view type. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder dispatches on the holder's class to fill it. Taps push
 * an ArticlePagerFragment (sometimes with an ArticleImageFragment on top) into the caller's
 * container, or show a share or subscribe dialog. Two pieces of adapter-wide state link the rows:
 * the clickLocked debounce flag, and the views of the audio row currently tied to the shared
 * player, which playAudio resets before starting another stream.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ads.AdItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;
import app.article.pager.ArticleImageFragment;
import app.article.pager.ArticlePagerFragment;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.ShareDialogFragment;
import app.paywall.ui.SubscribeDialogFragment;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.EpisodeLoader;
import com.ap.sjr.utility.PreferenceStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for screen size, text styling, ad sizes, network checks and player URLs. The
     * constructor calls it right away, so it must be non-null when the adapter is built, even
     * though later code checks it for null.
     */
    private DialogHelper stringHelper;
    private Context context;
    /**
     * Held as passed, not copied, so the caller's list and the adapter's rows are the same data.
     * The whole list is also handed to every ArticlePagerFragment this adapter opens.
     */
    private ArrayList<Object> items;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Filled once from the helper's getScreenHeight and getScreenWidth. The article and gallery
     * holders use these values as their thumbnail layout size, and native ads receive the height.
     */
    private int imageHeight;
    private int containerId;
    private AnalyticsTracker analytics;
    /**
     * One debounce flag for every fragment- or dialog-opening tap in the adapter, across all rows.
     * A tap sets it and posts a reset 500 or 1000 ms later, so any second tap inside that window,
     * on any row, is ignored. This keeps quick double taps from stacking two fragments or dialogs.
     */
    private boolean clickLocked = false;
    private int imageWidth;
    /**
     * This field, currentTotalView and progressBar hold the views of the audio row last tied to
     * the shared player. They are always assigned together (in the bind of a playing row and in
     * playAudio), so when currentTimeView is non-null the other two are as well.
     */
    private TextView currentTimeView;
    private TextView currentTotalView;
    private String sourceName;
    private TextView titleView;
    private String pageTitle;
    private ProgressBar progressBar;
    /**
     * Passed to every ArticlePagerFragment. playAudio also stores its getId() in the controller as
     * the playlist artwork.
     */
    private GalleryItem2 playerConfig;


    /**
     * Stores references only, apart from one calculation: the screen height and width are read
     * once through stringHelper, which throws here if stringHelper is null.
     */
    public FeedAdapter(ArrayList<Object> contentList, FragmentActivity context, String pageTitle, androidx.fragment.app.FragmentManager fm, int containerId, String sourceName, GalleryItem2 stationConfig, TextView titleView, DialogHelper stringHelper, AnalyticsTracker analyticsTracker) {
        this.items = contentList;
        this.context = context;
        this.stringHelper = stringHelper;
        this.imageHeight = stringHelper.getScreenHeight(context);
        this.imageWidth = stringHelper.getScreenWidth(context);
        this.pageTitle = pageTitle;
        this.containerId = containerId;
        this.fragmentManager = fm;
        this.sourceName = sourceName;
        this.analytics = analyticsTracker;
        this.titleView = titleView;
        this.playerConfig = stationConfig;
    }

    /**
     * Maps each view type to a layout and holder class. For any type not listed it returns null,
     * so getItemViewType may only produce values that appear in this chain.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder selectedViewHolder = null;
        if (viewType == AppConstants.VIEW_TYPE_BANNER_AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            selectedViewHolder = new BannerAdViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
            selectedViewHolder = new ArticleItemViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_FOOTER) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            selectedViewHolder = new FooterViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_without_photo, parent, false);
            selectedViewHolder = new ArticleViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_NATIVE_AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            selectedViewHolder = new NativeAdViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_FLUID_AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            selectedViewHolder = new DfpAdViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_AUDIO) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_page_music_player, parent, false);
            selectedViewHolder = new AudioViewHolder(rootView);
        } else if (viewType == AppConstants.VIEW_TYPE_GALLERY) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_gallery_item, parent, false);
            selectedViewHolder = new GalleryViewHolder(rootView);
        }
        return selectedViewHolder;
    }

    /**
     * Dispatches on the holder's runtime class rather than the view type. Most branches sit in a
     * try that only calls getMessage, so a bad item leaves its row half bound instead of crashing
     * the list. Click handlers usually look the item up again with getAdapterPosition when the tap
     * happens, so they follow later inserts and removals. A few handlers use the item captured at
     * bind time instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        // Runs on every bind, including rebinds while scrolling back up, so the tracker receives
        // each position and the current list size.
        if (stringHelper != null && items != null) {
            stringHelper.trackScrollDepth(position, items.size(), analytics);
        }

        if (rawHolder instanceof GalleryViewHolder) {
            try {

                final GalleryViewHolder galleryHolder = (GalleryViewHolder) rawHolder;
                // The gallery branch binds only a Gallery item. The box placeholder is set first
                // because holders are recycled, and the old row's picture would otherwise show
                // until the new load finishes.
                if (items != null && items.get(position) instanceof Gallery) {
                    galleryHolder.thumbnail.setImageResource(R.drawable.box);
                    ArrayList<Object> mediaItems = ((Gallery) items.get(position)).getPhotos();
                    // The photo count needs a GalleryItem in slot 0. The text is the cleaned
                    // title, then "(", the count from countPhotos, a space, the txt_photos string
                    // and ")". For example, a list holding three GalleryItem objects and two other
                    // objects gives a count of 3. Without a first GalleryItem the title alone is
                    // shown, bold at 15sp.
                    if (mediaItems != null && mediaItems.size() > 0 && mediaItems.get(0) instanceof GalleryItem) {
                        GalleryItem mediaContent = (GalleryItem) mediaItems.get(0);
                        galleryHolder.descriptionView.setText(stringHelper.buildTwoPartText(stringHelper.boldTypeface, stringHelper.italicTypeface, 15, 13, stringHelper.cleanHtml(((Gallery) items.get(position)).getTitle()) + "(" + countPhotos(mediaItems) + " " + context.getString(R.string.txt_photos) + ")"));
                        try {
                            // No disk cache and no memory cache, so every bind downloads the image
                            // again. The box drawable appears while loading and on failure.
                            RequestOptions glideOptions = new RequestOptions()
                                    .placeholder(R.drawable.box)

                                    .error(R.drawable.box)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);


                            // On API 22 and below the image reaches the view through a
                            // SimpleTarget that sets each drawable by hand. Newer versions load
                            // straight into the ImageView. Both paths use the same options and
                            // cross-fade.
                            if (android.os.Build.VERSION.SDK_INT <= 22) {

                                com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                        .load(mediaContent.getImageUrl())
                                        .apply(glideOptions);

                                glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                glideRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {

                                        galleryHolder.thumbnail.setImageDrawable(errorDrawable);

                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholderDrawable) {
                                        galleryHolder.thumbnail.setImageDrawable(placeholderDrawable);

                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                        galleryHolder.thumbnail.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        galleryHolder.thumbnail.setImageDrawable(placeholder);
                                    }
                                });


                            } else {
                                com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                        .load(mediaContent.getImageUrl())
                                        .apply(glideOptions);

                                glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                glideRequest.into(galleryHolder.thumbnail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        galleryHolder.descriptionView.setText(stringHelper.cleanHtml(((Gallery) items.get(position)).getTitle()));
                        galleryHolder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        galleryHolder.descriptionView.setTypeface(stringHelper.boldTypeface);
                    }

                    // Opens the article pager for the whole list in "YOUTUBE_ITEM" mode, keyed by
                    // the gallery's thumbnail. add leaves the feed under the new fragment, and the
                    // unnamed back-stack entry lets Back remove it with the reversed slide
                    // animations.
                    galleryHolder.articleContainer.setOnClickListener(v -> {
                        try {
                            if (clickLocked) {
                                return;
                            }
                            // The no-argument Handler binds to the calling thread's looper, here
                            // the main thread, so the reset runs on the same thread that reads the
                            // flag.
                            new Handler().postDelayed(() -> clickLocked = false, 500);
                            clickLocked = true;
                            // A static flag shared with PaywallFragment, cleared before each pager
                            // is pushed from this adapter.
                            PaywallFragment.sVisible = false;
                            // Read at tap time. If the row has been removed, getAdapterPosition
                            // returns NO_POSITION (-1), items.get throws, and the catch below
                            // absorbs it.
                            Gallery galleryItemData = (Gallery) items.get(rawHolder.getAdapterPosition());
                            ArticlePagerFragment detailsFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, galleryItemData.getThumbnail(), "YOUTUBE_ITEM", playerConfig, titleView);
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                            transaction.add(containerId, detailsFragment, "articleSubPage");
                            transaction.addToBackStack(null);
                            transaction.commit();
                            analytics.trackScreen(sourceName + " - " + galleryItemData.getTitle());
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    });
                    // Uses the longer 1000 ms lock. It passes the gallery's title and credit to
                    // the share dialog and logs a Share event labelled with the title.
                    galleryHolder.shareContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickLocked = false;
                                }
                            }, 1000);
                            clickLocked = true;
                            ShareDialogFragment dialog = ShareDialogFragment.newInstance(((Gallery) items.get(rawHolder.getAdapterPosition())).getTitle(), ((Gallery) items.get(rawHolder.getAdapterPosition())).getCredit());
                            dialog.show(fragmentManager, "");
                            analytics.trackEventWithLabel(context.getString(R.string.application), "Share", ((Gallery) items.get(rawHolder.getAdapterPosition())).getTitle());
                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (rawHolder instanceof AudioViewHolder) {
            // Audio rows link the shared PlaybackController from AppController to this holder's
            // controls. The player counts a row as the playing one when its current URL equals the
            // row's embed JSON URL, compared without regard to case.
            try {
                AudioViewHolder holder = (AudioViewHolder) rawHolder;


                // An empty relative date hides the title area with INVISIBLE, which keeps its
                // space. The image article row uses GONE for the same case.
                String date = stringHelper.formatRelativeTime(((NewsItem) items.get(position)).getDate());


                if (date.isEmpty()) {
                    holder.titleContainer.setVisibility(View.INVISIBLE);
                } else {
                    // The plain text is replaced at once by the bold styled version at 11sp.
                    holder.pubDateView.setText(date);
                    holder.pubDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    holder.pubDateView.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 11, date));
                    holder.titleContainer.setVisibility(View.VISIBLE);

                }

                // For a NewsItem, mediaUrl comes from getTitle and subtitle from getAuthor. For an
                // ArticleDetail they come from getSection and getAuthor. mediaUrl only feeds
                // getEmbedJsonUrl and getPodcastJsonUrl, so its value must suit those helpers.
                String mediaUrl;
                String subtitle;
                if (items.get(position) instanceof NewsItem) {
                    mediaUrl = ((NewsItem) items.get(position)).getTitle();
                    subtitle = ((NewsItem) items.get(position)).getAuthor();
                    holder.descriptionView.setText(((NewsItem) items.get(position)).getArticleId());
                } else {
                    mediaUrl = ((ArticleDetail) items.get(position)).getSection();
                    subtitle = ((ArticleDetail) items.get(position)).getAuthor();
                    holder.descriptionView.setText(((ArticleDetail) items.get(position)).getArticleId());
                }
                // The total duration stays hidden unless the block below finds that this row is
                // the one playing.
                holder.totalDurationView.setVisibility(View.INVISIBLE);
                final PlaybackController mediaPlayerManager = AppController.getMediaPlayerManager();
                // A new EpisodeLoader is built on every bind and wired to this holder's views.
                // Handlers bound here capture it, so they act on this holder and not on the view
                // that held the row before recycling.
                final EpisodeLoader episodeLoader = new EpisodeLoader(context, holder.progressBar, holder.descriptionView, holder.descriptionView, holder.totalDurationView, holder.elapsedView, holder.profileImage, mediaPlayerManager, holder.audioSeekBar, holder.playPauseButton, holder.volumeSeekBar, holder.pubDateView, null, true, null, null, stringHelper);
                // When the player is already on this row's stream, the controller is reattached to
                // this holder's views, because a recycled or new holder may now be the one showing
                // the playing item. Icon, spinner, duration and date are restored from the
                // controller, and these views become the adapter's current ones for playAudio to
                // reset later.
                if (mediaPlayerManager.getCurrentUrl() != null && !mediaPlayerManager.getCurrentUrl().isEmpty() && mediaPlayerManager.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                    episodeLoader.setTitle(mediaPlayerManager.getPlaybackView().getTitle());
                    mediaPlayerManager.bindViewsWithTitle(holder.audioSeekBar, holder.elapsedView, holder.totalDurationView, holder.playPauseButton, holder.progressBar,
                            mediaPlayerManager.getPlaybackView(), holder.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
                    if (!mediaPlayerManager.isLoading()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    // Shows the pause icon while the controller reports prepared, and the play
                    // icon otherwise.
                    if (mediaPlayerManager.isPrepared()) {
                        holder.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        holder.playPauseButton.setImageResource(R.drawable.play_small);
                    }
                    holder.totalDurationView.setVisibility(View.VISIBLE);
                    episodeLoader.setPublishedDate(mediaPlayerManager.getPlaybackView().getPublishedDate());
                    // The text is whatever getPlaylistArtwork returns. playAudio sets that value
                    // through setPlaylistArtwork, using playerConfig.getId().
                    holder.totalDurationView.setText(mediaPlayerManager.getPlaylistArtwork());
                    episodeLoader.setDurationText(mediaPlayerManager.getPlaybackView().getDurationText());
                    progressBar = holder.progressBar;
                    currentTimeView = holder.elapsedView;
                    currentTotalView = holder.totalDurationView;
                }
                // Play and pause go to ItemClickListener. It receives the adapter, controller, row
                // data, the new loader and the position captured at this bind.
                holder.playPauseButton.setOnClickListener(new ItemClickListener(this, mediaPlayerManager, mediaUrl, holder, episodeLoader, subtitle, position));
                // A drag changes the stream position only if it comes from the user and this row's
                // stream is the one loaded. Dragging the bar of a row that is not playing leaves
                // playback unchanged.
                holder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (mediaPlayerManager.getCurrentUrl() != null && mediaPlayerManager.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                                mediaPlayerManager.setPosition(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Volume follows the same rule. The bar's range is 0 to 100, set in the holder
                // constructor, and that progress is passed straight to setVolume.
                holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (mediaPlayerManager.getCurrentUrl() != null && mediaPlayerManager.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                                mediaPlayerManager.setVolume(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Acts only when this row's stream is loaded and the controller reports bound.
                // This button calls skipPrevious.
                holder.forwardButton.setOnClickListener((View.OnClickListener) v -> {
                    if (mediaPlayerManager.getCurrentUrl() != null && mediaPlayerManager.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                        if (mediaPlayerManager.isBound()) {
                            mediaPlayerManager.skipPrevious();

                        }
                    }

                });
                // Same check as the handler above. This button calls skipNext.
                holder.rewindButton.setOnClickListener((View.OnClickListener) v -> {
                    if (mediaPlayerManager.getCurrentUrl() != null && mediaPlayerManager.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                        if (mediaPlayerManager.isBound()) {
                            mediaPlayerManager.skipNext();
                        }

                    }

                });
                // Opens the article pager for the row found at tap time, passing its author as the
                // pager's item argument. The back-stack entry is named after this class.
                holder.secondaryContainer.setOnClickListener((View.OnClickListener) v -> {
                    if (clickLocked) {
                        return;
                    }
                    new Handler().postDelayed(() -> clickLocked = false, 500);
                    clickLocked = true;
                    PaywallFragment.sVisible = false;
                    NewsItem newsItem = (NewsItem) items.get(rawHolder.getAdapterPosition());
                    ArticlePagerFragment detailsFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem.getAuthor(), "YOUTUBE_ITEM", playerConfig, titleView);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    transaction.add(containerId, detailsFragment, "articleSubPage");
                    transaction.addToBackStack(FeedAdapter.class.getName());
                    // Commit the transaction
                    transaction.commit();
                    analytics.trackScreen(sourceName + " - " + newsItem.getArticleId());
                });

                // Shares the row's article id and section and logs a Share event labelled with the
                // id.
                holder.shareIcon.setOnClickListener((View.OnClickListener) v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        ShareDialogFragment.newInstance(((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(rawHolder.getAdapterPosition())).getSection()).show(fragmentManager, "");
                        analytics.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });
                // Opens the subscribe dialog with the article id, section and a podcast JSON URL
                // built from mediaUrl.
                holder.subscribeButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(rawHolder.getAdapterPosition())).getSection(), stringHelper.getPodcastJsonUrl(mediaUrl)).show(fragmentManager, "");
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });
                // Opens the same subscribe dialog as subscribeButton, but also logs a Share event.
                holder.spaceButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(rawHolder.getAdapterPosition())).getSection(), stringHelper.getPodcastJsonUrl(mediaUrl)).show(fragmentManager, "");

                        analytics.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                });
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (rawHolder instanceof DfpAdViewHolder) {

            final DfpAdViewHolder adHolder = (DfpAdViewHolder) rawHolder;
            try {
                if (items.get(position) instanceof AdItem) {
                    if (stringHelper != null && stringHelper.isNetworkAvailable()) {
                        String adSizeConfig = AppConstants.FLUID_TYPE;
                        // A size string that is empty or the text "null" hides the row and leaves
                        // the bind early.
                        if (adSizeConfig.equalsIgnoreCase("") || adSizeConfig.equalsIgnoreCase("null")) {
                            adHolder.adContainer.setVisibility(View.GONE);
                            adHolder.dividerView.setVisibility(View.GONE);
                            return;
                        }
                        com.google.android.gms.ads.AdSize adSize = stringHelper.getAdSize(adSizeConfig);
                        final PublisherAdView adView = new PublisherAdView(context);
                        adView.setAdSizes(adSize);
                        // Blocking descendant focus stops the ad's inner views from taking focus
                        // when attached, which in a scrolling list can move the scroll to the ad.
                        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adHolder.adContainer.setVisibility(View.GONE);
                                adHolder.dividerView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                adHolder.adContainer.removeAllViews();
                                adHolder.adContainer.addView(adView);
                                adHolder.adContainer.setVisibility(View.VISIBLE);
                                adHolder.dividerView.setVisibility(View.VISIBLE);
                                analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                            }

                            @Override
                            public void onAdOpened() {
                                analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                            }
                        });
                        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                        // The item's extras bundle travels with the request as AdMobAdapter
                        // network extras.
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                        adView.setLayoutParams(adLayoutParams);
                        adView.loadAd(adRequest);
                    } else {
                        adHolder.adContainer.removeAllViews();
                        adHolder.adContainer.setVisibility(View.GONE);
                        adHolder.dividerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }


        } else if (rawHolder instanceof NativeAdViewHolder) {
            // Native ad rows start hidden. With a non-empty unit id and a network, the container,
            // screen-height value, extras, divider and tracker go to the helper's loadNativeAd.
            // Otherwise the row stays hidden.
            try {
                final NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) rawHolder;
                nativeAdHolder.adContainer.setVisibility(View.GONE);
                nativeAdHolder.dividerView.setVisibility(View.GONE);
                String adUnitId = ((AdItem) items.get(position)).getAdUnitId();
                if (!adUnitId.equalsIgnoreCase("") && stringHelper.isNetworkAvailable()) {
                    stringHelper.loadNativeAd(nativeAdHolder.adContainer, context, imageHeight, adUnitId, ((AdItem) items.get(position)).getExtras(), nativeAdHolder.dividerView, null, analytics);
                } else {
                    nativeAdHolder.dividerView.setVisibility(View.GONE);
                    nativeAdHolder.adContainer.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (rawHolder instanceof BannerAdViewHolder) {
            // Banner ads take their size string from the item. Empty or "null" hides the
            // container, the gradient and the divider.
            try {
                final BannerAdViewHolder bannerAdHolder = (BannerAdViewHolder) rawHolder;
                if (items.get(position) instanceof AdItem) {
                    if (stringHelper != null && stringHelper.isNetworkAvailable()) {
                        String adSizeConfig = ((AdItem) items.get(position)).getSize();
                        if (adSizeConfig.equalsIgnoreCase("") || adSizeConfig.equalsIgnoreCase("null")) {
                            bannerAdHolder.adContainer.setVisibility(View.GONE);
                            bannerAdHolder.gradientView.setVisibility(View.GONE);
                            bannerAdHolder.dividerView.setVisibility(View.GONE);
                            return;
                        }
                        // If slot 0 of the container already holds a PublisherAdView, the branch
                        // only logs and keeps that ad, so rebinding a holder that already has a
                        // banner starts no new request. An empty container, or one whose first
                        // child is something else, gets a new ad view.
                        if (bannerAdHolder.adContainer != null && bannerAdHolder.adContainer.getChildCount() > 0) {
                            View view = bannerAdHolder.adContainer.getChildAt(0);
                            if (view instanceof PublisherAdView) {
                                com.google.android.exoplayer2.util.Log.e("admob", "load");
                            } else {
                                com.google.android.gms.ads.AdSize adSize = stringHelper.getAdSize(adSizeConfig);
                                final PublisherAdView adView = new PublisherAdView(context);
                                adView.setAdSizes(adSize);
                                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        bannerAdHolder.adContainer.setVisibility(View.GONE);
                                        bannerAdHolder.gradientView.setVisibility(View.GONE);
                                        bannerAdHolder.dividerView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        bannerAdHolder.adContainer.removeAllViews();
                                        bannerAdHolder.adContainer.addView(adView);
                                        bannerAdHolder.adContainer.setVisibility(View.VISIBLE);
                                        bannerAdHolder.gradientView.setVisibility(View.VISIBLE);
                                        bannerAdHolder.dividerView.setVisibility(View.VISIBLE);
                                        // The label is the part of the AdSize string before the
                                        // first underscore. A string form like 320x50_mb gives
                                        // 320x50, and one without an underscore is used whole.
                                        analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), (adSize + "").split("_")[0]);
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), (adSize + "").split("_")[0]);
                                    }
                                });

                                LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                                com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                                adView.setLayoutParams(adLayoutParams);
                                adView.loadAd(adRequest);
                            }
                        } else {
                            // An empty container builds and loads the ad in the same way as the
                            // block above.
                            com.google.android.gms.ads.AdSize adSize = stringHelper.getAdSize(adSizeConfig);
                            final PublisherAdView adView = new PublisherAdView(context);
                            adView.setAdSizes(adSize);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    bannerAdHolder.adContainer.setVisibility(View.GONE);
                                    bannerAdHolder.gradientView.setVisibility(View.GONE);
                                    bannerAdHolder.dividerView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    bannerAdHolder.adContainer.removeAllViews();
                                    bannerAdHolder.adContainer.addView(adView);
                                    bannerAdHolder.adContainer.setVisibility(View.VISIBLE);
                                    bannerAdHolder.gradientView.setVisibility(View.VISIBLE);
                                    bannerAdHolder.dividerView.setVisibility(View.VISIBLE);
                                    analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), (adSize + "").split("_")[0]);
                                }

                                @Override
                                public void onAdOpened() {
                                    analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), (adSize + "").split("_")[0]);
                                }
                            });

                            LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                            adView.setLayoutParams(adLayoutParams);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        // Offline, the banner row is cleared and hidden, with its gradient and
                        // divider.
                        bannerAdHolder.adContainer.removeAllViews();
                        bannerAdHolder.adContainer.setVisibility(View.GONE);
                        bannerAdHolder.gradientView.setVisibility(View.GONE);
                        bannerAdHolder.dividerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (rawHolder instanceof ArticleItemViewHolder) {
            try {
                final ArticleItemViewHolder articleHolder = (ArticleItemViewHolder) rawHolder;
                articleHolder.thumbnail.setImageResource(R.drawable.box);
                if (items.get(position) instanceof NewsItem) {
                    // The picture comes from slot 0 of the related list, or from slot 1 when slot
                    // 0 is null. With more than one related entry the gallery icon is shown.
                    ArrayList<GalleryItem> mediaItems = ((NewsItem) items.get(position)).getRelated();
                    if (mediaItems.size() > 0) {
                        GalleryItem mediaContent = null;
                        if (mediaItems.get(0) != null) {
                            mediaContent = (GalleryItem) mediaItems.get(0);
                        } else {
                            mediaContent = (GalleryItem) mediaItems.get(1);
                        }
                        if (mediaItems.size() > 1) {
                            articleHolder.galleryContainer.setVisibility(View.VISIBLE);
                        } else {
                            articleHolder.galleryContainer.setVisibility(View.GONE);
                        }
                        // The video icon appears when either the compact code or the compact ref
                        // is non-empty. It is hidden only when both are empty.
                        if (((NewsItem) items.get(position)).getCompactCode().equalsIgnoreCase("") && ((NewsItem) items.get(position)).getCompactRef().equalsIgnoreCase("")) {
                            articleHolder.youtubeContainer.setVisibility(View.GONE);
                        } else {
                            articleHolder.youtubeContainer.setVisibility(View.VISIBLE);
                        }
                        // The podcast icon needs the item enabled and a section without
                        // "/playlists/". The same test, together with the share URL, also helps
                        // getItemViewType pick the audio row.
                        if (((NewsItem) items.get(position)).isEnabled() && !((NewsItem) items.get(position)).getSection().contains("/playlists/")) {
                            articleHolder.podcastContainer.setVisibility(View.VISIBLE);
                        } else {
                            articleHolder.podcastContainer.setVisibility(View.GONE);
                        }

                        // The gallery icon pushes two fragments in two transactions: first the
                        // article pager, then the image fragment on top of it. The back-stack
                        // names are this class's name, and the same name plus "0", so Back removes
                        // the images first and the article next. The image fragment reads the item
                        // at the bound position, while the pager uses the tap-time position.
                        articleHolder.galleryContainer.setOnClickListener(v -> {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 500);
                            clickLocked = true;

                            analytics.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick), context.getString(R.string.analyticsActionphoto));
                            try {
                                PaywallFragment.sVisible = false;
                                NewsItem newsItem = (NewsItem) items.get(rawHolder.getAdapterPosition());
                                ArticlePagerFragment detailsFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem.getAuthor(), "YOUTUBE_ITEM", playerConfig, titleView);
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                transaction.add(containerId, detailsFragment, "articleSubPage");
                                transaction.addToBackStack(FeedAdapter.class.getName());
                                // Commit the transaction
                                transaction.commit();
                                analytics.trackScreen(sourceName + " - " + newsItem.getArticleId());

                                ArticleImageFragment imageDetailsFragment = ArticleImageFragment.newInstance(mediaItems, fragmentManager, ((NewsItem) items.get(position)).getArticleId(), ((NewsItem) items.get(position)).getSection(), null, "PHOTO_ITEM_CLICK", sourceName);
                                androidx.fragment.app.FragmentTransaction imageTransaction = fragmentManager.beginTransaction();
                                imageTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                imageTransaction.add(containerId, imageDetailsFragment, "articleDetailsPage_");
                                imageTransaction.addToBackStack(FeedAdapter.class.getName() + "0");
                                // Commit the transaction
                                imageTransaction.commit();
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        });
                        // Before opening the pager in "YOUTUBE" mode, this handler stores true
                        // under the "YOUTUBE" preference. The article tap below stores false.
                        articleHolder.youtubeContainer.setOnClickListener(v -> {
                            try {
                                if (clickLocked) {
                                    return;
                                }
                                new Handler().postDelayed(() -> clickLocked = false, 500);
                                clickLocked = true;
                                analytics.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick), context.getString(R.string.analyticsActionYoutube));
                                PreferenceStore.putBoolean(context, "YOUTUBE", true);
                                PaywallFragment.sVisible = false;
                                NewsItem newsItem = (NewsItem) items.get(rawHolder.getAdapterPosition());
                                ArticlePagerFragment detailFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem.getAuthor(), "YOUTUBE", playerConfig, titleView);
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                transaction.add(containerId, detailFragment, "articleSubPage");
                                transaction.addToBackStack(null);
                                transaction.commit();
                                analytics.trackScreen(sourceName + " - " + newsItem.getArticleId());
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        });
                        // The thumbnail loads with the same options and the same API 22 split as
                        // in the gallery rows.
                        try {
                            RequestOptions glideOptions = new RequestOptions()
                                    .placeholder(R.drawable.box)

                                    .error(R.drawable.box)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);

                            if (android.os.Build.VERSION.SDK_INT <= 22) {

                                com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                        .load(mediaContent.getImageUrl())
                                        .apply(glideOptions);

                                glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                glideRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {

                                        articleHolder.thumbnail.setImageDrawable(errorDrawable);

                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholderDrawable) {
                                        articleHolder.thumbnail.setImageDrawable(placeholderDrawable);

                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                        articleHolder.thumbnail.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        articleHolder.thumbnail.setImageDrawable(placeholder);
                                    }
                                });


                            } else {
                                com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                        .load(mediaContent.getImageUrl())
                                        .apply(glideOptions);

                                glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                glideRequest.into(articleHolder.thumbnail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    // The date is formatted even for items without related images. An empty result
                    // removes the title area with GONE.
                    String date = stringHelper.formatRelativeTime(((NewsItem) items.get(position)).getDate());

                    if (date.equalsIgnoreCase("")) {
                        articleHolder.titleContainer.setVisibility(View.GONE);
                    } else {
                        articleHolder.titleContainer.setVisibility(View.VISIBLE);
                        articleHolder.pubDateView.setText(date);
                        articleHolder.pubDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        articleHolder.pubDateView.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 11, date));
                    }
                    articleHolder.titleView.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 15, ((NewsItem) items.get(position)).getArticleId()));
                    // The "YOUTUBE" preference is set to false before the lock check, so a tap
                    // that the debounce ignores still changes it.
                    articleHolder.articleContainer.setOnClickListener(v -> {
                        PreferenceStore.putBoolean(context, "YOUTUBE", false);
                        try {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 500);
                            clickLocked = true;
                            PaywallFragment.sVisible = false;
                            NewsItem newsItem = (NewsItem) items.get(rawHolder.getAdapterPosition());
                            ArticlePagerFragment detailsFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem.getAuthor(), "YOUTUBE_ITEM", playerConfig, titleView);
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                            transaction.add(containerId, detailsFragment, "articleSubPage");
                            transaction.addToBackStack(null);
                            transaction.commit();
                            analytics.trackScreen(sourceName + " - " + newsItem.getArticleId());
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    });

                    // Shares the article id and section read at tap time and logs a Share event.
                    articleHolder.shareContainer.setOnClickListener(v -> {
                        try {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 1000);
                            clickLocked = true;
                            ShareDialogFragment dialog = ShareDialogFragment.newInstance(((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(rawHolder.getAdapterPosition())).getSection());
                            dialog.show(fragmentManager, "");
                            analytics.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(rawHolder.getAdapterPosition())).getArticleId());
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (rawHolder instanceof FooterViewHolder) {
            // Footer rows need no data and only make their spacer visible.
            FooterViewHolder footerHolder = (FooterViewHolder) rawHolder;
            footerHolder.footerContainer.setVisibility(View.VISIBLE);
        } else if (rawHolder instanceof ArticleViewHolder) {
            // Rows without a photo cast the item to NewsItem without a check. Any other type
            // throws here and the outer catch leaves the row unbound.
            try {
                ArticleViewHolder contentHolder = (ArticleViewHolder) rawHolder;
                final NewsItem newsItem = (NewsItem) items.get(position);
                contentHolder.pubDateView.setVisibility(View.VISIBLE);
                String dateText = stringHelper.formatRelativeTime(newsItem.getDate());
                contentHolder.pubDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                contentHolder.pubDateView.setText(dateText);
                try {
                    // toString drops the spans from the styled text, so the title keeps only the
                    // plain, trimmed text and the view's own style.
                    contentHolder.titleView.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 15, newsItem.getArticleId()).toString().trim());
                    // The preview is made from the item's tags by buildPreview, then shown at 13sp
                    // in the medium typeface.
                    contentHolder.descriptionView.setText(buildPreview(newsItem.getTags()).trim());

                    contentHolder.descriptionView.setTypeface(stringHelper.mediumTypeface);
                    contentHolder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } catch (Exception ex) {
                    ex.getMessage();
                }
                if (((NewsItem) items.get(position)).getCompactCode().equalsIgnoreCase("") && ((NewsItem) items.get(position)).getCompactRef().equalsIgnoreCase("")) {
                    contentHolder.youtubeContainer.setVisibility(View.GONE);
                } else {
                    contentHolder.youtubeContainer.setVisibility(View.VISIBLE);
                }
                if (((NewsItem) items.get(position)).isEnabled() && !((NewsItem) items.get(position)).getSection().contains("/playlists/")) {
                    contentHolder.podcastContainer.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.podcastContainer.setVisibility(View.GONE);
                }
                // This handler and the share icon below use the newsItem captured at bind time.
                // The row tap uses the item at the tap-time position.
                contentHolder.youtubeContainer.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        analytics.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick), context.getString(R.string.analyticsActionYoutube));
                        PaywallFragment.sVisible = false;

                        ArticlePagerFragment detailFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem.getAuthor(), "YOUTUBE", playerConfig, titleView);
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                        transaction.add(containerId, detailFragment, "articleSubPage");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        analytics.trackScreen(sourceName + " - " + newsItem.getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });

                contentHolder.clickContainer.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 500);
                        clickLocked = true;
                        PaywallFragment.sVisible = false;
                        NewsItem newsItem1 = (NewsItem) items.get(rawHolder.getAdapterPosition());
                        ArticlePagerFragment detailsFragment = ArticlePagerFragment.newInstance(pageTitle, fragmentManager, containerId, items, newsItem1.getAuthor(), "YOUTUBE_ITEM", playerConfig, titleView);
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                        transaction.add(containerId, detailsFragment, "articleSubPage");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        analytics.trackScreen(sourceName + " - " + newsItem1.getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });
                contentHolder.shareIcon.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        ShareDialogFragment.newInstance(newsItem.getArticleId(), newsItem.getSection()).show(fragmentManager, "");
                        analytics.trackEventWithLabel(context.getString(R.string.application), "Share", newsItem.getArticleId());

                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }


    /**
     * Joins the text of Subtitle entries into a preview, one line each, after cleaning the HTML
     * and stripping trailing punctuation. Entries of other types and empty texts are skipped. The
     * 300-character limit is checked before each append, so one long paragraph can push past it.
     * For example, after 290 characters a 200-character entry still goes in, giving about 491, and
     * the next non-empty Subtitle ends the loop. Any exception returns an empty string.
     */
    private String buildPreview(ArrayList<Object> elements) {
        StringBuilder builder = new StringBuilder();
        try {
            for (int index = 0; index < elements.size(); index++) {
                if (elements.get(index) instanceof Subtitle) {
                    if (((Subtitle) elements.get(index)).getText().length() > 0 && builder.length() <= 300) {

                        if (!((Subtitle) elements.get(index)).getText().contains("<img")) {
                            builder.append(stringHelper.stripTrailingPunctuation(stringHelper.cleanHtml(((Subtitle) elements.get(index)).getText())));
                            builder.append("\n");
                        } else {
                            // The lazy pattern removes each <img tag up to its first closing
                            // bracket. Because dot does not match line breaks, a tag that spans
                            // lines is left in place.
                            builder.append(stringHelper.stripTrailingPunctuation(stringHelper.cleanHtml(((Subtitle) elements.get(index)).getText().replaceAll("<img.*?>", ""))));
                            builder.append("\n");
                        }
                    } else if (builder.length() > 300) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            return "";
        }

        return builder.toString();
    }

    /**
     * The choice goes as follows. AdItem with the sponsored type gives a fluid ad, and any other
     * AdItem a banner. A NewsItem is audio only when enabled, its section lacks "/playlists/" and
     * its share URL equals "audio" in any case. Every other NewsItem is an image article when it
     * has related entries and a no-photo article when it has none. Gallery gives the gallery row,
     * and anything else becomes the footer. For example, an enabled item with section "/shows/a"
     * and share URL "AUDIO" is audio.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AdItem) {
            if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG)) {
                return (AppConstants.VIEW_TYPE_FLUID_AD);
            }
            return (AppConstants.VIEW_TYPE_BANNER_AD);   // Banner Type
        } else if (items.get(position) instanceof NewsItem) {

            if (((NewsItem) items.get(position)).isEnabled()) {

                if (((NewsItem) items.get(position)).getSection().contains("/playlists/")) {

                    if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                        return (AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO);
                    } else {
                        return (AppConstants.VIEW_TYPE_ARTICLE);
                    }
                } else {
                    if (((NewsItem) items.get(position)).getShareUrl().equalsIgnoreCase("audio")) {
                        return (AppConstants.VIEW_TYPE_AUDIO);
                    } else {
                        if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                            return (AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO);
                        } else {
                            return (AppConstants.VIEW_TYPE_ARTICLE);
                        }
                    }
                }
            } else {
                if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                    return (AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO);
                } else {
                    return (AppConstants.VIEW_TYPE_ARTICLE);
                }
            }
        } else if (items.get(position) instanceof Gallery) {
            return (AppConstants.VIEW_TYPE_GALLERY);
        } else {
            return (AppConstants.VIEW_TYPE_FOOTER);
        }
    }


    /**
     * There are three cases. If this row's stream is loaded and its spinner is hidden, only the
     * source URL is set again from the playback view. If it is loaded and the spinner is showing,
     * the method returns at once, because loading is under way. Otherwise the previous row is
     * reset, this row's views are adopted, and the stream is loaded through episodeLoader.
     */
    public void playAudio(PlaybackController playbackController, String mediaUrl, AudioViewHolder holder, EpisodeLoader episodeLoader, String playUrl, int position, View AutoItem) {
        try {
            if (!(playbackController.getCurrentUrl() != null && playbackController.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl)) && !holder.progressBar.isShown())) {
                if (playbackController.getCurrentUrl() != null && playbackController.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(mediaUrl))) {
                    return;
                }
                playbackController.setPlaylist(playUrl);
                if (progressBar != null) {
                    if (progressBar.isShown()) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                // A stream that is bound and prepared is stopped before the new one loads.
                if (playbackController.isBound() && playbackController.isPrepared()) {
                    playbackController.stopPlayback();
                }


                // Sets the old row's elapsed and total views back to the zero-time string and
                // hides its total, so the row that stops playing shows no stale time.
                if (currentTimeView != null) {
                    currentTimeView.setText(context.getString(R.string.zeroDefaultTime));
                    currentTotalView.setText(context.getString(R.string.zeroDefaultTime));
                    currentTotalView.setVisibility(View.INVISIBLE);
                }

                // These views become the current ones before loading starts, so the next call to
                // playAudio resets this row.
                progressBar = holder.progressBar;
                currentTimeView = holder.elapsedView;
                currentTotalView = holder.totalDurationView;
                if (holder.progressBar != null) {
                    if (!holder.progressBar.isShown()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
                // The controller receives the adapter's source name, the station id from
                // playerConfig and this row's views and count. setPlaylist is called again here
                // after binding, with the same URL set earlier.
                playbackController.setEpisodeUrl(sourceName);
                playbackController.setPlaylistArtwork(playerConfig.getId());
                playbackController.bindViewsWithTitle(holder.audioSeekBar, holder.elapsedView, holder.totalDurationView, holder.playPauseButton, holder.progressBar, episodeLoader, holder.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
                playbackController.setPlaylist(playUrl);
                episodeLoader.setPlayingUrl(playUrl);
                // Loading runs through the loader with the embed JSON URL. The same URL is then
                // stored as the episode title, which is the value later binds compare with
                // getCurrentUrl.
                episodeLoader.loadAudio(stringHelper.getEmbedJsonUrl(mediaUrl));
                playbackController.setEpisodeTitle(stringHelper.getEmbedJsonUrl(mediaUrl));
            } else {
                playbackController.setSourceUrl(playbackController.getPlaybackView().getMediaUrl());
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, ads and footers included, because each list entry is one row.
        return items.size();
    }

    /**
     * Rows whose article carries a YouTube id.
     */
    public int getVideoCount() {
        // Counts only the compact code. An item that has only a compact ref shows the video icon
        // but is not counted here.
        int count = 0;
        for (Object item : items) {
            if (item instanceof NewsItem && !((NewsItem) item).getCompactCode().equalsIgnoreCase("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Plays the first such row's video full screen, as the article page's play icon does.
     */
    public void playVideo() {
        // Posts the first non-empty compact code on EventBus's default bus and stops. Nothing is
        // posted when no row has one.
        for (Object item : items) {
            if (item instanceof NewsItem && !((NewsItem) item).getCompactCode().equalsIgnoreCase("")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new app.model.VideoIdEvent(((NewsItem) item).getCompactCode()));
                return;
            }
        }
    }

    /**
     * Counts only GalleryItem instances and ignores every other entry. A list of a GalleryItem, a
     * String and a GalleryItem gives 2.
     */
    private int countPhotos(ArrayList<Object> list) {
        int count = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) instanceof GalleryItem) {
                count++;
            }
        }
        return count;
    }


    /**
     * The gradient starts hidden and is shown only when an ad loads, together with the container
     * and the divider.
     */
    private class BannerAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        RelativeLayout gradientView;
        View dividerView;

        BannerAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adView);
            gradientView = (RelativeLayout) itemView.findViewById(R.id.gradiant);
            dividerView = itemView.findViewById(R.id.divider_line);

            gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the frame and the divider handed to the helper's loadNativeAd.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private View dividerView;

        private FrameLayout adContainer;

        private NativeAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.adViewNative);
            dividerView = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Holds the container for fluid ads, whose child is replaced each time an ad loads.
     */
    private class DfpAdViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout adContainer;
        private View dividerView;

        private DfpAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.parentAds);
            dividerView = itemView.findViewById(R.id.divider_line);

        }
    }

    /**
     * The constructor sets no fonts. The bind step sets the description's typeface and size on
     * every bind.
     */
    private class ArticleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout shareIcon;
        private RelativeLayout podcastContainer;
        private RelativeLayout youtubeContainer;
        private RelativeLayout clickContainer;
        private TextView titleView;
        private TextView pubDateView;
        private TextView descriptionView;

        ArticleViewHolder(View itemView) {
            super(itemView);
            shareIcon = (RelativeLayout) itemView.findViewById(R.id.share_icon);
            clickContainer = (RelativeLayout) itemView.findViewById(R.id.rl_on_click);
            podcastContainer = (RelativeLayout) itemView.findViewById(R.id.photo_podcast);
            pubDateView = (TextView) itemView.findViewById(R.id.article_pub_date);
            titleView = (TextView) itemView.findViewById(R.id.article_title);
            descriptionView = (TextView) itemView.findViewById(R.id.article_description);
            youtubeContainer = (RelativeLayout) itemView.findViewById(R.id.youtube_videos);

        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup footerContainer;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerContainer = itemView
                    .findViewById(R.id.footer_space);
        }
    }

    /**
     * An inner class rather than a static one, because its constructor reads the adapter's image
     * size and the typefaces of stringHelper.
     */
    private class ArticleItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout titleContainer;
        private RelativeLayout shareContainer;
        private RelativeLayout youtubeContainer;
        private RelativeLayout podcastContainer;
        private RelativeLayout galleryContainer;
        private ImageView thumbnail;
        private TextView titleView;
        private TextView pubDateView;
        private RelativeLayout articleContainer;


        private ArticleItemViewHolder(View itemView) {
            super(itemView);
            titleContainer = (RelativeLayout) itemView.findViewById(R.id.title);
            galleryContainer = (RelativeLayout) itemView.findViewById(R.id.photo_gallery);
            youtubeContainer = (RelativeLayout) itemView.findViewById(R.id.youtube_videos);
            podcastContainer = (RelativeLayout) itemView.findViewById(R.id.photo_podcast);
            shareContainer = (RelativeLayout) itemView.findViewById(R.id.share_icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.assets_image);
            titleView = (TextView) itemView.findViewById(R.id.asset_title);
            pubDateView = (TextView) itemView.findViewById(R.id.assets_pubdate);
            articleContainer = (RelativeLayout) itemView.findViewById(R.id.article_parent);
            // New RelativeLayout parameters replace the ones from the layout file, along with any
            // alignment rules they carried.
            thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            pubDateView.setTypeface(stringHelper.boldTypeface);
            titleView.setTypeface(stringHelper.boldTypeface);
        }


    }

    /**
     * Same thumbnail sizing as the article holder. The overlay image is hidden when the holder is
     * created and no code here shows it again.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionView;
        private ImageView overlayImage;
        private ImageView thumbnail;
        private RelativeLayout articleContainer;
        private RelativeLayout shareContainer;

        private GalleryViewHolder(View itemView) {
            super(itemView);
            shareContainer = itemView.findViewById(R.id.share_icon);
            thumbnail = itemView.findViewById(R.id.assets_image);
            overlayImage = itemView.findViewById(R.id.image);
            overlayImage.setVisibility(View.GONE);
            descriptionView = (TextView) itemView.findViewById(R.id.assets_description);
            articleContainer = (RelativeLayout) itemView.findViewById(R.id.article_parent);
            thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

        }
    }

    /**
     * Not private, since the public playAudio takes it as a parameter and ItemClickListener is
     * given one.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private ImageView playPauseButton;
        private TextView pubDateView;
        private TextView descriptionView;
        private RelativeLayout secondaryContainer;
        private RelativeLayout titleContainer;
        private SeekBar volumeSeekBar;
        private TextView totalDurationView;
        private TextView elapsedView;
        private SeekBar audioSeekBar;
        private ImageView forwardButton;
        private ImageView rewindButton;
        private ImageView shareIcon;
        private ImageView profileImage;
        private Button spaceButton;
        private Button subscribeButton;
        private ProgressBar progressBar;
        private LinearLayout audioLayout;

        @SuppressLint("ClickableViewAccessibility")
        private AudioViewHolder(View itemView) {
            super(itemView);
            spaceButton = itemView.findViewById(R.id.spacebutton);
            subscribeButton = itemView.findViewById(R.id.subscribeButtonRl);
            shareIcon = itemView.findViewById(R.id.share_icon);
            rewindButton = itemView.findViewById(R.id.backWordButton);
            forwardButton = itemView.findViewById(R.id.forwordButton);
            ImageView mute = itemView.findViewById(R.id.ivSpeekerIcon);
            volumeSeekBar = itemView.findViewById(R.id.valuemSeekBar);
            // Gives the volume bar a range of 0 to 100, the same progress values passed straight
            // to the controller's setVolume.
            volumeSeekBar.setMax(100);
            audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
            elapsedView = itemView.findViewById(R.id.assets_audio_duration);
            totalDurationView = itemView.findViewById(R.id.audioTotalDuration);
            playPauseButton = itemView.findViewById(R.id.playPauseBtn);
            pubDateView = itemView.findViewById(R.id.assetPubDate);
            titleContainer = itemView.findViewById(R.id.title);
            secondaryContainer = itemView.findViewById(R.id.assets_secand);
            descriptionView = itemView.findViewById(R.id.assets_description);
            progressBar = itemView.findViewById(R.id.audioProgressBar);
            // Tints the default spinner drawable white. On API 22 and below that drawable is
            // replaced just below, so the tint does not carry over.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.MULTIPLY);
            profileImage = itemView.findViewById(R.id.profile_pic);
            audioLayout = itemView.findViewById(R.id.mp3Layout);
            // Swallow touches so the player controls area does not pass them on
            audioLayout.setOnTouchListener((v, event) -> true);
            try {
                // The font is loaded from assets for every holder that is created. If loading
                // fails, the button keeps its layout font.
                subscribeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Book.otf"));
            } catch (Exception ex) {
                ex.getMessage();
            }
            if (android.os.Build.VERSION.SDK_INT <= 22) {
                progressBar.setIndeterminate(true);
                progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.circularprogressbar));
            }
        }
    }

}
