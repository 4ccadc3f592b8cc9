package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.reader.IReader;

/**
 * Hears whether the reader loader could make a reader.
 */
public interface ReaderLoadListener {
    void onReaderLoaded(IReader reader);

    void onReaderLoadFailed(ContentException exception);
}
