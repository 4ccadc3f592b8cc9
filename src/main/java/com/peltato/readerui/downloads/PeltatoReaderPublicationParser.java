/*
 * Builds a ReaderPublication from an XML list of editions with an XmlPullParser: each "edition"
 * start tag becomes a ReaderEdition filled from its attributes, and the matching end tag adds it
 * to the list. parse gives a result only when the base class has marked the content as XML;
 * otherwise, or after a reported error, it returns null. parseEditionsXML is public and works on a
 * raw XML string by itself.
 */
package com.peltato.readerui.downloads;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PeltatoReaderPublicationParser extends BasicParser<ReaderPublication> {

    private static final String TAG = "PS_PeltatoPubParser";

    public PeltatoReaderPublicationParser(Bundle bundle) {
        super(bundle);
    }



    //region Public Methods

    @Override
    public ReaderPublication parse(Object content, int index) {
        super.parse(content, index);
        try {
            // Content that is not XML falls through to return null with no error reported.
            if (mParsingXML) {
                mResult = new ReaderPublication();
                mResult.setEditions(parseEditionsXML(mXmlString));
                return mResult;
            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
        return null;
    }

    /**
     * Any exception is printed and whatever was gathered is returned, which is null when the
     * failure comes before the start-of-document event.
     */
    public ArrayList<ReaderEdition> parseEditionsXML(String xmlString) {

        ArrayList<ReaderEdition> editions = null;

        try {
            // With a null encoding the pull parser works out the encoding of the UTF-8 bytes
            // itself.
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes(Charset.forName("UTF-8")));

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(xmlStream, null);

            int event = parser.getEventType();
            ReaderEdition edition = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        // The list exists only after this event, and the END_TAG case below adds
                        // to it.
                        editions = new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG: {
                        // Names are compared ignoring case, so "Edition" and "EDITION" also start
                        // a new edition.
                        if (parser.getName().equalsIgnoreCase("edition")) {

                            edition = new ReaderEdition();
                            edition.setEditionGuid(parser.getAttributeValue(null, "editionguid"));
                            edition.setDate(parser.getAttributeValue(null, "date"));
                            edition.setName(parser.getAttributeValue(null, "name"));
                            // The display name starts as a copy of the name.
                            edition.setDisplayName(edition.getName());
                            // A missing or non-numeric "pages" attribute makes parseInt throw into
                            // the outer catch, which stops parsing for all remaining editions.
                            edition.setPageCount(Integer.parseInt(parser.getAttributeValue(null, "pages")));

                            String lastModifiedString = parser.getAttributeValue(null, "lastmodified");


                            edition.setLastModifiedString(lastModifiedString);
                            edition.setPublicationName(parser.getAttributeValue(null, "pubname"));
                            edition.setPublicationId(parser.getAttributeValue(null, "pubGUID"));

                            // use traditional last modified methods
                            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                            try {
                                // A null or badly formed lastmodified throws here; the catch below
                                // leaves lastModified unset and parsing goes on with the next
                                // attributes.
                                Date date = format.parse(lastModifiedString);
                                if (date != null) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    edition.setLastModified(cal.getTimeInMillis());

                                }
                            }catch (Exception ex){
                                // swallow the exception
                            }


                        }
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        if (parser.getName().equalsIgnoreCase("edition")) {
                            // Adds the object built at the matching start tag, so each edition
                            // element gives one entry in document order.
                            editions.add(edition);
                        }
                        break;
                    }

                }
                // next() also passes over text and any other events the switch ignores.
                event = parser.next();
            }
            // Drops spare capacity once the list is complete.
            if(editions != null)
                editions.trimToSize();
        }
        catch (Exception e) {e.printStackTrace();}
        return editions;
    }

    //endregion




}
