/*
 * Renders one mixed list of news items, galleries, audio episodes, ad slots and a footer as
 * RecyclerView rows, and turns a tap on a row into an ArticlePagerFragment2 placed in the caller's
 * container. getItemViewType maps each item's class and fields to a view-type constant,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder and attaches its listeners. The selection is shared through ArticleListFragment's static
 * sSelectedId and sSelectedPosition, together with this adapter's selectedView. A single
 * clickLocked flag debounces taps across all rows, and ad views made while binding stay in adViews
 * until the adapter is detached.
 */
package app.article.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ads.AdItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;
import app.article.pager.ArticleImageFragment;
import app.article.pager.ArticlePagerFragment2;
import app.gallery.ui.ArticleListFragment;
import app.paywall.ui.ShareDialogFragment;
import app.paywall.ui.SubscribeDialogFragment;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.EpisodeLoader;
import com.ap.sjr.utility.PreferenceStore;
import com.bumptech.glide.Glide;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Items are matched with instanceof, so the one list can hold AdItem, NewsItem, Gallery and other
 * objects side by side. Anything that is none of these is laid out as footer space.
 */
public class TabArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every PublisherAdView created by a banner or fluid-ad bind. An entry leaves the list when
     * its holder is bound again and destroys it, and the list is emptied in
     * onDetachedFromRecyclerView.
     */
    private ArrayList<com.google.android.gms.ads.doubleclick.PublisherAdView> adViews = new ArrayList<>();
    /**
     * The list handed to the constructor; selectArticle returns the same reference it receives.
     * This same reference is passed to every ArticlePagerFragment2 that a tap creates.
     */
    private ArrayList<Object> items;
    private Context context;
    private DialogHelper helper;
    /**
     * Set in the constructor from DialogHelper and recomputed on each gallery and photo-article
     * bind. A holder created later reads whatever values the fields hold at that moment.
     */
    private int itemWidth, itemHeight;
    /**
     * The highlight view of the row that is currently marked selected. Binds whose item matches
     * sSelectedId set it, and a tap on another row makes it INVISIBLE before pointing it at the
     * tapped row's highlight.
     */
    private ImageView selectedView;

    private String pageTitle;
    /**
     * Views of the audio row that playAudio last started, or that the last bind found playing.
     * playAudio resets them to the zero time and then replaces them with the new row's views.
     */
    private TextView currentDurationView, totalDurationView;
    /**
     * Spinner of that same current audio row. playAudio hides it when another row starts playing.
     */
    private ProgressBar currentProgressBar;
    private int containerId;
    /**
     * Shared by the tap listeners of every row. A tap sets it and posts a reset on a new Handler
     * 500 ms later, or 1000 ms later for the audio share, subscribe and space buttons. A second
     * tap on any row inside that window is dropped.
     */
    private boolean clickLocked = false;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * The section this list shows; playAudio reads its artwork from here.
     */
    private GalleryItem2 settings;
    private AnalyticsTracker tracker;
    private TextView titleView;


    /**
     * selectArticle runs first and may change ArticleListFragment.sSelectedId as a side effect.
     * The DialogHelper and the row size are set up here, before any holder exists, because holder
     * constructors read helper.boldTypeface, itemWidth and itemHeight.
     */
    public TabArticleAdapter(ArrayList<Object> itemList, FragmentActivity context, String pageTitle, androidx.fragment.app.FragmentManager fragmentManager, int containerId, String mSelectedId, GalleryItem2 settings, TextView titleView) {
        ArrayList<Object> modifiedList = selectArticle(itemList, mSelectedId);
        this.items = modifiedList;
        this.context = context;
        helper = new DialogHelper(context);
        itemWidth = helper.getItemWidth(context);
        itemHeight = helper.get16by9Height(context, itemWidth);
        this.pageTitle = pageTitle;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
        tracker = new AnalyticsTracker(context);
        this.settings = settings;
        this.titleView = titleView;


    }

    /**
     * Picks the selected article by updating the static sSelectedId and returns the list
     * unchanged. With a non-empty mSelectedId, the first NewsItem whose getAuthor() matches it,
     * ignoring case, supplies its getStatus(). Example: mSelectedId "abc" and items [AdItem,
     * NewsItem(author "x"), NewsItem(author "ABC", status "7")] set sSelectedId to "7". If nothing
     * matches, sSelectedId keeps its previous value. Gallery entries are never considered.
     */
    private ArrayList<Object> selectArticle(ArrayList<Object> itemList, String mSelectedId) {
        if (mSelectedId != null && !mSelectedId.equalsIgnoreCase("")) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof NewsItem) {
                    if (((NewsItem) itemList.get(i)).getAuthor().equalsIgnoreCase(mSelectedId)) {

                        ArticleListFragment.sSelectedId = ((NewsItem) itemList.get(i)).getStatus();
                        break;
                    }
                }
            }
        } else {
            // With no id given, the first NewsItem is chosen only while sSelectedId is "0". Any
            // other value leaves the selection as it was, and the loop finishes without a change.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof NewsItem) {
                    if (ArticleListFragment.sSelectedId.equalsIgnoreCase("0")) {
                        ArticleListFragment.sSelectedId = ((NewsItem) itemList.get(i)).getStatus();
                        break;
                    }
                }
            }
        }
        return itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view-type constant selects one layout and one holder class. A constant not listed
        // here produces null.
        if (viewType == AppConstants.CODE_14) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            return new BannerAdHolder(v);
        } else if (viewType == AppConstants.CODE_13) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
            return new ArticleHolder(v);
        } else if (viewType == AppConstants.CODE_15) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            return new FooterHolder(v);
        } else if (viewType == AppConstants.CODE_16) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_without_photo, parent, false);
            return new ArticleNoPhotoHolder(v);
        } else if (viewType == AppConstants.CODE_17) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            return new NativeAdHolder(v);
        } else if (viewType == AppConstants.CODE_32) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            return new AdsHolder(v);
        } else if (viewType == AppConstants.CODE_100) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_page_music_player, parent, false);
            return new AudioHolder(v);
        } else if (viewType == AppConstants.CODE_96) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_gallery_item, parent, false);
            return new GalleryHolder(v);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (helper != null && items != null) {
            // Scroll depth is reported on every bind of every row type, from the bound position
            // and the list size.
            helper.trackScrollDepth(position, items.size(), tracker);
        }

        if (holder instanceof GalleryHolder) {
            try {
                GalleryHolder galleryHolder = (GalleryHolder) holder;
                if (helper != null) {
                    // The size is recomputed and written back into the adapter fields, so holders
                    // created after this bind also get the refreshed width and height.
                    itemWidth = helper.getItemWidth(context);
                    itemHeight = helper.get16by9Height(context, itemWidth);
                }
                galleryHolder.assetImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
                // The selection overlay is sized 30 dp taller than the image beneath it.
                galleryHolder.overlayImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight + helper.dpToPx(30.0F)));
                // The placeholder goes in first so that a recycled holder stops showing the
                // previous row's picture while the new one loads.
                galleryHolder.assetImage.setImageResource(R.drawable.box);
                if (items.get(position) instanceof Gallery) {

                    /**For Sharing dialog*/
                    galleryHolder.shareIcon.setOnClickListener(v -> {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;
                        // Unlike the other listeners, which use the position captured at bind
                        // time, this one looks up the item through holder.getAdapterPosition() when tapped.
                        ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(((Gallery) items.get(holder.getAdapterPosition())).getTitle(), ((Gallery) items.get(holder.getAdapterPosition())).getCredit());
                        dialogFragment.show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((Gallery) items.get(holder.getAdapterPosition())).getTitle());
                    });

                    // Only a first element that is a GalleryItem leads to the two-part caption
                    // with a photo count, and countImages counts GalleryItem entries only.
                    // Example: if cleanHtml returns "Parade" and the photos are [GalleryItem,
                    // GalleryItem, other], the text is "Parade(2 " plus the txt_photos string plus
                    // ")", with no space before the parenthesis.
                    ArrayList mList = ((Gallery) items.get(position)).getPhotos();
                    if (mList != null && mList.size() > 0 && mList.get(0) instanceof GalleryItem) {
                        GalleryItem mGalleryItem = (GalleryItem) mList.get(0);
                        String galleryDescription = helper.cleanHtml(((Gallery) items.get(position)).getTitle()) + "(" + countImages(mList) + " " + context.getString(R.string.txt_photos) + ")";
                        galleryHolder.descriptionView.setText(helper.buildTwoPartText(helper.boldTypeface, helper.italicTypeface, 16, 14, galleryDescription));
                        try {
                            // The box drawable serves as both placeholder and error image. Disk
                            // caching is off and the memory cache is skipped, so each bind loads
                            // the picture from its source again.
                            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                    .placeholder(R.drawable.box)
                                    .error(R.drawable.box)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);

                            com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                    .load(mGalleryItem.getImageUrl())
                                    .apply(options);
                            glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                            glideRequest.into(galleryHolder.assetImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // With no leading GalleryItem, the caption is just the cleaned title, set
                        // to 16 sp bold. No image request is made, so the box placeholder stays.
                        String galleryDescription = helper.cleanHtml(((Gallery) items.get(position)).getTitle());
                        galleryHolder.descriptionView.setText(galleryDescription);
                        galleryHolder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        galleryHolder.descriptionView.setTypeface(helper.boldTypeface);
                    }

                    // Gallery rows compare getFooter() with sSelectedId, while news and audio rows
                    // compare getStatus(). On a match the overlay shows and becomes selectedView;
                    // otherwise it is GONE.
                    if (((Gallery) items.get(position)).getFooter().equals(ArticleListFragment.sSelectedId)) {
                        galleryHolder.overlayImage.setVisibility(View.VISIBLE);
                        selectedView = galleryHolder.overlayImage;
                    } else {
                        galleryHolder.overlayImage.setVisibility(View.GONE);
                    }


                    galleryHolder.articleParent.setOnClickListener(v -> {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;

                        try {
                            // This check applies only when this row is already at the selected
                            // position and an ArticleImageFragment occupies container_tab. Popping
                            // the back stack then leaves that image view.
                            if (position == ArticleListFragment.sSelectedPosition && fragmentManager.findFragmentById(R.id.container_tab) instanceof ArticleImageFragment) {
                                fragmentManager.popBackStack();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }


                        // A tap on the row that is already selected stops here. The check above
                        // may first call popBackStack() when an ArticleImageFragment sits in container_tab.
                        if (position == ArticleListFragment.sSelectedPosition) {
                            return;
                        }


                        ArticleListFragment.sFromDetail = false;

                        ArticleListFragment.sSelectedPosition = position;

                        // Moves the highlight: the earlier row's view becomes INVISIBLE rather
                        // than GONE, and this row's overlay shows. sSelectedId is assigned again
                        // right after this branch, so both paths end with the same id.
                        if (selectedView != null) {
                            selectedView.setVisibility(View.INVISIBLE);
                            galleryHolder.overlayImage.setVisibility(View.VISIBLE);
                            selectedView = galleryHolder.overlayImage;
                        } else {
                            selectedView = galleryHolder.overlayImage;
                            galleryHolder.overlayImage.setVisibility(View.VISIBLE);
                            ArticleListFragment.sSelectedId = ((Gallery) items.get(position)).getFooter();
                        }

                        ArticleListFragment.sSelectedId = ((Gallery) items.get(position)).getFooter();
                        ArticleListFragment.sFromDetail = false;
                        // ITEM_TAB_ARTICLE_KEY is stored as true before the pager opens.
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_ARTICLE_KEY, true);
                        // The pager gets the whole items list and this gallery's getThumbnail(), whereas
                        // news rows pass getAuthor(). The pager has to accept both kinds of key.
                        ArticlePagerFragment2 mFragment = ArticlePagerFragment2.newInstance(pageTitle, fragmentManager, containerId, items, ((Gallery) items.get(position)).getThumbnail(), true, settings, titleView);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The pager replaces whatever sits in containerId under the tag
                        // "articleSubPage". No addToBackStack call is made, so this transaction
                        // adds no back-stack entry.
                        fragmentTransaction.replace(containerId, mFragment, "articleSubPage");
                        fragmentTransaction.commit();
                        if (pageTitle != null && items != null) {
                            // The screen name joins the page title and the gallery title, for
                            // example "Sports - Parade".
                            tracker.trackScreen(pageTitle + " - " + ((Gallery) items.get(position)).getTitle());
                        }

                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (holder instanceof AudioHolder) {
            try {
                final AudioHolder itemHolder = (AudioHolder) holder;
                final PlaybackController playbackController = AppController.getMediaPlayerManager();
                // 285 dp converted to pixels for the current display density. This height is used
                // for the cover image only when a publication date is shown.
                int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 285, context.getResources().getDisplayMetrics());
                String pubDate = helper.formatRelativeTime(((NewsItem) items.get(position)).getDate());
                // An empty relative date hides the title block and lets the cover wrap its
                // content. In these LayoutParams, -1 means MATCH_PARENT and -2 means WRAP_CONTENT.
                if (pubDate.equalsIgnoreCase("")) {
                    itemHolder.titleLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(-1, -2);
                    ((AudioHolder) holder).coverImage.setLayoutParams(newParams);
                } else {
                    final RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(-1, itemHeight);
                    ((AudioHolder) holder).coverImage.setLayoutParams(newParams);
                    itemHolder.titleLayout.setVisibility(View.VISIBLE);
                    itemHolder.pubDateView.setText(pubDate);
                    itemHolder.pubDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    itemHolder.pubDateView.setText(helper.buildStyledText(helper.boldTypeface, 11, pubDate));
                }

                // The total-duration text starts hidden. Only the branch that finds this row's URL
                // loaded in the controller shows it again.
                itemHolder.totalDurationView.setVisibility(View.INVISIBLE);
                final String playingUrl;
                final String trackId;
                // Audio rows can hold a NewsItem or an ArticleDetail, and the stream key comes
                // from getTitle() or getCredit() respectively. Other code in this row still
                // casts the item to NewsItem.
                if (items.get(position) instanceof NewsItem) {
                    playingUrl = ((NewsItem) items.get(position)).getTitle();
                    trackId = ((NewsItem) items.get(position)).getAuthor();
                    itemHolder.descriptionView.setText(((NewsItem) items.get(position)).getArticleId());
                } else {
                    playingUrl = ((ArticleDetail) items.get(position)).getCredit();
                    trackId = ((ArticleDetail) items.get(position)).getAuthor();
                    itemHolder.descriptionView.setText(((ArticleDetail) items.get(position)).getArticleId());
                }
                final EpisodeLoader songloader;
                // Matching by title compares trackId, taken from getAuthor(), with the
                // controller's current title, ignoring case. The icon then follows isPrepared(),
                // and the shared current-row duration views are reset to the zero time.
                if (trackId.equalsIgnoreCase(playbackController.getCurrentTitle())) {
                    if (playbackController.isPrepared()) {
                        itemHolder.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        itemHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    }

                    if (currentDurationView != null) {
                        currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                        totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                        totalDurationView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A row for any other track is reset to idle: zero times, both seek bars at 0,
                    // the play icon, and the spinner gone. Without this, a recycled holder would
                    // keep the playing row's state.
                    itemHolder.totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                    itemHolder.totalDurationView.setVisibility(View.GONE);
                    itemHolder.durationView.setText(context.getString(R.string.zeroDefaultTime));
                    itemHolder.progressSeekBar.setProgress(0);
                    itemHolder.volumeSeekBar.setProgress(0);
                    itemHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    itemHolder.progressBar.setVisibility(ViewGroup.GONE);
                }

                // A new EpisodeLoader is built on every bind around this holder's views and the
                // shared controller. The same loader goes to the play button listener and, through
                // it, to playAudio.
                songloader = new EpisodeLoader(context, itemHolder.progressBar, itemHolder.descriptionView, itemHolder.descriptionView, itemHolder.totalDurationView, itemHolder.durationView, itemHolder.profileImage, playbackController, itemHolder.progressSeekBar, itemHolder.playPauseButton, itemHolder.volumeSeekBar, itemHolder.pubDateView, null, true, null, null, helper);

                // This second check matches by URL: the controller's current URL against
                // helper.getEmbedJsonUrl(playingUrl). Only on a match are this holder's views
                // bound to the controller's playback view, so a recycled row keeps showing live
                // progress. The row then becomes the current row held in currentProgressBar,
                // currentDurationView and totalDurationView.
                if (playbackController.getCurrentUrl() != null && !playbackController.getCurrentUrl().isEmpty() && playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                    songloader.setCurrentPosition(playbackController.getPlaybackView().getCurrentPosition());
                    playbackController.bindViewsWithTitle(itemHolder.progressSeekBar,
                            itemHolder.durationView, itemHolder.totalDurationView, itemHolder.playPauseButton, itemHolder.progressBar,
                            playbackController.getPlaybackView(), itemHolder.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
                    if (!playbackController.isLoading()) {
                        itemHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.progressBar.setVisibility(View.GONE);
                    }
                    if (playbackController.isPrepared()) {
                        itemHolder.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        itemHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    }
                    // Shows the controller's getPlaylistArtwork() value, which playAudio sets from
                    // settings.getTitle().
                    itemHolder.totalDurationView.setText(playbackController.getPlaylistArtwork());
                    itemHolder.totalDurationView.setVisibility(View.VISIBLE);
                    songloader.setPublishedDate(playbackController.getPlaybackView().getPublishedDate());
                    songloader.setDurationText(playbackController.getPlaybackView().getDurationText());
                    currentProgressBar = itemHolder.progressBar;
                    currentDurationView = itemHolder.durationView;
                    totalDurationView = itemHolder.totalDurationView;
                } else {
                    // The same idle reset applies to every row whose URL is not the loaded one,
                    // including a row that matched by title above.
                    itemHolder.totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                    itemHolder.totalDurationView.setVisibility(View.GONE);
                    itemHolder.durationView.setText(context.getString(R.string.zeroDefaultTime));
                    itemHolder.progressSeekBar.setProgress(0);
                    itemHolder.volumeSeekBar.setProgress(0);
                    itemHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    itemHolder.progressBar.setVisibility(ViewGroup.GONE);
                }


                // The listener receives the same arguments that playAudio takes, except the tapped
                // view.
                itemHolder.playPauseButton.setOnClickListener(new ItemClickListener(this, playbackController, playingUrl, itemHolder, trackId, songloader, position));

                // Seek bars only act on the track that is currently loaded
                itemHolder.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            if (playbackController.getCurrentUrl() != null && playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                                // The raw progress value becomes the playback position; this block
                                // does not set the seek bar's maximum.
                                playbackController.setPosition(progress);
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

                itemHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            if (playbackController.getCurrentUrl() != null && playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                                // The volume bar's maximum is 100, set in AudioHolder, so a drag
                                // to 50 passes 50.0f.
                                playbackController.setVolume((float) progress);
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

                itemHolder.forwardButton.setOnClickListener(v -> {
                    // The button acts only when this row's URL is the loaded one and the
                    // controller is bound; otherwise the tap does nothing.
                    if (playbackController.getCurrentUrl() != null) {
                        if (playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                            if (playbackController.isBound()) {
                                playbackController.skipPrevious();
                            }
                        }
                    }
                });

                itemHolder.rewindButton.setOnClickListener(v -> {
                    // The same guards apply as for the forward button: the loaded URL must match
                    // this row, and the controller must be bound.
                    if (playbackController.getCurrentUrl() != null) {
                        if (playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                            if (playbackController.isBound())
                                playbackController.skipNext();
                        }
                    }
                });


                // A tap on the audio row's text area opens the pager just as a news row does. Its
                // highlight is selectableImage, which refers to the same view as coverImage.
                itemHolder.secondaryLayout.setOnClickListener(v -> {
                    try {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;

                        try {
                            if (position == ArticleListFragment.sSelectedPosition && fragmentManager.findFragmentById(R.id.container_tab) instanceof ArticleImageFragment) {
                                fragmentManager.popBackStack();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }


                        if (position == ArticleListFragment.sSelectedPosition) {
                            return;
                        }


                        ArticleListFragment.sFromDetail = false;


                        ArticleListFragment.sSelectedPosition = position;

                        if (selectedView != null) {
                            selectedView.setVisibility(View.INVISIBLE);
                            itemHolder.selectableImage.setVisibility(View.VISIBLE);
                            selectedView = itemHolder.selectableImage;
                        } else {
                            selectedView = itemHolder.selectableImage;
                            itemHolder.selectableImage.setVisibility(View.VISIBLE);
                            ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        }

                        ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        ArticleListFragment.sFromDetail = false;
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_ARTICLE_KEY, true);
                        // The pager's key for audio rows is getAuthor(), the same value used as
                        // trackId.
                        ArticlePagerFragment2 mFragment = ArticlePagerFragment2.newInstance(pageTitle, fragmentManager, containerId, items, ((NewsItem) items.get(position)).getAuthor(), true, settings, titleView);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(containerId, mFragment, "articleSubPage");
                        fragmentTransaction.commit();
                        if (pageTitle != null && items != null) {
                            // The screen name uses getArticleId(), which this row also shows as
                            // its description text.
                            tracker.trackScreen(pageTitle + " - " + ((NewsItem) items.get(position)).getArticleId());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

                /**For Sharing dialog*/
                itemHolder.shareIcon.setOnClickListener(v -> {
                    try {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 1000L);
                        clickLocked = true;
                        // getAdapterPosition() is read when tapped. If the row has left the
                        // adapter, the lookup throws and the surrounding catch swallows it, so no
                        // dialog appears.
                        ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(holder.getAdapterPosition())).getSection());
                        dialogFragment.show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

                itemHolder.subscribeButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 1000L);
                        clickLocked = true;
                        // The subscribe dialog receives the article id, the section and the
                        // podcast JSON URL that helper builds from playingUrl.
                        SubscribeDialogFragment dialogFragment = SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(holder.getAdapterPosition())).getSection(), helper.getPodcastJsonUrl(playingUrl));
                        dialogFragment.show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });
                itemHolder.spaceButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 1000L);
                        clickLocked = true;
                        // The space button opens the same subscribe dialog with the same arguments
                        // as the subscribe button.
                        SubscribeDialogFragment dialogFragment = SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(), ((NewsItem) items.get(holder.getAdapterPosition())).getSection(), helper.getPodcastJsonUrl(playingUrl));
                        dialogFragment.show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

                // The cover image also serves as the selection marker. It shows only on the row
                // whose getStatus() equals sSelectedId and is GONE on every other audio row.
                if (((NewsItem) items.get(position)).getStatus().equals(ArticleListFragment.sSelectedId)) {
                    itemHolder.coverImage.setVisibility(View.VISIBLE);
                    selectedView = itemHolder.coverImage;
                } else {

                    itemHolder.coverImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof AdsHolder) {
            final AdsHolder adsHolder = (AdsHolder) holder;
            try {

                /*
                 *Showing Fluid Size Ads
                 */
                if (items.get(position) instanceof AdItem) {
                    if (helper != null && helper.isNetworkAvailable()) {
                        final String fluidSize = AppConstants.FLUID_TYPE;
                        // An empty AppConstants.FLUID_TYPE, or the literal text "null", hides the
                        // row and returns before any ad view is created or tracked.
                        if (fluidSize.equalsIgnoreCase("") || fluidSize.equalsIgnoreCase("null")) {
                            adsHolder.adContainer.setVisibility(View.GONE);
                            adsHolder.dividerLine.setVisibility(View.GONE);
                            return;
                        }
                        final com.google.android.gms.ads.AdSize adSizes = helper.getAdSize(fluidSize);

                        final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                        adView.setAdSizes(adSizes);
                        // Blocking descendant focus keeps focus from moving into the ad's child
                        // views.
                        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                        // Each bind creates a new ad view and keeps it in adViews until the row is
                        // bound again, which destroys it, or the adapter is detached.
                        if (adsHolder.boundAdView != null) {
                            adsHolder.boundAdView.destroy();
                            adViews.remove(adsHolder.boundAdView);
                        }
                        adsHolder.boundAdView = adView;
                        adViews.add(adView);
                        // The new view is added to the container only from onAdLoaded(), so the row keeps
                        // its earlier, destroyed ad view or stays hidden until then. onAdFailedToLoad(int) hides the row.
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adsHolder.adContainer.setVisibility(View.GONE);
                                adsHolder.dividerLine.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                adsHolder.adContainer.removeAllViews();
                                adsHolder.adContainer.addView(adView);
                                adsHolder.adContainer.setVisibility(View.VISIBLE);
                                adsHolder.dividerLine.setVisibility(View.VISIBLE);
                                tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);

                            }

                            @Override
                            public void onAdOpened() {
                                tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                            }
                        });

                        LinearLayout.LayoutParams adViewLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                        // Gravity value 1 is Gravity.CENTER_HORIZONTAL; with MATCH_PARENT width
                        // and WRAP_CONTENT height, the ad is centred in the container.
                        adViewLayoutParams.gravity = 1;
                        final com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                        // The AdItem's extras bundle is attached as network extras for
                        // AdMobAdapter.
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                        final com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                        adView.setLayoutParams(adViewLayoutParams);
                        adView.loadAd(adRequest);
                    } else {
                        // When offline, the container is emptied and hidden together with its
                        // divider, and no ad view is created.
                        adsHolder.adContainer.removeAllViews();
                        adsHolder.adContainer.setVisibility(View.GONE);
                        adsHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof NativeAdHolder) {
            try {
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                // The divider starts hidden, and loadNativeAd receives it together with the
                // container. The itemHeight passed is the adapter field, as last computed.
                nativeAdHolder.dividerLine.setVisibility(View.GONE);


                // A native ad loads only for a non-empty ad unit id while the network is
                // available; otherwise the whole slot is hidden.
                if (!((AdItem) items.get(position)).getAdUnitId().equalsIgnoreCase("") && helper.isNetworkAvailable()) {
                    helper.loadNativeAd(nativeAdHolder.nativeAdContainer, context, itemHeight, ((AdItem) items.get(position)).getAdUnitId(), ((AdItem) items.get(position)).getExtras(), nativeAdHolder.dividerLine, null, tracker);
                } else {
                    nativeAdHolder.dividerLine.setVisibility(View.GONE);
                    nativeAdHolder.nativeAdContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.getMessage();
            }

        } else if (holder instanceof BannerAdHolder) {

            final BannerAdHolder adHolder = (BannerAdHolder) holder;
            try {
                // A banner reloads only while ArticleListFragment.sUpdatesAllowed is true and its
                // container is not currently shown on screen. A banner that is visible keeps its
                // ad across rebinds.
                if (ArticleListFragment.sUpdatesAllowed && !adHolder.adContainer.isShown()) {
                    adHolder.adContainer.removeAllViews();
                    adHolder.gradient.setVisibility(View.GONE);
                    adHolder.dividerLine.setVisibility(View.GONE);
                    adHolder.adContainer.setVisibility(View.GONE);

                    if (items.get(position) instanceof AdItem) {
                        if (helper.isNetworkAvailable()) {

                            // An empty size, or the literal text "null", hides the banner before
                            // helper.getAdSize runs.
                            if (((AdItem) items.get(position)).getSize().equalsIgnoreCase("") || ((AdItem) items.get(position)).getSize().equalsIgnoreCase("null")) {
                                adHolder.adContainer.setVisibility(View.GONE);
                                adHolder.gradient.setVisibility(View.GONE);
                                adHolder.dividerLine.setVisibility(View.GONE);
                                return;
                            }
                            final com.google.android.gms.ads.AdSize adSize = helper.getAdSize(((AdItem) items.get(position)).getSize());
                            final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                            adView.setFocusable(false);
                            adView.setAdSizes(adSize);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            // A rebound row destroys the ad view of its previous bind.
                            if (adHolder.boundAdView != null) {
                                adHolder.boundAdView.destroy();
                                adViews.remove(adHolder.boundAdView);
                            }
                            adHolder.boundAdView = adView;
                            adViews.add(adView);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    adHolder.adContainer.setVisibility(View.GONE);
                                    adHolder.gradient.setVisibility(View.GONE);
                                    adHolder.dividerLine.setVisibility(View.GONE);

                                }

                                @Override
                                public void onAdLoaded() {
                                    adHolder.adContainer.removeAllViews();
                                    adHolder.adContainer.addView(adView);
                                    adHolder.adContainer.setVisibility(View.VISIBLE);
                                    adHolder.gradient.setVisibility(View.VISIBLE);
                                    adHolder.dividerLine.setVisibility(View.VISIBLE);
                                    // The label is the part of String.valueOf(adSize) before the
                                    // first underscore; for example, a string "A_B" gives "A".
                                    // With no underscore, the whole string is used.
                                    tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), String.format("%s", "" + String.valueOf(adSize).split("_")[0]));
                                }

                                @Override
                                public void onAdOpened() {
                                    tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), String.format("%s", "" + String.valueOf(adSize).split("_")[0]));
                                }
                            });

                            LinearLayout.LayoutParams adViewLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                            adViewLayoutParams.gravity = 1;
                            final com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            final com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                            adView.setLayoutParams(adViewLayoutParams);
                            adView.loadAd(adRequest);
                        } else {
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.setVisibility(View.GONE);
                            adHolder.gradient.setVisibility(View.GONE);
                            adHolder.dividerLine.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof ArticleHolder) {
            try {
                ArticleHolder articleHolder = (ArticleHolder) holder;
                if (helper != null) {
                    itemWidth = helper.getItemWidth(context);
                    itemHeight = helper.get16by9Height(context, itemWidth);
                }
                articleHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
                articleHolder.selectionImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight + helper.dpToPx(30.0F)));
                // The box placeholder clears any image left from the holder's previous row.
                articleHolder.thumbnail.setImageResource(R.drawable.box);
                if (items.get(position) instanceof NewsItem) {

                    //Sharing Article
                    articleHolder.shareIcon.setOnClickListener(v -> {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;
                        // A share tap on the row at the selected position still takes the click
                        // lock, but opens no dialog.
                        if (position == ArticleListFragment.sSelectedPosition) {
                            return;
                        }
                        ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(((NewsItem) items.get(position)).getArticleId(), ((NewsItem) items.get(position)).getSection());
                        dialogFragment.show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(position)).getArticleId());
                    });

                    ArrayList<GalleryItem> mGalleryItemList = ((NewsItem) items.get(position)).getRelated();
                    GalleryItem mGalleryItem;
                    // The first related entry supplies the thumbnail, or the second when the first
                    // is null. An empty list keeps the placeholder.
                    if (mGalleryItemList.size() > 0) {
                        if (mGalleryItemList.get(0) != null) {
                            mGalleryItem = mGalleryItemList.get(0);
                        } else {
                            mGalleryItem = mGalleryItemList.get(1);
                        }
                        try {
                            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                    .placeholder(R.drawable.box)
                                    .error(R.drawable.box)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);

                            com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                    .load(mGalleryItem.getImageUrl())
                                    .apply(options);
                            glideRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                            glideRequest.into(articleHolder.thumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The title shown is getArticleId() after cleanHtml. An empty relative
                        // date hides the date block.
                        articleHolder.titleView.setText(helper.cleanHtml(((NewsItem) items.get(position)).getArticleId()));
                        String pubDate = helper.formatRelativeTime(((NewsItem) items.get(position)).getDate());
                        if (pubDate.equalsIgnoreCase("")) {
                            articleHolder.titleLayout.setVisibility(View.GONE);
                        } else {
                            articleHolder.titleLayout.setVisibility(View.VISIBLE);
                            articleHolder.pubDateView.setText(pubDate);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    // Selection for photo articles compares getStatus() with sSelectedId, just as
                    // in the other news rows.
                    if (((NewsItem) items.get(position)).getStatus().equals(ArticleListFragment.sSelectedId)) {
                        articleHolder.selectionImage.setVisibility(View.VISIBLE);

                        selectedView = articleHolder.selectionImage;

                    } else {
                        articleHolder.selectionImage.setVisibility(View.GONE);
                    }

                    articleHolder.articleParent.setOnClickListener(v -> {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;
                        try {
                            // As in the gallery rows, a tap on the already selected row first pops
                            // an ArticleImageFragment from container_tab.
                            if (position == ArticleListFragment.sSelectedPosition && fragmentManager.findFragmentById(R.id.container_tab) instanceof ArticleImageFragment) {
                                fragmentManager.popBackStack();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }


                        if (position == ArticleListFragment.sSelectedPosition) {
                            return;
                        }


                        ArticleListFragment.sFromDetail = false;


                        ArticleListFragment.sSelectedPosition = position;

                        if (selectedView != null) {
                            selectedView.setVisibility(View.INVISIBLE);
                            articleHolder.selectionImage.setVisibility(View.VISIBLE);

                            selectedView = articleHolder.selectionImage;
                        } else {
                            selectedView = articleHolder.selectionImage;
                            articleHolder.selectionImage.setVisibility(View.VISIBLE);
                            ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        }

                        ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        ArticleListFragment.sFromDetail = false;
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_ARTICLE_KEY, true);
                        // The pager is keyed by getAuthor(), the same field selectArticle matches
                        // against mSelectedId.
                        ArticlePagerFragment2 mFragment = ArticlePagerFragment2.newInstance(pageTitle, fragmentManager, containerId, items, ((NewsItem) items.get(position)).getAuthor(), true, settings, titleView);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(containerId, mFragment, "articleSubPage");
                        fragmentTransaction.commit();
                        if (pageTitle != null && items != null) {
                            tracker.trackScreen(pageTitle + " - " + ((NewsItem) items.get(position)).getArticleId());
                        }

                    });
                }

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof FooterHolder) {

            FooterHolder footerHolder = (FooterHolder) holder;
            // The footer space is made visible on every bind; no item data is read.
            footerHolder.footerSpace.setVisibility(View.VISIBLE);
        } else if (holder instanceof ArticleNoPhotoHolder) {
            try {
                NewsItem mNewsItem = null;
                ArticleNoPhotoHolder articleNoPhotoHolder = (ArticleNoPhotoHolder) holder;

                if (items != null) {
                    // mNewsItem stays null only when items is null, and every later step checks
                    // for that.
                    mNewsItem = ((NewsItem) items.get(position));
                }

                if (mNewsItem != null) {
                    // If helper is null, requireNonNull throws and the outer catch ends the bind
                    // for this row.
                    articleNoPhotoHolder.pubDateView.setText(Objects.requireNonNull(helper).formatRelativeTime(mNewsItem.getDate()));
                }

                try {
                    if (mNewsItem != null) {
                        articleNoPhotoHolder.titleView.setText(helper.cleanHtml(mNewsItem.getArticleId().trim()));
                    }
                    if (mNewsItem != null) {
                        // The description is built from the item's getTags() list, and only its
                        // Subtitle entries count.
                        articleNoPhotoHolder.descriptionView.setText(buildDescription(mNewsItem.getTags()).trim());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                articleNoPhotoHolder.shareIcon.setOnClickListener(v -> {
                    if (clickLocked)
                        return;
                    new Handler().postDelayed(() -> clickLocked = false, 500L);
                    clickLocked = true;
                    // A share tap on the selected row is ignored, as in photo articles.
                    if (position == ArticleListFragment.sSelectedPosition) {
                        return;
                    }

                    ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(((NewsItem) items.get(position)).getArticleId(), ((NewsItem) items.get(position)).getSection());
                    dialogFragment.show(fragmentManager, "");
                    tracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((NewsItem) items.get(position)).getArticleId());
                });

                if (((NewsItem) items.get(position)).getStatus().equals(ArticleListFragment.sSelectedId)) {
                    articleNoPhotoHolder.thumbnail.setVisibility(View.VISIBLE);
                    selectedView = articleNoPhotoHolder.thumbnail;
                } else {
                    articleNoPhotoHolder.thumbnail.setVisibility(View.GONE);
                }

                // This tap opens the pager without first checking for an ArticleImageFragment in
                // container_tab, unlike the photo and gallery rows.
                articleNoPhotoHolder.clickArea.setOnClickListener(v -> {
                    try {
                        if (clickLocked)
                            return;
                        new Handler().postDelayed(() -> clickLocked = false, 500L);
                        clickLocked = true;
                        if (position == ArticleListFragment.sSelectedPosition) {
                            return;
                        }
                        ArticleListFragment.sSelectedPosition = position;


                        ArticleListFragment.sFromDetail = false;

                        if (selectedView != null) {
                            selectedView.setVisibility(View.INVISIBLE);
                            articleNoPhotoHolder.thumbnail.setVisibility(View.VISIBLE);
                            selectedView = articleNoPhotoHolder.thumbnail;
                        } else {
                            selectedView = articleNoPhotoHolder.thumbnail;
                            articleNoPhotoHolder.thumbnail.setVisibility(View.VISIBLE);
                            ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        }

                        ArticleListFragment.sSelectedId = ((NewsItem) items.get(position)).getStatus();
                        ArticleListFragment.sFromDetail = false;
                        NewsItem mItem = ((NewsItem) items.get(position));
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_ARTICLE_KEY, true);
                        ArticlePagerFragment2 mFragment = ArticlePagerFragment2.newInstance(pageTitle, fragmentManager, containerId, items, mItem.getAuthor(), true, settings, titleView);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(containerId, mFragment, "articleSubPage");
                        fragmentTransaction.commit();
                        // pageTitle is not checked here; string concatenation writes a null title
                        // as "null".
                        tracker.trackScreen(pageTitle + " - " + mItem.getArticleId());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    /**
     * Starts the tapped row's track in the shared controller. If that track's URL is not loaded,
     * any prepared playback is stopped, the previous row's views are reset, this row becomes the
     * current one, and its spinner shows. The holder's views are then bound with the loader, and
     * the playlist, artwork title and episode URL are set before loadAudio fetches the embed URL.
     * The title argument receives trackId, the getAuthor() value.
     */
    public void playAudio(PlaybackController playbackController, String playingUrl, AudioHolder itemHolder, String title, EpisodeLoader songloader,
                          int position, View v) {
        try {
            // The tapped track is already loaded: resume it, or ignore the tap while it is still buffering
            if (playbackController.getCurrentUrl() != null) {
                if (playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl)) && !itemHolder.progressBar.isShown()) {
                    // The track is resumed by setting the position to the playback view's current
                    // position, without reloading.
                    playbackController.setPosition(playbackController.getPlaybackView().getCurrentPosition());
                    return;
                } else if (playbackController.getCurrentUrl().equalsIgnoreCase(helper.getEmbedJsonUrl(playingUrl))) {
                    return;
                }

            }

            // setPlaylist(title) runs here and again after the views are bound.
            playbackController.setPlaylist(title);

            if (currentProgressBar != null && currentProgressBar.isShown()) {
                currentProgressBar.setVisibility(View.INVISIBLE);
            }

            // Stopping happens only when the controller is both bound and prepared.
            if (playbackController.isBound() && playbackController.isPrepared()) {
                playbackController.stopPlayback();
            }
            if (currentDurationView != null) {
                currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                totalDurationView.setVisibility(View.INVISIBLE);
            }
            currentProgressBar = itemHolder.progressBar;
            currentDurationView = itemHolder.durationView;
            totalDurationView = itemHolder.totalDurationView;

            // The spinner shows from now until the controller reports the loaded track.
            if (itemHolder.progressBar != null && !itemHolder.progressBar.isShown()) {
                itemHolder.progressBar.setVisibility(ViewGroup.VISIBLE);
            }

            // The loader itself is passed as the playback view, so later binds can read its
            // position, date and duration from the controller.
            playbackController.bindViewsWithTitle(itemHolder.progressSeekBar,
                    itemHolder.durationView, itemHolder.totalDurationView, itemHolder.playPauseButton, itemHolder.progressBar,
                    songloader, itemHolder.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
            songloader.setPlayingUrl(title);
            playbackController.setPlaylist(title);
            playbackController.setPlaylistArtwork(settings.getTitle());
            songloader.loadAudio(helper.getEmbedJsonUrl(playingUrl));
            playbackController.setEpisodeTitle(helper.getEmbedJsonUrl(playingUrl));
            // Posts a plain string to the default EventBus; for a count of 12 it posts "12
            // STREAM". Any subscriber registered on the default bus receives it.
            org.greenrobot.eventbus.EventBus.getDefault().post(((NewsItem) items.get(position)).getCount() + " STREAM");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Joins the texts of the Subtitle entries, each converted by helper.toSpanned, trimmed of
     * trailing newlines and followed by "\n". Empty texts are skipped. The 300-character limit is
     * checked before each append, so the result can go past 300 by one entry. Example: if the
     * entries keep lengths 250, 100 and 80 after conversion, the first two are added (the length
     * goes 0, 251, 352), and the third causes a stop. Non-Subtitle entries are ignored.
     */
    private String buildDescription(ArrayList<Object> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof Subtitle) {
                if (((Subtitle) list.get(i)).getText().length() > 0 && builder.length() <= 300) {
                    if (!(((Subtitle) list.get(i)).getText().contains("<img"))) {
                        builder.append(helper.trimTrailingNewlines(helper.toSpanned(((Subtitle) list.get(i)).getText())));
                        builder.append("\n");
                    } else {
                        // The lazy pattern removes each img tag up to its first '>'. Since '.'
                        // does not match line breaks, a tag that spans lines is left as it is.
                        builder.append(helper.trimTrailingNewlines(helper.toSpanned(((Subtitle) list.get(i)).getText().replaceAll("<img.*?>", ""))));
                        builder.append("\n");
                    }
                } else if (builder.length() > 300) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * AdItems of type SPONSORED_TAG become fluid ads (CODE_32), and other AdItems become banners
     * (CODE_14). A NewsItem is an audio row (CODE_100) only when enabled, its section does not
     * contain "/playlists/", and its share URL is "audio". Every other NewsItem uses CODE_16 with
     * no related items, or CODE_13 otherwise. Example: an enabled item in "/playlists/x" with
     * share URL "audio" and no related items gets CODE_16. Gallery gives CODE_96; anything else
     * gives the footer, CODE_15.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AdItem) {
            if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG)) {
                return AppConstants.CODE_32;
            } else {
                return AppConstants.CODE_14;
            }
        } else if (items.get(position) instanceof NewsItem) {
            if (((NewsItem) items.get(position)).isEnabled()) {
                if (((NewsItem) items.get(position)).getSection().contains("/playlists/")) {
                    if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                        return AppConstants.CODE_16;
                    } else {
                        return AppConstants.CODE_13;
                    }
                } else {
                    if (((NewsItem) items.get(position)).getShareUrl().equalsIgnoreCase("audio")) {
                        return AppConstants.CODE_100;
                    } else {
                        if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                            return AppConstants.CODE_16;
                        } else {
                            return AppConstants.CODE_13;
                        }
                    }
                }
            } else {
                if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                    return AppConstants.CODE_16;
                } else {
                    return AppConstants.CODE_13;
                }
            }
        } else if (items.get(position) instanceof Gallery) {
            return AppConstants.CODE_96;
        } else {
            return AppConstants.CODE_15;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the shared list, footer and ad entries included.
        return items.size();
    }


    /**
     * Row with no photo. thumbnail is bound to R.id.image and is used only as the selection
     * marker.
     */
    private class ArticleNoPhotoHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private RelativeLayout shareIcon;
        private RelativeLayout clickArea;
        private TextView pubDateView, titleView, descriptionView;


        private ArticleNoPhotoHolder(View itemView) {
            super(itemView);
            shareIcon = (RelativeLayout) itemView.findViewById(R.id.share_icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.rl_on_click);
            pubDateView = (TextView) itemView.findViewById(R.id.article_pub_date);
            titleView = (TextView) itemView.findViewById(R.id.article_title);
            descriptionView = (TextView) itemView.findViewById(R.id.article_description);


        }
    }

    /**
     * Row for an article with a photo. Its constructor reads itemWidth, itemHeight and helper, so
     * the adapter constructor must have set them first.
     */
    private class ArticleHolder extends RecyclerView.ViewHolder {
        private RelativeLayout shareIcon;
        private RelativeLayout titleLayout;
        private ImageView thumbnail;
        private TextView pubDateView;
        private TextView titleView;
        private ImageView selectionImage;
        private RelativeLayout articleParent;


        private ArticleHolder(View itemView) {
            super(itemView);
            shareIcon = (RelativeLayout) itemView.findViewById(R.id.share_icon);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.assets_image);
            selectionImage = (ImageView) itemView.findViewById(R.id.image_selection);
            titleView = (TextView) itemView.findViewById(R.id.asset_title);
            pubDateView = (TextView) itemView.findViewById(R.id.assets_pubdate);
            articleParent = (RelativeLayout) itemView.findViewById(R.id.article_parent);

            // Size at creation; each bind sets layout params again with the recomputed size.
            thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            pubDateView.setTypeface(helper.boldTypeface);
            titleView.setTypeface(helper.boldTypeface);
        }
    }

    /**
     * Holder for a native ad slot. The ad is loaded into nativeAdContainer by helper.loadNativeAd,
     * which also receives the divider.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        private View dividerLine;
        private FrameLayout nativeAdContainer;

        private NativeAdHolder(View itemView) {
            super(itemView);
            dividerLine = itemView.findViewById(R.id.divider_line);
            nativeAdContainer = (FrameLayout) itemView.findViewById(R.id.adViewNative);
        }
    }

    /**
     * Holder for fluid-size ad rows. onAdLoaded puts the loaded view into adContainer.
     */
    private class AdsHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        private LinearLayout adContainer;
        private View dividerLine;

        private AdsHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.parentAds);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Left package-private because the public playAudio takes it as a parameter. The same holder
     * carries the player controls and the tap, share and subscribe targets.
     */
    class AudioHolder extends RecyclerView.ViewHolder {

        private ImageView selectableImage;
        private ImageView shareIcon;
        private RelativeLayout titleLayout, secondaryLayout;
        private TextView pubDateView;
        private TextView descriptionView, totalDurationView;
        private ImageView coverImage;
        private ImageView playPauseButton;
        private ImageView rewindButton;
        private ImageView forwardButton;
        private TextView durationView;
        private SeekBar progressSeekBar, volumeSeekBar;
        private ProgressBar progressBar;
        private Button spaceButton;
        private Button subscribeButton;
        private LinearLayout mp3Layout;

        private ImageView profileImage;


        private AudioHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.image);
            spaceButton = (Button) itemView.findViewById(R.id.spacebutton);
            subscribeButton = (Button) itemView.findViewById(R.id.subscribeButtonRl);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            // Selection marker and cover image are the same view, so selecting an audio row shows
            // its cover.
            selectableImage = coverImage;
            rewindButton = (ImageView) itemView.findViewById(R.id.backWordButton);
            forwardButton = (ImageView) itemView.findViewById(R.id.forwordButton);
            volumeSeekBar = (SeekBar) itemView.findViewById(R.id.valuemSeekBar);
            volumeSeekBar.setMax(100); // 100% volume
            progressSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);
            durationView = (TextView) itemView.findViewById(R.id.assets_audio_duration);
            totalDurationView = (TextView) itemView.findViewById(R.id.audioTotalDuration);
            playPauseButton = (ImageView) itemView.findViewById(R.id.playPauseBtn);
            pubDateView = (TextView) itemView.findViewById(R.id.assetPubDate);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title);
            secondaryLayout = (RelativeLayout) itemView.findViewById(R.id.assets_secand);
            descriptionView = (TextView) itemView.findViewById(R.id.assets_description);
            progressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            // The indeterminate spinner is tinted white with a MULTIPLY filter.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_pic);
            mp3Layout = (LinearLayout) itemView.findViewById(R.id.mp3Layout);

            // Returning true consumes each touch that reaches mp3Layout itself, so those touches
            // are not passed up to its parents.
            mp3Layout.setOnTouchListener((v, event) -> true);

        }
    }

    /**
     * Holder for standard banner ad rows. The gradient and divider show only after an ad loads.
     */
    private class BannerAdHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        private LinearLayout adContainer;
        private RelativeLayout gradient;
        private View dividerLine;


        BannerAdHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adView);
            gradient = (RelativeLayout) itemView.findViewById(R.id.gradiant);
            dividerLine = itemView.findViewById(R.id.divider_line);
            // The gradient starts hidden and is shown only by onAdLoaded.
            gradient.setVisibility(View.GONE);
        }
    }


    /**
     * Holder for trailing space. It is used for any item that is not an AdItem, NewsItem or
     * Gallery.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private ViewGroup footerSpace;


        private FooterHolder(View itemView) {
            super(itemView);
            footerSpace = (ViewGroup) itemView.findViewById(R.id.footer_space);

        }
    }

    /**
     * Counts only the GalleryItem entries; for example [GalleryItem, other, GalleryItem] gives 2.
     * The parameter hides the items field inside this method.
     */
    private int countImages(ArrayList<Object> items) {
        int numberOfImages = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GalleryItem) {
                numberOfImages++;
            }
        }
        return numberOfImages;
    }

    /**
     * Calls destroy() once on every ad view created while binding, then clears the list so no view is
     * handled twice.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        try {
            for (int i = 0; i < adViews.size(); i++) {
                adViews.get(i).destroy();
                // One log line is written for each destroyed ad view.
                Log.e("testRecycleview1", "OK TabArticleAdapter   ");
            }
            adViews.clear();
        } catch (Exception e) {
            e.getMessage();
        }
        // super is called after the ad views are released, even if destroying one of them threw.
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holder for gallery rows. The overlay starts hidden, and the image gets its size from the
     * adapter fields at creation.
     */
    private class GalleryHolder extends RecyclerView.ViewHolder {
        private RelativeLayout shareIcon;
        private ImageView assetImage;
        private ImageView overlayImage;
        private TextView descriptionView;
        private RelativeLayout articleParent;


        private GalleryHolder(View itemView) {
            super(itemView);
            shareIcon = (RelativeLayout) itemView.findViewById(R.id.share_icon);
            assetImage = (ImageView) itemView.findViewById(R.id.assets_image);
            overlayImage = (ImageView) itemView.findViewById(R.id.image);
            // The overlay stays hidden until a bind or a tap marks this gallery selected.
            overlayImage.setVisibility(View.GONE);
            descriptionView = (TextView) itemView.findViewById(R.id.assets_description);
            articleParent = (RelativeLayout) itemView.findViewById(R.id.article_parent);
            assetImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        }
    }

}
