/*
 * Adds, removes and sets bookmarks on pages identified by page number and edition guid, reporting
 * results through content listeners. It also answers whether a page is saved and lists the saved
 * pages.
 */
package com.sollario.reader_sdk.component.bookmark;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

/**
 * Saved (bookmarked) pages, kept in the content database.
 */
public interface IBookmarkManager extends IManager {
    void addBookmark(int pageNum, String editionGuid, boolean isPopup, IContentManager.IContentListener listener);

    void removeBookmark(int pageNum, String editionGuid, boolean isPopup, IContentManager.IContentListener<BaseReaderPage> listener);

    void toggleBookmark(BaseReaderPage page, PageCollection collection, boolean isBookmark, IContentManager.IContentListener<BaseReaderPage> listener);

    /**
     * Returns the answer directly rather than through a listener, so it is ready when the call
     * returns.
     */
    boolean isBookmarked(int pageNum, String editionGuid);

    /** All saved pages, or those of options.uniqueId's edition when set. */
    void getAllBookmarks(ContentOptions options, IContentManager.IContentListListener<List<BaseReaderPage>> listener);
}
