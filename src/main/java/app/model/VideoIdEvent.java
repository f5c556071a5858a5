package app.model;

/**
 * EventBus event asking the activity to play a YouTube video.
 */
public class VideoIdEvent {

    private final String videoId;

    public VideoIdEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
