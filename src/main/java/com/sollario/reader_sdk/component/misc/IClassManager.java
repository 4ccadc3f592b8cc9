package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IManager;

/**
 * Names the classes the reader opens for each of its screens.
 */
public interface IClassManager extends IManager {
    Class getReaderClass();

    Class getArchiveClass();

    Class getSearchClass();

    Class getDownloadsClass();

    Class getBookmarksClass();

    Class getPageBrowserClass();

    Class getPopupsClass();

    Class getSavedPopupsClass();
}
