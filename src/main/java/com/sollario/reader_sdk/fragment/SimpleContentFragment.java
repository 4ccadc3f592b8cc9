package com.sollario.reader_sdk.fragment;

import com.sollario.reader_sdk.component.object.content.SimpleContent;

/**
 * A fragment that shows one plain value (e.g. a PDF's Uri).
 */
public abstract class SimpleContentFragment<T> extends BaseContentFragment<SimpleContent<T>> {

    /** The content has loaded and shows: the first load is over. */
    public void loadCompleted() {
        mIsFirstLoad = false;
    }
}
