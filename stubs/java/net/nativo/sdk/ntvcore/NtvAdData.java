// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvcore;

import org.json.JSONArray;

/** One sponsored ad's content. */
public class NtvAdData {
    public enum NtvAdTemplateType { NATIVE, VIDEO, LANDING_PAGE }

    private String title, previewText, sponsoredArticleURL, authorName, previewImageURL, trackShareLink;
    private int adID;
    private JSONArray videoSources = new JSONArray();

    public String getTitle() { return title; }
    public String getPreviewText() { return previewText; }
    public String getSponsoredArticleURL() { return sponsoredArticleURL; }
    public int getAdID() { return adID; }
    public String getAuthorName() { return authorName; }
    public String getPreviewImageURL() { return previewImageURL; }
    public String getTrackShareLink() { return trackShareLink; }
    public JSONArray getVideoSources() { return videoSources; }
}
