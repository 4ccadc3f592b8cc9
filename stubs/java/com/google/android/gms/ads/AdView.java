// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

/** A plain (AdMob) banner view. */
public class AdView extends BaseAdView {
    public AdView(Context context) { super(context); }
}
