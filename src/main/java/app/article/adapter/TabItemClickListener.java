package app.article.adapter;

import android.view.View;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.EpisodeLoader;

/**
 * Same shape as ItemClickListener but for FeedAdapter. Each value is kept under the name of the
 * FeedAdapter.playAudio parameter it is handed to.
 */
public final class TabItemClickListener implements View.OnClickListener {
    private final FeedAdapter.MusicPlayerHolder holder;
    private final PlaybackController playbackController;
    private final FeedAdapter adapter;
    private final int position;
    private final EpisodeLoader audioLoader;
    private final String currentAudioUrl;
    private final String url;

    /**
     * Values are captured once. position keeps the position given here even if the list changes
     * before the tap.
     */
    public TabItemClickListener(
            final FeedAdapter adapter,
            final PlaybackController playbackController,
            final String currentAudioUrl,
            final FeedAdapter.MusicPlayerHolder holder,
            final String url,
            final EpisodeLoader audioLoader,
            final int position
    ) {
        this.adapter = adapter;
        this.playbackController = playbackController;
        this.currentAudioUrl = currentAudioUrl;
        this.holder = holder;
        this.url = url;
        this.audioLoader = audioLoader;
        this.position = position;
    }

    /**
     * Forwards the stored values and the tapped view to FeedAdapter.playAudio.
     */
    @Override
    public final void onClick(
            final View view
    ) {
        this.adapter.playAudio(
                this.playbackController,
                this.currentAudioUrl,
                this.holder,
                this.url,
                this.audioLoader,
                this.position,
                view
        );
    }
}
