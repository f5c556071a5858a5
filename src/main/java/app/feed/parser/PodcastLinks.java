/*
 * Builds the directory links for one podcast from a JSON object. It reads the podcast's Id and
 * Title, reads up to seven link strings from "DirectoryLinks", and wraps each in a FeedItem with a
 * label and icon. Only the usable items are kept, in a fixed order.
 */
package app.feed.parser;

import app.model.FeedItem;

import com.dispatch.coldispatch.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PodcastLinks {

    /**
     * Stays null when the constructor skips parsing; otherwise it is a fresh list.
     */
    private ArrayList<FeedItem> links;

    public PodcastLinks(JSONObject feedObject) {
        // Parses only when the object has more than five keys; otherwise getLinks returns null
        // rather than an empty list.
        if (feedObject != null && feedObject.length() > 5)
            parseLinks(feedObject);
    }

    private void parseLinks(JSONObject audio) {
        links = new ArrayList<>();

        String podcast_id = "";
        if (audio.has("Id"))
            podcast_id = audio.optString("Id");

        String podcast_title = "";
        if (audio.has("Title"))
            podcast_title = audio.optString("Title");

        String applePodcasts = "";
        String googlePodcasts = "";
        String spotify = "";
        String stitcher = "";
        String tuneIn = "";
        String googlePlay = "";
        String RssFeed = "";

        // Without "DirectoryLinks", every link string stays empty.
        if (audio.has("DirectoryLinks")) {
            JSONObject directoryLinks = audio.optJSONObject("DirectoryLinks");

            if (directoryLinks.has("ApplePodcasts"))
                applePodcasts = directoryLinks.optString("ApplePodcasts");

            if (directoryLinks.has("GooglePodcasts"))
                googlePodcasts = directoryLinks.optString("GooglePodcasts");

            if (directoryLinks.has("Spotify"))
                spotify = directoryLinks.optString("Spotify");

            if (directoryLinks.has("Stitcher"))
                stitcher = directoryLinks.optString("Stitcher");

            if (directoryLinks.has("TuneIn"))
                tuneIn = directoryLinks.optString("TuneIn");

            if (directoryLinks.has("GooglePlay"))
                googlePlay = directoryLinks.optString("GooglePlay");

            if (directoryLinks.has("RssFeed"))
                RssFeed = directoryLinks.optString("RssFeed");
        }

        // The items share the podcast id and title and differ only in label, link string and icon
        // resource.
        FeedItem applePodcastsItem = new FeedItem(podcast_id, podcast_title, "Apple Podcasts", applePodcasts, R.drawable.apple);
        FeedItem googlePodcastsItem = new FeedItem(podcast_id, podcast_title, "Google Podcasts", googlePodcasts, R.drawable.googlepodcast);
        FeedItem spotifyItem = new FeedItem(podcast_id, podcast_title, "Spotify", spotify, R.drawable.spotify);
        FeedItem stitcherItem = new FeedItem(podcast_id, podcast_title, "Stitcher", stitcher, R.drawable.stitcher);
        FeedItem tuneInItem = new FeedItem(podcast_id, podcast_title, "TuneIn", tuneIn, R.drawable.tunein1);
        FeedItem googlePlayItem = new FeedItem(podcast_id, podcast_title, "GooglePlay", googlePlay, R.drawable.googleplay);
        FeedItem rssFeedItem = new FeedItem(podcast_id, podcast_title, "RssFeed", RssFeed, R.drawable.rssfeed);

        // An item is kept only when its getStatus() value is neither empty nor the text "null" in
        // any letter case. Kept items appear in the fixed order below, whatever the key order in
        // the JSON.
        if (!applePodcastsItem.getStatus().equalsIgnoreCase("null") && !applePodcastsItem.getStatus().isEmpty())
            links.add(applePodcastsItem);

        if (!googlePodcastsItem.getStatus().equalsIgnoreCase("null") && !googlePodcastsItem.getStatus().isEmpty())
            links.add(googlePodcastsItem);

        if (!spotifyItem.getStatus().equalsIgnoreCase("null") && !spotifyItem.getStatus().isEmpty())
            links.add(spotifyItem);

        if (!stitcherItem.getStatus().equalsIgnoreCase("null") && !stitcherItem.getStatus().isEmpty())
            links.add(stitcherItem);

        if (!tuneInItem.getStatus().equalsIgnoreCase("null") && !tuneInItem.getStatus().isEmpty())
            links.add(tuneInItem);

        if (!googlePlayItem.getStatus().equalsIgnoreCase("null") && !googlePlayItem.getStatus().isEmpty())
            links.add(googlePlayItem);

        if (!rssFeedItem.getStatus().equalsIgnoreCase("null") && !rssFeedItem.getStatus().isEmpty())
            links.add(rssFeedItem);
    }

    public ArrayList<FeedItem> getLinks() {
        return links;
    }
}
