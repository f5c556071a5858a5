/*
 * Renders one article as a RecyclerView list of mixed rows: paragraphs, pull quotes, embedded web
 * content, an audio player, banner, fluid and native ads, link cards, a header image area, a share
 * strip and a title header. A constructor stores the model, either a NewsItem or an ArticleDetail,
 * and inserts placeholder objects into the caller's list. getItemViewType then maps each item to a
 * type by its class and text, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Audio rows share one playback controller and the last active row's
 * views, strip taps share a 500 ms lock, and ad views collect in adViews until
 * onDetachedFromRecyclerView destroys them.
 */
package app.article.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DismissCallback;
import app.callback.RefreshCallback;
import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.ArticleListFragment;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.article.Tag;
import app.paywall.ui.ShareDialogFragment;
import app.model.VideoIdEvent;
import app.model.ads.AdItem;
import app.model.gallery.GalleryItem2;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.EpisodeLoader;
import com.ap.sjr.utility.LinkHandler;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements Html.ImageGetter for the HTML paragraphs, and LinkHandler.LinkClickListener so that
 * taps on links in paragraph text come back to onLinkClicked on this adapter.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Html.ImageGetter, LinkHandler.LinkClickListener {
    /**
     * Rows in display order. This is the caller's own list: the constructors insert placeholders
     * into it, and positions index it directly, so its order must stay what getItemViewType and
     * onBindViewHolder expect.
     */
    private ArrayList<Object> items;
    /**
     * Set by a tap on the share strip and cleared 500 ms later by a posted runnable; while it is
     * set, further strip taps return at once.
     */
    private boolean clickLocked = false;
    /**
     * Both callbacks are the details fragment passed to the constructor;
     * onDetachedFromRecyclerView sets them to null.
     */
    private RefreshCallback galleryOpener;
    private AnalyticsTracker analytics;
    /**
     * Only its title is read, handed to the player as playlist artwork when a new episode starts.
     */
    private GalleryItem2 session;
    /**
     * Static, so it outlives this adapter; each new TopStripHolder overwrites it with its own
     * share button view.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout shareButtonTop;
    private Context context;
    /**
     * Helper for screen sizes, HTML conversion, date formatting, ad sizes and network checks;
     * created once in the constructor and used by most binds.
     */
    private DialogHelper textFormatter;
    /**
     * Width of the content area: the screen width minus the item width that DialogHelper reports.
     * contentHeight is the 16:9 height DialogHelper returns for that width.
     */
    private int contentWidth;
    private int contentHeight;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private DismissCallback navigator;
    /**
     * Each constructor assigns only one of podcastModel and articleModel and leaves the other
     * null. Most binds test articleModel first and fall back to podcastModel.
     */
    private ArticleDetail podcastModel;
    /**
     * Duration, total-time and progress views of the audio row that last took over playback. When
     * another row starts an episode, these are reset to the zero time string and then repointed at
     * the new row.
     */
    private TextView currentDurationView;
    private TextView totalDurationView;
    private ProgressBar progressBar;
    private ImageView artworkView;
    /**
     * Text size offset in sp from shared preferences, added to every row's base size. With 1.5,
     * paragraphs use 17 + 1.5 = 18.5 sp.
     */
    private float textSizeOffset;
    private String playingUrl;
    private NewsItem articleModel;
    /**
     * Every PublisherAdView created by a banner or fluid bind, kept so each can be destroyed when
     * the adapter leaves the RecyclerView.
     */
    private ArrayList<com.google.android.gms.ads.doubleclick.PublisherAdView> adViews = new ArrayList<>();

    /**
     * Takes the NewsItem as articleModel and leaves podcastModel null. The list is rearranged in
     * place: index 0 becomes the image placeholder, index 1 the share placeholder, and the
     * title-header ImageView follows them, or follows a leading iframe paragraph. A list [p]
     * becomes [image, share, header, p].
     */
    public ArticleAdapter(ArrayList<Object> items, androidx.fragment.app.FragmentActivity activity, androidx.fragment.app.FragmentManager fragmentManager, NewsItem articleDetail, int screenWidth, androidx.fragment.app.FragmentManager childFragmentManager,
                          ArticleDetailsFragment detailsFragment, ImageView artworkView, GalleryItem2 session, AnalyticsTracker analytics) {
        this.items = items;
        this.articleModel = null;
        this.podcastModel = null;
        this.navigator = detailsFragment;
        this.galleryOpener = detailsFragment;
        this.artworkView = artworkView;
        this.session = session;
        this.analytics = analytics;
        // Placeholder rows for the image header and the share strip.
        if (items != null && items.size() > 0 && !(items.get(0) instanceof TextView)) {
            TextView textView = new TextView(activity);
            textView.setTag("image");
            this.items.add(0, textView);
        }
        // The instanceof checks skip an insert when that placeholder is already in place, so a
        // list that was prepared before gets no second copy.
        if (items != null && items.size() > 0 && !(items.get(1) instanceof TextView)) {
            TextView textView = new TextView(activity);
            textView.setTag("share");
            this.items.add(1, textView);
        }

        // When the first content row is an iframe paragraph, the header goes after it at index 3;
        // otherwise it goes at index 2, in front of the first content row.
        if (items != null && items.size() > 2 && items.get(2) instanceof Subtitle && ((Subtitle) items.get(2)).getText().contains("iframe")
                && ((Subtitle) items.get(2)).getText() != null && !((Subtitle) items.get(2)).getText().isEmpty()) {
            // With exactly three items, get(3) throws IndexOutOfBoundsException and the catch
            // appends the header instead, so [iframe] becomes [image, share, iframe, header].
            try {
                if (items.size() > 0 && !(items.get(3) instanceof ImageView)) {
                    this.items.add(3, new ImageView(activity));
                }
            } catch (Exception e) {
                e.getMessage();
                this.items.add(3, new ImageView(activity));
            }
        } else {

            if (items != null && items.size() > 0 && !(items.get(2) instanceof ImageView)) {
                this.items.add(2, new ImageView(activity));
            }
        }

        this.context = activity;
        textFormatter = new DialogHelper(this.context);
        // Holders created later read these two values; the header and native ad binds recompute
        // them from DialogHelper before use.
        contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
        contentHeight = textFormatter.get16by9Height(context, contentWidth);
        this.fragmentManager = fragmentManager;
        this.articleModel = articleDetail;
        // Key "seekRatio" in the "sharedPref" file; the default 0.0 leaves every base text size
        // unchanged.
        textSizeOffset = activity.getSharedPreferences("sharedPref", Context.MODE_PRIVATE).getFloat("seekRatio", 0.0F);
    }

    /**
     * Each view type constant selects one layout and one holder class. A type with no branch here,
     * such as VIEW_TYPE_DEFAULT from getItemViewType, leaves viewHolder null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;

        if (i == AppConstants.VIEW_TYPE_IMAGE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_article_pager, viewGroup, false);
            viewHolder = new ImageArticleHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_BANNER_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banners_tab_article, viewGroup, false);
            viewHolder = new BannerAdHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_PARAGRAPH) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parem_text, viewGroup, false);
            viewHolder = new TextParamHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_SHARE_STRIP) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_top_strip, viewGroup, false);
            viewHolder = new TopStripHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_RELATED_ARTICLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_without_photo, viewGroup, false);
            viewHolder = new ArticleHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_main, viewGroup, false);
            viewHolder = new NativeAdHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_NEWS_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_text_article_tab, viewGroup, false);
            viewHolder = new NewsHeaderHolder(view);

        } else if (i == AppConstants.VIEW_TYPE_WEB_EMBED) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_webview, viewGroup, false);
            viewHolder = new WebHolder(view);

        } else if (i == AppConstants.VIEW_TYPE_PARAGRAPH_LINK) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parem_text_link_web, viewGroup, false);
            viewHolder = new ParamLinkHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_WEB_LIST) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_webview_li, viewGroup, false);
            viewHolder = new WebLiHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_FLUID_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dfp_fluid_size, viewGroup, false);
            viewHolder = new FluidAdHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_LINK) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blank_recycler_layout, viewGroup, false);
            viewHolder = new LinkHolder(view);
        } else if (i == AppConstants.VIEW_TYPE_AUDIO_PLAYER) {
            try {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_mp3_player, viewGroup, false);
                viewHolder = new Mp3PlayerHolder(view);
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (i == AppConstants.VIEW_TYPE_PULL_QUOTE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pull_qute_text, viewGroup, false);
            viewHolder = new PullQuoteHolder(view);
        }
        return viewHolder;
    }

    /**
     * Same placeholder setup as the NewsItem constructor, with fewer guards. The list must not be
     * empty, because get(0) runs without a size check. This constructor sets navigator and
     * galleryOpener from detailsFragment.
     */
    public ArticleAdapter(ArrayList<Object> items, androidx.fragment.app.FragmentActivity activity, androidx.fragment.app.FragmentManager fragmentManager, ArticleDetail articleDetail, int screenWidth, androidx.fragment.app.FragmentManager childFragmentManager,
                          ArticleDetailsFragment detailsFragment, ImageView artworkView, GalleryItem2 session, AnalyticsTracker analytics) {
        this.items = items;
        this.articleModel = null;
        this.podcastModel = null;
        this.navigator = detailsFragment;
        this.galleryOpener = detailsFragment;
        this.artworkView = artworkView;
        this.session = session;
        this.analytics = analytics;
        if (items != null && !(items.get(0) instanceof TextView)) {
            TextView textView = new TextView(activity);
            textView.setTag("image");
            this.items.add(0, textView);
        }
        if (items != null && !(items.get(1) instanceof TextView)) {
            TextView textView = new TextView(activity);
            textView.setTag("share");
            this.items.add(1, textView);
        }

        if (items != null && items.size() > 2 && items.get(2) instanceof Subtitle && ((Subtitle) items.get(2)).getText().contains("iframe")) {
            try {
                if (items.size() > 0 && !(items.get(3) instanceof ImageView)) {
                    this.items.add(3, new ImageView(activity));
                }
            } catch (Exception e) {
                e.getMessage();
                this.items.add(3, new ImageView(activity));
            }

        } else {

            if (items != null && items.size() > 0 && !(items.get(2) instanceof ImageView)) {
                this.items.add(2, new ImageView(activity));
            }
        }

        this.context = activity;
        textFormatter = new DialogHelper(this.context);
        contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
        contentHeight = textFormatter.get16by9Height(context, contentWidth);
        this.fragmentManager = fragmentManager;
        // The ArticleDetail goes to podcastModel, so every bind that falls back from a null
        // articleModel reads this object.
        this.podcastModel = articleDetail;
        textSizeOffset = activity.getSharedPreferences("sharedPref", Context.MODE_PRIVATE).getFloat("seekRatio", 0.0F);

    }
    @Override
    public void onLinkTapped(String word) {

    }

    /**
     * Called by LinkHandler for taps on links in paragraph text, with the kind of link it
     * detected. Each branch builds an Intent from the url; every exception, including one from
     * startActivity, is caught and ignored, so a link that cannot be opened does nothing.
     */
    @Override
    public void onLinkClicked(String url, LinkHandler.LinkType type) {
        Intent intent = null;
        Uri uri = null;
        try {
            if (type == LinkHandler.LinkType.WEB_URL) {
                try {
                    // stripTrailingPunctuation runs first so punctuation the helper treats as
                    // trailing is not sent on; if the helper throws, the raw url is kept.
                    url = textFormatter.stripTrailingPunctuation(url);
                } catch (Exception e) {
                    e.getMessage();
                }
                try {
                    // For URLs containing "twitter" the whole string is lower-cased and every "@"
                    // removed, so "twitter.com/@Ann" becomes "twitter.com/ann".
                    if (url.toLowerCase().contains("twitter")) {
                        url = url.toLowerCase().replace("@", "");
                    }
                    // normalizeUrl runs before parsing. A null from resolveActivity means no
                    // installed app handles the view action, and then nothing is started.
                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AppController.normalizeUrl(url).trim()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (type == LinkHandler.LinkType.PHONE) {
                PackageManager packageManager = com.urbanairship.UAirship.getPackageManager();
                // Dialing is offered only on devices that report the telephony feature; elsewhere
                // the tap does nothing.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    // A bare number gets the scheme: "5550100" becomes "tel:5550100". ACTION_DIAL
                    // opens the dialer with the number filled in and places no call.
                    if (!url.contains("tel:")) {
                        url = "tel:" + url;
                    }
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                    context.startActivity(intent);
                } else {
                    System.out.print("");
                }
            } else if (type == LinkHandler.LinkType.EMAIL_ADDRESS) {
                // The address goes into EXTRA_EMAIL as a one-element array, which that extra
                // requires, with an empty subject and body. The "message/rfc822" type narrows the
                // chooser to apps that handle that MIME type.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            } else if (type == LinkHandler.LinkType.NONE) {
                // Links of type NONE are opened only when they contain "twitter.com". Text before
                // that host is dropped, and the rest is lower-cased and stripped of "@": "see
                // twitter.com/@Ann" becomes "twitter.com/ann". Only this path adds
                // FLAG_ACTIVITY_NEW_TASK.
                if (url != null) {
                    try {
                        if (url.toLowerCase().contains("twitter.com")) {
                            url = url.substring(url.indexOf("twitter.com"), url.length());
                            url = url.toLowerCase().replace("@", "");
                            Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AppController.normalizeUrl(url).trim()));
                            if (intent1.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof TopStripHolder) {
            TopStripHolder topStripHolder = (TopStripHolder) viewHolder;
            // The podcast icon shows when the model is enabled, its title has no "/playlists/" and
            // its share URL is not "audio"; any other case hides it. With no model set, the
            // layout's own visibility stays.
            if (articleModel != null && articleModel.isEnabled() && !articleModel.getTitle().contains("/playlists/") && !articleModel.getShareUrl().equalsIgnoreCase("audio")) {
                topStripHolder.photoPodcastLayout.setVisibility(View.VISIBLE);
            } else if (articleModel != null) {
                topStripHolder.photoPodcastLayout.setVisibility(View.GONE);
            }
            // The same test for an ArticleDetail, using its credit and content type in place of
            // the title and share URL.
            if (podcastModel != null && podcastModel.isEnabled() && !podcastModel.getCredit().contains("/playlists/") && !podcastModel.getContentType().equalsIgnoreCase("audio")) {
                topStripHolder.photoPodcastLayout.setVisibility(View.VISIBLE);
            } else if (podcastModel != null) {
                topStripHolder.photoPodcastLayout.setVisibility(View.GONE);
            }
        }

        // Pull quotes arrive as an HTML table. Only the text before the first "</table>" is used,
        // split on "<tr>", and all tags are stripped. For example,
        // "<table><tr><td>Hi</td></tr><tr><td>Ann</td></tr></table>" gives the quote "Hi" and the
        // author "-Ann". Markup with no "</table>" throws and leaves the row unset. With only one
        // row, the author is left empty.
        if (viewHolder instanceof PullQuoteHolder) {
            PullQuoteHolder pullQuoteHolder = (PullQuoteHolder) viewHolder;
            try {
                String scriptText = ((Subtitle) items.get(i)).getText();
                String description = "";
                String author = "";
                String text = scriptText.substring(0, scriptText.indexOf("</table>"));
                String s[] = text.split("<tr>");
                if (s.length > 1) {
                    description = s[1].replaceAll("\\<.*?\\>", "");
                    if (s.length > 2) {
                        author = "-" + s[2].replaceAll("\\<.*?\\>", "");
                    }
                }
                // The quote is always wrapped in double quotes, so an empty first row still shows
                // a pair of quote marks.
                pullQuoteHolder.descriptionView.setText("\"" + description.trim() + "\"");
                pullQuoteHolder.authorView.setText(author);
                // The extra text view is hidden on every bind of a pull quote.
                pullQuoteHolder.otherTextView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof Mp3PlayerHolder) {
            Mp3PlayerHolder mp3PlayerHolder = (Mp3PlayerHolder) viewHolder;

            // The row's text is the iframe markup that getItemViewType recognized as audio.
            String url = ((Subtitle) items.get(i)).getText();
            String title = "";
            String playList = "";
            // Title and playlist come from articleModel when present, else from podcastModel,
            // whose credit stands in for the title.
            if (articleModel != null) {
                title = articleModel.getTitle();
                playList = articleModel.getAuthor();
            } else {
                title = podcastModel.getCredit();
                playList = podcastModel.getAuthor();
            }

            // An ArticleDetail has no row number; -1 is the index that names no row.
            final int count = articleModel != null ? articleModel.getCount() : -1;
            // One controller from AppController serves every audio row, so the checks below
            // compare its current URL to decide whether this row owns playback.
            PlaybackController player = AppController.getMediaPlayerManager();
            // A new loader is built on every bind and wired to this row's views; the click
            // listeners below capture it.
            EpisodeLoader loader = new EpisodeLoader(context, mp3PlayerHolder.audioProgressBar, mp3PlayerHolder.audioDescriptionView, null, mp3PlayerHolder.audioTotalDurationView, mp3PlayerHolder.audioDurationView, mp3PlayerHolder.profilePic, player, mp3PlayerHolder.audioSeekBar, mp3PlayerHolder.playPauseButton,
                    mp3PlayerHolder.volumeSeekBar, null, artworkView, false, null, this, textFormatter);
            // A row bound again while its episode is current is reattached: the controller is
            // bound to the new views, the play/pause icon follows isPrepared(), and the shared row
            // fields are repointed here so that a later switch resets this row.
            if (player.getCurrentUrl() != null && player.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(url))
                    ) {
                loader.setTitle(player.getPlaybackView().getTitle());
                player.bindViews(mp3PlayerHolder.audioSeekBar, mp3PlayerHolder.audioDurationView, mp3PlayerHolder.audioTotalDurationView, mp3PlayerHolder.playPauseButton, mp3PlayerHolder.audioProgressBar, player.getPlaybackView(), mp3PlayerHolder.volumeSeekBar, count);
                mp3PlayerHolder.audioProgressBar.setVisibility(View.GONE);
                if (player.isPrepared()) {
                    mp3PlayerHolder.playPauseButton.setImageResource(R.drawable.pause_small);
                } else {
                    mp3PlayerHolder.playPauseButton.setImageResource(R.drawable.play_small);
                }
                // The total-time view shows getPlaylistArtwork(), the value set from
                // session.getTitle() when this playback began.
                mp3PlayerHolder.audioTotalDurationView.setText(player.getPlaylistArtwork());
                mp3PlayerHolder.audioTotalDurationView.setVisibility(View.VISIBLE);
                mp3PlayerHolder.audioDescriptionView.setText(player.getPlaybackView().getPublishedDate());
                loader.setPublishedDate(player.getPlaybackView().getPublishedDate());
                loader.setDurationText(player.getPlaybackView().getDurationText());
                loader.loadImage(player.getPlaybackView().getImageUrl());
                progressBar = mp3PlayerHolder.audioProgressBar;
                currentDurationView = mp3PlayerHolder.audioDurationView;
                totalDurationView = mp3PlayerHolder.audioTotalDurationView;

            } else {
                // For a row that is not playing, the total time holds the zero string and stays
                // hidden until playback starts.
                mp3PlayerHolder.audioTotalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                mp3PlayerHolder.audioTotalDurationView.setVisibility(View.GONE);
            }

            final PlaybackController playback = player;
            final String id = title;

            String finalPlayList = playList;
            // Three cases. If this row's source is current and its spinner is not shown, the
            // current media URL is handed back with setSourceUrl. If it is current and the spinner
            // is shown, the click does nothing. Otherwise this row takes over: the previous row's
            // spinner and times are reset, running playback stops, the shared views move here and
            // the episode loads.
            mp3PlayerHolder.playPauseButton.setOnClickListener(view -> {
                try {

                    if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(id)) && !mp3PlayerHolder.audioProgressBar.isShown()) {
                        playback.setSourceUrl(playback.getPlaybackView().getMediaUrl());
                    } else if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(id))) {
                    } else {
                        playback.setPlaylist(finalPlayList);
                        if ((progressBar != null && progressBar.isShown())) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        if (playback.isBound() && playback.isPrepared()) {
                            playback.stopPlayback();
                        }

                        // totalDurationView is always assigned together with currentDurationView,
                        // so a non-null currentDurationView means both belong to the previously
                        // active row.
                        if (currentDurationView != null) {
                            currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                            totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                            totalDurationView.setVisibility(View.VISIBLE);
                        }
                        progressBar = mp3PlayerHolder.audioProgressBar;
                        currentDurationView = mp3PlayerHolder.audioDurationView;
                        totalDurationView = mp3PlayerHolder.audioTotalDurationView;
                        if ((mp3PlayerHolder.audioProgressBar != null && !mp3PlayerHolder.audioProgressBar.isShown())) {
                            mp3PlayerHolder.audioProgressBar.setVisibility(View.VISIBLE);
                        }
                        playback.bindViews(mp3PlayerHolder.audioSeekBar, mp3PlayerHolder.audioDurationView, mp3PlayerHolder.audioTotalDurationView, mp3PlayerHolder.playPauseButton, mp3PlayerHolder.audioProgressBar, loader, mp3PlayerHolder.volumeSeekBar, count);

                        playback.setPlaylistArtwork(session.getTitle());
                        playback.setPlaylist(finalPlayList);
                        loader.setPlayingUrl(finalPlayList);
                        loader.loadAudio(textFormatter.getEmbedJsonUrl(id));
                        playback.setEpisodeTitle(textFormatter.getEmbedJsonUrl(id));
                        // For a NewsItem, an event string built from the row count is posted, so
                        // count 3 posts "3 details"; an ArticleDetail posts nothing.
                        if (articleModel != null)
                            org.greenrobot.eventbus.EventBus.getDefault().post(count + " details");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            });
            // Only drags by the user move playback, and only while the controller's current URL
            // matches this row; progress set by the controller itself is not forwarded.
            mp3PlayerHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(id))) {
                            playback.setPosition(progress);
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

            // The volume bar runs from 0 to 100, set in the holder, and forwards user changes to
            // seekTo under the same current-URL check.
            mp3PlayerHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if (b) {
                        if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(id))) {
                            playback.seekTo(i);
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

            mp3PlayerHolder.forwardButton.setOnClickListener(view -> {
                if (playingUrl != null && !playingUrl.equalsIgnoreCase(loader.getTitle())) {
                    return;
                }
                if (playback.isBound()) {
                    playback.skipPrevious();
                }
            });

            // Acts only when this row's source is current and the controller is bound.
            mp3PlayerHolder.backButton.setOnClickListener(view -> {
                if (playback.getCurrentUrl() != null && playback.getCurrentUrl().equalsIgnoreCase(textFormatter.getEmbedJsonUrl(id))) {
                    if (playback.isBound()) {
                        playback.skipNext();
                    }
                }
            });

        } else if (viewHolder instanceof FluidAdHolder) {
            FluidAdHolder fluidAdHolder = (FluidAdHolder) viewHolder;
            try {
                // Nothing is shown unless the item is an AdItem. Offline, the layout is emptied
                // and hidden along with its divider.
                if (items.get(i) instanceof AdItem) {
                    if (textFormatter != null && textFormatter.isNetworkAvailable()) {
                        String fluidType = AppConstants.FLUID_TYPE;
                        // A FLUID_TYPE of "" or "null" means no size is configured, so the row
                        // stays hidden and no request is made.
                        if (fluidType.equalsIgnoreCase("") || fluidType.equalsIgnoreCase("null")) {
                            fluidAdHolder.parentAdsLayout.setVisibility(View.GONE);
                            fluidAdHolder.dividerLine.setVisibility(View.GONE);
                        } else {
                            com.google.android.gms.ads.AdSize adSize = textFormatter.getAdSize(fluidType);
                            final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                            adView.setAdSizes(adSize);
                            // FOCUS_BLOCK_DESCENDANTS keeps focus from moving into the ad's own
                            // child views.
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(i)).getAdUnitId());
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Callback onAdFailedToLoad(int) hides the row and its divider.
                                    fluidAdHolder.parentAdsLayout.setVisibility(View.GONE);
                                    fluidAdHolder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // The ad view is added to the layout only in onAdLoaded(), after
                                    // removing any earlier children. A rebound holder therefore
                                    // shows one ad, and the row stays hidden until onAdLoaded() runs.
                                    fluidAdHolder.parentAdsLayout.removeAllViews();
                                    fluidAdHolder.parentAdsLayout.addView(adView);
                                    fluidAdHolder.parentAdsLayout.setVisibility(View.VISIBLE);
                                    fluidAdHolder.dividerLine.setVisibility(View.VISIBLE);
                                    // Loads and taps are both logged with FLUID_TYPE as the label.
                                    analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                                }

                                @Override
                                public void onAdOpened() {
                                    analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                                }
                            });

                            // Fluid ad views are added to adViews, so
                            // onDetachedFromRecyclerView destroys them.
                            adViews.add(adView);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                            // The item's extras bundle travels with the request as AdMobAdapter
                            // network extras.
                            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(i)).getExtras());
                            com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                            adView.setLayoutParams(layoutParams);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        fluidAdHolder.parentAdsLayout.removeAllViews();
                        fluidAdHolder.parentAdsLayout.setVisibility(View.GONE);
                        fluidAdHolder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof ImageArticleHolder) {
            ImageArticleHolder imageArticleHolder = (ImageArticleHolder) viewHolder;
            // Same rule as the holder constructor: with related items, or with none but a
            // non-empty compact code or ref, the image area gets the content width and 16:9
            // height; with neither, it is hidden. Sizes are recomputed here from DialogHelper
            // first.
            if ((articleModel != null && articleModel.getRelated().size() > 0) || (podcastModel != null && podcastModel.getRelated().size() > 0)) {
                try {
                    contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
                    contentHeight = textFormatter.get16by9Height(context, contentWidth);
                    imageArticleHolder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((articleModel != null && articleModel.getRelated().size() == 0)) {
                if (articleModel != null) {
                    if (articleModel.getCompactCode().isEmpty() && articleModel.getCompactRef().isEmpty()) {
                        imageArticleHolder.imageLayout.setVisibility(View.GONE);
                    } else {
                        contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
                        contentHeight = textFormatter.get16by9Height(context, contentWidth);
                        imageArticleHolder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                    }
                }
            } else if ((podcastModel != null && podcastModel.getRelated().size() == 0)) {
                if (podcastModel != null) {
                    if (podcastModel.getCompactCode().isEmpty() && podcastModel.getCompactRef().isEmpty()) {
                        imageArticleHolder.imageLayout.setVisibility(View.GONE);
                    } else {
                        contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
                        contentHeight = textFormatter.get16by9Height(context, contentWidth);
                        imageArticleHolder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                    }
                }
            }
        } else if (viewHolder instanceof WebLiHolder) {
            try {
                WebLiHolder webHolder = (WebLiHolder) viewHolder;
                // A new WebView is built on every bind; removeAllViews before addView keeps one
                // WebView per row when the holder is reused.
                String data = ((Subtitle) items.get(i)).getText();
                WebView webView = new WebView(context);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // This second layout-algorithm call replaces the first, so TEXT_AUTOSIZING is the
                // one in effect.
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.requestFocus(View.FOCUS_DOWN);
                // Focus is requested on press and on release so the WebView gains focus when
                // touched; returning false still lets the WebView handle the touch itself.
                webView.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21, compatibility mode lets the embed load some HTTP content inside
                    // an HTTPS page.
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                webView.setWebViewClient(new EmbedWebViewClient());
                // The base URL is chosen by a substring of the markup so that relative links and
                // scripts resolve against that host; any other markup gets a null base.
                if (data.contains("playbuzz")) {
                    webView.loadDataWithBaseURL("https://embed.playbuzz.com.com", textFormatter.resizeEmbeddedContent(data), "text/html", "utf-8", null);
                } else if (data.contains("player.tout.com")) {
                    webView.loadDataWithBaseURL("http://player.tout.com/", textFormatter.resizeEmbeddedContent(data), "text/html", "utf-8", null);
                } else if (data.contains("modules.wearehearken.com")) {
                    webView.loadDataWithBaseURL("https://modules.wearehearken.com/", textFormatter.resizeEmbeddedContent(data), "text/html", "utf-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, textFormatter.resizeEmbeddedContent(data), "text/html", "utf-8", null);
                }
                webHolder.detailsLayout.removeAllViews();
                webHolder.detailsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                webHolder.detailsLayout.addView(webView);
                // Every WebView created here is also appended to the static MainActivity.webViews
                // list, which is created on first use.
                if (MainActivity.webViews == null) {
                    MainActivity.webViews = new ArrayList<>();
                }
                MainActivity.webViews.add(webView);

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof WebHolder) {
            try {
                WebHolder webHolder = (WebHolder) viewHolder;
                // Before loading, every "true" in the markup becomes "false" and blockquote tags
                // are removed, so data-x="true" becomes data-x="false".
                String url = ((Subtitle) items.get(i)).getText();
                url = url.replace("true", "false");
                url = url.replace("<blockquote>", "");
                url = url.replace("</blockquote>", "");
                WebView webView = new WebView(context);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDisplayZoomControls(false);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.requestFocus(View.FOCUS_DOWN);
                webView.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                webView.setWebViewClient(new EmbedWebViewClient());
                // Unlike list rows, this embed turns scroll bars off both horizontally and
                // vertically.
                webView.setVerticalScrollBarEnabled(false);
                if (url.contains("playbuzz")) {
                    webView.loadDataWithBaseURL("https://embed.playbuzz.com.com", textFormatter.resizeEmbeddedContent(url), "text/html", "utf-8", null);
                } else if (url.contains("player.tout.com")) {
                    webView.loadDataWithBaseURL("http://player.tout.com/", textFormatter.resizeEmbeddedContent(url), "text/html", "utf-8", null);
                } else if (url.contains("modules.wearehearken.com")) {
                    webView.loadDataWithBaseURL("https://modules.wearehearken.com/", textFormatter.resizeEmbeddedContent(url), "text/html", "utf-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, textFormatter.resizeEmbeddedContent(url), "text/html", "utf-8", null);
                }
                webHolder.detailsLayout.removeAllViews();
                webHolder.detailsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                webHolder.detailsLayout.addView(webView);

                if (MainActivity.webViews == null) {
                    MainActivity.webViews = new ArrayList<>();
                }
                MainActivity.webViews.add(webView);


            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof NewsHeaderHolder) {
            try {

                NewsHeaderHolder newsHeaderHolder = (NewsHeaderHolder) viewHolder;

                // Date, cleaned title and upper-cased summary come from articleModel, or from
                // podcastModel when articleModel is null; an empty summary clears the byline. The
                // title text is taken from getArticleId().
                if (articleModel != null && textFormatter != null) {
                    newsHeaderHolder.dateView.setText(textFormatter.formatDateTime(articleModel.getDate()));
                    String title = articleModel.getArticleId();
                    newsHeaderHolder.titleView.setText(textFormatter.cleanHtml(title));
                    if (!articleModel.getSummary().equalsIgnoreCase("")) {
                        newsHeaderHolder.byView.setText(articleModel.getSummary().toUpperCase());
                    } else {
                        newsHeaderHolder.byView.setText("");
                    }
                } else if (podcastModel != null && textFormatter != null) {
                    newsHeaderHolder.dateView.setText(textFormatter.formatDateTime(podcastModel.getDate()));
                    String title = podcastModel.getArticleId();
                    newsHeaderHolder.titleView.setText(textFormatter.cleanHtml(title));
                    if (!podcastModel.getSummary().equalsIgnoreCase("")) {
                        newsHeaderHolder.byView.setText(podcastModel.getSummary().toUpperCase());
                    } else {
                        newsHeaderHolder.byView.setText("");
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof NativeAdHolder) {
            try {
                NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
                // The ad frame starts hidden on every bind and is sized to the content width and
                // its 16:9 height.
                nativeAdHolder.nativeAdView.setVisibility(View.GONE);
                String adUnitId = ((AdItem) items.get(i)).getAdUnitId();
                contentWidth = textFormatter.getScreenWidth(context) - textFormatter.getItemWidth(context);
                contentHeight = textFormatter.get16by9Height(context, contentWidth);
                try {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contentWidth, contentHeight);
                    nativeAdHolder.nativeAdView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty unit id or no network hides the divider, the frame and the spacer;
                // otherwise loadNativeAd receives all three views together with the height and the
                // item's extras.
                if (adUnitId.equalsIgnoreCase("") || !textFormatter.isNetworkAvailable()) {
                    nativeAdHolder.dividerLine.setVisibility(View.GONE);
                    nativeAdHolder.nativeAdView.setVisibility(View.GONE);
                    nativeAdHolder.blackSpaceView.setVisibility(View.GONE);
                } else {
                    textFormatter.loadNativeAd(nativeAdHolder.nativeAdView, context, contentHeight, adUnitId, ((AdItem) items.get(i)).getExtras(), nativeAdHolder.dividerLine, nativeAdHolder.blackSpaceView, analytics);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof BannerAdHolder) {
            try {
                BannerAdHolder bannerAdHolder = (BannerAdHolder) viewHolder;
                // Requests are made only while ArticleListFragment.sUpdatesAllowed is true and the
                // banner container is not on screen, so a banner already showing is not reloaded
                // by a rebind.
                if (ArticleListFragment.sUpdatesAllowed) {
                    if (!bannerAdHolder.bannerAdView.isShown()) {
                        bannerAdHolder.bannerAdView.removeAllViews();
                        bannerAdHolder.bannerAdView.setVisibility(View.GONE);
                        if (items.get(i) instanceof AdItem) {
                            String sizeName = ((AdItem) items.get(i)).getSize();
                            // A size of "" or "null" means no banner is configured, and the row
                            // stays hidden.
                            if (sizeName.equalsIgnoreCase("") || sizeName.equalsIgnoreCase("null")) {
                                bannerAdHolder.bannerAdView.setVisibility(View.GONE);
                            } else {
                                com.google.android.gms.ads.AdSize adSize = textFormatter.getAdSize(sizeName);
                                // The AdSize's string form is split on "_" and its first part
                                // labels the analytics events, so a string "A_B" gives the label
                                // "A".
                                String adSizeName = "" + adSize;
                                final String[] adSizes = adSizeName.split("_");
                                final com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(context);
                                adView.setAdSizes(adSize);
                                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                adView.setAdUnitId(((AdItem) items.get(i)).getAdUnitId());
                                // Each request adds a new view here. onDetachedFromRecyclerView
                                // calls destroy() on every entry and then drops the list.
                                adViews.add(adView);
                                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        bannerAdHolder.bannerAdView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        // As with fluid ads, the view enters the layout only once
                                        // onAdLoaded() fires. Until then the row stays hidden.
                                        bannerAdHolder.bannerAdView.removeAllViews();
                                        bannerAdHolder.bannerAdView.addView(adView);
                                        bannerAdHolder.bannerAdView.setVisibility(View.VISIBLE);
                                        analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), "" + adSizes[0]);
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        analytics.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), "" + adSizes[0]);
                                    }
                                });
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
                                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(i)).getExtras());
                                com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = adRequestBuilder.build();
                                adView.setLayoutParams(layoutParams);
                                adView.loadAd(adRequest);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof TextParamHolder) {
            TextParamHolder textNewsHolder = (TextParamHolder) viewHolder;

            // Paragraph HTML goes through setHtmlText, which also makes the links in it tappable.
            if (items != null && items.get(i) != null) {
                setHtmlText(textNewsHolder.textView, ((Subtitle) items.get(i)).getText());
            }
        } else if (viewHolder instanceof ArticleHolder) {
            try {
                ArticleHolder articleHolder = (ArticleHolder) viewHolder;
                // Related rows read a NewsItem: relative date, getArticleId() as title, and the
                // text of its first tag, which must be a Subtitle, as plain description. A failed
                // cast or an empty tag list is caught and leaves the later fields unset.
                NewsItem item = (NewsItem) items.get(i);
                articleHolder.pubDateView.setText(textFormatter.formatRelativeTime(item.getDate()));
                articleHolder.titleView.setText(item.getArticleId());
                articleHolder.descriptionView.setText(textFormatter.toSpanned(((Subtitle) item.getTags().get(0)).getText()).toString());
                articleHolder.clickArea.setOnClickListener(v -> {
                });
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof ParamLinkHolder) {
            ParamLinkHolder paramLinkHolder = (ParamLinkHolder) viewHolder;
            if (items != null && items.get(i) != null) {
                // Paragraphs containing "@" take this row, rendered by the same setHtmlText as
                // plain paragraphs.
                setHtmlText(paramLinkHolder.paramTextView, ((Subtitle) items.get(i)).getText());
            }
        } else if (viewHolder instanceof LinkHolder) {
            LinkHolder linkHolder = (LinkHolder) viewHolder;
            if (items != null) {
                try {
                    // The tag's name is the link. If it is not a well-formed URL, u stays null and
                    // getHost() throws; the outer catch then leaves the row with no text and no
                    // listener.
                    final Tag tag = (Tag) items.get(i);
                    if (!tag.getName().isEmpty()) {
                        URL u = null;
                        try {
                            u = new URL(tag.getName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        final String host = u.getHost();
                        // The host is shown only when DialogHelper accepts it as an alphanumeric
                        // token and the full name passes isValidUrl; the click handler repeats
                        // both tests and shows a toast instead of opening a link that fails.
                        if (textFormatter.isAlphanumericToken(host) && isValidUrl(tag.getName())) {
                            linkHolder.urlView.setText(host);
                        } else {
                            linkHolder.urlView.setText("");
                        }
                        linkHolder.articleLayout.setOnClickListener(v -> {
                            try {
                                if (!textFormatter.isAlphanumericToken(host) || !isValidUrl(tag.getName())) {
                                    Toast.makeText(context, context.getString(R.string.link_not_available), Toast.LENGTH_SHORT).show();
                                } else {
                                    Uri webPage = Uri.parse(tag.getName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        });
                    } else {
                        // An empty name shows the toast at bind time, again on every bind of this
                        // row.
                        Toast.makeText(context, context.getString(R.string.link_not_available), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts paragraph HTML to styled text sized to contentWidth, then adds detected web, email
     * and phone links while keeping the HTML's own links. Paragraph tags, tabs and newlines are
     * removed first so they add no line breaks. Any exception is swallowed and leaves the TextView
     * as it was.
     */
    private void setHtmlText(TextView textView, String text) {
        try {
            text = text.replace("<p>", "");
            text = text.replace("</p>", "");
            text = text.replace("\t", "");
            text = text.replace("\n", "");
            Spanned spannedText = textFormatter.fromHtmlWithImages(text, textView, contentWidth);
            spannedText = (Spanned) textFormatter.trimTrailingNewlines(spannedText);

            // Linkify.addLinks removes URLSpans already in the buffer before adding its own, so
            // the HTML link spans are collected here and set back afterwards at their original
            // ranges.
            URLSpan[] currentSpans = spannedText.getSpans(0, spannedText.length(), URLSpan.class);

            SpannableString buffer = new SpannableString(spannedText);
            Linkify.addLinks(buffer, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

            // Keep the links that came from the HTML alongside the linkified ones.
            for (URLSpan span : currentSpans) {
                int end = spannedText.getSpanEnd(span);
                int start = spannedText.getSpanStart(span);
                buffer.setSpan(span, start, end, 0);
            }

            textView.setText(buffer);
            textView.setLinkTextColor(Color.BLUE);
            // This adapter is passed to LinkHandler as its listener, so link taps land in
            // onLinkClicked.
            textView.setMovementMethod(new LinkHandler(this, context));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Supplies no drawable for any image source.
     */
    @Override
    public Drawable getDrawable(String source) {
        return null;
    }

    private boolean isValidUrl(String url) {
        try {
            return (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * WebViewClient shared by both embed row types. It takes a video id out of one kind of
     * resource request and sends link taps to other apps.
     */
    public class EmbedWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            // The query after the prefix is split on "&", and the first parameter starting with
            // "video_id" gives the id after "=": "a=1&video_id=Ab3&b=2" yields "Ab3". A found id
            // is posted on EventBus as a VideoIdEvent and the page reloads; the base class is not
            // called for this prefix.
            if (url.startsWith("https://www.youtube.com/get_video_info?")) {
                try {
                    String video_urls[] = url.replace("https://www.youtube.com/get_video_info?", "").split("&");
                    String videoId = null;
                    for (String value : video_urls) {
                        if (value.startsWith("video_id")) {
                            videoId = value.split("=")[1];
                            break;
                        }
                    }
                    if (videoId != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoIdEvent(videoId));
                        view.reload();
                    }
                } catch (Exception e) {
                }

            } else {
                super.onLoadResource(view, url);
            }
        }

        /**
         * Navigations to about:blank are cancelled. Otherwise a getHitTestResult() type above 0
         * (UNKNOWN_TYPE is 0) means the last touch hit a known element such as a link, so the URL
         * is opened in another app and the WebView stays put; type 0 lets the WebView load it.
         * Errors fall back to loading in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl().toString().contains("about:blank")) {
                    return true;
                }
                if (view.getHitTestResult().getType() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.getContext().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.valueOf(request.getUrl()))));
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.getMessage();
                return false;
            }
        }

        /**
         * The older string-URL callback, with the same rules as the request version above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.contains("about:blank")) {
                    return true;
                }
                if (view.getHitTestResult().getType() > 0) {
                    view.getContext().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.valueOf(url))));
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.getMessage();
                return false;
            }
        }
    }

    private class TextParamHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private LinearLayout paramLayout;

        @SuppressLint("ClickableViewAccessibility")
        private TextParamHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.text_param);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 + textSizeOffset);
            paramLayout = view.findViewById(R.id.layout_param);
            paramLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    private class NativeAdHolder extends RecyclerView.ViewHolder {
        private View blackSpaceView;
        public FrameLayout nativeAdView;
        private View dividerLine;

        /**
         * Sized at creation from the content fields as they stand then; the bind sizes the frame
         * again.
         */
        private NativeAdHolder(@NonNull View view) {
            super(view);
            blackSpaceView = view.findViewById(R.id.view_black_space);
            nativeAdView = view.findViewById(R.id.adViewNative);
            dividerLine = view.findViewById(R.id.divider_line);
            try {
                nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Header strip with share, favorite and gallery shortcuts. Creating one also publishes its
     * views through MainActivity.mainLayoutParent and shareButtonTop, replacing any earlier
     * strip's views.
     */
    public class TopStripHolder extends RecyclerView.ViewHolder {
        private RelativeLayout photoGalleryLayout;
        private RelativeLayout photoPodcastLayout;
        private RelativeLayout youtubeGalleryLayout;
        private ImageView favoriteIcon;

        TopStripHolder(@NonNull View view) {
            super(view);
            photoPodcastLayout = view.findViewById(R.id.photo_podcast);
            LinearLayout layout = view.findViewById(R.id.footer_space);
            layout.setVisibility(View.VISIBLE);
            favoriteIcon = view.findViewById(R.id.image_favorite_icon_top);
            favoriteIcon.setVisibility(View.VISIBLE);
            MainActivity.mainLayoutParent = view.findViewById(R.id.uper_side_sticky);
            shareButtonTop = view.findViewById(R.id.rl_share_button_top);
            photoGalleryLayout = view.findViewById(R.id.photo_gallery);
            youtubeGalleryLayout = view.findViewById(R.id.youtube_gallery);
            // Shortcut visibility follows the related count and whether compact code or ref is
            // non-empty: with 0 related, only the video shortcut can show, and only if compact is
            // present; with 1, both show if present, neither if not; with 2 or more, the photo
            // shortcut always shows, plus the video one if present.
            if (articleModel != null) {
                if (articleModel.getRelated().size() == 0) {
                    if (articleModel.getCompactCode().isEmpty() && articleModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    }
                } else if (articleModel.getRelated().size() == 1) {
                    if (articleModel.getCompactCode().isEmpty() && articleModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    }
                } else if (articleModel.getRelated().size() > 1) {
                    if (articleModel.getCompactCode().isEmpty() && articleModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (podcastModel != null) {
                if (podcastModel.getRelated().size() == 0) {
                    if (podcastModel.getCompactCode().isEmpty() && podcastModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    }
                } else if (podcastModel.getRelated().size() == 1) {
                    if (podcastModel.getCompactCode().isEmpty() && podcastModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.GONE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    }
                } else if (podcastModel.getRelated().size() > 1) {
                    if (podcastModel.getCompactCode().isEmpty() && podcastModel.getCompactRef().isEmpty()) {
                        youtubeGalleryLayout.setVisibility(View.GONE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    } else {
                        youtubeGalleryLayout.setVisibility(View.VISIBLE);
                        photoGalleryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The sticky area found above is made visible once the gallery shortcuts are set.
            if(MainActivity.mainLayoutParent != null) {
                MainActivity.mainLayoutParent.setVisibility(View.VISIBLE);
            }
            photoGalleryLayout.setOnClickListener(view1 -> {
                if (clickLocked) {
                    return;
                }
                // Posting the unlock before setting the lock does no harm: the runnable runs on
                // this thread's looper no sooner than 500 ms later, after this listener has
                // returned. Handler() binds to the looper of the thread running the listener.
                new Handler().postDelayed(() -> clickLocked = false, 500);
                clickLocked = true;
                galleryOpener.refresh();
            });
            youtubeGalleryLayout.setOnClickListener(view1 -> {
                if (clickLocked) {
                    return;
                }
                new Handler().postDelayed(() -> clickLocked = false, 500);
                clickLocked = true;
                analytics.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick),
                        context.getString(R.string.analyticsActionYoutube));
                // navigator is null after detach, so this
                // tap then throws.
                navigator.dismiss();
            });
            // podcastModel is tested first here, unlike most binds. The share dialog gets the
            // article id and section, and the same id labels the "Share" analytics event; errors
            // in either step are swallowed.
            shareButtonTop.setOnClickListener(view1 -> {
                try {
                    if (clickLocked) {
                        return;
                    }
                    new Handler().postDelayed(() -> clickLocked = false, 500);
                    clickLocked = true;
                    String id = "";
                    if (podcastModel != null) {
                        id = podcastModel.getArticleId();
                        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(id, podcastModel.getSection());
                        shareDialogFragment.show(fragmentManager, "");
                        id = podcastModel.getArticleId();
                    } else {
                        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(articleModel.getArticleId(), articleModel.getSection());
                        shareDialogFragment.show(fragmentManager, "");
                        id = articleModel.getArticleId();
                    }
                    try {
                        analytics.trackEventWithLabel("Application", "Share", id);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            });
        }
    }

    private class ImageArticleHolder extends RecyclerView.ViewHolder {
        private LinearLayout imageLayout;

        /**
         * Applies at creation the same sizing rule the bind applies, using contentWidth and
         * contentHeight as they stand when the holder is made.
         */
        private ImageArticleHolder(@NonNull View view) {
            super(view);

            imageLayout = view.findViewById(R.id.layout_image_article);
            if ((articleModel != null && articleModel.getRelated().size() > 0) || (podcastModel != null && podcastModel.getRelated().size() > 0)) {
                try {
                    imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((articleModel != null && articleModel.getRelated().size() == 0)) {
                if (articleModel != null) {
                    if (articleModel.getCompactCode().isEmpty() && articleModel.getCompactRef().isEmpty()) {
                        imageLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ((podcastModel != null && podcastModel.getRelated().size() == 0)) {
                if (podcastModel != null) {
                    if (podcastModel.getCompactCode().isEmpty() && podcastModel.getCompactRef().isEmpty()) {
                        imageLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private class ArticleHolder extends RecyclerView.ViewHolder {
        private RelativeLayout clickArea;
        private TextView pubDateView;
        private TextView titleView;
        private TextView descriptionView;

        ArticleHolder(@NonNull View view) {
            super(view);
            clickArea = view.findViewById(R.id.rl_on_click);
            pubDateView = view.findViewById(R.id.article_pub_date);
            titleView = view.findViewById(R.id.article_title);
            descriptionView = view.findViewById(R.id.article_description);
        }
    }

    private class WebHolder extends RecyclerView.ViewHolder {
        private LinearLayout detailsLayout;

        /**
         * Container that receives a new WebView on each bind.
         */
        WebHolder(@NonNull View view) {
            super(view);
            detailsLayout = (LinearLayout) view.findViewById(R.id.layout_details);
        }
    }

    private class WebLiHolder extends RecyclerView.ViewHolder {
        private LinearLayout detailsLayout;

        WebLiHolder(@NonNull View view) {
            super(view);
            detailsLayout = (LinearLayout) view.findViewById(R.id.layout_details);
        }
    }

    private class NewsHeaderHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView titleView;
        private TextView byView;

        NewsHeaderHolder(@NonNull View view) {
            super(view);
            dateView = view.findViewById(R.id.pub_date);
            titleView = view.findViewById(R.id.news_title);
            byView = view.findViewById(R.id.news_by);
            // Typefaces come from DialogHelper. Sizes are 12, 24 and 14 sp plus the offset, so an
            // offset of 2 gives 14, 26 and 16 sp.
            dateView.setTypeface(textFormatter.italicTypeface);
            titleView.setTypeface(textFormatter.boldTypeface);
            byView.setTypeface(textFormatter.boldTypeface);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + textSizeOffset);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24 + textSizeOffset);
            byView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + textSizeOffset);
        }
    }
    private class ParamLinkHolder extends RecyclerView.ViewHolder  {
        private TextView paramTextView;

        private ParamLinkHolder(@NonNull View view) {
            super(view);
            paramTextView = view.findViewById(R.id.text_param);
            // Base size 15 sp plus the offset, two below plain paragraphs.
            paramTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + textSizeOffset);
            LinearLayout paramLayout = view.findViewById(R.id.layout_param);
        }
    }

    private class FluidAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentAdsLayout;
        private View dividerLine;

        /**
         * parentAds holds the loaded ad view, and the divider is shown and hidden together with
         * it.
         */
        private FluidAdHolder(@NonNull View view) {
            super(view);
            parentAdsLayout = view.findViewById(R.id.parentAds);
            dividerLine = view.findViewById(R.id.divider_line);
        }

    }

    private class BannerAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout bannerAdView;
        private LinearLayout adsLayout;

        BannerAdHolder(@NonNull View view) {
            super(view);
            bannerAdView = view.findViewById(R.id.adView);
            adsLayout = view.findViewById(R.id.adsLayout);
            // The outer layout consumes every touch that reaches it.
            adsLayout.setOnTouchListener((v, event) -> true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Subtitle) {
            if (((Subtitle) items.get(position)).getText().contains("iframe")) {
                if (((Subtitle) items.get(position)).getText().contains("omny.fm") && !((Subtitle) items.get(position)).getText().contains("/playlists/")) {
                    return AppConstants.VIEW_TYPE_AUDIO_PLAYER;
                } else {
                    return AppConstants.VIEW_TYPE_WEB_EMBED;
                }
            } else if (((Subtitle) items.get(position)).getText().contains("<li>") || ((Subtitle) items.get(position)).getText().contains("<table")) {
                if (((Subtitle) items.get(position)).getText().contains("pullquote") || ((Subtitle) items.get(position)).getText().contains("pull-quote")) {
                    return AppConstants.VIEW_TYPE_PULL_QUOTE;
                }
                return AppConstants.VIEW_TYPE_WEB_LIST;
            } else if (((Subtitle) items.get(position)).getText().contains("@")) {
                return AppConstants.VIEW_TYPE_PARAGRAPH_LINK;
            } else {
                return AppConstants.VIEW_TYPE_PARAGRAPH;
            }
        } else if (items.get(position) instanceof AdItem) {
            // Ad items whose type equals SPONSORED_TAG, ignoring case, are fluid ads; every other
            // AdItem is a banner.
            if (((AdItem) items.get(position)).getType().equalsIgnoreCase(AppConstants.SPONSORED_TAG)) {
                return AppConstants.VIEW_TYPE_FLUID_AD;
            } else {
                return AppConstants.VIEW_TYPE_BANNER_AD;
            }
        } else if (items.get(position) instanceof TextView && ((TextView) items.get(position)).getTag().toString().equalsIgnoreCase("image")) {
            return AppConstants.VIEW_TYPE_IMAGE_HEADER;
        } else if (items.get(position) instanceof TextView && ((TextView) items.get(position)).getTag().toString().equalsIgnoreCase("share")) {
            return AppConstants.VIEW_TYPE_SHARE_STRIP;
        } else if (items.get(position) instanceof ImageView) {
            return AppConstants.VIEW_TYPE_NEWS_HEADER;
        } else if (items.get(position) instanceof Tag) {
            return AppConstants.VIEW_TYPE_LINK;
        } else {
            return AppConstants.VIEW_TYPE_DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder rows too, since they live in the same list.
        return items.size();
    }
    private class Mp3PlayerHolder extends RecyclerView.ViewHolder {
        private ImageView backButton;
        private ImageView forwardButton;
        private SeekBar audioSeekBar;
        private TextView audioDurationView;
        private TextView audioTotalDurationView;
        private ImageView playPauseButton;
        private SeekBar volumeSeekBar;
        private TextView audioDescriptionView;
        private ProgressBar audioProgressBar;
        private ImageView profilePic;
        private LinearLayout mp3Layout;

        private Mp3PlayerHolder(@NonNull View view) {
            super(view);
            backButton = view.findViewById(R.id.backWordButton);
            forwardButton = view.findViewById(R.id.forwordButton);
            ImageView speekerIcon = view.findViewById(R.id.ivSpeekerIcon);
            audioSeekBar = view.findViewById(R.id.audioSeekBar);
            audioDurationView = view.findViewById(R.id.assets_audio_duration);
            audioTotalDurationView = view.findViewById(R.id.audioTotalDuration);
            playPauseButton = view.findViewById(R.id.playPauseBtn);
            volumeSeekBar = view.findViewById(R.id.valuemSeekBar);
            // Caps the volume bar at 100, the range its listener forwards.
            volumeSeekBar.setMax(100);
            audioDescriptionView = view.findViewById(R.id.assets_description);
            audioProgressBar = view.findViewById(R.id.audioProgressBar);
            profilePic = view.findViewById(R.id.profile_pic);
            mp3Layout = view.findViewById(R.id.mp3Layout);
            // The outer player layout consumes every touch that reaches it.
            mp3Layout.setOnTouchListener((view1, event) -> true);
        }
    }
    private class PullQuoteHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;
        private TextView authorView;
        private TextView otherTextView;
        private LinearLayout mainLayout;

        private PullQuoteHolder(@NonNull View view) {
            super(view);
            descriptionView = view.findViewById(R.id.description_pull_qute);
            authorView = view.findViewById(R.id.author_name);
            otherTextView = view.findViewById(R.id.other_text);
            // The author line uses DialogHelper's italic typeface.
            authorView.setTypeface(textFormatter.italicTypeface);
            mainLayout = view.findViewById(R.id.main_layout);
            mainLayout.setOnTouchListener((view1, event) -> true);
        }
    }
    private class LinkHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private LinearLayout articleLayout;
        private TextView urlView;

        private LinkHolder(@NonNull View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            articleLayout = (LinearLayout) view.findViewById(R.id.ll_view_article);
            urlView = (TextView) view.findViewById(R.id.text_browser_url);
            // articleLayout receives the click listener in the bind; mainLayout consumes every
            // touch that reaches it.
            mainLayout.setOnTouchListener((view12, event) -> true);
        }
    }

    /**
     * Cleanup runs on the main looper. Each banner view gets destroy() called, and then adViews is
     * cleared and set to null. After that, binding a banner throws at adViews.add and the ad is
     * dropped. Strip taps also fail on the nulled callbacks. The adapter must not be attached
     * again after this.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        try {
            // Destruction is posted rather than run at once, so it happens after the current
            // main-thread work, while the callback fields below are cleared right away.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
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
        navigator = null;
        galleryOpener = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
