package com.peltato.readerui.utilities;

import android.text.TextUtils;
import android.util.Log;

public enum ReaderUiContentType implements ContentType {
    SUBSECTION("subsection"),
    BLANK("blank"),
    /**
     * UNKNOWN is only returned by the fallback in fromFeedName, because empty input is replaced
     * with "blank" first.
     */
    UNKNOWN("");

    private static final String TAG = "PS_ReaderUiContentType";

    private String mFeedName;

    ReaderUiContentType(String feedName) {
        mFeedName = feedName;
    }

    public String getFeedName() {
        return mFeedName;
    }

    /**
     * Looks up the content type whose feed name matches the given value, ignoring case.
     * An empty value is treated as "blank".
     *
     * @param value CMS Content Type Value
     * @return the matching ContentType, or UNKNOWN if none matches
     */
    public static ContentType fromFeedName(String value) {
        // TextUtils.isEmpty is also true for null, so null maps to BLANK as well.
        if (TextUtils.isEmpty(value)) {
            value = "blank";
        }

        final int totalTypes = ReaderUiContentType.values().length;

        for (int index = 0; index < totalTypes; index++) {
            final ContentType type = ReaderUiContentType.values()[index];
            if (type.getFeedName().equalsIgnoreCase(value)) {
                return type;
            }
        }

        Log.w(TAG, "Unknown type: " + value);
        return ReaderUiContentType.UNKNOWN;
    }
}
