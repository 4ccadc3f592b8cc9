/*
 * Receives the reader's menu selections through the IInteractionManager callbacks: bookmark,
 * download, print and share actions, and requests to open views such as archive, pages, search,
 * sections, zones and downloads. The reader manager is handed up to BaseManager. Every handler
 * here has an empty body, so a selection routed to this class has no effect unless a subclass
 * overrides that handler. Several actions come in pairs: one overload takes only the Activity, and
 * the other also takes an ActivityResultLauncher<Intent>, the AndroidX handle for starting an
 * Intent and receiving its result.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Manager used for any menu interactions
 */
public class PSInteractionManager extends BaseManager implements IInteractionManager {

    /**
     * Instantiates a new Ps interaction manager.
     *
     * @param baseReader the base reader
     */
    public PSInteractionManager(IReaderManager baseReader) {
        // The reader manager is passed to BaseManager unchanged; this class keeps no state of its
        // own.
        super(baseReader);
    }

    /**
     * Page-level actions receive both the PageCollection and the chosen BaseReaderPage, while
     * onDownloadEditionSelected receives only the collection.
     */
    @Override
    public void onBookmarkPageSelected(Activity activity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onDownloadPageSelected(Activity activity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onDownloadEditionSelected(Activity activity, PageCollection pageCollection) {

    }

    @Override
    public void onPrintPageSelected(Activity activity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onShareEditionSelected(Activity activity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onSharePageSelected(Activity activity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onViewArchiveSelected(Activity activity,  PageCollection pageCollection) {

    }

    /**
     * Launcher variant of onViewArchiveSelected; both overloads are empty here, so overriding one
     * leaves the other doing nothing.
     */
    @Override
    public void onViewArchiveSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection) {

    }

    /**
     * Views that need no page data, such as bookmarks and downloads, take only the Activity.
     */
    @Override
    public void onViewBookmarksSelected(Activity activity) {

    }

    @Override
    public void onViewDownloadsSelected(Activity activity) {

    }

    @Override
    public void onViewFeedMeSelected(Activity activity, PageCollection pageCollection) {

    }

    @Override
    public void onViewFeedMeSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection) {

    }

    @Override
    public void onViewFunBookSelected(Activity activity, PageCollection pageCollection) {

    }

    @Override
    public void onViewPagesSelected(Activity activity,  PageCollection pageCollection) {

    }

    @Override
    public void onViewPagesSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection) {

    }

    @Override
    public void onViewSearchSelected(Activity activity,  PageCollection pageCollection) {

    }

    @Override
    public void onViewSearchSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection) {

    }

    @Override
    public void onViewSectionsSelected(Activity activity,  PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onViewSectionsSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection, BaseReaderPage baseReaderPage) {

    }

    @Override
    public void onViewDownloadsSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity) {

    }

    @Override
    public void onViewZonesSelected(Activity activity, ActivityResultLauncher<Intent> resultActivity, PageCollection pageCollection) {

    }

    @Override
    public void onViewZonesSelected(Activity activity, PageCollection pageCollection) {

    }
}
