package customobject;

import java.io.Serializable;

/** One photo of an old saved gallery. */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mImageTitle;
    public String mImagePath;
    public int mHeight;
    public int mWidth;
    public String mCredit;
    public String mCaption;
}
