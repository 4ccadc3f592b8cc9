package customobject;

import java.io.Serializable;

/** An old saved item's tracking data; hierarchy is colon-separated ("a:b:Sports:Mets"). */
public class Omniture implements Serializable {
    private static final long serialVersionUID = 1L;

    public String hierarchy;
    public String pageName;
    public String contentAuthor;
    public String contentId;
    public String contentTitle;
    public String contentType;
}
