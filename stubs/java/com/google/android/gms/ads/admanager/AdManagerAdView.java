// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see BaseAdView).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.BaseAdView;

/** An Ad Manager banner view. */
public class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) { super(context); }
}
