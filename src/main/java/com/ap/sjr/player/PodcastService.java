/*
 * Runs podcast audio playback as a bound service around one ExoPlayer instance. That player is
 * created in onCreate, which must run before any other method because the player, audio manager,
 * progress handler and status string are all set there. Clients bind through PodcastBinder, hand
 * over list-row or mini-player widgets with bindPlayerViews and bindMiniPlayerViews, set labels
 * and titles, then start audio with playOrSwitch, playMedia or loadMedia. Player state changes
 * arrive in onPlayerStateChanged, which derives a status string, refreshes the notification and
 * bound widgets, and starts a self-rescheduling progress loop that also reports listening
 * milestones. Audio focus, headset buttons, noisy-audio broadcasts and intent actions all lead
 * into the same pause, resume and stop methods, which share the wifi lock, focus state and
 * analytics reporting.
 */
package com.ap.sjr.player;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.EpisodeLoader;
import com.dispatch.coldispatch.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

/**
 * Acts as its own ExoPlayer listener and audio focus listener, so both kinds of callbacks change
 * the same fields. The playbackStatus string, not the playing flag, decides toggles: playing turns
 * true on any READY state, paused or not, and turns false only on end, stop, reset or destroy.
 */
public class PodcastService extends JobIntentService implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    private final IBinder binder = new PodcastBinder();
    /**
     * Shared by every data source factory built in playMedia and loadMedia; the player itself is
     * given a separate meter in onCreate.
     */
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private MediaSessionCompat mediaSession;
    /**
     * Controls for this service's own media session, used by onHandleWork so intent actions reach
     * sessionCallback.
     */
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Set only by a transient focus loss; every explicit pause, resume or reset clears it, so a
     * later focus gain restarts audio only after an interruption the user did not choose.
     */
    private boolean resumeOnFocus = false;
    /**
     * Starts at -1 and changes only when bindMiniPlayerViews receives an index other than -1, so
     * callers can pass -1 to keep the earlier value.
     */
    private int sourceIndex = -1;
    private AudioManager audioManager;
    /**
     * URL of the loaded track, compared by playOrSwitch and both bind methods; it is set to empty
     * on stop, end and reset, so asking for the same URL afterwards counts as a new track.
     */
    private String mediaUrl;
    private NotificationHelper notifier;
    private WifiManager.WifiLock wifiLock;
    /**
     * Both hold the last playback position in ms above 1, written by updateProgress; lastPosition
     * drives stop reporting, while resumePosition is where playMedia seeks after preparing.
     */
    private long lastPosition, resumePosition;
    private boolean playing = false;
    /**
     * currentLabel is set by callers and names the play, pause, resume and stop events;
     * trackedLabel is copied from it in playOrSwitch and names the completion, milestone and
     * switch-stop events.
     */
    private String currentArtist, currentArtwork, currentAlbum, playbackStatus, currentLabel, trackedLabel, currentTrackTitle, displayTitle, mediaTitle;
    private ProgressBar loadingView, miniLoadingView;
    private SeekBar seekBar, volumeBar, miniSeekBar, miniVolumeBar;
    private ImageView playButton, miniPlayButton;
    private TextView elapsedView, miniElapsedView, miniRemainingView, titleView;
    private String appName, defaultTitle;
    private AnalyticsTracker analyticsTracker;
    /**
     * Cleared by playMedia and loadMedia, so each percentage mark is reported at most once per
     * loaded track.
     */
    private boolean reached75, reached50, reached25, reached10;
    /**
     * Holds the delayed clean-up queued after a track ends; buffering clears it, so a new load
     * within 500 ms keeps the notification and widgets.
     */
    private Handler stopHandler;
    /**
     * Created in onCreate; at most one progressRunnable is pending because updateProgress removes
     * it before posting again.
     */
    private Handler progressHandler;
    private EpisodeLoader currentItem;

    /**
     * Used by the session stop action, a refused focus request in onStartCommand, and onDestroy.
     * Any exception, including one from analytics, is swallowed, so callers get no failure signal.
     */
    public void stopPlayback() {
        try {
            playing = false;
            // A stop is reported only when at least one second has been played and lastPosition
            // exceeds 1. Positions are cleared only in that case, so a stop reported this way does
            // not also carry into the next playMedia.
            if (player != null && analyticsTracker != null && player.getCurrentPosition() / 1000 != 0 && lastPosition > 1) {
                analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), getString(R.string.eventActionAudioStop), getCurrentLabel(), (int) (player.getCurrentPosition() / 1000));
                lastPosition = 0;
                resumePosition = 0;
            }
            resetPlayback();
            if (miniRemainingView != null) {
                miniRemainingView.setText("");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reads the music stream volume on each call, so the bars match the system level at that
     * moment; the bars' maximum is set to the stream maximum in the bind methods.
     */
    public void updateVolumeBars() {
        if (volumeBar != null) {
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        if (miniVolumeBar != null) {
            miniVolumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * The float is truncated to a whole stream index, so 7.9 sets index 7. Only the main volume
     * bar is refreshed here, while setVolumeLevel refreshes only the mini bar.
     */
    public void setVolume(float volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        if (volumeBar != null) {
            volumeBar.setProgress((int) getVolume());
        }
    }

    public void setVolumeLevel(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (miniVolumeBar != null) {
            miniVolumeBar.setProgress((int) getVolume());
        }
    }

    /**
     * Resets milestones and holds the wifi lock so streaming continues with the screen off. It
     * then builds a progressive source for the URL, prepares it, and seeks to resumePosition so
     * the track resumes where updateProgress last recorded it; loadMedia does the same without the
     * seek. The play event is sent only when a connection is reported.
     */
    public void playMedia(String mediaUrl) {
        reached75 = false;
        reached50 = false;
        reached25 = false;
        reached10 = false;
        this.mediaUrl = mediaUrl;
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent(), bandwidthMeter);
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        factory.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());
        ProgressiveMediaSource audioSource = factory.createMediaSource(Uri.parse(mediaUrl));
        player.prepare(audioSource);
        player.setPlayWhenReady(true);
        player.seekTo(resumePosition);
        if (isNetworkAvailable()) {
            analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioPlay), getCurrentLabel());
        }
    }

    public void setCurrentArtwork(String currentArtwork) {
        this.currentArtwork = currentArtwork;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setCurrentTrackTitle(String currentTrackTitle) {
        this.currentTrackTitle = currentTrackTitle;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public EpisodeLoader getCurrentItem() {
        return currentItem;
    }

    /**
     * Read when the next play, pause, resume or stop event is sent, and copied to trackedLabel by
     * playOrSwitch, so callers set it before starting a track.
     */
    public void setCurrentLabel(String currentLabel) {
        this.currentLabel = currentLabel;
    }

    /**
     * Maps ExoPlayer states to status strings: buffering shows the spinners, ready means playing
     * or paused depending on playWhenReady, ended means stopped, and anything else is idle. Every
     * call then resizes the seek bars, runs one progress tick (which also restarts the progress
     * loop), and syncs the play icons and volume bars.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {
            case Player.STATE_IDLE:
                playbackStatus = "PlaybackStatus_IDLE";
                break;
            case Player.STATE_BUFFERING:
                playbackStatus = "PlaybackStatus_LOADING";
                if (stopHandler != null) {
                    stopHandler.removeCallbacksAndMessages(null);
                }
                if(miniLoadingView != null) {
                    miniLoadingView.setVisibility(View.VISIBLE);
                }
                if(loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case Player.STATE_READY:
                playbackStatus = playWhenReady ? "PlaybackStatus_PLAYING" : "PlaybackStatus_PAUSED";
                if(miniLoadingView != null) {
                    miniLoadingView.setVisibility(View.GONE);
                }
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                playing = true;
                break;
            // STATE_ENDED reports completion for trackedLabel, then the block further down resets
            // playback and clears the views.
            case Player.STATE_ENDED:
                playbackStatus = "PlaybackStatus_STOPPED";
                playing = false;
                trackAudioCompleted();
                currentTrackTitle = "";
                break;
            default:
                playbackStatus = "PlaybackStatus_IDLE";
                break;

        }

        // The notification is redrawn for loading, playing, paused and stopped but never for idle,
        // so the idle state produced by player.stop in resetPlayback does not redraw it.
        if (!playbackStatus.equals("PlaybackStatus_IDLE")) {
            notifier.updateNotification(playbackStatus, mediaTitle, currentLabel, currentAlbum, currentArtwork, currentArtist);
        }

        if (player != null) {
            if (miniSeekBar != null) {
                miniSeekBar.setMax((int) player.getDuration());
            }
            if (seekBar != null) {
                seekBar.setMax((int) player.getDuration());
            }
        }

        updateProgress();

        // miniPlayButton is used here without a null check; when no mini player is bound, the
        // exception is caught and the main button below still updates.
        try {

            if (playbackStatus.equals("PlaybackStatus_PLAYING")) {
                miniPlayButton.setImageResource(R.drawable.pause_small);
            } else {
                miniPlayButton.setImageResource(R.drawable.play_small);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        if (playButton != null) {
            if (playbackStatus.equals("PlaybackStatus_PLAYING")) {
                playButton.setImageResource(R.drawable.pause_small);
            } else {
                playButton.setImageResource(R.drawable.play_small);
            }
        }

        // Clearing mediaUrl here means the next playOrSwitch with the same URL loads the track
        // again instead of toggling pause and resume.
        if (playbackStatus.equals("PlaybackStatus_STOPPED")) {

            if (miniSeekBar != null) {
                miniSeekBar.setProgress(0);
            }
            if (miniElapsedView != null) {
                miniElapsedView.setText(getString(R.string.zeroDefaultTime));
            }
            mediaUrl = "";
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            if (miniElapsedView != null) {
                miniElapsedView.setText(getString(R.string.zeroDefaultTime));
            }
            if (miniRemainingView != null) {
                miniRemainingView.setText("");
            }
            currentTrackTitle = "";
        }

        if (volumeBar != null) {
            volumeBar.setProgress((int) getVolume());
        }

        if (miniVolumeBar != null) {
            miniVolumeBar.setProgress((int) getVolume());
        }

        // A finished track also resets the player. The notification and bars are cleared 500 ms
        // later through a Handler on the calling thread's looper, and any earlier pending clean-up
        // is cancelled first, so only one is ever queued.
        if (playbackStatus.equals("PlaybackStatus_STOPPED")) {
            resetPlayback();
            if (stopHandler != null) {
                stopHandler.removeCallbacksAndMessages(null);
            }
            stopHandler = new Handler();
            stopHandler.postDelayed(() -> {
                if (notifier != null) {
                    notifier.hideNotification();
                }
                if (miniSeekBar != null) {
                    miniSeekBar.setProgress(0);
                }
                if (miniVolumeBar != null) {
                    miniVolumeBar.setProgress(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                if (volumeBar != null) {
                    volumeBar.setProgress(0);
                }
                if (titleView != null) {
                    titleView.setText("");
                }
            }, 500);
        }

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Errors are only posted as a plain string on the default EventBus, and no field here changes,
     * so any reaction is left to its subscribers.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        EventBus.getDefault().post("PlaybackStatus_ERROR");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    private String getUserAgent() {
        return Util.getUserAgent(this, PodcastService.class.getSimpleName());
    }

    /**
     * Sends the completion event only once playOrSwitch has set trackedLabel; a track started only
     * through playMedia or loadMedia reports under whatever label was tracked before.
     */
    private void trackAudioCompleted() {
        if (trackedLabel != null)
            analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioCompleted), trackedLabel);
    }

    /**
     * Despite the names, position holds the track length and duration holds the current position,
     * both in ms and zero when there is no player. While the length is unknown, ExoPlayer reports
     * a large negative duration, so the length comparisons below skip the text updates.
     */
    private void updateProgress() {
        long position = player == null ? 0 : player.getDuration(), timeRemaining = position - (player == null ? 0 : player.getCurrentPosition()), duration = player == null ? 0 : player.getCurrentPosition();

        // Positions of 0 or 1 ms, such as right after a stop, leave the stored resume point
        // unchanged.
        if (duration > 1) {
            lastPosition = duration;
            resumePosition = duration;
        }

            trackMilestones(duration, position);
            if (miniElapsedView != null && position >= duration) {
                miniElapsedView.setText(formatTime(duration));
            }
            if (elapsedView != null && position >= duration) {
                elapsedView.setText(formatTime(duration));
            }
            if (miniRemainingView != null && position >= timeRemaining && timeRemaining > -1) {
                miniRemainingView.setText("-" + formatTime(timeRemaining));
            }

            if (seekBar != null) {
                seekBar.setMax((int) player.getDuration());
                seekBar.setProgress((int) duration);
            }

            if (miniSeekBar != null) {
                miniSeekBar.setMax((int) player.getDuration());
                miniSeekBar.setProgress((int) duration);
            }
            // Ticks are rescheduled unless the player is idle (1) or ended (4). While playing and
            // ready (3), the delay lands on a whole second: at 12300 ms the remainder is 700, so
            // the next tick comes in 700 ms; at 12900 ms the remainder of 100 is under 200, so the
            // tick waits 1100 ms and skips the near boundary. Other states poll once a second.
            progressHandler.removeCallbacks(progressRunnable);
            int playbackState = player == null ? 1 : player.getPlaybackState();
            if (playbackState != 1 && playbackState != 4) {
                long delayMs;

                if (player.getPlayWhenReady() && playbackState == 3) {
                    delayMs = 1000;
                    long remaining = 1000 - (duration % 1000);
                    if (remaining < 200) {
                        delayMs += remaining;
                    } else {
                        delayMs = remaining;
                    }
                } else {
                    delayMs = 1000;
                }
                progressHandler.postDelayed(progressRunnable, delayMs);
            }
    }

    /**
     * A single instance, so removeCallbacks in updateProgress matches the pending tick; a new
     * lambda on each call would not be equal to the posted one.
     */
    private final Runnable progressRunnable = this::updateProgress;

    /**
     * Registered in onCreate for the becoming-noisy broadcast, which is sent when output is about
     * to fall back to the speaker, such as when headphones are removed. It pauses through
     * pausePlayback, which also gives up focus.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pausePlayback();
        }
    };

    private void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Receives transport controls from onHandleWork and media buttons routed through the session;
     * pause, play and stop delegate to the service's own methods.
     */
    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (!event.isLongPress()) {
                        if (isStatusPlaying()) {
                            pausePlayback();
                        } else {
                            resumePlayback();
                        }
                    }
                }
                return true;
            }else {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            pausePlayback();
        }

        // Hides the notification at once, rather than after the 500 ms delay used when a track
        // ends, since stopping leads to the idle state, which queues no delayed hide.
        @Override
        public void onStop() {
            super.onStop();
            stopPlayback();
            notifier.hideNotification();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            resumePlayback();
        }
    };

    public String getCurrentLabel() {
        return currentLabel;
    }

    public void setCurrentAlbum(String currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public String getCurrentAlbum() {
        return currentAlbum;
    }

    /**
     * Also writes the title into miniRemainingView, which updateProgress overwrites with the
     * remaining time once the length is known.
     */
    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
        if(miniRemainingView != null) {
            miniRemainingView.setText(displayTitle);
        }
        if(this.titleView != null) {
            this.titleView.setText(displayTitle);
        }
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getCurrentTrackTitle() {
        return currentTrackTitle;
    }

    public String getCurrentArtist() {
        return currentArtist;
    }

    public String getPlaybackStatus() {
        return playbackStatus;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    /**
     * Returns the stream volume index used by the bars, not the player's own 0.8 or 0.1 gain.
     */
    public float getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Focus is requested in onCreate, onStartCommand and resumePlayback. Every gain restores the
     * player gain to 0.8, undoing a 0.1 duck, and resumes playback only after a transient loss. A
     * permanent loss pauses through pausePlayback, which abandons focus and clears resumeOnFocus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeOnFocus) {
                    resumePlayback();
                }
                player.setVolume(0.8f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (isStatusPlaying()) {
                    pausePlayback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Playback is paused without abandoning focus so the later gain still arrives.
                // Whether playback should come back is captured before pausing and written back
                // afterwards. A second transient loss while already paused keeps an earlier true value.
                boolean wasPlayingForTransientLoss = isStatusPlaying() || resumeOnFocus;
                if (isStatusPlaying()) {
                    player.setPlayWhenReady(false);
                    releaseWifiLock();
                    analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioPause), getCurrentLabel());
                }
                resumeOnFocus = wasPlayingForTransientLoss;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isStatusPlaying()) {
                    player.setVolume(0.1f);
                }
                break;
        }

    }

    /**
     * Both checks compare the status string, which onCreate sets, so calling them before onCreate
     * fails on a null status.
     */
    public boolean isPaused() {
        return playbackStatus.equals("PlaybackStatus_PAUSED");
    }

    public boolean isStatusPlaying() {
        return playbackStatus.equals("PlaybackStatus_PLAYING");
    }

    /**
     * Hands the service instance itself to clients in the same process, so they call its public
     * methods directly.
     */
    public class PodcastBinder extends Binder {
        public PodcastService getService() {
            return PodcastService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
    }


    /**
     * Sets up everything the other methods depend on, in this order: tracker, audio manager with
     * media-button receiver and an initial focus request, notification helper, wifi lock, an
     * active media session using sessionCallback, the progress handler, the player with this
     * service as listener, the noisy receiver, and finally the idle status.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        analyticsTracker = new AnalyticsTracker(this);
        appName = this.getResources().getString(R.string.app_name);
        defaultTitle = "Live";

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MyMediaButtonReceiver.class));
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        notifier = new NotificationHelper(this);

        // Every acquire is guarded by isHeld, and every release likewise, so the lock's default
        // reference counting never goes above one.
        wifiLock = ((WifiManager) Objects.requireNonNull(getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        // The session both handles buttons and supplies the transportControls used by
        // onHandleWork, so intent actions run through the same callback as hardware buttons.
        mediaSession = new MediaSessionCompat(this, PodcastService.class.getSimpleName());
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null, getApplicationContext(), MyMediaButtonReceiver.class);
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0));
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Metadata is set once here with the app name and a fixed title; per-track details reach
        // the notification through updateNotification instead.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, appName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, defaultTitle)
                .build());

        mediaSession.setCallback(sessionCallback);

        progressHandler = new Handler();

        DefaultBandwidthMeter loadControl = new DefaultBandwidthMeter();

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(getApplicationContext(), adaptiveTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(loadControl).build();
        player.addListener(this);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        playbackStatus = "PlaybackStatus_IDLE";
    }

    /**
     * The service stops itself only when the status is idle; otherwise it keeps running after
     * clients unbind, so audio can continue without a bound screen.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (playbackStatus.equals("PlaybackStatus_IDLE")) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    /**
     * All teardown steps share one try, so an exception in one skips the steps after it, but
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            mediaUrl = "";
            stopPlayback();
            playing = false;
            if (player != null) {
                player.seekTo(0L);
                player.release();
                player.removeListener(this);
            }

            if (notifier != null) {
                notifier.hideNotification();
            }

            if (mediaSession != null) {
                mediaSession.release();
            }

            if (noisyReceiver != null) {
                unregisterReceiver(noisyReceiver);
            }

            if (stopHandler != null) {
                stopHandler.removeCallbacksAndMessages(null);
            }

        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    /**
     * Handles started intents directly in this call: a null intent or action is ignored, an empty
     * action returns at once, and any other action first requests focus. If focus is refused,
     * playback stops instead of running the action. START_NOT_STICKY keeps the system from
     * restarting the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (TextUtils.isEmpty(action)) {
                return START_NOT_STICKY;
            }
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                stopPlayback();
                return START_NOT_STICKY;
            }
            onHandleWork(intent);
        }
        return START_NOT_STICKY;
    }

    /**
     * Gives up focus and the wifi lock and sends a pause event; unlike the transient-loss path, it
     * clears resumeOnFocus, so a later focus gain does not restart audio.
     */
    public void pausePlayback() {
        try {
            player.setPlayWhenReady(false);
            resumeOnFocus = false;
            audioManager.abandonAudioFocus(this);
            releaseWifiLock();
            analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioPause), getCurrentLabel());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same steps as pausePlayback without the pause event; playOrSwitch uses it and reports a stop
     * instead.
     */
    public void pauseSilently() {
        try {
            player.setPlayWhenReady(false);
            resumeOnFocus = false;
            audioManager.abandonAudioFocus(this);
            releaseWifiLock();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Takes the wifi lock and requests focus before starting, and clears resumeOnFocus so a later
     * gain does not trigger a second resume.
     */
    public void resumePlayback() {
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        resumeOnFocus = false;
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.setPlayWhenReady(true);
        player.getPlaybackState();
        analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioResume), getCurrentLabel());
    }

    /**
     * Moves 15000 ms back from the current position, as fastForward moves the same amount ahead;
     * exceptions, such as when there is no player, are caught.
     */
    public void rewind() {
        try {
            player.seekTo(player.getCurrentPosition() - 15000);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void fastForward() {
        try {
            player.seekTo(player.getCurrentPosition() + 15000);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The repeat mode value is passed to ExoPlayer unchanged; for example, Player.REPEAT_MODE_ONE
     * loops the current track.
     */
    public void setPlayerOption(int repeatMode) {
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    /**
     * Splits the ms value into hours, minutes and seconds by remainders, dropping fractions. For
     * 3725000, hours is 1 and the remainder is 125000, giving 2 minutes and 5 seconds, printed as
     * 1:02:05. For 65000 there are no hours, so it prints 1:05. Minutes are not zero-padded.
     */
    @SuppressLint("DefaultLocale")
    public String formatTime(float durationMs) {
        long hours = (long) (durationMs / (1000 * 60 * 60));
        durationMs = durationMs % (1000 * 60 * 60);

        long minutes = (int) durationMs / (1000 * 60);

        float progressSec = durationMs % (1000 * 60);
        long seconds = (int) (progressSec / 1000);
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * True only when an active network exists and is both available and connected; a missing
     * service, a missing network or any exception gives false.
     */
    public boolean isNetworkAvailable() {

        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }

            if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                return true;
            } else {
                System.out.println("Internet Connection Not Present");
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Stops the player, clears the URL, gives up focus and the wifi lock, then zeroes the bound
     * widgets. Each widget group is reset only when its seek bar, elapsed text and play button are
     * all bound, and each group has its own try, so a failure in the mini group still lets the
     * main group reset.
     */
    public void resetPlayback() {
        try {
            resumeOnFocus = false;
            if (player != null) {
                player.stop();
            }
            mediaUrl = "";
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
            releaseWifiLock();
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            //reset mini playerView
            if (miniSeekBar != null && miniElapsedView != null && miniPlayButton != null) {
                miniSeekBar.setProgress(0);
                miniVolumeBar.setProgress(0);
                miniElapsedView.setText(getString(R.string.zeroDefaultTime));
                miniPlayButton.setImageResource(R.drawable.play_small);
                miniLoadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        try {

            //reset main playerview
            if (seekBar != null && elapsedView != null && playButton != null) {
                seekBar.setProgress(0);
                volumeBar.setProgress(0);
                elapsedView.setText(getString(R.string.zeroDefaultTime));
                playButton.setImageResource(R.drawable.play_small);
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        playing = false;
        currentTrackTitle = "";
    }

    public String getCurrentArtwork() {
        return currentArtwork;
    }

    /**
     * Queues the intent with job id 2; JobIntentService requires the same id for all work enqueued
     * for one service class, and it calls onHandleWork on its own worker thread.
     */
    public static void startWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, PodcastService.class, 2, intent);
    }

    /**
     * The same URL toggles pause and resume by status. A new URL ends the current track: if it was
     * playing, it pauses without a pause event and reports a stop with the whole seconds played
     * under the old tracked label, so switching at 90500 ms reports 90. It then tracks the current
     * label, clears both positions, and loads from the start through loadMedia.
     */
    public void playOrSwitch(String mediaUrl) {
        if (this.mediaUrl != null && this.mediaUrl.equals(mediaUrl)) {
            if (!isStatusPlaying()) {
                resumePlayback();
            }else {
                pausePlayback();
            }
        } else {
            if (isStatusPlaying()) {
                pauseSilently();
                if (trackedLabel != null) {
                    analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), getString(R.string.eventActionAudioStop), trackedLabel, player.getCurrentPosition() / 1000);
                }
            }
            trackedLabel = getCurrentLabel();
            lastPosition = 0;
            resumePosition = 0;
            loadMedia(mediaUrl);
        }
    }

    /**
     * Reports a stop only when more than 1 ms was recorded, sending getSecondsPart of it, which is
     * the seconds within its minute, so 125000 ms sends 5. resumePosition is kept, so playMedia
     * seeks the new source to that earlier position.
     */
    public void playNewMedia(String mediaUrl) {
        if (analyticsTracker != null && lastPosition > 1) {
            analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), getString(R.string.eventActionAudioStop), getCurrentLabel(), getSecondsPart(lastPosition));
            lastPosition = 0;
        }
        playMedia(mediaUrl);
    }

    /**
     * Moves the main widget references to a newly shown row. When the row's episode differs from
     * the loaded URL, the old row's views and, if given, the new row's seek and volume bars are
     * zeroed; a null mediaUrl, before any load, takes the second branch, which zeroes only the old
     * row. The new volume bar then gets the stream maximum and current level; a null bar fails
     * inside the try.
     */
    public void bindPlayerViews(SeekBar seekBar, TextView elapsedView, TextView titleView, ImageView playButton,
                                ProgressBar loadingView, EpisodeLoader episode, SeekBar volumeBar, int index) {

        //reset seek bar of currently playing item to zero and disable loading hint
        if (this.mediaUrl != null && !this.mediaUrl.equalsIgnoreCase(episode.getMediaUrl())) {
            if(seekBar != null) {
                if (this.seekBar != null) {
                    this.seekBar.setProgress(0);
                }
                if (this.elapsedView != null) {
                    this.elapsedView.setText(getString(R.string.zeroDefaultTime));
                }
                if (this.playButton != null) {
                    this.playButton.setImageResource(R.drawable.play_small);
                }
                //reset currently binded players views
                seekBar.setProgress(0);
                if (this.elapsedView != null) {
                    this.elapsedView.setText(getString(R.string.zeroDefaultTime));
                }
                volumeBar.setProgress(0);
            }
        }else {
            if(this.playButton!= null){
                this.playButton.setImageResource(R.drawable.play_small);
            }
            if (this.elapsedView != null) {
                this.elapsedView.setText(getString(R.string.zeroDefaultTime));
            }
            if(this.seekBar != null){
                this.seekBar.setProgress(0);
            }

        }

        this.seekBar = seekBar;
        this.elapsedView = elapsedView;
        this.titleView = titleView;
        this.playButton = playButton;
        this.currentItem = episode;
        // The old spinner is hidden before the reference moves, so a row that is no longer bound
        // does not keep spinning.
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        this.loadingView = loadingView;
        if(this.volumeBar != null){
            this.volumeBar.setProgress(0);
        }
        this.volumeBar = volumeBar;

        try {
            if (this.volumeBar != null) {
                this.volumeBar.setProgress(0);
                this.volumeBar = volumeBar;
            } else {
                this.volumeBar = volumeBar;
            }
            this.volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            updateVolumeBars();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Same swap for the mini player, which also records the episode title for the notification and
     * keeps the index unless it is -1. Unlike bindPlayerViews, the old mini views are reset in the
     * first branch only when an old mini seek bar exists.
     */
    public void bindMiniPlayerViews(SeekBar miniSeekBar, TextView miniElapsedView, TextView miniRemainingView,
                                    ImageView playButton, ProgressBar loadingView, EpisodeLoader episode,
                                    SeekBar miniVolumeBar, int index, String label) {

        if (this.mediaUrl != null && !this.mediaUrl.equalsIgnoreCase(episode.getMediaUrl())) {
            if(this.miniSeekBar != null) {
                this.miniSeekBar.setProgress(0);
                this.miniElapsedView.setText(getString(R.string.zeroDefaultTime));
                this.miniPlayButton.setImageResource(R.drawable.play_small);
                //reset currently binded players views
                miniSeekBar.setProgress(0);
                this.miniElapsedView.setText(getString(R.string.zeroDefaultTime));
                miniVolumeBar.setProgress(0);
            }
        }else {
            if(this.miniPlayButton != null) {
                this.miniPlayButton.setImageResource(R.drawable.play_small);
            }
            if(this.miniElapsedView != null){
                this.miniElapsedView.setText(getString(R.string.zeroDefaultTime));
            }
            if(this.miniSeekBar != null) {
                this.miniSeekBar.setProgress(0);
            }
        }

        this.miniSeekBar = miniSeekBar;

        if (index != -1) {
            this.sourceIndex = index;
        }

        this.miniElapsedView = miniElapsedView;

        this.miniRemainingView = miniRemainingView;

        this.miniPlayButton = playButton;
        // If the old spinner is showing, the loading hint moves to the new spinner so it follows
        // the rebind; otherwise the new spinner keeps its own visibility.
        if(this.miniLoadingView != null && this.miniLoadingView.isShown()) {
            this.miniLoadingView.setVisibility(View.GONE);
            this.miniLoadingView = loadingView;
            this.miniLoadingView.setVisibility(View.VISIBLE);
        }else{
            this.miniLoadingView = loadingView;
        }
        this.miniLoadingView = loadingView;
        this.mediaTitle = episode.getTitle();
        currentItem = episode;

        try {
            if (this.miniVolumeBar != null) {
                this.miniVolumeBar.setProgress(0);
                this.miniVolumeBar = miniVolumeBar;
            } else {
                this.miniVolumeBar = miniVolumeBar;
            }
            this.miniVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            updateVolumeBars();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Same preparation as playMedia, but playback starts from the beginning because no seek
     * follows prepare; playOrSwitch calls it after clearing the positions.
     */
    public void loadMedia(String mediaUrl) {
        reached75 = false;
        reached50 = false;
        reached25 = false;
        reached10 = false;
        this.mediaUrl = mediaUrl;
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent(), bandwidthMeter);
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        factory.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());
        ProgressiveMediaSource audioSource = factory.createMediaSource(Uri.parse(mediaUrl));
        player.prepare(audioSource);
        player.setPlayWhenReady(true);
        if (isNetworkAvailable()) {
            analyticsTracker.trackEventWithLabel(getString(R.string.eventAudio), getString(R.string.eventActionAudioPlay), getCurrentLabel());
        }
    }

    // Reports the 10/25/50/75 percent marks of the current track, each once per track
    public void trackMilestones(long timeplayed, long length) {
        // The percentage is time played in hundredths of a second divided by the length in whole
        // seconds: 30000 ms of a 100000 ms track gives 3000 / 100 = 30. The else-if chain sends at
        // most one mark per call, so at 30 the 10% mark goes out on this tick and 25% on the next.
        // A length under 1000 ms divides by zero, and the catch absorbs the exception.
        try {
            if ((timeplayed / 10) / (length / 1000) >= 10 && !reached10) {
                reached10 = true;
                analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), "10%", trackedLabel, getSecondsPart(Math.round(timeplayed)));
            } else if ((timeplayed / 10) / (length / 1000) >= 25 && !reached25) {
                reached25 = true;
                analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), "25%", trackedLabel, getSecondsPart(Math.round(timeplayed)));
            } else if ((timeplayed / 10) / (length / 1000) >= 50 && !reached50) {
                reached50 = true;
                analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), "50%", trackedLabel, getSecondsPart(Math.round(timeplayed)));
            } else if ((timeplayed / 10) / (length / 1000) >= 75 && !reached75) {
                reached75 = true;
                analyticsTracker.trackEventWithValue(getString(R.string.eventAudio), "75%", trackedLabel, getSecondsPart(Math.round(timeplayed)));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Keeps only the seconds within the current minute: 125000 ms stays 125000 after the hour
     * remainder, becomes 5000 after the minute remainder, and returns 5.
     */
    public int getSecondsPart(long milliseconds) {
        return (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
    }

    /**
     * Maps the five app actions, compared ignoring case, to transport controls or seeks; play,
     * pause and stop go through the media session so they reach sessionCallback the same way
     * hardware buttons do. Unknown or null actions do nothing. It is called directly from
     * onStartCommand and by JobIntentService for work queued through startWork.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase("com.ap.sjr.ACTION_PLAY")) {
                transportControls.play();
            } else if (action.equalsIgnoreCase("com.ap.sjr.ACTION_PAUSE")) {
                transportControls.pause();
            } else if (action.equalsIgnoreCase("com.ap.sjr.ACTION_STOP")) {
                transportControls.stop();
            } else if (action.equalsIgnoreCase("com.ap.sjr.ACTION_REWIND")) {
                rewind();
            } else if (action.equalsIgnoreCase("com.ap.sjr.ACTION_FORWARD")) {
                fastForward();
            }
        }
    }
}
