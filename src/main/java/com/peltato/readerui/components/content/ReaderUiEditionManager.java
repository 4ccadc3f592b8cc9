/*
 * Extends SDK edition downloads with an edition's popup article data. downloadExtras lets the
 * superclass run first, then queues two more URLs from ReaderUiEndpointManager into the cache
 * under the requested path: the article list and the per-page media objects. removeExtras also
 * lets the superclass run first, then moves the cached article list into the final path along with
 * the other removed content. Both methods cast the SDK's endpoint manager to
 * ReaderUiEndpointManager, so it must be that type.
 */
package com.peltato.readerui.components.content;

import android.net.Uri;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.utilities.Listeners;

import java.util.concurrent.atomic.AtomicInteger;

public class ReaderUiEditionManager extends PSEditionManager
{
    private static final String TAG = "PS_ReaderUiEditionManager";

    public ReaderUiEditionManager(final IReaderManager readerInterface, final Listeners.CompleteFailedListener completeFailedListener)
    {
        super(readerInterface, completeFailedListener);
    }

    @Override
    public void downloadExtras(PageCollection edition, ContentOptions contentOptions)
    {
        super.downloadExtras(edition, contentOptions);

        final ReaderUiEndpointManager endpointManager = (ReaderUiEndpointManager)ReaderManagerInstance.getInstance().getEndpointManager();
        final Uri listEndpoint = endpointManager.getPopupListEndpoint(edition);
        // The list URL is built from the edition object, while the media URL below uses
        // edition.getId(). Both are stored under contentOptions.requestedPath, and their success
        // or failure is only logged, so nothing here reports a failed extra to the download's
        // listener.
        ReaderManagerInstance.getInstance().getCacheManager().addToCache(contentOptions.requestedPath, listEndpoint.toString(), new ICacheManager.CacheDaoListener()
        {
            @Override
            public void success(final CachedObject cachedObject)
            {
                Log.d(TAG, "success: " + cachedObject.getUrl());
            }

            @Override
            public void failure(final String localPath, final ContentException ex)
            {
                Log.d(TAG, "failure: " + localPath);
            }
        });

        final Uri mediaEndpoint = endpointManager.getPopupMediaObjectEndpoint(edition.getId());
        ReaderManagerInstance.getInstance().getCacheManager().addToCache(contentOptions.requestedPath, mediaEndpoint.toString(), new ICacheManager.CacheDaoListener()
        {
            @Override
            public void success(final CachedObject cachedObject)
            {
                Log.d(TAG, "success: " + cachedObject.getUrl());
            }

            @Override
            public void failure(final String localPath, final ContentException ex)
            {
                Log.d(TAG, "failure: " + localPath);
            }
        });
    }

    @Override
    public void removeExtras(final PageCollection edition, final AtomicInteger toRemoveCount, final String finalProgressPath, final IContentManager.IContentListener<IContent> contentListener)
    {
        super.removeExtras(edition, toRemoveCount, finalProgressPath, contentListener);

        try
        {
            final ReaderUiEndpointManager endpointManager = (ReaderUiEndpointManager)ReaderManagerInstance.getInstance().getEndpointManager();
            final IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();

            final Uri listEndpoint = endpointManager.getPopupListEndpoint(edition);
            final ContentOptions options = new ContentOptions();
            // The cache_only strategy reads the list from what downloadExtras stored, rather than
            // fetching it during removal.
            options.cacheStrategy = "cache_only";

            contentManager.getFeed(listEndpoint.toString(), options, new IContentManager.IContentListener<Feed>()
            {
                @Override
                public void deliverContent(final Feed content)
                {
                    // The shared counter is raised by one before moveContent starts, so this feed
                    // is already counted when the move reports back through contentListener.
                    toRemoveCount.addAndGet(1);
                    contentManager.moveContent(content, finalProgressPath, contentListener);
                }

                @Override
                public void failed(final ContentException contentException)
                {
                    // If the list is not in the cache, the failure goes to contentListener when
                    // one is given, and the counter is left unchanged.
                    if(contentListener != null)
                    {
                        contentListener.failed(contentException);
                    }
                }
            });

        }
        catch (Exception ex)
        {
            // Errors while building the request, such as a failed cast, are reported through
            // ReaderManager with reason EXCEPTION rather than through contentListener.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }

    }
}
