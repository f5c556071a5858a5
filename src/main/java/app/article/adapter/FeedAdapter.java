/*
 * Binds a mixed list of feed objects (news items, galleries, ad entries and audio episodes) to
 * RecyclerView rows, choosing one of several row layouts per entry. getItemViewType maps each
 * entry to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder and attaches its click, share and seek listeners. The adapter
 * shares selection state with GalleryFragment and MainActivity through their static fields:
 * currentContentId decides which row shows its selection image, and pendingIndex stops a second
 * open of the same row. Audio rows talk to the app-wide PlaybackController, and playAudio switches
 * playback from one row to another. Ad views made during binds are kept in adViews until the
 * adapter is detached, when they are destroyed.
 */
package app.article.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ads.AdItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.ShareDialogFragment;
import app.paywall.ui.SubscribeDialogFragment;
import app.article.pager.ArticleImageFragment;
import app.gallery.ui.GalleryFragment;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.EpisodeLoader;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Debounce flag shared by every row's click listeners: the first tap sets it and posts a reset
     * after 500 or 1000 ms, and any tap on any row in that window is dropped.
     */
    private boolean isClickBlocked = false;
    private Context context;
    private FragmentManager fragmentManager;
    private ArrayList<Object> items;
    private String sectionTitle;

    /**
     * The one view currently showing the selection highlight; a click hides it before showing the
     * clicked row's own highlight, so at most one row is marked at a time.
     */
    private ImageView selectedIndicator;

    private AnalyticsTracker tracker;
    /**
     * Source of the playlist artwork title that playAudio hands to the playback controller.
     */
    private GalleryItem2 session;

    /**
     * Progress bar, elapsed-time and total-time views of the audio row last matched to the loaded
     * episode, kept so playAudio can reset that row when another row starts playing.
     */
    private ProgressBar currentProgressBar;
    private TextView currentDurationView;
    private TextView totalDurationView;
    private DialogHelper itemHelper;
    /**
     * Image size used by holder constructors; binds of article, native ad and gallery rows
     * overwrite both values with the item width and its 16:9 height.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Every PublisherAdView created by a bind and not yet destroyed; a rebind removes the holder's
     * old view and onDetachedFromRecyclerView destroys the rest.
     */
    private ArrayList<com.google.android.gms.ads.doubleclick.PublisherAdView> adViews = new ArrayList<>();

    public FeedAdapter(final ArrayList<Object> items, FragmentActivity context, FragmentManager fragmentManager,
                       String sectionTitle, GalleryItem2 session) {
        // Runs before the list is stored so the static selected content id can be seeded from the
        // first gallery or news entry; the returned list is not used here.
        updateCurrentTag(items);
        this.items = items;
        this.context = context;
        this.sectionTitle = sectionTitle;
        this.tracker = new AnalyticsTracker(this.context);
        this.session = session;
        this.itemHelper = new DialogHelper(context);
        // Phones start with the full screen size; tablets start with the item width and a 16:9
        // height from it, for example a width of 640 px giving 360 px if the helper computes width
        // times 9 over 16.
        if (!AppController.isTablet(this.context)) {
            this.itemHeight = this.itemHelper.getScreenHeight(this.context);
            this.itemWidth = this.itemHelper.getScreenWidth(this.context);
        } else {
            this.itemWidth = this.itemHelper.getItemWidth(this.context);
            this.itemHeight = this.itemHelper.get16by9Height(this.context, this.itemWidth);
        }
        this.fragmentManager = fragmentManager;
    }

    /**
     * Seeds GalleryFragment.currentContentId only while it still holds "0": the first Gallery
     * supplies its footer, or the first NewsItem supplies its status, and the loop stops there.
     * Entries of other classes are skipped; when the id is already set, the loop walks the whole
     * list without changing anything. An empty list leaves the id untouched.
     */
    private ArrayList<Object> updateCurrentTag(ArrayList<Object> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Gallery && GalleryFragment.currentContentId.equalsIgnoreCase("0")) {
                GalleryFragment.currentContentId = ((Gallery) items.get(i)).getFooter();
                break;
            } else if (items.get(i) instanceof NewsItem && GalleryFragment.currentContentId.equalsIgnoreCase("0")) {
                GalleryFragment.currentContentId = ((NewsItem) items.get(i)).getStatus();
                break;
            }
        }
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the constants below.
        RecyclerView.ViewHolder viewHolder = null;
        // Each view type gets its own layout and holder class; onBindViewHolder dispatches on the
        // holder class, so this pairing has to match the one there.
        if (viewType == AppConstants.VIEW_TYPE_BANNER_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            viewHolder = new BannerAdHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_GALLERY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_gallery_item, parent, false);
            viewHolder = new ArticleWithPhotoHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            viewHolder = new FooterHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            viewHolder = new NativeAdHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_FLUID_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            viewHolder = new AdContainerHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_without_photo, parent, false);
            viewHolder = new ArticleNoPhotoHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
            viewHolder = new ArticleHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_AUDIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_page_music_player, parent, false);
            viewHolder = new MusicPlayerHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Scroll depth is reported for every bind with the position and list size, before any
        // row-specific work.
        if (this.itemHelper != null && this.items != null) {
            this.itemHelper.trackScrollDepth(position, this.items.size(), this.tracker);
        }
        if (holder instanceof MusicPlayerHolder) {
            // Any exception in this audio branch ends the bind for the row without rethrowing,
            // leaving the row partly filled.
            try {
                final MusicPlayerHolder musicPlayerHolder = (MusicPlayerHolder) holder;
                final PlaybackController playback = AppController.getMediaPlayerManager();
                // Fixed thumbnail height of 285 dp, converted to pixels for the current display
                // density.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        285, context.getResources().getDisplayMetrics());
                String date = itemHelper.formatRelativeTime(((NewsItem) items.get(position)).getDate());

                // An empty relative date hides the title bar and lets the thumbnail take its
                // natural height; otherwise the thumbnail is pinned to 285 dp and the date is
                // shown in bold at 11 sp.
                if (date.equalsIgnoreCase("")) {
                    musicPlayerHolder.titleLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((MusicPlayerHolder) holder).thumbnail.setLayoutParams(imageParams);
                } else {
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) px);
                    ((MusicPlayerHolder) holder).thumbnail.setLayoutParams(imageParams);
                    musicPlayerHolder.titleLayout.setVisibility(View.VISIBLE);
                    musicPlayerHolder.pubDateText.setText(date);
                    musicPlayerHolder.pubDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    // Replaces the plain text set just above with the styled version built by the
                    // helper.
                    musicPlayerHolder.pubDateText.setText(
                            itemHelper.buildStyledText(
                                    itemHelper.boldTypeface,
                                    11,
                                    date));
                }

                musicPlayerHolder.totalDurationText.setVisibility(View.INVISIBLE);
                final String currentData;
                final String currentAudioUrl;

                // A NewsItem supplies its title as the episode reference and its author as the
                // compare key; an ArticleDetail supplies its credit and author instead. The
                // article id is shown as the description in both cases.
                if (items.get(position) instanceof NewsItem) {
                    currentData = ((NewsItem) items.get(position)).getTitle();
                    currentAudioUrl = ((NewsItem) items.get(position)).getAuthor();
                    musicPlayerHolder.descriptionText.setText(
                            ((NewsItem) items.get(position)).getArticleId());
                } else {
                    currentData = ((ArticleDetail) items.get(position)).getCredit();
                    currentAudioUrl = ((ArticleDetail) items.get(position)).getAuthor();
                    musicPlayerHolder.descriptionText.setText(
                            ((ArticleDetail) items.get(position)).getArticleId());
                }

                // When this row's key matches the controller's current title, the play/pause icon
                // follows isPrepared and the row last remembered as playing has its times reset;
                // otherwise this row's controls are reset to zero and play.
                if (currentAudioUrl.equalsIgnoreCase(playback.getCurrentTitle())) {
                    if (playback.isPrepared()) {
                        musicPlayerHolder.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        musicPlayerHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    }
                    if (currentDurationView != null) {
                        currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                        totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                        totalDurationView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    musicPlayerHolder.totalDurationText.setText(context.getString(R.string.zeroDefaultTime));
                    musicPlayerHolder.totalDurationText.setVisibility(View.GONE);
                    musicPlayerHolder.durationText.setText(context.getString(R.string.zeroDefaultTime));
                    musicPlayerHolder.audioSeekBar.setProgress(0);
                    musicPlayerHolder.volumeSeekBar.setProgress(0);
                    musicPlayerHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    musicPlayerHolder.audioProgressBar.setVisibility(View.GONE);
                }

                // A fresh loader is built on every bind and wired to this holder's views; it is
                // passed to the play listener and, when this row is the loaded episode, its title,
                // date and duration are copied from the controller's playback view.
                final EpisodeLoader audioLoader = new EpisodeLoader(context,
                        musicPlayerHolder.audioProgressBar, musicPlayerHolder.descriptionText,
                        musicPlayerHolder.descriptionText, musicPlayerHolder.totalDurationText,
                        musicPlayerHolder.durationText, musicPlayerHolder.profileImage, playback,
                        musicPlayerHolder.audioSeekBar, musicPlayerHolder.playPauseButton,
                        musicPlayerHolder.volumeSeekBar, musicPlayerHolder.pubDateText, null,
                        true, null, null, itemHelper);

                // This row owns playback only when the controller's current URL equals the embed
                // JSON URL the helper derives from this row's episode reference; the match is
                // case-insensitive.
                if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentData))) {
                    audioLoader.setTitle(playback.getPlaybackView().getTitle());
                    // Rebinds the controller's output to this holder's views so a recycled or
                    // scrolled-back row shows live progress; the cast to NewsItem means only news
                    // entries get here without an exception.
                    playback.bindViewsWithTitle(musicPlayerHolder.audioSeekBar,
                            musicPlayerHolder.durationText, musicPlayerHolder.totalDurationText,
                            musicPlayerHolder.playPauseButton, musicPlayerHolder.audioProgressBar,
                            playback.getPlaybackView(), musicPlayerHolder.volumeSeekBar,
                            ((NewsItem) items.get(position)).getCount(), "");

                    // The spinner is shown while isLoading() returns false and hidden while it
                    // returns true.
                    if (!playback.isLoading()) {
                        musicPlayerHolder.audioProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        musicPlayerHolder.audioProgressBar.setVisibility(View.GONE);
                    }

                    if (playback.isPrepared()) {
                        musicPlayerHolder.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        musicPlayerHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    }

                    musicPlayerHolder.totalDurationText.setText(playback.getPlaylistArtwork());
                    musicPlayerHolder.totalDurationText.setVisibility(View.VISIBLE);
                    audioLoader.setPublishedDate(playback.getPlaybackView().getPublishedDate());
                    audioLoader.setDurationText(playback.getPlaybackView().getDurationText());

                    // Remembers this row as the playing one so playAudio can later reset its
                    // spinner and times when another episode starts.
                    currentProgressBar = musicPlayerHolder.audioProgressBar;
                    currentDurationView = musicPlayerHolder.durationText;
                    totalDurationView = musicPlayerHolder.totalDurationText;
                } else {
                    // Rows that are not the loaded episode are reset to zero times, empty seek and
                    // volume bars, the play icon and no spinner, clearing state left by a recycled
                    // holder.
                    musicPlayerHolder.totalDurationText.setText(context.getString(R.string.zeroDefaultTime));
                    musicPlayerHolder.totalDurationText.setVisibility(View.GONE);
                    musicPlayerHolder.durationText.setText(context.getString(R.string.zeroDefaultTime));
                    musicPlayerHolder.audioSeekBar.setProgress(0);
                    musicPlayerHolder.volumeSeekBar.setProgress(0);
                    musicPlayerHolder.playPauseButton.setImageResource(R.drawable.play_small);
                    musicPlayerHolder.audioProgressBar.setVisibility(View.GONE);
                }

                // The play/pause tap is handled by a separate listener class given this adapter,
                // the controller, the episode reference, the holder, the compare key, the loader
                // and the bind-time position.
                musicPlayerHolder.playPauseButton.setOnClickListener(new TabItemClickListener(this, playback,
                        currentData, musicPlayerHolder, currentAudioUrl, audioLoader, position));

                // Only user drags are forwarded, and only when this row's episode is the loaded
                // one, so dragging the bar of an idle row changes nothing in playback.
                musicPlayerHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (playback.getCurrentUrl() != null && playback.getCurrentUrl()
                                    .equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentData))) {
                                playback.setPosition(progress);
                            }
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // Volume bar range is 0 to 100 (set in the holder); the raw progress is passed as
                // a float, so a drag to 40 calls setVolume(40f).
                musicPlayerHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (playback.getCurrentUrl() != null && playback.getCurrentUrl()
                                    .equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentData))) {
                                playback.setVolume((float) progress);
                            }
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // Acts only when this row's episode is loaded and the controller reports it is
                // bound; otherwise the tap does nothing.
                musicPlayerHolder.forwardButton.setOnClickListener(view -> {
                    if (playback.getCurrentUrl() != null && playback.getCurrentUrl()
                            .equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentData)) && playback.isBound()) {
                        playback.skipPrevious();
                    }
                });

                // Same guard as the other skip button: this row's episode must be loaded and the
                // controller bound.
                musicPlayerHolder.backwardButton.setOnClickListener(view -> {
                    if (playback.getCurrentUrl() != null && playback.getCurrentUrl()
                            .equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentData)) && playback.isBound()) {
                        playback.skipNext();
                    }
                });

                // Opening a row: after the debounce and the pending-index checks, it marks this
                // row pending, moves the highlight here, records the content id, resets static
                // navigation state, asks MainActivity to show the list at this row and logs a
                // screen view named from the section title and article id.
                musicPlayerHolder.secondaryLayout.setOnClickListener(view -> {
                    try {
                        // A 500 ms debounce; the reset is posted before the flag is set, both on
                        // the main thread, so the order makes no difference to the outcome.
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 500);
                            isClickBlocked = true;
                        }

                        try {
                            // A tap on the row already pending, while ArticleImageFragment is in
                            // container_tab, calls fragmentManager.popBackStack(). The check below then
                            // returns without reopening the item.
                            if (position == GalleryFragment.pendingIndex) {
                                if (fragmentManager.findFragmentById(R.id.container_tab) instanceof ArticleImageFragment) {
                                    fragmentManager.popBackStack();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }

                        // A tap on the row already pending stops here, after the pop above, so the
                        // same item is never reopened.
                        if (position == GalleryFragment.pendingIndex) {
                            return;
                        }
                        GalleryFragment.pendingRefresh = false;
                        // The bind-time position is stored, while the lines further down read
                        // holder.getAdapterPosition(), which can differ if the list changed after
                        // this bind.
                        GalleryFragment.pendingIndex = position;

                        // Hides whichever row was highlighted and shows this row's cover image; in
                        // the first-selection case the content id is also set from the bind-time
                        // position.
                        if (selectedIndicator != null) {
                            selectedIndicator.setVisibility(View.INVISIBLE);
                            musicPlayerHolder.coverImage.setVisibility(View.VISIBLE);
                            selectedIndicator = musicPlayerHolder.coverImage;
                        } else {
                            selectedIndicator = musicPlayerHolder.coverImage;
                            musicPlayerHolder.coverImage.setVisibility(View.VISIBLE);
                            GalleryFragment.currentContentId = ((NewsItem) items.get(position)).getStatus();
                        }
                        // Set again from the current adapter position so the recorded id follows
                        // the row's current place in the list.
                        GalleryFragment.currentContentId = ((NewsItem) items.get(holder.getAdapterPosition())).getStatus();
                        GalleryFragment.lastPosition = 0;
                        MainActivity.currentTitle = "";
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_KEY, true);
                        MainActivity.selectedIndex = null;
                        ((MainActivity) context).sendToFragment(
                                items, holder.getAdapterPosition(), true);
                        tracker.trackScreen(sectionTitle + " - "
                                + ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });

                // Share dialog with a 1000 ms debounce, built from the article id and section of
                // the entry at the row's current adapter position, followed by a Share analytics
                // event.
                musicPlayerHolder.shareIcon.setOnClickListener(view -> {
                    try {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 1000);
                            isClickBlocked = true;
                        }
                        ShareDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection()).show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                                ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });

                // Opens the subscribe dialog with the article id, section and the podcast JSON URL
                // the helper derives from this row's episode reference, after a 1000 ms debounce,
                // and logs the event under the label Share.
                musicPlayerHolder.subscribeButton.setOnClickListener(view -> {
                    try {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 1000);
                            isClickBlocked = true;
                        }
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection(),
                                itemHelper.getPodcastJsonUrl(currentData)).show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                                ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });

                // Same dialog, arguments and event as the subscribe button, reached from the row's
                // other button.
                musicPlayerHolder.spaceButton.setOnClickListener(view -> {
                    try {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 1000);
                            isClickBlocked = true;
                        }
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection(),
                                itemHelper.getPodcastJsonUrl(currentData)).show(fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                                ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });

                // Highlights this row when its status equals the selected content id and remembers
                // the thumbnail as the shown indicator; thumbnail and coverImage are the same view
                // in this layout.
                if (((NewsItem) items.get(position)).getStatus().equals(GalleryFragment.currentContentId)) {
                    musicPlayerHolder.thumbnail.setVisibility(View.VISIBLE);
                    selectedIndicator = musicPlayerHolder.thumbnail;
                } else {
                    musicPlayerHolder.thumbnail.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof ArticleHolder) {
            // Content or item float layout
            final ArticleHolder articleHolder = (ArticleHolder) holder;
            // Size is recomputed on each bind, overwriting the constructor's phone or tablet
            // values; the selection image is made 30 dp taller than the article image.
            if (itemHelper != null) {
                itemWidth = itemHelper.getItemWidth(context);
                itemHeight = itemHelper.get16by9Height(context, itemWidth);
            }
            articleHolder.articleImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            articleHolder.selectionImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(itemWidth,
                            itemHeight + itemHelper.dpToPx(30f)));
            // The placeholder is set before the load so a recycled row does not show the previous
            // row's picture while Glide fetches the new one.
            articleHolder.articleImage.setImageResource(R.drawable.box);
            // Non-news entries leave the row with only its size and placeholder; no text, image or
            // listener is set.
            if (items.get(position) instanceof NewsItem) {
                // Sharing is blocked for the row that is already pending, in addition to the
                // shared 500 ms debounce.
                articleHolder.shareIconLayout.setOnClickListener(view -> {
                    if (isClickBlocked) {
                        return;
                    } else {
                        new Handler().postDelayed(() -> isClickBlocked = false, 500);
                        isClickBlocked = true;
                    }
                    if (position == GalleryFragment.pendingIndex) {
                        return;
                    }
                    ShareDialogFragment.newInstance(((NewsItem) items.get(position)).getArticleId(),
                            ((NewsItem) items.get(position)).getSection()).show(
                            fragmentManager, "");
                    tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                            ((NewsItem) items.get(position)).getArticleId());
                });
                ArrayList<GalleryItem> photos = ((NewsItem) items.get(position)).getRelated();
                // Uses the first related photo, or the second when the first slot is null; an
                // empty list keeps the placeholder image.
                if (photos.size() > 0) {
                    GalleryItem photo;
                    if (photos.get(0) != null) {
                        photo = photos.get(0);
                    } else {
                        photo = photos.get(1);
                    }
                    // Loads with no disk cache and no memory cache, so each bind fetches the image
                    // again; the placeholder also stands in on error, and the result cross-fades
                    // in.
                    try {
                        // regular Glide request
                        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(
                                R.drawable.box).error(R.drawable.box).diskCacheStrategy(
                                com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true);
                        com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest = com.bumptech.glide.Glide.with(context).load(
                                photo.getImageUrl()).apply(requestOptions);
                        thumbnailRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(
                                articleHolder.articleImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //Set Date
                try {
                    // Title text has HTML removed by the helper; an empty relative date hides the
                    // whole date bar instead of showing a blank.
                    articleHolder.titleText.setText(
                            itemHelper.cleanHtml(((NewsItem) items.get(position)).getArticleId()));
                    String date = itemHelper.formatRelativeTime(
                            ((NewsItem) items.get(position)).getDate());
                    if (date.equalsIgnoreCase("")) {
                        articleHolder.titleLayout.setVisibility(View.GONE);
                    } else {
                        articleHolder.titleLayout.setVisibility(View.VISIBLE);
                        articleHolder.pubDateText.setText(date);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }

                // Highlight shown only for the entry whose status matches the selected content id,
                // and recorded as the shown indicator.
                if (((NewsItem) items.get(position)).getStatus().equals(GalleryFragment.currentContentId)) {
                    articleHolder.selectionImage.setVisibility(View.VISIBLE);
                    selectedIndicator = articleHolder.selectionImage;
                } else {
                    articleHolder.selectionImage.setVisibility(View.GONE);
                }
                // Same open sequence as the audio row: debounce, pop or skip when already pending,
                // mark pending, move the highlight, record the id, reset statics, hand the list to
                // MainActivity and log the screen.
                articleHolder.articleParent.setOnClickListener(view -> {
                    if (isClickBlocked) {
                        return;
                    } else {
                        new Handler().postDelayed(() -> isClickBlocked = false, 500);
                        isClickBlocked = true;
                    }
                    try {
                        if (position == GalleryFragment.pendingIndex) {
                            if (fragmentManager.findFragmentById(R.id.container_tab) instanceof ArticleImageFragment) {
                                fragmentManager.popBackStack();
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (position == GalleryFragment.pendingIndex) {
                        return;
                    }
                    // pendingRefresh is cleared before pendingIndex takes this row's bind-time
                    // position.
                    GalleryFragment.pendingRefresh = false;
                    GalleryFragment.pendingIndex = position;
                    if (selectedIndicator != null) {
                        selectedIndicator.setVisibility(View.INVISIBLE);
                        articleHolder.selectionImage.setVisibility(View.VISIBLE);
                        selectedIndicator = articleHolder.selectionImage;
                    } else {
                        selectedIndicator = articleHolder.selectionImage;
                        articleHolder.selectionImage.setVisibility(View.VISIBLE);
                        GalleryFragment.currentContentId = ((NewsItem) items.get(position)).getStatus();
                    }
                    GalleryFragment.currentContentId = ((NewsItem) items.get(
                            holder.getAdapterPosition())).getStatus();
                    GalleryFragment.lastPosition = 0;
                    MainActivity.currentTitle = "";
                    PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_KEY, true);
                    MainActivity.selectedIndex = null;
                    ((MainActivity) context).sendToFragment(items, holder.getAdapterPosition(), true);
                    tracker.trackScreen(sectionTitle + " - " + ((NewsItem) items.get(
                            holder.getAdapterPosition())).getArticleId());
                });
            }
        } else if (holder instanceof ArticleNoPhotoHolder) {
            // Any exception in this branch ends the bind for the row without rethrowing.
            try {
                String date;
                // Articles Type and without photo article item float layout
                final ArticleNoPhotoHolder articleNoPhotoHolder = (ArticleNoPhotoHolder) holder;
                NewsItem newsItem = null;
                // The entry is cast straight to NewsItem, so a non-news entry of this view type
                // throws and ends the branch.
                if (items != null) {
                    newsItem = (NewsItem) items.get(position);
                }

                if (newsItem != null) {
                    // requireNonNull throws right away if the helper is null, instead of failing
                    // later inside the call.
                    date = Objects.requireNonNull(itemHelper).formatRelativeTime(newsItem.getDate());
                    articleNoPhotoHolder.pubDateText.setText(date);
                }
                try {
                    if (newsItem != null) {
                        articleNoPhotoHolder.titleText.setText(newsItem.getArticleId().trim());
                    }
                    if (newsItem != null) {
                        // Description comes from the entry's tags via buildDescription, then
                        // surrounding whitespace is trimmed.
                        articleNoPhotoHolder.descriptionText.setText(buildDescription(newsItem.getTags()).trim());
                    }

                } catch (Exception ex) {
                    ex.getMessage();
                }
                // Share icon for articles without photo
                articleNoPhotoHolder.shareIconLayout.setOnClickListener(view -> {
                    if (isClickBlocked) {
                        return;
                    } else {
                        new Handler().postDelayed(() -> isClickBlocked = false, 500);
                        isClickBlocked = true;
                    }
                    if (position == GalleryFragment.pendingIndex) {
                        return;
                    }
                    ShareDialogFragment.newInstance(((NewsItem) items.get(position)).getArticleId(),
                            ((NewsItem) items.get(position)).getSection()).show(
                            fragmentManager, "");
                    tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                            ((NewsItem) items.get(position)).getArticleId());
                });
                // Image show and hide
                if (((NewsItem) items.get(position)).getStatus().equals(GalleryFragment.currentContentId)) {
                    articleNoPhotoHolder.image.setVisibility(View.VISIBLE);
                    selectedIndicator = articleNoPhotoHolder.image;
                } else {
                    articleNoPhotoHolder.image.setVisibility(View.GONE);
                }
                // Same open sequence as the other article rows, except that pendingIndex is set
                // before pendingRefresh is cleared and no fragment is popped for a repeated tap.
                articleNoPhotoHolder.clickLayout.setOnClickListener(view -> {
                    try {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 500);
                            isClickBlocked = true;
                        }
                        if (position == GalleryFragment.pendingIndex) {
                            return;
                        }
                        GalleryFragment.pendingIndex = position;
                        GalleryFragment.pendingRefresh = false;
                        if (selectedIndicator != null) {
                            selectedIndicator.setVisibility(View.INVISIBLE);
                            articleNoPhotoHolder.image.setVisibility(View.VISIBLE);
                            selectedIndicator = articleNoPhotoHolder.image;
                        } else {
                            selectedIndicator = articleNoPhotoHolder.image;
                            articleNoPhotoHolder.image.setVisibility(View.VISIBLE);
                            GalleryFragment.currentContentId = ((NewsItem) items.get(position)).getStatus();
                        }
                        GalleryFragment.currentContentId = ((NewsItem) items.get(holder.getAdapterPosition())).getStatus();
                        GalleryFragment.lastPosition = 0;
                        MainActivity.currentTitle = "";
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_KEY, true);
                        MainActivity.selectedIndex = null;
                        ((MainActivity) context).sendToFragment(items, holder.getAdapterPosition(), true);
                        tracker.trackScreen(sectionTitle + " - " + ((NewsItem) items.get(
                                holder.getAdapterPosition())).getArticleId());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                });
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof AdContainerHolder) {
            // Ad view for the fluid ad type
            final AdContainerHolder adContainerHolder = (AdContainerHolder) holder;
            // Entries that are not AdItem leave the row untouched; any exception ends the branch
            // quietly.
            try {
                if (items.get(position) instanceof AdItem) {
                    // Ads are requested only when the helper reports a network; otherwise the
                    // container is emptied and hidden together with its divider.
                    if (itemHelper != null && itemHelper.isNetworkAvailable()) {
                        String impression = AppConstants.FLUID_TYPE;
                        // The size string comes from a constant, and an empty value or the literal
                        // text null hides the row instead of requesting an ad.
                        if (impression.equalsIgnoreCase("") || impression
                                .equalsIgnoreCase("null")) {
                            adContainerHolder.adContainer.setVisibility(View.GONE);
                            adContainerHolder.dividerView.setVisibility(View.GONE);
                        } else {
                            com.google.android.gms.ads.AdSize adSize = itemHelper
                                    .getAdSize(impression);
                            // A new ad view is made on every bind; child focus is blocked so the
                            // ad's contents cannot take focus while the list is scrolled.
                            final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                            adView.setAdSizes(adSize);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            // A rebound row destroys the ad view of its previous bind.
                            if (adContainerHolder.boundAdView != null) {
                                adContainerHolder.boundAdView.destroy();
                                adViews.remove(adContainerHolder.boundAdView);
                            }
                            adContainerHolder.boundAdView = adView;
                            adViews.add(adView);
                            // Failure hides the row; success swaps the loaded view into the
                            // container, shows it and logs a load event; opening the ad logs a tap
                            // event. These callbacks can arrive after the holder has been rebound.
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    adContainerHolder.adContainer.setVisibility(View.GONE);
                                    adContainerHolder.dividerView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // The container is emptied first so it only ever holds the
                                    // newly loaded view.
                                    adContainerHolder.adContainer.removeAllViews();
                                    adContainerHolder.adContainer.addView(adView);
                                    adContainerHolder.adContainer.setVisibility(View.VISIBLE);
                                    adContainerHolder.dividerView.setVisibility(View.VISIBLE);
                                    tracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                                }

                                @Override
                                public void onAdOpened() {
                                    tracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                                }
                            });

                            // Full width, wrapped height, centered horizontally inside the
                            // container.
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            p.gravity = Gravity.CENTER_HORIZONTAL;
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                            // The entry's extras bundle is attached for the AdMob adapter before
                            // the request is built and loaded.
                            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class,
                                    ((AdItem) items.get(position)).getExtras());
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                            adView.setLayoutParams(p);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        adContainerHolder.adContainer.removeAllViews();
                        adContainerHolder.adContainer.setVisibility(View.GONE);
                        adContainerHolder.dividerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof NativeAdHolder) {
            // Native ad show hide
            try {
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                // The divider starts visible and the ad frame hidden; loading is delegated to the
                // helper, which receives the frame, the 16:9 height, the unit id, extras, divider
                // and tracker.
                nativeAdHolder.dividerView.setVisibility(View.VISIBLE);
                itemWidth = itemHelper.getItemWidth(context);
                itemHeight = itemHelper.get16by9Height(context, itemWidth);
                nativeAdHolder.nativeAdView.setVisibility(View.GONE);
                String adUnitID = ((AdItem) items.get(position)).getAdUnitId();
                // An empty unit id or no network hides both divider and frame; the cast assumes
                // every entry of this view type is an AdItem.
                if (!adUnitID.equalsIgnoreCase("") && itemHelper.isNetworkAvailable()) {
                    itemHelper.loadNativeAd(nativeAdHolder.nativeAdView, context, itemHeight,
                            adUnitID, ((AdItem) items.get(position)).getExtras(), nativeAdHolder.dividerView,
                            null, tracker);
                } else {
                    nativeAdHolder.dividerView.setVisibility(View.GONE);
                    nativeAdHolder.nativeAdView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof BannerAdHolder) {
            // Banner ads
            try {
                final BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;
                // Old ad views are removed first so a recycled banner row never shows an ad from a
                // previous entry.
                bannerAdHolder.adView.removeAllViews();
                if (items.get(position) instanceof AdItem) {
                    if (itemHelper.isNetworkAvailable()) {
                        // The row stays hidden, gradient and divider included, until an ad
                        // actually loads.
                        bannerAdHolder.adView.setVisibility(View.GONE);
                        bannerAdHolder.gradientLayout.setVisibility(View.GONE);
                        bannerAdHolder.dividerView.setVisibility(View.GONE);

                        // The entry's own size string is used here; empty or the literal text null
                        // keeps the row hidden.
                        String impression = ((AdItem) items.get(position)).getSize();
                        if (impression.equalsIgnoreCase("") || impression
                                .equalsIgnoreCase("null")) {
                            bannerAdHolder.adView.setVisibility(View.GONE);
                            bannerAdHolder.dividerView.setVisibility(View.GONE);
                            bannerAdHolder.gradientLayout.setVisibility(View.GONE);
                        } else {
                            com.google.android.gms.ads.AdSize adSize = itemHelper.getAdSize(impression);
                            final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);

                            adView.setAdSizes(adSize);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            // A rebound row destroys the ad view of its previous bind.
                            if (bannerAdHolder.boundAdView != null) {
                                bannerAdHolder.boundAdView.destroy();
                                adViews.remove(bannerAdHolder.boundAdView);
                            }
                            bannerAdHolder.boundAdView = adView;
                            adViews.add(adView);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    bannerAdHolder.adView.setVisibility(View.GONE);
                                    bannerAdHolder.dividerView.setVisibility(View.GONE);
                                    bannerAdHolder.gradientLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    try {
                                        bannerAdHolder.adView.removeAllViews();
                                        bannerAdHolder.adView.addView(adView);
                                        bannerAdHolder.adView.setVisibility(View.VISIBLE);
                                        bannerAdHolder.dividerView.setVisibility(View.VISIBLE);
                                        bannerAdHolder.gradientLayout.setVisibility(View.VISIBLE);
                                        // The analytics label is the part of the ad size's string
                                        // form before its first underscore.
                                        tracker.trackEventWithLabel(context.getString(R.string.ad),
                                                context.getString(R.string.ad_loads),
                                                String.valueOf(adSize).split("_")[0]);
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    try {
                                        tracker.trackEventWithLabel(context.getString(R.string.ad),
                                                context.getString(R.string.ad_tapped),
                                                String.valueOf(adSize).split("_")[0]);
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }
                            });

                            // The request carries the entry's AdMob extras bundle, and the view is
                            // centered and given full width before loading starts.
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            p.gravity = Gravity.CENTER_HORIZONTAL;
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder
                                    = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                            adView.setLayoutParams(p);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        // Without a network the row is emptied and every part hidden.
                        bannerAdHolder.adView.removeAllViews();
                        bannerAdHolder.adView.setVisibility(View.GONE);
                        bannerAdHolder.dividerView.setVisibility(View.GONE);
                        bannerAdHolder.gradientLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof ArticleWithPhotoHolder) {
            // Gallery item float layout
            try {
                final ArticleWithPhotoHolder galleryHolder = (ArticleWithPhotoHolder) holder;
                // Recomputed on each bind like the article row; the selection image is 30 dp
                // taller than the photo.
                if (itemHelper != null) {
                    itemWidth = itemHelper.getItemWidth(context);
                    itemHeight = itemHelper.get16by9Height(context, itemWidth);
                }
                galleryHolder.articleImage.setLayoutParams(
                        new RelativeLayout.LayoutParams(itemWidth, itemHeight));
                galleryHolder.image.setLayoutParams(
                        new RelativeLayout.LayoutParams(itemWidth, itemHeight
                                + itemHelper.dpToPx(30f)));
                // Placeholder first so a recycled row never shows a stale gallery image while
                // Glide loads.
                galleryHolder.articleImage.setImageResource(R.drawable.box);
                if (items.get(position) instanceof Gallery) {
                    // Share passes the gallery title and credit for the entry at the current
                    // adapter position, then logs a Share event labelled with the title.
                    galleryHolder.shareIconLayout.setOnClickListener(view -> {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 500);
                            isClickBlocked = true;
                        }
                        ShareDialogFragment.newInstance(((Gallery) items.get(holder.getAdapterPosition())).getTitle(),
                                ((Gallery) items.get(holder.getAdapterPosition())).getCredit()).show(
                                fragmentManager, "");
                        tracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                                ((Gallery) items.get(holder.getAdapterPosition())).getTitle());
                    });

                    @SuppressWarnings("unchecked")
                    ArrayList<Object> photos = ((Gallery) items.get(position)).getPhotos();
                    // The photo count path is taken only when the first photo is a GalleryItem;
                    // then the text is the cleaned title followed by the count in parentheses,
                    // e.g. a title with 12 GalleryItem entries yields the title, then "(12 ", the
                    // txt_photos string and ")".
                    if (photos != null && photos.size() > 0 && photos.get(0) instanceof GalleryItem) {
                        GalleryItem photoItem = (GalleryItem) photos.get(0);
                        String description = itemHelper.cleanHtml(((Gallery) items.get(
                                position)).getTitle()) + "(" + countPhotos(photos) + " "
                                + context.getString(R.string.txt_photos) + ")";
                        // The helper gets the combined text with a bold and an italic typeface at
                        // 16 and 14 sp.
                        galleryHolder.descriptionText.setText(
                                itemHelper.buildTwoPartText(
                                        itemHelper.boldTypeface,
                                        itemHelper.italicTypeface,
                                        16,
                                        14,
                                        description));
                        // No disk or memory caching, placeholder on load and error, cross-fade on
                        // arrival.
                        try {
                            // regular Glide request
                            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(
                                    R.drawable.box).error(R.drawable.box).diskCacheStrategy(
                                    com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true);
                            com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest
                                    = com.bumptech.glide.Glide.with(context).load(photoItem.getImageUrl()).apply(requestOptions);
                            thumbnailRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(
                                    galleryHolder.articleImage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Without a usable first photo, the cleaned title is shown alone in bold
                        // at 16 sp and no image is loaded.
                        String description = itemHelper.cleanHtml(((Gallery) items.get(position)).getTitle());
                        galleryHolder.descriptionText.setText(description);
                        galleryHolder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        galleryHolder.descriptionText.setTypeface(itemHelper.boldTypeface);
                    }
                    // Galleries are matched on their footer, not a status, against the selected
                    // content id.
                    if (((Gallery) items.get(position)).getFooter().equals(GalleryFragment.currentContentId)) {
                        galleryHolder.image.setVisibility(View.VISIBLE);
                        selectedIndicator = galleryHolder.image;
                    } else {
                        galleryHolder.image.setVisibility(View.GONE);
                    }
                    // Gallery open sequence: it uses the current adapter position throughout, pops
                    // nothing for a repeated tap, and leaves pendingRefresh unchanged.
                    galleryHolder.articleParent.setOnClickListener(view -> {
                        if (isClickBlocked) {
                            return;
                        } else {
                            new Handler().postDelayed(() -> isClickBlocked = false, 500);
                            isClickBlocked = true;
                        }
                        if (holder.getAdapterPosition() == GalleryFragment.pendingIndex) {
                            return;
                        }
                        GalleryFragment.pendingIndex = holder.getAdapterPosition();
                        if (selectedIndicator != null) {
                            selectedIndicator.setVisibility(View.INVISIBLE);
                            galleryHolder.image.setVisibility(View.VISIBLE);
                            selectedIndicator = galleryHolder.image;
                        } else {
                            selectedIndicator = galleryHolder.image;
                            galleryHolder.image.setVisibility(View.VISIBLE);
                            GalleryFragment.currentContentId = ((Gallery) items.get(holder.getAdapterPosition())).getFooter();
                        }
                        GalleryFragment.currentContentId = ((Gallery) items.get(
                                holder.getAdapterPosition())).getFooter();
                        GalleryFragment.lastPosition = 0;
                        MainActivity.currentTitle = "";
                        PreferenceStore.putBoolean(context, AppConstants.ITEM_TAB_KEY, true);
                        MainActivity.selectedIndex = null;
                        ((MainActivity) context).sendToFragment(
                                items, holder.getAdapterPosition(), true);
                        tracker.trackScreen(sectionTitle + " - " + ((Gallery) items.get(
                                holder.getAdapterPosition())).getTitle());
                    });
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else if (holder instanceof FooterHolder) {
            final FooterHolder footerHolder = (FooterHolder) holder;
            // The footer spacer is always made visible.
            footerHolder.footerSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a plain-text preview from the Subtitle entries of a list, skipping other entries.
     * Each non-empty subtitle is appended while the text so far is at most 300 characters: any
     * <img ...> tags are cut out (non-greedy, up to the first closing bracket), the rest is
     * converted by the helper and its trailing newlines trimmed, then a newline is added. Because
     * the check comes before the append, the result can pass 300, e.g. 290 characters plus a
     * 200-character subtitle gives about 491. The first Subtitle met after passing 300 stops the
     * loop; an empty list gives an empty string.
     */
    private String buildDescription(ArrayList<Object> arrayList) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) instanceof Subtitle) {
                if (((Subtitle) arrayList.get(i)).getText().length() > 0 && s.length() <= 300) {
                    if (!((Subtitle) arrayList.get(i)).getText().contains("<img")) {
                        s.append(itemHelper.trimTrailingNewlines(
                                itemHelper.toSpanned(
                                        ((Subtitle) arrayList.get(i)).getText())));
                        s.append("\n");
                    } else {
                        String modifiedText = ((Subtitle) arrayList.get(i)).getText().replaceAll(
                                "<img.*?>", "");
                        s.append(itemHelper.trimTrailingNewlines(itemHelper.toSpanned(modifiedText)));
                        s.append("\n");
                    }
                } else if (s.length() > 300) {
                    break;
                }
            }
        }
        return s.toString();
    }


    /**
     * Ad entries become fluid ads when their type matches the sponsored tag, otherwise banners.
     * Galleries get the gallery type. An enabled news item whose title contains "/playlists/"
     * becomes an article with or without photo by its related list, one whose share URL is "audio"
     * becomes an audio row, and any other enabled one is an article. A disabled news item is split
     * only on whether related is empty. Every other class falls through to the footer type.
     */
    @Override
    public int getItemViewType(int position) {
        // adapter item layout different based on type
        if (items.get(position) instanceof AdItem) {
            if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG)) {
                return AppConstants.VIEW_TYPE_FLUID_AD;
            } else {
                return AppConstants.VIEW_TYPE_BANNER_AD;
            }
        } else if (items.get(position) instanceof Gallery) {
            return AppConstants.VIEW_TYPE_GALLERY;
        } else if (items.get(position) instanceof NewsItem && ((NewsItem) items.get(position)).isEnabled()) {
            if (((NewsItem) items.get(position)).getTitle().contains("/playlists/")) {
                if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                    return AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO;
                } else {
                    return AppConstants.VIEW_TYPE_ARTICLE;
                }
            } else if (((NewsItem) items.get(position)).getShareUrl().equalsIgnoreCase("audio")) {
                return AppConstants.VIEW_TYPE_AUDIO;
            } else {
                return AppConstants.VIEW_TYPE_ARTICLE;
            }
        } else if (items.get(position) instanceof NewsItem) {
            if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                return AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO;
            } else {
                return AppConstants.VIEW_TYPE_ARTICLE;
            }
        }

        return AppConstants.VIEW_TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so changes to the shared list count as soon as the adapter is next
        // asked.
        return this.items.size();
    }

    /**
     * Counts only GalleryItem entries, e.g. two GalleryItem entries and a caption object give 2;
     * an empty list gives 0.
     */
    private int countPhotos(ArrayList<Object> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GalleryItem) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Ad destruction is posted to the main looper, so it runs after this call returns; the
        // list is then cleared and set to null.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                for (int i = 0; i < adViews.size(); i++) {
                    adViews.get(i).destroy();
                    Log.e("testRecycleview2", "OK");
                }
                adViews.clear();
                adViews = null;
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holder for audio rows: lookups and one-time setup only, with all data and listeners applied
     * per bind.
     */
    class MusicPlayerHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private Button spaceButton;
        private Button subscribeButton;
        private ImageView shareIcon;
        private ImageView coverImage;
        private ImageView backwardButton;
        private ImageView forwardButton;
        private SeekBar volumeSeekBar;
        private SeekBar audioSeekBar;
        private TextView durationText;
        private TextView totalDurationText;
        private ImageView playPauseButton;
        private TextView pubDateText;
        private RelativeLayout titleLayout;
        private RelativeLayout secondaryLayout;
        private TextView descriptionText;
        private ProgressBar audioProgressBar;
        private ImageView profileImage;
        private LinearLayout audioLayout;

        @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
        private MusicPlayerHolder(View itemView) {
            super(itemView);
            // Both thumbnail and coverImage are looked up from R.id.image, so they are the same
            // view; the lint suppression covers this duplicate lookup.
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.spaceButton = (Button) itemView.findViewById(R.id.spacebutton);
            this.subscribeButton = (Button) itemView.findViewById(R.id.subscribeButtonRl);
            this.shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            this.coverImage = (ImageView) itemView.findViewById(R.id.image);
            this.backwardButton = (ImageView) itemView.findViewById(R.id.backWordButton);
            this.forwardButton = (ImageView) itemView.findViewById(R.id.forwordButton);
            ImageView volumeButton = (ImageView) itemView.findViewById(R.id.ivSpeekerIcon);
            this.volumeSeekBar = (SeekBar) itemView.findViewById(R.id.valuemSeekBar);
            // A volume range of 0 to 100 becomes the float passed to setVolume.
            this.volumeSeekBar.setMax(100);
            this.audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);
            this.durationText = (TextView) itemView.findViewById(R.id.assets_audio_duration);
            this.totalDurationText = (TextView) itemView.findViewById(R.id.audioTotalDuration);
            this.playPauseButton = (ImageView) itemView.findViewById(R.id.playPauseBtn);
            this.pubDateText = (TextView) itemView.findViewById(R.id.assetPubDate);
            this.titleLayout = (RelativeLayout) itemView.findViewById(R.id.title);
            this.secondaryLayout = (RelativeLayout) itemView.findViewById(R.id.assets_secand);
            this.descriptionText = (TextView) itemView.findViewById(R.id.assets_description);
            this.audioProgressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            // The loading spinner's drawable is tinted with white using multiply mode.
            this.audioProgressBar.getIndeterminateDrawable().setColorFilter(
                    Color.parseColor("#FFFFFF"),
                    PorterDuff.Mode.MULTIPLY);
            this.profileImage = (ImageView) itemView.findViewById(R.id.profile_pic);
            this.audioLayout = (LinearLayout) itemView.findViewById(R.id.mp3Layout);
            // Returning true consumes any touch that none of the player's child views takes, so it
            // goes no further up the view tree.
            audioLayout.setOnTouchListener((view, event) -> true);
        }
    }

    /**
     * Holder for news rows with a photo; its image is sized from the adapter's current item size
     * when created and resized again on every bind.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Content or item float layout
        private RelativeLayout shareIconLayout;
        private RelativeLayout titleLayout;
        private ImageView articleImage;
        private ImageView selectionImage;
        private TextView titleText;
        private TextView pubDateText;
        private RelativeLayout articleParent;

        private ArticleHolder(View itemView) {
            super(itemView);
            this.shareIconLayout = itemView.findViewById(R.id.share_icon);
            this.titleLayout = itemView.findViewById(R.id.title);
            this.articleImage = itemView.findViewById(R.id.assets_image);
            this.selectionImage = itemView.findViewById(R.id.image_selection);
            this.titleText = itemView.findViewById(R.id.asset_title);
            this.pubDateText = itemView.findViewById(R.id.assets_pubdate);
            this.articleParent = itemView.findViewById(R.id.article_parent);
            articleImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            // Date and title use the helper's bold typeface, set once per holder rather than per
            // bind.
            pubDateText.setTypeface(itemHelper.boldTypeface);
            titleText.setTypeface(itemHelper.boldTypeface);
        }

        /**
         * Clicks are handled by listeners set in onBindViewHolder; this handler does nothing.
         */
        @Override
        public void onClick(View v) {
            // Nothing to do here
        }
    }

    /**
     * Holder for news rows without a photo; the image view here is the selection highlight, not
     * content.
     */
    private class ArticleNoPhotoHolder extends RecyclerView.ViewHolder {
        // Articles Type and without photo article item float layout
        private RelativeLayout shareIconLayout;
        public ImageView image;
        private RelativeLayout clickLayout;
        private TextView pubDateText;
        private TextView titleText;
        private TextView descriptionText;

        private ArticleNoPhotoHolder(View itemView) {
            super(itemView);
            this.shareIconLayout = itemView.findViewById(R.id.share_icon);
            this.image = itemView.findViewById(R.id.image);
            this.clickLayout = itemView.findViewById(R.id.rl_on_click);
            this.pubDateText = (TextView) itemView.findViewById(R.id.article_pub_date);
            this.titleText = (TextView) itemView.findViewById(R.id.article_title);
            this.descriptionText = (TextView) itemView.findViewById(R.id.article_description);
        }
    }

    /**
     * Holder for fluid-size ad rows; the loaded ad view is added to the container only when its
     * load succeeds.
     */
    private class AdContainerHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        // Ad view for the fluid ad type
        private LinearLayout adContainer;
        private View dividerView;

        private AdContainerHolder(View itemView) {
            super(itemView);
            this.adContainer = (LinearLayout) itemView.findViewById(R.id.parentAds);
            this.dividerView = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Holder for the trailing spacer row that unmatched entries map to.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        // Spacer at the bottom of the list
        private ViewGroup footerSpace;

        FooterHolder(View itemView) {
            super(itemView);
            this.footerSpace = itemView.findViewById(R.id.footer_space);
        }
    }

    /**
     * Holder for native ad rows; the frame receives the native ad from the helper and the divider
     * follows its visibility.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        // Native ad show hide
        private View dividerView;
        public FrameLayout nativeAdView;

        private NativeAdHolder(View itemView) {
            super(itemView);
            this.dividerView = itemView.findViewById(R.id.divider_line);
            this.nativeAdView = itemView.findViewById(R.id.adViewNative);
        }
    }

    /**
     * Holder for banner rows; the gradient starts hidden and appears only when an ad loads.
     */
    private class BannerAdHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private com.google.android.gms.ads.doubleclick.PublisherAdView boundAdView;
        //Banner ads
        LinearLayout adView;
        RelativeLayout gradientLayout;
        View dividerView;

        /**
         * The container field is named adView but is the LinearLayout that receives the loaded ad
         * view.
         */
        BannerAdHolder(View itemView) {
            super(itemView);
            this.adView = (LinearLayout) itemView.findViewById(R.id.adView);
            this.gradientLayout = itemView.findViewById(R.id.gradiant);
            this.dividerView = itemView.findViewById(R.id.divider_line);
            gradientLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for gallery rows; the image field is the selection highlight and articleImage shows
     * the first photo.
     */
    private class ArticleWithPhotoHolder extends RecyclerView.ViewHolder {
        // Gallery item float layout
        private RelativeLayout shareIconLayout;
        private ImageView articleImage;
        private TextView descriptionText;
        private RelativeLayout articleParent;
        private ImageView image;

        private ArticleWithPhotoHolder(View itemView) {
            super(itemView);
            this.shareIconLayout = itemView.findViewById(R.id.share_icon);
            this.articleImage = itemView.findViewById(R.id.assets_image);
            this.descriptionText = (TextView) itemView.findViewById(R.id.assets_description);
            this.articleParent = itemView.findViewById(R.id.article_parent);
            this.image = itemView.findViewById(R.id.image);
            // Initial size comes from the adapter's current item size; binds resize it again.
            articleImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        }
    }

    /**
     * Starts or resumes this row's episode. If the controller's URL already matches this row's
     * embed JSON URL, it resumes from the playback view's media URL when the spinner is hidden and
     * does nothing while the spinner shows. Otherwise it sets the playlist, hides the old row's
     * spinner, stops a prepared bound player, zeroes the old row's times, records this row as
     * current, shows its spinner, binds the controller to its views, then loads the new episode
     * and posts the entry's count with " STREAM" on the default EventBus.
     */
    public void playAudio(PlaybackController playback, String currentAudioUrl,
                          MusicPlayerHolder musicPlayerHolder, String url,
                          EpisodeLoader audioLoader, int position, View view) {
        try {
            // isShown also needs every ancestor visible, so a spinner in an off-screen or hidden
            // row counts as not shown.
            if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(
                    itemHelper.getEmbedJsonUrl(currentAudioUrl)) && !musicPlayerHolder
                    .audioProgressBar.isShown()) {
                playback.setSourceUrl(playback.getPlaybackView().getMediaUrl());
                return;
            } else if (playback.getCurrentUrl() != null && playback.getCurrentUrl()
                    .equalsIgnoreCase(itemHelper.getEmbedJsonUrl(currentAudioUrl))) {
                return;
            }
            // The playlist URL is set before the previous player is stopped and again after the
            // views are bound.
            playback.setPlaylist(url);

            if (currentProgressBar != null && currentProgressBar.isShown()) {
                currentProgressBar.setVisibility(View.INVISIBLE);
            }

            // Stops only a player that is both bound and prepared, so an idle or unbound
            // controller is left alone.
            if (playback.isBound() && playback.isPrepared()) {
                playback.stopPlayback();
            }

            // Only the previously remembered row is reset; the total-time view is assumed set
            // whenever the elapsed-time view is.
            if (currentDurationView != null) {
                currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                totalDurationView.setVisibility(View.INVISIBLE);
            }

            // This row now becomes the one playAudio will reset on the next switch.
            currentProgressBar = musicPlayerHolder.audioProgressBar;
            currentDurationView = musicPlayerHolder.durationText;
            totalDurationView = musicPlayerHolder.totalDurationText;

            if (musicPlayerHolder.audioProgressBar != null && !musicPlayerHolder.audioProgressBar
                    .isShown()) {
                musicPlayerHolder.audioProgressBar.setVisibility(View.VISIBLE);
            }

            // The cast to NewsItem for the count means only news entries can start playback
            // without throwing.
            playback.bindViewsWithTitle(musicPlayerHolder.audioSeekBar,
                    musicPlayerHolder.durationText, musicPlayerHolder.totalDurationText,
                    musicPlayerHolder.playPauseButton, musicPlayerHolder.audioProgressBar,
                    audioLoader, musicPlayerHolder.volumeSeekBar,
                    ((NewsItem) items.get(position)).getCount(), "");

            audioLoader.setPlayingUrl(url);
            playback.setPlaylist(url);
            // Artwork text comes from the adapter's session title, so session must be set before
            // any row is played.
            playback.setPlaylistArtwork(session.getTitle());
            // The loader and the episode title both use the embed JSON URL derived from the
            // reference passed in.
            audioLoader.loadAudio(itemHelper.getEmbedJsonUrl(currentAudioUrl));
            playback.setEpisodeTitle(itemHelper.getEmbedJsonUrl(currentAudioUrl));

            // Other components learn of the new stream from this event, whose text is the entry's
            // count followed by " STREAM".
            EventBus.getDefault().post(
                    ((NewsItem) items.get(position)).getCount() + " STREAM");
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
