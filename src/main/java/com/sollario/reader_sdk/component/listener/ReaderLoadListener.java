package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Hears when the reader's content has loaded, or why it could not.
 */
public interface ReaderLoadListener {
    void loaded();

    void failed(ContentException exception);
}
