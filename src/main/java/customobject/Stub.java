package customobject;

import java.io.Serializable;

/**
 * A saved item as the app's first versions serialized it. Only read back, to move old saved items over
 * to StubModel (Parser_OldObjects); the fields keep the old names.
 */
public class Stub implements Serializable {
    private static final long serialVersionUID = 1L;

    public String contentType;
    public String title;
    public String summary;
    public String sectionName;
    public String link;
    public String shareLink;
    public String access;
    public String newsLabel;
    public String preroll;
    public int duration;
    public long lastUpdated;
    public String mBrightCoveAssetId;
    public String mVerticalBrightCoveAssetId;
    public String mBrightCoveRefId;
    public Image image;
    public Omniture omniture;
}
