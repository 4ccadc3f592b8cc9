/*
 * Builds an ImageGallery from a JSON object: its title plus parallel lists of image URLs and
 * captions taken from the "images" array.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a gallery feed: {title, images:[{url, caption}]}.
 */
public class ImageGalleryParser extends BasicParser<ImageGallery> {

    @Override
    public ImageGallery parse(Object response, int index) {
        super.parse(response, index);
        if (mRootJson == null) {
            return null;
        }
        ImageGallery gallery = new ImageGallery();
        gallery.title = mRootJson.optString("title");
        JSONArray images = mRootJson.optJSONArray("images");
        // A missing "images" array leaves both lists empty instead of failing.
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            // Entries that are not objects or lack "url" are skipped whole, so imageUrls and
            // captions stay index-aligned. An entry {"url":"a.jpg"} with no caption adds "a.jpg"
            // and an empty caption.
            if (image != null && image.has("url")) {
                gallery.imageUrls.add(image.optString("url"));
                gallery.captions.add(image.optString("caption"));
            }
        }
        mResult = gallery;
        return gallery;
    }
}
