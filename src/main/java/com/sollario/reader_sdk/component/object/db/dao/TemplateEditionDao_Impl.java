/*
 * Stores TemplateEdition objects as rows of the `TemplateEdition` SQLite table through Room, and
 * reads them back. The constructor builds four statement adapters that bind the same 37 columns in
 * one fixed order: an insert that skips conflicts, a delete by id, an update-or-replace by id, and
 * an insert/update pair used for upsert. The write methods run these adapters on a writable
 * transaction through DBUtil.performBlocking. The read methods either run fixed SQL against the
 * `ReaderEdition` table or take a caller-supplied SupportSQLiteQuery, and turn each result row
 * into an entity with __entityFromStatement. That mapper looks columns up by name, so any
 * projection works. The LiveData variants re-run their query when any table they list changes.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements the abstract methods of TemplateEditionDao. Every database call goes through __db,
 * either through DBUtil.performBlocking, which blocks the calling thread until the work finishes,
 * or through the invalidation tracker for the LiveData reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateEditionDao_Impl extends TemplateEditionDao {
  // Database handle shared by every method. It is set once in the constructor and is the only way
  // this class reaches a connection.
  private final RoomDatabase __db;

  // Adapter behind both insert overloads. Its SQL uses OR IGNORE, so a row whose key already
  // exists is left as it is and the new values are dropped without an exception.
  private final EntityInsertAdapter<TemplateEdition> __insertAdapter;

  // Adapter behind both delete(entity) overloads. It binds only the entity's id, so none of the
  // other fields on the passed object affect which row is removed.
  private final EntityDeleteOrUpdateAdapter<TemplateEdition> __deleteAdapter;

  // Adapter behind both replace overloads. It overwrites every column of the row whose id matches
  // the entity's current id.
  private final EntityDeleteOrUpdateAdapter<TemplateEdition> __updateAdapterOfTemplateEdition;

  // Adapter used only by upsert(List). It pairs a plain INSERT with a plain UPDATE, so each entity
  // either creates a row or rewrites the existing one.
  private final EntityUpsertAdapter<TemplateEdition> __upsertAdapterOfTemplateEdition;

  // Builds all adapters once per instance. The adapters hold only SQL text and binding logic.
  // Statements are prepared on whatever connection each call receives, so the instance can be
  // shared across calls.
  public TemplateEditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<TemplateEdition>() {
      @Override
      protected String createQuery() {
        // The column order in this list fixes parameter numbers 1 to 37, and bind below must
        // follow it exactly. If a column is added or moved, this string, the bind indices and the
        // three other copies of the layout must all change together.
        return "INSERT OR IGNORE INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 37 placeholders from the entity's getters. Nullable text goes to bindNull or
      // bindText. Booleans are stored as 1 or 0, long and int values are bound directly, and
      // rules, page-browser sections and sections are first turned into text by Converters.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        // Example: a null flow is stored as SQL NULL, and __entityFromStatement turns that NULL
        // back into null rather than an empty string.
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getImage());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read side treats
        // any nonzero value as true.
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getArticleMode());
        }
        // lastProcessed is bound as a 64-bit value without conversion, so the full long range
        // round-trips unchanged.
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        // editionRules is turned into text by Converters.fromEditionRulesToString. If that returns
        // null, the column is stored as NULL. The read side passes the text to
        // fromStringToEditionRules.
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_3);
        }
        // The page-browser sections object is written as text into the column named
        // `mPageBrowserSections`. That column name differs from the getter name, and the mapper
        // reads it by that exact name.
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPublicationName());
        }
        // downloadTime is stored as a raw long with no unit conversion.
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getName());
        }
        // pageCount is an int widened to a 64-bit binding. The read side narrows it back with an
        // int cast.
        statement.bindLong(21, entity.getPageCount());
        // Sections are written as text through Converters.fromStringToReaderSectionList. The read
        // side restores them through Converters.fromReaderSectionListToString, so these two
        // converters must stay in step with each other.
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getZipUrl());
        }
        // Parameter 25 is the id, the key that the delete adapter and both update statements match
        // on in their WHERE clauses.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getFileName());
        }
        // The bookmarked and downloaded flags follow the same 1/0 encoding as the other booleans,
        // so a query reading these columns sees only 0 or 1 for rows written here.
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        // Parameter 37 is the last one and matches the 37 question marks in the SQL. Binding an
        // index past the placeholders fails at run time.
        statement.bindLong(37, entity.getLastModified());
      }
    };
    // Removes rows by id. Used through handle for one entity and handleMultiple for a list.
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<TemplateEdition>() {
      @Override
      protected String createQuery() {
        // If the entity's id is null, `id = NULL` is never true in SQL, so nothing is deleted and
        // no error is raised.
        return "DELETE FROM `TemplateEdition` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
    // Rewrites every column of an existing row, matched by id. It never creates a row.
    this.__updateAdapterOfTemplateEdition = new EntityDeleteOrUpdateAdapter<TemplateEdition>() {
      @Override
      protected String createQuery() {
        // Sets all 37 columns, including id itself, for the row whose id is parameter 38. If the
        // new values clash with a uniqueness constraint on another row, OR REPLACE makes SQLite
        // delete that other row first instead of failing.
        return "UPDATE OR REPLACE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the same 37 values in the same order as the insert adapter, then binds the id a
      // second time as parameter 38 for the WHERE clause.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getImage());
        }
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getZipUrl());
        }
        // The SET value for id comes from the same getter as the WHERE key, so an update never
        // changes a row's id.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // Parameter 38 selects the row. Example: an entity with id "e1" binds "e1" at 25 and 38,
        // so row e1 is rewritten in place. If no row has id "e1", nothing changes and nothing is
        // inserted.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindText(38, entity.getId());
        }
      }
    };
    // EntityUpsertAdapter runs the insert for each entity first. When that insert fails on a
    // uniqueness constraint, it runs the update for the same entity, so existing rows are
    // rewritten and new ones are created.
    this.__upsertAdapterOfTemplateEdition = new EntityUpsertAdapter<TemplateEdition>(new EntityInsertAdapter<TemplateEdition>() {
      @Override
      protected String createQuery() {
        // A plain INSERT with no conflict clause. A duplicate key must raise the constraint error
        // that makes the upsert adapter fall back to the update; OR IGNORE here would silently
        // skip the row instead.
        return "INSERT INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds exactly the same 37-column layout as __insertAdapter. The two must stay in step with
      // the column list above.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getImage());
        }
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
      }
    }, new EntityDeleteOrUpdateAdapter<TemplateEdition>() {
      @Override
      protected String createQuery() {
        // A plain UPDATE without OR REPLACE, unlike the statement in
        // __updateAdapterOfTemplateEdition. It sets all columns for the row whose id equals
        // parameter 38.
        return "UPDATE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the 37 column values, then repeats the id as parameter 38 for the WHERE clause.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getImage());
        }
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // The WHERE key for the fallback update. It equals parameter 25, so the row keeps its id.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindText(38, entity.getId());
        }
      }
    });
  }

  // Inserts one entity on a writable transaction and blocks until it finishes. The returned number
  // is the adapter's row id, which is SQLite's row number rather than the entity's text id. An
  // entity whose key already exists is skipped because of OR IGNORE.
  @Override
  public long insert(@NonNull final TemplateEdition template) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, template);
    });
  }

  // Inserts the whole list in one transaction. The returned ids follow the order of the input
  // list. An exception thrown during the batch rolls back every insert in it.
  @Override
  public long[] insert(@NonNull final List<TemplateEdition> templates) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnIdsArray(_connection, templates);
    });
  }

  // Deletes the one row whose id matches temp's id. A missing row or a null id simply removes
  // nothing.
  @Override
  public void delete(@NonNull final TemplateEdition temp) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapter.handle(_connection, temp);
      return null;
    });
  }

  // Deletes every listed entity by id inside a single transaction. Duplicate entities in the list
  // are harmless, because the second delete matches no row.
  @Override
  public void delete(@NonNull final List<TemplateEdition> temps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapter.handleMultiple(_connection, temps);
      return null;
    });
  }

  // Updates one existing row through the OR REPLACE update. An entity whose id is not in the table
  // is not added, so new entities need insert or upsert.
  @Override
  public void replace(@NonNull final TemplateEdition temp) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplateEdition.handle(_connection, temp);
      return null;
    });
  }

  // Runs the OR REPLACE update for each entity in one transaction. If one entity fails, the
  // updates already made in the batch roll back.
  @Override
  public void replace(@NonNull final List<TemplateEdition> temps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplateEdition.handleMultiple(_connection, temps);
      return null;
    });
  }

  // Wraps TemplateEditionDao's own single-entity upsert in a blocking write transaction instead of
  // calling __upsertAdapterOfTemplateEdition. The lambda returns Unit.INSTANCE only because
  // performBlocking needs a result, and that result is discarded.
  @Override
  public void upsert(@NonNull final TemplateEdition temp) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.upsert(temp);
      return Unit.INSTANCE;
    });
  }

  // Upserts every entity through the insert-then-update adapter inside one transaction. Each
  // entity either becomes a new row or rewrites the row with its key.
  @Override
  public void upsert(@NonNull final List<TemplateEdition> temps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfTemplateEdition.upsert(_connection, temps);
      return null;
    });
  }

  // Reads from the `ReaderEdition` table, not `TemplateEdition`. Returns publicationId from the
  // first matching row. The result is null when no row matches, when the column is NULL, or when
  // id is null, because `id = NULL` matches nothing.
  @Override
  public String getPubGuidForEditionGuid(final String id) {
    final String _sql = "SELECT publicationId FROM ReaderEdition WHERE id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The SQL has one placeholder, so the argument always goes to index 1.
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final String _result;
        // A false step means the query produced no row, which is reported as null rather than as
        // an exception.
        if (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  // Same pattern as getPubGuidForEditionGuid, against `ReaderEdition`, but returns popupListUrl. A
  // missing row, a NULL column and a null id all give null.
  @Override
  public String getPopupListUrlForEditionGuid(final String id) {
    final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final String _result;
        if (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Runs the caller's query with the read-only flag and no transaction, then turns the first
  // column of the first row into a boolean. Example: a value of 3 gives true, while 0 or no row
  // gives false. The entity delete adapter is not involved.
  @Override
  public boolean delete(@NonNull final SupportSQLiteQuery query) {
    // copyFrom copies the caller's SQL and bound arguments into Room's own query type.
    // toRoomRawQuery then supplies the SQL to prepare and a function that binds those arguments
    // onto the prepared statement.
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          // The int cast keeps only the low 32 bits. A value of 4294967296 becomes 0 and so reads
          // as false.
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

  // Returns the first result row as an entity, or null when the query yields no row. Any further
  // rows are never stepped over.
  @Override
  TemplateEdition get(@NonNull final SupportSQLiteQuery query) {
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        final TemplateEdition _result;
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

  // Maps every result row, in the order SQLite returns them. When nothing matches, the result is
  // an empty list, never null.
  @Override
  List<TemplateEdition> getList(@NonNull final SupportSQLiteQuery query) {
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        final List<TemplateEdition> _result = new ArrayList<TemplateEdition>();
        while (_stmt.step()) {
          final TemplateEdition _item;
          _item = __entityFromStatement(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Builds LiveData that re-runs the query whenever any of the seven listed tables is invalidated.
  // It emits the first row as an entity, or null when there is no row. No query runs here; it runs
  // on the tracker's schedule while the LiveData is observed.
  @Override
  LiveData<TemplateEdition> getLive(@NonNull final SupportSQLiteQuery query) {
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection", "TemplatePullout"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        final TemplateEdition _result;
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

  @Override
  LiveData<List<TemplateEdition>> getLiveList(@NonNull final SupportSQLiteQuery query) {
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    // Like getLive but emits every row. Its table list omits `TemplatePullout`, so a change to
    // that table alone does not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        final List<TemplateEdition> _result = new ArrayList<TemplateEdition>();
        while (_stmt.step()) {
          final TemplateEdition _item;
          _item = __entityFromStatement(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Uses the same derivation as delete(SupportSQLiteQuery): the first column of the first row,
  // cast to int, is true when nonzero. An empty result gives false.
  @Override
  public boolean isBookmarkedQuery(@NonNull final SupportSQLiteQuery query) {
    RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final RoomRawQuery _rawQuery = _internalQuery;
    final String _sql = _rawQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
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

  // Returns an empty list because Converters is only called through its static methods here. No
  // converter instance has to be supplied to the database builder for this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Turns the current row into a new TemplateEdition. Call it only after step() has returned true.
  // Each column is found by name, so the caller's SELECT may list columns in any order or leave
  // some out.
  private TemplateEdition __entityFromStatement(@NonNull final SQLiteStatement _stmt) {
    final int _columnIndexOfFlow = SQLiteStatementUtil.getColumnIndex(_stmt, "flow");
    final int _columnIndexOfImage = SQLiteStatementUtil.getColumnIndex(_stmt, "image");
    final int _columnIndexOfIsLive = SQLiteStatementUtil.getColumnIndex(_stmt, "islive");
    final int _columnIndexOfDateMode = SQLiteStatementUtil.getColumnIndex(_stmt, "datemode");
    final int _columnIndexOfArticleMode = SQLiteStatementUtil.getColumnIndex(_stmt, "articlemode");
    final int _columnIndexOfLastProcessed = SQLiteStatementUtil.getColumnIndex(_stmt, "lastprocessed");
    final int _columnIndexOfIsSilentPushSent = SQLiteStatementUtil.getColumnIndex(_stmt, "silentpushsent");
    final int _columnIndexOfApplicationGuid = SQLiteStatementUtil.getColumnIndex(_stmt, "applicationguid");
    final int _columnIndexOfIsFinishedProcessing = SQLiteStatementUtil.getColumnIndex(_stmt, "finishedprocessing");
    final int _columnIndexOfCache = SQLiteStatementUtil.getColumnIndex(_stmt, "cache");
    final int _columnIndexOfEpochPubDate = SQLiteStatementUtil.getColumnIndex(_stmt, "epochPubDate");
    final int _columnIndexOfEditionRules = SQLiteStatementUtil.getColumnIndex(_stmt, "editionRules");
    final int _columnIndexOfPageBrowserSections = SQLiteStatementUtil.getColumnIndex(_stmt, "mPageBrowserSections");
    final int _columnIndexOfLastModifiedString = SQLiteStatementUtil.getColumnIndex(_stmt, "lastModifiedString");
    final int _columnIndexOfPopupListFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "popupListFileName");
    final int _columnIndexOfPopupListUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "popupListUrl");
    final int _columnIndexOfPublicationName = SQLiteStatementUtil.getColumnIndex(_stmt, "publicationName");
    final int _columnIndexOfDownloadTime = SQLiteStatementUtil.getColumnIndex(_stmt, "downloadTime");
    final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndex(_stmt, "date");
    final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
    final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(_stmt, "pageCount");
    final int _columnIndexOfSections = SQLiteStatementUtil.getColumnIndex(_stmt, "sections");
    final int _columnIndexOfPublicationId = SQLiteStatementUtil.getColumnIndex(_stmt, "publicationId");
    final int _columnIndexOfZipUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "zipUrl");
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
    final TemplateEdition _entity;
    // The entity starts from its no-argument constructor. Any column missing from the result,
    // where getColumnIndex returned -1, leaves that field at its constructor default.
    _entity = new TemplateEdition();
    if (_columnIndexOfFlow != -1) {
      final String _tmpFlow;
      if (_stmt.isNull(_columnIndexOfFlow)) {
        _tmpFlow = null;
      } else {
        _tmpFlow = _stmt.getText(_columnIndexOfFlow);
      }
      _entity.setFlow(_tmpFlow);
    }
    if (_columnIndexOfImage != -1) {
      final String _tmpImage;
      if (_stmt.isNull(_columnIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = _stmt.getText(_columnIndexOfImage);
      }
      _entity.setImage(_tmpImage);
    }
    // A NULL in a boolean column reads as 0 and becomes false. Any nonzero value, such as 2,
    // becomes true.
    if (_columnIndexOfIsLive != -1) {
      final boolean _tmpIsLive;
      final int _tmp;
      _tmp = (int) (_stmt.getLong(_columnIndexOfIsLive));
      _tmpIsLive = _tmp != 0;
      _entity.setLive(_tmpIsLive);
    }
    if (_columnIndexOfDateMode != -1) {
      final String _tmpDateMode;
      if (_stmt.isNull(_columnIndexOfDateMode)) {
        _tmpDateMode = null;
      } else {
        _tmpDateMode = _stmt.getText(_columnIndexOfDateMode);
      }
      _entity.setDateMode(_tmpDateMode);
    }
    if (_columnIndexOfArticleMode != -1) {
      final String _tmpArticleMode;
      if (_stmt.isNull(_columnIndexOfArticleMode)) {
        _tmpArticleMode = null;
      } else {
        _tmpArticleMode = _stmt.getText(_columnIndexOfArticleMode);
      }
      _entity.setArticleMode(_tmpArticleMode);
    }
    // Long columns are read without a null check, so a NULL lastProcessed arrives as 0.
    if (_columnIndexOfLastProcessed != -1) {
      final long _tmpLastProcessed;
      _tmpLastProcessed = _stmt.getLong(_columnIndexOfLastProcessed);
      _entity.setLastProcessed(_tmpLastProcessed);
    }
    if (_columnIndexOfIsSilentPushSent != -1) {
      final boolean _tmpIsSilentPushSent;
      final int _tmp_1;
      _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSilentPushSent));
      _tmpIsSilentPushSent = _tmp_1 != 0;
      _entity.setSilentPushSent(_tmpIsSilentPushSent);
    }
    if (_columnIndexOfApplicationGuid != -1) {
      final String _tmpApplicationGuid;
      if (_stmt.isNull(_columnIndexOfApplicationGuid)) {
        _tmpApplicationGuid = null;
      } else {
        _tmpApplicationGuid = _stmt.getText(_columnIndexOfApplicationGuid);
      }
      _entity.setApplicationGuid(_tmpApplicationGuid);
    }
    if (_columnIndexOfIsFinishedProcessing != -1) {
      final boolean _tmpIsFinishedProcessing;
      final int _tmp_2;
      _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFinishedProcessing));
      _tmpIsFinishedProcessing = _tmp_2 != 0;
      _entity.setFinishedProcessing(_tmpIsFinishedProcessing);
    }
    if (_columnIndexOfCache != -1) {
      final String _tmpCache;
      if (_stmt.isNull(_columnIndexOfCache)) {
        _tmpCache = null;
      } else {
        _tmpCache = _stmt.getText(_columnIndexOfCache);
      }
      _entity.setCache(_tmpCache);
    }
    if (_columnIndexOfEpochPubDate != -1) {
      final long _tmpEpochPubDate;
      _tmpEpochPubDate = _stmt.getLong(_columnIndexOfEpochPubDate);
      _entity.setEpochPubDate(_tmpEpochPubDate);
    }
    if (_columnIndexOfEditionRules != -1) {
      final String _tmp_3;
      if (_stmt.isNull(_columnIndexOfEditionRules)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = _stmt.getText(_columnIndexOfEditionRules);
      }
      // The text, possibly null, is handed straight to Converters.fromStringToEditionRules. That
      // method decides what a NULL column becomes.
      _entity.setEditionRules(Converters.fromStringToEditionRules(_tmp_3));
    }
    if (_columnIndexOfPageBrowserSections != -1) {
      final String _tmp_4;
      if (_stmt.isNull(_columnIndexOfPageBrowserSections)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _stmt.getText(_columnIndexOfPageBrowserSections);
      }
      // Reads the `mPageBrowserSections` column and rebuilds the page-browser sections through
      // Converters.fromStringToTemplateEditionSparseArray, the counterpart of the converter used
      // when binding.
      _entity.setPageBrowserSections(Converters.fromStringToTemplateEditionSparseArray(_tmp_4));
    }
    if (_columnIndexOfLastModifiedString != -1) {
      final String _tmpLastModifiedString;
      if (_stmt.isNull(_columnIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = _stmt.getText(_columnIndexOfLastModifiedString);
      }
      _entity.setLastModifiedString(_tmpLastModifiedString);
    }
    if (_columnIndexOfPopupListFileName != -1) {
      final String _tmpPopupListFileName;
      if (_stmt.isNull(_columnIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = _stmt.getText(_columnIndexOfPopupListFileName);
      }
      _entity.setPopupListFileName(_tmpPopupListFileName);
    }
    if (_columnIndexOfPopupListUrl != -1) {
      final String _tmpPopupListUrl;
      if (_stmt.isNull(_columnIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = _stmt.getText(_columnIndexOfPopupListUrl);
      }
      _entity.setPopupListUrl(_tmpPopupListUrl);
    }
    if (_columnIndexOfPublicationName != -1) {
      final String _tmpPublicationName;
      if (_stmt.isNull(_columnIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = _stmt.getText(_columnIndexOfPublicationName);
      }
      _entity.setPublicationName(_tmpPublicationName);
    }
    if (_columnIndexOfDownloadTime != -1) {
      final long _tmpDownloadTime;
      _tmpDownloadTime = _stmt.getLong(_columnIndexOfDownloadTime);
      _entity.setDownloadTime(_tmpDownloadTime);
    }
    if (_columnIndexOfDate != -1) {
      final String _tmpDate;
      if (_stmt.isNull(_columnIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = _stmt.getText(_columnIndexOfDate);
      }
      _entity.setDate(_tmpDate);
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
    // Narrowing to int keeps the low 32 bits, so a stored page count above Integer.MAX_VALUE would
    // come back changed.
    if (_columnIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
      _entity.setPageCount(_tmpPageCount);
    }
    if (_columnIndexOfSections != -1) {
      final String _tmp_5;
      if (_stmt.isNull(_columnIndexOfSections)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _stmt.getText(_columnIndexOfSections);
      }
      // The sections text, or null, goes through Converters.fromReaderSectionListToString, the
      // reverse of the converter used for parameter 22 on write.
      _entity.setSections(Converters.fromReaderSectionListToString(_tmp_5));
    }
    if (_columnIndexOfPublicationId != -1) {
      final String _tmpPublicationId;
      if (_stmt.isNull(_columnIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = _stmt.getText(_columnIndexOfPublicationId);
      }
      _entity.setPublicationId(_tmpPublicationId);
    }
    if (_columnIndexOfZipUrl != -1) {
      final String _tmpZipUrl;
      if (_stmt.isNull(_columnIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = _stmt.getText(_columnIndexOfZipUrl);
      }
      _entity.setZipUrl(_tmpZipUrl);
    }
    // The id is read like any other nullable text. It is the key that later delete and replace
    // calls use to find this row again.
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
      final boolean _tmpIsBookmarked;
      final int _tmp_6;
      _tmp_6 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
      _tmpIsBookmarked = _tmp_6 != 0;
      _entity.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_columnIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_7;
      _tmp_7 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
      _tmpIsDownloaded = _tmp_7 != 0;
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
      final int _tmp_8;
      _tmp_8 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
      _tmpIsFromZip = _tmp_8 != 0;
      _entity.setIsFromZip(_tmpIsFromZip);
    }
    if (_columnIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_9;
      _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
      _tmpIsEncrypted = _tmp_9 != 0;
      _entity.setIsEncrypted(_tmpIsEncrypted);
    }
    // lastModified is the final column. Like the other longs, a NULL reads as 0.
    if (_columnIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
      _entity.setLastModified(_tmpLastModified);
    }
    // Each call returns a separate object, so getList and getLiveList produce one distinct entity
    // per row.
    return _entity;
  }
}
