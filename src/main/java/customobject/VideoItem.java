/*
 * Plain serializable record of a video: public headline, links, summary, content id, three asset
 * and reference ids, preroll, duration, content type and a nested object, with serialVersionUID
 * fixed at 1.
 */
package customobject;

import com.peltato.readerui.utilities.ContentType;

import java.io.Serializable;

/** The video related to an old saved article. */
public class VideoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mHeadline;
    public String mLink;
    public String mShareLink;
    public String mSummary;
    public String contentId;
    public String mBrightCoveAssetId;
    public String mVerticalBrightcoveAssetId;
    public String mBrightCoveRefId;
    public String mPreroll;
    public int mDuration;
    public ContentType mContentType;
    public Omniture mOmniture;
}
