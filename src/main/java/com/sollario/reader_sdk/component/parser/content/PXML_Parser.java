/*
 * Reads an XML overlay document with a pull parser and turns each "overlay" element into a
 * MediaObject. Position, size, target, file, tracking, page id and border are read from the
 * element's attributes. The small helpers attr and num read an attribute case-insensitively and
 * turn missing numbers into 0. Any failure reports a ContentException and yields null rather than
 * a partial list.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a page's PXML overlay file: one media object per overlay element, with the attributes
 * the JSON overlays use (type, xpos, ypos, width, height, target, file, tracking ...).
 */
public class PXML_Parser extends BasicParser<List<MediaObject>> {

    private static final String TAG = "PS_PXML_Parser";

    /** A tapped object of an Atex page: its type (OGALLERY, OVIDEO or a link), its target and its element's name. */
    public static class AtexObject {
        public String type;
        public String target;
        public String eName;

        @Override
        public String toString() {
            return type + " " + target + " (" + eName + ")";
        }
    }

    public PXML_Parser(Bundle extras) {
        super(extras);
    }

    @Override
    public List<MediaObject> parse(Object response, int index) {
        super.parse(response, index);
        // Parsing only goes ahead when the base parse has flagged the input as XML, whose text is
        // then read from mXmlString.
        if (!mParsingXML) {
            return null;
        }
        List<MediaObject> overlays = new ArrayList<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(mXmlString));
            // Walks every pull event to the end of the document. Only start tags named "overlay",
            // in any letter case, create objects; all other elements and text are passed over.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "overlay".equalsIgnoreCase(parser.getName())) {
                    MediaObject overlay = new MediaObject();
                    overlay.setMediaType(attr(parser, "type"));
                    // A missing xpos gives "" from attr and then 0 from num. A non-numeric value
                    // throws NumberFormatException, which lands in the catch below.
                    overlay.setX(num(attr(parser, "xpos")));
                    overlay.setY(num(attr(parser, "ypos")));
                    overlay.setWidth(num(attr(parser, "width")));
                    overlay.setHeight(num(attr(parser, "height")));
                    overlay.setTarget(attr(parser, "target"));
                    overlay.setFile(attr(parser, "file"));
                    overlay.setTracking(attr(parser, "tracking"));
                    overlay.setPageId(attr(parser, "pageguid"));
                    // Only the text "true", in any letter case, sets a border; anything else,
                    // including an absent attribute, gives false.
                    overlay.setBorder("true".equalsIgnoreCase(attr(parser, "border")));
                    overlays.add(overlay);
                }
            }
        } catch (Exception e) {
            // Malformed XML or a bad number throws away every overlay read so far and leaves
            // mResult unchanged.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            return null;
        }
        mResult = overlays;
        return overlays;
    }

    /**
     * Matches the attribute name case-insensitively and returns the first match, or "" when the
     * element has no such attribute.
     */
    private static String attr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equalsIgnoreCase(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return "";
    }

    private static double num(String value) {
        // Null or empty gives 0, and anything else goes to Double.parseDouble: "12.5" gives 12.5,
        // while "abc" throws.
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
