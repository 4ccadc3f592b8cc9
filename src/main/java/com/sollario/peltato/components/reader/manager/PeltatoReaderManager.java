/*
 * Builds the reader UI with Peltato implementations of its endpoint, media loader, advert,
 * interaction and tracking managers, each created fresh on every factory call from the given
 * reader manager; the advert manager receives only the application context. It also converts
 * reader ContentExceptions into download errors.
 */
package com.sollario.peltato.components.reader.manager;

import android.app.Application;

import com.android.volley.VolleyError;
import com.peltato.readerui.ReaderUiManager;
import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;

/**
 * Supplies the Peltato-specific endpoint, media, advert, interaction and tracking managers to the
 * reader UI.
 */
public class PeltatoReaderManager extends ReaderUiManager {
    public PeltatoReaderManager(Application application) {
        super(application);
    }

    @Override
    public IEndpointManager getNewEndpointManager(IReaderManager readerManager) {
        return new PeltatoEndpointManager(readerManager);
    }

    @Override
    public IMediaLoader getNewMediaLoader(IReaderManager readerManager) {
        return new PeltatoMediaLoader(readerManager);
    }

    @Override
    public IAdvertManager getNewAdvertManager(IReaderManager readerManager) {
        return new PeltatoAdvertManager(readerManager.getApplicationContext());
    }

    @Override
    public IInteractionManager getNewInteractionManager(IReaderManager readerManager) {
        return new PeltatoInteractionManager(readerManager);
    }

    @Override
    public ITrackingManager getNewTrackingManager(IReaderManager readerManager) {
        return new PeltatoTrackingManager(readerManager);
    }

    /**
     * A VOLLEY_ERROR reason that carries a VolleyError is converted by DownloadErrorHolder, and
     * INVALID_PUBLICATION becomes CONTENT_UNAVAILABLE. Every other case falls through to UNKNOWN,
     * including a null exception, a null reason, or a VOLLEY_ERROR whose internal exception is not
     * a VolleyError.
     */
    public static BaseError contentExceptionToDownloadError(ContentException ce) {
        if (ce != null && ce.getError() != null) {
            if (ce.getError().equals(ContentException.Reason.VOLLEY_ERROR)) {
                if (ce.getInternalException() instanceof VolleyError) {
                    return DownloadErrorHolder.volleyErrorToDownloadError((VolleyError) ce.getInternalException());
                }
            } else if (ce.getError().equals(ContentException.Reason.INVALID_PUBLICATION)) {
                return DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE;
            }
        }

        return DownloadErrorHolder.DownloadError.UNKNOWN;
    }
}
