/*
 * Implements DownloadsDatabase for Room. It supplies the SQL that builds the CachedObject and
 * DownloadEntry tables, the open delegate Room calls on create, open and migrate, and the
 * invalidation tracker that watches both tables. It also lists each DAO's required converters. The
 * two DAOs are created lazily, at most once per database instance, and then shared.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of DownloadsDatabase, in the shape of the committed _Impl classes (written
 * by hand: room-compiler is not run).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadsDatabase_Impl extends DownloadsDatabase {
  // Volatile, so a DAO built under the lock is seen fully constructed by threads that read it
  // without the lock.
  private volatile CacheDao _cacheDao;

  private volatile EditionDao _editionDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 matches the @Database annotation. The first string is the identity hash
    // that createAllTables writes into room_master_table, and the delegate is built with it and
    // the second string.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "5c1f0e3a7b2d4c9e8f6a1b2c3d4e5f60", "5c26c335487b4c3752f78457e5aa9be5") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Each column must match a CachedObject field. Fields declared NOT NULL get INTEGER NOT
        // NULL, and the text column `key` is the non-null primary key, so inserting a second row
        // with the same key conflicts.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CachedObject` (`dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, `etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, PRIMARY KEY(`key`))");
        // Keyed by editionGuid, so there is at most one download row per edition. The state and
        // options columns are TEXT, matching the name and JSON strings Converters produces for
        // PSDownloadState and ContentOptions.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DownloadEntry` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the single master row holding the identity hash; INSERT OR REPLACE keeps it to
        // one row on repeated creation.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1f0e3a7b2d4c9e8f6a1b2c3d4e5f60')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only the entity tables; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CachedObject`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DownloadEntry`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts change tracking on each open, so observers of either table get notified of
        // writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears FTS sync triggers before a migration; with no FTS tables here, it finds none to
        // drop.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Returns a valid result without inspecting any table, so the table shapes depend on
        // createAllTables matching the entities.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the two table names so invalidation covers writes to either table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CachedObject", "DownloadEntry");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of both tables; false tells Room there are no foreign keys to defer.
    super.performClear(false, "CachedObject", "DownloadEntry");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO supplies its own converter classes, which Room checks were provided before that DAO
    // is used.
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EditionDao.class, EditionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs, because version 1 has no earlier schema to migrate from.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public CacheDao getCacheDao() {
    // The unlocked read is the fast path once the DAO exists; the lock and second null check stop
    // two threads from each building one.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public EditionDao getEditionDao() {
    // Same double-checked pattern as getCacheDao, giving one EditionDao_Impl per database
    // instance.
    if (_editionDao != null) {
      return _editionDao;
    } else {
      synchronized(this) {
        if(_editionDao == null) {
          _editionDao = new EditionDao_Impl(this);
        }
        return _editionDao;
      }
    }
  }
}
