// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import java.util.Map;

/** An element of an ad response: its attributes by name. */
public class AdMarvelXMLElement {
    private final Map<String, String> attributes;

    public AdMarvelXMLElement(Map<String, String> attributes) { this.attributes = attributes; }

    public Map<String, String> getAttributes() { return attributes; }
}
