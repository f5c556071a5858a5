/*
 * Fetches an episode's metadata as JSON on a background AsyncTask and turns it into an
 * ArticleExtras. Back on the UI thread it fills the duration and time views, loads the cover
 * image, and hands title, image, duration, date and audio URL to the PlaybackController. loadAudio
 * starts a fetch and cancels any earlier one, and reload repeats the last URL. setPlayingUrl must
 * be called before a load finishes, because a successful result is applied only when it matches
 * the player's current title. The context must be an Activity, since a failed load casts it to
 * show a dialog through DialogHelper and passes this loader along.
 */
package com.ap.sjr.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.adapter.ArticleAdapter;
import app.model.ArticleExtras;
import app.model.article.NewsItem;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.views.activities.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dispatch.coldispatch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeLoader {
    private ProgressBar progressBar;
    private Context context;
    private String publishedDate;
    private PlaybackController player;
    private ImageView imageView;
    private String audioUrl;
    private String imageUrl;
    /**
     * Duration as "m:ss", set by a successful load or by setDurationText; it keeps its earlier
     * value when a new duration cannot be parsed.
     */
    private String durationText;
    private String title;
    /**
     * Compared case-insensitively with the player's current title to decide whether a finished
     * load still belongs to what is playing.
     */
    private String playingUrl;
    /**
     * URL of the most recent loadAudio call, reused by reload.
     */
    private String episodeUrl;
    private int currentPosition;
    private TextView titleView;
    private TextView timeView;
    private DialogHelper uiHelper;

    /**
     * Keeps only the context, progress bar, directText (used as the duration view), currentTime,
     * articleImage, player and dialog helper.
     */
    public EpisodeLoader(Context context, ProgressBar progressBar, TextView durationText, TextView endTime,
                         TextView directText, TextView currentTime, ImageView playPauseView,
                         PlaybackController playbackController, SeekBar playerProgress, ImageView emptyImg,
                         SeekBar mVolumeProgress, TextView articleDetails, ImageView articleImage,
                         boolean isErrorOccurs, RecyclerView mRecyclerView, ArticleAdapter webPageFragment, DialogHelper uiHelper) {
        this.progressBar = progressBar;
        this.titleView = directText;
        this.timeView = currentTime;
        this.context = context;
        this.player = playbackController;
        this.imageView = articleImage;
        this.uiHelper = uiHelper;
    }

    /**
     * Loads url into the article image with Glide, caching both source and transformed images on
     * disk. It shows R.drawable.box while loading and on error, and cross-fades the result in; it
     * does nothing when no image view was given.
     */
    public void loadImage(String url) {
        if (imageView != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url)
                    .apply(options);

            builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            builder.into(imageView);
        }
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    private NewsItem newsItem;

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    private LoadEpisodeTask loadTask;

    public void loadAudio(String url) {
        // A cancelled AsyncTask does not get onPostExecute, so an older response cannot overwrite
        // the views after a newer request has started.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadEpisodeTask();
        loadTask.execute(url);
        // Stored once the task has started, so reload can repeat the same request.
        episodeUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shows the spinner again if it is hidden; onPostExecute hides it when the new load ends,
     * whether it succeeds or fails.
     */
    public void reload() {
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadAudio(episodeUrl);
    }

    private class LoadEpisodeTask extends AsyncTask<String, String, ArticleExtras> {

        @Override
        protected ArticleExtras doInBackground(String... urls) {
            ArticleExtras episode = null;
            try {
                JSONObject jsonResponse = fetchJson(urls[0]);

                // getString throws when any of these seven keys is absent; the catch below then
                // leaves episode null, and onPostExecute takes the failure path.
                String id = jsonResponse.getString("Id");
                String episodeTitle = jsonResponse.getString("Title");
                String description = jsonResponse.getString("Description");
                String imageUrl = jsonResponse.getString("ImageUrl");
                String audioUrl = jsonResponse.getString("AudioUrl");
                String durationSeconds = jsonResponse.getString("DurationSeconds");
                String publishedUtc = jsonResponse.getString("PublishedUtc");

                episode = new ArticleExtras(id, episodeTitle,
                        description, imageUrl, audioUrl, durationSeconds, publishedUtc);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return episode;
        }

        @Override
        protected void onPostExecute(ArticleExtras extras) {
            // Null covers a network error, an error status, a non-JSON body or a missing key
            // alike.
            if (extras == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Playback is stopped and its title cleared only if something is playing.
                if (player.isPlaying()) {
                    player.stopPlayback();
                    player.setEpisodeTitle("");
                }
                // With a network present, the failure is reported as unavailable audio. Otherwise
                // the no-internet text comes from MainActivity.session and from the tab
                // MainActivity.appConfig, and showNoInternetDialog is called for each one that is
                // loaded.
                if(uiHelper.isNetworkAvailable()){
                    uiHelper.showNoInternetDialog((Activity) context,"Audio is not available.",
                            false,EpisodeLoader.this);
                }else{
                    if (MainActivity.session != null) {
                        uiHelper.showNoInternetDialog((Activity) context,
                                MainActivity.session.getMessages().getNoInternetMessage(),
                                true, EpisodeLoader.this);
                    }
                    if(com.ap.sjr.views.tabactivity.MainActivity.appConfig!=null){
                        uiHelper.showNoInternetDialog((Activity) context,
                                com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage(),
                                true, EpisodeLoader.this);
                    }
                }
            } else {
                // A different episode is playing now
                if (!playingUrl.equalsIgnoreCase(player.getCurrentTitle())) {

                    // titleView shows the duration, so it is hidden and nothing else is updated;
                    // the progress bar is left as it is.
                    titleView.setVisibility(View.INVISIBLE);
                    return;
                }

                if (extras != null) {
                    try {
                        // Set the details
                        if (newsItem != null) {
                            newsItem.setDetail(extras);
                        }
                        // The episode's own fields replace the loader's title, audio URL, date and
                        // image URL, which the getters then return.
                        loadImage(extras.getImageUrl());
                        title = extras.getTitle();
                        audioUrl = extras.getAudioUrl();

                        publishedDate = extras.getPublishedDate();
                        imageUrl = extras.getImageUrl();
                        player.setPublishedDate(publishedDate);

                        try {
                            // Example: "125.7" becomes "2:05". The duration view shows that value
                            // and the time view resets to the default zero text; a non-numeric
                            // value skips all of this.
                            durationText = formatTime(Float.parseFloat(extras.getDurationSeconds()));

                            titleView.setText(durationText);
                            player.setDurationText(durationText);

                            titleView.setVisibility(View.VISIBLE);


                            timeView.setVisibility(View.VISIBLE);
                            timeView.setText(context.getString(R.string.zeroDefaultTime));
                        } catch (Exception e) {
                            e.getMessage();
                        }


                    } catch (Exception e){
                        e.getMessage();
                    }
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                try {
                    // The player gets the duration with a leading minus, e.g. "-2:05", taken from
                    // whatever durationText holds at this point.
                    player.setDurationText("-" + durationText);
                    player.setImageUrl(extras.getImageUrl());
                    player.setTitle(title);
                    player.setSourceUrl(audioUrl);
                }catch (Exception e){
                    e.getMessage();
                }

            }


        }
    }

    /**
     * Truncates rather than rounds and has no hours field: 125.7 gives 2 minutes and 5 seconds,
     * "2:05"; 3725 gives "62:05".
     */
    public String formatTime(float seconds) {
        int minuteCount = (int) (seconds / 60);
        int secondCount = (int) (seconds % 60);
        return String.format("%d:%02d", minuteCount, secondCount);
    }


    /**
     * Blocking GET that must run off the UI thread, as doInBackground does; it waits up to 15 s to
     * connect and 10 s between reads.
     */
    public JSONObject fetchJson(String url) throws IOException, JSONException {
        URL site = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) site.openConnection();
        conn.setRequestMethod("GET");
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setDoOutput(false);

        try {
        conn.connect();
        // HttpURLConnection.getInputStream throws IOException for an error status, so such
        // responses reach the caller as an exception.
        BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));

        StringBuilder buffer = new StringBuilder();
        try {
        String inputLine;
        // Each line is re-joined with a newline, which the JSON parser treats as whitespace.
        while ((inputLine = in.readLine()) != null) {
            buffer.append(inputLine + "\n");

        }
        } finally {
            in.close();
        }

        // Throws JSONException when the body is not a JSON object, for example an array or an HTML
        // page.
        return new JSONObject(buffer.toString());
        } finally {
            // The connection is released whether reading and parsing succeed or throw.
            conn.disconnect();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishedDate(){
        return publishedDate;
    }

    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The episode's AudioUrl from the last successful load; null before that.
     */
    public String getMediaUrl() {
        return audioUrl;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
