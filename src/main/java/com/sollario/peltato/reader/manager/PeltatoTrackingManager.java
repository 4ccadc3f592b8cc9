/*
 * Extends the SDK's page-change tracking with two extra analytics calls and records the current
 * page in the app's shared data holder. After the base class has tracked the change, the page
 * number and the single-page flag go to both tracking helpers. They are also stored under the keys
 * PageNum and singlePageMode. Returning from an article is overridden with an empty body, so no
 * tracking at all runs for it.
 */
package com.sollario.peltato.reader.manager;

import android.content.Context;
import android.os.Bundle;

import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.peltato.reader.ui.data.ReaderDataHolder;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;

public class PeltatoTrackingManager extends PSTrackingManager {

    public PeltatoTrackingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void trackPageChanged(Context c, PageCollection edition, BaseReaderPage page, Bundle bundle) {
        super.trackPageChanged(c, edition, page, bundle);
        // Without a bundle, or for collections that aren't a ReaderEdition, only the base tracking
        // runs.
        if (bundle != null) {
            try {
                if (edition instanceof ReaderEdition) {

                    // A missing key reads as false, so after the inversion a page counts as
                    // single-page unless the bundle says dualpagespread is true.
                    boolean isDualPage = bundle.getBoolean("dualpagespread", false);
                    ReaderUtils.trackOmniture(c, (ReaderEdition) edition, !isDualPage, page.getPageNum());
                    ReaderUtils.trackMather(c, (ReaderEdition) edition, !isDualPage, page.getPageNum());

                    //Save page data
                    ReaderDataHolder
                            .getInstance()
                            .saveData("PageNum", page.getPageNum());
                    ReaderDataHolder
                            .getInstance()
                            .saveData("singlePageMode", !isDualPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackReturnedFromArticle(Context c, PageCollection edition, BaseReaderPage page, Bundle bundle) {

    }
}
