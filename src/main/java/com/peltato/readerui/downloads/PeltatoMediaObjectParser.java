package com.peltato.readerui.downloads;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Turns one article-location JSON object into a MediaObject of type "ARTICLE", with a border and a
 * one-based page number.
 */
public class PeltatoMediaObjectParser extends BasicParser<MediaObject> {

    private static final String TAG = "PS_" + PeltatoMediaObjectParser.class.getSimpleName();

    public PeltatoMediaObjectParser(Bundle bundle) {
        super(bundle);
    }

    //region Public Methods

    @Override
    public MediaObject parse(Object content, int index) {
        super.parse(content, index);
        try {
            mResult = new MediaObject();
            // Each coordinate is read as a string and then parsed, so a missing key becomes 0. A
            // non-numeric value throws, and the whole object is reported and dropped as null.
            double dbl = Double.parseDouble(mRootJson.optString("xpos","0"));
            mResult.setX(dbl);
            dbl = Double.parseDouble(mRootJson.optString("ypos","0"));
            mResult.setY(dbl);
            dbl = Double.parseDouble(mRootJson.optString("width","0"));
            mResult.setWidth(dbl);
            dbl = Double.parseDouble(mRootJson.optString("height","0"));
            mResult.setHeight(dbl);
            mResult.setTracking(mRootJson.optString("guid"));
            mResult.setMediaType("ARTICLE");
            // The index is zero-based and the stored page number is one-based, so index 0 becomes
            // page 1.
            mResult.setPageNumber(index + 1);
            mResult.setBorder(true);

            return mResult;
        }
        catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
        return null;
    }

    //endregion

}
