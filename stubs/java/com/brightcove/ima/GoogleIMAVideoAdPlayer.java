// Stand-in for the Brightcove IMA plug-in's ad player (com.brightcove.ima.GoogleIMAVideoAdPlayer), which no
// registry serves. The stand-in plug-in plays no ads, so none is ever made.
package com.brightcove.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public abstract class GoogleIMAVideoAdPlayer implements VideoAdPlayer {
    public abstract Ad getAd();

    public abstract boolean isPlaying();

    public abstract void resumeAd();

    public abstract void pauseAd();
}
