package com.sollario.reader_sdk.component.reader.overlays;

import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;

/**
 * Gives a page the loader that draws its overlays; null draws none.
 */
public interface IOverlayLoaderFactory {
    IOverlayLoader getOverlayLoader();
}
