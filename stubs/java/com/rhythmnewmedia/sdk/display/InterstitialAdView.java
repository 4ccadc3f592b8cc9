// Stand-in for the Rhythm NewMedia ad SDK (com.rhythmnewmedia.sdk), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request answers no ad.
package com.rhythmnewmedia.sdk.display;

import android.content.Context;

public class InterstitialAdView extends AdView {
    private String targeting;

    public InterstitialAdView(Context context) { super(context); }

    public void setTargeting(String targeting) { this.targeting = targeting; }

    /** No ad is ever received here, so there is nothing to show. */
    public void showAsTakeover() {}
}
