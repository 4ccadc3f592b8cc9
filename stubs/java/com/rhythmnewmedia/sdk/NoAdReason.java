// Stand-in for the Rhythm NewMedia ad SDK (com.rhythmnewmedia.sdk), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request answers no ad.
package com.rhythmnewmedia.sdk;

public enum NoAdReason { NO_FILL, NETWORK_ERROR }
