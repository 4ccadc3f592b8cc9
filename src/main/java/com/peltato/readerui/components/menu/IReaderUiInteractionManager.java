/*
 * Extends the SDK interaction manager with reader-UI navigation callbacks: it re-declares the Fun
 * Book and FeedMe page callbacks and adds callbacks for article settings and the classic archive.
 * Each of the latter two has an overload that takes an ActivityResultLauncher, so the
 * implementation can start the screen and have its result returned to the caller.
 */
package com.peltato.readerui.components.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public interface IReaderUiInteractionManager extends IInteractionManager {

    /**
     * Called when the user requests to view a Fun Book page
     */
    @Override
    void onViewFunBookSelected(final Activity activity, final PageCollection pageMeta);

    /**
     * Called when the user requests to view the FeedMe page
     */
    @Override
    void onViewFeedMeSelected(final Activity activity, final PageCollection pageMeta);

    void onViewArticleSettingsSelected(final Activity activity);

    void onViewArticleSettingsSelected(final Activity activity, final ActivityResultLauncher<Intent> articleSettingsLauncher);

    void onViewArchiveClassicSelected(final Activity activity, final PageCollection pageMeta);

    /**
     * Same as the two-argument form, but also gets a launcher for starting the archive screen with
     * a result.
     */
    public void onViewArchiveClassicSelected(final Activity activity, final ActivityResultLauncher<Intent> articleSettingsLauncher, final PageCollection pageMeta);

}
