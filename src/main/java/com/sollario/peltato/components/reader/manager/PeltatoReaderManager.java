package com.sollario.peltato.components.reader.manager;

import android.app.Application;

import com.android.volley.VolleyError;
import com.peltato.readerui.ReaderUiManager;
import com.sollario.downloads.components.BaseError;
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
    @Override
    public IEndpointManager getNewEndpointManager(Application application) {
        return new PeltatoEndpointManager(application);
    }

    @Override
    public IMediaLoader getNewMediaLoader(IActionManager actionManager, IEndpointManager endpointManager) {
        return new PeltatoMediaLoader(actionManager, endpointManager);
    }

    @Override
    public IAdvertManager getNewAdvertManager(Application application) {
        return new PeltatoAdvertManager(application);
    }

    @Override
    public IInteractionManager getNewInteractionManager() {
        return new PeltatoInteractionManager();
    }

    @Override
    public ITrackingManager getNewTrackingManager() {
        return new PeltatoTrackingManager();
    }

    /**
     * Maps reader content errors onto download errors. A null exception, a null reason, a
     * VOLLEY_ERROR without a VolleyError inside, or any other reason all give UNKNOWN.
     */
    public static BaseError contentExceptionToDownloadError(ContentException ce) {
        if (ce != null && ce.getError() != null) {
            if (ce.getError().equals(ContentException.Reason.VOLLEY_ERROR)) {
                if (ce.getInternalException() instanceof VolleyError) {
                    return DownloadErrorHolder.volleyErrorToDownloadError((VolleyError) ce.getInternalException());
                }
            } else if (ce.getError().equals(ContentException.Reason.INVALID_PUBLICATION)) {
                // An invalid publication is reported as content unavailable rather than as a
                // network error.
                return DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE;
            }
        }

        return DownloadErrorHolder.DownloadError.UNKNOWN;
    }
}
