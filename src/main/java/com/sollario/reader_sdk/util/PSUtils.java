package com.sollario.reader_sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.List;

/**
 * Small helpers of the reader SDK.
 */
public class PSUtils {

    private PSUtils() {
    }

    public static boolean isDebug() {
        return Consts.isDebug;
    }

    public static void displayToast(Context context, String message) {
        displayToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void displayToast(final Context context, final String message, final int length) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        PSThreadManager.getInstance().submitOnUiThread(() -> Toast.makeText(context, message, length).show());
    }

    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** True when the table has that column (used by the content database migrations). */
    public static boolean isColumnExists(SupportSQLiteDatabase database, String table, String column) {
        try (Cursor cursor = database.query("PRAGMA table_info(`" + table + "`)")) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Options to get a publication's edition list: fresh from the network unless useCache, with
     * the cached copy as the fallback.
     */
    public static ContentOptions createDefaultPublicationContentOptions(String publicationGuid, boolean useCache) {
        ContentOptions options = new ContentOptions();
        options.uniqueId = publicationGuid;
        options.cacheStrategy = useCache ? "prefer_cache" : "prefer_network";
        return options;
    }

    /** The section holding page pnum: the one with the highest start page not after it. */
    public static ReaderSection getSectionFromEditionForPnum(PageCollection edition, int pnum) {
        if (edition == null) {
            return null;
        }
        List<ReaderSection> sections = edition.getSections();
        ReaderSection found = null;
        if (sections != null) {
            for (ReaderSection section : sections) {
                if (section.content != null && section.content.contains(pnum)) {
                    return section;
                }
                if (section.startPage <= pnum && (found == null || section.startPage > found.startPage)) {
                    found = section;
                }
            }
        }
        return found;
    }
}
