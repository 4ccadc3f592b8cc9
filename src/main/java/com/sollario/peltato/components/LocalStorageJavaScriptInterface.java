/*
 * Exposes four @JavascriptInterface methods that read and write one key/value table through the
 * LocalStorage database helper taken in the constructor. Null keys are ignored, and so are null
 * values on write. Each call runs exactly one query, insert or delete.
 */
package com.sollario.peltato.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import com.sollario.peltato.widgets.LocalStorage;

/**
 * The web pages' window.LocalStorage (getItem, setItem, removeItem, clear), kept in the LocalStorage database so
 * values outlive the web view.
 */
public class LocalStorageJavaScriptInterface {
    private final LocalStorage mLocalStorage;

    public LocalStorageJavaScriptInterface(Context context) {
        mLocalStorage = LocalStorage.getInstance(context);
    }

    @JavascriptInterface
    public String getItem(String key) {
        if (key == null) return null;
        // The key is bound as a selection argument, and try-with-resources closes the cursor even
        // when reading throws.
        try (Cursor cursor = mLocalStorage.getReadableDatabase().query(LocalStorage.LOCALSTORAGE_TABLE_NAME,
                new String[] {LocalStorage.LOCALSTORAGE_VALUE}, LocalStorage.LOCALSTORAGE_ID + " = ?", new String[] {key}, null, null, null)) {
            // Only the first matching row is read; a missing key gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        if (key == null || value == null) return;
        ContentValues values = new ContentValues();
        values.put(LocalStorage.LOCALSTORAGE_ID, key);
        values.put(LocalStorage.LOCALSTORAGE_VALUE, value);
        // CONFLICT_REPLACE makes this an upsert: when the id column is unique, an existing row
        // with the same key is replaced instead of failing.
        mLocalStorage.getWritableDatabase().insertWithOnConflict(LocalStorage.LOCALSTORAGE_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @JavascriptInterface
    public void removeItem(String key) {
        if (key == null) return;
        mLocalStorage.getWritableDatabase().delete(LocalStorage.LOCALSTORAGE_TABLE_NAME, LocalStorage.LOCALSTORAGE_ID + " = ?", new String[] {key});
    }

    @JavascriptInterface
    public void clear() {
        // A null where clause deletes every row of the table.
        mLocalStorage.getWritableDatabase().delete(LocalStorage.LOCALSTORAGE_TABLE_NAME, null, null);
    }
}
