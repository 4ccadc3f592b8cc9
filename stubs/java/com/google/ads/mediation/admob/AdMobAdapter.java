// Stand-in for the AdMob mediation adapter of Google Mobile Ads (not served): only its class, the key
// under which a request's network extras (npa = non-personalized ads) are filed.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
