package app.article.adapter;

import android.view.View;

import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.EpisodeLoader;

/**
 * Holds everything TabArticleAdapter.playAudio needs for one row, so the click itself does no
 * lookups.
 */
public final class ItemClickListener implements View.OnClickListener {
    private final int position;
    private final String rail;
    private final PlaybackController owner;
    private final String title;
    private final TabArticleAdapter.AudioHolder host;
    private final EpisodeLoader settings;
    private final TabArticleAdapter instance;

    /**
     * Every value is fixed here. position is the one given at construction and is not re-read when
     * the tap arrives.
     */
    public ItemClickListener(
            final TabArticleAdapter instance,
            final PlaybackController owner,
            final String rail,
            final TabArticleAdapter.AudioHolder holder,
            final String title,
            final EpisodeLoader settings,
            final int position
    ) {
        this.instance = instance;
        this.owner = owner;
        this.rail = rail;
        this.host = holder;
        this.title = title;
        this.settings = settings;
        this.position = position;
    }

    /**
     * Forwards the stored values, in constructor order, plus the tapped view to the adapter
     * instance that built this listener.
     */
    @Override
    public final void onClick(
            final View view
    ) {
        this.instance.playAudio(
                this.owner,
                this.rail,
                this.host,
                this.title,
                this.settings,
                this.position,
                view
        );
    }
}
