/*
 * Parses a YouTube-style JSON string into a list of VideoItem, one per entry of its "items" array,
 * in array order.
 */
package app.feed.parser;

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubePlaylist {
    private ArrayList<VideoItem> videos;

    /**
     * My playlist parser
     *
     */
    public YouTubePlaylist(String youTubeJson) throws JSONException {
        // Invalid JSON text makes the constructor throw JSONException from new JSONObject.
        videos = new ArrayList<>();
        parseItems(new JSONObject(youTubeJson));
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    private void parseItems(JSONObject jsonObject) {

        JSONArray childArray;
        // Any failure inside the loop, such as a missing title or thumbnail, ends parsing at that
        // item and keeps the videos already added.
        try {
            childArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < childArray.length(); i++) {


                JSONObject jsonChildNode = childArray.getJSONObject(i);
                JSONObject snippet = jsonChildNode.getJSONObject("snippet");
                String videoTitle = snippet.getString("title");
                String thumbUrl = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
                String channelTitle = snippet.getString("channelTitle");

                boolean LiveStream = false;
                try {
                    // A missing "liveBroadcastContent" leaves the flag false; only "live",
                    // ignoring case, sets it.
                    LiveStream = snippet.getString("liveBroadcastContent").equalsIgnoreCase("live") ? true : false;
                } catch (Exception e) {
                    e.getMessage();
                }

                String videoId;
                try {
                    // Falls back to the entry's top-level "id" string when
                    // snippet.resourceId.videoId is absent; if that also fails, the outer catch
                    // stops parsing.
                    videoId = snippet.getJSONObject("resourceId").getString("videoId");
                } catch (Exception e) {
                    e.getMessage();
                    videoId = jsonChildNode.getString("id");
                }

                // The position is 1-based, so the first entry gets 1.
                VideoItem videoItem = new VideoItem(videoTitle, channelTitle, false, thumbUrl, videoId, i + 1, LiveStream);
                videos.add(videoItem);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
