// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdMarvelView extends LinearLayout {
    public interface AdMarvelViewListener {
        void onClickAd(AdMarvelView view, String url);
        void onClose();
        void onExpand();
        void onFailedToReceiveAd(AdMarvelView view, int errorCode, Utils.ErrorReason reason);
        void onReceiveAd(AdMarvelView view);
        void onRequestAd(AdMarvelView view);
    }

    public AdMarvelView(Context context) { super(context); }
}
