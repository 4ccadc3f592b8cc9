// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see AdManagerAdView).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, Object> adapterStatusMap;

    public InitializationStatus(Map<String, Object> adapterStatusMap) { this.adapterStatusMap = adapterStatusMap; }

    public Map<String, Object> getAdapterStatusMap() { return adapterStatusMap; }
}
