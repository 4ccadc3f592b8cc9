package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;

/**
 * A reader screen showing a page collection (an edition) page by page.
 */
public interface IReader<T extends PageCollection> {
    T getPageCollection();

    void updateCollection(T collection, ContentOptions options);

    BaseReaderPage getCurrentPage();

    int getCurrentPageIndex();

    int getCurrentPageNum();

    PageGroups getPageGroups();

    boolean isDualPageSpread();

    void setBlockReaderLoad(boolean block);

    /** Adds the reader's context (edition, page) to an action. */
    void addDefaultParams(Action action);
}
