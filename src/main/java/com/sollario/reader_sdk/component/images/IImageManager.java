package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.widget.ImageView;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;

/**
 * Loads images for the reader's views, or as bytes (e.g. to share them).
 */
public interface IImageManager {
    void loadImage(ImageView imageView, String url);

    void downloadImage(Context context, String url, IContentManager.IContentListener<ByteContent> listener);
}
