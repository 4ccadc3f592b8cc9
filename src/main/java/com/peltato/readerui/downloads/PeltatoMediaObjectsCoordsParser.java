package com.peltato.readerui.downloads;

import android.os.Bundle;

import com.peltato.readerui.models.PeltatoMediaObjectCoords;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import org.json.JSONArray;

/**
 * Parses one page entry into its page number and its article locations, and tags the result with
 * the edition guid taken from the extras.
 */
public class PeltatoMediaObjectsCoordsParser extends BasicParser<PeltatoMediaObjectCoords> {

    private static final String TAG = "PS_" + PeltatoMediaObjectsCoordsParser.class.getSimpleName();

    private String editionGuid;



    public PeltatoMediaObjectsCoordsParser(Bundle bundle) {
        super(bundle);
    }

    //region Public Methods

    @Override
    public PeltatoMediaObjectCoords parse(Object content, int index) {
        super.parse(content, index);
        try {

            mResult = new PeltatoMediaObjectCoords();
            mResult.setEditionGuid(editionGuid);

            // optInt returns 0 when "page" is missing or not numeric, so such an entry passes the
            // check below and is stored as page 0.
            int pageNum = mRootJson.optInt("page");

            if (pageNum > -1) {
                mResult.setPageNum(pageNum);
                // The inner parsers get the page number and no edition guid.
                Bundle extras = new Bundle();
                extras.putInt("page", pageNum);

                // Grab the articles array..
                JSONArray articleLocations = mRootJson.optJSONArray("articlelocations");

                // Parse articles...
                mResult.setLocations(mParserManager.parse(new ListParser(new PeltatoMediaObjectParser(extras)), articleLocations, null));
            }

            return mResult;

        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
        return null;
    }

    //endregion

    //region Override Methods

    @Override
    public void readExtras(){
        super.readExtras();

        if (mExtras != null) {
            // The key must match the one PeltatoReader puts into the extras. If it is absent,
            // editionGuid stays null and every result carries null.
            editionGuid = mExtras.getString("editionguid");
        }
    }

    //endregion
}
