/*
 * Plain serializable record: public string fields for headline, link, share link and content id,
 * plus a content type and a nested object, with serialVersionUID fixed at 1.
 */
package customobject;

import com.peltato.readerui.utilities.ContentType;

import java.io.Serializable;

/** The gallery related to an old saved article. */
public class RelatedObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mHeadline;
    public String mLink;
    public String mShareLink;
    public String contentId;
    public ContentType mContentType;
    public Omniture mOmniture;
}
