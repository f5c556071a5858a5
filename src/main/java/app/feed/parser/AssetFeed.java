/*
 * Turns a feed JSON object's "asset" array into an ordered list of display items. Ad entries
 * become AdItem; article and audio assets, and assets with no asset_type, become ArticleDetail or
 * NewsItem; every other asset type becomes a Gallery. For each article, parseAssets clears the
 * embed fields, calls parseBody to build the paragraph list (which may set those fields), calls
 * parseMedia for its media, and then copies the fields into the new item. So the reset must come
 * before parseBody and the read after it. Gallery assets go through parseComponents instead.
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

public class AssetFeed {

    /**
     * Mixed-type result list in feed order, filled once by the constructor and returned as-is by
     * getItems.
     */
    private ArrayList<Object> items;
    /**
     * Per-asset embed state shared between parseAssets and parseBody. It is cleared before each
     * article's body is parsed, set by the first paragraph holding an iframe from the embed host,
     * and then copied into that article's item.
     */
    boolean omnyEmbedFound = false;
    private String omnyEmbedHtml = "";
    /**
     * Non-greedy, so each tag is removed on its own rather than everything between the first "<"
     * and the last ">". Because "." does not match line breaks, a tag split across lines is left
     * in place.
     */
    private final Pattern tagPattern = Pattern.compile("<.+?>");

    /**
     * A null object leaves the item list empty rather than throwing.
     */
    public AssetFeed(JSONObject json) throws JSONException {
        items = new ArrayList<>();
        if (json != null) {
            parseAssets(json);
        }
    }

    /**
     * Builds the body list with one Subtitle per "para" entry and one AdItem per "ad" entry, in
     * order; entries with neither key add nothing. A Tag carrying the sharing URL is added as a
     * fallback when the body would otherwise show no readable text.
     */
    private ArrayList<Object> parseBody(JSONArray assetBody, String sharingUrl) throws JSONException {
        ArrayList<Object> body = new ArrayList<>();
        boolean hasTextContent = false;

        for (int k = 0; k < assetBody.length(); k++) {
            JSONObject bodyContent = assetBody.optJSONObject(k);
            if (bodyContent.has("para")) {
                // Only the first matching paragraph is kept as the embed HTML, and that paragraph
                // is still added as a normal Subtitle below.
                if (!omnyEmbedFound && bodyContent.optString("para").contains("iframe") && bodyContent.optString("para").contains("omny.fm")) {
                    omnyEmbedFound = true;
                    omnyEmbedHtml = bodyContent.optString("para");
                }
                body.add(new Subtitle(bodyContent.optString("para")));
                // A paragraph counts as readable only if text remains after removing tags. Once an
                // embed has been found, every later paragraph also counts, because the field stays
                // set for the rest of this asset.
                if (stripTags(bodyContent.optString("para")).length() != 0 || omnyEmbedFound)
                    hasTextContent = true;
            } else if (bodyContent.has("ad")) {
                AdItem tempAd = parseAd(bodyContent.optJSONObject("ad"));
                body.add(tempAd);
            }
        }

        // Example: [{"para":"<p></p>"}] gives [Subtitle] with no readable text, so a Tag is
        // inserted at index 0, giving [Tag, Subtitle]. An array holding only unknown entries gives
        // [Tag], and an empty array also gives [Tag].
        if (assetBody.length() != 0) {
            if (body.size() == 0) {
                body.add(new Tag(sharingUrl));
                // Set so that the index-0 insert below does not add a second Tag.
                hasTextContent = true;
            }
            if (hasTextContent == false)
                body.add(0, new Tag(sharingUrl));
        } else {
            if (body.size() == 0)
                body.add(new Tag(sharingUrl));
        }
        return body;
    }

    private void parseAssets(JSONObject jsonObject) throws JSONException {
        JSONArray assetArray = jsonObject.optJSONArray("asset");
        // Running position counter, advanced by each top-level ad, each NewsItem and each Gallery
        // but not by a breaking ArticleDetail; NewsItem stores it as its position string.
        int assetCount = 0;
        // Becomes true once the first asset is taken as a breaking lead, which shifts later
        // article numbers down by one.
        boolean breaking = false;
        for (int i = 0; i < assetArray.length(); i++) {
            ArrayList<Object> arrayList1 = new ArrayList<>();
            ArrayList components = new ArrayList<Object>();

            JSONObject asset = assetArray.optJSONObject(i);
            // Top-level ad entries skip every asset_type check.
            if (asset.has("ad")) {
                AdItem tempAd = parseAd(asset.optJSONObject("ad"));
                items.add(tempAd);
                assetCount += 1;
                continue;
            }
            if (asset.has("asset_type")) {
                // The type match ignores case, so "Article" and "AUDIO" both take this branch.
                if (asset.getString("asset_type").equalsIgnoreCase("article") || asset.getString("asset_type").equalsIgnoreCase("audio")) {
                    String asset_breaking = "", asset_title = "", asset_guid = "", asset_pubDate = "", asset_url = "", asset_author = "",asset_type = "" ;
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
                    // Reset before parseBody so that an embed found in an earlier article does not
                    // carry over.
                    omnyEmbedFound = false;
                    omnyEmbedHtml = "";
                    if (asset.has("asset_text")) {
                        arrayList1 = parseBody(asset.optJSONArray("asset_text"), asset_url);
                    }

                    if (asset.has("asset_components"))
                        components = parseMedia(asset.optJSONArray("asset_components"));

                    // Slashes are removed only after parseBody has run; for example, "abc/"
                    // becomes "abc".
                    if (youTubeVideoId.contains("/")) {
                        youTubeVideoId = youTubeVideoId.replaceAll("/", "");
                    }
                    // Only index 0 can be the breaking lead, and only the presence of the key is
                    // checked, so any value, even an empty one, qualifies.
                    if (i == 0 && asset.has("asset_breaking")) {
                        items.add(new ArticleDetail(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, arrayList1, components, asset_breaking, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, asset_type));
                        breaking = true;
                    } else {
                        // Example: [breaking article, ad, article] gives ArticleDetail, then
                        // AdItem (counter 0→1), then NewsItem with position "1" and artNumber
                        // 2−1=1.
                        int artNumber = breaking == true ? (i - 1) : i;
                        items.add(new NewsItem(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, arrayList1, components, "" + assetCount, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, artNumber, asset_type));
                        assetCount += 1;
                    }

                    continue;

                } else {
                    // Any other asset type is parsed as a gallery
                    assetCount += 1;
                    // The counter has already been advanced, but the Gallery's position string
                    // uses artNumber, which comes from the array index (less one after a breaking
                    // lead) rather than from the counter.
                    int artNumber = breaking == true ? (i - 1) : i;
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

                    // An absent or empty component array leaves the gallery with an empty item
                    // list.
                    if (asset.has("asset_components") && asset.optJSONArray("asset_components").length() > 0)
                        galleryItems = parseComponents(asset.optJSONArray("asset_components"));

                    items.add(new Gallery(asset_title, asset_guid, asset_pubDate, asset_url, galleryItems, "" + artNumber));
                    continue;
                }
            }
            // Assets with no asset_type key take the same article path as the branch above, with
            // the same breaking-lead and numbering rules.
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
            // Same per-asset embed reset as in the typed article branch.
            omnyEmbedFound = false;
            omnyEmbedHtml = "";
            if (asset.has("asset_text")) {
                arrayList1 = parseBody(asset.optJSONArray("asset_text"), asset_url);
            }
            if (asset.has("asset_components"))
                components = parseMedia(asset.optJSONArray("asset_components"));

            if (youTubeVideoId.contains("/")) {
                youTubeVideoId = youTubeVideoId.replaceAll("/", "");
            }
            if (i == 0 && asset.has("asset_breaking")) {
                items.add(new ArticleDetail(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, arrayList1, components, asset_breaking, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, asset_type));
                breaking = true;
            } else {
                int artNumber = breaking == true ? (i - 1) : i;
                items.add(new NewsItem(asset_title, asset_guid, asset_pubDate, asset_url, asset_author, arrayList1, components, "" + assetCount, youTubeVideoId, "", omnyEmbedFound, omnyEmbedHtml, artNumber, asset_type));
                assetCount += 1;
            }
        }
    }

    /**
     * Null and empty input are returned unchanged; otherwise each tag is removed, so "<b>Hi</b>"
     * becomes "Hi".
     */
    String stripTags(String html) {
        if (html != null && html.length() != 0)
            return tagPattern.matcher(html).replaceAll("");
        else
            return html;
    }

    /**
     * Used for article media: every component becomes a GalleryItem numbered by its array index.
     * Unlike parseComponents, it gives ad entries no special handling.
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

    /**
     * A null ad object yields a default AdItem. Otherwise each missing key stays an empty string,
     * and the targeting bundle stays null unless "custom_targets" is present.
     */
    private AdItem parseAd(JSONObject jsonObject) throws JSONException {
        AdItem adItem;
        if (jsonObject == null)
            adItem = new AdItem();
        else {
            String ad_unit = "", size = "", ad_type = "", refresh_interval = "";
            Bundle bundle = null;
            if (jsonObject.has("ad_unit"))
                ad_unit = jsonObject.optString("ad_unit");

            if (jsonObject.has("size"))
                size = jsonObject.optString("size");

            if (jsonObject.has("ad_type"))
                ad_type = jsonObject.optString("ad_type");

            if (jsonObject.has("refresh_interval"))
                refresh_interval = jsonObject.optString("refresh_interval");

            if (jsonObject.has("custom_targets"))
                bundle = AppController.jsonArrayToBundle(jsonObject.optJSONArray("custom_targets"));

            adItem = new AdItem(ad_unit, size, ad_type, refresh_interval, bundle);
        }
        return adItem;
    }

    /**
     * Returns the internal list itself, so changes made by callers are seen by later calls.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Gallery parsing: ad entries become AdItem in place, and other entries become GalleryItem
     * numbered from 0, counting only non-ad entries. For example, [image, ad, image] gives "0",
     * AdItem, "1".
     */
    private ArrayList<Object> parseComponents(JSONArray components) throws JSONException {
        int assetCount = -1;
        ArrayList<Object> galleryItems = new ArrayList<>();

        for (int j = 0; j < components.length(); j++) {
            JSONObject comp = components.optJSONObject(j);
            String compType = "", compUrl = "", compCaption = "";
            if (comp.has("ad")) {
                AdItem tempAd = parseAd(comp.optJSONObject("ad"));
                galleryItems.add(tempAd);
            } else {
                assetCount += 1;
                if (comp.has("type"))
                    compType = comp.optString("type");
                if (comp.has("url"))
                    compUrl = AppController.normalizeUrl(comp.optString("url"));
                if (comp.has("caption"))
                    compCaption = comp.optString("caption");
                GalleryItem galleryItem;
                galleryItem = new GalleryItem(compType, compUrl, compCaption, "" + assetCount);
                galleryItems.add(galleryItem);
            }

        }
        return galleryItems;
    }
}
