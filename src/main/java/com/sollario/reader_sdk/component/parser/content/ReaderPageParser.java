/*
 * Builds one ReaderPage from a page JSON object. ReaderEditionParser creates one instance per
 * edition, and that instance copies the edition's guid, publication id, encryption flag and
 * lastModified onto every page it parses. The page URL is then built from the endpoint manager
 * using that lastModified. Any failure returns null instead of a partial page.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

public class ReaderPageParser extends BasicParser<ReaderPage> {

    private static final String TAG = "PS_" + ReaderPageParser.class.getSimpleName();

    private String mEditionGuid;
    private String mPublicationGuid;
    private boolean mIsFromCache;
    private boolean mIsFromZip;
    private boolean mEncrypted;
    /**
     * Stays 0 when the string constructor is used, which also leaves mEncrypted false.
     */
    private long mLastModified;

    public ReaderPageParser(PageCollection editionObject, boolean isFromCache, boolean isFromZip){
        mEditionGuid = editionObject.getEditionGuid();
        mPublicationGuid = editionObject.getPublicationId();
        mIsFromCache = isFromCache;
        mIsFromZip = isFromZip;
        mEncrypted = editionObject.isEncrypted();
        mLastModified = editionObject.getLastModified();
    }

    public ReaderPageParser(String publicationGuid, String editionGuid) {
        mEditionGuid = editionGuid;
        mPublicationGuid = publicationGuid;
        mIsFromCache = false;
        mIsFromZip = false;
    }

    @Override
    public ReaderPage parse(Object response) {
        return parse(response, -1);
    }

    @Override
    public ReaderPage parse(Object response, int backupId) {
        super.parse(response, backupId);

        mResult = new ReaderPage();
        mResult.setIsFromCache(mIsFromCache);
        mResult.setIsFromZip(mIsFromZip);
        mResult.setIsEncrypted(mEncrypted);

        try {
            if (mRootJson != null) {
                String pid = "";
                // "andpid" wins only when it is present and non-empty; otherwise "pid" is used, so
                // an empty "andpid" with a "pid" of "p7" gives "p7".
                if (mRootJson.has("andpid")) {
                    pid = mRootJson.optString("andpid");
                    mResult.setPageId(pid);
                }
                if (TextUtils.isEmpty(pid)) {
                    mResult.setPageId(mRootJson.optString("pid"));
                }
            }
            // With a null root this line throws, and the catch returns null.
            mResult.setIosPid(mRootJson.optString("pid"));
            // Lower-cased, and "" when missing.
            mResult.setContentType(mRootJson.optString("type").toLowerCase());

            mResult.setDisplayName(mRootJson.optString("displayName"));
            // Defaults to 0 when missing or not numeric.
            mResult.setPageNum(mRootJson.optInt("pageNumber"));

            mResult.setPageFileName(mRootJson.optString("pageFilename"));
            mResult.setThumbnailUrl(mRootJson.optString("thumbnailUrl"));
            mResult.setThumbnailFileName(mRootJson.optString("thumbnailFilename"));
            mResult.setMediaObjectsUrl(mRootJson.optString("mediaObjectsURL"));
            mResult.setMediaObjectsFileName(mRootJson.optString("mediaObjectsFilename"));

            mResult.setPageType("normal");

            mResult.setLastModified(mLastModified);

            // Guids are set only when non-empty, leaving the page's own values otherwise.
            if (!TextUtils.isEmpty(mEditionGuid)){
                mResult.setEditionGuid(mEditionGuid);
            }

            if (!TextUtils.isEmpty(mPublicationGuid)){
                mResult.setPubGuid(mPublicationGuid);
            }

            if (mEndpointManager != null){
                mResult.setUrl(mEndpointManager.getPdfEndpoint(mResult, mLastModified).toString());
            }

        } catch (Throwable t){
            // The error is logged only in debug builds, and the page is dropped either way.
            if (PSUtils.isDebug()) {
                Log.e(TAG, t.getMessage());
            }
            return null;
        }

        return mResult;
    }

}
