/*
 * Plays a single YouTube video whose id comes from the VIDEOS_ID_KEY extra, and reports playback
 * analytics. onCreate initializes the player view. On success the player is stored, this activity
 * becomes its playback and state listener, and VideoInfoTask fetches the video's snippet from the
 * YouTube Data API. Its onPostExecute then sets the tracking label and loads the video. Playback
 * callbacks move playbackState between "", PLAY, PAUSE and RESUME and send matching events. From
 * the first play, a one-second handler loop reports the 10, 25, 50 and 75 percent milestones once
 * each. onDestroy stops the loop, sends a stop event if playback was tracked, and releases the
 * player.
 */
package com.ap.sjr.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.model.VideoItem;
import app.feed.parser.YouTubePlaylist;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.dispatch.coldispatch.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class QuickPlayActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {
    /**
     * The {@link YouTubePlayerView} that will display the video
     */
    private YouTubePlayerView playerView;
    /**
     * The player created by this Activity
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Holds the video title from the data API, not a URL, and is the analytics label. While it is
     * empty, onPlaying(), onStopped() and onPaused() return without tracking.
     */
    private String videoUrl = "";
    /**
     * One of "", "PLAY", "PAUSE" or "RESUME". Empty means no play is tracked yet or the last one
     * completed; only then does onPlaying() start polling.
     */
    private String playbackState = "";
    /**
     * Created with the activity on the main thread, so the polling runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Each milestone is sent at most once per playback; completion and onDestroy reset all four.
     */
    private boolean reached75;
    private boolean reached50;
    private boolean reached25;
    private boolean reached10;
    private AnalyticsTracker tracker;
    private DialogHelper dialogHelper;
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private VideoInfoTask infoTask;

    /**
     * A single Runnable instance, so removeCallbacks can find and drop a pending poll.
     */
    private final Runnable progressPoller = this::pollProgress;

    private void pollProgress() {
        // cancel any outstanding runnable
        handler.removeCallbacks(progressPoller);
        long lengthMillis = 0;
        // the player is only set once initialization succeeded
        YouTubePlayer player = youTubePlayer;
        // Before initialization succeeds nothing is reported, but the loop still reschedules
        // itself.
        if (player != null) {
            lengthMillis = (long) youTubePlayer.getDurationMillis();
            long progressialMillis = (long) youTubePlayer.getCurrentTimeMillis();
            // Passes milliseconds; reportProgress turns them into a whole percentage.
            reportProgress(progressialMillis, lengthMillis);
        }
        // poll again in one second
        handler.postDelayed(progressPoller, 1000);
    }

    /**
     * Called once per second by pollProgress.
     */
    public void reportProgress(long current, long length) {

        try {
            // (current/10)/(length/1000) is the whole percent played. For example, current 50000
            // and length 200000 give 5000/200 = 25. The else-if chain sends at most one milestone
            // per call, so a seek straight to 60% sends 10% on this tick, 25% on the next and 50%
            // on the one after. A length under 1000 ms makes the divisor 0, and the
            // ArithmeticException is caught with nothing sent.
            if (((current / 10) / (length / 1000)) >= 10 && !reached10) {
                reached10 = true;
                // The value sent is the elapsed time in whole seconds.
                tracker.trackEventWithValue(getString(R.string.eventVideo), "10%", videoUrl, Math.round(TimeUnit.MILLISECONDS.toSeconds(current)));
            } else if (((current / 10) / (length / 1000)) >= 25 && !reached25) {
                reached25 = true;
                tracker.trackEventWithValue(getString(R.string.eventVideo), "25%", videoUrl, Math.round(TimeUnit.MILLISECONDS.toSeconds(current)));


            } else if (((current / 10) / (length / 1000)) >= 50 && !reached50) {
                reached50 = true;
                tracker.trackEventWithValue(getString(R.string.eventVideo), "50%", videoUrl, Math.round(TimeUnit.MILLISECONDS.toSeconds(current)));

            } else if (((current / 10) / (length / 1000)) >= 75 && !reached75) {
                reached75 = true;
                tracker.trackEventWithValue(getString(R.string.eventVideo), "75%", videoUrl, Math.round(TimeUnit.MILLISECONDS.toSeconds(current)));

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Looks up the video's metadata off the main thread and loads the video once the result is
     * known.
     */
    private class VideoInfoTask extends AsyncTask<String, Void, VideoItem> {
        private WeakReference<QuickPlayActivity> activityRef;
        private QuickPlayActivity activity;

        VideoInfoTask( QuickPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
            // The referent is read once and kept in activity, which both callbacks check before
            // doing any work.
            this.activity = activityRef.get();
        }

        @Override
        protected VideoItem doInBackground(String... params) {
            // If the activity is already finishing, no request is made.
            if(activity != null && !activity.isFinishing()) {
                try {
                    // Uses the same key string that initializes the player.
                    String key = "&key=" + getString(R.string.yt_app_id);
                    // params[0] is the video id from the intent; part=snippet asks for the title
                    // and description data.
                    String url = "https://www.googleapis.com/youtube/v3/videos?id=" + params[0] + key + "&part=snippet";
                    StringBuilder json;

                    json = new StringBuilder();
                    HttpURLConnection con = null;
                    BufferedReader reader = null;
                    try {
                        con = (HttpURLConnection) (new URL(url)).openConnection();

                        con.connect();
                        // Retrieving data
                        InputStream stream = con.getInputStream();
                        String line;
                        reader = new BufferedReader(new InputStreamReader(stream));

                        // Read the data line by line unless nothing is left to read and we have a complete JSON response
                        while ((line = reader.readLine()) != null) {
                            json.append(line).append("\n");
                        }
                        // Only the first parsed video is returned. Any exception, such as a failed
                        // request or parse, falls through to the empty VideoItem at the end.
                        return new YouTubePlaylist(json.toString()).getVideos().get(0);
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // Runs whether or not the read succeeded, closing the reader before
                        // dropping the connection.
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        if (con != null) {
                            con.disconnect();
                        }
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
                return new VideoItem();
            }else{
                return new VideoItem();
            }
        }

        @Override
        protected void onPostExecute(VideoItem item) {
            if(activity != null && !activity.isFinishing()) {
                try {
                    // A non-empty title becomes the tracking label before youTubePlayer.loadVideo gets the
                    // video id. A null title calls youTubePlayer.loadVideo too, but videoUrl stays empty,
                    // so onPlaying(), onStopped() and onPaused() track nothing. An empty non-null title calls neither.
                    if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                        videoUrl = item.getTitle();
                        youTubePlayer.loadVideo(getIntent().getStringExtra(AppConstants.VIDEOS_ID_KEY));
                    } else if (item.getTitle() == null) {
                        videoUrl = "";
                        youTubePlayer.loadVideo(getIntent().getStringExtra(AppConstants.VIDEOS_ID_KEY));
                    }
                } catch (Exception e) {
                    // Reached when the player or the load fails. Online, a fixed toast is shown;
                    // offline, the "ERROR" text passed by BaseActivity is shown. Either way the
                    // screen then closes.
                    if (dialogHelper.isNetworkAvailable()) {
                        Toast.makeText(QuickPlayActivity.this, "YouTube video is not available", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        try {
                            // With no extras, requireNonNull throws and the inner catch leaves the
                            // screen open without a toast.
                            String error = Objects.requireNonNull(getIntent().getExtras()).getString("ERROR");
                            Toast.makeText(QuickPlayActivity.this, error, Toast.LENGTH_SHORT).show();
                            finish();

                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns the view as a Provider so onActivityResult can run initialization again.
     */
    protected YouTubePlayer.Provider getPlayerView() {
        return playerView;
    }

    /**
     * Immersive mode is toggled only when this is true, that is, when the device reports neither a
     * permanent menu key nor a hardware back key.
     */
    public boolean hasNoHardwareKeys() {
        boolean hasMenuKey = ViewConfiguration.get(this)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Used for landscape, from both onConfigurationChanged and onInitializationSuccess.
     */
    void enterImmersive() {
        // This snippet hides the system bars.
        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    void exitImmersive() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the error dialog opened in onInitializationFailure.
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getPlayerView().initialize(getString(R.string.yt_app_id), this);
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called; finish plus the slide-out animation replaces the default back
        // handling.
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Portrait shows the system bars and any other orientation hides them.
            if (hasNoHardwareKeys()) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    exitImmersive();
                } else {
                    enterImmersive();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_play);
        dialogHelper = new DialogHelper(this);
        tracker = new AnalyticsTracker(this);

        playerView = findViewById(R.id.player);
        playerView.initialize(getString(R.string.yt_app_id), this);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(progressPoller);
        }
        // Completion clears playbackState, so a finished video sends no stop event here.
        if (!playbackState.isEmpty())
            tracker.trackEventWithLabel(getString(R.string.eventVideo), getString(R.string.eventActionStop), videoUrl);
        reached75 = false;
        reached50 = false;
        reached25 = false;
        reached10 = false;
        if(youTubePlayer != null) {
            // Listeners are detached before release, so no playback callback reaches this
            // destroyed activity.
            youTubePlayer.setPlayerStateChangeListener((YouTubePlayer.PlayerStateChangeListener) null);
            youTubePlayer.setPlaybackEventListener((YouTubePlayer.PlaybackEventListener) null);
            youTubePlayer.release();
        }
        if(infoTask != null)
        infoTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled here so the custom exit animation in onBackPressed applies.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pausing here leads to onPaused, which sets PAUSE; onResume restarts playback only in
            // that state.
            if (youTubePlayer != null)
                youTubePlayer.pause();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (playbackState != null && playbackState.equals("PAUSE"))
                youTubePlayer.play();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // On a restored player nothing is set up, so youTubePlayer stays null and no lookup runs.
        if (!wasRestored) {
            try {
                youTubePlayer = player;

                //Set the event listeners
                player.setPlaybackEventListener((YouTubePlayer.PlaybackEventListener) this);
                player.setPlayerStateChangeListener((YouTubePlayer.PlayerStateChangeListener) this);

                 // loadVideo is deferred to onPostExecute, so playback starts only after the
                 // metadata lookup ends.
                 infoTask = new VideoInfoTask(this);
                infoTask.execute(getIntent().getStringExtra(AppConstants.VIDEOS_ID_KEY));

                try {
                    // Starting in landscape needs this check, because onConfigurationChanged fires
                    // only on a later rotation.
                    if (hasNoHardwareKeys() && getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        enterImmersive();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
                // If setup throws, an empty id is loaded instead of the requested video.
                player.loadVideo("");
                e.getMessage();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {

        // Non-recoverable errors show nothing and leave the screen open with no video.
        if (errorReason.isUserRecoverableError()) {
            // If the error is recoverable, let the the user try to recover.
            errorReason.getErrorDialog(this, 1).show();
        }

    }


    @Override
    public void onPlaying() {
        // Pauses the app's own media player if it is prepared and playing.
        if (AppController.getMediaPlayerManager().isPrepared()) {
            if (AppController.getMediaPlayerManager().isPlaying()) {
                AppController.getMediaPlayerManager().pause();
            }
        }
        if ((videoUrl != null) && videoUrl.isEmpty()) {
            return;
        }
        // A first play sends PLAY and starts polling, and leaving PAUSE sends RESUME. While PLAY
        // or RESUME, such as after buffering, nothing is sent.
        if (playbackState.isEmpty()) {
            playbackState = "PLAY";
            tracker.trackEventWithLabel(getString(R.string.eventVideo), getString(R.string.eventActionPlay), videoUrl);
            // Reports immediately, then reschedules itself every second until stopped.
            pollProgress();
        } else if (playbackState.equals("PAUSE")) {
            playbackState = "RESUME";
            tracker.trackEventWithLabel(getString(R.string.eventVideo), getString(R.string.eventActionResume), videoUrl);
        }

    }

    /**
     * Completion is when youTubePlayer.getCurrentTimeMillis() reaches youTubePlayer.getDurationMillis(), the pair pollProgress passes
     * as current and length. Polling then stops, the milestones reset, playbackState returns to ""
     * so onDestroy sends no stop, and the screen closes.
     */
    @Override
    public void onStopped() {
        // Stops that come before the end of the video are ignored; only a completion is tracked.
        if ((videoUrl != null) && videoUrl.isEmpty()) return;
        if (!playbackState.isEmpty()) {
            if (youTubePlayer.getCurrentTimeMillis() >= youTubePlayer.getDurationMillis()) {
                playbackState = "";
                handler.removeCallbacks(progressPoller);
                tracker.trackEventWithLabel(getString(R.string.eventVideo), getString(R.string.eventActionCompleted), videoUrl);
                reached75 = false;
                reached50 = false;
                reached25 = false;
                reached10 = false;
                onBackPressed();
            }
        }
    }

    @Override
    public void onPaused() {
        if ((videoUrl != null) && videoUrl.isEmpty()) return;
        // Before the first play, and on a repeated pause, nothing is sent.
        if (!playbackState.isEmpty() && !playbackState.equals("PAUSE")) {
            playbackState = "PAUSE";
            tracker.trackEventWithLabel(getString(R.string.eventVideo), getString(R.string.eventActionPause), videoUrl);
        }

    }

    /**
     * These player callbacks send nothing.
     */
    @Override
    public void onAdStarted() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onLoaded(String s) {
    }

    @Override
    public void onBuffering(boolean b) {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason arg) {
    }

    @Override
    public void onSeekTo(int num) {
    }
}
