package app.model;

/**
 * One YouTube video of a playlist or video lookup. The no-argument form is the empty result used
 * when nothing could be read; its title is null.
 */
public class VideoItem {

    private String title;
    private String channelTitle;
    private boolean selected;
    private String thumbUrl;
    private String videoId;
    private int position;
    private boolean live;

    public VideoItem() {
    }

    /**
     * @param title        the video title
     * @param channelTitle the channel title
     * @param selected     whether the video is the selected one
     * @param thumbUrl     the default thumbnail URL
     * @param videoId      the YouTube video id
     * @param position     the position in the list, starting at 1
     * @param live         whether the video is a live broadcast
     */
    public VideoItem(String title, String channelTitle, boolean selected, String thumbUrl, String videoId,
                     int position, boolean live) {
        this.title = title;
        this.channelTitle = channelTitle;
        this.selected = selected;
        this.thumbUrl = thumbUrl;
        this.videoId = videoId;
        this.position = position;
        this.live = live;
    }

    public String getTitle() {
        return title;
    }
}
