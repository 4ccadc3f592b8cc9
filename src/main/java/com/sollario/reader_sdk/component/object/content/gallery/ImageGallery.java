package com.sollario.reader_sdk.component.object.content.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * A media object's gallery: its images' URLs and captions.
 */
public class ImageGallery {

    public String title;
    public final List<String> imageUrls = new ArrayList<>();
    public final List<String> captions = new ArrayList<>();

    public int getGallerySize() {
        return imageUrls.size();
    }
}
