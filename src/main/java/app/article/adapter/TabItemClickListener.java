package app.article.adapter;

import android.view.View;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.EpisodeLoader;

/**
 * Same shape as ItemClickListener but for FeedAdapter. Here length holds the adapter, url the
 * input string, value the title and padded the position.
 */
public final class TabItemClickListener implements View.OnClickListener {
    private final FeedAdapter.MusicPlayerHolder holder;
    private final PlaybackController controller;
    private final FeedAdapter length;
    private final int padded;
    private final EpisodeLoader settings;
    private final String url;
    private final String value;

    /**
     * Values are captured once. padded keeps the position given here even if the list changes
     * before the tap.
     */
    public TabItemClickListener(
            final FeedAdapter player,
            final PlaybackController request,
            final String input,
            final FeedAdapter.MusicPlayerHolder autoplay,
            final String title,
            final EpisodeLoader sensor,
            final int left
    ) {
        this.length = player;
        this.controller = request;
        this.url = input;
        this.holder = autoplay;
        this.value = title;
        this.settings = sensor;
        this.padded = left;
    }

    /**
     * Forwards the stored values and the tapped view to FeedAdapter.playAudio.
     */
    @Override
    public final void onClick(
            final View view
    ) {
        this.length.playAudio(
                this.controller,
                this.url,
                this.holder,
                this.value,
                this.settings,
                this.padded,
                view
        );
    }
}
