package customobject;

import java.io.Serializable;

/** An old saved item's image, in its sizes. */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    public String caption;
    public String credit;
    public String image_path;
    public String image_path_small;
    public String image_path_search;
    public String image_path_large;
}
