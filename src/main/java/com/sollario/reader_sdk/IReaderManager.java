/*
 * Gives each component manager access to its siblings: the application context, each manager, the
 * media loader and the current reader. ReaderManager implements it and passes itself to every
 * manager factory except the advert one, so managers can reach one another through these getters.
 */
package com.sollario.reader_sdk;

import android.app.Application;

import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.bookmark.IBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.courier.ICourierManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;

/**
 * What the reader's managers may ask of the reader manager that created them.
 */
public interface IReaderManager {
    /**
     * In ReaderManager this returns the Application it was constructed with.
     */
    Application getApplicationContext();

    /**
     * ReaderManager builds each of these managers on the first call and returns that same instance
     * afterwards, so repeated calls are cheap.
     */
    IActionManager getActionManager();

    IConfigManager getConfigManager();

    IContentManager getContentManager();

    IEndpointManager getEndpointManager();

    IEditionManager getEditionManager();

    ICacheManager getCacheManager();

    IParserManager getParserManager();

    IBookmarkManager getBookmarkManager();

    ICourierManager getCourierManager();

    IInteractionManager getInteractionManager();

    IClassManager getClassManager();

    IAdvertManager getAdvertManager();

    ITrackingManager getTrackingManager();

    ISecurityManager getSecurityManager();

    /**
     * ReaderManager builds this through getNewMediaLoader, so a subclass can replace it like the
     * other managers.
     */
    IMediaLoader getMediaLoader();

    /** The reader screen showing now, or null. */
    IReader getReader();
}
