package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * Hears from a page fragment when its page (a PageGroup or a single page) has loaded or failed.
 */
public interface PageCallback {
    void onPageLoaded(IContent page);

    void onPageLoadFailed(Throwable error);
}
