// Stand-in for the Brightcove IMA plug-in (com.brightcove.ima.GoogleIMAComponent), which no registry serves. Ad
// services are not rebuilt: the player asks for no ads, so there is never an ad player.
package com.brightcove.ima;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

public class GoogleIMAComponent {
    private GoogleIMAComponent() {}

    public GoogleIMAVideoAdPlayer getVideoAdPlayer() { return null; }

    public static class Builder {
        public Builder(BrightcoveExoPlayerVideoView videoView, EventEmitter emitter) {}

        public Builder setUseAdRules(boolean useAdRules) { return this; }

        public Builder setAdDisplayContainerFactory(AdDisplayContainerFactory factory) { return this; }

        public GoogleIMAComponent build() { return new GoogleIMAComponent(); }
    }
}
