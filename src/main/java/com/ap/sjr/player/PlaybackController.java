/*
 * Shared front end that other code uses to drive PodcastService through a bound connection.
 * getInstance creates the one controller from the first Context it is given. connect binds the
 * service, and the ServiceConnection stores it in a static field; after that, nearly every method
 * forwards a single call to it. disconnect unbinds and asks the service to stop. A call made
 * before onServiceConnected has run dereferences a null service.
 */
package com.ap.sjr.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ap.sjr.utility.EpisodeLoader;

import org.greenrobot.eventbus.EventBus;

public class PlaybackController {

    private static PlaybackController instance;
    private Context context;
    /**
     * Static, and set only in onServiceConnected; disconnect and onServiceDisconnected leave it
     * pointing at the last service.
     */
    private static com.ap.sjr.player.PodcastService service;
    /**
     * True after onServiceConnected; false after onServiceDisconnected or disconnect.
     */
    private boolean bound;
    private String publishedDate;

    public void playEpisode(final String episodeUrl) {
        service.playNewMedia(episodeUrl);
    }

    public EpisodeLoader getPlaybackView() {
        return service.getCurrentItem();
    }

    /**
     * These getters and setters pair with service fields that have other names: setPlaylist and
     * getCurrentTitle share the artwork field, setEpisodeTitle and getCurrentUrl the track title,
     * setPlaylistArtwork and getPushSection the album, and setDurationText and getPlaylistArtwork
     * the display title.
     */
    public String getCurrentTitle() {
        return service.getCurrentArtwork();
    }

    public void setEpisodeTitle(String s) {
        service.setCurrentTrackTitle(s);
    }

    public String getCurrentUrl() {
        return service.getCurrentTrackTitle();
    }

    public void setEpisodeUrl(String s) {
        service.setCurrentArtist(s);
    }

    public void setTitle(String s) {
        service.setCurrentLabel(s);
    }

    private PlaybackController(Context context) {
        this.context = context;
        bound = false;
    }

    /**
     * Binding is asynchronous, so service and bound are set later on the main thread, not inside
     * connect.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((PodcastService.PodcastBinder) iBinder).getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }
    };

    public boolean isBound() {
        return bound;
    }

    public boolean isPlaying() {
        return service.isPaused();
    }

    public boolean isPrepared() {
        return service.isStatusPlaying();
    }

    /**
     * play forwards to pausePlayback and pause forwards to resumePlayback; the media-button
     * receiver calls play when the service is bound and prepared, and pause otherwise.
     */
    public void play() {
        service.pausePlayback();
    }

    public void pause() {
        service.resumePlayback();
    }

    /**
     * skipNext forwards to the service's rewind, and skipPrevious to its fastForward.
     */
    public void skipNext() {
        service.rewind();
    }

    public void skipPrevious() {
        service.fastForward();
    }

    public void stopPlayback() {
        service.stopPlayback();

    }

    /**
     * Unbinds first, then asks the service to stop itself. Any exception is swallowed, such as
     * IllegalArgumentException from unbinding a connection that is not registered.
     */
    public void disconnect() {
        try {
            if (context!=null && connection!=null) {
                context.unbindService(connection);
            }

            if (service!=null) {
                service.stopSelf();
            }
            bound = false;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void handleVolumeKey() {
        service.updateVolumeBars();
    }

    public void seekTo(int i) {
        service.setVolumeLevel(i);
    }

    public void setPlaylist(String s) {
        service.setCurrentArtwork(s);
    }

    public void setImageUrl(String s) {
        service.setMediaTitle(s);
    }

    public boolean isLoading() {
        return service.isPlaying();
    }

    public void setPlaylistArtwork(String s) {
        service.setCurrentAlbum(s);
    }

    public String getPushSection() {
        return service.getCurrentAlbum();
    }

    public String getPlaylistArtwork() {
        return service.getDisplayTitle();
    }

    public void setDurationText(String s) {
        service.setDisplayTitle(s);
    }

    /**
     * Kept with the controller only; the service has no slot for the published date.
     */
    public void setPublishedDate(String s) {
        publishedDate = s;
    }

    /**
     * Creates the single instance lazily; the Context from the first call is kept and later
     * arguments are ignored.
     */
    public static PlaybackController getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackController(context);
        }
        return instance;
    }

    public int getPosition() {
        return service.getSourceIndex();
    }

    public void setPosition(int i) {
        service.setPlayerOption(i);
    }

    public void setSourceUrl(String s) {
        service.playOrSwitch(s);
    }

    /**
     * bindService returns before the connection is made, so the status is posted only when a
     * service from an earlier connection is already stored.
     */
    public void connect() {
        Intent intent = new Intent(context, PodcastService.class);
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);

        if (service!=null) {
            EventBus.getDefault().post(service.getPlaybackStatus());
        }

    }

    public void bindViewsWithTitle(SeekBar seekBar, TextView textView, TextView textView2, ImageView imageView, ProgressBar progressBar, EpisodeLoader episodeLoader, SeekBar seekBar2, int i, String str) {
        service.bindMiniPlayerViews(seekBar, textView, textView2, imageView, progressBar, episodeLoader, seekBar2, i, str);
    }

    public void bindViews(SeekBar seekBar, TextView textView, TextView textView2, ImageView imageView, ProgressBar progressBar, EpisodeLoader episodeLoader, SeekBar seekBar2, int i) {
        service.bindPlayerViews(seekBar, textView, textView2, imageView, progressBar, episodeLoader, seekBar2, i);
    }

    public void setVolume(float f) {
        service.setVolume(f);
    }
}
