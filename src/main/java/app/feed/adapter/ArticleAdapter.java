/*
 * Renders one article page in a RecyclerView from a mixed list of paragraph HTML, ad entries, link
 * tags and three placeholder views that the constructors put at the front. getItemViewType sorts
 * each element by its class and, for paragraphs, by substrings of the HTML. onCreateViewHolder
 * inflates the matching holder and onBindViewHolder fills it, while the two header rows are set up
 * entirely in their holder constructors. Ad views are kept in adViews until
 * onDetachedFromRecyclerView destroys them, and each embedded WebView joins MainActivity.webViews
 * so it can be released on back navigation. Link taps in text rows return through LinkHandler to
 * onLinkClicked.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.RefreshCallback;
import app.model.VideoIdEvent;
import app.model.ads.AdItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.article.Tag;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.ShareDialogFragment;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.EpisodeLoader;
import com.ap.sjr.utility.LinkHandler;
import com.ap.sjr.utility.YourRecyclerView;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Article Adapter class for adapting NewsArticle page
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LinkHandler.LinkClickListener {
    /**
     * Mixed element list that is changed in place. When the constructors add placeholders,
     * positions 0, 1 and 2 hold a TextView tagged "image", a TextView tagged "share" and an
     * ImageView. The remaining elements are model objects such as Subtitle, AdItem and Tag, and
     * their class picks the row type. The placeholder views are never displayed; they only mark
     * which header row to draw.
     */
    private ArrayList<Object> items;
    private Context context;
    /**
     * Label shown in the top strip row; it is also passed to controller.setEpisodeUrl when a
     * player row starts audio.
     */
    private String localNewsTitle;
    /**
     * Used only to show the share dialog from the top strip.
     */
    private FragmentManager fragment;
    /**
     * Back stack popped by the top strip's back button; a listener that releases web views is
     * added to it at that point.
     */
    private FragmentManager navigator;
    private ImageView headerImage;
    /**
     * Set only by the first constructor, while pageData is set only by the second, so one of the
     * two is null. Bind code checks articleData first and falls back to pageData.
     */
    private NewsItem articleData;
    private ArticleDetail pageData;
    /**
     * Set only by the first constructor. The second leaves it null, and a gallery tap then does
     * nothing beyond starting the click throttle.
     */
    private RefreshCallback clickListener;
    /**
     * Passed to each EpisodeLoader together with headerImage.
     */
    private RecyclerView recyclerView;
    /**
     * Its id becomes the controller's playlist artwork when a player row starts audio.
     */
    private GalleryItem2 playbackSource;
    /**
     * Loading bar, elapsed-time view and total-time view of the player row that last started or
     * rebound playback. When another row starts audio, these views are reset to the zero-time
     * string before the fields move to the new row, so only one row looks active.
     */
    private ProgressBar progressBar;
    private TextView totalDurationView;
    private TextView currentDurationView;
    /**
     * Records ad loads, ad taps, back taps and shares.
     */
    private AnalyticsTracker analyticsTracker;
    /**
     * Last WebView whose page finished loading, assigned in ArticleWebViewClient.onPageFinished.
     */
    private WebView webView;
    /**
     * Screen height and width from DialogHelper. They size the header image layout and the native ad
     * container to the full screen.
     */
    private int adHeight, adWidth;
    /**
     * Supplies screen size, date formatting, HTML conversion, ad loading, network checks and fonts
     * to the row types.
     */
    private DialogHelper typefaceHelper;
    /**
     * Banner and fluid ad views created during binding, kept so onDetachedFromRecyclerView(...) can release them.
     */
    private ArrayList<PublisherAdView> adViews = new ArrayList<>();
    /**
     * Added in sp to the base sizes of text rows. It is read once from the "seekRatio" preference
     * and is 0 when unset; for example 2.5 makes paragraph text 17.5 sp and the header title 22.5
     * sp.
     */
    private float textScale;
    /**
     * Shared by the gallery and share buttons. An accepted tap sets it and a runnable clears it
     * 500 ms later, so a second tap on either button inside that window is dropped.
     */
    private boolean isClickBlocked = false;


    /**
     * For an article opened from a NewsItem; stores the item in articleData along with the
     * callback for the gallery button. The placeholder rows are added before any view is bound, so
     * getItemCount already counts them.
     */
    public ArticleAdapter(ArrayList<Object> items, FragmentActivity context, String localNewsTitle, FragmentManager fragment, NewsItem articleData,
                          FragmentManager navigator, int aas, FragmentManager postFragment, PaywallFragment clickListener, ImageView headerImage, YourRecyclerView recyclerView, GalleryItem2 playbackSource) {
        this.items = items;
        this.articleData = null;
        this.pageData = null;
        this.clickListener = clickListener;
        this.headerImage = headerImage;
        this.recyclerView = recyclerView;
        this.playbackSource = playbackSource;
        // Each check inserts a placeholder only when the expected view is not already at its
        // index. Passing a list that already holds all three placeholders therefore adds nothing,
        // and a null or empty list gets no header rows.
        if (items != null && items.size() > 0) {
            if (!(items.get(0) instanceof TextView)) {
                // getItemViewType matches this tag text to choose the header image row.
                TextView textView = new TextView(context);
                textView.setTag("image");
                this.items.add(0, textView);
            }
        }
        if (items != null && items.size() > 0) {
            if (!(items.get(1) instanceof TextView)) {
                // Tagged "share" so getItemViewType chooses the top strip row.
                TextView textView = new TextView(context);
                textView.setTag("share");
                this.items.add(1, textView);
            }
        }
        if (items != null && items.size() > 0) {
            if (!(items.get(2) instanceof ImageView)) {
                // An ImageView at index 2 marks the headline row, CODE_18.
                ImageView imageView = new ImageView(context);
                this.items.add(2, imageView);
            }
        }
        this.context = context;
        this.typefaceHelper = new DialogHelper(this.context);
        adHeight = typefaceHelper.getScreenHeight(this.context);
        adWidth = typefaceHelper.getScreenWidth(this.context);
        this.localNewsTitle = localNewsTitle;
        this.fragment = fragment;
        this.navigator = navigator;
        this.articleData = articleData;
        // A missing key gives 0, so text keeps its base size.
        SharedPreferences sharedPref = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        textScale = sharedPref.getFloat("seekRatio", 0);
        analyticsTracker = new AnalyticsTracker(this.context);
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Maps each view type from getItemViewType to its layout and holder. The returned holder
        // stays null for a type that matches no branch.
        RecyclerView.ViewHolder holder = null;
        if (viewType == AppConstants.CODE_25) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_article_pager, parent, false);
            holder = new ImageArticleHolder(v);
        } else if (viewType == AppConstants.CODE_14) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
            holder = new BannerAdHolder(v);
        } else if (viewType == AppConstants.CODE_13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parem_text, parent, false);
            holder = new ParemTextHolder(view);
        } else if (viewType == AppConstants.CODE_19) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_top_strip, parent, false);
            holder = new HeaderTopHolder(view);
        } else if (viewType == AppConstants.CODE_16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_without_photo, parent, false);
            holder = new ArticleHolder(view);
        } else if (viewType == AppConstants.CODE_17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_main, parent, false);
            holder = new NativeAdHolder(view);
        } else if (viewType == AppConstants.CODE_18) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.headet_text_article, parent, false);
            holder = new HeaderTextHolder(v);
        } else if (viewType == AppConstants.CODE_21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_webview, parent, false);
            holder = new WebViewHolder(view);
        } else if (viewType == AppConstants.CODE_23) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parem_text_link_web, parent, false);
            holder = new TextLinkHolder(view);
        } else if (viewType == AppConstants.CODE_50) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_webview_li, parent, false);
            holder = new WebViewLiHolder(view);
        } else if (viewType == AppConstants.CODE_32) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_fluid_size, parent, false);
            holder = new DfpAdHolder(view);
        } else if (viewType == AppConstants.CODE_67) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_recycler_layout, parent, false);
            holder = new TextBrowserHolder(view);
        } else if (viewType == AppConstants.CODE_90) {
            // If inflating the player layout throws, the exception is swallowed and null is
            // returned for this row.
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mp3_player, parent, false);
                holder = new Mp3PlayerHolder(view);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewType == AppConstants.CODE_95) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_qute_text, parent, false);
            holder = new PullQuoteHolder(view);
        }
        return holder;
    }

    /**
     * need to pass few parameters that are needed to load events and to load ads
     *
     * @param localNewsTitle local news title
     */
    public ArticleAdapter(ArrayList<Object> items, FragmentActivity context, String localNewsTitle, FragmentManager fragment, ArticleDetail pageData,
                          FragmentManager navigator, PaywallFragment clickListener, ImageView headerImage, YourRecyclerView recyclerView, GalleryItem2 playbackSource) {
        // For an article opened from an ArticleDetail. The setup matches the first constructor,
        // except that pageData is stored and the click callback is not.
        this.items = items;
        this.articleData = null;
        this.pageData = null;
        this.headerImage = headerImage;
        this.recyclerView = recyclerView;
        this.playbackSource = playbackSource;
        // Unlike the first constructor, there is no size check here, so the list must hold at
        // least one element or get(0) throws.
        if (this.items != null && !(this.items.get(0) instanceof TextView)) {
            TextView textView = new TextView(context);
            textView.setTag("image");
            this.items.add(0, textView);
        }
        if (this.items != null && !(this.items.get(1) instanceof TextView)) {
            TextView textView = new TextView(context);
            textView.setTag("share");
            this.items.add(1, textView);
        }
        if (this.items != null && !(this.items.get(2) instanceof ImageView)) {
            ImageView imageView = new ImageView(context);
            this.items.add(2, imageView);
        }
        this.context = context;
        this.navigator = navigator;
        this.typefaceHelper = new DialogHelper(this.context);
        adHeight = typefaceHelper.getScreenHeight(this.context);
        adWidth = typefaceHelper.getScreenWidth(this.context);
        this.localNewsTitle = localNewsTitle;
        this.fragment = fragment;
        this.pageData = pageData;
        SharedPreferences sharedPref = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        textScale = sharedPref.getFloat("seekRatio", 0);
        analyticsTracker = new AnalyticsTracker(this.context);
    }

    /**
     * Called when the LinkHandler captures the link the user tapped.If it's either URL , Phone
     * or Email Address , it will be called.
     *
     * @param text     - Text for the given link type (URL, Email, Phone)
     * @param linkType - Enum with the possible types of links that can be in a TextView,
     *                 WEB_URL, EMAIL_ADDRESS, PHONE or NONE. NONE is just when the listener was
     *                 set but no valid link was found.
     */
    @Override
    public void onLinkClicked(String text, LinkHandler.LinkType linkType) {
        // The outer try catches whatever the per-type handlers let through, so a bad link never
        // leaves this method as an exception.
        try {
            if(linkType == LinkHandler.LinkType.WEB_URL)
            {
                try {
                    // Trailing punctuation is removed before the URL is built; if the helper
                    // throws, the original text is used.
                    text = typefaceHelper.stripTrailingPunctuation(text);
                }
                catch (Exception e)
                {
                    e.getMessage();
                }
                try {
                    // For links mentioning twitter, the whole string is lower-cased and every "@"
                    // removed, so "twitter.com/@Desk" becomes "twitter.com/desk" before
                    // normalizeUrl.
                    if (text.toLowerCase().contains("twitter")) {
                        text = text.toLowerCase().replace("@", "");
                    }
                    Uri Url = Uri.parse(AppController.normalizeUrl(text).trim());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Url);
                    // The view intent starts only when some activity can handle it, so an
                    // unresolvable URL is ignored; NEW_TASK is added for the start from this
                    // context.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            else
            {
                if (linkType == LinkHandler.LinkType.PHONE) {
                    // Dialing is attempted only on devices that report the telephony feature;
                    // elsewhere the tap does nothing.
                    PackageManager packageManager = com.urbanairship.UAirship.getPackageManager();
                    boolean isVoiceCapable = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                    if (isVoiceCapable) {
                        // A bare number gets the scheme prefix, so "12345" becomes "tel:12345".
                        // Text that already contains "tel:" is used as is.
                        if (!text.contains("tel:")) {
                            text = "tel:" + text;
                        }
                        Uri number = Uri.parse(text);
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        context.startActivity(callIntent);
                    } else {
                        System.out.print("");
                    }
                } else if (linkType == LinkHandler.LinkType.EMAIL_ADDRESS) {
                    try {


            /* Create the Intent */
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

            /* Fill it with Data */
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                        // Subject and body are left empty; only the recipient comes from the
                        // tapped text.
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

            /* Send it off to the Activity-Chooser */
                        emailIntent.setType("message/rfc822");
                        // The rfc822 type, shown through a chooser, offers apps that handle mail
                        // messages.
                        context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                    } catch (Exception e) {
                        e.getMessage();
                    }

                } else if (linkType == LinkHandler.LinkType.NONE) {
                    // NONE means LinkHandler found no URL, address or phone number. Of such text,
                    // only text containing "twitter.com" is still opened; everything else is
                    // ignored.
                    if (text != null) {
                        try {
                            String link;
                            if (text.toLowerCase().contains("twitter.com")) {
                                // Everything before "twitter.com" is dropped and "@" removed, so
                                // "Follow @Desk on twitter.com/@Desk" becomes "twitter.com/desk".
                                // Mixed-case "Twitter.com" passes the lower-cased test, but
                                // indexOf returns -1 and substring throws, so the catch drops the
                                // tap.
                                link = text.substring(text.indexOf("twitter.com"), text.length());
                                link = link.toLowerCase().replace("@", "");
                                Uri Url = Uri.parse(AppController.normalizeUrl(link).trim());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Url);
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Fills a holder according to its class, reading the element at position. Most branches wrap
     * their work in a try, so a malformed element leaves the row as it was.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Stays empty unless the pull-quote table has a second row.
        String quoteAuthor = "";
        if (viewHolder instanceof PullQuoteHolder) {
            PullQuoteHolder holder = (PullQuoteHolder) viewHolder;
            String head;
            try {
                String paramText = ((Subtitle) items.get(position)).getText();
                // Only text before the first "</table>" is kept. Without that tag, indexOf gives
                // -1, substring throws and the catch leaves the row unchanged.
                paramText = paramText.substring(0, paramText.indexOf("</table>"));

                // Piece 0 is what precedes the first row, piece 1 is the quote row and piece 2 is
                // the attribution row. The non-greedy pattern strips each tag separately. For
                // example, "<table><tr><td>Be bold</td></tr><tr><td>Editor</td></tr>" gives the
                // quote "\"Be bold\"" and the author "-Editor". With exactly one row, the author
                // is left empty.
                String newData[] = paramText.split("<tr>");
                if (newData.length > 1) {
                    head = newData[1];
                    head = head.replaceAll("\\<.*?\\>", "");
                    if (newData.length > 2) {
                        quoteAuthor = newData[2];
                        quoteAuthor = quoteAuthor.replaceAll("\\<.*?\\>", "");
                        quoteAuthor = "-" + quoteAuthor;
                    }
                } else {
                    head = "";
                }

                head = head.trim();

                // The trimmed quote is wrapped in double quotes, so an empty quote still shows as
                // two quote marks.
                head = "\"" + head + "\"";
                holder.descriptionText.setText(head);

                holder.authorText.setText(quoteAuthor);
                // The extra text view is hidden for every pull quote.
                holder.otherText.setVisibility(View.GONE);

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof Mp3PlayerHolder) {
            final Mp3PlayerHolder holder = (Mp3PlayerHolder) viewHolder;
            // The getEmbedJsonUrl value of this iframe HTML is compared with the controller's
            // current URL to tell whether this row's audio is already loaded.
            String paramText = ((Subtitle) items.get(position)).getText();
            final PlaybackController controller = AppController.getMediaPlayerManager();
            String title;
            final String author;
            // Title and author come from articleData when present, otherwise from pageData's
            // credit and author. The author is later passed to setPlaylist and setPlayingUrl.
            if (articleData != null) {
                title = articleData.getTitle();
                author = articleData.getAuthor();
            } else {
                title = pageData.getCredit();
                author = pageData.getAuthor();
            }
            // An ArticleDetail has no row number; -1 keeps the player's current index.
            final int count = articleData != null ? articleData.getCount() : -1;
            // A new loader is built on every bind and wired to this row's views, the shared
            // controller and the header image; the play handler uses it to load audio.
            final EpisodeLoader loader = new EpisodeLoader(context, holder.loadingBar, holder.descriptionText, null, holder.totalDurationText,
                    holder.durationText, holder.profileImage, controller, holder.progressSeekBar, holder.playPauseButton,
                    holder.volumeSeekBar, null, headerImage, true, recyclerView, null, typefaceHelper);
            // When the controller already holds this row's audio, a rebound or recycled row is
            // attached to the live playback view and its views become the active ones.
            if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(paramText))) {
                loader.setTitle(controller.getPlaybackView().getTitle());
                controller.bindViewsWithTitle(holder.progressSeekBar, holder.durationText, holder.totalDurationText, holder.playPauseButton,
                        holder.loadingBar, controller.getPlaybackView(), holder.volumeSeekBar, count, "");
                holder.loadingBar.setVisibility(View.GONE);
                if (controller.isPrepared()) {
                    // The pause icon shows once the controller reports prepared, the play icon
                    // otherwise.
                    holder.playPauseButton.setImageResource(R.drawable.pause_small);
                } else {
                    holder.playPauseButton.setImageResource(R.drawable.play_small);
                }
                // The total-time view receives the controller's playlist artwork value, and the
                // description text receives the playback view's published date.
                holder.totalDurationText.setText(controller.getPlaylistArtwork());
                holder.totalDurationText.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(controller.getPlaybackView().getPublishedDate());
                loader.setPublishedDate(controller.getPlaybackView().getPublishedDate());
                loader.setDurationText(controller.getPlaybackView().getDurationText());
                loader.loadImage(controller.getPlaybackView().getImageUrl());
                // Recording this row lets a later start from another player row reset it.
                progressBar = holder.loadingBar;
                currentDurationView = holder.durationText;
                totalDurationView = holder.totalDurationText;
            }
            final String currentTitle = title;
            // The tap compares the controller's URL with getEmbedJsonUrl(currentTitle), where
            // currentTitle is the title chosen above.
            holder.playPauseButton.setOnClickListener(view -> {
                try {
                    if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                        // When that audio is already loaded, a tap while the loading bar is
                        // visible is dropped; otherwise setSourceUrl receives the playback view's
                        // media URL and the handler returns.
                        if (!holder.loadingBar.isShown()) {
                            controller.setSourceUrl(controller.getPlaybackView().getMediaUrl());
                            return;
                        } else return;
                    }
                    if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                    } else {
                        // Starting new audio: the previous active row's loading bar is hidden,
                        // prepared playback is stopped only when the controller is bound, and the
                        // old row's time views are reset. This happens before this row becomes
                        // active, so the old row never keeps stale progress.
                        controller.setPlaylist(author);
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        if (controller.isBound() && controller.isPrepared()) {
                            controller.stopPlayback();
                        }
                        if (currentDurationView != null) {
                            currentDurationView.setText(context.getString(R.string.zeroDefaultTime));
                            totalDurationView.setText(context.getString(R.string.zeroDefaultTime));
                            totalDurationView.setVisibility(View.VISIBLE);
                        }
                        // From here on, this row's views are the active ones and its loading bar
                        // is made visible.
                        progressBar = holder.loadingBar;
                        currentDurationView = holder.durationText;
                        totalDurationView = holder.totalDurationText;
                        if (holder.loadingBar != null) {
                            if (!holder.loadingBar.isShown()) {
                                holder.loadingBar.setVisibility(View.VISIBLE);
                            }
                        }
                        // The controller receives this row's views and the new loader before the
                        // author, title and source values are set.
                        controller.bindViewsWithTitle(holder.progressSeekBar, holder.durationText, holder.totalDurationText, holder.playPauseButton,
                                holder.loadingBar, loader, holder.volumeSeekBar, count, "");
                        // After those values are set, loadAudio starts with the embed URL, which
                        // is also stored as the episode title.
                        loader.setPlayingUrl(author);
                        controller.setEpisodeUrl(localNewsTitle);
                        controller.setPlaylistArtwork(playbackSource.getId());
                        loader.loadAudio(typefaceHelper.getEmbedJsonUrl(currentTitle));
                        controller.setEpisodeTitle(typefaceHelper.getEmbedJsonUrl(currentTitle));
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            });
            // Only drags by the user are applied, and only when this row's audio is the one
            // loaded; progress set from code does not seek.
            holder.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean user) {
                    if (user) {
                        if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                            controller.setPosition(progress);
                        }
                    }
                }

                public void onStartTrackingTouch(SeekBar arg0) {
                }

                public void onStopTrackingTouch(SeekBar arg0) {
                }
            });
            // Volume is the bar position from 0 to 100 (the holder sets the max) passed as a
            // float, so 40 becomes 40.0f. It is applied under the same two conditions as seeking.
            holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean user) {
                    if (user) {
                        if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                            controller.setVolume((float) progress);
                        }
                    }
                }

                public void onStartTrackingTouch(SeekBar arg0) {
                }

                public void onStopTrackingTouch(SeekBar arg0) {
                }
            });
            // Both skip buttons act only when this row's audio is loaded and the controller is
            // bound. forwardButton calls skipPrevious and backWordButton calls skipNext.
            holder.forwardButton.setOnClickListener(view -> {
                if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                    if (controller.isBound()) {
                        controller.skipPrevious();
                    }
                }
            });
            holder.backWordButton.setOnClickListener(view -> {
                if (controller.getCurrentUrl() != null && controller.getCurrentUrl().equalsIgnoreCase(typefaceHelper.getEmbedJsonUrl(currentTitle))) {
                    if (controller.isBound()) {
                        controller.skipNext();
                    }
                }
            });
        } else if (viewHolder instanceof DfpAdHolder) {
            DfpAdHolder holder = (DfpAdHolder) viewHolder;
            try {
                // Only AdItem elements are handled; any other element leaves the holder as it was.
                if (items.get(position) instanceof AdItem) {


                    // With no network, the container is emptied and hidden instead of making a
                    // request.
                    if (typefaceHelper != null && typefaceHelper.isNetworkAvailable()) {
                        // The fluid size comes from a constant, not from the AdItem; an empty or
                        // "null" value hides the row.
                        String sizes = AppConstants.FLUID_TYPE;
                        if(sizes.equalsIgnoreCase("")||sizes.equalsIgnoreCase("null")){
                            holder.adContainer.setVisibility(View.GONE);
                            holder.dividerLine.setVisibility(View.GONE);
                        }
                        else {
                            // getAdSize turns the constant's text into the AdSize given to the
                            // view.
                            AdSize size = typefaceHelper.getAdSize(sizes);
                            //creating new AdView and initializing it's parameters
                            PublisherAdView adView = new PublisherAdView(context);
                            adView.setAdSizes(size);
                            // Kept in adViews so onDetachedFromRecyclerView can destroy it; every
                            // bind adds a new view.
                            adViews.add(adView);
                            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                            // The container stays as it was until onAdLoaded, and a failed load
                            // hides both the container and the divider.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    holder.adContainer.setVisibility(View.GONE);
                                    holder.dividerLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
                                    holder.adContainer.removeAllViews();
                                    // The container was emptied just above, so a recycled row
                                    // holds only the newest ad. The load is then counted with
                                    // FLUID_TYPE as its label.
                                    holder.adContainer.addView(adView);
                                    holder.adContainer.setVisibility(View.VISIBLE);
                                    holder.dividerLine.setVisibility(View.VISIBLE);
                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), AppConstants.FLUID_TYPE);
                                }

                                @Override
                                public void onAdOpened() {
                                    // Code to be executed when the user clicks on an ad.
                                    analyticsTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), AppConstants.FLUID_TYPE);
                                }
                            });
                            // The ad fills the width, wraps its height and is centred
                            // horizontally.
                            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adParams.gravity = Gravity.CENTER_HORIZONTAL;
                            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                            // Extras from the AdItem go to the AdMob mediation adapter with the
                            // request.
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                            PublisherAdRequest adRequest = builder.build();
                            adView.setLayoutParams(adParams);
                            adView.loadAd(adRequest);
                        }
                    } else {
                        // Removing old children keeps a recycled row from showing an ad loaded for
                        // an earlier item.
                        holder.adContainer.removeAllViews();
                        holder.adContainer.setVisibility(View.GONE);
                        holder.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof WebViewLiHolder) {
            try {
                WebViewLiHolder holder = (WebViewLiHolder) viewHolder;
                // The list or table HTML is loaded unchanged, unlike the WebViewHolder branch,
                // which rewrites it first.
                String paragraphText = ((Subtitle) items.get(position)).getText();

                // A new WebView is created on every bind rather than reused from the holder.
                WebView myWebView = new WebView(context);
                myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                myWebView.getSettings().setDisplayZoomControls(false);
                myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // This second setLayoutAlgorithm call replaces the first, so TEXT_AUTOSIZING is
                // the mode in effect.
                myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                myWebView.setWebChromeClient(new WebChromeClient());
                myWebView.getSettings().setSupportMultipleWindows(true);
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setDefaultTextEncodingName("utf-8");
                myWebView.getSettings().setDomStorageEnabled(true);
                myWebView.requestFocus(View.FOCUS_DOWN);
                // Requests focus for the WebView on press and release when it lacks focus.
                // Returning false leaves the event to the WebView's own handling.
                myWebView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });

                // setMixedContentMode exists from API 21, hence the version check; compatibility
                // mode lets some insecure subresources load in a secure page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    myWebView.getSettings().setMixedContentMode(
                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                myWebView.setWebViewClient(new ArticleWebViewClient());
                // A base URL is picked by substring for three embed hosts, so relative references
                // in the HTML resolve against that host. Any other HTML gets a null base.
                if (paragraphText.contains("playbuzz")) {
                    myWebView.loadDataWithBaseURL("https://embed.playbuzz.com.com", paragraphText, "text/html", "utf-8", null);
                } else if (paragraphText.contains("player.tout.com")) {
                    myWebView.loadDataWithBaseURL("http://player.tout.com/", paragraphText, "text/html", "utf-8", null);
                } else if (paragraphText.contains("modules.wearehearken.com")) {
                    myWebView.loadDataWithBaseURL("https://modules.wearehearken.com/", paragraphText, "text/html", "utf-8", null);
                } else {
                    myWebView.loadDataWithBaseURL(null, paragraphText, "text/html", "utf-8", null);
                }

                // Removing earlier children means a recycled row holds only the WebView of its
                // current item.
                holder.detailsLayout.removeAllViews();
                holder.detailsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                holder.detailsLayout.addView(myWebView);
                // Registered so the top strip's back button can pause and destroy it once the feed
                // fragment is showing again.
                MainActivity.webViews.add(myWebView);
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof WebViewHolder) {
            try {
                WebViewHolder holder = (WebViewHolder) viewHolder;

                String paragraphText = ((Subtitle) items.get(position)).getText();
                // Every "true" in the HTML becomes "false", including any in visible text, so
                // data-autoplay="true" becomes data-autoplay="false". Blockquote tags are dropped,
                // and the result also passes through resizeEmbeddedContent before loading.
                paragraphText = paragraphText.replace("true", "false");
                paragraphText = paragraphText.replace("<blockquote>", "");
                paragraphText = paragraphText.replace("</blockquote>", "");
                WebView myWebView = new WebView(context);
                myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                // Both scroll bars are hidden for these embeds; the other settings match the
                // list-embed branch.
                myWebView.setHorizontalScrollBarEnabled(false);
                myWebView.getSettings().setSupportMultipleWindows(true);
                myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                myWebView.getSettings().setDisplayZoomControls(false);
                myWebView.setWebChromeClient(new WebChromeClient());
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setDefaultTextEncodingName("utf-8");
                myWebView.requestFocus(View.FOCUS_DOWN);

                myWebView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    myWebView.getSettings().setMixedContentMode(
                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                myWebView.setWebViewClient(new ArticleWebViewClient());
                myWebView.setVerticalScrollBarEnabled(false);
                myWebView.getSettings().setDomStorageEnabled(true);
                if (paragraphText.contains("playbuzz")) {
                    myWebView.loadDataWithBaseURL("https://embed.playbuzz.com.com", typefaceHelper.resizeEmbeddedContent(paragraphText), "text/html", "utf-8", null);
                } else if (paragraphText.contains("player.tout.com")) {
                    myWebView.loadDataWithBaseURL("http://player.tout.com/", typefaceHelper.resizeEmbeddedContent(paragraphText), "text/html", "utf-8", null);
                } else if (paragraphText.contains("modules.wearehearken.com")) {
                    myWebView.loadDataWithBaseURL("https://modules.wearehearken.com/", typefaceHelper.resizeEmbeddedContent(paragraphText), "text/html", "utf-8", null);
                } else {
                    myWebView.loadDataWithBaseURL(null, typefaceHelper.resizeEmbeddedContent(paragraphText), "text/html", "utf-8", null);
                }

                // As in the list-embed branch, old views are removed first, so a recycled row
                // holds only the latest WebView.
                holder.detailsLayout.removeAllViews();
                holder.detailsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                holder.detailsLayout.addView(myWebView);
                MainActivity.webViews.add(myWebView);
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof HeaderTextHolder) {
            try {
                HeaderTextHolder holder = (HeaderTextHolder) viewHolder;

                // articleData wins when both are set; with neither set, the row keeps whatever it
                // showed.
                if (articleData != null) {
                    holder.pubDateText.setText(typefaceHelper.formatDateTime(articleData.getDate()));
                    holder.newsTitleText.setText(typefaceHelper.cleanHtml(articleData.getArticleId()));
                    // The summary is shown upper-cased. For articleData an empty summary clears
                    // the line; for pageData an empty summary leaves the line unchanged.
                    if (!articleData.getSummary().equalsIgnoreCase("")) {
                        if (articleData.getSummary() != null) {
                            holder.newsByText.setText(articleData.getSummary().toUpperCase());
                        }
                    } else {
                        holder.newsByText.setText("");
                    }
                } else if (pageData != null) {
                    holder.pubDateText.setText(typefaceHelper.formatDateTime(pageData.getDate()));
                    holder.newsTitleText.setText(typefaceHelper.cleanHtml(pageData.getArticleId()));
                    if (!pageData.getSummary().equalsIgnoreCase("")) {
                        if (pageData.getSummary() != null) {
                            holder.newsByText.setText(pageData.getSummary().toUpperCase());
                        } else {
                            holder.newsByText.setText("");
                        }
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof NativeAdHolder) {
            try {
                NativeAdHolder holder = (NativeAdHolder) viewHolder;
                // The frame starts hidden on each bind; the divider, spacer, full-screen height
                // and tracker are passed to loadNativeAd.
                holder.adViewNative.setVisibility(View.GONE);
                String unitId = ((AdItem) items.get(position)).getAdUnitId();
                // An empty unit id or no network hides the frame, divider and spacer without
                // sending a request.
                if (!unitId.equalsIgnoreCase("") && typefaceHelper.isNetworkAvailable()) {
                    typefaceHelper.loadNativeAd(holder.adViewNative, context, adHeight, unitId,
                            ((AdItem) items.get(position)).getExtras(), holder.dividerLine, holder.blackSpace, analyticsTracker);
                } else {
                    holder.dividerLine.setVisibility(View.GONE);
                    holder.adViewNative.setVisibility(View.GONE);
                    holder.blackSpace.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (viewHolder instanceof BannerAdHolder) {
            try {
                final BannerAdHolder holder = (BannerAdHolder) viewHolder;
                // Hidden until the new ad loads, so a recycled row does not show the previous ad
                // in the meantime.
                holder.adView.setVisibility(View.GONE);
                if (items.get(position) instanceof AdItem) {
                    String sizeArray = ((AdItem) items.get(position)).getSize();
                    // An empty or "null" size string leaves the row hidden.
                    if (sizeArray.equalsIgnoreCase("")||sizeArray.equalsIgnoreCase("null")) {
                        holder.adView.setVisibility(View.GONE);
                    } else {
                        AdSize size = typefaceHelper.getAdSize(sizeArray);
                        // The analytics label is the AdSize's text up to the first underscore, or
                        // the whole text when it has no underscore.
                        final String sizes = size + "";
                        final String bannerSize = sizes.split("_")[0];

                        //creating new AdView and initializing it's parameters
                        final PublisherAdView adView = new PublisherAdView(context);
                        // Unlike the fluid branch, the size comes from the AdItem itself.
                        adView.setAdSizes(size);
                        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        adView.setAdUnitId(((AdItem) items.get(position)).getAdUnitId());
                        // Kept so that onDetachedFromRecyclerView(...) can release it.
                        adViews.add(adView);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                holder.adView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                holder.adView.removeAllViews();
                                holder.adView.addView(adView);
                                holder.adView.setVisibility(View.VISIBLE);
                                analyticsTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), "" + bannerSize);
                            }

                            @Override
                            public void onAdOpened() {
                                // Code to be executed when the user clicks on an ad.
                                analyticsTracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), "" + bannerSize);
                            }
                        });
                        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adParams.gravity = Gravity.CENTER_HORIZONTAL;
                        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, ((AdItem) items.get(position)).getExtras());
                        PublisherAdRequest adRequest = builder.build();
                        adView.setLayoutParams(adParams);
                        // Loading starts only after the listener and layout parameters are set on
                        // the view.
                        adView.loadAd(adRequest);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof ParemTextHolder) {
            ParemTextHolder holder = (ParemTextHolder) viewHolder;
            if (items != null) {
                // Paragraph HTML goes through setHtmlText, which also makes its links tappable.
                String paragraphText = ((Subtitle) items.get(position)).getText();

                setHtmlText(holder.textParam,paragraphText);
            }
        } else if (viewHolder instanceof ArticleHolder) {
            try {
                ArticleHolder holder = (ArticleHolder) viewHolder;
                // This local shadows the articleData field. The row shows a NewsItem taken from
                // the list, with a relative date and its first tag's HTML flattened to plain text;
                // a missing tag throws and the catch leaves the row unbound.
                NewsItem articleData = (NewsItem) items.get(position);
                holder.dateText.setText(typefaceHelper.formatRelativeTime(articleData.getDate()));
                holder.titleText.setText(articleData.getArticleId());
                holder.descriptionText.setText(typefaceHelper.toSpanned(((Subtitle) articleData.getTags().get(0)).getText()).toString());
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (viewHolder instanceof TextLinkHolder) {
            TextLinkHolder holder = (TextLinkHolder) viewHolder;
            if (items != null) {
                // Same conversion as plain paragraphs; this row type differs only in its layout.
                String paragraphText = ((Subtitle) items.get(position)).getText();
                setHtmlText(holder.textParam, paragraphText);
            }
        } else if (viewHolder instanceof TextBrowserHolder) {
            final TextBrowserHolder holder = (TextBrowserHolder) viewHolder;
            if (items != null) {
                try {
                    // The Tag's name holds the link URL for this row.
                    final Tag embed = (Tag) items.get(position);
                    // An empty name shows a toast at bind time and sets no click listener.
                    if (!embed.getName().isEmpty()) {
                        URL url = null;
                        try {
                            // If the name does not parse, url stays null and getHost() throws, so
                            // the outer catch leaves the row without text or listener.
                            url = new URL(embed.getName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        final String domain = url.getHost();
                        // The host is shown only when it passes isAlphanumericToken and the full
                        // name passes isValidUrl; otherwise the text is cleared.
                        if (typefaceHelper.isAlphanumericToken(domain) && isValidUrl(embed.getName()))
                            holder.urlText.setText(domain);
                        else
                            holder.urlText.setText("");
                        // The same test is repeated at tap time: a passing link opens through a
                        // view intent and a failing one shows a toast.
                        holder.articleLayout.setOnClickListener(view -> {
                            if (typefaceHelper.isAlphanumericToken(domain) && isValidUrl(embed.getName())) {
                                Uri uri = Uri.parse(embed.getName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            } else
                                Toast.makeText(context, context.getString(R.string.link_not_available), Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        Toast.makeText(context, context.getString(R.string.link_not_available), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void setHtmlText(TextView holder, String paragraphText) {
        try {
            // Paragraph tags, tabs and newlines are removed first, so "<p>Red\tBlue</p>" becomes
            // "RedBlue" before conversion.
            paragraphText = paragraphText.replace("<p>", "").replace("</p>", "");
            paragraphText = paragraphText.replace("\t", "");
            paragraphText = paragraphText.replace("\n", "");
            // The converted result is cast to Spanned. Images are sized against the screen width
            // and trailing newlines are trimmed.
            Spanned spanned = (Spanned) typefaceHelper.trimTrailingNewlines(typefaceHelper.fromHtmlWithImages(paragraphText, holder, typefaceHelper.getScreenWidth(context)));
            // The anchor spans from the HTML are collected before Linkify runs, because
            // Linkify.addLinks removes existing URL spans from the spannable.
            URLSpan[] span = spanned.getSpans(0, spanned.length(), URLSpan.class);
            SpannableString spannable = new SpannableString(spanned);
            // Linkify.ALL adds spans for web URLs, email addresses, phone numbers and map
            // addresses found in the text.
            Linkify.addLinks(spannable, Linkify.ALL);
            URLSpan urlSpan;
            // Each saved anchor is put back at its original start and end, so both HTML links and
            // plain-text links are clickable.
            for (URLSpan span1 : span) {
                urlSpan = span1;
                int start = spanned.getSpanStart(urlSpan);
                int end = spanned.getSpanEnd(urlSpan);
                spannable.setSpan(urlSpan, start, end, 0);
            }
            holder.setText(spannable);

            // The movement method turns taps on these spans into onLinkClicked calls.
            holder.setLinkTextColor(Color.BLUE);
            // LinkHandler sends taps back to onLinkClicked and onLinkTapped on this adapter.
            holder.setMovementMethod(new LinkHandler(this, context));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns true only when the string passes both URLUtil.isValidUrl and a full match of
     * Patterns.WEB_URL; any exception counts as false.
     */
    private boolean isValidUrl(String url) {
        boolean result = false;
        try {
            if (URLUtil.isValidUrl(url)) {
                Pattern Url_PATTERN = Patterns.WEB_URL;
                Matcher matcher = Url_PATTERN.matcher(url);
                result = matcher.matches();
            }
        } catch (Exception e1) {
            result = false;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins. For a Subtitle, "<script" is tested first,
        // then "iframe", then list or table markup, then "@", and plain paragraphs come last. So a
        // paragraph containing both a script and a table becomes a web view row.
        if (items.get(position) instanceof Subtitle) {
            if (((Subtitle) items.get(position)).getText().contains("<script")) {
                return AppConstants.CODE_21;
            } else if (((Subtitle) items.get(position)).getText().contains("iframe")) {
                // An iframe containing the tested host string becomes an audio player row unless
                // it also contains "/playlists/"; any other iframe becomes a web view row.
                if (((Subtitle) items.get(position)).getText().contains("omny.fm") && !(((Subtitle) items.get(position)).getText().contains("/playlists/"))) {
                    return AppConstants.CODE_90;
                } else {
                    return AppConstants.CODE_21;
                }
            } else if (((Subtitle) items.get(position)).getText().contains("<li>") || ((Subtitle) items.get(position)).getText().contains("<table")) {
                // Lists and tables marked "pullquote" or "pull-quote" become pull-quote rows; the
                // rest load in a list web view.
                if (((Subtitle) items.get(position)).getText().contains("pullquote") || ((Subtitle) items.get(position)).getText().contains("pull-quote")) {
                    return AppConstants.CODE_95;
                } else {
                    return AppConstants.CODE_50;
                }
            } else if (((Subtitle) items.get(position)).getText().contains("@")) {
                // An "@" outside script, iframe, list and table markup selects the link-text row,
                // for example a paragraph holding an email address or a handle.
                return AppConstants.CODE_23;
            } else {
                return AppConstants.CODE_13;
            }
        } else if (items.get(position) instanceof AdItem) {
            // AdItems whose type equals SPONSORED_TAG, ignoring case, get the fluid ad row; all
            // other AdItems get the banner row.
            if ((((AdItem) items.get(position)).getType()).equalsIgnoreCase(AppConstants.SPONSORED_TAG)) {
                return AppConstants.CODE_32;
            } else {
                return AppConstants.CODE_14;
            }
        } else if ((items.get(position) instanceof TextView) && (((TextView) items.get(position)).getTag().toString()).equalsIgnoreCase("image")) {
            // The two placeholder TextViews are told apart only by their tag text.
            return AppConstants.CODE_25;
        } else if ((items.get(position) instanceof TextView) && (((TextView) items.get(position)).getTag().toString()).equalsIgnoreCase("share")) {
            return AppConstants.CODE_19;
        } else if (items.get(position) instanceof ImageView) {
            return AppConstants.CODE_18;
        } else if (items.get(position) instanceof Tag) {
            return AppConstants.CODE_67;
        } else {
            // Elements of any other class get CODE_15.
            return AppConstants.CODE_15;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder rows.
        return items.size();
    }

    /**
     * Releases the banner and fluid ad views created by this adapter.
     *
     * @param recyclerView The RecyclerView instance.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Each ad view made by the banner and fluid branches is destroyed, then the list is
        // cleared so the adapter holds none if it is attached again.
        try {
            for (int i = 0; i < adViews.size(); i++) {
                adViews.get(i).destroy();
            }
            adViews.clear();
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * class for Header image Article
     */
    private class ImageArticleHolder extends RecyclerView.ViewHolder {
        /**
         * Header image row, sized once in the constructor; onBindViewHolder has no branch for it,
         * so recycling does not recompute its size.
         */
        LinearLayout imageArticleLayout;

        private ImageArticleHolder(View v) {
            super(v);
            imageArticleLayout = (LinearLayout) v.findViewById(R.id.layout_image_article);
             // && binds tighter than ||, so this reads: articleData has related items, or pageData
             // has related items. In that case the layout gets the full screen width and height.
             if (articleData != null && articleData.getRelated().size() > 0 || pageData != null && pageData.getRelated().size() > 0) {
                try {
                    imageArticleLayout.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no related items, the row is hidden when both compact code and compact ref
                // are empty, and is sized to full screen otherwise. The same rule applies to
                // pageData when articleData is absent.
                if (articleData != null && articleData.getRelated().size() == 0) {
                    if (articleData.getCompactCode().isEmpty() && articleData.getCompactRef().isEmpty()) {
                        imageArticleLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            imageArticleLayout.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (pageData != null && pageData.getRelated().size() == 0) {
                        if (pageData.getCompactCode().isEmpty() && pageData.getCompactRef().isEmpty()) {
                            imageArticleLayout.setVisibility(View.GONE);
                        } else {
                            try {
                                imageArticleLayout.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * class for header text and other static data
     */
    private class HeaderTopHolder extends RecyclerView.ViewHolder {

        private TextView localNewsText;
        private RelativeLayout photoGallery;

        /**
         * Top strip with back, share and gallery buttons, configured once in the constructor;
         * onBindViewHolder has no branch for it.
         */
        HeaderTopHolder(View itemView) {
            super(itemView);
            LinearLayout footerSpace;
            footerSpace = (LinearLayout) itemView.findViewById(R.id.footer_space);
            footerSpace.setVisibility(View.VISIBLE);
            RelativeLayout backButtonTop = (RelativeLayout) itemView.findViewById(R.id.rl_back_button_top_);
            photoGallery = (RelativeLayout) itemView.findViewById(R.id.photo_gallery);
            // The gallery button is hidden when the page has exactly one related item and no
            // compact ref or code. For articleData it is also hidden when there are no related
            // items at all.
            if (pageData != null && pageData.getRelated() != null && pageData.getRelated().size() == 1  && pageData.getCompactRef().isEmpty() && pageData.getCompactCode().isEmpty()) {
                photoGallery.setVisibility(View.GONE);
            }
            if (articleData != null && articleData.getRelated() != null && articleData.getRelated().size() == 1  && articleData.getCompactRef().isEmpty() && articleData.getCompactCode().isEmpty()) {
                photoGallery.setVisibility(View.GONE);
            }
            if (articleData != null && articleData.getRelated() != null && articleData.getRelated().size() == 0) {
                photoGallery.setVisibility(View.GONE);
            }
            localNewsText = (TextView) itemView.findViewById(R.id.local_news);
            localNewsText.setText(localNewsTitle);
            RelativeLayout shareButtonTop = (RelativeLayout) itemView.findViewById(R.id.rl_share_button_top);
            // Pops the back stack and registers a listener; a new listener is added on each tap.
            // It also restores the activity chrome and logs the back tap.
            backButtonTop.setOnClickListener(view -> {
                navigator.popBackStack();
                navigator.addOnBackStackChangedListener(() -> {
                    // The listener runs on every back stack change and releases web views only
                    // while FeedFragment is the fragment in the container. It then pauses and
                    // destroys every WebView in MainActivity.webViews.
                    if (navigator.findFragmentById(R.id.container) instanceof FeedFragment) {
                        if (MainActivity.webViews != null) {
                            for (int i = 0; i < MainActivity.webViews.size(); i++) {
                                MainActivity.webViews.get(i).onPause();
                                MainActivity.webViews.get(i).destroy();
                            }
                        }
                    }
                });
                ((MainActivity) context).showChrome();
                analyticsTracker.trackEventWithLabel(context.getString(R.string.navigation), context.getString(R.string.analyticsActionIconClick),
                        context.getString(R.string.analyticsActionBack));
            });

            // For example, a tap at 0 ms is accepted and a tap at 300 ms on either button is
            // dropped. By 600 ms the posted runnable has cleared the flag.
            photoGallery.setOnClickListener(v -> {
                if (isClickBlocked) return;
                else {
                    // The reset is posted before the flag is set on the same thread, so the reset
                    // runs after the flag is set.
                    final Handler handler = new Handler();
                    final Runnable runnable = () -> isClickBlocked = false;
                    handler.postDelayed(runnable, 500);
                }
                isClickBlocked = true;
                if (clickListener != null) {
                    clickListener.refresh();
                }
            });

            shareButtonTop.setOnClickListener(v -> {
                if (isClickBlocked) return;
                else {
                    final Handler handler = new Handler();
                    final Runnable runnable = () -> isClickBlocked = false;
                    handler.postDelayed(runnable, 500);
                }
                isClickBlocked = true;
                String url = "";
                // pageData is used when present, otherwise articleData. Its article id goes to the
                // dialog and also becomes the analytics label.
                if (pageData != null) {
                    DialogFragment fragment1 = ShareDialogFragment.newInstance(pageData.getArticleId(), pageData.getSection());
                    fragment1.show(fragment, "");
                    url = pageData.getArticleId();
                } else {
                    DialogFragment fragment1 = ShareDialogFragment.newInstance(articleData.getArticleId(), articleData.getSection());
                    fragment1.show(fragment, "");
                    url = articleData.getArticleId();
                }
                // Logged under the application category with "Share" as the action.
                analyticsTracker.trackEventWithLabel(context.getString(R.string.application), "Share", url);
            });
        }
    }

    /**
     * Dfp ad fluid size
     */

    private class DfpAdHolder extends RecyclerView.ViewHolder {

        private LinearLayout adContainer;
        private View dividerLine;

        private DfpAdHolder(View v) {
            super(v);
            // Container that receives the fluid ad view once it loads.
            adContainer = (LinearLayout) v.findViewById(R.id.parentAds);
            dividerLine = v.findViewById(R.id.divider_line);
        }
    }

    /**
     * ads class  for large ads container
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        private FrameLayout adViewNative;
        private View blackSpace;
        private View dividerLine;

        private NativeAdHolder(View v) {
            super(v);
            blackSpace = v.findViewById(R.id.view_black_space);
            adViewNative = (FrameLayout) v.findViewById(R.id.adViewNative);
            dividerLine = v.findViewById(R.id.divider_line);
            // The native frame is sized to the full screen width and height when the holder is
            // created.
            try {
                adViewNative.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ArticleHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView titleText;
        private TextView descriptionText;

        ArticleHolder(View itemView) {
            super(itemView);
            RelativeLayout onClickRow;
            onClickRow = (RelativeLayout) itemView.findViewById(R.id.rl_on_click);
            dateText = (TextView) itemView.findViewById(R.id.article_pub_date);
            titleText = (TextView) itemView.findViewById(R.id.article_title);
            descriptionText = (TextView) itemView.findViewById(R.id.article_description);
        }
    }

    /**
     * parms text
     */
    private class ParemTextHolder extends RecyclerView.ViewHolder {
        private TextView textParam;
        LinearLayout layoutParam;

        @SuppressLint("ClickableViewAccessibility")
        private ParemTextHolder(View v) {
            super(v);
            textParam = (TextView) v.findViewById(R.id.text_param);
            // 15 sp plus the saved scale, set once per holder.
            textParam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + textScale);
            layoutParam = (LinearLayout) v.findViewById(R.id.layout_param);
            // Consumes every touch that reaches the paragraph layout.
            layoutParam.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * text for link and @ type string
     */
    private class TextLinkHolder extends RecyclerView.ViewHolder {
        private TextView textParam;

        private TextLinkHolder(View v) {
            super(v);
            textParam = (TextView) v.findViewById(R.id.text_param);
            // Same size rule as plain paragraphs.
            textParam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + textScale);

            LinearLayout layoutParam = (LinearLayout) v.findViewById(R.id.layout_param);
        }
    }

    /**
     * Banner ad holder
     */

    private class BannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout adView;
        RelativeLayout adsHolder;
        View dividerLine;

        @SuppressLint("ClickableViewAccessibility")
        BannerAdHolder(View itemView) {
            super(itemView);
            adView = (LinearLayout) itemView.findViewById(R.id.adView);
            adsHolder = (RelativeLayout) itemView.findViewById(R.id.ads_holder);
            // White background; touches that reach the holder layout are consumed, and the divider
            // is always hidden for banners.
            adsHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            adsHolder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            dividerLine = itemView.findViewById(R.id.divider_line);
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * class for web view
     */
    private class WebViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailsLayout;

        WebViewHolder(View itemView) {
            super(itemView);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.layout_details);
        }
    }

    /**
     * class for web view
     */
    private class WebViewLiHolder extends RecyclerView.ViewHolder {
        LinearLayout detailsLayout;

        WebViewLiHolder(View itemView) {
            super(itemView);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.layout_details);
        }
    }

    /**
     * class for header text and other static data
     */
    private class HeaderTextHolder extends RecyclerView.ViewHolder {

        TextView pubDateText, newsTitleText, newsByText;

        HeaderTextHolder(View itemView) {
            super(itemView);
            pubDateText = (TextView) itemView.findViewById(R.id.pub_date);
            newsTitleText = (TextView) itemView.findViewById(R.id.news_title);
            newsByText = (TextView) itemView.findViewById(R.id.news_by);
            pubDateText.setTypeface(typefaceHelper.italicTypeface);
            newsTitleText.setTypeface(typefaceHelper.boldTypeface);
            newsByText.setTypeface(typefaceHelper.boldTypeface);
            // Date and byline use 12 sp and the title 20 sp, each plus textScale.
            pubDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + textScale);
            newsTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + textScale);
            newsByText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + textScale);
        }
    }

    /**
     * Text Browser view
     */
    private class TextBrowserHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private LinearLayout articleLayout;
        private TextView urlText;

        private TextBrowserHolder(View v) {
            super(v);
            mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
            articleLayout = (LinearLayout) v.findViewById(R.id.ll_view_article);
            urlText = (TextView) v.findViewById(R.id.text_browser_url);
            // Consumes touches that reach the row layout; the click listener on articleLayout is
            // set during binding.
            mainLayout.setOnTouchListener((v1, event) -> true);

        }
    }

    /**
     * Pull Quote Holder
     */
    private class PullQuoteHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView descriptionText, authorText, otherText;

        private PullQuoteHolder(View v) {
            super(v);
            descriptionText = (TextView) v.findViewById(R.id.description_pull_qute);
            authorText = (TextView) v.findViewById(R.id.author_name);
            otherText = (TextView) v.findViewById(R.id.other_text);
            authorText.setTypeface(typefaceHelper.italicTypeface);
            mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
            // Touches that reach the quote layout are consumed.
            mainLayout.setOnTouchListener((v1, event) -> true);
        }
    }

    /**
     * Mp3 Player
     */
    private class Mp3PlayerHolder extends RecyclerView.ViewHolder {
        private ImageView playPauseButton, forwardButton, backWordButton;
        private TextView descriptionText, durationText, totalDurationText;
        private SeekBar progressSeekBar, volumeSeekBar;
        private ProgressBar loadingBar;
        private ImageView profileImage;
        private LinearLayout mp3Layout;

        private Mp3PlayerHolder(View v) {
            super(v);
            backWordButton = (ImageView) v.findViewById(R.id.backWordButton);
            forwardButton = (ImageView) v.findViewById(R.id.forwordButton);
            ImageView ivSpeekerIcon = (ImageView) v.findViewById(R.id.ivSpeekerIcon);
            progressSeekBar = (SeekBar) v.findViewById(R.id.audioSeekBar);
            durationText = (TextView) v.findViewById(R.id.assets_audio_duration);
            totalDurationText = (TextView) v.findViewById(R.id.audioTotalDuration);
            playPauseButton = (ImageView) v.findViewById(R.id.playPauseBtn);
            volumeSeekBar = (SeekBar) v.findViewById(R.id.valuemSeekBar);
            // This 0 to 100 range is what the volume listener passes to setVolume.
            volumeSeekBar.setMax(100);
            descriptionText = (TextView) v.findViewById(R.id.assets_description);
            loadingBar = (ProgressBar) v.findViewById(R.id.audioProgressBar);
            profileImage = (ImageView) v.findViewById(R.id.profile_pic);
            mp3Layout = (LinearLayout) v.findViewById(R.id.mp3Layout);
            mp3Layout.setOnTouchListener((v1, event) -> true);
            // On API 22 and lower, the loading bar is forced indeterminate with a circular
            // drawable.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                loadingBar.setIndeterminate(true);
                loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.circularprogressbar));
            }
        }
    }

    /**
     * Used by both embed branches. It decides which navigations leave the WebView, reports page
     * height after load and watches resource requests for video ids.
     */
    public class ArticleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest errorCode) {
            try {
                // about:blank requests are consumed, so the WebView does not load them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorCode.getUrl().toString().contains("about:blank")) {
                    return true;
                }
                // An unknown hit test type (0) means the navigation did not come from a recognised
                // tapped element, so the WebView loads it itself. Navigations from a tapped
                // element open through an external view intent.
                if (view.getHitTestResult().getType() <= 0) {
                    return false;
                } else {
                    // Below API 21 this path returns true without opening anything.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(errorCode.getUrl())));
                        view.getContext().startActivity(intent);
                    }
                    return true;

                }
            } catch (Exception ex) {
                ex.getMessage();
                // On any exception the WebView is left to load the URL itself.
                return false;
            }
        }

        /**
         * String-URL form of the same rule: about:blank is consumed, unknown hit types load in
         * place, and other taps open externally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String errorCode) {
            try {
                if (errorCode.contains("about:blank")) {
                    return true;
                }

                if (view.getHitTestResult().getType() <= 0) {
                    return false;
                } else {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(errorCode)));
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception ex) {
                ex.getMessage();
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Remembers the view, then runs a script that passes the body's rendered height to a
            // page object named jsinterface.
            webView = view;
            webView.loadUrl("javascript:jsinterface.resize(document.body.getBoundingClientRect().height)");
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, final String url) {
            // For a video-info request, the query after the prefix is split on "&", and the first
            // pair starting with "video_id" gives the id. For example, "html5=1&video_id=abc&el=x"
            // gives "abc".
            if (url.startsWith("https://www.youtube.com/get_video_info?")) {
                try {
                    String[] tokenArray = url.replace("https://www.youtube.com/get_video_info?", "").split("&");
                    String videoId = null;
                    for (String tokenPair : tokenArray) {
                        if (tokenPair.startsWith("video_id")) {
                            videoId = tokenPair.split("=")[1];
                            break;
                        }
                    }
                    if (videoId != null) {
                        // The id is posted on the default EventBus and the page is reloaded. A
                        // request without video_id returns with neither step, and super is never
                        // called for this prefix.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoIdEvent(videoId));
                        view.reload();
                    }
                    return;
                } catch (Exception _e) {
                }
            } else {
                // All other resources get the default handling.
                super.onLoadResource(view, url);
            }
        }
    }

    /**
     * Empty implementation, so id taps reported by LinkHandler are ignored.
     */
    @Override
    public void onLinkTapped(String id) {

    }
}
