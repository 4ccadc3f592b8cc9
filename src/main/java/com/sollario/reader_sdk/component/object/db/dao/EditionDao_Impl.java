/*
 * Stores, updates and reads DownloadEntry rows in the DownloadEntry table, keyed by editionGuid.
 * The constructor builds one prepared-statement adapter per kind of write: insert-or-ignore,
 * delete, update-or-replace, and an insert-then-update upsert. Each adapter binds the same five
 * columns in the same order. The public methods run those adapters, or inline SQL, on a connection
 * obtained through DBUtil.performBlocking. Writes run read-write inside a transaction,
 * getDownloadEntries and getDownloadEntry run read-only outside one, and getAllEntries returns
 * LiveData that Room's invalidation tracker re-queries after changes to the table. State and
 * content options pass through Converters to and from text on every write and read.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EditionDao_Impl extends EditionDao {
  // Database that supplies every connection and the invalidation tracker used below; each public
  // method reaches SQLite only through it.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so an entity whose editionGuid already exists leaves the stored row
  // untouched instead of raising a constraint error.
  private final EntityInsertAdapter<DownloadEntry> __insertAdapterOfDownloadEntry;

  // Deletes by editionGuid alone; no other field of the passed entity is bound, so a stale copy
  // still removes the current row.
  private final EntityDeleteOrUpdateAdapter<DownloadEntry> __deleteAdapterOfDownloadEntry;

  // UPDATE OR REPLACE means that if the new values collide with a unique constraint held by
  // another row, SQLite removes that other row rather than aborting the update.
  private final EntityDeleteOrUpdateAdapter<DownloadEntry> __updateAdapterOfDownloadEntry;

  // Tries the plain INSERT first and, when it fails on a uniqueness conflict, runs the UPDATE for
  // the same entity. An existing editionGuid therefore gets all five columns overwritten, and a
  // new one is inserted.
  private final EntityUpsertAdapter<DownloadEntry> __upsertAdapterOfDownloadEntry;

  public EditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDownloadEntry = new EntityInsertAdapter<DownloadEntry>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `DownloadEntry` (`editionGuid`,`state`,`timestamp`,`options`,`zipLocation`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadEntry entity) {
        // Parameters 1 to 5 must follow the column list in the query text; changing the order on
        // one side only would store values in the wrong columns without any error.
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
        // State is stored as the text Converters produces from it; a null result from the
        // converter is stored as SQL NULL.
        final String _tmp = Converters.fromPSDownloadStateToString(entity.getState());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        // timestamp is a primitive long, so it is always bound as a number and is never NULL.
        statement.bindLong(3, entity.getTimestamp());
        final String _tmp_1 = Converters.fromContentOptionsToString(entity.getContentOptions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getZipLocation() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getZipLocation());
        }
      }
    };
    this.__deleteAdapterOfDownloadEntry = new EntityDeleteOrUpdateAdapter<DownloadEntry>() {
      @Override
      protected @NonNull String createQuery() {
        return "DELETE FROM `DownloadEntry` WHERE `editionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadEntry entity) {
        // A null editionGuid binds NULL, and editionGuid = NULL is never true in SQL, so such an
        // entity deletes no row.
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
      }
    };
    this.__updateAdapterOfDownloadEntry = new EntityDeleteOrUpdateAdapter<DownloadEntry>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR REPLACE `DownloadEntry` SET `editionGuid` = ?,`state` = ?,`timestamp` = ?,`options` = ?,`zipLocation` = ? WHERE `editionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadEntry entity) {
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
        final String _tmp = Converters.fromPSDownloadStateToString(entity.getState());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        statement.bindLong(3, entity.getTimestamp());
        final String _tmp_1 = Converters.fromContentOptionsToString(entity.getContentOptions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getZipLocation() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getZipLocation());
        }
        // Parameter 6 is the key in the WHERE clause and reuses the entity's own editionGuid. The
        // row changed is the one with the same key, and the key column is rewritten to that same
        // value.
        if (entity.getEditionGuid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getEditionGuid());
        }
      }
    };
    this.__upsertAdapterOfDownloadEntry = new EntityUpsertAdapter<DownloadEntry>(new EntityInsertAdapter<DownloadEntry>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT INTO `DownloadEntry` (`editionGuid`,`state`,`timestamp`,`options`,`zipLocation`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadEntry entity) {
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
        final String _tmp = Converters.fromPSDownloadStateToString(entity.getState());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        statement.bindLong(3, entity.getTimestamp());
        final String _tmp_1 = Converters.fromContentOptionsToString(entity.getContentOptions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getZipLocation() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getZipLocation());
        }
      }
    }, new EntityDeleteOrUpdateAdapter<DownloadEntry>() {
      // Update half of the upsert, used only after the insert conflicts; unlike the replace
      // adapter it has no OR REPLACE clause.
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE `DownloadEntry` SET `editionGuid` = ?,`state` = ?,`timestamp` = ?,`options` = ?,`zipLocation` = ? WHERE `editionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadEntry entity) {
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
        final String _tmp = Converters.fromPSDownloadStateToString(entity.getState());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        statement.bindLong(3, entity.getTimestamp());
        final String _tmp_1 = Converters.fromContentOptionsToString(entity.getContentOptions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getZipLocation() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getZipLocation());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getEditionGuid());
        }
      }
    });
  }

  @Override
  public long insert(final DownloadEntry item) {
    // The flags are read-only false and in-transaction true, and the call blocks the calling
    // thread until the write commits. It returns the new rowid, or -1 when OR IGNORE skipped an
    // existing editionGuid.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfDownloadEntry.insertAndReturnId(_connection, item);
    });
  }

  @Override
  public long[] insert(final List<DownloadEntry> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Ids come back one per item in list order, with -1 for each skipped duplicate. All inserts
      // share one transaction, so an exception part-way through rolls back the rows already
      // written.
      return __insertAdapterOfDownloadEntry.insertAndReturnIdsArray(_connection, items);
    });
  }

  @Override
  public void delete(final DownloadEntry item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle counts the deleted rows, but this void method drops that count.
      __deleteAdapterOfDownloadEntry.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void delete(final List<DownloadEntry> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Every entity in the list is deleted inside the same transaction, so either all deletes
      // commit or, on an exception, none do.
      __deleteAdapterOfDownloadEntry.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void replace(final DownloadEntry item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // An entity with no stored row changes nothing; replace never inserts, unlike upsert.
      __updateAdapterOfDownloadEntry.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void replace(final List<DownloadEntry> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfDownloadEntry.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void upsert(final DownloadEntry item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfDownloadEntry.upsert(_connection, item);
      return null;
    });
  }

  @Override
  public void upsert(final List<DownloadEntry> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is upserted in one transaction. Any failure other than the handled
      // uniqueness conflict rolls back every item in the list.
      __upsertAdapterOfDownloadEntry.upsert(_connection, items);
      return null;
    });
  }

  @Override
  public DownloadEntry deleteDownloadEntry(final String editionGuid) {
    // Reads the row first and then deletes it, both on one connection inside one write
    // transaction, so the returned entry is the exact row removed. When no row matches, the delete
    // removes nothing and null is returned.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "SELECT * FROM DownloadEntry WHERE editionGuid=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        // Column positions are looked up by name in the SELECT * result, so a column missing from
        // the table throws here instead of reading the wrong field.
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfContentOptions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "options");
        final int _columnIndexOfZipLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zipLocation");
        final DownloadEntry _result;
        // Only the first matching row is read; step() returning false means nothing matched.
        if (_stmt.step()) {
          _result = new DownloadEntry();
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _result.setEditionGuid(_tmpEditionGuid);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfState);
          }
          _result.setState(Converters.fromStringToPSDownloadState(_tmp));
          final long _tmpTimestamp;
          // Read without a null check: SQLite yields 0 for a NULL integer, so a NULL timestamp
          // becomes 0.
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _result.setTimestamp(_tmpTimestamp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentOptions)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfContentOptions);
          }
          // The options column feeds the contentOptions property; the column name and property
          // name differ, so both must be renamed together.
          _result.setContentOptions(Converters.fromStringToContentOptions(_tmp_1));
          final String _tmpZipLocation;
          if (_stmt.isNull(_columnIndexOfZipLocation)) {
            _tmpZipLocation = null;
          } else {
            _tmpZipLocation = _stmt.getText(_columnIndexOfZipLocation);
          }
          _result.setZipLocation(_tmpZipLocation);
        } else {
          _result = null;
        }
        // Runs the delete only after the row has been copied into _result. The select statement
        // stays open until the outer finally closes it.
        final SQLiteStatement _deleteStmt = _connection.prepare("DELETE FROM DownloadEntry WHERE editionGuid=?");
        try {
          if (editionGuid == null) {
            _deleteStmt.bindNull(1);
          } else {
            _deleteStmt.bindText(1, editionGuid);
          }
          _deleteStmt.step();
        } finally {
          _deleteStmt.close();
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<DownloadEntry> getDownloadEntries() {
    // Read-only and outside a transaction. It returns an empty list, never null, when the table
    // has no rows.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * from DownloadEntry";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfContentOptions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "options");
        final int _columnIndexOfZipLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zipLocation");
        final List<DownloadEntry> _result = new ArrayList<DownloadEntry>();
        // Each step() yields one row. There is no ORDER BY, so the list order is whatever SQLite
        // returns.
        while (_stmt.step()) {
          final DownloadEntry _item;
          _item = new DownloadEntry();
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfState);
          }
          // Converters turns the stored text back into a state; a NULL column is passed to it as
          // null.
          _item.setState(Converters.fromStringToPSDownloadState(_tmp));
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _item.setTimestamp(_tmpTimestamp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentOptions)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfContentOptions);
          }
          _item.setContentOptions(Converters.fromStringToContentOptions(_tmp_1));
          final String _tmpZipLocation;
          if (_stmt.isNull(_columnIndexOfZipLocation)) {
            _tmpZipLocation = null;
          } else {
            _tmpZipLocation = _stmt.getText(_columnIndexOfZipLocation);
          }
          _item.setZipLocation(_tmpZipLocation);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<DownloadEntry>> getAllEntries() {
    // The query is not run here. The LiveData runs it when observed and again whenever the
    // DownloadEntry table is written, handing each fresh list to observers; false runs each query
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"DownloadEntry"}, false, (
        _connection) -> {
      final String _sql = "SELECT * from DownloadEntry";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfContentOptions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "options");
        final int _columnIndexOfZipLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zipLocation");
        final List<DownloadEntry> _result = new ArrayList<DownloadEntry>();
        while (_stmt.step()) {
          final DownloadEntry _item;
          _item = new DownloadEntry();
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfState);
          }
          _item.setState(Converters.fromStringToPSDownloadState(_tmp));
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _item.setTimestamp(_tmpTimestamp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentOptions)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfContentOptions);
          }
          _item.setContentOptions(Converters.fromStringToContentOptions(_tmp_1));
          final String _tmpZipLocation;
          if (_stmt.isNull(_columnIndexOfZipLocation)) {
            _tmpZipLocation = null;
          } else {
            _tmpZipLocation = _stmt.getText(_columnIndexOfZipLocation);
          }
          _item.setZipLocation(_tmpZipLocation);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public DownloadEntry getDownloadEntry(final String editionGuid) {
    // Same row mapping as deleteDownloadEntry, but read-only and without removing the row. It
    // returns null when no row matches, including for a null editionGuid.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM DownloadEntry WHERE editionGuid=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfContentOptions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "options");
        final int _columnIndexOfZipLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zipLocation");
        final DownloadEntry _result;
        if (_stmt.step()) {
          _result = new DownloadEntry();
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _result.setEditionGuid(_tmpEditionGuid);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfState);
          }
          _result.setState(Converters.fromStringToPSDownloadState(_tmp));
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _result.setTimestamp(_tmpTimestamp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentOptions)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfContentOptions);
          }
          _result.setContentOptions(Converters.fromStringToContentOptions(_tmp_1));
          final String _tmpZipLocation;
          if (_stmt.isNull(_columnIndexOfZipLocation)) {
            _tmpZipLocation = null;
          } else {
            _tmpZipLocation = _stmt.getText(_columnIndexOfZipLocation);
          }
          _result.setZipLocation(_tmpZipLocation);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Converters is only called through static methods, so there is no converter instance for the
  // database to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
