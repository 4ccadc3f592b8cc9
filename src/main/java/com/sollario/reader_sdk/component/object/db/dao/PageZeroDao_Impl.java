/*
 * Persists PageZero objects in the SQLite table `PageZero` through a Room database and reads them
 * back from caller-supplied raw queries. The constructor builds four statement adapters once:
 * insert-or-ignore, delete by `id`, update-or-replace by `id`, and an insert/update pair for
 * upsert. Write methods pass an adapter and the entity to DBUtil.performBlocking inside a write
 * transaction. Raw-query methods copy the SupportSQLiteQuery, prepare and bind it on a borrowed
 * connection, step through the rows and map each one with __readPageZero. The LiveData variants
 * rerun the same steps when the invalidation tracker reports a change in one of the tables they
 * name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements the abstract members of PageZeroDao against `__db`; the concrete PageZeroDao methods
 * it overrides (upsert of one item, getDistinctPages, insertPages, upsertPage) are only wrapped in
 * a transaction and then handed back to the superclass body.
 */
@SuppressWarnings({"deprecation", "removal", "unchecked"})
public final class PageZeroDao_Impl extends PageZeroDao {
    // Database that lends a connection to every method and supplies the invalidation tracker
    // behind getLive and getLiveList; it is set once in the constructor and never replaced.
    private final RoomDatabase __db;

    // Used by both insert overloads; its SQL uses INSERT OR IGNORE, so an item that breaks a
    // uniqueness or key constraint is skipped instead of raising an error.
    private final EntityInsertAdapter<PageZero> __insertAdapterOfPageZero;

    // Used by both delete(PageZero) overloads; it binds only the entity's id, so rows are matched
    // by `id` alone and the other fields of the passed object play no part.
    private final EntityDeleteOrUpdateAdapter<PageZero> __deleteAdapterOfPageZero;

    // Used by both replace overloads; it rewrites every column of the row whose `id` equals the
    // entity's id and never inserts a missing row.
    private final EntityDeleteOrUpdateAdapter<PageZero> __updateAdapterOfPageZero;

    // Used by upsert(List); it pairs a plain INSERT, which fails on a key conflict, with a plain
    // UPDATE that Room runs for the item whose insert hit that conflict.
    private final EntityUpsertAdapter<PageZero> __upsertAdapterOfPageZero;

    public PageZeroDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The SQL column list and the bind positions below must stay in the same order; adding a
        // column means adding it to the list, a `?` and a bind call at the matching index.
        this.__insertAdapterOfPageZero = new EntityInsertAdapter<PageZero>() {
            @Override
            protected String createQuery() {
                // 23 columns and 23 placeholders; position 1 is `offlineImage` and position 23 is
                // `lastModified`, and bind fills them in that order.
                return "INSERT OR IGNORE INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    @Nullable final PageZero entity) {
                // Each nullable text field follows this pattern: a null getter result stores SQL
                // NULL, and any other value is bound as text at its fixed position.
                if (entity.getOfflineImage() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getOfflineImage());
                }
                if (entity.getWebviewUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getWebviewUrl());
                }
                // Sections are turned into one string by Converters before binding; if that
                // conversion gives null, the column is stored as NULL.
                final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, _tmp);
                }
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }
                // The int fields are widened to long for bindLong, which keeps every int value
                // unchanged; these three columns never get NULL from this path.
                statement.bindLong(6, (long) entity.getPageCount());
                statement.bindLong(7, (long) entity.getPageNum());
                statement.bindLong(8, (long) entity.getParentPage());
                // The `uniqueId` column (position 9) is filled from getPubGuid, and __readPageZero
                // reads it back into setPubGuid, so the column name and the property name differ.
                if (entity.getPubGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getIosPid());
                }
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getFileName());
                }
                // Booleans are stored as the integers 1 or 0; __readPageZero turns any nonzero
                // value back into true.
                final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(16, (long) _tmp_1);
                final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(17, (long) _tmp_2);
                if (entity.getPageType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindText(19, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, entity.getKey());
                }
                final int _tmp_3 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_3);
                final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_4);
                // lastModified is already a long and is bound as is.
                statement.bindLong(23, entity.getLastModified());
            }
        };
        // Deletes are keyed on `id` only.
        this.__deleteAdapterOfPageZero = new EntityDeleteOrUpdateAdapter<PageZero>() {
            @Override
            protected String createQuery() {
                // When id is null the statement binds NULL, and `id = NULL` is never true in SQL,
                // so such an entity deletes no row.
                return "DELETE FROM `PageZero` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    @Nullable final PageZero entity) {
                // Position 1 is the only placeholder in the DELETE statement.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
            }
        };
        // Update adapter: positions 1 to 23 set the columns in the same order as the insert
        // statement, and position 24 selects the row.
        this.__updateAdapterOfPageZero = new EntityDeleteOrUpdateAdapter<PageZero>() {
            @Override
            protected String createQuery() {
                // OR REPLACE means that if the new values clash with a uniqueness constraint on
                // another row, SQLite deletes that other row and then applies this update instead
                // of failing.
                return "UPDATE OR REPLACE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    @Nullable final PageZero entity) {
                if (entity.getOfflineImage() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getOfflineImage());
                }
                if (entity.getWebviewUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getWebviewUrl());
                }
                final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, _tmp);
                }
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }
                statement.bindLong(6, (long) entity.getPageCount());
                statement.bindLong(7, (long) entity.getPageNum());
                statement.bindLong(8, (long) entity.getParentPage());
                if (entity.getPubGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getIosPid());
                }
                // Position 11 writes `id` back with the entity's own id; because the WHERE clause
                // uses the same value, the row's id does not change.
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getFileName());
                }
                final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(16, (long) _tmp_1);
                final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(17, (long) _tmp_2);
                if (entity.getPageType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindText(19, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, entity.getKey());
                }
                final int _tmp_3 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_3);
                final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_4);
                statement.bindLong(23, entity.getLastModified());
                // Position 24 is the WHERE key; a null id binds NULL and updates no row, so
                // replace never creates a record.
                if (entity.getId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindText(24, entity.getId());
                }
            }
        };
        // Upsert pair: this first adapter's INSERT has no conflict clause, so a duplicate key
        // raises a constraint error, and EntityUpsertAdapter reacts by running the second
        // adapter's UPDATE for that item.
        this.__upsertAdapterOfPageZero = new EntityUpsertAdapter<PageZero>(new EntityInsertAdapter<PageZero>() {
            @Override
            protected String createQuery() {
                // Same 23 columns and order as the insert-or-ignore statement, so both bind bodies
                // must change together.
                return "INSERT INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    @Nullable final PageZero entity) {
                if (entity.getOfflineImage() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getOfflineImage());
                }
                if (entity.getWebviewUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getWebviewUrl());
                }
                // Sections go through the same Converters call as in the other adapters, so all
                // write paths store the same text form.
                final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, _tmp);
                }
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }
                statement.bindLong(6, (long) entity.getPageCount());
                statement.bindLong(7, (long) entity.getPageNum());
                statement.bindLong(8, (long) entity.getParentPage());
                if (entity.getPubGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getIosPid());
                }
                // Position 11 supplies the id of the new row; on the update fallback the same id
                // is bound again at position 24.
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getFileName());
                }
                final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(16, (long) _tmp_1);
                final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(17, (long) _tmp_2);
                if (entity.getPageType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindText(19, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, entity.getKey());
                }
                final int _tmp_3 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_3);
                final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_4);
                statement.bindLong(23, entity.getLastModified());
            }
        }, new EntityDeleteOrUpdateAdapter<PageZero>() {
            @Override
            protected String createQuery() {
                // 24 placeholders: 23 SET values followed by the `id` used in WHERE.
                return "UPDATE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    @Nullable final PageZero entity) {
                if (entity.getOfflineImage() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getOfflineImage());
                }
                if (entity.getWebviewUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getWebviewUrl());
                }
                final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, _tmp);
                }
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }
                statement.bindLong(6, (long) entity.getPageCount());
                statement.bindLong(7, (long) entity.getPageNum());
                statement.bindLong(8, (long) entity.getParentPage());
                if (entity.getPubGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getIosPid());
                }
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getFileName());
                }
                final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(16, (long) _tmp_1);
                final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(17, (long) _tmp_2);
                if (entity.getPageType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindText(19, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, entity.getKey());
                }
                final int _tmp_3 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(21, (long) _tmp_3);
                final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(22, (long) _tmp_4);
                statement.bindLong(23, entity.getLastModified());
                // WHERE key for the fallback update; it must equal the id just inserted or
                // attempted, or the update finds no row.
                if (entity.getId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindText(24, entity.getId());
                }
            }
        });
    }

    // performBlocking flags (false, true) request a writable connection inside a transaction; the
    // returned long is the value insertAndReturnId reports for the single row.
    @Override
    public long insert(final PageZero item) {
        return DBUtil.performBlocking(__db, false, true, (_connection) -> {
            return __insertAdapterOfPageZero.insertAndReturnId(_connection, item);
        });
    }

    // All items are inserted in one transaction, and the array holds one result per item in list
    // order; for example, three items give an array of length 3.
    @Override
    public long[] insert(final List<PageZero> items) {
        return DBUtil.performBlocking(__db, false, true, (_connection) -> {
            return __insertAdapterOfPageZero.insertAndReturnIdsArray(_connection, items);
        });
    }

    // Removes the row whose `id` equals item's id, inside its own write transaction.
    @Override
    public void delete(final PageZero item) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __deleteAdapterOfPageZero.handle(_connection, item);
            return null;
        });
    }

    // handleMultiple runs the delete statement once per item inside one transaction, so an
    // exception part way through rolls back the deletes already done in that call.
    @Override
    public void delete(final List<PageZero> items) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __deleteAdapterOfPageZero.handleMultiple(_connection, items);
            return null;
        });
    }

    // Runs the update-or-replace statement for one item; if no row has its id, nothing is written.
    @Override
    public void replace(final PageZero item) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __updateAdapterOfPageZero.handle(_connection, item);
            return null;
        });
    }

    // Each item is updated in turn within one transaction; items whose id matches no row are
    // passed over without error.
    @Override
    public void replace(final List<PageZero> items) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __updateAdapterOfPageZero.handleMultiple(_connection, items);
            return null;
        });
    }

    // Wraps the PageZeroDao upsert body in one write transaction; Unit.INSTANCE only gives the
    // block a return value and is discarded.
    @Override
    public void upsert(final PageZero item) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // The superclass body runs on the calling thread while the transaction is open, so its
            // database calls happen inside it.
            super.upsert(item);
            return Unit.INSTANCE;
        });
    }

    // Runs the superclass logic inside a write transaction and returns its list of LiveData
    // objects unchanged.
    @Override
    public @NonNull List<LiveData<PageZero>> getDistinctPages(final String editionGuid,
            final String pageType) {
        return DBUtil.performBlocking(__db, false, true, (_connection) -> {
            return super.getDistinctPages(editionGuid,pageType);
        });
    }

    // The whole superclass insertPages body runs inside a single write transaction opened here.
    @Override
    public void insertPages(final List<? extends PageZero> pages) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            super.insertPages(pages);
            return Unit.INSTANCE;
        });
    }

    // Same wrapping as insertPages: the superclass body runs in one write transaction and its Unit
    // result is dropped.
    @Override
    public void upsertPage(final PageZero basePage) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            super.upsertPage(basePage);
            return Unit.INSTANCE;
        });
    }

    // Upserts the items one after another in one transaction, each insert conflict falling back to
    // the update statement.
    @Override
    public void upsert(final List<PageZero> items) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __upsertAdapterOfPageZero.upsert(_connection, items);
            return null;
        });
    }

    // Runs a caller-built query with flags (true, false), that is a read-only connection without a
    // transaction, and returns true only when the first row's first column is nonzero; no rows
    // gives false.
    @Override
    public boolean delete(final SupportSQLiteQuery query) {
        // copyFrom keeps the SQL text and its argument bindings so the bindings can be replayed on
        // the statement prepared inside the block.
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            // The finally block closes the statement even when binding or stepping throws.
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final boolean _result;
                // step returns false when the query produces no row; only the first row is looked
                // at and any later rows are ignored.
                if (_stmt.step()) {
                    final int _tmp;
                    // Column 0 is read as an integer; for example 3 yields true and 0 yields
                    // false, and SQL NULL reads as 0, giving false.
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

    // Returns the first row mapped to a PageZero, or null when the query yields nothing; extra
    // rows are ignored.
    @Override
    PageZero get(final SupportSQLiteQuery query) {
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final PageZero _result;
                if (_stmt.step()) {
                    // Only the columns that the caller's SELECT returns are copied; the others
                    // keep the defaults of a new PageZero.
                    _result = __readPageZero(_stmt);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Maps every row in the order the query returns them; when there are no rows the result is an
    // empty list, not null.
    @Override
    List<PageZero> getList(final SupportSQLiteQuery query) {
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final List<PageZero> _result = new ArrayList<PageZero>();
                while (_stmt.step()) {
                    final PageZero _item;
                    _item = __readPageZero(_stmt);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Gives a LiveData that reruns the query when the invalidation tracker reports a write to one
    // of the seven named tables; the SQL is not parsed, so only that array decides which writes
    // trigger a refresh.
    @Override
    LiveData<PageZero> getLive(final SupportSQLiteQuery query) {
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        // The second argument, false, runs each refresh outside a transaction; the block is the
        // same prepare, bind and read sequence as in get.
        return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
                "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection",
                "TemplatePullout"}, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final PageZero _result;
                if (_stmt.step()) {
                    _result = __readPageZero(_stmt);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // List form of getLive; it watches the six tables named here and emits an empty list when
    // nothing matches.
    @Override
    LiveData<List<PageZero>> getLiveList(final SupportSQLiteQuery query) {
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        // The table array decides which writes cause a requery; a table missing from it does not
        // trigger a refresh even if the SQL reads from it.
        return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
                "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection"},
                false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final List<PageZero> _result = new ArrayList<PageZero>();
                while (_stmt.step()) {
                    final PageZero _item;
                    _item = __readPageZero(_stmt);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Same evaluation as delete(SupportSQLiteQuery): read-only, no transaction, and true only when
    // the first column of the first row is nonzero.
    @Override
    public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
        final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String _sql = _rawQuery.getSql();
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _rawQuery.getBindingFunction().invoke(_stmt);
                final boolean _result;
                if (_stmt.step()) {
                    final int _tmp;
                    // For example, a query returning a count of 1 in column 0 yields true; an
                    // empty result yields false.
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

    // Returns an empty list because this class calls Converters through static methods and needs
    // no converter instance.
    public static @NonNull List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Builds one PageZero from the current row; it is called once per stepped row, so it must not
    // step the statement itself.
    private PageZero __readPageZero(@NonNull final SQLiteStatement _stmt) {
        final PageZero _entity;
        // Each lookup gives -1 when the query result has no column with that name; the matching
        // field is then skipped and keeps its default.
        final int _columnIndexOfOfflineImage = SQLiteStatementUtil.getColumnIndex(_stmt, "offlineImage");
        final int _columnIndexOfWebviewUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "webviewUrl");
        final int _columnIndexOfSections = SQLiteStatementUtil.getColumnIndex(_stmt, "sections");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndex(_stmt, "editionGuid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
        final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(_stmt, "pageCount");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndex(_stmt, "pageNum");
        final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndex(_stmt, "parentPage");
        // The stored column `uniqueId` is mapped to the pubGuid property, matching bind position 9
        // in the write adapters.
        final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndex(_stmt, "uniqueId");
        final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndex(_stmt, "iosPid");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndex(_stmt, "displayName");
        final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndex(_stmt, "contentDir");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndex(_stmt, "contentType");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "fileName");
        final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndex(_stmt, "isBookmarked");
        final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndex(_stmt, "isDownloaded");
        final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndex(_stmt, "pageType");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "url");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndex(_stmt, "key");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndex(_stmt, "isFromZip");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndex(_stmt, "isEncrypted");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndex(_stmt, "lastModified");
        // Created with the no-argument constructor and filled through setters, so any field not
        // covered below keeps its initial value.
        _entity = new PageZero();
        if (_columnIndexOfOfflineImage != -1) {
            final String _tmpOfflineImage;
            // Text columns check isNull first so SQL NULL becomes a Java null instead of reaching
            // getText.
            if (_stmt.isNull(_columnIndexOfOfflineImage)) {
                _tmpOfflineImage = null;
            } else {
                _tmpOfflineImage = _stmt.getText(_columnIndexOfOfflineImage);
            }
            _entity.setOfflineImage(_tmpOfflineImage);
        }
        if (_columnIndexOfWebviewUrl != -1) {
            final String _tmpWebviewUrl;
            if (_stmt.isNull(_columnIndexOfWebviewUrl)) {
                _tmpWebviewUrl = null;
            } else {
                _tmpWebviewUrl = _stmt.getText(_columnIndexOfWebviewUrl);
            }
            _entity.setWebviewUrl(_tmpWebviewUrl);
        }
        // The stored sections text is read as a string, or null for NULL, and turned back into the
        // property value by Converters.
        if (_columnIndexOfSections != -1) {
            final String _tmp;
            if (_stmt.isNull(_columnIndexOfSections)) {
                _tmp = null;
            } else {
                _tmp = _stmt.getText(_columnIndexOfSections);
            }
            _entity.setSections(Converters.fromReaderSectionListToString(_tmp));
        }
        if (_columnIndexOfEditionGuid != -1) {
            final String _tmpEditionGuid;
            if (_stmt.isNull(_columnIndexOfEditionGuid)) {
                _tmpEditionGuid = null;
            } else {
                _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
            }
            _entity.setEditionGuid(_tmpEditionGuid);
        }
        if (_columnIndexOfName != -1) {
            final String _tmpName;
            if (_stmt.isNull(_columnIndexOfName)) {
                _tmpName = null;
            } else {
                _tmpName = _stmt.getText(_columnIndexOfName);
            }
            _entity.setName(_tmpName);
        }
        // The integer columns are read with getLong and cast to int; SQLite returns 0 for NULL
        // here, and a stored value outside int range would keep only its low 32 bits.
        if (_columnIndexOfPageCount != -1) {
            final int _tmpPageCount;
            _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
            _entity.setPageCount(_tmpPageCount);
        }
        if (_columnIndexOfPageNum != -1) {
            final int _tmpPageNum;
            _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
            _entity.setPageNum(_tmpPageNum);
        }
        if (_columnIndexOfParentPage != -1) {
            final int _tmpParentPage;
            _tmpParentPage = (int) (_stmt.getLong(_columnIndexOfParentPage));
            _entity.setParentPage(_tmpParentPage);
        }
        if (_columnIndexOfPubGuid != -1) {
            final String _tmpPubGuid;
            if (_stmt.isNull(_columnIndexOfPubGuid)) {
                _tmpPubGuid = null;
            } else {
                _tmpPubGuid = _stmt.getText(_columnIndexOfPubGuid);
            }
            _entity.setPubGuid(_tmpPubGuid);
        }
        if (_columnIndexOfIosPid != -1) {
            final String _tmpIosPid;
            if (_stmt.isNull(_columnIndexOfIosPid)) {
                _tmpIosPid = null;
            } else {
                _tmpIosPid = _stmt.getText(_columnIndexOfIosPid);
            }
            _entity.setIosPid(_tmpIosPid);
        }
        if (_columnIndexOfId != -1) {
            final String _tmpId;
            if (_stmt.isNull(_columnIndexOfId)) {
                _tmpId = null;
            } else {
                _tmpId = _stmt.getText(_columnIndexOfId);
            }
            _entity.setId(_tmpId);
        }
        if (_columnIndexOfDisplayName != -1) {
            final String _tmpDisplayName;
            if (_stmt.isNull(_columnIndexOfDisplayName)) {
                _tmpDisplayName = null;
            } else {
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
            }
            _entity.setDisplayName(_tmpDisplayName);
        }
        if (_columnIndexOfContentDir != -1) {
            final String _tmpContentDir;
            if (_stmt.isNull(_columnIndexOfContentDir)) {
                _tmpContentDir = null;
            } else {
                _tmpContentDir = _stmt.getText(_columnIndexOfContentDir);
            }
            _entity.setContentDir(_tmpContentDir);
        }
        if (_columnIndexOfContentType != -1) {
            final String _tmpContentType;
            if (_stmt.isNull(_columnIndexOfContentType)) {
                _tmpContentType = null;
            } else {
                _tmpContentType = _stmt.getText(_columnIndexOfContentType);
            }
            _entity.setContentType(_tmpContentType);
        }
        if (_columnIndexOfFileName != -1) {
            final String _tmpFileName;
            if (_stmt.isNull(_columnIndexOfFileName)) {
                _tmpFileName = null;
            } else {
                _tmpFileName = _stmt.getText(_columnIndexOfFileName);
            }
            _entity.setFileName(_tmpFileName);
        }
        // Any nonzero stored value means true; for example 1 gives true, while 0 or NULL (read as
        // 0) gives false.
        if (_columnIndexOfIsBookmarked != -1) {
            final boolean _tmpIsBookmarked;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
            _tmpIsBookmarked = _tmp_1 != 0;
            _entity.setIsBookmarked(_tmpIsBookmarked);
        }
        if (_columnIndexOfIsDownloaded != -1) {
            final boolean _tmpIsDownloaded;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
            _tmpIsDownloaded = _tmp_2 != 0;
            _entity.setIsDownloaded(_tmpIsDownloaded);
        }
        if (_columnIndexOfPageType != -1) {
            final String _tmpPageType;
            if (_stmt.isNull(_columnIndexOfPageType)) {
                _tmpPageType = null;
            } else {
                _tmpPageType = _stmt.getText(_columnIndexOfPageType);
            }
            _entity.setPageType(_tmpPageType);
        }
        if (_columnIndexOfUrl != -1) {
            final String _tmpUrl;
            if (_stmt.isNull(_columnIndexOfUrl)) {
                _tmpUrl = null;
            } else {
                _tmpUrl = _stmt.getText(_columnIndexOfUrl);
            }
            _entity.setUrl(_tmpUrl);
        }
        if (_columnIndexOfKey != -1) {
            final String _tmpKey;
            if (_stmt.isNull(_columnIndexOfKey)) {
                _tmpKey = null;
            } else {
                _tmpKey = _stmt.getText(_columnIndexOfKey);
            }
            _entity.setKey(_tmpKey);
        }
        if (_columnIndexOfIsFromZip != -1) {
            final boolean _tmpIsFromZip;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
            _tmpIsFromZip = _tmp_3 != 0;
            _entity.setIsFromZip(_tmpIsFromZip);
        }
        if (_columnIndexOfIsEncrypted != -1) {
            final boolean _tmpIsEncrypted;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
            _tmpIsEncrypted = _tmp_4 != 0;
            _entity.setIsEncrypted(_tmpIsEncrypted);
        }
        // lastModified keeps the full 64-bit value with no cast; a NULL cell reads as 0.
        if (_columnIndexOfLastModified != -1) {
            final long _tmpLastModified;
            _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
            _entity.setLastModified(_tmpLastModified);
        }
        // Returns a non-null entity even when every column index was -1, in which case all fields
        // are defaults.
        return _entity;
    }
}
