/*
 * Keeps one audio row's playback controller, URLs, holder, title, loader and position, and passes
 * them on when the row is tapped. Each tap calls TabArticleAdapter.playAudio with these stored
 * values and the clicked view.
 */
package app.article.adapter;

import android.view.View;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.EpisodeLoader;

public final class ItemClickListener implements View.OnClickListener {
    private final int position;
    private final String playingUrl;
    private final PlaybackController playbackController;
    private final String title;
    private final TabArticleAdapter.AudioHolder holder;
    private final EpisodeLoader episodeLoader;
    private final TabArticleAdapter adapter;

    /**
     * Every value is captured once. position keeps the number given here even if the adapter's
     * list changes before the tap.
     */
    public ItemClickListener(
            final TabArticleAdapter adapter,
            final PlaybackController playbackController,
            final String playingUrl,
            final TabArticleAdapter.AudioHolder holder,
            final String title,
            final EpisodeLoader episodeLoader,
            final int position
    ) {
        this.adapter = adapter;
        this.playbackController = playbackController;
        this.playingUrl = playingUrl;
        this.holder = holder;
        this.title = title;
        this.episodeLoader = episodeLoader;
        this.position = position;
    }

    /**
     * Forwards the stored values, in constructor order, plus the tapped view to the adapter
     * adapter that built this listener.
     */
    @Override
    public final void onClick(
            final View view
    ) {
        this.adapter.playAudio(
                this.playbackController,
                this.playingUrl,
                this.holder,
                this.title,
                this.episodeLoader,
                this.position,
                view
        );
    }
}
