/*
 * Persists TemplatePullout entities in the TemplatePullout table through a RoomDatabase, mapping
 * five columns (filtered, name, sectionid, thumbnail, editionGuid) to and from the entity's
 * getters and setters. The constructor builds the statement adapters once, each pairing an SQL
 * string with a bind routine. Every write method hands one adapter a connection inside a blocking
 * transaction. Delete and update find rows by sectionid alone, while the single query selects by
 * editionGuid and rebuilds entities column by column.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePulloutDao_Impl extends TemplatePulloutDao {
  // Every method borrows a connection from this database through DBUtil.performBlocking instead of
  // holding one open.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<TemplatePullout> __insertAdapterOfTemplatePullout;

  // Binds only the entity's sectionid, so the other fields of the object passed in have no effect
  // on which row is removed.
  private final EntityDeleteOrUpdateAdapter<TemplatePullout> __deleteAdapterOfTemplatePullout;

  // Although the methods using it are named replace, it issues an UPDATE, so an entity whose
  // sectionid is not yet stored changes nothing and is not inserted.
  private final EntityDeleteOrUpdateAdapter<TemplatePullout> __updateAdapterOfTemplatePullout;

  private final EntityUpsertAdapter<TemplatePullout> __upsertAdapterOfTemplatePullout;

  public TemplatePulloutDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTemplatePullout = new EntityInsertAdapter<TemplatePullout>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint and still report success. The
        // placeholder order here must match the bind indexes below.
        return "INSERT OR IGNORE INTO `TemplatePullout` (`filtered`,`name`,`sectionid`,`thumbnail`,`editionGuid`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplatePullout entity) {
        // SQLite has no boolean type, so filtered is stored as 1 or 0; the query maps any nonzero
        // value back to true.
        final int _tmp = entity.isFiltered() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSectionid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSectionid());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getThumbnail());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEditionGuid());
        }
      }
    };
    this.__deleteAdapterOfTemplatePullout = new EntityDeleteOrUpdateAdapter<TemplatePullout>() {
      @Override
      protected @NonNull String createQuery() {
        // A null sectionid binds NULL, and `sectionid = NULL` is never true in SQL, so such an
        // entity deletes nothing.
        return "DELETE FROM `TemplatePullout` WHERE `sectionid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplatePullout entity) {
        if (entity.getSectionid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSectionid());
        }
      }
    };
    this.__updateAdapterOfTemplatePullout = new EntityDeleteOrUpdateAdapter<TemplatePullout>() {
      @Override
      protected @NonNull String createQuery() {
        // Sets sectionid to the same value the WHERE clause matches, so the key is left unchanged.
        // OR REPLACE makes a constraint conflict delete the clashing row instead of aborting the
        // update.
        return "UPDATE OR REPLACE `TemplatePullout` SET `filtered` = ?,`name` = ?,`sectionid` = ?,`thumbnail` = ?,`editionGuid` = ? WHERE `sectionid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplatePullout entity) {
        final int _tmp = entity.isFiltered() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSectionid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSectionid());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getThumbnail());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEditionGuid());
        }
        // Index 6 feeds the WHERE clause and repeats the sectionid bound at index 3, so an entity
        // with sectionid "s1" rewrites the row whose sectionid is "s1".
        if (entity.getSectionid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSectionid());
        }
      }
    };
    // The upsert runs the insert adapter first and, when that insert fails on a unique or
    // primary-key constraint, runs the update adapter for the same entity.
    this.__upsertAdapterOfTemplatePullout = new EntityUpsertAdapter<TemplatePullout>(new EntityInsertAdapter<TemplatePullout>() {
      @Override
      protected @NonNull String createQuery() {
        // There is no conflict clause here, unlike the insert adapter above, so a duplicate key
        // raises an error and the upsert can fall back to the update.
        return "INSERT INTO `TemplatePullout` (`filtered`,`name`,`sectionid`,`thumbnail`,`editionGuid`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplatePullout entity) {
        final int _tmp = entity.isFiltered() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSectionid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSectionid());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getThumbnail());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEditionGuid());
        }
      }
    }, new EntityDeleteOrUpdateAdapter<TemplatePullout>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE `TemplatePullout` SET `filtered` = ?,`name` = ?,`sectionid` = ?,`thumbnail` = ?,`editionGuid` = ? WHERE `sectionid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplatePullout entity) {
        final int _tmp = entity.isFiltered() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSectionid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSectionid());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getThumbnail());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEditionGuid());
        }
        if (entity.getSectionid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSectionid());
        }
      }
    });
  }

  @Override
  public long insert(final TemplatePullout item) {
    // The flags are read-only false and in-transaction true, so the insert runs in a transaction
    // on a writable connection and blocks the caller. The adapter supplies the returned row id.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplatePullout.insertAndReturnId(_connection, item);
    });
  }

  @Override
  public long[] insert(final List<TemplatePullout> items) {
    // All items share one transaction, so an exception partway through rolls back the rows already
    // inserted. The array holds one id per item, in list order.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplatePullout.insertAndReturnIdsArray(_connection, items);
    });
  }

  @Override
  public void delete(final TemplatePullout item) {
    // The lambda returns null only because performBlocking needs a value; this void method
    // discards it.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplatePullout.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void delete(final List<TemplatePullout> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplatePullout.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void replace(final TemplatePullout item) {
    // Updates the row whose sectionid matches the item's; a missing row is not created.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplatePullout.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void replace(final List<TemplatePullout> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplatePullout.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void upsert(final TemplatePullout item) {
    // Inserts the item, or, when the insert hits a unique constraint, updates the existing row
    // with the same key.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfTemplatePullout.upsert(_connection, item);
      return null;
    });
  }

  @Override
  public void upsert(final List<TemplatePullout> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list runs in one transaction, and each item takes the insert or the update path
      // on its own.
      __upsertAdapterOfTemplatePullout.upsert(_connection, items);
      return null;
    });
  }

  @Override
  public List<TemplatePullout> getTemplatePulloutsByEditionGuid(final String editionGuid) {
    final String _sql = "SELECT * FROM TemplatePullout WHERE `editionGuid`=?";
    // Read-only and without a transaction, because a single SELECT has nothing to group
    // atomically.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null argument becomes `editionGuid = NULL`, which matches no row, so the result is an
        // empty list rather than the rows that have no edition.
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        // Columns are located by name once, before any row is read, so SELECT * works whatever the
        // declared column order. A missing column throws here.
        final int _columnIndexOfFiltered = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filtered");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSectionid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionid");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final List<TemplatePullout> _result = new ArrayList<TemplatePullout>();
        // step() returns false after the last row, so no match yields an empty list, never null.
        while (_stmt.step()) {
          final TemplatePullout _item;
          _item = new TemplatePullout();
          final int _tmpFiltered;
          _tmpFiltered = (int) (_stmt.getLong(_columnIndexOfFiltered));
          _item.setFiltered(_tmpFiltered != 0);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpSectionid;
          if (_stmt.isNull(_columnIndexOfSectionid)) {
            _tmpSectionid = null;
          } else {
            _tmpSectionid = _stmt.getText(_columnIndexOfSectionid);
          }
          _item.setSectionid(_tmpSectionid);
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          _item.setThumbnail(_tmpThumbnail);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a lookup or read throws.
        _stmt.close();
      }
    });
  }

  // Returns an empty list, since every column here maps to a String or to the 1/0 int, and no
  // converter instance is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
