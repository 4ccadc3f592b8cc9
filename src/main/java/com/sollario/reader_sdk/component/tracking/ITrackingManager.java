package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Hears the reader's page views.
 */
public interface ITrackingManager extends IManager {
    void setCurrentEdition(PageCollection edition);

    void setCurrentPage(BaseReaderPage page);

    void trackPageChanged(Context context, PageCollection edition, BaseReaderPage page, Bundle bundle);

    /** The reader is shown again after an article opened from it. */
    void trackReturnedFromArticle(Context context, PageCollection edition, BaseReaderPage page, Bundle bundle);
}
