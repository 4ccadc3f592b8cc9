// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

/** OpenRTB signal values, by name and number. */
public class Signals {
    public static class Api {
        public static final Api VPAID_1 = new Api(1), VPAID_2 = new Api(2), MRAID_1 = new Api(3),
                MRAID_2 = new Api(5), MRAID_3 = new Api(6), OMID_1 = new Api(7);
        public final int value;
        private Api(int value) { this.value = value; }
    }

    public static class Placement {
        public static final Placement Interstitial = new Placement(5);
        public final int value;
        private Placement(int value) { this.value = value; }
    }

    public static class PlaybackMethod {
        public static final PlaybackMethod AutoPlaySoundOn = new PlaybackMethod(1), AutoPlaySoundOff = new PlaybackMethod(2);
        public final int value;
        private PlaybackMethod(int value) { this.value = value; }
    }

    public static class Protocols {
        public static final Protocols VAST_2_0 = new Protocols(2);
        public final int value;
        private Protocols(int value) { this.value = value; }
    }
}
