/*
 * Turns overlay JSON into a list of MediaObject entries. The input may be an array or a single
 * object; a single object is wrapped in a one-element array so one loop handles both cases. Each
 * field is looked up under a lowerCamel key and then a capitalized key, with a default when both
 * are missing. Null is returned for empty input, and also for any failure, which is reported
 * through ReaderManager.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderPageOverlayParser extends BasicParser<List<MediaObject>> {

    private static final String TAG = ReaderPageOverlayParser.class.getSimpleName();

    @Override
    public List<MediaObject> parse(Object response) {
        super.parse(response);
        try{
            // A lone object becomes a one-element array.
            if (mRootArray == null && mRootJson != null) {
                mRootArray = new JSONArray();
                mRootArray.put(mRootJson);
            }
            if (mRootArray != null) {
                int overlayLength = mRootArray.length();

                // An empty array returns null, not an empty list.
                if (overlayLength > 0) {
                    mResult = new ArrayList<MediaObject>();
                    for (int i = 0; i < overlayLength; i++) {
                        JSONObject overlayJson = mRootArray.optJSONObject(i);
                        // Entries that are not objects are skipped.
                        if (overlayJson != null) {
                            MediaObject overlay = new MediaObject();
                            overlay.setMediaType(overlayJson.optString("type", overlayJson.optString("Type")));
                            // Coordinates are read as text and then parsed, so JSON numbers work
                            // too. A missing key gives "0", which becomes 0.0. Non-numeric text
                            // throws NumberFormatException, and the catch then discards the whole
                            // list.
                            overlay.setX(Double.parseDouble(overlayJson.optString("xpos", overlayJson.optString("Xpos", "0"))));
                            overlay.setY(Double.parseDouble(overlayJson.optString("ypos", overlayJson.optString("Ypos", "0"))));
                            overlay.setWidth(Double.parseDouble(overlayJson.optString("width", overlayJson.optString("Width", "0"))));
                            overlay.setHeight(Double.parseDouble(overlayJson.optString("height", overlayJson.optString("Height", "0"))));
                            overlay.setBgAlpha(overlayJson.optString("bgAlpha", overlayJson.optString("BgAlpha")));
                            overlay.setBgColour(overlayJson.optString("bgColour", overlayJson.optString("BgColour")));
                            overlay.setBorderAlpha(overlayJson.optString("borderAlpha", overlayJson.optString("BorderAlpha")));
                            overlay.setBorderColour(overlayJson.optString("borderColour", overlayJson.optString("BorderColour")));
                            // Only text equal to "true", ignoring case, sets the border; a JSON
                            // boolean true reads as "true".
                            overlay.setBorder("true".equalsIgnoreCase(overlayJson.optString("border", overlayJson.optString("Border"))));
                            overlay.setTracking(overlayJson.optString("tracking", overlayJson.optString("Tracking")));
                            // The page id comes from the first non-empty of FeedPageGuid, FileGuid
                            // and EditionPageGuid, each tried in two capitalizations.
                            overlay.setPageId(overlayJson.optString("FeedPageGuid", overlayJson.optString("FeedPageGUID")));
                            if (TextUtils.isEmpty(overlay.getPageId())) {
                                overlay.setPageId(overlayJson.optString("FileGuid", overlayJson.optString("FileGUID")));
                            }
                            if (TextUtils.isEmpty(overlay.getPageId())) {
                                overlay.setPageId(overlayJson.optString("EditionPageGuid", overlayJson.optString("EditionPageGUID")));
                            }
                            overlay.setTarget(overlayJson.optString("target",overlayJson.optString("Target")));
                            overlay.setFile(overlayJson.optString("file", overlayJson.optString("File")));
                            overlay.setSource(overlayJson.optString("source", overlayJson.optString("Source")));
                            overlay.setFileExt(overlayJson.optString("fileExt", overlayJson.optString("FileExt")));
                            overlay.setDescription(overlayJson.optString("description", overlayJson.optString("Description")));
                            overlay.setParam1(overlayJson.optString("param1", overlayJson.optString("Param1")));
                            overlay.setParam2(overlayJson.optString("param2", overlayJson.optString("Param2")));
                            overlay.setParam3(overlayJson.optString("param3", overlayJson.optString("Param3")));
                            overlay.setParam4(overlayJson.optString("param4", overlayJson.optString("Param4")));
                            overlay.setParam5(overlayJson.optString("param5", overlayJson.optString("Param5")));
                            // Defaults to false when neither key is present.
                            overlay.setAutoplay(overlayJson.optBoolean("autoPlay", overlayJson.optBoolean("AutoPlay")));
                            // For VIDEO or VIMEO overlays, param1 replaces the target whenever
                            // either param1 key exists, even if its value is empty.
                            if ("VIDEO".equalsIgnoreCase(overlay.getMediaType()) || "VIMEO".equalsIgnoreCase(overlay.getMediaType())) {
                                if (overlayJson.has("param1") || overlayJson.has("Param1")) {
                                    overlay.setTarget(overlayJson.optString("param1", overlayJson.optString("Param1")));
                                }
                            }

                            mResult.add(overlay);
                        }
                    }
                    ((ArrayList<MediaObject>) mResult).trimToSize();
                    return mResult;
                }
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
            return null;
        }
        return null;
    }
}
