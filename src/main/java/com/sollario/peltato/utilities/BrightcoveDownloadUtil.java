package com.sollario.peltato.utilities;

import android.os.Bundle;

import com.brightcove.player.offline.MediaDownloadable;

/**
 * Track choice for offline videos.
 */
public class BrightcoveDownloadUtil {

    /**
     * Takes the tracks the catalog offers for the download (the bundle from MediaFormatListener: renditions, audio
     * and captions), all of them, and hands them back to the catalog for the download that follows.
     */
    public static void selectMediaFormatTracksAvailable(MediaDownloadable mediaDownloadable, Bundle bundle) {
        if (mediaDownloadable != null && bundle != null) mediaDownloadable.setConfigurationBundle(bundle);
    }
}
