package customobject;

/** An old saved article, with its related gallery and video (RelatedObject or VideoItem). */
public class Article extends Stub {
    private static final long serialVersionUID = 1L;

    public String content;
    public String updateTag;
    public Object mRelatedGallery;
    public Object mRelatedVideo;
}
