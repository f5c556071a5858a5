// Stand-in for the YouTube Android Player API's YouTubePlayerView (never published to a registry):
// a plain FrameLayout. initialize calls back onInitializationSuccess with a player that plays
// nothing: loadVideo reports onLoading, onLoaded(id), onVideoStarted and onPlaying; pause and play
// report onPaused and onPlaying; when DURATION_MILLIS of play have passed it reports onStopped and
// onVideoEnded. Callbacks run on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library, whose initialize can report onInitializationFailure (for example when the
 * YouTube service is missing), this stub always posts onInitializationSuccess with wasRestored
 * false.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    static final int DURATION_MILLIS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final StandInPlayer player = new StandInPlayer(handler);
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private static class StandInPlayer implements YouTubePlayer {
        private final Handler handler;
        private final Runnable end = this::end;
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;
        private boolean loaded;
        private boolean playing;
        private int positionMillis;
        private long playStartedAt;

        StandInPlayer(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void loadVideo(final String videoId) {
            handler.removeCallbacks(end);
            loaded = false;
            playing = false;
            positionMillis = 0;
            handler.post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                }
                if (videoId == null || videoId.isEmpty()) {
                    if (stateListener != null) {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                    return;
                }
                loaded = true;
                if (stateListener != null) {
                    stateListener.onLoaded(videoId);
                    stateListener.onVideoStarted();
                }
                play();
            });
        }

        @Override
        public void play() {
            if (!loaded || playing) {
                return;
            }
            if (positionMillis >= DURATION_MILLIS) {
                positionMillis = 0;
            }
            playing = true;
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, DURATION_MILLIS - positionMillis);
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            positionMillis = getCurrentTimeMillis();
            playing = false;
            handler.removeCallbacks(end);
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }

        private void end() {
            positionMillis = DURATION_MILLIS;
            playing = false;
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            if (!playing) {
                return positionMillis;
            }
            long elapsed = SystemClock.uptimeMillis() - playStartedAt;
            return (int) Math.min(DURATION_MILLIS, positionMillis + elapsed);
        }

        /**
         * The length is fixed at 10000 ms for any loaded video, where the library reports the real
         * video's length.
         */
        @Override
        public int getDurationMillis() {
            return loaded ? DURATION_MILLIS : 0;
        }

        /**
         * The library's player throws IllegalStateException on calls made after release. This stub
         * only clears listeners and pending callbacks, so later calls return quietly, or replay
         * without listeners after loadVideo.
         */
        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            playbackListener = null;
            stateListener = null;
            loaded = false;
            playing = false;
        }
    }
}
