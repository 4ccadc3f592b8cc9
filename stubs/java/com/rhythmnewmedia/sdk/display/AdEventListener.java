// Stand-in for the Rhythm NewMedia ad SDK (com.rhythmnewmedia.sdk), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request answers no ad.
package com.rhythmnewmedia.sdk.display;

import com.rhythmnewmedia.sdk.NoAdReason;

public interface AdEventListener {
    void onAdReady(AdView view);
    void onAdReceived(AdView view);
    void onNoAdReceived(AdView view, NoAdReason reason);
    void onWillRequestAd(AdView view);
}
