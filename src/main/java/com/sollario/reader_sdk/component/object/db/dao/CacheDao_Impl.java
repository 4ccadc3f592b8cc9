/*
 * Stores CachedObject records in the CachedObject SQLite table and reads them back through Room's
 * connection API, as the concrete implementation of CacheDao. The constructor builds four adapter
 * fields; the insert, update and upsert adapters name the same sixteen columns in the same order,
 * and their bind methods fill placeholders in that order. The write methods pass an entity or a
 * list to one of these adapters inside a write transaction. The read methods prepare their own
 * SELECT, look up every column index by name and copy each row into a new CachedObject, turning
 * 0/1 integers into booleans and header text into objects through Converters. Each overridden DAO
 * method runs through DBUtil.performBlocking, so the caller's thread waits until the database work
 * ends.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements every abstract query and write of CacheDao against one RoomDatabase. The only state
 * is the database and the adapters built in the constructor, none of which change after
 * construction, so one instance can serve many calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl extends CacheDao {
  // Database that each method passes to DBUtil.performBlocking, which supplies the connection the
  // adapters and prepared statements run on.
  private final RoomDatabase __db;

  // Insert adapter that skips a row whose values collide with an existing row under a uniqueness
  // constraint. insert(item) and insert(items) use it.
  private final EntityInsertAdapter<CachedObject> __insertAdapter;

  // Delete adapter that removes the row whose key column equals the entity's key. Other fields of
  // the entity play no part in the match.
  private final EntityDeleteOrUpdateAdapter<CachedObject> __deleteAdapter;

  // Update adapter that rewrites all sixteen columns of the row matching the entity's key. Both
  // replace methods use it.
  private final EntityDeleteOrUpdateAdapter<CachedObject> __updateAdapter;

  // Upsert adapter built from a plain INSERT and a plain UPDATE. Room tries the insert first and
  // runs the update only when the insert fails on a uniqueness conflict.
  private final EntityUpsertAdapter<CachedObject> __upsertAdapter;

  // Builds each adapter once. Their SQL strings and bind positions must stay in step: the n-th
  // placeholder in each statement is filled by the n-th bind call below it.
  public CacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<CachedObject>() {
      @Override
      protected String createQuery() {
        // OR IGNORE makes SQLite drop a conflicting row without raising an error, so a duplicate
        // leaves the stored row unchanged. Room documents -1 as the id returned for a row skipped
        // this way. The sixteen columns, listed left to right, take bind positions 1 to 16.
        return "INSERT OR IGNORE INTO `CachedObject` (`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip;`,`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CachedObject entity) {
        // Nullable text fields follow one pattern: a Java null is bound as SQL NULL and anything
        // else as text. Binding null through bindText is not done, so the null branch must stay if
        // a field is added.
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilename());
        }
        // The download id is bound as a long with no null branch, so the value from getDownloadId
        // is always stored even when it is zero.
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getHashedUrl());
        }
        // SQLite has no boolean type, so the two flags are stored as 1 for true and 0 for false at
        // positions 8 and 9. The read methods turn any nonzero value back into true.
        final int _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.etag);
        }
        // The four long fields at positions 11 to 14 are stored exactly as held on the entity. No
        // unit conversion is done here, so whatever unit the entity uses is the unit kept in the
        // table.
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        // The response header map becomes one text value through Converters. If the converter
        // returns null the column is set to SQL NULL, and the read methods pass that null back
        // into the reverse converter.
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp_2);
        }
        // The full header list is flattened to text in the same way and bound at position 16, the
        // last column in the statement.
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_3);
        }
      }
    };
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<CachedObject>() {
      @Override
      protected String createQuery() {
        // The only placeholder is the key, so the delete touches every row whose key equals the
        // entity's key and nothing else.
        return "DELETE FROM `CachedObject` WHERE `key` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CachedObject entity) {
        // A null key binds SQL NULL, and in SQL key = NULL is never true, so deleting an entity
        // without a key removes no rows.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getKey());
        }
      }
    };
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter<CachedObject>() {
      @Override
      protected String createQuery() {
        // OR REPLACE tells SQLite that if the new values would break a uniqueness constraint
        // against some other row, that other row is deleted and the update goes ahead instead of
        // failing. Placeholders 1 to 16 are the SET values; placeholder 17 is the WHERE key.
        return "UPDATE OR REPLACE `CachedObject` SET `dirPath` = ?,`filename` = ?,`androidDownloadId` = ?,`key` = ?,`type` = ?,`url` = ?,`hashedUrl` = ?,`isFromCache` = ?,`isFromZip;` = ?,`etag` = ?,`serverDate` = ?,`lastModified` = ?,`ttl` = ?,`softTtl` = ?,`responseHeaders` = ?,`allResponseHeaders` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CachedObject entity) {
        // Positions 1 to 16 repeat the insert adapter's binding exactly, so a column added to one
        // statement has to be added to every adapter at the same position.
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getHashedUrl());
        }
        final int _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_3);
        }
        // Position 17 is the WHERE key. Because position 4 writes the same key, an update never
        // moves a row to a new key; if no row has that key, nothing is changed. For example,
        // replacing an entity with key "a" when only "b" is stored changes zero rows.
        if (entity.getKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getKey());
        }
      }
    };
    // Upsert pairs an insert with an update. If the insert succeeds the update never runs; if the
    // insert hits a uniqueness conflict, the update rewrites the row found by key.
    this.__upsertAdapter = new EntityUpsertAdapter<CachedObject>(new EntityInsertAdapter<CachedObject>() {
      @Override
      protected String createQuery() {
        // This INSERT has no conflict clause, unlike the insert adapter's OR IGNORE. A duplicate
        // must raise an error here, because that error is what makes the upsert adapter fall back
        // to the update.
        return "INSERT INTO `CachedObject` (`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip;`,`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CachedObject entity) {
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getHashedUrl());
        }
        final int _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_3);
        }
      }
    }, new EntityDeleteOrUpdateAdapter<CachedObject>() {
      @Override
      protected String createQuery() {
        // A plain UPDATE, with no OR REPLACE, so a collision on some other uniqueness constraint
        // during the upsert's update step raises an error rather than deleting the other row.
        return "UPDATE `CachedObject` SET `dirPath` = ?,`filename` = ?,`androidDownloadId` = ?,`key` = ?,`type` = ?,`url` = ?,`hashedUrl` = ?,`isFromCache` = ?,`isFromZip;` = ?,`etag` = ?,`serverDate` = ?,`lastModified` = ?,`ttl` = ?,`softTtl` = ?,`responseHeaders` = ?,`allResponseHeaders` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CachedObject entity) {
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getHashedUrl());
        }
        final int _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_3);
        }
        // The WHERE key at position 17 is taken from the same entity as the SET values, so the
        // upsert's update step targets the row whose key clashed during the insert step, as long
        // as the conflict was on key.
        if (entity.getKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getKey());
        }
      }
    });
  }

  // Inserts one entity in its own write transaction and returns the row id SQLite assigned, or the
  // value Room reports for a row the OR IGNORE clause skipped.
  @Override
  public long insert(final CachedObject item) {
    // The flags passed to performBlocking are read-only false and in-transaction true, so the
    // insert runs on a writable connection inside a transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, item);
    });
  }

  // Inserts all items in one transaction and returns one id per item in list order, so ids[i]
  // belongs to items.get(i). A row skipped as a duplicate gets Room's ignored-row value and does
  // not stop the rest.
  @Override
  public long[] insert(final List<CachedObject> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnIdsArray(_connection, items);
    });
  }

  // Deletes the stored row whose key equals item's key. The row count from handle is dropped, so a
  // caller cannot tell whether any row was removed.
  @Override
  public void delete(final CachedObject item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapter.handle(_connection, item);
      return null;
    });
  }

  // Deletes the rows for every item in one transaction. If one statement throws, the transaction
  // is not committed, so none of the deletes take effect.
  @Override
  public void delete(final List<CachedObject> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapter.handleMultiple(_connection, items);
      return null;
    });
  }

  // Rewrites the row with item's key using all of item's fields. When no row has that key, nothing
  // is inserted; upsert is the method that creates missing rows.
  @Override
  public void replace(final CachedObject item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapter.handle(_connection, item);
      return null;
    });
  }

  // Updates each item in list order within one transaction, so a later item with the same key as
  // an earlier one wins.
  @Override
  public void replace(final List<CachedObject> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapter.handleMultiple(_connection, items);
      return null;
    });
  }

  // Stores item whether or not a row with its key exists: a new key inserts a row and an existing
  // key updates it in place.
  @Override
  public void upsert(final CachedObject item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapter.upsert(_connection, item);
      return null;
    });
  }

  // Upserts the whole list in one transaction. Each item is inserted or updated in turn, so the
  // same key appearing twice ends with the later item's values.
  @Override
  public void upsert(final List<CachedObject> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapter.upsert(_connection, items);
      return null;
    });
  }

  // Returns the first row whose etag matches, or null when none matches.
  @Override
  public CachedObject getCachedObjectByEtag(final String etag) {
    // The query has no ORDER BY, so if several rows share an etag, the query does not fix which
    // one LIMIT 1 returns.
    final String _sql = "SELECT * FROM cachedobject WHERE etag=? LIMIT 1";
    // The flags select a read-only connection without a transaction, since this is a single
    // SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null etag binds SQL NULL, and etag = NULL is never true, so this returns null even
        // when some rows have no etag.
        if (etag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, etag);
        }
        // Indexes are looked up by name once before stepping. getColumnIndexOrThrow throws if a
        // column is missing from the SELECT * result, so renaming a column in the table breaks
        // this read until the name here matches.
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        // The lookup name has to equal the column name used in the write statements character for
        // character, including the trailing semicolon, or the lookup throws.
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        final CachedObject _result;
        // step moves to the first result row and returns false when there is none. It is called
        // once because LIMIT 1 allows at most one row.
        if (_stmt.step()) {
          _result = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _result.setDirPath(null);
          } else {
            _result.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _result.setFilename(null);
          } else {
            _result.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          // The download id and the other long columns have no null check. If the column holds
          // NULL, SQLite's integer read gives 0.
          _result.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _result.setKey(null);
          } else {
            _result.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _result.setType(null);
          } else {
            _result.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.setUrl(null);
          } else {
            _result.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _result.setHashedUrl(null);
          } else {
            _result.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          // The stored flag is read as a long and narrowed to int, then compared with zero, so 1
          // reads as true, 0 as false and any other nonzero value, such as 2, also as true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _result.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _result.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _result.etag = null;
          } else {
            _result.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _result.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _result.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.ttl = _stmt.getLong(_columnIndexOfTtl);
          _result.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          // The stored header text, or null when the column is NULL, goes to the reverse
          // converter, whose result is assigned to the field as returned.
          _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        } else {
          // No matching row gives null rather than an empty object, so callers must check for null
          // before reading fields.
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a bind, a column lookup or
        // a converter throws.
        _stmt.close();
      }
    });
  }

  // Looks up one cached entry by key and builds it with the same column mapping as the etag
  // lookup. Returns null when no row has the key.
  @Override
  public CachedObject getCachedObjectByKey(final String key) {
    final String _sql = "SELECT * FROM cachedobject WHERE `key`=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Passing null as the key binds SQL NULL, which matches no row, so the result is null.
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        final CachedObject _result;
        if (_stmt.step()) {
          _result = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _result.setDirPath(null);
          } else {
            _result.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _result.setFilename(null);
          } else {
            _result.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          _result.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _result.setKey(null);
          } else {
            _result.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _result.setType(null);
          } else {
            _result.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.setUrl(null);
          } else {
            _result.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _result.setHashedUrl(null);
          } else {
            _result.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _result.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _result.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _result.etag = null;
          } else {
            _result.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _result.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _result.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.ttl = _stmt.getLong(_columnIndexOfTtl);
          _result.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns one row whose filename matches, or null. Several rows may share a filename; without
  // ORDER BY, the query does not fix which one comes back.
  @Override
  public CachedObject getCachedObjectByFilename(final String filename) {
    final String _sql = "SELECT * FROM cachedobject WHERE filename=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null filename matches nothing, because filename = NULL never evaluates to true in SQL.
        if (filename == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filename);
        }
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        final CachedObject _result;
        if (_stmt.step()) {
          _result = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _result.setDirPath(null);
          } else {
            _result.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _result.setFilename(null);
          } else {
            _result.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          _result.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _result.setKey(null);
          } else {
            _result.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _result.setType(null);
          } else {
            _result.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.setUrl(null);
          } else {
            _result.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _result.setHashedUrl(null);
          } else {
            _result.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _result.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _result.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _result.etag = null;
          } else {
            _result.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _result.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _result.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.ttl = _stmt.getLong(_columnIndexOfTtl);
          _result.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns one row whose url column equals the given string exactly, or null. The comparison is
  // plain text equality, so URLs that differ in letter case or a trailing slash do not match.
  @Override
  public CachedObject getCachedObjectByUrl(final String url) {
    final String _sql = "SELECT * FROM cachedobject WHERE url=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null url binds SQL NULL and matches no row.
        if (url == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, url);
        }
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        final CachedObject _result;
        if (_stmt.step()) {
          _result = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _result.setDirPath(null);
          } else {
            _result.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _result.setFilename(null);
          } else {
            _result.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          _result.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _result.setKey(null);
          } else {
            _result.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _result.setType(null);
          } else {
            _result.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.setUrl(null);
          } else {
            _result.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _result.setHashedUrl(null);
          } else {
            _result.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _result.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _result.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _result.etag = null;
          } else {
            _result.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _result.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _result.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.ttl = _stmt.getLong(_columnIndexOfTtl);
          _result.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns one row whose hashedUrl equals the argument, or null. The argument is compared as
  // given; nothing here computes the hash.
  @Override
  public CachedObject getCachedObjectByHashedUrl(final String hashedUrl) {
    final String _sql = "SELECT * FROM cachedobject WHERE hashedUrl=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null argument matches no row, as with the other lookups.
        if (hashedUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hashedUrl);
        }
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        final CachedObject _result;
        if (_stmt.step()) {
          _result = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _result.setDirPath(null);
          } else {
            _result.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _result.setFilename(null);
          } else {
            _result.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          _result.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _result.setKey(null);
          } else {
            _result.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _result.setType(null);
          } else {
            _result.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.setUrl(null);
          } else {
            _result.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _result.setHashedUrl(null);
          } else {
            _result.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _result.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _result.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _result.etag = null;
          } else {
            _result.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _result.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _result.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.ttl = _stmt.getLong(_columnIndexOfTtl);
          _result.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Counts how many stored rows have a key found in keys. IN tests set membership, so a duplicated
  // key in the list is counted once: for keys a, a, b with rows a and b stored, the result is 2,
  // not 3.
  @Override
  public int getCachedObjectCount(final List<String> keys) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT COUNT(`key`) FROM cachedobject WHERE `key` in (");
    // The placeholder count must equal the number of bind calls below. A null list still gets one
    // placeholder so the SQL stays valid, and that placeholder is bound to NULL.
    final int _inputSize = keys == null ? 1 : keys.size();
    // Writes one comma-separated question mark per key between the parentheses; three keys give
    // (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // With a null list the lone placeholder is NULL, and key IN (NULL) is never true, so the
        // count is 0.
        if (keys == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Keys are bound from position 1 in list order. A null element binds NULL, which matches
          // no row but still uses up its placeholder.
          for (String _item : keys) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            // The index advances after every element, null or not, so each element lines up with
            // its own placeholder.
            _argIndex++;
          }
        }
        final int _result;
        if (_stmt.step()) {
          // COUNT returns one long in column 0, narrowed here to int; COUNT(key) counts only
          // matched rows whose key is not NULL.
          _result = (int) (_stmt.getLong(0));
        } else {
          // An aggregate query always yields one row, so this branch gives 0 only if step
          // unexpectedly returns false.
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Reads every row of the table into a list, in whatever order SQLite returns them, since there
  // is no ORDER BY.
  @Override
  public List<CachedObject> getAllCachedObjects() {
    final String _sql = "SELECT * FROM cachedobject";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfDownloadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "androidDownloadId");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfHashedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hashedUrl");
        final int _columnIndexOfIsFromCache = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromCache");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip;");
        final int _columnIndexOfEtag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etag");
        final int _columnIndexOfServerDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverDate");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final int _columnIndexOfTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ttl");
        final int _columnIndexOfSoftTtl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "softTtl");
        final int _columnIndexOfMapStringString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseHeaders");
        final int _columnIndexOfHeaderList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allResponseHeaders");
        // The list is created before stepping, so an empty table gives an empty list, never null.
        final List<CachedObject> _result = new ArrayList<CachedObject>();
        // Each pass of the loop builds a new CachedObject, so no two list entries share an
        // instance.
        while (_stmt.step()) {
          final CachedObject _item;
          _item = new CachedObject();
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _item.setDirPath(null);
          } else {
            _item.setDirPath(_stmt.getText(_columnIndexOfDirPath));
          }
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _item.setFilename(null);
          } else {
            _item.setFilename(_stmt.getText(_columnIndexOfFilename));
          }
          _item.setDownloadId(_stmt.getLong(_columnIndexOfDownloadId));
          if (_stmt.isNull(_columnIndexOfKey)) {
            _item.setKey(null);
          } else {
            _item.setKey(_stmt.getText(_columnIndexOfKey));
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _item.setType(null);
          } else {
            _item.setType(_stmt.getText(_columnIndexOfType));
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _item.setUrl(null);
          } else {
            _item.setUrl(_stmt.getText(_columnIndexOfUrl));
          }
          if (_stmt.isNull(_columnIndexOfHashedUrl)) {
            _item.setHashedUrl(null);
          } else {
            _item.setHashedUrl(_stmt.getText(_columnIndexOfHashedUrl));
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFromCache));
          _item.setIsFromCache(_tmp != 0);
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _item.setIsFromZip(_tmp_1 != 0);
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _item.etag = null;
          } else {
            _item.etag = _stmt.getText(_columnIndexOfEtag);
          }
          _item.serverDate = _stmt.getLong(_columnIndexOfServerDate);
          _item.lastModified = _stmt.getLong(_columnIndexOfLastModified);
          _item.ttl = _stmt.getLong(_columnIndexOfTtl);
          _item.softTtl = _stmt.getLong(_columnIndexOfSoftTtl);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfMapStringString)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMapStringString);
          }
          // Header text is converted again for every row; a large table means one converter call
          // per row for each of the two header columns.
          _item.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfHeaderList)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfHeaderList);
          }
          _item.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes every row whose key equals the argument. A null key deletes nothing, because key =
  // NULL is never true.
  @Override
  public void deleteByKey(final String key) {
    final String _sql = "DELETE FROM cachedobject WHERE `key`=?";
    // Runs as a write in a transaction, like the adapter-based deletes, so a failure leaves the
    // table unchanged.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        // A DELETE returns no rows; one step runs it to completion. The number of removed rows is
        // not reported.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes all rows with this filename, not just the first, because the statement has no LIMIT.
  @Override
  public void deleteByFilename(final String filename) {
    final String _sql = "DELETE FROM cachedobject WHERE filename=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (filename == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filename);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists the converter classes that must be supplied to the database when it is built. The list
  // is empty because this class calls Converters only through static methods and needs no
  // converter instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
