/*
 * Parses a JSON array of per-page entries, each holding an "articlelocations" array, into one list
 * of MediaObjects, handing every location to PeltatoMediaObjectParser through a ListParser run by
 * the parser manager. The index picks the mode: a positive index reads one entry, while zero or
 * less joins the locations of every entry in array order. Any throwable is reported and an empty
 * list is returned in place of null.
 */
package com.peltato.readerui.downloads;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PeltatoMediaObjectsParser extends BasicParser<List<MediaObject>> {

    private static final String TAG = "PS_" + PeltatoMediaObjectsParser.class.getSimpleName();

    public PeltatoMediaObjectsParser(Bundle bundle) {
        super(bundle);
    }

    //region Override Methods

    @Override
    public List<MediaObject> parse(Object content, int index) {
        super.parse(content, index);

        try {

            // The incoming index is one-based, so index 1 reads entry 0, and index 0 becomes -1,
            // which takes the all-pages branch.
            index--;

            if (index > -1) {
                // No "page" key is put into these extras, so the inner parser leaves the page
                // number of these objects at 0.
                Bundle extras = new Bundle();

                // An index past the end of the array makes getJSONObject throw, which ends in the
                // catch and the empty list.
                JSONArray lookAroundArray = mRootArray.getJSONObject(index).optJSONArray("articlelocations");

                mResult = mParserManager.parse(new ListParser(new PeltatoMediaObjectParser(extras)), lookAroundArray, null);
            }
            else {
                //presume allPages content
                List<MediaObject> allObjects = new ArrayList<>();
                for (int i = 0; i < mRootArray.length(); i++) {
                    JSONArray pageArray = mRootArray.getJSONObject(i).optJSONArray("articlelocations");
                    // Null extras also leave the page at 0, and a null result from the manager for
                    // a page is skipped below.
                    List<MediaObject> pageObjects = (List<MediaObject>) mParserManager.parse(new ListParser(new PeltatoMediaObjectParser(null)), pageArray, null);
                    if (pageObjects != null) {
                        allObjects.addAll(pageObjects);
                    }
                }
                mResult = allObjects;
            }
            return mResult;
        }
        catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
        return new ArrayList<>();
    }

    //endregion

}
