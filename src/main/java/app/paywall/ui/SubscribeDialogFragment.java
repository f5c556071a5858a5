/*
 * Shows a dialog of apps or links for subscribing to an audio feed whose list is fetched from the
 * network. onCreateView styles the window, logs the open, shows the spinner and schedules
 * loadFeeds 500 ms later on the handler. loadFeeds hands feedUrl to PageLoader with this fragment
 * as listener, and the outcome arrives in onResult. onResult parses the JSON into FeedItem entries
 * for SubscribeAdapter, or shows the configured error text, and then hides the spinner. Tapping an
 * entry either copies an RSS link to the clipboard or opens the entry's link in another app, and
 * the dialog then closes.
 */
package app.paywall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ArticleLoadListener;
import app.model.FeedItem;
import app.feed.parser.PodcastLinks;
import app.network.loaders.PageLoader;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDialogFragment extends DialogFragment implements ArticleLoadListener {

    /**
     * Created in onCreateView. The adapter's tap handler also logs through it.
     */
    private AnalyticsTracker analytics;
    private TextView titleView, messageView;
    /**
     * Set by newInstance, and read back from the arguments in loadFeeds when the fragment was
     * recreated without it.
     */
    private String feedUrl;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Created on the thread that builds the fragment. It carries only the delayed loadFeeds call,
     * which onDestroy cancels.
     */
    private Handler handler = new Handler();

    /**
     * Shows the spinner if it is hidden, restores feedUrl from the arguments when the field is
     * empty, and starts the load.
     */
    private void loadFeeds() {
        try {
            if (progressBar != null) {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            if (feedUrl == null && getArguments() != null) {
                feedUrl = getArguments().getString("feedUrl");
            }
            // onResult parses only a result whose third argument equals this key, ignoring case.
            // Any other key shows the error text.
            PageLoader pageLoader = new PageLoader(this, feedUrl, AppConstants.PODCAST_REQUESTED_KEY);
            pageLoader.loadWithRedirects(getActivity());
        } catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a still-pending loadFeeds so no load starts after the fragment is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only url is stored, in the field and in the arguments so a recreated fragment keeps it.
     */
    public static SubscribeDialogFragment newInstance(String subject, String text, String url) {
        SubscribeDialogFragment fragment = new SubscribeDialogFragment();
        fragment.feedUrl = url;
        Bundle args = new Bundle();
        args.putString("feedUrl", url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_dialog_fragment, container, false);

        titleView = (TextView) view.findViewById(R.id.app_name);
        messageView = (TextView) view.findViewById(R.id.text);
        progressBar = (ProgressBar) view.findViewById(R.id.subscribeProgressBar);

        titleView.setText(R.string.selectSubscribeApp);

        try {
            // Same window setup as the share dialog: no title, a transparent background, and an
            // animation chosen by device size, applied through setAttributes.
            Dialog d = getDialog();
            Window window = d.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (getActivity() != null) {

                if (AppController.isTablet(getActivity())) {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTAb;
                } else {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                }

            } else {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }
            getDialog().getWindow().setAttributes(lp);
            analytics = new AnalyticsTracker(getActivity());
            // The event label is the subscribe button's string resource, so it matches the label
            // used later when a link is opened.
            analytics.trackEventWithLabel(getString(R.string.navigation), "Icon clicked", getString(R.string.subscribeAudioButton));

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

            if (progressBar != null) {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // The load starts 500 ms after the view is built, while the spinner already shows.
            // onDestroy cancels it if the dialog goes away first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFeeds();
                }
            }, 500);

            ImageButton closedButton = (ImageButton)view.findViewById(R.id.cloasedbutton);
            // Closes through the dialog directly. No analytics or other cleanup runs on this path.
            closedButton.setOnClickListener(view1 -> {
                getDialog().dismiss();
            });

        } catch (Exception e) {
            e.getMessage();
        }

        return view;
    }

    /**
     * s is the response body, b is a flag where true is handled as failure, and s1 is the key the
     * load was started with.
     */
    @Override
    public void onResult(String s, boolean b, String s1) {
        try {
            // When isAdded() is false, only the progress bar step below runs.
            if(isAdded()) {
                // b true or a different key shows the error message instead of the list. A
                // JSONException also shows the error message.
                if (!b && s1.equalsIgnoreCase(AppConstants.PODCAST_REQUESTED_KEY)) {
                    try {
                        // The JSON goes through PodcastLinks, and its getLinks list becomes the
                        // grid's data. An empty list gives an empty grid with no error text.
                        JSONObject jsonObject = new JSONObject(s);
                        PodcastLinks podcastLinks = new PodcastLinks(jsonObject);
                        ArrayList<FeedItem> feedItemArrayList = podcastLinks.getLinks();

                        if (recyclerView != null) {
                            recyclerView.setAdapter(new
                                    SubscribeAdapter(feedItemArrayList));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        // Error text comes from MainActivity.session's messages when the session
                        // is set, otherwise from the tabactivity MainActivity's appConfig.
                        if (MainActivity.session != null) {
                            messageView.setText(MainActivity.session.getMessages().getErrorMessage());
                        } else {
                            messageView.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getErrorMessage());
                        }
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    if (MainActivity.session != null) {
                        messageView.setText(MainActivity.session.getMessages().getErrorMessage());
                    } else {
                        messageView.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getErrorMessage());
                    }
                }
            }
            if (progressBar != null) {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Holds the parsed FeedItem list. Each cell shows the item's icon resource and title, and the
     * item's status string is the link a tap acts on.
     */
    private class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder> {
        private ArrayList<FeedItem> feeds;

        @Override
        public SubscribeAdapter.SubscribeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate
                    (R.layout.share_resource_item, viewGroup, false);
            return new SubscribeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SubscribeViewHolder subscribeViewHolder, int i) {
            if (getActivity() != null) {
                subscribeViewHolder.iconView.setImageResource(feeds.get(i).getIconRes());
                subscribeViewHolder.nameView.setText(feeds.get(i).getTitle());
                // The listener captures i, the position at bind time. The adapter never changes
                // feeds after construction, so that position stays valid.
                subscribeViewHolder.layout.setOnClickListener(v -> {
                    try {
                        // A null or empty status means the entry has no link, and the tap only
                        // shows a toast before closing.
                        if (feeds.get(i).getStatus() != null && !feeds.get(i).getStatus().isEmpty()) {

                            // The RSS entry copies its link instead of opening an app
                            if (feeds.get(i).getTitle().equalsIgnoreCase("RssFeed")) {
                                copyToClipboard(getContext(), feeds.get(i).getStatus());
                                Toast.makeText(getContext(), feeds.get(i).getTitle() + "The RSS feed link has been copied.", Toast.LENGTH_SHORT).show();
                                dismiss();
                                return;
                            } else {
                                Intent launchNewIntent = new Intent(Intent.ACTION_VIEW);
                                // Strip zero-width spaces from the link
                                launchNewIntent.setData(Uri.parse(feeds.get(i).getStatus().replaceAll("\u200b", "")));
                                // Checking resolveActivity first avoids starting an intent that no
                                // installed app can view, which would throw
                                // ActivityNotFoundException. In that case only a toast is shown.
                                if (launchNewIntent.resolveActivity(com.urbanairship.UAirship.getPackageManager()) != null) {
                                    startActivity(launchNewIntent);
                                } else {
                                    Toast.makeText(getContext(), feeds.get(i).getTitle() + " subscribe link is not work.", Toast.LENGTH_SHORT).show();
                                }
                                // Logged whether or not an app could open the link.
                                analytics.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.subscribeAudioButton), feeds.get(i).getTitle());
                            }
                        } else {
                            Toast.makeText(getContext(), feeds.get(i).getTitle() + " subscribe link is not available.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Runs after every tap except the RSS path, which calls dismiss() itself and
                    // returns.
                    dismiss();
                });
            }
        }

        @Override
        public int getItemCount() {
           // Counts the list handed over by onResult.
           return feeds.size();
        }

        private SubscribeAdapter(ArrayList<FeedItem> feeds) {
            this.feeds = feeds;
        }


        class SubscribeViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            RelativeLayout layout;

            private SubscribeViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.share_icon);
                nameView = itemView.findViewById(R.id.share_icon_name);
                layout = itemView.findViewById(R.id.main_layout);
                nameView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

    }

    /**
     * Puts text on the system clipboard and reports whether that worked. Below API 11 it uses the
     * older text-only ClipboardManager. From API 11 on it stores a plain-text ClipData labelled
     * with the app name. Any exception, such as one from a null context, returns false.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < 11) {
                android.text.ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText(context.getResources().getString(R.string.app_name), text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
