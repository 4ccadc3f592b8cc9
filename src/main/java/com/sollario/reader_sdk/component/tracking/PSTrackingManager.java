/*
 * Remembers the current edition and page, set either directly or through trackPageChanged. In
 * debug builds it logs each page change.
 */
package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Keeps the edition and page being read; the app's tracking manager reports the page views.
 */
public class PSTrackingManager extends BaseManager implements ITrackingManager {

    private static final String TAG = "PS_PSTrackingManager";
    protected PageCollection mCurrentEdition;
    protected BaseReaderPage mCurrentPage;

    public PSTrackingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void setCurrentEdition(PageCollection edition) {
        mCurrentEdition = edition;
    }

    @Override
    public void setCurrentPage(BaseReaderPage page) {
        mCurrentPage = page;
    }

    @Override
    public void trackPageChanged(Context context, PageCollection edition, BaseReaderPage page, Bundle bundle) {
        // These are the same fields the setters write, so whichever call comes last decides the
        // current edition and page.
        mCurrentEdition = edition;
        mCurrentPage = page;
        // Only logs in debug builds and when both are present, e.g. "page 3 of abc".
        if (PSUtils.isDebug() && edition != null && page != null) {
            Log.d(TAG, "page " + page.getPageNum() + " of " + edition.getId());
        }
    }

    /** The SDK itself records no return from an article. */
    @Override
    public void trackReturnedFromArticle(Context context, PageCollection edition, BaseReaderPage page, Bundle bundle) {
    }
}
