/*
 * Returns null from each of the eight screen getters. Code that opens a screen from these results
 * must check for null, and a subclass that overrides one getter replaces only that screen.
 */
package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * The SDK names no screens of its own: a customised reader's class manager supplies them.
 */
public class PSClassManager extends BaseManager implements IClassManager {

    public PSClassManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Null means no reader screen class is named.
     */
    @Override
    public Class getReaderClass() {
        return null;
    }

    @Override
    public Class getArchiveClass() {
        return null;
    }

    @Override
    public Class getSearchClass() {
        return null;
    }

    @Override
    public Class getDownloadsClass() {
        return null;
    }

    @Override
    public Class getBookmarksClass() {
        return null;
    }

    @Override
    public Class getPageBrowserClass() {
        return null;
    }

    @Override
    public Class getPopupsClass() {
        return null;
    }

    @Override
    public Class getSavedPopupsClass() {
        return null;
    }
}
