package app.model;

/**
 * One place where a podcast can be subscribed to (Apple Podcasts, Spotify, RSS feed, ...).
 */
public class FeedItem {

    private String podcastId;
    private String podcastTitle;
    private String name;
    private String url;
    private int iconRes;

    /**
     * @param podcastId    the podcast's Id
     * @param podcastTitle the podcast's Title
     * @param name         the name of the directory, shown in the list ("Apple Podcasts", "RssFeed")
     * @param url          the podcast's link in that directory; "" or "null" when it has none
     * @param iconRes      the drawable shown beside the name
     */
    public FeedItem(String podcastId, String podcastTitle, String name, String url, int iconRes) {
        this.podcastId = podcastId;
        this.podcastTitle = podcastTitle;
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return name;
    }

    /**
     * The podcast's link in this directory. An empty or "null" link means the podcast is not
     * available there.
     */
    public String getStatus() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }
}
