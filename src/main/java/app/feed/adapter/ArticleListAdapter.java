/*
 * Shows a mixed feed in a RecyclerView. getItemViewType sorts each entry of the shared items list
 * (ad entries, galleries, news entries, anything else) into a view-type constant, and
 * onCreateViewHolder turns that constant into one of the private holder classes. onBindViewHolder
 * fills each holder according to its class and wires listeners that add ArticlePagerFragment,
 * ArticleImageFragment or dialog fragments into containerId through the supplied FragmentManager,
 * all gated by the one clickLocked flag. Audio rows share the app-wide PlaybackController, and the
 * adapter keeps the views of the row last attached to the player so another row can reset them. Ad
 * rows create PublisherAdView objects, which stay in adViews until onDetachedFromRecyclerView
 * destroys them.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

/**
 * The holder classes below are inner, non-static classes that read context, stringHelper,
 * imageHeight and imageWidth from this adapter in their constructors. Those fields must therefore
 * be set in the adapter constructor before RecyclerView asks for the first holder.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * currentTimeView, totalTimeView and playingProgressBar point at the views of the audio row
     * most recently attached to the player. When another row's play button is pressed, they are
     * used to hide the old spinner and reset the old times before being reassigned. They refer to
     * recycled holder views, so they may by then be showing a different item.
     */
    private TextView currentTimeView;
    /**
     * This same list instance is handed to every ArticlePagerFragment, and click listeners index
     * into it with getAdapterPosition at click time. Any change to it must therefore be reported
     * to the adapter, or those indices and the list will disagree.
     */
    private ArrayList<Object> items;
    private Context context;
    // Blocks repeated taps while a click is being handled
    private boolean clickLocked = false;
    private TextView totalTimeView;
    private ProgressBar playingProgressBar;
    /**
     * Ad views created during binding, kept for release in onDetachedFromRecyclerView().
     */
    private ArrayList<PublisherAdView> adViews = new ArrayList<>();
    /**
     * fragmentManager and containerId are used by every transaction and dialog opened from a row.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared helper for formatting, styled text, ad sizes, network checks and scroll tracking.
     * Holder constructors also read its typefaces.
     */
    private DialogHelper stringHelper;
    /**
     * Computed once in the constructor. Holders build RelativeLayout.LayoutParams(imageHeight,
     * imageWidth), so imageHeight becomes the image width and imageWidth becomes its height.
     * imageWidth is also passed to loadNativeAd.
     */
    private int imageHeight;
    private int imageWidth;
    private int containerId;
    /**
     * Prefix of every tracked screen name, which has the form section name, " - ", then an
     * identifier.
     */
    private String sectionName;
    /**
     * pageInfo and headerView are only passed through to ArticlePagerFragment.newInstance.
     */
    private GalleryItem2 pageInfo;
    private TextView headerView;
    private AnalyticsTracker analyticsTracker;

    /**
     * Stores the list and navigation targets and precomputes the image box. The context is the
     * activity itself, which the Glide calls and string lookups below rely on.
     */
    public ArticleListAdapter(ArrayList<Object> data, FragmentActivity activity, FragmentManager fragmentManager, int containerId, String sectionName, GalleryItem2 pageInfo, TextView headerView) {
        this.items = data;
        this.context = activity;
        stringHelper = new DialogHelper(activity);
        // Phones take both sides from the screen: imageHeight holds the screen width, so images
        // laid out with it as their width span the screen, and imageWidth holds the screen height.
        // Tablets take imageHeight from the helper's item width and derive imageWidth from it with
        // get16by9Height.
        if (!AppController.isTablet(context)) {
            imageWidth = stringHelper.getScreenHeight(context);
            imageHeight = stringHelper.getScreenWidth(context);
        } else {
            imageHeight = stringHelper.getItemWidth(context);
            imageWidth = stringHelper.get16by9Height(context, imageHeight);
        }
        this.headerView = headerView;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.sectionName = sectionName;
        this.pageInfo = pageInfo;
        // One tracker per adapter, shared by scroll tracking, screen views and all event
        // listeners.
        analyticsTracker = new AnalyticsTracker(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each value getItemViewType can return has a branch below. Views are inflated with
        // attachToRoot false because RecyclerView adds the item view to the list itself.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == AppConstants.VIEW_TYPE_BANNER_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            viewHolder = new BannerAdViewHolder(view);
        }  else if (viewType == AppConstants.VIEW_TYPE_GALLERY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_gallery_item, parent, false);
            viewHolder = new GalleryViewHolder(view);
        }  else if (viewType == AppConstants.VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            viewHolder = new NativeAdViewHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_FLUID_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            viewHolder = new DfpAdViewHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_without_photo, parent, false);
            viewHolder = new TextArticleViewHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
            viewHolder = new PhotoArticleViewHolder(view);
        } else if (viewType == AppConstants.VIEW_TYPE_AUDIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_page_music_player, parent, false);
            viewHolder = new AudioViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs before the type dispatch, so ad, gallery and footer binds also count toward scroll
        // depth.
        if (stringHelper != null && items != null) {
            stringHelper.trackScrollDepth(position, items.size(), analyticsTracker);
        }

        // Audio row: shows date and title, decides whether this row is the episode the shared
        // player holds, and wires play, seek, volume, skip, open, share and subscribe controls.
        if (holder instanceof AudioViewHolder) {
            try {
                final AudioViewHolder holder1 = (AudioViewHolder) holder;

                // An empty formatted date hides the title block with INVISIBLE, which keeps its
                // space, whereas photo rows use GONE.
                String dateTime = stringHelper.formatRelativeTime(((NewsItem) items.get(position)).getDate());

                if (dateTime.isEmpty()) {
                    holder1.titleLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder1.pubDateText.setText(dateTime);
                    holder1.pubDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    // The styled span from buildStyledText replaces the plain text set just above;
                    // the explicit 11sp size matches the size passed to the builder.
                    holder1.pubDateText.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 11, dateTime));
                    holder1.titleLayout.setVisibility(View.VISIBLE);
                }

                String authorName = "";
                String credit = "";
                String playinglUrl = "";
                // The item's title becomes titlename, the key for getEmbedJsonUrl and
                // getPodcastJsonUrl; its author becomes pUrl, passed to setPlaylist and
                // setPlayingUrl; its article id is shown as the description text.
                if (items.get(position) instanceof NewsItem) {
                    authorName = ((NewsItem) items.get(position)).getTitle();
                    credit = ((NewsItem) items.get(position)).getAuthor();
                    playinglUrl = ((NewsItem) items.get(position)).getArticleId();
                    holder1.descriptionText.setText((playinglUrl));
                } else {
                    authorName = ((ArticleDetail) items.get(position)).getCredit();
                    credit = ((ArticleDetail) items.get(position)).getAuthor();
                    playinglUrl = ((ArticleDetail) items.get(position)).getArticleId();
                    holder1.descriptionText.setText((playinglUrl));
                }
                final String titlename = authorName;
                final String pUrl = credit;

                // Hidden by default and shown only when the player already holds this row's
                // episode, in the block below.
                holder1.totalDurationText.setVisibility(View.INVISIBLE);
                final PlaybackController mediaPlayer = AppController.getMediaPlayerManager();
                // A new loader is created on each bind with this holder's views, so the listeners
                // created below always drive the views of the current bind rather than an earlier
                // one.
                final EpisodeLoader episodeLoader = new EpisodeLoader(context, holder1.progressBar, holder1.descriptionText, holder1.descriptionText, holder1.totalDurationText, holder1.durationText, holder1.profileImage, mediaPlayer, holder1.audioSeekBar, holder1.playPauseButton, holder1.volumeSeekBar, holder1.pubDateText, null, true, null, null, stringHelper);

                // Re-attach the views when this row is the episode that is currently loaded
                if (mediaPlayer.getCurrentUrl() != null && mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(titlename))) {
                    episodeLoader.setTitle(mediaPlayer.getPlaybackView().getTitle());
                    // Binds the player to this holder's views but keeps the player's existing
                    // playback view, whose title, published date and duration are then copied into
                    // the new loader.
                    mediaPlayer.bindViewsWithTitle(holder1.audioSeekBar, holder1.durationText, holder1.totalDurationText,
                            holder1.playPauseButton, holder1.progressBar, mediaPlayer.getPlaybackView(),
                            holder1.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
                    if (!mediaPlayer.isLoading()) {
                        holder1.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder1.progressBar.setVisibility(View.GONE);
                    }
                    if (mediaPlayer.isPrepared()) {
                        holder1.playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        holder1.playPauseButton.setImageResource(R.drawable.play_small);
                    }
                    holder1.totalDurationText.setVisibility(View.VISIBLE);
                    episodeLoader.setPublishedDate(mediaPlayer.getPlaybackView().getPublishedDate());
                    holder1.totalDurationText.setText(mediaPlayer.getPlaylistArtwork());
                    episodeLoader.setDurationText(mediaPlayer.getPlaybackView().getDurationText());
                    // Remembering these views lets a later press on a different row reset this
                    // one.
                    playingProgressBar = holder1.progressBar;
                    currentTimeView = holder1.durationText;
                    totalTimeView = holder1.totalDurationText;
                }

                final String finalTitlename = titlename;
                final String finalPUrl = pUrl;
                // The play button handles three cases. If nothing or another episode is loaded, it
                // resets the previous row, stops playback, binds this row and loads this episode.
                // If this episode is loaded and its spinner is showing, nothing happens, because
                // the outer test passes and the inner one fails. If this episode is loaded with no
                // spinner, it calls setSourceUrl with the loader's audio URL.
                holder1.playPauseButton.setOnClickListener(v -> {
                    try {
                        if (mediaPlayer.getCurrentUrl() == null || !mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename)) || holder1.progressBar.isShown()) {
                            if (null == mediaPlayer.getCurrentUrl() || !mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename))) {
                                // The player's playlist is switched to this row's author value
                                // before the previous row is reset and playback stopped.
                                mediaPlayer.setPlaylist(finalPUrl);
                                // These resets must run before the three fields are reassigned
                                // below; once reassigned they point at this row, and the old row
                                // would keep its spinner and times.
                                if (playingProgressBar != null && playingProgressBar.isShown()) {
                                    playingProgressBar.setVisibility(View.INVISIBLE);
                                }
                                // Playback is stopped only when the player is both bound and
                                // prepared; otherwise nothing is playing that could be stopped.
                                if (mediaPlayer.isBound() && mediaPlayer.isPrepared()) {
                                    mediaPlayer.stopPlayback();
                                }
                                // currentTimeView is null until some row has been attached. The
                                // three fields are always assigned together, so checking one
                                // covers totalTimeView too.
                                if (currentTimeView != null) {
                                    currentTimeView.setText(context.getString(R.string.zeroDefaultTime));
                                    totalTimeView.setText(context.getString(R.string.zeroDefaultTime));
                                    totalTimeView.setVisibility(View.INVISIBLE);
                                }

                                playingProgressBar = holder1.progressBar;
                                currentTimeView = holder1.durationText;
                                totalTimeView = holder1.totalDurationText;
                                if (holder1.progressBar != null && !holder1.progressBar.isShown()) {
                                    holder1.progressBar.setVisibility(View.VISIBLE);
                                }

                                // The player is attached to this row's views and the new loader.
                                // getCount comes from the position captured at bind time.
                                mediaPlayer.bindViewsWithTitle(holder1.audioSeekBar, holder1.durationText, holder1.totalDurationText,
                                        holder1.playPauseButton, holder1.progressBar, episodeLoader,
                                        holder1.volumeSeekBar, ((NewsItem) items.get(position)).getCount(), "");
                                episodeLoader.setPlayingUrl(finalPUrl);
                                // The loader fetches audio from the embed URL built from the
                                // title. That same URL is passed to setEpisodeTitle and is what
                                // every getCurrentUrl comparison in this row checks against.
                                episodeLoader.loadAudio(stringHelper.getEmbedJsonUrl(finalTitlename));
                                mediaPlayer.setEpisodeTitle(stringHelper.getEmbedJsonUrl(finalTitlename));
                            }
                        } else {
                            // Reached when this episode is loaded and no spinner is showing; the
                            // player is pointed at the media URL the loader resolved.
                            mediaPlayer.setSourceUrl(episodeLoader.getMediaUrl());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                });
                // Only user drags are forwarded, and only while this row's episode is the loaded
                // one. Progress updates the player makes itself, where fromUser is false, are
                // ignored, so they do not loop back into setPosition.
                holder1.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
                        if (fromUser) {
                            if (null != mediaPlayer.getCurrentUrl() && mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename))) {
                                mediaPlayer.setPosition(progres);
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
                // The volume bar's maximum is 100 (set in the holder), so the player receives a
                // float from 0 to 100 under the same user-and-current-episode gate as seeking.
                holder1.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
                        if (fromUser) {
                            if (null != mediaPlayer.getCurrentUrl() && mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename))) {
                                mediaPlayer.setVolume((float) progres);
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

                // Both skip buttons act only when this row's episode is loaded and the player is
                // bound.
                holder1.forwardButton.setOnClickListener(v -> {
                    if (mediaPlayer.getCurrentUrl() != null && mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename)) && mediaPlayer.isBound()) {
                        mediaPlayer.skipPrevious();
                    }
                });
                holder1.backButton.setOnClickListener(v -> {
                    if (mediaPlayer.getCurrentUrl() != null && mediaPlayer.getCurrentUrl().equalsIgnoreCase(stringHelper.getEmbedJsonUrl(finalTitlename)) && mediaPlayer.isBound()) {
                        mediaPlayer.skipNext();
                    }
                });

                // Tapping the row body opens the article pager. The reset is posted before the
                // flag is set, but it cannot run before this click handler returns, so the lock
                // holds for about 500 ms.
                holder1.secondLayout.setOnClickListener(v -> {
                    if (clickLocked) {
                        return;
                    }

                    new Handler().postDelayed(() -> clickLocked = false, 500);
                    clickLocked = true;
                    // The paywall's static visibility flag is cleared before each pager is opened;
                    // every navigation listener in this adapter does the same.
                    PaywallFragment.sVisible = false;
                    // The item is read at click time through getAdapterPosition, so the one that
                    // opens is the item now at this row, even if rows moved after the bind.
                    NewsItem np = (NewsItem) items.get(holder.getAdapterPosition());
                    final ArticlePagerFragment fragmentSubPage = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, np.getAuthor(), "YOUTUBE_ITEM", pageInfo, headerView);
                    FragmentTransaction transactionSub = fragmentManager.beginTransaction();
                    transactionSub.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    transactionSub.add(containerId, fragmentSubPage, "articleSubPage");
                    // Named back stack entry, so the stack can later be popped back to this point
                    // by the FeedAdapter class name; most other navigation uses a null name.
                    transactionSub.addToBackStack(FeedAdapter.class.getName());
                    transactionSub.commit();
                    // For section "News" and article id "A1" the tracked screen is "News - A1".
                    analyticsTracker.trackScreen(sectionName + " - " + np.getArticleId());
                });

                // Opens the share dialog with the clicked item's article id and section and logs a
                // Share event labelled with that id; repeat taps within 1000 ms are ignored.
                holder1.shareButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        ShareDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection()).show(fragmentManager, "");

                        analyticsTracker.trackEventWithLabel(context.getString(R.string.application),
                                "Share", ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });
                // Opens the subscribe dialog with the article id, the section and the podcast JSON
                // URL built from this row's title.
                holder1.subscribeButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection(),
                                stringHelper.getPodcastJsonUrl(finalTitlename)).show(fragmentManager, "");

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });
                // Opens the same subscribe dialog as the subscribe button and also logs a Share
                // event labelled with the article id.
                holder1.spaceButton.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        SubscribeDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                ((NewsItem) items.get(holder.getAdapterPosition())).getSection(),
                                stringHelper.getPodcastJsonUrl(finalTitlename)).show(fragmentManager, "");

                        analyticsTracker.trackEventWithLabel(context.getString(R.string.application),
                                "Share", ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

            } catch (Exception e) {
                // Any exception during the audio bind lands here, so the remaining steps for this
                // row are skipped while the list keeps working.
                e.getMessage();
            }
        } else if (holder instanceof TextArticleViewHolder) {
            try {
                // Text-only row: the date, a plain title and a short body preview, plus video,
                // podcast, open and share controls.
                TextArticleViewHolder textHolder = (TextArticleViewHolder) holder;
                // items1 is the item at bind time; the video and share listeners use it, while the
                // row-body listener looks up the item again by adapter position.
                final NewsItem items1 = (NewsItem) items.get(position);

                textHolder.pubDateText.setVisibility(View.VISIBLE);
                textHolder.pubDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textHolder.pubDateText.setText(stringHelper.formatRelativeTime(items1.getDate()));
                try {
                    // toString() on the styled text drops its spans, so only the trimmed
                    // characters are kept; the view's own typeface and size apply.
                    textHolder.titleText.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 15, items1.getArticleId()).toString().trim());
                    // The preview comes from extractText over the item's tags. This inner try
                    // keeps a failure here from skipping the visibility and listener setup below.
                    textHolder.descriptionText.setText(extractText(items1.getTags()).trim());

                    textHolder.descriptionText.setTypeface(stringHelper.mediumTypeface);
                    textHolder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } catch (Exception e) {
                    e.getMessage();
                }

                // The video icon shows when either the compact code or the compact reference is
                // non-empty, and is hidden only when both are empty.
                if (((NewsItem) items.get(position)).getCompactCode().equalsIgnoreCase("") && ((NewsItem) items.get(position)).getCompactRef().equalsIgnoreCase("")) {
                    textHolder.youtubeLayout.setVisibility(View.GONE);
                } else {
                    textHolder.youtubeLayout.setVisibility(View.VISIBLE);
                }

                // The podcast icon shows for enabled items whose title does not contain
                // "/playlists/"; the same test drives the photo rows.
                if (((NewsItem) items.get(position)).isEnabled() && !((NewsItem) items.get(position)).getTitle().contains("/playlists/")) {
                    textHolder.podcastLayout.setVisibility(View.VISIBLE);
                } else {
                    textHolder.podcastLayout.setVisibility(View.GONE);
                }

                // The video icon opens the pager with the "YOUTUBE" mode string instead of
                // "YOUTUBE_ITEM", and adds an unnamed back stack entry.
                textHolder.youtubeLayout.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        analyticsTracker.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick), context.getString(R.string.analyticsActionYoutube));

                        PaywallFragment.sVisible = false;
                        final ArticlePagerFragment fragmentSubPage = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, items1.getAuthor(), "YOUTUBE", pageInfo, headerView);
                        FragmentTransaction transactionSub = fragmentManager.beginTransaction();
                        transactionSub.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                        transactionSub.add(containerId, fragmentSubPage, "articleSubPage");
                        transactionSub.addToBackStack(null);
                        transactionSub.commit();
                        analyticsTracker.trackScreen(sectionName + " - " + items1.getArticleId());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

                // The row body opens the pager for the item now at this adapter position, with a
                // 500 ms lock.
                textHolder.clickLayout.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 500);
                        clickLocked = true;
                        PaywallFragment.sVisible = false;
                        final NewsItem np = (NewsItem) items.get(holder.getAdapterPosition());
                        final ArticlePagerFragment fragmentSubPage = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, np.getAuthor(), "YOUTUBE_ITEM", pageInfo, headerView);
                        FragmentTransaction transactionSub = fragmentManager.beginTransaction();
                        transactionSub.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                        transactionSub.add(containerId, fragmentSubPage, "articleSubPage");
                        transactionSub.addToBackStack(null);
                        transactionSub.commit();
                        analyticsTracker.trackScreen(sectionName + " - " + np.getArticleId());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

                // Share uses the bind-time item's article id and section and logs a Share event.
                textHolder.shareLayout.setOnClickListener(v -> {
                    try {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        ShareDialogFragment.newInstance(items1.getArticleId(), items1.getSection()).show(fragmentManager, "");

                        analyticsTracker.trackEventWithLabel(context.getString(R.string.application), "Share", items1.getArticleId());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                });

            } catch (Exception e) {
                e.getMessage();
            }

        } else if (holder instanceof PhotoArticleViewHolder) {
            // Photo row: an image, date, styled title and gallery, video, podcast, open and share
            // controls.
            try {
                final PhotoArticleViewHolder photoHolder = (PhotoArticleViewHolder) holder;
                // The placeholder is set before the asynchronous load, so a recycled row does not
                // keep showing the previous item's picture.
                photoHolder.articleImage.setImageResource(R.drawable.box);

                if (items.get(position) instanceof NewsItem) {
                    NewsItem np = (NewsItem) items.get(position);
                    // The image comes from the first related entry, or from the second if the
                    // first is null; for [null, g] it is g. The icons, their listeners and the
                    // image load all run only when the list is non-empty.
                    ArrayList images = np.getRelated();

                    GalleryItem imgurls = null;
                    if (images.size() > 0) {
                        if (images.get(0) != null) {
                            imgurls = (GalleryItem) images.get(0);
                        } else {
                            imgurls = (GalleryItem) images.get(1);
                        }

                        // The gallery icon shows only when there are at least two related entries.
                        if (images.size() > 1) {
                            photoHolder.photoGalleryLayout.setVisibility(View.VISIBLE);
                        } else {
                            photoHolder.photoGalleryLayout.setVisibility(View.GONE);
                        }

                        if (np.getCompactCode().equalsIgnoreCase("") && np.getCompactRef().equalsIgnoreCase("")) {
                            photoHolder.youtubeLayout.setVisibility(View.GONE);
                        } else {
                            photoHolder.youtubeLayout.setVisibility(View.VISIBLE);
                        }

                        if (((NewsItem) items.get(position)).isEnabled() && !((NewsItem) items.get(position)).getTitle().contains("/playlists/")) {
                            photoHolder.podcastLayout.setVisibility(View.VISIBLE);
                        } else {
                            photoHolder.podcastLayout.setVisibility(View.GONE);
                        }

                        // A tap on the gallery icon runs two transactions. The article pager is
                        // added first and the image pager is added on top of it, each with its own
                        // named back stack entry, so Back removes the image pager first and then
                        // the article pager.
                        photoHolder.photoGalleryLayout.setOnClickListener(v -> {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 500);
                            clickLocked = true;


                            analyticsTracker.trackEventWithLabel(context.getString(R.string.navigation),
                                    context.getString(R.string.analyticsActionIconClick),
                                    context.getString(R.string.analyticsActionphoto));

                            try {

                                PaywallFragment.sVisible = false;
                                final NewsItem clickedItem = (NewsItem) items.get(holder.getAdapterPosition());
                                final ArticlePagerFragment fragmentSub = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, clickedItem.getAuthor(), "YOUTUBE_ITEM", pageInfo, headerView);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                transaction.add(containerId, fragmentSub, "articleSubPage");
                                transaction.addToBackStack(FeedAdapter.class.getName());
                                transaction.commit();
                                analyticsTracker.trackScreen(sectionName + " - " + clickedItem.getArticleId());

                                // The photo pager is opened on top of the article page
                                final ArticleImageFragment fragment = ArticleImageFragment.newInstance(images, fragmentManager, ((NewsItem) items.get(position)).getArticleId(), ((NewsItem) items.get(position)).getSection(), null, "PHOTO_ITEM_CLICK", sectionName);
                                FragmentTransaction transactionSub = fragmentManager.beginTransaction();
                                transactionSub.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                transactionSub.add(containerId, fragment, "articleDetailsPage_");
                                transactionSub.addToBackStack(FeedAdapter.class.getName() + "0");
                                transactionSub.commit();

                            } catch (Exception e) {
                                e.getMessage();
                            }
                        });

                        photoHolder.youtubeLayout.setOnClickListener(v -> {
                            try {
                                if (clickLocked) {
                                    return;
                                }
                                new Handler().postDelayed(() -> clickLocked = false, 500);
                                clickLocked = true;
                                analyticsTracker.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick), context.getString(R.string.analyticsActionYoutube));

                                PaywallFragment.sVisible = false;
                                final NewsItem clickedItem = (NewsItem) items.get(holder.getAdapterPosition());
                                final ArticlePagerFragment fragmentSub = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, clickedItem.getAuthor(), "YOUTUBE", pageInfo, headerView);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                                transaction.add(containerId, fragmentSub, "articleSubPage");
                                transaction.addToBackStack(null);
                                transaction.commit();
                                analyticsTracker.trackScreen(sectionName + " - " + clickedItem.getArticleId());

                            } catch (Exception e) {
                                e.getMessage();
                            }
                        });

                        try {
                            // The same drawable serves as placeholder and error image. Disk
                            // caching is off and the memory cache is skipped, so every bind
                            // fetches the image again.
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.box)
                                    .error(R.drawable.box)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);


                            // LOLLIPOP_MR1 is API 22. From API 23 the request is loaded straight
                            // into the ImageView, which lets Glide replace an earlier request made
                            // for the same view when the row is recycled.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // Older devices get the drawable through a custom target
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgurls.getImageUrl()).apply(requestOptions);
                                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                                // Each callback puts the drawable Glide supplies into the row's
                                // image view, covering start, success, failure and clearing.
                                requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        photoHolder.articleImage.setImageDrawable(errorDrawable);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeHolder) {
                                        photoHolder.articleImage.setImageDrawable(placeHolder);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        photoHolder.articleImage.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        photoHolder.articleImage.setImageDrawable(placeholder);
                                    }
                                });
                            } else {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgurls.getImageUrl()).apply(requestOptions);
                                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                                requestBuilder.into(photoHolder.articleImage);
                            }
                        } catch (Exception x) {
                            // A failed image setup is only printed; the date, title and listeners
                            // below are still bound.
                            x.printStackTrace();
                        }
                    }

                    String dateTime = stringHelper.formatRelativeTime(np.getDate());
                    // An empty formatted date removes the title block entirely with GONE.
                    if (dateTime.equalsIgnoreCase("")) {
                        photoHolder.titleLayout.setVisibility(View.GONE);
                    } else {
                        photoHolder.titleLayout.setVisibility(View.VISIBLE);
                        photoHolder.pubDateText.setText(dateTime);
                        photoHolder.pubDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        photoHolder.pubDateText.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 11, dateTime));
                    }

                    // The article id is what this row shows as its title, styled bold at 15sp.
                    String creditTitle = np.getArticleId();
                    photoHolder.titleText.setText(stringHelper.buildStyledText(stringHelper.boldTypeface, 15, creditTitle));
                    // Opens the article pager for the item now at this adapter position.
                    photoHolder.articleLayout.setOnClickListener(v -> {
                        try {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 500);
                            clickLocked = true;

                            PaywallFragment.sVisible = false;
                            final NewsItem clickedItem = (NewsItem) items.get(holder.getAdapterPosition());
                            final ArticlePagerFragment fragmentSub = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, clickedItem.getAuthor(), "YOUTUBE_ITEM", pageInfo, headerView);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                            transaction.add(containerId, fragmentSub, "articleSubPage");
                            transaction.addToBackStack(null);
                            transaction.commit();
                            analyticsTracker.trackScreen(sectionName + " - " + clickedItem.getArticleId());

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    });

                    // Shares the item now at this adapter position and logs the event with its
                    // article id.
                    photoHolder.shareLayout.setOnClickListener(v -> {
                        try {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(() -> clickLocked = false, 1000);
                            clickLocked = true;
                            ShareDialogFragment.newInstance(((NewsItem) items.get(holder.getAdapterPosition())).getArticleId(),
                                    ((NewsItem) items.get(holder.getAdapterPosition())).getSection()).show(fragmentManager, "");
                            analyticsTracker.trackEventWithLabel(context.getString(R.string.application), "Share",
                                    ((NewsItem) items.get(holder.getAdapterPosition())).getArticleId());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (holder instanceof DfpAdViewHolder) {
            // Fluid ad row. Only AdItem entries are handled; with no network the container is
            // emptied and hidden.
            final DfpAdViewHolder dfpHolder = (DfpAdViewHolder) holder;

            try {
                if (items.get(position) instanceof AdItem) {
                    if (stringHelper != null && stringHelper.isNetworkAvailable()) {

                        // The size string comes from the constant FLUID_TYPE, not from the item;
                        // an empty string or the literal text "null" hides the row.
                        String adSize = AppConstants.FLUID_TYPE;
                        if (adSize.equalsIgnoreCase("") || adSize.equalsIgnoreCase("null")) {
                            dfpHolder.adsContainer.setVisibility(View.GONE);
                            dfpHolder.dividerLine.setVisibility(View.GONE);
                        } else {
                            AdSize as = stringHelper.getAdSize(adSize);

                            // A new ad view is created on every bind. It enters the container only
                            // in onAdLoaded, so until then the container shows whatever it already
                            // held.
                            final PublisherAdView adView = new PublisherAdView(context);
                            adView.setAdSizes(as);
                            // Views inside the ad cannot take focus, so an ad loading in does not
                            // pull focus or scroll position away from the list.
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());

                            // A rebound row destroys the ad view of its previous bind.
                            if (dfpHolder.boundAdView != null) {
                                dfpHolder.boundAdView.destroy();
                                adViews.remove(dfpHolder.boundAdView);
                            }
                            dfpHolder.boundAdView = adView;
                            // Each ad view is kept so onDetachedFromRecyclerView() can process all of them when the adapter
                            // is detached.
                            adViews.add(adView);
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    dfpHolder.adsContainer.setVisibility(View.GONE);
                                    dfpHolder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // The container is cleared before adding, since a view can
                                    // belong to only one parent and the container may still hold
                                    // the previous bind's ad.
                                    dfpHolder.adsContainer.removeAllViews();
                                    dfpHolder.adsContainer.addView(adView);
                                    dfpHolder.adsContainer.setVisibility(View.VISIBLE);
                                    dfpHolder.dividerLine.setVisibility(View.VISIBLE);

                                    // Load and tap events are labelled with FLUID_TYPE.
                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                                }

                                @Override
                                public void onAdOpened() {
                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                                }
                            });
                            // The layout params are set before loadAd so the ad fills the row
                            // width and is centred.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            // Each item's extras bundle is attached as network extras for
                            // AdMobAdapter.
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            PublisherAdRequest adRequest = builder.build();
                            adView.setLayoutParams(layoutParams);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        // The holder's boundAdView is left in place here; it is destroyed the next
                        // time the row builds an ad, or on detach.
                        dfpHolder.adsContainer.removeAllViews();
                        dfpHolder.adsContainer.setVisibility(View.GONE);
                        dfpHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof NativeAdViewHolder) {
            try {
                // Native ad row: both views start hidden, and loading is passed to the helper with
                // the ad unit, extras, imageWidth and the divider.
                final NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
                nativeHolder.adContainer.setVisibility(View.GONE);
                nativeHolder.dividerLine.setVisibility(View.GONE);

                String adUnit = ((AdItem) items.get(position)).getAdUnitId();
                if (!adUnit.equalsIgnoreCase("") && stringHelper.isNetworkAvailable()) {
                    stringHelper.loadNativeAd(nativeHolder.adContainer, context, imageWidth,
                            adUnit, ((AdItem) items.get(position)).getExtras(), nativeHolder.dividerLine, null, analyticsTracker);
                } else {
                    nativeHolder.dividerLine.setVisibility(View.GONE);
                    nativeHolder.adContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof BannerAdViewHolder) {
            try {
                // Banner ad row: like the fluid row, but the size comes from the item and a
                // gradient strip is shown and hidden with the ad.
                final BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;

                if (items != null && items.get(position) instanceof AdItem) {
                    if (stringHelper != null && stringHelper.isNetworkAvailable()) {

                        String adSize = ((AdItem) items.get(position)).getSize();
                        if (adSize.equalsIgnoreCase("") || adSize.equalsIgnoreCase("null")) {
                            bannerHolder.adContainer.setVisibility(View.GONE);
                            bannerHolder.gradientLayout.setVisibility(View.GONE);
                            bannerHolder.dividerLine.setVisibility(View.GONE);

                        } else {
                            AdSize as = stringHelper.getAdSize(adSize);
                            // The analytics label is the text of the AdSize's string form up to
                            // its first underscore, or the whole string if there is none; a null
                            // size gives the label "null".
                            adSize = ("" + as).split("_")[0];

                            final PublisherAdView adView = new PublisherAdView(context);
                            adView.setAdSizes(as);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());

                            // A rebound row destroys the ad view of its previous bind.
                            if (bannerHolder.boundAdView != null) {
                                bannerHolder.boundAdView.destroy();
                                adViews.remove(bannerHolder.boundAdView);
                            }
                            bannerHolder.boundAdView = adView;
                            adViews.add(adView);
                            // Captured for the listener, since adSize is reassigned above and so
                            // cannot be used in the inner class.
                            final String finalAdSize = adSize;
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // A failed load hides the container, the gradient and the
                                    // divider together.
                                    bannerHolder.adContainer.setVisibility(View.GONE);
                                    bannerHolder.gradientLayout.setVisibility(View.GONE);
                                    bannerHolder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Same single-parent rule as the fluid row: clear, add the new
                                    // view, then show all three parts.
                                    bannerHolder.adContainer.removeAllViews();
                                    bannerHolder.adContainer.addView(adView);
                                    bannerHolder.adContainer.setVisibility(View.VISIBLE);
                                    bannerHolder.gradientLayout.setVisibility(View.VISIBLE);
                                    bannerHolder.dividerLine.setVisibility(View.VISIBLE);

                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_loads), "" + finalAdSize);
                                }

                                @Override
                                public void onAdOpened() {
                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad),
                                            context.getString(R.string.ad_tapped), "" + finalAdSize);
                                }
                            });

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            PublisherAdRequest adRequest = builder.build();
                            adView.setLayoutParams(lp);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        // With no network all three parts are hidden and the container is emptied.
                        bannerHolder.adContainer.removeAllViews();
                        bannerHolder.adContainer.setVisibility(View.GONE);
                        bannerHolder.gradientLayout.setVisibility(View.GONE);
                        bannerHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof GalleryViewHolder) {
            try {
                // Gallery row: the first photo as image, and the title with a photo count.
                final GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
                if (items != null && items.get(position) instanceof Gallery) {
                    final Gallery gallery = (Gallery) items.get(position);
                    galleryHolder.imageView.setImageResource(R.drawable.box);

                    ArrayList<Object> pr = gallery.getPhotos();
                    // The image and count appear only if the photo list is non-empty and its first
                    // entry is a GalleryItem; otherwise only the cleaned title is shown, bold at
                    // 15sp.
                    if (pr != null && pr.size() > 0 && pr.get(0) instanceof GalleryItem) {
                        final GalleryItem photo = (GalleryItem) pr.get(0);
                        // Builds two-part text from the cleaned title, then "(", the count of
                        // GalleryItem entries, a space, the txt_photos string and ")". With title
                        // "Parade" and 3 photos, the text begins "Parade(3 ".
                        galleryHolder.descriptionText.setText(stringHelper.buildTwoPartText(stringHelper.boldTypeface, stringHelper.italicTypeface, 15, 13, stringHelper.cleanHtml(gallery.getTitle()) + "(" + countPhotos(pr) + " " + context.getString(R.string.txt_photos) + ")"));
                        try {
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.box)
                                    .error(R.drawable.box)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);

                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // Older devices get the drawable through a custom target
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(photo.getImageUrl()).apply(requestOptions);
                                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                                requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        galleryHolder.imageView.setImageDrawable(errorDrawable);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeHolder) {
                                        galleryHolder.imageView.setImageDrawable(placeHolder);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        galleryHolder.imageView.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        galleryHolder.imageView.setImageDrawable(placeholder);
                                    }
                                });
                            } else {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(photo.getImageUrl()).apply(requestOptions);
                                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                                requestBuilder.into(galleryHolder.imageView);
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    } else {
                        galleryHolder.descriptionText.setText(stringHelper.cleanHtml(gallery.getTitle()));
                        galleryHolder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        galleryHolder.descriptionText.setTypeface(stringHelper.boldTypeface);
                    }

                    // On tablets the tap takes the 500 ms lock and then returns without opening
                    // anything.
                    galleryHolder.articleLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (clickLocked) {
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickLocked = false;
                                }
                            }, 500);
                            clickLocked = true;

                            if (AppController.isTablet(context)) {
                                return;
                            }

                            // The gallery thumbnail is the key passed to the pager, under the tag
                            // "gallerySubPage".
                            final ArticlePagerFragment fragmentSub = ArticlePagerFragment.newInstance(sectionName, fragmentManager, containerId, items, ((Gallery) items.get(holder.getAdapterPosition())).getThumbnail(), "YOUTUBE_ITEM", pageInfo, headerView);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                            transaction.add(containerId, fragmentSub, "gallerySubPage");
                            transaction.addToBackStack(null);
                            transaction.commit();
                            analyticsTracker.trackScreen(sectionName + " - " + ((Gallery) items.get(holder.getAdapterPosition())).getTitle());
                        }
                    });
                    // Gallery share passes the title and credit to the dialog, not an article id
                    // and section, and labels the event with the title.
                    galleryHolder.shareLayout.setOnClickListener(v -> {
                        if (clickLocked) {
                            return;
                        }
                        new Handler().postDelayed(() -> clickLocked = false, 1000);
                        clickLocked = true;
                        ShareDialogFragment.newInstance(((Gallery) items.get(holder.getAdapterPosition())).getTitle(), ((Gallery) items.get(holder.getAdapterPosition())).getCredit()).show(fragmentManager, "");
                        analyticsTracker.trackEventWithLabel(context.getString(R.string.application), "Share", ((Gallery) items.get(holder.getAdapterPosition())).getTitle());
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (holder instanceof FooterViewHolder) {
            // Footer rows only make the footer space visible.
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
        }
    }

    // Builds a plain-text preview of about 300 characters from the article's HTML blocks
    private String extractText(ArrayList<Object> subtitles) {
        // Blocks are appended while the text is at most 300 characters, and the check runs before
        // each append, so the result can run past 300. At 290 characters a 200-character block
        // still goes in, making 491 with its newline, and the next non-empty block ends the loop.
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < subtitles.size(); i++) {

                // Entries that are not Subtitle objects are skipped. Empty blocks are skipped
                // while the length is at most 300.
                if (subtitles.get(i) instanceof Subtitle) {
                    if (((Subtitle) subtitles.get(i)).getText().length() > 0 && builder.length() <= 300) {
                        if (!((Subtitle) subtitles.get(i)).getText().contains("<img")) {
                            builder.append(stringHelper.trimTrailingNewlines(stringHelper.toSpanned(((Subtitle) subtitles.get(i)).getText())));
                            builder.append("\n");
                        } else {
                            // Image tags are removed with a non-greedy pattern, which stops at the
                            // first ">", before the HTML is converted to text and trailing
                            // newlines are trimmed.
                            builder.append(stringHelper.trimTrailingNewlines(stringHelper.toSpanned(((Subtitle) subtitles.get(i)).getText().replaceAll("<img.*?>", ""))));
                            builder.append("\n");
                        }

                    } else if (builder.length() > 300) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, such as a null list, the preview is empty rather than partial.
            e.getMessage();
            return "";
        }
        return builder.toString();
    }


    @Override
    public int getItemViewType(int position) {
        // Ad entries whose type equals SPONSORED_TAG (ignoring case) get the fluid layout; every
        // other ad entry gets the banner layout.
        if ((items.get(position) instanceof AdItem)) {
            return (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG)) ? AppConstants.VIEW_TYPE_FLUID_AD : AppConstants.VIEW_TYPE_BANNER_AD;
        } else if ((items.get(position) instanceof Gallery)) {
            return AppConstants.VIEW_TYPE_GALLERY;
        } else if (items.get(position) instanceof NewsItem && ((NewsItem) items.get(position)).isEnabled()) {
            // For enabled items, a title containing "/playlists/" picks the photo or text layout
            // by whether related is empty. Otherwise a share URL of "audio" picks the audio
            // layout, and everything else gets the photo layout.
            if (((NewsItem) items.get(position)).getTitle().contains("/playlists/")) {
                if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                    return AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO;
                }
                return AppConstants.VIEW_TYPE_ARTICLE;
            }
            if (((NewsItem) items.get(position)).getShareUrl().equalsIgnoreCase("audio")) {
                return AppConstants.VIEW_TYPE_AUDIO;
            }
            return AppConstants.VIEW_TYPE_ARTICLE;
        } else if (items.get(position) instanceof NewsItem) {
            if (((NewsItem) items.get(position)).getRelated().size() == 0) {
                return AppConstants.VIEW_TYPE_ARTICLE_NO_PHOTO;
            }
            return AppConstants.VIEW_TYPE_ARTICLE;
        } else {
            // Any other object, including null, becomes a footer row.
            return AppConstants.VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size directly, so the list must be non-null and must match what
        // was last reported to the adapter.
        return items.size();
    }

    /**
     * Counts only GalleryItem entries; other objects and nulls are ignored, so [GalleryItem,
     * String, GalleryItem] gives 2.
     */
    private int countPhotos(ArrayList<Object> data) {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof GalleryItem) {
                count++;
            }
        }
        return count;
    }

    // Releases the ad views created by this adapter
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Destroys every tracked ad view, then clears the list so a later detach does not destroy
        // them again. If one destroy throws, the rest of the loop and the clear are skipped.
        try {
            for (int i = 0; i < adViews.size(); i++) {
                adViews.get(i).destroy();
                Log.e("testRecycleview1", "OK");
            }
            adViews.clear();
        } catch (Exception e) {
            e.getMessage();
        }
        // The superclass call runs after the ad views are released.
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holds the audio row's views, found once per holder; each cast must match the view type in
     * the audio player layout.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView durationText;
        private TextView descriptionText;
        private TextView totalDurationText;
        private TextView pubDateText;
        private RelativeLayout titleLayout;
        private RelativeLayout secondLayout;
        private ImageView playPauseButton;
        private LinearLayout mp3Layout;
        private SeekBar audioSeekBar;
        private SeekBar volumeSeekBar;
        private Button spaceButton;
        private ImageView shareButton;
        private Button subscribeButton;
        private ImageView forwardButton;
        private ImageView backButton;
        private ProgressBar progressBar;

        @SuppressLint("ClickableViewAccessibility")
        private AudioViewHolder(View itemView) {
            super(itemView);
            spaceButton = (Button) itemView.findViewById(R.id.spacebutton);
            subscribeButton = (Button) itemView.findViewById(R.id.subscribeButtonRl);
            shareButton = (ImageView) itemView.findViewById(R.id.share_icon);
            backButton = (ImageView) itemView.findViewById(R.id.backWordButton);
            forwardButton = (ImageView) itemView.findViewById(R.id.forwordButton);

            ImageView ivSpeekerIcon = (ImageView) itemView.findViewById(R.id.ivSpeekerIcon);
            volumeSeekBar = (SeekBar) itemView.findViewById(R.id.valuemSeekBar);
            // Fixes the volume range at 0 to 100, the value the volume listener passes to
            // setVolume.
            volumeSeekBar.setMax(100);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);
            durationText = (TextView) itemView.findViewById(R.id.assets_audio_duration);
            totalDurationText = (TextView) itemView.findViewById(R.id.audioTotalDuration);
            playPauseButton = (ImageView) itemView.findViewById(R.id.playPauseBtn);
            pubDateText = (TextView) itemView.findViewById(R.id.assetPubDate);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title);
            secondLayout = (RelativeLayout) itemView.findViewById(R.id.assets_secand);
            descriptionText = (TextView) itemView.findViewById(R.id.assets_description);
            progressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            // Tints the spinner by multiplying its indeterminate drawable with the given colour.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.MULTIPLY);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_pic);
            mp3Layout = (LinearLayout) itemView.findViewById(R.id.mp3Layout);

            // Consume touches so they do not reach the row behind the player
            mp3Layout.setOnTouchListener((view, motionEvent) -> true);

            // The subscribe button's font is loaded from assets for each new holder; if loading
            // fails, the button keeps its default typeface.
            try {
                subscribeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Book.otf"));

            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    /**
     * Holds the frame the native ad helper fills and the divider shown with it.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;
        private View dividerLine;

        private NativeAdViewHolder(View v) {
            super(v);
            adContainer = (FrameLayout) v.findViewById(R.id.adViewNative);
            dividerLine = v.findViewById(R.id.divider_line);
        }
    }

    /**
     * Gallery row views. The second image is always hidden, and the main image gets the adapter's
     * precomputed size.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView descriptionText;
        private RelativeLayout shareLayout;
        private RelativeLayout articleLayout;
        private ImageView hiddenImage;

        private GalleryViewHolder(View v) {
            super(v);
            shareLayout = (RelativeLayout) v.findViewById(R.id.share_icon);
            this.imageView = (ImageView) v.findViewById(R.id.assets_image);
            this.hiddenImage = (ImageView) v.findViewById(R.id.image);
            this.hiddenImage.setVisibility(View.GONE);
            this.descriptionText = (TextView) v.findViewById(R.id.assets_description);
            this.articleLayout = (RelativeLayout) v.findViewById(R.id.article_parent);
            // New RelativeLayout params replace the ones from the layout file, so any positioning
            // rules set there no longer apply to the image.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageHeight, imageWidth));
        }
    }


    /**
     * Photo row views; the date and title use the helper's bold typeface from creation.
     */
    private class PhotoArticleViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout titleLayout;
        private ImageView articleImage;
        private TextView titleText;
        private TextView pubDateText;
        private RelativeLayout photoGalleryLayout;
        private RelativeLayout youtubeLayout;
        private RelativeLayout shareLayout;
        private RelativeLayout podcastLayout;
        private RelativeLayout articleLayout;

        private PhotoArticleViewHolder(View v) {
            super(v);
            titleLayout = (RelativeLayout) v.findViewById(R.id.title);
            photoGalleryLayout = (RelativeLayout) v.findViewById(R.id.photo_gallery);
            youtubeLayout = (RelativeLayout) v.findViewById(R.id.youtube_videos);
            shareLayout = (RelativeLayout) v.findViewById(R.id.share_icon);
            podcastLayout = (RelativeLayout) v.findViewById(R.id.photo_podcast);

            articleImage = (ImageView) v.findViewById(R.id.assets_image);
            titleText = (TextView) v.findViewById(R.id.asset_title);
            pubDateText = (TextView) v.findViewById(R.id.assets_pubdate);
            articleLayout = (RelativeLayout) v.findViewById(R.id.article_parent);

            // Same sizing as the gallery image: imageHeight is the width and imageWidth the
            // height.
            articleImage.setLayoutParams(new RelativeLayout.LayoutParams(imageHeight, imageWidth));
            pubDateText.setTypeface(stringHelper.boldTypeface);
            titleText.setTypeface(stringHelper.boldTypeface);
        }
    }

    /**
     * Text row views; styling is applied at bind time rather than here.
     */
    private class TextArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView pubDateText;
        private TextView descriptionText;
        private RelativeLayout youtubeLayout;
        private RelativeLayout shareLayout;
        private RelativeLayout clickLayout;
        private RelativeLayout podcastLayout;

        TextArticleViewHolder(View v) {
            super(v);
            shareLayout = (RelativeLayout) v.findViewById(R.id.share_icon);
            clickLayout = (RelativeLayout) v.findViewById(R.id.rl_on_click);
            podcastLayout = (RelativeLayout) v.findViewById(R.id.photo_podcast);

            pubDateText = (TextView) v.findViewById(R.id.article_pub_date);
            titleText = (TextView) v.findViewById(R.id.article_title);
            descriptionText = (TextView) v.findViewById(R.id.article_description);
            youtubeLayout = (RelativeLayout) v.findViewById(R.id.youtube_videos);
        }
    }

    /**
     * Holds the spacer shown at the end of the feed for non-feed entries.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup footerLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (ViewGroup) itemView.findViewById(R.id.footer_space);
        }
    }

    /**
     * Holds the fluid ad container and divider, plus the ad view from the last bind, so a rebind
     * can destroy it.
     */
    private class DfpAdViewHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private PublisherAdView boundAdView;
        private LinearLayout adsContainer;
        private View dividerLine;

        private DfpAdViewHolder(View itemView) {
            super(itemView);
            adsContainer = (LinearLayout) itemView.findViewById(R.id.parentAds);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Holds the banner container, divider and gradient strip. The gradient starts hidden and is
     * shown only when an ad loads.
     */
    private class BannerAdViewHolder extends RecyclerView.ViewHolder {
        // The ad view made by this row's last bind.
        private PublisherAdView boundAdView;
        LinearLayout adContainer;
        View dividerLine;
        RelativeLayout gradientLayout;

        BannerAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adView);
            gradientLayout = (RelativeLayout) itemView.findViewById(R.id.gradiant);

            dividerLine = itemView.findViewById(R.id.divider_line);
            gradientLayout.setVisibility(View.GONE);
        }
    }
}
