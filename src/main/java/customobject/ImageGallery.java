package customobject;

import java.util.ArrayList;

/** An old saved photo gallery. */
public class ImageGallery extends Stub {
    private static final long serialVersionUID = 1L;

    public ArrayList<Photo> mPhotos;
}
