package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;

/**
 * Room database of the download layer: the cache index (CachedObject) and the edition downloads
 * (DownloadEntry). Its DAO implementations are the committed CacheDao_Impl and EditionDao_Impl.
 */
@Database(entities = {CachedObject.class, DownloadEntry.class}, version = 1, exportSchema = false)
public abstract class DownloadsDatabase extends RoomDatabase {
    private static final String DB_NAME = "readerDownloads.db";
    private static volatile DownloadsDatabase instance;

    public abstract CacheDao getCacheDao();

    public abstract EditionDao getEditionDao();

    public static synchronized DownloadsDatabase getInstance(Context context) {
        if (instance == null) {
            // The screens ask an edition's download state synchronously (isDownloaded, getState).
            instance = Room.databaseBuilder(context.getApplicationContext(), DownloadsDatabase.class, DB_NAME)
                    .allowMainThreadQueries().build();
        }
        return instance;
    }
}
