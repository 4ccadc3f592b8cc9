package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

/**
 * Draws a page's overlays (its media objects' areas) onto the page's view.
 */
public interface IOverlayLoader {
    void loadOverlays(Object pageView, List<MediaObject> overlays);
}
