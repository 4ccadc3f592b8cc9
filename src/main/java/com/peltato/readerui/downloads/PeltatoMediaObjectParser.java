package com.peltato.readerui.downloads;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Turns one article-location JSON object into a MediaObject of type "ARTICLE", with a border and
 * the page number given in the extras.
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
            // The page number comes from the extras' "page"; without it the page stays 0, which
            // the content manager fills with the page the overlays were asked for.
            mResult.setPageNumber(mExtras != null ? mExtras.getInt("page") : 0);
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
