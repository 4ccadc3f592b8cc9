/*
 * Static helpers that share no state except a process-wide PDF zoom level. They cover toasts
 * posted to the UI thread, string, email and URL checks, a column check for database migrations,
 * publication ContentOptions, finding a section for a page number, joining ids with a separator, a
 * list diff, and a two-button page dialog.
 */
package com.sollario.reader_sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Small helpers of the reader SDK.
 */
public class PSUtils {

    /**
     * Only static members, so no instance is ever made.
     */
    private PSUtils() {
    }

    public static boolean isDebug() {
        return Consts.isDebug;
    }

    public static void displayToast(Context context, String message) {
        displayToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void displayToast(final Context context, final String message, final int length) {
        // A null context or an empty message does nothing, without an error.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Posting to the UI thread lets callers on worker threads show a toast.
        PSThreadManager.getInstance().submitOnUiThread(() -> Toast.makeText(context, message, length).show());
    }

    public static boolean isValidString(String value) {
        // Blank strings and the text "null" in any case fail: "  NULL " gives false.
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
        // table_info returns one row per column with its name in a "name" column; the name is
        // compared without case, and try-with-resources closes the cursor.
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
        // cacheStrategy holds one of two strings, "prefer_cache" or "prefer_network".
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
                // A section whose content list holds pnum is returned at once. Otherwise the
                // search keeps the highest startPage not above pnum: with starts 1, 5 and 9, pnum
                // 7 gives the section starting at 5, and pnum 0 gives null. On equal starts the
                // earlier section wins.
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

    public static final String SEPARATOR = "|";
    /**
     * Static, so one value serves every reader in the process.
     */
    private static double sCurrentPDFZoomLevel;

    /** The zoom level of the PDF page shown now (0 when not zoomed). */
    public static void setCurrentPDFZoomLevel(double zoomLevel) {
        sCurrentPDFZoomLevel = zoomLevel;
    }

    public static double getCurrentPDFZoomLevel() {
        return sCurrentPDFZoomLevel;
    }

    /** "first|second" */
    public static String insertSeparator(String first, String second) {
        return first + SEPARATOR + second;
    }

    /** The positions where newList differs from oldList, with the new item (null when newList is shorter). */
    public static <T> Map<Integer, Object> getDifference(List<T> oldList, List<T> newList) {
        Map<Integer, Object> differences = new LinkedHashMap<>();
        // Walks to the longer length: old [a,b,c] and new [a,x] give {1=x, 2=null}. A null stored
        // in newList reads the same as a missing entry.
        int size = Math.max(oldList.size(), newList.size());
        for (int i = 0; i < size; i++) {
            T oldItem = i < oldList.size() ? oldList.get(i) : null;
            T newItem = i < newList.size() ? newList.get(i) : null;
            if (!Objects.equals(oldItem, newItem)) {
                differences.put(i, newItem);
            }
        }
        return differences;
    }

    /** Asks which page of the spread (left, right or both) the message is about. */
    public static void showSelectPageDialog(FragmentActivity activity, String message, String leftText, String rightText, final PageSelectedListener listener, ViewGroup root) {
        // The left text goes on the negative button and the right text on the positive one; the
        // dialog offers no choice for both pages.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(leftText, (dialog, which) -> listener.leftPageSelected())
                .setPositiveButton(rightText, (dialog, which) -> listener.rightPageSelected())
                .show();
    }
}
