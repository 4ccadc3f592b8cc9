/*
 * Callbacks that the reader's menu invokes when the user picks an action, handing over the current
 * Activity and, where relevant, the PageCollection and the BaseReaderPage in view. Implementations
 * decide what each choice does: sharing, downloading, printing or bookmarking, or opening zones,
 * sections, downloads, bookmarks, search, archive, feed and page lists.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public interface IInteractionManager {

    void onShareEditionSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    void onDownloadEditionSelected(Activity context, PageCollection pageCollection);
    void onDownloadPageSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    void onPrintPageSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    /**
     * One overload of each pair carries an ActivityResultLauncher<Intent> that the implementation
     * can use to start an Intent whose result comes back to the caller; the other carries no
     * launcher.
     */
    void onViewZonesSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection);
    void onViewZonesSelected(Activity context, PageCollection pageCollection);
    void onViewSectionsSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection, BaseReaderPage readerPage);
    void onViewSectionsSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    void onViewDownloadsSelected(Activity context, ActivityResultLauncher<Intent> launch);
    void onViewDownloadsSelected(Activity context);
    /**
     * Unlike most view callbacks, this one and onViewFunBookSelected have no launcher overload.
     */
    void onViewBookmarksSelected(Activity context);
    void onViewSearchSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection);
    void onViewSearchSelected(Activity context, PageCollection pageCollection);
    void onViewArchiveSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection);
    void onViewArchiveSelected(Activity context, PageCollection pageCollection);
    void onViewFunBookSelected(Activity context, PageCollection pageCollection);
    void onViewFeedMeSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection);
    void onViewFeedMeSelected(Activity context, PageCollection pageCollection);
    void onSharePageSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    void onBookmarkPageSelected(Activity context, PageCollection pageCollection, BaseReaderPage readerPage);
    void onViewPagesSelected(Activity context, ActivityResultLauncher<Intent> launch, PageCollection pageCollection);
    void onViewPagesSelected(Activity context, PageCollection pageCollection);
}
