/*
 * Keeps a small key-value table in a single on-device SQLite database, one text value per text
 * key. A single helper is created lazily on the application context and shared; the table is built
 * on first open, and any version change drops it and builds it empty again.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This is a local storage class to store custom information
 */
public class LocalStorage extends SQLiteOpenHelper {

    //region Features
    public static final String LOCALSTORAGE_TABLE_NAME = "local_storage_table";

    /**
     * Text primary key, so each key holds at most one row, and a value can never be null.
     */
    public static final String LOCALSTORAGE_ID = "_id";
    public static final String LOCALSTORAGE_VALUE = "value";
    //endregion

    private static final String DATABASE_NAME = "local_storage.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every stored value.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE " + LOCALSTORAGE_TABLE_NAME +" ("
            + LOCALSTORAGE_ID +" TEXT PRIMARY KEY, "
            + LOCALSTORAGE_VALUE +" TEXT NOT NULL"
            + ");";

    //region Singleton Instance
    private static LocalStorage mInstance;

    /**
     * The application context is kept so the helper does not hold on to an Activity; creation is
     * unguarded, so it relies on callers on a single thread.
     */
    public static LocalStorage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalStorage(context.getApplicationContext());
        }
        return mInstance;
    }
    //endregion

    //region Initiation
    private LocalStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DICTIONARY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LocalStorage.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // No migration is done; the old data is discarded and the table recreated by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + LOCALSTORAGE_TABLE_NAME);
        onCreate(db);
    }
    //endregion

}
