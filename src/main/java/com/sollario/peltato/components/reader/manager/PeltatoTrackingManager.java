/*
 * Extends the SDK tracking manager so that each page change, after the base tracking runs, is also
 * sent to two extra trackers through ReaderUtils, but only for editions with a non-null opening
 * bundle.
 */
package com.sollario.peltato.components.reader.manager;

import android.content.Context;
import android.os.Bundle;

import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;

public class PeltatoTrackingManager extends PSTrackingManager {
    public PeltatoTrackingManager(com.sollario.reader_sdk.IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void trackPageChanged(Context context, PageCollection pageCollection, BaseReaderPage readerPage, Bundle openingBundle) {
        // Base tracking always runs first, even when the extra tracking below is skipped or fails.
        super.trackPageChanged(context, pageCollection, readerPage, openingBundle);

        //region Omniture Tracking / Mather
        if (openingBundle != null) {
            try {
                if (pageCollection instanceof ReaderEdition) {
                    // A bundle without the key counts as a single-page view, so the helpers get
                    // true; a dual-page spread passes false.
                    boolean isDualPageSpread = openingBundle.getBoolean("dualpagespread", false);
                    ReaderUtils.trackOmniture(context, (ReaderEdition) pageCollection, !isDualPageSpread, readerPage.getPageNum());
                    ReaderUtils.trackMather(context, (ReaderEdition) pageCollection, !isDualPageSpread, readerPage.getPageNum());
                }
            } catch (Exception e) {
                // Failures in the extra tracking are only printed and do not affect the page
                // change.
                e.printStackTrace();
            }
        }
        //endregion
    }

    public void trackReturnedFromArticle(Context context, PageCollection pageCollection, BaseReaderPage readerPage, Bundle openingBundle) {
    }
}
