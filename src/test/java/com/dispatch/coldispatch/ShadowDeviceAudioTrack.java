package com.dispatch.coldispatch;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's part: the device's audio output plays a track's frames in real time (by the device
 * clock) while the track plays, rather than all at once as they are written.
 */
@Implements(AudioTrack.class)
public class ShadowDeviceAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long playedMs;
    private long lastMs = -1;

    @Implementation
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && lastMs >= 0) {
            playedMs += now - lastMs;
        }
        lastMs = now;
        return (int) Math.min(super.getPlaybackHeadPosition(), playedMs * track.getSampleRate() / 1000);
    }

    @Implementation
    protected void flush() {
        super.flush();
        playedMs = 0;
    }
}
