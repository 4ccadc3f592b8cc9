/*
 * Stores ReaderEdition rows in a Room-managed SQLite table and reads them back. The constructor
 * builds four reusable statement adapters over the shared database: insert-or-ignore, delete by
 * id, update-or-replace by id, and an insert-then-update upsert pair. Each adapter binds the same
 * 24 columns in the same order, and each write method runs one of them through
 * DBUtil.performBlocking. Reads either prepare a fixed SELECT by id or replay a caller-supplied
 * SupportSQLiteQuery, and every full-row read is mapped through __entityFromStatement. The two
 * getLive methods do not block; they return LiveData that re-runs its query whenever a watched
 * table changes.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Concrete ReaderEditionDao whose only state is the database and the four adapters set in the
 * constructor; every public method borrows a connection per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderEditionDao_Impl extends ReaderEditionDao {
  // Database whose connections every method borrows, through DBUtil.performBlocking for blocking
  // calls or through the invalidation tracker for LiveData; it is the class's only route to
  // SQLite.
  private final RoomDatabase __db;

  // Used by both insert overloads. Its SQL says INSERT OR IGNORE, so a row that breaks a
  // uniqueness or other constraint, such as one whose id is already stored, is skipped without an
  // error and the stored row keeps its old values.
  private final EntityInsertAdapter<ReaderEdition> __insertAdapterOfReaderEdition;

  // Used by both delete(ReaderEdition) overloads. It matches on the id column alone, so every
  // other field of the passed entity plays no part in which row goes.
  private final EntityDeleteOrUpdateAdapter<ReaderEdition> __deleteAdapterOfReaderEdition;

  // Backs both replace overloads. It runs an UPDATE keyed by id, so an entity whose id is not yet
  // stored changes no rows and is not added.
  private final EntityDeleteOrUpdateAdapter<ReaderEdition> __updateAdapterOfReaderEdition;

  // Backs the list upsert. It pairs a plain INSERT with an UPDATE keyed by id, and the adapter
  // falls back to the UPDATE when the INSERT fails on a unique constraint. Existing rows are
  // therefore overwritten rather than skipped.
  private final EntityUpsertAdapter<ReaderEdition> __upsertAdapterOfReaderEdition;

  // Builds the four adapters once and keeps them for every later call. Each one holds its SQL text
  // and its bind logic; nothing is run against the database here.
  public ReaderEditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfReaderEdition = new EntityInsertAdapter<ReaderEdition>() {
      @Override
      protected @NonNull String createQuery() {
        // The column order here fixes the parameter numbers that bind uses below:
        // lastModifiedString is 1, id is 12 and lastModified is 24. Adding or moving a column
        // means renumbering the bind calls in all four adapters, and also adding a lookup by name
        // in __entityFromStatement.
        return "INSERT OR IGNORE INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderEdition entity) {
        // Each nullable String field is bound as SQL NULL when absent instead of passing null to
        // bindText. The same pattern repeats for every text column in all the adapters.
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPublicationName());
        }
        // downloadTime, pageCount and lastModified are bound straight through bindLong with no
        // null branch.
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        // Sections are stored as a single text column. Converters.fromStringToReaderSectionList
        // receives the list and its String result is bound here; a null result becomes SQL NULL.
        // Reading goes back through Converters.fromReaderSectionListToString in
        // __entityFromStatement, so the two must undo each other for sections to survive a round
        // trip.
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getFileName());
        }
        // Booleans are stored as integers, true as 1 and false as 0; reads treat any nonzero value
        // as true.
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
      }
    };
    this.__deleteAdapterOfReaderEdition = new EntityDeleteOrUpdateAdapter<ReaderEdition>() {
      @Override
      protected @NonNull String createQuery() {
        return "DELETE FROM `ReaderEdition` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderEdition entity) {
        // A null id binds NULL, and since `id = NULL` is never true in SQL, deleting an entity
        // without an id removes nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
    // Update adapter used by replace; it writes all 24 columns of the row whose id matches. OR
    // REPLACE means that if the new values collide with a unique constraint held by a different
    // row, SQLite deletes that other row first instead of failing.
    this.__updateAdapterOfReaderEdition = new EntityDeleteOrUpdateAdapter<ReaderEdition>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR REPLACE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getFileName());
        }
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
        // The id is bound twice from getId(): once as SET value 12 and once as WHERE value 25. The
        // key column is thus rewritten with its own value, and replace can never move a row to a
        // new id. For id "e1", parameters 12 and 25 are both "e1".
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
      }
    };
    // Insert half of the upsert pair. It binds the same 24 columns as the insert adapter but uses
    // plain INSERT with no conflict clause, so a duplicate id raises a constraint error that
    // EntityUpsertAdapter catches before trying the update half.
    this.__upsertAdapterOfReaderEdition = new EntityUpsertAdapter<ReaderEdition>(new EntityInsertAdapter<ReaderEdition>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getFileName());
        }
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
      }
    }, new EntityDeleteOrUpdateAdapter<ReaderEdition>() {
      @Override
      protected @NonNull String createQuery() {
        // Update half of the upsert pair. It is a plain UPDATE without OR REPLACE, keyed by id and
        // bound like the replace adapter, with the id at both 12 and 25.
        return "UPDATE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getFileName());
        }
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
      }
    });
  }

  // The flags passed to performBlocking pick a writable connection wrapped in a transaction, the
  // same pair every write method below uses. The call blocks until the insert is done and returns
  // the row id that insertAndReturnId reports.
  @Override
  public long insert(final ReaderEdition item) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfReaderEdition.insertAndReturnId(_connection, item);
    });
  }

  // All items go through one transaction, so they are committed together or not at all. The
  // returned array comes from insertAndReturnIdsArray and holds one entry per item in list order.
  @Override
  public long[] insert(final List<ReaderEdition> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfReaderEdition.insertAndReturnIdsArray(_connection, items);
    });
  }

  @Override
  public void delete(final ReaderEdition item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfReaderEdition.handle(_connection, item);
      return null;
    });
  }

  // Deletes each item by its id within a single transaction; an item with no matching row is
  // passed over.
  @Override
  public void delete(final List<ReaderEdition> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfReaderEdition.handleMultiple(_connection, items);
      return null;
    });
  }

  // Overwrites the stored row that has the same id with every field of item. The update adapter
  // describes the OR REPLACE conflict behaviour.
  @Override
  public void replace(final ReaderEdition item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfReaderEdition.handle(_connection, item);
      return null;
    });
  }

  // Applies the same per-row update to each element, all inside one transaction.
  @Override
  public void replace(final List<ReaderEdition> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfReaderEdition.handleMultiple(_connection, items);
      return null;
    });
  }

  // Unlike the list overload, this does not use __upsertAdapterOfReaderEdition. It calls the
  // ReaderEditionDao upsert from inside a writable transaction and returns Unit.INSTANCE as the
  // block's value.
  @Override
  public void upsert(final ReaderEdition item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      ReaderEditionDao_Impl.super.upsert(item);
      return Unit.INSTANCE;
    });
  }

  // Tries INSERT and then UPDATE for each item through the upsert adapter, so new ids are added
  // and existing ids are overwritten, all in one transaction.
  @Override
  public void upsert(final List<ReaderEdition> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfReaderEdition.upsert(_connection, items);
      return null;
    });
  }

  // Reads one text column from the row whose id equals editionGuid, on a read-only connection
  // without a transaction. It returns null both when no row matches and when the matching row
  // stores NULL in publicationId, so the result alone cannot tell these cases apart.
  @Override
  public String getPubGuidForEditionGuid(final String editionGuid) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared inside the block, so it belongs to the connection that
      // performBlocking lends for this call. It is closed before that connection is handed back.
      final String _sql = "SELECT publicationId FROM ReaderEdition WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null editionGuid binds NULL, which no row's id can equal, so the method then returns
        // null.
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        final String _result;
        // Only the first row is read; step() returns false when the query yields nothing.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even if binding or reading throws.
        _stmt.close();
      }
    });
  }

  // Same lookup as getPubGuidForEditionGuid but for popupListUrl. A null result covers both a
  // missing row and a NULL column.
  @Override
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Runs a caller-built query and reads column 0 of the first row as a boolean. A nonzero value
  // gives true. Zero, NULL (which getLong reads as 0) or no row at all gives false.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    // Converts the caller's SupportSQLiteQuery into a RoomRawQuery. Its SQL text is taken here,
    // and its binding function later applies the caller's arguments to the prepared statement.
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        // Arguments must be bound before step(); the binding function places them at the positions
        // the caller's query defined.
        _boundStmtConfig.invoke(_stmt);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the first row of the caller's query as an entity, or null when no rows come back;
  // later rows are ignored. The query need not select every column, because __entityFromStatement
  // skips any column it cannot find.
  @Override
  ReaderEdition get(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        _boundStmtConfig.invoke(_stmt);
        final ReaderEdition _result;
        if (_stmt.step()) {
          _result = __entityFromStatement(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Collects every row of the caller's query in result order. An empty result gives an empty list,
  // never null.
  @Override
  List<ReaderEdition> getList(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        _boundStmtConfig.invoke(_stmt);
        final List<ReaderEdition> _result = new ArrayList<ReaderEdition>();
        // step() moves forward one row per call and returns false after the last row, which ends
        // the loop.
        while (_stmt.step()) {
          _result.add(__entityFromStatement(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Does not query now. It returns LiveData whose compute block runs the query while observed, and
  // again after any write to one of the seven listed tables, not only ReaderEdition. The table
  // list is fixed here, so a query that reads another table will not refresh when that table
  // changes.
  @Override
  LiveData<ReaderEdition> getLive(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    // The false argument runs the compute block outside a transaction. Each run prepares and
    // closes its own statement and yields null when no row matches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        _boundStmtConfig.invoke(_stmt);
        final ReaderEdition _result;
        if (_stmt.step()) {
          _result = __entityFromStatement(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // List counterpart of getLive. The watched set here has six tables, without TemplatePullout, so
  // writes to that table do not re-run this query.
  @Override
  LiveData<List<ReaderEdition>> getLiveList(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        _boundStmtConfig.invoke(_stmt);
        final List<ReaderEdition> _result = new ArrayList<ReaderEdition>();
        while (_stmt.step()) {
          _result.add(__entityFromStatement(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same first-row, first-column boolean reading as delete(SupportSQLiteQuery). For a query such
  // as SELECT isBookmarked ..., a stored 1 gives true, while a stored 0, a NULL or a missing row
  // gives false.
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Function1<SQLiteStatement, Unit> _boundStmtConfig = _internalQuery.getBindingFunction();
        _boundStmtConfig.invoke(_stmt);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns no classes because Converters is called only through static methods here, so no
  // converter instance has to be provided.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds one ReaderEdition from the statement's current row. Columns are found by name, not by
  // position, so it works for any SELECT whose result uses these column names, in any order.
  private ReaderEdition __entityFromStatement(final SQLiteStatement _stmt) {
    // getColumnIndex yields -1 for a column the query did not return. These lookups run again for
    // every row, since getList and getLiveList call this method once per step.
    final int _cursorIndexOfLastModifiedString = SQLiteStatementUtil.getColumnIndex(_stmt, "lastModifiedString");
    final int _cursorIndexOfPopupListFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "popupListFileName");
    final int _cursorIndexOfPopupListUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "popupListUrl");
    final int _cursorIndexOfPublicationName = SQLiteStatementUtil.getColumnIndex(_stmt, "publicationName");
    final int _cursorIndexOfDownloadTime = SQLiteStatementUtil.getColumnIndex(_stmt, "downloadTime");
    final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndex(_stmt, "date");
    final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
    final int _cursorIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(_stmt, "pageCount");
    final int _cursorIndexOfSections = SQLiteStatementUtil.getColumnIndex(_stmt, "sections");
    final int _cursorIndexOfPublicationId = SQLiteStatementUtil.getColumnIndex(_stmt, "publicationId");
    final int _cursorIndexOfZipUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "zipUrl");
    final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
    final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndex(_stmt, "displayName");
    final int _cursorIndexOfContentDir = SQLiteStatementUtil.getColumnIndex(_stmt, "contentDir");
    final int _cursorIndexOfContentType = SQLiteStatementUtil.getColumnIndex(_stmt, "contentType");
    final int _cursorIndexOfFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "fileName");
    final int _cursorIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndex(_stmt, "isBookmarked");
    final int _cursorIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndex(_stmt, "isDownloaded");
    final int _cursorIndexOfPageType = SQLiteStatementUtil.getColumnIndex(_stmt, "pageType");
    final int _cursorIndexOfUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "url");
    final int _cursorIndexOfKey = SQLiteStatementUtil.getColumnIndex(_stmt, "key");
    final int _cursorIndexOfFromZip = SQLiteStatementUtil.getColumnIndex(_stmt, "isFromZip");
    final int _cursorIndexOfEncrypted = SQLiteStatementUtil.getColumnIndex(_stmt, "isEncrypted");
    final int _cursorIndexOfLastModified = SQLiteStatementUtil.getColumnIndex(_stmt, "lastModified");
    // Starts from the no-argument constructor, so every field whose column is missing keeps
    // whatever default that constructor gives it. For SELECT id, name FROM ReaderEdition only
    // setId and setName are called.
    final ReaderEdition _entity = new ReaderEdition();
    // Text columns: SQL NULL becomes a null String instead of being read through getText.
    if (_cursorIndexOfLastModifiedString != -1) {
      final String _tmpLastModifiedString;
      if (_stmt.isNull(_cursorIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = _stmt.getText(_cursorIndexOfLastModifiedString);
      }
      _entity.setLastModifiedString(_tmpLastModifiedString);
    }
    if (_cursorIndexOfPopupListFileName != -1) {
      final String _tmpPopupListFileName;
      if (_stmt.isNull(_cursorIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = _stmt.getText(_cursorIndexOfPopupListFileName);
      }
      _entity.setPopupListFileName(_tmpPopupListFileName);
    }
    if (_cursorIndexOfPopupListUrl != -1) {
      final String _tmpPopupListUrl;
      if (_stmt.isNull(_cursorIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = _stmt.getText(_cursorIndexOfPopupListUrl);
      }
      _entity.setPopupListUrl(_tmpPopupListUrl);
    }
    if (_cursorIndexOfPublicationName != -1) {
      final String _tmpPublicationName;
      if (_stmt.isNull(_cursorIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = _stmt.getText(_cursorIndexOfPublicationName);
      }
      _entity.setPublicationName(_tmpPublicationName);
    }
    // Integer columns have no null check; a NULL stored here reads as 0 through getLong.
    if (_cursorIndexOfDownloadTime != -1) {
      final long _tmpDownloadTime;
      _tmpDownloadTime = _stmt.getLong(_cursorIndexOfDownloadTime);
      _entity.setDownloadTime(_tmpDownloadTime);
    }
    if (_cursorIndexOfDate != -1) {
      final String _tmpDate;
      if (_stmt.isNull(_cursorIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = _stmt.getText(_cursorIndexOfDate);
      }
      _entity.setDate(_tmpDate);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (_stmt.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _stmt.getText(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      // pageCount is read as a long and narrowed to int, so a stored value outside the int range
      // would wrap.
      _tmpPageCount = (int) (_stmt.getLong(_cursorIndexOfPageCount));
      _entity.setPageCount(_tmpPageCount);
    }
    if (_cursorIndexOfSections != -1) {
      final List<ReaderSection> _tmpSections;
      final String _tmp;
      if (_stmt.isNull(_cursorIndexOfSections)) {
        _tmp = null;
      } else {
        _tmp = _stmt.getText(_cursorIndexOfSections);
      }
      // Converters.fromReaderSectionListToString rebuilds the list from the stored text. It is
      // called even when the column is NULL, so what a null input becomes depends on that
      // converter.
      _tmpSections = Converters.fromReaderSectionListToString(_tmp);
      _entity.setSections(_tmpSections);
    }
    if (_cursorIndexOfPublicationId != -1) {
      final String _tmpPublicationId;
      if (_stmt.isNull(_cursorIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = _stmt.getText(_cursorIndexOfPublicationId);
      }
      _entity.setPublicationId(_tmpPublicationId);
    }
    if (_cursorIndexOfZipUrl != -1) {
      final String _tmpZipUrl;
      if (_stmt.isNull(_cursorIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = _stmt.getText(_cursorIndexOfZipUrl);
      }
      _entity.setZipUrl(_tmpZipUrl);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (_stmt.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _stmt.getText(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (_stmt.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
      }
      _entity.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (_stmt.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = _stmt.getText(_cursorIndexOfContentDir);
      }
      _entity.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (_stmt.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = _stmt.getText(_cursorIndexOfContentType);
      }
      _entity.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (_stmt.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = _stmt.getText(_cursorIndexOfFileName);
      }
      _entity.setFileName(_tmpFileName);
    }
    // Boolean columns: any nonzero integer, for example 1 or 2, gives true; 0 or NULL gives false.
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIs;
      final int _tmp_1;
      _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsBookmarked));
      _tmpIs = _tmp_1 != 0;
      _entity.setIsBookmarked(_tmpIs);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIs_1;
      final int _tmp_2;
      _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsDownloaded));
      _tmpIs_1 = _tmp_2 != 0;
      _entity.setIsDownloaded(_tmpIs_1);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (_stmt.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = _stmt.getText(_cursorIndexOfPageType);
      }
      _entity.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (_stmt.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = _stmt.getText(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (_stmt.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = _stmt.getText(_cursorIndexOfKey);
      }
      _entity.setKey(_tmpKey);
    }
    if (_cursorIndexOfFromZip != -1) {
      final boolean _tmpFromZip;
      final int _tmp_3;
      _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfFromZip));
      _tmpFromZip = _tmp_3 != 0;
      _entity.setIsFromZip(_tmpFromZip);
    }
    if (_cursorIndexOfEncrypted != -1) {
      final boolean _tmpEncrypted;
      final int _tmp_4;
      _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfEncrypted));
      _tmpEncrypted = _tmp_4 != 0;
      _entity.setIsEncrypted(_tmpEncrypted);
    }
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = _stmt.getLong(_cursorIndexOfLastModified);
      _entity.setLastModified(_tmpLastModified);
    }
    // A new object is built on every call, so the rows in a returned list never share an entity
    // instance.
    return _entity;
  }
}
