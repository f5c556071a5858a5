/*
 * Parses a section's "asset" array into an ordered mixed list of AdItem, ArticleDetail, NewsItem
 * and Gallery. Only assets whose asset_type is article or audio are built as articles; assets with
 * any other type, or with no asset_type, become galleries. For each article, parseAssets resets
 * the shared embed fields, lets parseBody fill them while building the body, then copies them into
 * the new item. Unlike AssetFeed, body ads are dropped for articles that carry a YouTube video id.
 */
package app.feed.parser;

import android.os.Bundle;

import com.ap.sjr.controller.app.AppController;

import app.model.ads.AdItem;
import app.model.gallery.GalleryItem;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.article.Tag;
import app.model.feed.Gallery;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to parse Article JSONObject and returns
 * list of NewsItem and Gallery
 * */


public class AssetSection {
    /**
     * Result list in section order; getItems returns this same instance.
     */
    private ArrayList<Object> items;
    /**
     * Embed state written by parseBody and read right after it by parseAssets. It is cleared for
     * each article so it never leaks from one article to the next.
     */
    boolean omnyEmbedFound = false;
    private String omnyEmbedHtml = "";

    // Regex which removes html tag
    private final Pattern tagPattern = Pattern.compile("<.+?>");

    /**
     * Article parser
     */
    public AssetSection(JSONObject jsonObject, String templateName) throws JSONException {
        // With a null object the list stays empty.
        items = new ArrayList<>();
        if (jsonObject != null)
            parseAssets(jsonObject, templateName);
    }



    /**
     * Parse assets from jsonObject
     */
    private void parseAssets(JSONObject jsonObject, String templateName) throws JSONException {
        // A missing "asset" key leaves the list empty.
        if (jsonObject.has("asset")) {
            JSONArray articles = jsonObject.optJSONArray("asset");
            // Becomes true when index 0 is a breaking lead, after which artNumber is the index
            // minus one.
            boolean breaking = false;
            // Position counter for NewsItem, advanced by each ad, NewsItem and Gallery but not by
            // the breaking ArticleDetail.
            int assetCount = 0;

            // Iterate assets
            for (int i = 0; i < articles.length(); i++) {
                JSONObject asset = articles.optJSONObject(i);
                if(asset.has("ad")) {
                    items.add(parseAd(asset.optJSONObject("ad")));
                    assetCount += 1;
                } else {
                    // Check asset is an article or audio
                    if ((asset.has("asset_type") && asset.has("asset_type") && asset.getString("asset_type").equalsIgnoreCase("article")) || (asset.has("asset_type") && asset.getString("asset_type").equalsIgnoreCase("audio"))) {
                        ArrayList<Object> bodyImages = new ArrayList<>();
                        ArrayList components = new ArrayList<Object>();

                        String asset_breaking = "", asset_title = "", asset_guid = "", asset_pubDate = "", asset_url = "", asset_author = "", asset_type = "";
                        if (asset.has("asset_breaking"))
                            asset_breaking = asset.optString("asset_breaking");
                        if (asset.has("asset_title"))
                            asset_title = asset.optString("asset_title");

                        if (asset.has("asset_type"))
                            asset_type = asset.optString("asset_type");
                        if (asset.has("asset_guid"))
                            asset_guid = asset.optString("asset_guid");
                        if (asset.has("asset_pubDate"))
                            asset_pubDate = asset.optString("asset_pubDate");

                        String youTubeVideoId = "";
                        if (asset.has("asset_youtube_videoId"))
                            youTubeVideoId = asset.optString("asset_youtube_videoId");

                        if (asset.has("asset_url"))
                            asset_url = AppController.normalizeUrl(asset.optString("asset_url"));

                        if (asset.has("asset_author"))
                            asset_author = asset.optString("asset_author");
                        // Cleared before parseBody so the embed flag reflects only this article's
                        // paragraphs.
                        omnyEmbedFound = false;
                        omnyEmbedHtml = "";
                        if (asset.has("asset_text")) {
                            // The raw video id is passed before slashes are stripped below. A
                            // value made only of slashes therefore still suppresses body ads, even
                            // though it becomes empty afterwards.
                            bodyImages = parseBody(asset.optJSONArray("asset_text"), asset_url, youTubeVideoId);
                        }

                        if (asset.has("asset_components"))
                            components = parseMedia(asset.optJSONArray("asset_components"));

                        if (youTubeVideoId.contains("/")) {
                            youTubeVideoId = youTubeVideoId.replaceAll("/", "");
                        }
                        // Only the first array entry can be the breaking lead, and any
                        // asset_breaking value, even an empty one, counts.
                        if (i == 0 && asset.has("asset_breaking")) {
                            items.add(new ArticleDetail(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, bodyImages, components, asset_breaking, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, asset_type));
                            breaking = true;
                        } else {
                            // Example: [breaking article, article, gallery] gives ArticleDetail,
                            // then NewsItem with position "0" and artNumber 0, then Gallery with
                            // position "1" (artNumber 2−1).
                            int artNumber = breaking == true ? (i - 1) : i;
                            items.add(new NewsItem(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, bodyImages, components, "" + assetCount, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, artNumber, asset_type));
                            assetCount += 1;
                        }

                    } else {
                        ArrayList<Object> galleryItems = new ArrayList<>();
                        String asset_title = "", asset_guid = "", asset_pubDate = "", asset_url = "";
                        if (asset.has("asset_title"))
                            asset_title = asset.optString("asset_title");
                        if (asset.has("asset_guid"))
                            asset_guid = asset.optString("asset_guid");
                        if (asset.has("asset_pubDate"))
                            asset_pubDate = asset.optString("asset_pubDate");

                        if (asset.has("asset_url"))
                            asset_url = AppController.normalizeUrl(asset.optString("asset_url"));

                        if (asset.has("asset_components") && asset.optJSONArray("asset_components").length() > 0)
                            galleryItems = parseComponents(asset.optJSONArray("asset_components"));

                        // The Gallery position string uses the index-based artNumber, not
                        // assetCount, although assetCount still advances below.
                        int artNumber = breaking == true ? (i - 1) : i;
                        items.add(new Gallery(asset_title, asset_guid, asset_pubDate, asset_url, galleryItems, "" + artNumber));
                        assetCount += 1;
                    }
                }
            }
        }
    }

    /**
     * Ad components become AdItem in place, and other components become GalleryItem numbered from
     * 0, skipping ads. For example, [ad, image, image] gives AdItem, "0", "1".
     */
    private ArrayList<Object> parseComponents(JSONArray components) throws JSONException {

        int assetCount = -1;
        ArrayList<Object> mediaFiles = new ArrayList<>();

        for (int j = 0; j < components.length(); j++) {

            JSONObject comp = components.optJSONObject(j);
            String compType = "", compUrl = "", compCaption = "";

            if (comp.has("ad")) {
                AdItem adItem = parseAd(comp.optJSONObject("ad"));
                mediaFiles.add(adItem);
            } else {
                assetCount += 1;
                if (comp.has("type"))
                    compType = comp.optString("type");
                if (comp.has("url"))
                    compUrl = AppController.normalizeUrl(comp.optString("url"));
                if (comp.has("caption"))
                    compCaption = comp.optString("caption");

                GalleryItem galleryItem ;
                galleryItem = new GalleryItem(compType, compUrl, compCaption, "" + assetCount);
                mediaFiles.add(galleryItem);
            }

        }
        return mediaFiles;
    }

    /**
     * A null ad object yields a default AdItem. Otherwise missing fields default to empty strings,
     * and the targeting bundle stays null unless "custom_targets" exists.
     */
    private AdItem parseAd(JSONObject jsonAd) throws JSONException {
        AdItem adItem;
        if (jsonAd == null)
            adItem = new AdItem();
        else {
            String ad_unit = "", size = "", ad_type = "", refresh_interval = "";
            Bundle bundle = null;
            if (jsonAd.has("ad_unit"))
                ad_unit = jsonAd.optString("ad_unit");

            if (jsonAd.has("size"))
                size = jsonAd.optString("size");

            if (jsonAd.has("ad_type"))
                ad_type = jsonAd.optString("ad_type");

            if (jsonAd.has("refresh_interval"))
                refresh_interval = jsonAd.optString("refresh_interval");

            if (jsonAd.has("custom_targets"))
                bundle = AppController.jsonArrayToBundle(jsonAd.optJSONArray("custom_targets"));

            adItem = new AdItem(ad_unit, size, ad_type, refresh_interval, bundle);
        }
        return adItem;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Builds one Subtitle per "para" entry and, only when youTubeVideoId is empty, one AdItem per
     * "ad" entry. It then adds a Tag with the sharing URL when no readable text would show. For
     * example, with a video id, [{"ad":{}}] drops the ad and leaves the list empty, so a single
     * Tag is added.
     */
    private ArrayList<Object> parseBody(JSONArray body, String sharingUrl, String youTubeVideoId) throws JSONException {
        ArrayList<Object> bodyImages = new ArrayList<>();
        boolean hasTextContent = false;

        for (int k = 0; k < body.length(); k++) {
            JSONObject bodyContent = body.optJSONObject(k);
            if (bodyContent.has("para")) {
                if (!omnyEmbedFound && bodyContent.optString("para").contains("iframe") && bodyContent.optString("para").contains("omny.fm")) {
                    omnyEmbedFound = true;
                    omnyEmbedHtml = bodyContent.optString("para");
                }
                bodyImages.add(new Subtitle(bodyContent.optString("para")));
                // A paragraph counts as readable if it is non-empty after tag removal. Once an
                // embed is found, this and every later paragraph count as readable.
                if (stripTags(bodyContent.optString("para")).length() != 0 || omnyEmbedFound)
                    hasTextContent = true;
            } else if (bodyContent.has("ad")) {
                if(youTubeVideoId.isEmpty()) {
                    AdItem tempAd = parseAd(bodyContent.optJSONObject("ad"));
                    bodyImages.add(tempAd);
                }
            }
        }

        // A non-empty body with only tag-only paragraphs gets the Tag inserted first, so
        // [Subtitle("<br>")] becomes [Tag, Subtitle]. An empty body gets just [Tag].
        if (body.length() != 0) {
            if (bodyImages.size() == 0) {
                bodyImages.add(new Tag(sharingUrl));
                hasTextContent = true;
            }
            if (hasTextContent == false)
                bodyImages.add(0, new Tag(sharingUrl));
        } else {
            if (bodyImages.size() == 0)
                bodyImages.add(new Tag(sharingUrl));
        }

        return bodyImages;
    }

    /**
     * Null or empty input comes back unchanged; otherwise each tag is removed, so "<i>a</i>b"
     * becomes "ab".
     */
    String stripTags(String html) {
        if (html != null && html.length() != 0)
            return tagPattern.matcher(html).replaceAll("");
        else
            return html;
    }

    /**
     * Builds the article media list: every component, ads included, becomes a GalleryItem numbered
     * by its array index.
     */
    private ArrayList<GalleryItem> parseMedia(JSONArray components) {

        ArrayList<GalleryItem> mediaFiles = new ArrayList<>();

        for (int j = 0; j < components.length(); j++) {
            JSONObject comp = components.optJSONObject(j);

            String compType = "", compUrl = "", compCaption = "";
            if (comp.has("type"))
                compType = comp.optString("type");
            if (comp.has("url"))
                compUrl = AppController.normalizeUrl(comp.optString("url"));
            if (comp.has("caption"))
                compCaption = comp.optString("caption");
            GalleryItem galleryItem = new GalleryItem(compType, compUrl, compCaption, "" + j);
            mediaFiles.add(galleryItem);
        }
        return mediaFiles;
    }
}
