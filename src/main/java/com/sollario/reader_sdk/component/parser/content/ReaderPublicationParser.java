/*
 * Builds a ReaderPublication from a response that may hold an edition array, a publication object,
 * or both. When the base parse yields a non-empty array, the whole response is handed to a
 * ListParser wrapping the edition parser supplied by the parser manager. Publication-level fields
 * are then read from mRootJson. Errors are reported and the partly filled result is returned.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class ReaderPublicationParser extends BasicParser<ReaderPublication>{

    //Tag for logging purposes
    private static final String TAG = ReaderPublicationParser.class.getSimpleName();

    /**
     * Taken from the "pub_guid" extra; it is used as the initial id and as the fallback id.
     */
    private String mPublicationGuid;

    public ReaderPublicationParser(Bundle extras)
    {
        super(extras);
    }

    @Override
    public void readExtras() {
        try{
            if (mExtras != null) {
                mPublicationGuid = mExtras.getString("pub_guid");
            }
        } catch (Exception e){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public ReaderPublication parse(Object response, int backupId){

        super.parse(response, backupId);

        mResult = new ReaderPublication();
        // Set before the try so the result keeps an id even if later steps fail.
        mResult.setId(mPublicationGuid);

        try
        {
            // The empty placeholder lets the length check run when the response was not an array.
            JSONArray jArray = new JSONArray();
            if (mRootArray != null) {
                jArray = mRootArray;
            }

            if (jArray.length() > 0) {
                // If the returned parser is a ReaderEditionParser, it reads "pub_guid" as its
                // publication fallback. Because "parse_pages" is absent, that parser skips pages.
                Bundle eParserExtras = new Bundle();
                eParserExtras.putString("pub_guid", mPublicationGuid);

                IParser epParser = mParserManager.getReaderEditionParser(eParserExtras);

                // The raw response is passed, not jArray.
                List<ReaderEdition> eps = mParserManager.parse(new ListParser<ReaderEdition>(epParser), response, null);

                mResult.setEditions(eps);
            } else {
                // An empty list rather than null when there are no editions.
                mResult.setEditions(new ArrayList<ReaderEdition>());
            }

            if (mRootJson != null)
            {
                // Only the fallback guid is lower-cased; a JSON value is stored as given.
                mResult.setId(mRootJson.optString("publicationGuid",
                        mPublicationGuid != null ? mPublicationGuid.toLowerCase() : null));
                // Name precedence is "publicationName", then "publication", then "name".
                mResult.setName(mRootJson.optString("publicationName",  mRootJson.optString("publication",  mRootJson.optString("name"))));
                mResult.setDisplayName(mRootJson.optString("zoneDisplayName",  mResult.getName()));
                mResult.setPublishDate(mRootJson.optString("publishDate",  mRootJson.optString("date")));
                mResult.setProcessedDate(mRootJson.optString("processedDate"));

                // For lastModified, if the value is not empty, we convert the string to date then to long
               String lastModified = mRootJson.optString("lastModified");
               if(!TextUtils.isEmpty(lastModified)){
                      // DateFormat.getInstance() uses the device locale's short date and time
                      // style. A ParseException is reported and leaves lastModified unset.
                      try {
                          Date date = DateFormat.getInstance().parse(lastModified);
                          mResult.setLastModified(date.getTime());
                      } catch (ParseException e) {
                          ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                      }
                 }

                // Both flags default to false when missing.
                mResult.setIsLive(mRootJson.optBoolean("isLive"));
                mResult.setHasProcessed(mRootJson.optBoolean("hasProcessed"));
                // The "" default keeps toLowerCase from running on null.
                mResult.setLatestEditionGuid((mRootJson.optString("editionGuid",  mRootJson.optString("editionGUID", ""))).toLowerCase());
            }

        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return mResult;
    }
}
