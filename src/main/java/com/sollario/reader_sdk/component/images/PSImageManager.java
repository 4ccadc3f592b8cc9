/*
 * Loads remote images for the reader: loadImage hands the url to Glide, which fetches the image
 * and binds it to the view, and downloadImage reads the whole response body into memory on a
 * PSThreadManager task and reports it as ByteContent.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PSImageManager implements IImageManager {

    private static final String TAG = "PS_PSImageManager";

    @Override
    public void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    @Override
    public void downloadImage(Context context, String url, IContentManager.IContentListener<ByteContent> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                listener.deliverContent(new ByteContent(url, out.toByteArray()));
            } catch (Throwable t) {
                // Any failure, from a malformed url to a read error, is reported as
                // CONNECTION_ERROR from within the submitted task.
                listener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, t));
            }
        }, "downloadImage");
    }
}
