package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

/**
 * Embeds (e.g. a lightbox video player) shown over the reader. A reader without embeds has none.
 */
public interface IEmbeddingManager {
    void setReaderContainer(ViewGroup container);

    ViewGroup getReaderContainer();

    View getLightboxVideoPlayerEmbed(Context context, MediaObject mediaObject);

    void clearEmbedsForList(List<MediaObject> mediaObjects);

    void onPause();
}
