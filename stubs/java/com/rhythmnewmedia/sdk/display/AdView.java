// Stand-in for the Rhythm NewMedia ad SDK (com.rhythmnewmedia.sdk), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request answers no ad.
package com.rhythmnewmedia.sdk.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.rhythmnewmedia.sdk.NoAdReason;

public class AdView extends FrameLayout {
    private AdEventListener listener;

    public AdView(Context context) { super(context); }

    public void setAdEventListener(AdEventListener listener) { this.listener = listener; }

    /** Announces the request, then, on the main thread, that no ad came (NO_FILL). */
    public void requestNewAd() {
        AdEventListener l = listener;
        if (l == null) return;
        l.onWillRequestAd(this);
        new Handler(Looper.getMainLooper()).post(() -> l.onNoAdReceived(this, NoAdReason.NO_FILL));
    }
}
