/*
 * Builds a ReaderEdition from an edition JSON object, mixing JSON fields with values supplied from
 * outside: a Bundle read by readExtras, a Feed, or guid strings. Sections go through a
 * ReaderSectionParser and pages through a ReaderPageParser wrapped in a ListParser, both run by
 * the parser manager. The page parser copies the edition's guid, publication id, encryption flag
 * and lastModified when it is constructed, so those fields must be set before it is created.
 * Failures are reported through ReaderManager.reportError instead of being thrown, so parse
 * returns whatever was filled before the failure.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaderEditionParser extends BasicParser<ReaderEdition> {

    protected static final String TAG = ReaderEditionParser.class.getSimpleName();

    /**
     * Externally supplied values; the JSON never sets these, and they are copied onto the result
     * either directly or as fallbacks.
     */
    protected String mExtEditionGuid;
    protected String mExtUrl;
    protected String mExtContentType;
    protected String mExtContentLocation;
    protected String mExtFileName;
    protected String mExtKey;
    protected boolean mExtIsFromZip;
    protected boolean mExtIsFromCache;

    /**
     * Used only when the JSON has no "publicationGuid".
     */
    protected String mExtPublicationGuid;

    public static final String LAST_MODIFIED_PATTERN = "dd/MM/yyyy hh:mm:ss aa";
    /**
     * This initializer calls the overridable getLastModifiedPattern, so a subclass override runs
     * before the subclass's own fields are set and must not read them; Locale.US fixes the AM/PM
     * text that "aa" matches.
     */
    protected final SimpleDateFormat mLastModifiedFormatter = new SimpleDateFormat(getLastModifiedPattern(),
            Locale.US);

    /**
     * readExtras overwrites this with Bundle.getBoolean, which yields false when "parse_pages" is
     * absent, so a Bundle without that key turns page parsing off.
     */
    protected boolean mParsePages = true;

    public ReaderEditionParser(Bundle extras) {
        super(extras);

        init();
    }

    public ReaderEditionParser(String edGuid) {
        mExtEditionGuid = edGuid;

        init();
    }

    public ReaderEditionParser(Feed feed) {
        init();

        init(feed);
    }

    public ReaderEditionParser(String edGuid, String pubGuid){

        mExtEditionGuid = edGuid;
        mExtPublicationGuid = pubGuid;

        init();
    }

    /**
     * Empty hook for subclasses, called at the end of each of the four constructors; the Feed
     * constructor calls it before init(feed).
     */
    protected void init(){

    }

    /**
     * Any failure in the feed getters is reported, and fields assigned before the failure keep
     * their values.
     */
    protected void init(Feed feed) {
        try {
            mExtEditionGuid = feed.getId();
            mExtUrl = feed.getUrl();
            mExtContentLocation = feed.getContentDir();
            mExtFileName = feed.getFileName();
            mExtKey = feed.getKey();
            mExtIsFromCache = feed.isFromCache();
            mExtIsFromZip = feed.isFromZip();
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public void setParsePages(boolean parsePages){
        mParsePages = parsePages;
    }

    @Override
    public ReaderEdition parse(Object response) {
        return parse(response, -1);
    }

    @Override
    public ReaderEdition parse(Object response, int backupId) {

        // The base call comes first; mRootJson, mParserManager and mEndpointManager used below are
        // BasicParser fields.
        super.parse(response, backupId);
        try{
            mResult = new ReaderEdition();
            IParserManager pManager = mParserManager;
            // Key precedence is "isencrypted", then "hasEncryption", then false.
            mResult.setIsEncrypted(mRootJson.optBoolean("isencrypted",  mRootJson.optBoolean("hasEncryption", false)));
            mResult.setPublicationName(mRootJson.optString("publicationName",  mRootJson.optString("publication")));
            mResult.setPublicationId(mRootJson.optString("publicationGuid", mExtPublicationGuid));
            mResult.setName((String)parseValue(mRootJson.optString("editionName",  mRootJson.optString("name"))));
            // The fallback is the name just set, so this must stay after setName.
            mResult.setDisplayName((String)parseValue(mRootJson.optString("displayName",  mResult.getName())));
            mResult.setDate((String)parseValue(mRootJson.optString("date")));

            String lastModified = (String)parseValue(mRootJson.optString("lastmodified", mRootJson.optString("lastModified")));
            mResult.setLastModifiedString(lastModified);
            // Stores -1 when the text is missing or does not match the pattern.
            mResult.setLastModified(parseLastModified(lastModified));

            mResult.setEditionGuid(mRootJson.optString("editionGuid", mRootJson.optString("editionguid")));

            // If getId() is still empty after both JSON spellings, the guid supplied from outside
            // is used.
            if (TextUtils.isEmpty(mResult.getId())) {
                mResult.setEditionGuid(mExtEditionGuid);
            }


            // URL, content dir, file name and key come only from the external values, never from
            // the JSON.
            mResult.setUrl((String)parseValue(mExtUrl));
            mResult.setContentDir((String)parseValue(mExtContentLocation));
            mResult.setFileName((String)parseValue(mExtFileName));

            mResult.setKey((String)parseValue(mExtKey));

            String andZipUrl = mRootJson.optString("andZipUrl");
            mResult.setZipUrl((String)parseValue(andZipUrl));

            if (mEndpointManager != null){
                mResult.setPopupListUrl(mEndpointManager.getPopupListEndpoint(mResult).toString());
            }

            mResult.setIsFromCache(mExtIsFromCache);
            mResult.setIsFromZip(mExtIsFromZip);

            // A missing "sections" array makes getJSONArray throw JSONException, which means no
            // sections; other errors are reported and parsing of the edition continues.
            ReaderSectionParser sectionParser = new ReaderSectionParser();
            try {
                List sections = pManager.parse(sectionParser, mRootJson.getJSONArray("sections"), null);
                mResult.setSections(sections);
            }catch (JSONException jE){
                //No sections to parse.
            } catch (Throwable t){
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }

            //Parse the pages
            if (mParsePages) {
                try {
                    JSONArray pageListJson = mRootJson.getJSONArray("pages");

                    // Every page inherits the cache and zip flags plus the edition fields set
                    // above.
                    ReaderPageParser pageParser = new ReaderPageParser(mResult, mExtIsFromCache, mExtIsFromZip);

                    // A null list leaves the edition's pages unset.
                    List pages = pManager.parse(new ListParser<>(pageParser), pageListJson, null);
                    if (pages != null) {
                        mResult.setPages(pages);
                    }
                } catch (JSONException jE) {
                    //No pages in edition
                }  catch (Throwable t){
                    ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    e.setInternalException(t);
                    ReaderManager.reportError(e);
                }
            } else {
                Log.d(TAG, "Skipping parsing of pages...");
            }

            // The key name itself goes through parseValue. An explicit count wins: a "pageCount"
            // of "12" with 10 parsed pages gives 12, and an empty count with 10 pages gives 10.
            // Non-numeric text makes parseInt throw, and the outer catch reports it.
            String pCount = mRootJson.optString((String)parseValue("pageCount"));
            if (!TextUtils.isEmpty(pCount)) {
                mResult.setPageCount(Integer.parseInt(pCount));
            } else if (mResult.getPages() != null) {
                mResult.setPageCount(mResult.getPages().size());
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return mResult;
    }

    public String getLastModifiedPattern() {
        return LAST_MODIFIED_PATTERN;
    }

    /**
     * Returns -1 for null, empty or non-matching text; only ParseException is caught and logged.
     */
    protected long parseLastModified(String lastModified) {
        long lastModifiedTime = -1;
        try {
            if (!TextUtils.isEmpty(lastModified)) {
                Date lastModifiedDate = mLastModifiedFormatter.parse(lastModified);
                if (lastModifiedDate != null) {
                    lastModifiedTime = lastModifiedDate.getTime();
                }
            }
        } catch (ParseException pE) {
            Log.w(TAG, "Error - Unable to parse [" + lastModified + "]");
        }

        return lastModifiedTime;
    }

    @Override
    public void readExtras() {
        super.readExtras();
        if (mExtras != null) {
            mExtEditionGuid = mExtras.getString("editionguid");
            mExtPublicationGuid =  mExtras.getString("pub_guid");
            mParsePages = mExtras.getBoolean("parse_pages");
        }
    }

}
