// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import android.util.Xml;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

/** Reads an ad response: the root element's attributes (empty when the XML cannot be read). */
public class AdMarvelXMLReader {
    private final AdMarvelXMLElement root;

    public AdMarvelXMLReader(String xml) {
        Map<String, String> attributes = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            if (parser.nextTag() == XmlPullParser.START_TAG)
                for (int i = 0; i < parser.getAttributeCount(); i++)
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        } catch (Exception ignored) {
        }
        root = new AdMarvelXMLElement(attributes);
    }

    public AdMarvelXMLElement getParsedXMLData() { return root; }
}
