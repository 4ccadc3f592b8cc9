/*
 * Maps ReaderPage objects to and from the ReaderPage table of a Room database. The constructor
 * builds the statement adapters once: insert-or-ignore, delete by id, update-or-replace by id, and
 * an insert/update pair for upsert. Each write method then lends one of them a connection through
 * DBUtil.performBlocking. BaseDao's default upsert depends on this class's insert returning -1 for
 * a skipped row before it calls replace. Raw reads copy the caller's SupportSQLiteQuery, bind its
 * arguments, step the statement and turn each row into a ReaderPage with __readReaderPage. The two
 * LiveData reads repeat those steps each time the invalidation tracker reports a change.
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

import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Room DAO implementation for the ReaderPage table. Every write runs inside a transaction on a
 * blocking connection. Raw-query reads map result rows back to ReaderPage by column name, so the
 * caller's SELECT may return the columns in any order and may leave some out.
 */
@SuppressWarnings("unchecked")
public final class ReaderPageDao_Impl extends ReaderPageDao {
  /**
   * The database every method borrows connections from. Its invalidation tracker also drives the
   * two LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by both insert methods. Its statement uses OR IGNORE, so when a row with
   * the same key is already stored, that row is left untouched and no error is raised.
   */
  private final EntityInsertAdapter<ReaderPage> __insertAdapterOfReaderPage;

  /**
   * Picks the row by the id column alone. No other field of the passed page decides which row is
   * removed.
   */
  private final EntityDeleteOrUpdateAdapter<ReaderPage> __deleteAdapterOfReaderPage;

  /**
   * Backs both replace methods. It finds the stored row by id and overwrites every column with the
   * passed page's values.
   */
  private final EntityDeleteOrUpdateAdapter<ReaderPage> __updateAdapterOfReaderPage;

  /**
   * Backs the list upsert. It tries a plain INSERT first and runs the paired UPDATE only when that
   * insert fails on a key conflict.
   */
  private final EntityUpsertAdapter<ReaderPage> __upsertAdapterOfReaderPage;

  /**
   * Only SQL text and binding code are prepared here. No statement reaches the database until a
   * DAO method hands an adapter a connection.
   */
  public ReaderPageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfReaderPage = new EntityInsertAdapter<ReaderPage>() {
      // Room asks for this SQL text when it prepares the insert statement. bind then fills its
      // placeholders for each entity.
      @Override
      protected String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: 1 is loadedSafely, 19
        // is id, 31 is lastModified. A new column must go into this list, the VALUES placeholders
        // and every bind method at the same position.
        return "INSERT OR IGNORE INTO `ReaderPage` (`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderPage entity) {
        // Null and non-null strings take different bind calls. A null is stored as SQL NULL, never
        // as an empty string.
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The reader treats
        // any non-zero value as true.
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        // Placeholder 1 matches loadedSafely, the first column named in the query above.
        statement.bindLong(1, _tmp);
        // mediaObjects has no column type of its own. It is stored as the string the shared
        // Converters produce, and read back through the matching converter in __readReaderPage.
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        // The converter may return null, which is then written as SQL NULL rather than an empty
        // text.
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageFileName());
        }
        // preview and suggestDoublePageMode fill positions 6 and 7. They use the same 1/0 encoding
        // as loadedSafely.
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getName());
        }
        // These three getters return primitives, so there is no null branch. Each int is widened
        // to long for binding and narrowed back to int when read.
        statement.bindLong(14, entity.getPageCount());
        statement.bindLong(15, entity.getPageNum());
        statement.bindLong(16, entity.getParentPage());
        // The `uniqueId` column is filled from the pubGuid property, not from a property named
        // uniqueId. __readReaderPage reads it back into setPubGuid, so both directions must change
        // together if the mapping moves.
        if (entity.getPubGuid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getIosPid());
        }
        // The id bound at position 19 is the same key that the delete, replace and upsert-update
        // statements match in their WHERE clause.
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getFileName());
        }
        // isBookmarked and isDownloaded are stored as 1 or 0. __readReaderPage turns them back
        // into booleans through setIsBookmarked and setIsDownloaded.
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getKey());
        }
        // isFromZip and isEncrypted fill positions 29 and 30, again as 1 or 0.
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(29, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(30, _tmp_7);
        // lastModified is bound as a full long and read back without narrowing, unlike the three
        // int page fields above.
        statement.bindLong(31, entity.getLastModified());
      }
    };
    // The delete statement binds only the id. A page with a null id binds NULL, and because `id` =
    // NULL is never true in SQL, nothing is deleted.
    this.__deleteAdapterOfReaderPage = new EntityDeleteOrUpdateAdapter<ReaderPage>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ReaderPage` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderPage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfReaderPage = new EntityDeleteOrUpdateAdapter<ReaderPage>() {
      @Override
      protected String createQuery() {
        // SET lists the same 31 columns in the same order as the insert, and placeholder 32 feeds
        // the WHERE. Under OR REPLACE, new values that clash with another row's unique constraint
        // make SQLite delete that other row instead of failing.
        return "UPDATE OR REPLACE `ReaderPage` SET `loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderPage entity) {
        // Positions 1 to 31 repeat the insert adapter's mapping exactly. A change to one column
        // has to be made in all four bind methods, or values land in the wrong columns.
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(1, _tmp);
        // The same converter as in the insert is used, so a replaced row stores mediaObjects in
        // the form __readReaderPage expects.
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getName());
        }
        statement.bindLong(14, entity.getPageCount());
        statement.bindLong(15, entity.getPageNum());
        statement.bindLong(16, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getIosPid());
        }
        // The id is bound twice: here at 19 for SET and at 32 for WHERE. Both take the same value,
        // so the row keeps its key. Example: a page with id "p7" binds "p7" at both 19 and 32.
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(29, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(30, _tmp_7);
        statement.bindLong(31, entity.getLastModified());
        // This is the WHERE key. When the id is null, NULL is bound, the comparison never holds,
        // and no row changes.
        if (entity.getId() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getId());
        }
      }
    };
    // EntityUpsertAdapter pairs the insert adapter below with the update adapter after it. It runs
    // the insert first and falls back to the update only when the insert fails on a unique
    // constraint.
    this.__upsertAdapterOfReaderPage = new EntityUpsertAdapter<>(new EntityInsertAdapter<ReaderPage>() {
      @Override
      protected String createQuery() {
        // A plain INSERT, with no conflict clause, unlike the OR IGNORE insert above. The key
        // clash has to raise an error here so that the upsert adapter sees it and switches to the
        // UPDATE.
        return "INSERT INTO `ReaderPage` (`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderPage entity) {
        // Positions 1 to 31 match the other adapters, so the row written by the insert path and
        // the one written by the update path are identical.
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(1, _tmp);
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getName());
        }
        statement.bindLong(14, entity.getPageCount());
        statement.bindLong(15, entity.getPageNum());
        statement.bindLong(16, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getIosPid());
        }
        // id at position 19 is the key the insert clashes on when a page with the same id is
        // already stored.
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(29, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(30, _tmp_7);
        // The insert half has 31 placeholders and no WHERE key. Only the update half below binds a
        // 32nd value.
        statement.bindLong(31, entity.getLastModified());
      }
    }, new EntityDeleteOrUpdateAdapter<ReaderPage>() {
      @Override
      protected String createQuery() {
        // A plain UPDATE without OR REPLACE. A clash with another row's unique constraint fails
        // here instead of deleting that row, unlike in the replace adapter.
        return "UPDATE `ReaderPage` SET `loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ReaderPage entity) {
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(1, _tmp);
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getName());
        }
        statement.bindLong(14, entity.getPageCount());
        statement.bindLong(15, entity.getPageNum());
        statement.bindLong(16, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(29, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(30, _tmp_7);
        statement.bindLong(31, entity.getLastModified());
        // Placeholder 32 holds the WHERE key, the same as in the replace adapter.
        if (entity.getId() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getId());
        }
      }
    });
  }

  @Override
  public long insert(@NonNull final ReaderPage item) {
    // The flags say the work is not read-only and runs in a transaction. The result is the new
    // rowid, or -1 when OR IGNORE skipped the row because its key was already stored. BaseDao's
    // default upsert tests for that -1 to decide whether to call replace.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfReaderPage.insertAndReturnId(_connection, item);
    });
  }

  @Override
  public long[] insert(@NonNull final List<ReaderPage> items) {
    // Returns one id per item, in list order, with -1 for each skipped item. Example: inserting
    // [A, B] when B's id is already stored gives [rowid of A, -1]. An exception on any item also
    // rolls back the items written before it.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfReaderPage.insertAndReturnIdsArray(_connection, items);
    });
  }

  @Override
  public void delete(@NonNull final ReaderPage item) {
    // An id with no stored row is not an error. The statement simply deletes zero rows and the
    // method returns normally.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfReaderPage.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void delete(@NonNull final List<ReaderPage> items) {
    // Each item runs the same prepared DELETE. Because all items share the transaction, a failure
    // on one undoes the deletions already made.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfReaderPage.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void replace(@NonNull final ReaderPage item) {
    // Whole-row overwrite: every column takes the passed page's value, nulls included. Example: a
    // page whose thumbnailUrl is null writes NULL over a stored thumbnail URL. When no row has
    // that id, nothing is changed and nothing is inserted.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfReaderPage.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void replace(@NonNull final List<ReaderPage> items) {
    // Every page in the list goes through the same UPDATE OR REPLACE by id within one transaction.
    // Pages whose id is not stored change nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfReaderPage.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void upsert(final ReaderPage item) {
    // Runs the inherited single-item upsert inside this write transaction, so its insert attempt
    // and any follow-up replace commit or roll back together. The returned Unit is discarded.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.upsert(item);
      return Unit.INSTANCE;
    });
  }

  @Override
  public List<LiveData<ReaderPage>> getDistinctPages(final String editionGuid,
      final String pageType) {
    // Wraps the inherited getDistinctPages in a transaction and returns whatever list that method
    // builds, unchanged.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return super.getDistinctPages(editionGuid,pageType);
    });
  }

  @Override
  public void insertPages(final List<? extends ReaderPage> pages) {
    // Runs the inherited insertPages in one write transaction, so every page it writes is
    // committed together or not at all.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertPages(pages);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void upsertPage(final ReaderPage basePage) {
    // Runs the inherited upsertPage in one write transaction, so its separate steps are committed
    // together or not at all.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.upsertPage(basePage);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void upsert(@NonNull final List<ReaderPage> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each item takes the adapter's insert-then-update path. All items share this one
      // transaction, so a failure part way leaves no item written.
      __upsertAdapterOfReaderPage.upsert(_connection, items);
      return null;
    });
  }

  @Override
  public boolean delete(@NonNull final SupportSQLiteQuery delSql) {
    // The caller's query is copied into a RoomRawQuery before any connection is taken. This fixes
    // its SQL text and bind arguments at call time.
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(delSql).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared on the borrowed connection. The finally block closes it even
      // when binding or stepping throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Copies the caller's bind arguments onto the placeholders of the prepared SQL.
        _internalQuery.getBindingFunction().invoke(_stmt);
        final boolean _result;
        // The result comes from the first column of the first row only. A statement that yields no
        // row makes step return false, and the result is false. Example: a first column of 5 gives
        // true, while 0 or NULL gives false, because SQLite reads NULL as 0.
        if (_stmt.step()) {
          final int _tmp;
          // The long is narrowed to int before it is compared with zero.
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

  /**
   * Returns the first matching row mapped to a ReaderPage, or null when the query yields no rows.
   * Any further rows are ignored.
   */
  @Override
  @Nullable
  ReaderPage get(@NonNull final SupportSQLiteQuery selSql) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(selSql).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    // Raw reads ask for a read-only connection and no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final ReaderPage _result;
        // step runs once, so only the first row is mapped. Any further rows are never fetched.
        if (_stmt.step()) {
          _result = __readReaderPage(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  List<ReaderPage> getList(@NonNull final SupportSQLiteQuery selSql) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(selSql).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        // A new list is built on every call. When no row matches it stays empty; it is never null.
        final List<ReaderPage> _result = new ArrayList<ReaderPage>();
        // Each step moves to the next row. Pages are added in the order the caller's SQL returns
        // them, so any sorting must be in that SQL.
        while (_stmt.step()) {
          final ReaderPage _item;
          _item = __readReaderPage(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * The LiveData re-runs the query whenever any of the listed tables changes, not only ReaderPage.
   * It emits null while no row matches.
   */
  @Override
  @NonNull
  LiveData<ReaderPage> getLive(@NonNull final SupportSQLiteQuery selSql) {
    // The SQL and bindings are captured once, when the LiveData is created. Every later re-run
    // reuses them, so changing the caller's query object afterwards has no effect.
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(selSql).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();

    // The false argument means re-runs are not wrapped in a transaction. The lambda runs again on
    // each invalidation and prepares a fresh statement every time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage",
      "ReaderPage", "TemplatePage", "TemplateEdition", "TemplateSection", "TemplatePullout"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final ReaderPage _result;
        if (_stmt.step()) {
          _result = __readReaderPage(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  LiveData<List<ReaderPage>> getLiveList(@NonNull final SupportSQLiteQuery selSql) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(selSql).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();

    // Watches the same tables as getLive except TemplatePullout, so a change that touches only
    // that table does not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage",
      "ReaderPage", "TemplatePage", "TemplateEdition", "TemplateSection"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final List<ReaderPage> _result = new ArrayList<ReaderPage>();
        // Each emission is a new list, empty when no row matches. Observers therefore receive a
        // fresh object on every change.
        while (_stmt.step()) {
          final ReaderPage _item;
          _item = __readReaderPage(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public boolean isBookmarkedQuery(@NonNull final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    // Follows the same first-column rule as the raw delete. Example: a query that returns 1 for a
    // bookmarked page gives true, and a query that finds no row gives false.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Converters is called through static methods in every bind and in __readReaderPage, so no
    // converter instance has to be supplied to the database.
    return Collections.emptyList();
  }

  /**
   * Builds a ReaderPage from the current row of a stepped statement. Columns are looked up by name,
   * so a raw query may select any subset in any order.
   */
  private ReaderPage __readReaderPage(@NonNull final SQLiteStatement _stmt) {
    // Each lookup gives the column's position in the result, or -1 when the query did not select
    // it. The checks below skip every property whose column is -1.
    final int _columnIndexOfIsLoadedSafely = SQLiteStatementUtil.getColumnIndex(_stmt, "loadedSafely");
    final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndex(_stmt, "mediaObjects");
    final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "mediaObjectsFileName");
    final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "mediaObjectsUrl");
    final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "pageFileName");
    final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndex(_stmt, "preview");
    final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndex(_stmt, "suggestDoublePageMode");
    final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "thumbnailFileName");
    final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "thumbnailUrl");
    final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndex(_stmt, "thumbsPageId");
    final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndex(_stmt, "viewId");
    final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndex(_stmt, "editionGuid");
    final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
    final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(_stmt, "pageCount");
    final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndex(_stmt, "pageNum");
    final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndex(_stmt, "parentPage");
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
    // Built with the no-argument constructor. Properties whose column was not selected keep
    // whatever that constructor gives them.
    final ReaderPage _entity = new ReaderPage();
    if (_columnIndexOfIsLoadedSafely != -1) {
      final boolean _isLoadedSafely;
      final int _tmp;
      // Booleans go through an int: the long is narrowed and compared with 0. A NULL value reads
      // as 0, so it becomes false.
      _tmp = (int) (_stmt.getLong(_columnIndexOfIsLoadedSafely));
      _isLoadedSafely = _tmp != 0;
      _entity.setLoadedSafely(_isLoadedSafely);
    }
    if (_columnIndexOfMediaObjects != -1) {
      final String _tmp_1;
      // NULL is tested first, so getText is called only for real values. A NULL column becomes a
      // null string, not an empty one.
      if (_stmt.isNull(_columnIndexOfMediaObjects)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _stmt.getText(_columnIndexOfMediaObjects);
      }
      // The converter receives the stored text, or null when the column is NULL. The list it
      // returns replaces mediaObjects as a whole.
      _entity.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_1));
    }
    if (_columnIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (_stmt.isNull(_columnIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = _stmt.getText(_columnIndexOfMediaObjectsFileName);
      }
      _entity.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_columnIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (_stmt.isNull(_columnIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = _stmt.getText(_columnIndexOfMediaObjectsUrl);
      }
      _entity.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_columnIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (_stmt.isNull(_columnIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = _stmt.getText(_columnIndexOfPageFileName);
      }
      _entity.setPageFileName(_tmpPageFileName);
    }
    if (_columnIndexOfPreview != -1) {
      final boolean _preview;
      final int _tmp_2;
      _tmp_2 = (int) (_stmt.getLong(_columnIndexOfPreview));
      _preview = _tmp_2 != 0;
      _entity.setPreview(_preview);
    }
    if (_columnIndexOfSuggestDoublePageMode != -1) {
      final boolean _suggestDoublePageMode;
      final int _tmp_3;
      _tmp_3 = (int) (_stmt.getLong(_columnIndexOfSuggestDoublePageMode));
      _suggestDoublePageMode = _tmp_3 != 0;
      _entity.setSuggestDoublePageMode(_suggestDoublePageMode);
    }
    if (_columnIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (_stmt.isNull(_columnIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = _stmt.getText(_columnIndexOfThumbnailFileName);
      }
      _entity.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_columnIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
      }
      _entity.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_columnIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (_stmt.isNull(_columnIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = _stmt.getText(_columnIndexOfThumbsPageId);
      }
      _entity.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_columnIndexOfViewId != -1) {
      final String _tmpViewId;
      if (_stmt.isNull(_columnIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = _stmt.getText(_columnIndexOfViewId);
      }
      _entity.setViewId(_tmpViewId);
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
    if (_columnIndexOfPageCount != -1) {
      final int _tmpPageCount;
      // The stored integer is narrowed to int. A NULL reads as 0, so a page with no stored
      // pageCount comes back with 0.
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
    // When a query leaves out id, the page comes back without one. A later delete or replace with
    // that object then matches no row.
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
    if (_columnIndexOfIsBookmarked != -1) {
      final boolean _isBookmarked;
      final int _tmp_4;
      _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
      _isBookmarked = _tmp_4 != 0;
      _entity.setIsBookmarked(_isBookmarked);
    }
    if (_columnIndexOfIsDownloaded != -1) {
      final boolean _isDownloaded;
      final int _tmp_5;
      _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
      _isDownloaded = _tmp_5 != 0;
      _entity.setIsDownloaded(_isDownloaded);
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
      final boolean _isFromZip;
      final int _tmp_6;
      _tmp_6 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
      _isFromZip = _tmp_6 != 0;
      _entity.setIsFromZip(_isFromZip);
    }
    if (_columnIndexOfIsEncrypted != -1) {
      final boolean _isEncrypted;
      final int _tmp_7;
      _tmp_7 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
      _isEncrypted = _tmp_7 != 0;
      _entity.setIsEncrypted(_isEncrypted);
    }
    if (_columnIndexOfLastModified != -1) {
      final long _lastModified;
      // Read as a full long without narrowing, matching how position 31 is written.
      _lastModified = _stmt.getLong(_columnIndexOfLastModified);
      _entity.setLastModified(_lastModified);
    }
    // Returned even when no column name matched. In that case it is a default ReaderPage, not
    // null.
    return _entity;
  }
}
