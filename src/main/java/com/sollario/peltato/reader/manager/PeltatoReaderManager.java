/*
 * Plugs app-specific component implementations into the reader UI framework and converts reader
 * content errors into download errors. The base ReaderUiManager calls each getNew… method with the
 * reader manager, and each returns a fresh Peltato component built on that same manager. The
 * components therefore share the manager rather than referring to each other. The static helper
 * stands apart and needs no instance.
 */
package com.sollario.peltato.reader.manager;

import android.app.Application;

import com.android.volley.VolleyError;
import com.peltato.readerui.ReaderUiManager;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;

public class PeltatoReaderManager extends ReaderUiManager {

    public PeltatoReaderManager(Application application) {
        super(application);
    }

    @Override
    public IEndpointManager getNewEndpointManager(IReaderManager readerManager) {
        // Each call builds a new instance; nothing is cached here, so calling it twice gives two
        // separate endpoint managers.
        return (new PeltatoEndpointManager(readerManager));
    }

    @Override
    public IMediaLoader getNewMediaLoader(IReaderManager readerManager) {
        return (new PeltatoMediaLoader(readerManager));
    }

    @Override
    public IAdvertManager getNewAdvertManager(IReaderManager readerManager) {
        return(new PeltatoAdvertManager(readerManager));
    }

    @Override
    public IClassManager getNewClassManager(IReaderManager readerManager) {
        return(new PeltatoReaderUiClassManager(readerManager));
    }

    @Override
    public IInteractionManager getNewInteractionManager(IReaderManager readerManager) {
        return(new PeltatoInteractionManager(readerManager));
    }

    @Override
    public ITrackingManager getNewTrackingManager(IReaderManager readerManager) {
        return(new PeltatoTrackingManager(readerManager));
    }

    //region Helpers
    public static BaseError contentExceptionToDownloadError (ContentException ce) {

        // A null exception, or one whose reason is null, skips every branch and ends as UNKNOWN.
        if (ce != null && ce.getError() != null) {
            if (ce.getError().equals(ContentException.Reason.VOLLEY_ERROR)) {
                // A VOLLEY_ERROR reason is translated only when the wrapped exception really is a
                // VolleyError; any other wrapped exception also ends as UNKNOWN.
                if (ce.getInternalException() instanceof VolleyError) {
                    return (DownloadErrorHolder.volleyErrorToDownloadError((VolleyError)ce.getInternalException()));
                }
            }else if (ce.getError().equals(ContentException.Reason.INVALID_PUBLICATION)) {
                return(DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE);
            }
        }

        // Every reason other than VOLLEY_ERROR and INVALID_PUBLICATION lands here, and this
        // constant is never null.
        return(DownloadErrorHolder.DownloadError.UNKNOWN);
    }


    //endregion


}
