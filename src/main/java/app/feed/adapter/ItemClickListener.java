/*
 * Fixes one audio row's playback arguments when the listener is created, because every field is
 * final and set in the constructor. On each click it hands them to FeedAdapter.playAudio along
 * with the view that was tapped.
 */
package app.feed.adapter;

import android.view.View;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.EpisodeLoader;

public final class ItemClickListener implements View.OnClickListener {

    private final FeedAdapter adapter;

    private final PlaybackController playbackController;
    private final String audioUrl;
    private final FeedAdapter.AudioViewHolder holder;
    private final EpisodeLoader loader;
    private final String title;
    private final int index;

    public ItemClickListener(FeedAdapter adapter, PlaybackController playbackController,
                             String audioUrl, FeedAdapter.AudioViewHolder holder,
                             EpisodeLoader loader, String title, int index) {
        this.adapter = adapter;


        this.playbackController = playbackController;
        this.audioUrl = audioUrl;
        this.holder = holder;
        this.loader = loader;
        this.title = title;
        this.index = index;
    }

    @Override
    public final void onClick(View it) {
        // Each click passes the same stored values, so a row whose data changes needs a new
        // listener.
        this.adapter.playAudio(playbackController, audioUrl, holder, loader,title,index, it);
    }
}
