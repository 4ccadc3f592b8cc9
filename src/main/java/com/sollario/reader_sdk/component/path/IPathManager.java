package com.sollario.reader_sdk.component.path;

import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Where an edition's downloaded files are kept.
 */
public interface IPathManager {
    String getCurrentPathForContent(PageCollection collection);
}
