// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see AdManagerAdView).
package com.google.android.gms.ads;

/** What answered a request: here always the stand-in itself, with no mediation adapter. */
public class ResponseInfo {
    public String getMediationAdapterClassName() { return null; }

    @Override public String toString() { return "ResponseInfo(stand-in)"; }
}
