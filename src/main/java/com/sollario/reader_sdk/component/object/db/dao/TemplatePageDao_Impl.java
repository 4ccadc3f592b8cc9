/*
 * Stores TemplatePage objects in a SQLite table through Room and reads them back. Each of 55
 * entity properties maps to one column, in the same position in every insert, update and upsert
 * statement, and is read back by column name. The constructor builds four statement adapters once,
 * and the write methods reuse them inside a blocking write transaction. The query methods prepare
 * a statement on a read-only connection, step through the rows and copy each row into a new
 * TemplatePage. The list properties and the section enum are stored as text through static
 * Converters calls, and booleans are stored as 1 or 0. Several methods only run the superclass
 * body inside a transaction, and the raw-query methods accept caller-built SQL and map rows with a
 * converter that skips absent columns.
 */
package com.sollario.reader_sdk.component.object.db.dao;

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

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePageDao_Impl extends TemplatePageDao {
  // Database handle that every method hands to DBUtil.performBlocking or to the invalidation
  // tracker; it supplies the connection each statement is prepared on.
  private final RoomDatabase __db;

  // Insert adapter built on INSERT OR IGNORE. When a row that would break a uniqueness constraint
  // already exists, the new values are dropped and the stored row stays as it was, instead of an
  // error being raised.
  private final EntityInsertAdapter<TemplatePage> __insertAdapterOfTemplatePage;

  // Delete adapter that matches on the id column alone. Of the entity it reads only getId; the
  // other 54 properties play no part in which row goes.
  private final EntityDeleteOrUpdateAdapter<TemplatePage> __deleteAdapterOfTemplatePage;

  // Update adapter that rewrites every column of the row whose id matches. Because it uses UPDATE
  // OR REPLACE, a constraint clash during the update removes the conflicting row rather than
  // failing the statement.
  private final EntityDeleteOrUpdateAdapter<TemplatePage> __updateAdapterOfTemplatePage;

  // Pairs a plain INSERT with a plain UPDATE by id. Room's upsert adapter tries the insert first
  // and runs the update for that entity when the insert fails on a unique-key conflict.
  private final EntityUpsertAdapter<TemplatePage> __upsertAdapterOfTemplatePage;

  // Builds every adapter eagerly from the database handle. Each adapter takes its SQL from
  // createQuery and fills the placeholders through bind once for every entity it receives, so the
  // SQL text and the bind order must change together.
  public TemplatePageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insert adapter; its two overrides are the whole contract: createQuery supplies the
    // statement text and bind writes one entity into it.
    this.__insertAdapterOfTemplatePage = new EntityInsertAdapter<TemplatePage>() {
      @Override
      protected String createQuery() {
        // Lists 55 columns in a fixed order, each matched by one placeholder. The bind method
        // below writes parameter N to the Nth column named here, so adding or moving a column
        // means editing this list, the placeholder count and every bind index together, in this
        // adapter and in the update and upsert adapters.
        return "INSERT OR IGNORE INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Writes one entity into the prepared statement and sets every parameter from 1 to 55 on
      // each call. Nullable strings and converter results use bindNull or bindText, and numbers
      // and booleans use bindLong.
      @Override
      protected void bind(final SQLiteStatement statement,
          final TemplatePage entity) {
        // Each nullable text property gets this null check. SQLite stores SQL NULL, and the
        // reading code turns a NULL cell back into a Java null with isNull before calling getText.
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLevel());
        }
        // The section text goes to parameter 2. It is stored as it stands, with no conversion,
        // unlike the isSectionPage enum bound at position 11.
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSection());
        }
        // The article stubs list is flattened into one string by Converters. When the converter
        // returns null the column gets SQL NULL, and the readers pass that NULL as a null string
        // to fromStringToTemplateArticleStubsList.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        // The adverts list is stored in the column named mAdverts, not adverts. Every reader looks
        // up that same name, so renaming it in one place alone would break the mapping.
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        // isFullPage is written as 1 for true and 0 for false, never as NULL, so after this insert
        // the column holds one of exactly two values.
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        // platformId is a primitive int widened to long for bindLong. It has no null case and is
        // written on every insert; when read back it is narrowed to int again.
        statement.bindLong(6, entity.getPlatformId());
        // originalTemplateName goes to parameter 7. getFirstNonAdvertPage filters on this column,
        // and a row where it is NULL never passes that filter.
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOriginalTemplateName());
        }
        // templateName is stored separately from originalTemplateName at position 7. Only the
        // original name takes part in the advert filter of getFirstNonAdvertPage.
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getSectionColour());
        }
        // orderBy is bound as a plain integer. The queries in this class sort by pageNum, not by
        // this column.
        statement.bindLong(10, entity.getOrderBy());
        // isSectionPage holds an enum that Converters turns into text. A null enum, or a null
        // converter result, is stored as NULL, and reading goes back through
        // fromStringToSectionEnum.
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_3);
        }
        // The puzzle list is stored as text in the column mPuzzles. As with the adverts, the
        // column name differs from the getter name and must stay in step with the readers.
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_4);
        }
        // The hyperlink list goes through the general fromListToString into mHyperlinks, and
        // readers rebuild it as a List<String> with fromStringToList.
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_5);
        }
        // appendToUrl is plain nullable text at position 14; nothing in this class combines it
        // with url.
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getAppendToUrl());
        }
        // Positions 15 to 20 hold six flags, each reduced to 1 or 0 before binding, in the same
        // order the SELECT readers set them back.
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        // advertType is stored as text at 21. getFirstNonAdvertPage does not look at this column;
        // it filters only on originalTemplateName.
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAdvertType());
        }
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getCustomArticleId());
        }
        // loadedSafely at 25 follows the same 1 or 0 encoding as the other flags.
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(25, _tmp_12);
        // The media object list is turned into text by fromMediaObjectListToString. The file name
        // and url at 27 and 28 are stored as separate plain columns beside it.
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getMediaObjectsUrl());
        }
        // pageFileName at 29 is independent of fileName at 47; both are nullable text and stored
        // as given.
        if (entity.getPageFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPageFileName());
        }
        // preview and suggestDoublePageMode take positions 30 and 31 as 1 or 0.
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(30, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(31, _tmp_15);
        // Positions 32 to 37 are six nullable strings, thumbnail file name through name, each
        // checked for null on its own.
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindText(35, entity.getViewId());
        }
        // editionGuid at 36 is the key that getTemplatePagesByEditionGuid, getBookmarksForEdition
        // and getFirstNonAdvertPage compare against.
        if (entity.getEditionGuid() == null) {
          statement.bindNull(36);
        } else {
          statement.bindText(36, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindText(37, entity.getName());
        }
        // pageCount, pageNum and parentPage fill positions 38 to 40 as integers. pageNum is the
        // sort key of every list query in this class.
        statement.bindLong(38, entity.getPageCount());
        statement.bindLong(39, entity.getPageNum());
        statement.bindLong(40, entity.getParentPage());
        // The column named uniqueId is filled from getPubGuid. Readers put it back through
        // setPubGuid under the index variable _columnIndexOfPubGuid, so the column name and the
        // property name differ on purpose in all places.
        if (entity.getPubGuid() == null) {
          statement.bindNull(41);
        } else {
          statement.bindText(41, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(42);
        } else {
          statement.bindText(42, entity.getIosPid());
        }
        // id at position 43 is the value the delete adapter and both update statements match on in
        // their WHERE clauses.
        if (entity.getId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindText(43, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindText(44, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(45);
        } else {
          statement.bindText(45, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(46);
        } else {
          statement.bindText(46, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(47);
        } else {
          statement.bindText(47, entity.getFileName());
        }
        // isBookmarked is written as exactly 1 or 0. The bookmark queries filter on isBookmarked
        // == 1, so a page saved as true here is found by them.
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(48, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(49, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(50);
        } else {
          statement.bindText(50, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindText(51, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(52);
        } else {
          statement.bindText(52, entity.getKey());
        }
        // isFromZip and isEncrypted fill 53 and 54 with the 1 or 0 encoding.
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(53, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(54, _tmp_19);
        // lastModified is bound as the full long at the last position. It is the only numeric
        // property that the readers do not narrow to int.
        statement.bindLong(55, entity.getLastModified());
      }
    };
    // Anonymous delete adapter; only its single WHERE parameter is bound.
    this.__deleteAdapterOfTemplatePage = new EntityDeleteOrUpdateAdapter<TemplatePage>() {
      @Override
      protected String createQuery() {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so an entity without an id
        // deletes nothing. An id with no stored row also deletes nothing, without error.
        return "DELETE FROM `TemplatePage` WHERE `id` = ?";
      }

      // Binds only parameter 1, the entity's id, taken from getId as in the insert adapter.
      @Override
      protected void bind(final SQLiteStatement statement,
          final TemplatePage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
    // Anonymous update adapter with 56 parameters: 55 for the SET list and one for the WHERE
    // clause.
    this.__updateAdapterOfTemplatePage = new EntityDeleteOrUpdateAdapter<TemplatePage>() {
      @Override
      protected String createQuery() {
        // Sets all 55 columns, including id itself, and then selects the row with a 56th
        // placeholder. Both positions receive the same getId result, so the stored id is rewritten
        // to the value it already has and cannot be changed through this statement.
        return "UPDATE OR REPLACE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Parameters 1 to 55 follow the insert adapter's order exactly, and the SET list above uses
      // the same column order, so each index here pairs with the same column as in the insert.
      @Override
      protected void bind(final SQLiteStatement statement,
          final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        // Flags are reduced to 1 or 0 here as in the insert, so an update keeps the bookmark
        // queries' literal 1 match working.
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAdvertType());
        }
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(25, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(30, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(31, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindText(35, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(36);
        } else {
          statement.bindText(36, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindText(37, entity.getName());
        }
        statement.bindLong(38, entity.getPageCount());
        statement.bindLong(39, entity.getPageNum());
        statement.bindLong(40, entity.getParentPage());
        // The uniqueId column is updated from getPubGuid, the same pairing the insert and the
        // readers use.
        if (entity.getPubGuid() == null) {
          statement.bindNull(41);
        } else {
          statement.bindText(41, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(42);
        } else {
          statement.bindText(42, entity.getIosPid());
        }
        // Position 43 writes the id into the SET list; position 56 below reuses it to find the
        // row.
        if (entity.getId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindText(43, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindText(44, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(45);
        } else {
          statement.bindText(45, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(46);
        } else {
          statement.bindText(46, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(47);
        } else {
          statement.bindText(47, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(48, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(49, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(50);
        } else {
          statement.bindText(50, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindText(51, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(52);
        } else {
          statement.bindText(52, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(53, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(54, _tmp_19);
        // lastModified at 55 is the last SET value; the WHERE parameter follows it.
        statement.bindLong(55, entity.getLastModified());
        // The 56th parameter feeds the WHERE clause. With a null id no row matches, and with an id
        // that is not stored the statement changes nothing and does not insert.
        if (entity.getId() == null) {
          statement.bindNull(56);
        } else {
          statement.bindText(56, entity.getId());
        }
      }
    };
    // The first adapter handed to the upsert adapter is the insert half. Unlike the standalone
    // insert adapter it uses plain INSERT, so a duplicate key raises a constraint error, which the
    // upsert adapter catches to switch to the update half.
    this.__upsertAdapterOfTemplatePage = new EntityUpsertAdapter<TemplatePage>(new EntityInsertAdapter<TemplatePage>() {
      @Override
      protected String createQuery() {
        // Same 55 columns and placeholders as the standalone insert, without OR IGNORE. Any change
        // to the column list has to be made here too.
        return "INSERT INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding matches the other insert adapter position for position, so the same entity fills
      // both statements identically.
      @Override
      protected void bind(final SQLiteStatement statement,
          final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSection());
        }
        // The articles converter is called again here. Each adapter converts the list itself, so
        // an upsert that falls back to its update half calls the converters twice for that entity.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAdvertType());
        }
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(25, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(30, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(31, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindText(35, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(36);
        } else {
          statement.bindText(36, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindText(37, entity.getName());
        }
        statement.bindLong(38, entity.getPageCount());
        statement.bindLong(39, entity.getPageNum());
        statement.bindLong(40, entity.getParentPage());
        // As elsewhere, the uniqueId column takes getPubGuid.
        if (entity.getPubGuid() == null) {
          statement.bindNull(41);
        } else {
          statement.bindText(41, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(42);
        } else {
          statement.bindText(42, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindText(43, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindText(44, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(45);
        } else {
          statement.bindText(45, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(46);
        } else {
          statement.bindText(46, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(47);
        } else {
          statement.bindText(47, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(48, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(49, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(50);
        } else {
          statement.bindText(50, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindText(51, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(52);
        } else {
          statement.bindText(52, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(53, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(54, _tmp_19);
        // Last insert parameter; the update half that follows needs 56.
        statement.bindLong(55, entity.getLastModified());
      }
    }, new EntityDeleteOrUpdateAdapter<TemplatePage>() {
      // The second adapter is the update half of the upsert and is used only after the insert half
      // hits a key conflict.
      @Override
      protected String createQuery() {
        // Plain UPDATE rather than UPDATE OR REPLACE. A constraint conflict during this update is
        // raised, not resolved by deleting the other row as the separate update adapter does.
        return "UPDATE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Same 55 SET bindings as the update adapter above, followed by the id for the WHERE clause.
      @Override
      protected void bind(final SQLiteStatement statement,
          final TemplatePage entity) {
        if (entity.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getLevel());
        }
        if (entity.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        final int _tmp_2 = entity.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.getPlatformId());
        if (entity.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOriginalTemplateName());
        }
        if (entity.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getTemplateName());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getSectionColour());
        }
        statement.bindLong(10, entity.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_5);
        }
        if (entity.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getAppendToUrl());
        }
        final int _tmp_6 = entity.isExternal() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        final int _tmp_7 = entity.isInteractive() ? 1 : 0;
        statement.bindLong(16, _tmp_7);
        final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
        statement.bindLong(18, _tmp_9);
        final int _tmp_10 = entity.isPullout() ? 1 : 0;
        statement.bindLong(19, _tmp_10);
        final int _tmp_11 = entity.isPage0() ? 1 : 0;
        statement.bindLong(20, _tmp_11);
        if (entity.getAdvertType() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAdvertType());
        }
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getCustomArticleId());
        }
        final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(25, _tmp_12);
        final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_13 == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmp_13);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPageFileName());
        }
        final int _tmp_14 = entity.isPreview() ? 1 : 0;
        statement.bindLong(30, _tmp_14);
        final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(31, _tmp_15);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindText(35, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(36);
        } else {
          statement.bindText(36, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindText(37, entity.getName());
        }
        statement.bindLong(38, entity.getPageCount());
        statement.bindLong(39, entity.getPageNum());
        statement.bindLong(40, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(41);
        } else {
          statement.bindText(41, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(42);
        } else {
          statement.bindText(42, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(43);
        } else {
          statement.bindText(43, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindText(44, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(45);
        } else {
          statement.bindText(45, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(46);
        } else {
          statement.bindText(46, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(47);
        } else {
          statement.bindText(47, entity.getFileName());
        }
        final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(48, _tmp_16);
        final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(49, _tmp_17);
        if (entity.getPageType() == null) {
          statement.bindNull(50);
        } else {
          statement.bindText(50, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindText(51, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(52);
        } else {
          statement.bindText(52, entity.getKey());
        }
        final int _tmp_18 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(53, _tmp_18);
        final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(54, _tmp_19);
        // lastModified closes the SET list at 55, as in every other adapter.
        statement.bindLong(55, entity.getLastModified());
        // The WHERE id here is the same id whose insert just conflicted, so a stored row with that
        // id exists to update.
        if (entity.getId() == null) {
          statement.bindNull(56);
        } else {
          statement.bindText(56, entity.getId());
        }
      }
    });
  }

  // Returns the SQLite rowid of the new row. Because the insert adapter ignores conflicts, a page
  // whose insert is ignored comes back as -1 and the stored row keeps its old values.
  @Override
  public long insert(final TemplatePage item) {
    // Passing false and true marks the work as a write and runs it inside a transaction.
    // performBlocking holds the calling thread until the block finishes.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplatePage.insertAndReturnId(_connection, item);
    });
  }

  // Returns one rowid per item in input order, with -1 wherever an insert was ignored. For
  // example, items A, B and A2, where A2 has A's id, give rowid, rowid and -1. All inserts share
  // one transaction, so an exception rolls the batch back.
  @Override
  public long[] insert(final List<TemplatePage> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplatePage.insertAndReturnIdsArray(_connection, items);
    });
  }

  // Removes the stored row with the same id. When no row matches, the call completes without error
  // and nothing changes.
  @Override
  public void delete(final TemplatePage item) {
    // The delete runs in its own write transaction; null is returned because the block must yield
    // a value even though the method returns nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplatePage.handle(_connection, item);
      return null;
    });
  }

  // Deletes each item by id inside a single transaction, so either all matching rows go or, if an
  // exception escapes, none do.
  @Override
  public void delete(final List<TemplatePage> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplatePage.handleMultiple(_connection, items);
      return null;
    });
  }

  // Overwrites an existing row with the same id using UPDATE OR REPLACE. A page that is not stored
  // yet is not inserted; the statement simply matches no row.
  @Override
  public void replace(final TemplatePage item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplatePage.handle(_connection, item);
      return null;
    });
  }

  // Updates each item by id in one transaction; items without a stored row are skipped by the
  // WHERE clause, not added.
  @Override
  public void replace(final List<TemplatePage> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplatePage.handleMultiple(_connection, items);
      return null;
    });
  }

  // Runs the superclass upsert inside one write transaction, so whatever statements that body
  // issues commit or roll back together.
  @Override
  public void upsert(final TemplatePage item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // super here calls TemplatePageDao's own implementation, not this override, so the call does
      // not recurse into this method. Unit.INSTANCE satisfies the block's return type.
      super.upsert(item);
      return Unit.INSTANCE;
    });
  }

  // Delegates the lookup to the superclass inside a write-mode transaction rather than the
  // read-only connection the SELECT methods below use, and returns whatever that body returns.
  @Override
  public TemplatePage getPage(final String editionGuid, final String pageType,
      final String pageId) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // super refers to the inherited method, so the arguments pass through unchanged and nothing
      // is bound here.
      return super.getPage(editionGuid,pageType,pageId);
    });
  }

  // Same transaction wrapper around the inherited getPages; the filtering by edition, type and
  // bookmark state happens in that body.
  @Override
  public List<TemplatePage> getPages(final String editionGuid, final String pageType,
      final boolean isBookmarked) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return super.getPages(editionGuid,pageType,isBookmarked);
    });
  }

  // Wraps the inherited getDistinctPages in a transaction and returns its list of LiveData objects
  // as it is given.
  @Override
  public List<LiveData<TemplatePage>> getDistinctPages(final String editionGuid,
      final String pageType) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return super.getDistinctPages(editionGuid,pageType);
    });
  }

  // Runs the inherited insertPages in one transaction, so all statements it issues for the list
  // commit together.
  @Override
  public void insertPages(final List<? extends TemplatePage> pages) {
    // The wildcard list type is passed straight to super; no element is copied or checked here.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertPages(pages);
      return Unit.INSTANCE;
    });
  }

  // Same transaction wrapper around the inherited upsertPage for a single page.
  @Override
  public void upsertPage(final TemplatePage basePage) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.upsertPage(basePage);
      return Unit.INSTANCE;
    });
  }

  // Runs the inherited deletePages in one transaction; the four arguments go to that body
  // unchanged.
  @Override
  public void deletePages(final String editionGuid, final String pageType, final String pageId,
      final int pageNum) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.deletePages(editionGuid,pageType,pageId,pageNum);
      return Unit.INSTANCE;
    });
  }

  // Sends every item through the insert-then-update adapter in one transaction. For example, a
  // list of one new page and one stored page inserts the first and updates the second.
  @Override
  public void upsert(final List<TemplatePage> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfTemplatePage.upsert(_connection, items);
      return null;
    });
  }

  // Returns every page of one edition in pageNum order, or an empty list. Passing true and false
  // opens a read-only connection without a transaction.
  @Override
  public List<TemplatePage> getTemplatePagesByEditionGuid(final String key) {
    // Rows that share a pageNum come back in no particular order, because SQLite guarantees order
    // only on the sorted column.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? ORDER BY pageNum";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared inside the block, so it lives on the connection performBlocking
      // supplies and is closed in the finally clause even when mapping throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null key binds NULL, and `editionGuid`=NULL is never true, so a null key yields an
        // empty list rather than the pages that have no edition.
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        // Resolves each column name to its position in the SELECT * result and throws when a name
        // is missing, so a table without any of the 55 columns fails before the first row is read.
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
        final int _columnIndexOfArticles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articles");
        // The adverts, puzzles and hyperlinks columns are looked up by their stored names
        // mAdverts, mPuzzles and mHyperlinks.
        final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mAdverts");
        final int _columnIndexOfIsFullPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullPage");
        final int _columnIndexOfPlatformId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "platformId");
        final int _columnIndexOfOriginalTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalTemplateName");
        final int _columnIndexOfTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateName");
        final int _columnIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _columnIndexOfOrderBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderBy");
        final int _columnIndexOfIsSectionPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSectionPage");
        final int _columnIndexOfPuzzles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mPuzzles");
        final int _columnIndexOfHyperlinks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mHyperlinks");
        final int _columnIndexOfAppendToUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appendToUrl");
        final int _columnIndexOfExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "external");
        final int _columnIndexOfInteractive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interactive");
        final int _columnIndexOfDisableDoubleTap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableDoubleTap");
        final int _columnIndexOfDisableLoadInAdvance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableLoadInAdvance");
        final int _columnIndexOfPullout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pullout");
        final int _columnIndexOfIsPage0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPage0");
        final int _columnIndexOfAdvertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "advertType");
        final int _columnIndexOfCustomUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customUniqueId");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCustomArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customArticleId");
        final int _columnIndexOfLoadedSafely = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadedSafely");
        final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjects");
        final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsFileName");
        final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsUrl");
        final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageFileName");
        final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "preview");
        final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "suggestDoublePageMode");
        final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailFileName");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbsPageId");
        final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewId");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNum");
        final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentPage");
        // The uniqueId column's index is kept as _columnIndexOfPubGuid because its value goes to
        // setPubGuid.
        final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iosPid");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentDir");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
        final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDownloaded");
        final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageType");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        // Stays empty when the query matches nothing; the method never returns null.
        final List<TemplatePage> _result = new ArrayList<TemplatePage>();
        // step moves to the next row and returns false once the rows are used up, which ends the
        // loop.
        while (_stmt.step()) {
          final TemplatePage _item;
          // Each row gets a fresh TemplatePage from the no-argument constructor, and every one of
          // the 55 setters is then called, so no field keeps its constructor default.
          _item = new TemplatePage();
          final String _tmpLevel;
          // Strings are read only when the cell is not NULL; a NULL cell sets the property to
          // null.
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _stmt.getText(_columnIndexOfLevel);
          }
          _item.setLevel(_tmpLevel);
          final String _tmpSection;
          if (_stmt.isNull(_columnIndexOfSection)) {
            _tmpSection = null;
          } else {
            _tmpSection = _stmt.getText(_columnIndexOfSection);
          }
          _item.setSection(_tmpSection);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfArticles)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfArticles);
          }
          // When the articles cell is NULL, the converter receives null; what it returns for null
          // is decided by Converters.
          _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAdverts)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAdverts);
          }
          _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
          final boolean _tmpIsFullPage;
          final int _tmp_2;
          // Booleans are decoded as nonzero means true: a stored 1 gives true, 0 gives false, and
          // a NULL cell reads as 0 through getLong and so gives false.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFullPage));
          _tmpIsFullPage = _tmp_2 != 0;
          _item.setFullPage(_tmpIsFullPage);
          final int _tmpPlatformId;
          // The long is narrowed to int. Values within int range are unchanged, while a stored
          // 2147483648 would wrap to -2147483648.
          _tmpPlatformId = (int) (_stmt.getLong(_columnIndexOfPlatformId));
          _item.setPlatformId(_tmpPlatformId);
          final String _tmpOriginalTemplateName;
          if (_stmt.isNull(_columnIndexOfOriginalTemplateName)) {
            _tmpOriginalTemplateName = null;
          } else {
            _tmpOriginalTemplateName = _stmt.getText(_columnIndexOfOriginalTemplateName);
          }
          _item.setOriginalTemplateName(_tmpOriginalTemplateName);
          final String _tmpTemplateName;
          if (_stmt.isNull(_columnIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _stmt.getText(_columnIndexOfTemplateName);
          }
          _item.setTemplateName(_tmpTemplateName);
          final String _tmpSectionColour;
          if (_stmt.isNull(_columnIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_columnIndexOfSectionColour);
          }
          _item.setSectionColour(_tmpSectionColour);
          final int _tmpOrderBy;
          _tmpOrderBy = (int) (_stmt.getLong(_columnIndexOfOrderBy));
          _item.setOrderBy(_tmpOrderBy);
          final String _tmpIsSectionPage;
          if (_stmt.isNull(_columnIndexOfIsSectionPage)) {
            _tmpIsSectionPage = null;
          } else {
            _tmpIsSectionPage = _stmt.getText(_columnIndexOfIsSectionPage);
          }
          // The stored text goes back through fromStringToSectionEnum, the reverse of the
          // conversion used when binding position 11.
          _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfPuzzles)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPuzzles);
          }
          _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_3));
          final List<String> _tmpHyperlinks;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfHyperlinks)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfHyperlinks);
          }
          // The hyperlink text is rebuilt into a List<String> before the setter runs; a NULL cell
          // passes null to the converter.
          _tmpHyperlinks = Converters.fromStringToList(_tmp_4);
          _item.setHyperlinks(_tmpHyperlinks);
          final String _tmpAppendToUrl;
          if (_stmt.isNull(_columnIndexOfAppendToUrl)) {
            _tmpAppendToUrl = null;
          } else {
            _tmpAppendToUrl = _stmt.getText(_columnIndexOfAppendToUrl);
          }
          _item.setAppendToUrl(_tmpAppendToUrl);
          final boolean _tmpExternal;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfExternal));
          _tmpExternal = _tmp_5 != 0;
          _item.setExternal(_tmpExternal);
          final boolean _tmpInteractive;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfInteractive));
          _tmpInteractive = _tmp_6 != 0;
          _item.setInteractive(_tmpInteractive);
          final boolean _tmpDisableDoubleTap;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfDisableDoubleTap));
          _tmpDisableDoubleTap = _tmp_7 != 0;
          _item.setDisableDoubleTap(_tmpDisableDoubleTap);
          final boolean _tmpDisableLoadInAdvance;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfDisableLoadInAdvance));
          _tmpDisableLoadInAdvance = _tmp_8 != 0;
          _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
          final boolean _tmpPullout;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfPullout));
          _tmpPullout = _tmp_9 != 0;
          _item.setPullout(_tmpPullout);
          final boolean _tmpIsPage0;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsPage0));
          _tmpIsPage0 = _tmp_10 != 0;
          _item.setPage0(_tmpIsPage0);
          final String _tmpAdvertType;
          if (_stmt.isNull(_columnIndexOfAdvertType)) {
            _tmpAdvertType = null;
          } else {
            _tmpAdvertType = _stmt.getText(_columnIndexOfAdvertType);
          }
          _item.setAdvertType(_tmpAdvertType);
          final String _tmpCustomUniqueId;
          if (_stmt.isNull(_columnIndexOfCustomUniqueId)) {
            _tmpCustomUniqueId = null;
          } else {
            _tmpCustomUniqueId = _stmt.getText(_columnIndexOfCustomUniqueId);
          }
          _item.setCustomUniqueId(_tmpCustomUniqueId);
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          _item.setAuthor(_tmpAuthor);
          final String _tmpCustomArticleId;
          if (_stmt.isNull(_columnIndexOfCustomArticleId)) {
            _tmpCustomArticleId = null;
          } else {
            _tmpCustomArticleId = _stmt.getText(_columnIndexOfCustomArticleId);
          }
          _item.setCustomArticleId(_tmpCustomArticleId);
          final boolean _tmpLoadedSafely;
          final int _tmp_11;
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfLoadedSafely));
          _tmpLoadedSafely = _tmp_11 != 0;
          _item.setLoadedSafely(_tmpLoadedSafely);
          final String _tmp_12;
          if (_stmt.isNull(_columnIndexOfMediaObjects)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfMediaObjects);
          }
          _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_12));
          final String _tmpMediaObjectsFileName;
          if (_stmt.isNull(_columnIndexOfMediaObjectsFileName)) {
            _tmpMediaObjectsFileName = null;
          } else {
            _tmpMediaObjectsFileName = _stmt.getText(_columnIndexOfMediaObjectsFileName);
          }
          _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
          final String _tmpMediaObjectsUrl;
          if (_stmt.isNull(_columnIndexOfMediaObjectsUrl)) {
            _tmpMediaObjectsUrl = null;
          } else {
            _tmpMediaObjectsUrl = _stmt.getText(_columnIndexOfMediaObjectsUrl);
          }
          _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
          final String _tmpPageFileName;
          if (_stmt.isNull(_columnIndexOfPageFileName)) {
            _tmpPageFileName = null;
          } else {
            _tmpPageFileName = _stmt.getText(_columnIndexOfPageFileName);
          }
          _item.setPageFileName(_tmpPageFileName);
          final boolean _tmpPreview;
          final int _tmp_13;
          _tmp_13 = (int) (_stmt.getLong(_columnIndexOfPreview));
          _tmpPreview = _tmp_13 != 0;
          _item.setPreview(_tmpPreview);
          final boolean _tmpSuggestDoublePageMode;
          final int _tmp_14;
          _tmp_14 = (int) (_stmt.getLong(_columnIndexOfSuggestDoublePageMode));
          _tmpSuggestDoublePageMode = _tmp_14 != 0;
          _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
          final String _tmpThumbnailFileName;
          if (_stmt.isNull(_columnIndexOfThumbnailFileName)) {
            _tmpThumbnailFileName = null;
          } else {
            _tmpThumbnailFileName = _stmt.getText(_columnIndexOfThumbnailFileName);
          }
          _item.setThumbnailFileName(_tmpThumbnailFileName);
          final String _tmpThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null;
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
          }
          _item.setThumbnailUrl(_tmpThumbnailUrl);
          final String _tmpThumbsPageId;
          if (_stmt.isNull(_columnIndexOfThumbsPageId)) {
            _tmpThumbsPageId = null;
          } else {
            _tmpThumbsPageId = _stmt.getText(_columnIndexOfThumbsPageId);
          }
          _item.setThumbsPageId(_tmpThumbsPageId);
          final String _tmpViewId;
          if (_stmt.isNull(_columnIndexOfViewId)) {
            _tmpViewId = null;
          } else {
            _tmpViewId = _stmt.getText(_columnIndexOfViewId);
          }
          _item.setViewId(_tmpViewId);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final int _tmpPageCount;
          _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
          _item.setPageCount(_tmpPageCount);
          final int _tmpPageNum;
          // pageNum is narrowed like the other int columns and is the value the result list is
          // ordered by.
          _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
          _item.setPageNum(_tmpPageNum);
          final int _tmpParentPage;
          _tmpParentPage = (int) (_stmt.getLong(_columnIndexOfParentPage));
          _item.setParentPage(_tmpParentPage);
          final String _tmpPubGuid;
          if (_stmt.isNull(_columnIndexOfPubGuid)) {
            _tmpPubGuid = null;
          } else {
            _tmpPubGuid = _stmt.getText(_columnIndexOfPubGuid);
          }
          // Restores the uniqueId column into the PubGuid property, the reverse of the binding at
          // position 41.
          _item.setPubGuid(_tmpPubGuid);
          final String _tmpIosPid;
          if (_stmt.isNull(_columnIndexOfIosPid)) {
            _tmpIosPid = null;
          } else {
            _tmpIosPid = _stmt.getText(_columnIndexOfIosPid);
          }
          _item.setIosPid(_tmpIosPid);
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          // id is read like any other nullable text, so a row without an id yields a page whose
          // getId is null.
          _item.setId(_tmpId);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpContentDir;
          if (_stmt.isNull(_columnIndexOfContentDir)) {
            _tmpContentDir = null;
          } else {
            _tmpContentDir = _stmt.getText(_columnIndexOfContentDir);
          }
          _item.setContentDir(_tmpContentDir);
          final String _tmpContentType;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          }
          _item.setContentType(_tmpContentType);
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final boolean _tmpIsBookmarked;
          final int _tmp_15;
          _tmp_15 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
          _tmpIsBookmarked = _tmp_15 != 0;
          // isBookmarked is decoded with the nonzero rule here, even though the bookmark queries
          // select only rows storing exactly 1.
          _item.setIsBookmarked(_tmpIsBookmarked);
          final boolean _tmpIsDownloaded;
          final int _tmp_16;
          _tmp_16 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
          _tmpIsDownloaded = _tmp_16 != 0;
          _item.setIsDownloaded(_tmpIsDownloaded);
          final String _tmpPageType;
          if (_stmt.isNull(_columnIndexOfPageType)) {
            _tmpPageType = null;
          } else {
            _tmpPageType = _stmt.getText(_columnIndexOfPageType);
          }
          _item.setPageType(_tmpPageType);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey);
          }
          _item.setKey(_tmpKey);
          final boolean _tmpIsFromZip;
          final int _tmp_17;
          _tmp_17 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _tmpIsFromZip = _tmp_17 != 0;
          _item.setIsFromZip(_tmpIsFromZip);
          final boolean _tmpIsEncrypted;
          final int _tmp_18;
          _tmp_18 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_18 != 0;
          _item.setIsEncrypted(_tmpIsEncrypted);
          final long _tmpLastModified;
          // lastModified is read as a full long with no narrowing, so large values survive the
          // round trip.
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
          _item.setLastModified(_tmpLastModified);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement after both a normal return and an
        // exception from a getter or converter.
        _stmt.close();
      }
    });
  }

  // Returns the bookmarked pages of one edition in pageNum order. The row mapping is the same as
  // in getTemplatePagesByEditionGuid; only the WHERE clause differs.
  @Override
  public List<TemplatePage> getBookmarksForEdition(final String key) {
    // In SQLite == means the same as =. The filter matches only rows whose isBookmarked is exactly
    // 1, so a stored 2 would read back as bookmarked elsewhere but is not returned here.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? AND `isBookmarked`== 1 ORDER BY pageNum";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null key binds NULL, so no rows match and an empty list is returned.
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        // Column positions are resolved afresh on every call and must all exist, as in the
        // previous query.
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
        final int _columnIndexOfArticles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articles");
        final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mAdverts");
        final int _columnIndexOfIsFullPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullPage");
        final int _columnIndexOfPlatformId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "platformId");
        final int _columnIndexOfOriginalTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalTemplateName");
        final int _columnIndexOfTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateName");
        final int _columnIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _columnIndexOfOrderBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderBy");
        final int _columnIndexOfIsSectionPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSectionPage");
        final int _columnIndexOfPuzzles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mPuzzles");
        final int _columnIndexOfHyperlinks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mHyperlinks");
        final int _columnIndexOfAppendToUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appendToUrl");
        final int _columnIndexOfExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "external");
        final int _columnIndexOfInteractive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interactive");
        final int _columnIndexOfDisableDoubleTap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableDoubleTap");
        final int _columnIndexOfDisableLoadInAdvance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableLoadInAdvance");
        final int _columnIndexOfPullout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pullout");
        final int _columnIndexOfIsPage0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPage0");
        final int _columnIndexOfAdvertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "advertType");
        final int _columnIndexOfCustomUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customUniqueId");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCustomArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customArticleId");
        final int _columnIndexOfLoadedSafely = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadedSafely");
        final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjects");
        final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsFileName");
        final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsUrl");
        final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageFileName");
        final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "preview");
        final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "suggestDoublePageMode");
        final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailFileName");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbsPageId");
        final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewId");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNum");
        final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentPage");
        final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iosPid");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentDir");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
        final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDownloaded");
        final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageType");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final List<TemplatePage> _result = new ArrayList<TemplatePage>();
        // Each bookmarked row becomes one TemplatePage; with no bookmarks for the edition the loop
        // body never runs.
        while (_stmt.step()) {
          final TemplatePage _item;
          _item = new TemplatePage();
          final String _tmpLevel;
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _stmt.getText(_columnIndexOfLevel);
          }
          _item.setLevel(_tmpLevel);
          final String _tmpSection;
          if (_stmt.isNull(_columnIndexOfSection)) {
            _tmpSection = null;
          } else {
            _tmpSection = _stmt.getText(_columnIndexOfSection);
          }
          _item.setSection(_tmpSection);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfArticles)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfArticles);
          }
          _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAdverts)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAdverts);
          }
          _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
          final boolean _tmpIsFullPage;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFullPage));
          _tmpIsFullPage = _tmp_2 != 0;
          _item.setFullPage(_tmpIsFullPage);
          final int _tmpPlatformId;
          _tmpPlatformId = (int) (_stmt.getLong(_columnIndexOfPlatformId));
          _item.setPlatformId(_tmpPlatformId);
          final String _tmpOriginalTemplateName;
          if (_stmt.isNull(_columnIndexOfOriginalTemplateName)) {
            _tmpOriginalTemplateName = null;
          } else {
            _tmpOriginalTemplateName = _stmt.getText(_columnIndexOfOriginalTemplateName);
          }
          _item.setOriginalTemplateName(_tmpOriginalTemplateName);
          final String _tmpTemplateName;
          if (_stmt.isNull(_columnIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _stmt.getText(_columnIndexOfTemplateName);
          }
          _item.setTemplateName(_tmpTemplateName);
          final String _tmpSectionColour;
          if (_stmt.isNull(_columnIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_columnIndexOfSectionColour);
          }
          _item.setSectionColour(_tmpSectionColour);
          final int _tmpOrderBy;
          _tmpOrderBy = (int) (_stmt.getLong(_columnIndexOfOrderBy));
          _item.setOrderBy(_tmpOrderBy);
          final String _tmpIsSectionPage;
          if (_stmt.isNull(_columnIndexOfIsSectionPage)) {
            _tmpIsSectionPage = null;
          } else {
            _tmpIsSectionPage = _stmt.getText(_columnIndexOfIsSectionPage);
          }
          _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfPuzzles)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPuzzles);
          }
          _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_3));
          final List<String> _tmpHyperlinks;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfHyperlinks)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfHyperlinks);
          }
          _tmpHyperlinks = Converters.fromStringToList(_tmp_4);
          _item.setHyperlinks(_tmpHyperlinks);
          final String _tmpAppendToUrl;
          if (_stmt.isNull(_columnIndexOfAppendToUrl)) {
            _tmpAppendToUrl = null;
          } else {
            _tmpAppendToUrl = _stmt.getText(_columnIndexOfAppendToUrl);
          }
          _item.setAppendToUrl(_tmpAppendToUrl);
          final boolean _tmpExternal;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfExternal));
          _tmpExternal = _tmp_5 != 0;
          _item.setExternal(_tmpExternal);
          final boolean _tmpInteractive;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfInteractive));
          _tmpInteractive = _tmp_6 != 0;
          _item.setInteractive(_tmpInteractive);
          final boolean _tmpDisableDoubleTap;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfDisableDoubleTap));
          _tmpDisableDoubleTap = _tmp_7 != 0;
          _item.setDisableDoubleTap(_tmpDisableDoubleTap);
          final boolean _tmpDisableLoadInAdvance;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfDisableLoadInAdvance));
          _tmpDisableLoadInAdvance = _tmp_8 != 0;
          _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
          final boolean _tmpPullout;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfPullout));
          _tmpPullout = _tmp_9 != 0;
          _item.setPullout(_tmpPullout);
          final boolean _tmpIsPage0;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsPage0));
          _tmpIsPage0 = _tmp_10 != 0;
          _item.setPage0(_tmpIsPage0);
          final String _tmpAdvertType;
          if (_stmt.isNull(_columnIndexOfAdvertType)) {
            _tmpAdvertType = null;
          } else {
            _tmpAdvertType = _stmt.getText(_columnIndexOfAdvertType);
          }
          _item.setAdvertType(_tmpAdvertType);
          final String _tmpCustomUniqueId;
          if (_stmt.isNull(_columnIndexOfCustomUniqueId)) {
            _tmpCustomUniqueId = null;
          } else {
            _tmpCustomUniqueId = _stmt.getText(_columnIndexOfCustomUniqueId);
          }
          _item.setCustomUniqueId(_tmpCustomUniqueId);
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          _item.setAuthor(_tmpAuthor);
          final String _tmpCustomArticleId;
          if (_stmt.isNull(_columnIndexOfCustomArticleId)) {
            _tmpCustomArticleId = null;
          } else {
            _tmpCustomArticleId = _stmt.getText(_columnIndexOfCustomArticleId);
          }
          _item.setCustomArticleId(_tmpCustomArticleId);
          final boolean _tmpLoadedSafely;
          final int _tmp_11;
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfLoadedSafely));
          _tmpLoadedSafely = _tmp_11 != 0;
          _item.setLoadedSafely(_tmpLoadedSafely);
          final String _tmp_12;
          if (_stmt.isNull(_columnIndexOfMediaObjects)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfMediaObjects);
          }
          _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_12));
          final String _tmpMediaObjectsFileName;
          if (_stmt.isNull(_columnIndexOfMediaObjectsFileName)) {
            _tmpMediaObjectsFileName = null;
          } else {
            _tmpMediaObjectsFileName = _stmt.getText(_columnIndexOfMediaObjectsFileName);
          }
          _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
          final String _tmpMediaObjectsUrl;
          if (_stmt.isNull(_columnIndexOfMediaObjectsUrl)) {
            _tmpMediaObjectsUrl = null;
          } else {
            _tmpMediaObjectsUrl = _stmt.getText(_columnIndexOfMediaObjectsUrl);
          }
          _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
          final String _tmpPageFileName;
          if (_stmt.isNull(_columnIndexOfPageFileName)) {
            _tmpPageFileName = null;
          } else {
            _tmpPageFileName = _stmt.getText(_columnIndexOfPageFileName);
          }
          _item.setPageFileName(_tmpPageFileName);
          final boolean _tmpPreview;
          final int _tmp_13;
          _tmp_13 = (int) (_stmt.getLong(_columnIndexOfPreview));
          _tmpPreview = _tmp_13 != 0;
          _item.setPreview(_tmpPreview);
          final boolean _tmpSuggestDoublePageMode;
          final int _tmp_14;
          _tmp_14 = (int) (_stmt.getLong(_columnIndexOfSuggestDoublePageMode));
          _tmpSuggestDoublePageMode = _tmp_14 != 0;
          _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
          final String _tmpThumbnailFileName;
          if (_stmt.isNull(_columnIndexOfThumbnailFileName)) {
            _tmpThumbnailFileName = null;
          } else {
            _tmpThumbnailFileName = _stmt.getText(_columnIndexOfThumbnailFileName);
          }
          _item.setThumbnailFileName(_tmpThumbnailFileName);
          final String _tmpThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null;
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
          }
          _item.setThumbnailUrl(_tmpThumbnailUrl);
          final String _tmpThumbsPageId;
          if (_stmt.isNull(_columnIndexOfThumbsPageId)) {
            _tmpThumbsPageId = null;
          } else {
            _tmpThumbsPageId = _stmt.getText(_columnIndexOfThumbsPageId);
          }
          _item.setThumbsPageId(_tmpThumbsPageId);
          final String _tmpViewId;
          if (_stmt.isNull(_columnIndexOfViewId)) {
            _tmpViewId = null;
          } else {
            _tmpViewId = _stmt.getText(_columnIndexOfViewId);
          }
          _item.setViewId(_tmpViewId);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final int _tmpPageCount;
          _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
          _item.setPageCount(_tmpPageCount);
          final int _tmpPageNum;
          _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
          _item.setPageNum(_tmpPageNum);
          final int _tmpParentPage;
          _tmpParentPage = (int) (_stmt.getLong(_columnIndexOfParentPage));
          _item.setParentPage(_tmpParentPage);
          final String _tmpPubGuid;
          if (_stmt.isNull(_columnIndexOfPubGuid)) {
            _tmpPubGuid = null;
          } else {
            _tmpPubGuid = _stmt.getText(_columnIndexOfPubGuid);
          }
          _item.setPubGuid(_tmpPubGuid);
          final String _tmpIosPid;
          if (_stmt.isNull(_columnIndexOfIosPid)) {
            _tmpIosPid = null;
          } else {
            _tmpIosPid = _stmt.getText(_columnIndexOfIosPid);
          }
          _item.setIosPid(_tmpIosPid);
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpContentDir;
          if (_stmt.isNull(_columnIndexOfContentDir)) {
            _tmpContentDir = null;
          } else {
            _tmpContentDir = _stmt.getText(_columnIndexOfContentDir);
          }
          _item.setContentDir(_tmpContentDir);
          final String _tmpContentType;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          }
          _item.setContentType(_tmpContentType);
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final boolean _tmpIsBookmarked;
          final int _tmp_15;
          _tmp_15 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
          _tmpIsBookmarked = _tmp_15 != 0;
          _item.setIsBookmarked(_tmpIsBookmarked);
          final boolean _tmpIsDownloaded;
          final int _tmp_16;
          _tmp_16 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
          _tmpIsDownloaded = _tmp_16 != 0;
          _item.setIsDownloaded(_tmpIsDownloaded);
          final String _tmpPageType;
          if (_stmt.isNull(_columnIndexOfPageType)) {
            _tmpPageType = null;
          } else {
            _tmpPageType = _stmt.getText(_columnIndexOfPageType);
          }
          _item.setPageType(_tmpPageType);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey);
          }
          _item.setKey(_tmpKey);
          final boolean _tmpIsFromZip;
          final int _tmp_17;
          _tmp_17 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _tmpIsFromZip = _tmp_17 != 0;
          _item.setIsFromZip(_tmpIsFromZip);
          final boolean _tmpIsEncrypted;
          final int _tmp_18;
          _tmp_18 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_18 != 0;
          _item.setIsEncrypted(_tmpIsEncrypted);
          final long _tmpLastModified;
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
          _item.setLastModified(_tmpLastModified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns bookmarked pages from every edition together, ordered only by pageNum.
  @Override
  public List<TemplatePage> getAllBookmarks() {
    // With no edition filter, pages from different editions interleave: page 3 of one edition and
    // page 3 of another sit next to each other, in no set order between them.
    final String _sql = "SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The query takes no parameters, so the statement goes straight to column lookup without any
      // binding.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
        final int _columnIndexOfArticles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articles");
        final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mAdverts");
        final int _columnIndexOfIsFullPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullPage");
        final int _columnIndexOfPlatformId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "platformId");
        final int _columnIndexOfOriginalTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalTemplateName");
        final int _columnIndexOfTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateName");
        final int _columnIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _columnIndexOfOrderBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderBy");
        final int _columnIndexOfIsSectionPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSectionPage");
        final int _columnIndexOfPuzzles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mPuzzles");
        final int _columnIndexOfHyperlinks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mHyperlinks");
        final int _columnIndexOfAppendToUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appendToUrl");
        final int _columnIndexOfExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "external");
        final int _columnIndexOfInteractive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interactive");
        final int _columnIndexOfDisableDoubleTap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableDoubleTap");
        final int _columnIndexOfDisableLoadInAdvance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableLoadInAdvance");
        final int _columnIndexOfPullout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pullout");
        final int _columnIndexOfIsPage0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPage0");
        final int _columnIndexOfAdvertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "advertType");
        final int _columnIndexOfCustomUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customUniqueId");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCustomArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customArticleId");
        final int _columnIndexOfLoadedSafely = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadedSafely");
        final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjects");
        final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsFileName");
        final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsUrl");
        final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageFileName");
        final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "preview");
        final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "suggestDoublePageMode");
        final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailFileName");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbsPageId");
        final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewId");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNum");
        final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentPage");
        final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iosPid");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentDir");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
        final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDownloaded");
        final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageType");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        final List<TemplatePage> _result = new ArrayList<TemplatePage>();
        // Every matching row is mapped in full; there is no limit, so the list grows with the
        // number of bookmarks stored.
        while (_stmt.step()) {
          final TemplatePage _item;
          _item = new TemplatePage();
          final String _tmpLevel;
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _stmt.getText(_columnIndexOfLevel);
          }
          _item.setLevel(_tmpLevel);
          final String _tmpSection;
          if (_stmt.isNull(_columnIndexOfSection)) {
            _tmpSection = null;
          } else {
            _tmpSection = _stmt.getText(_columnIndexOfSection);
          }
          _item.setSection(_tmpSection);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfArticles)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfArticles);
          }
          _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAdverts)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAdverts);
          }
          _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
          final boolean _tmpIsFullPage;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFullPage));
          _tmpIsFullPage = _tmp_2 != 0;
          _item.setFullPage(_tmpIsFullPage);
          final int _tmpPlatformId;
          _tmpPlatformId = (int) (_stmt.getLong(_columnIndexOfPlatformId));
          _item.setPlatformId(_tmpPlatformId);
          final String _tmpOriginalTemplateName;
          if (_stmt.isNull(_columnIndexOfOriginalTemplateName)) {
            _tmpOriginalTemplateName = null;
          } else {
            _tmpOriginalTemplateName = _stmt.getText(_columnIndexOfOriginalTemplateName);
          }
          _item.setOriginalTemplateName(_tmpOriginalTemplateName);
          final String _tmpTemplateName;
          if (_stmt.isNull(_columnIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _stmt.getText(_columnIndexOfTemplateName);
          }
          _item.setTemplateName(_tmpTemplateName);
          final String _tmpSectionColour;
          if (_stmt.isNull(_columnIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_columnIndexOfSectionColour);
          }
          _item.setSectionColour(_tmpSectionColour);
          final int _tmpOrderBy;
          _tmpOrderBy = (int) (_stmt.getLong(_columnIndexOfOrderBy));
          _item.setOrderBy(_tmpOrderBy);
          final String _tmpIsSectionPage;
          if (_stmt.isNull(_columnIndexOfIsSectionPage)) {
            _tmpIsSectionPage = null;
          } else {
            _tmpIsSectionPage = _stmt.getText(_columnIndexOfIsSectionPage);
          }
          _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfPuzzles)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPuzzles);
          }
          _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_3));
          final List<String> _tmpHyperlinks;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfHyperlinks)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfHyperlinks);
          }
          _tmpHyperlinks = Converters.fromStringToList(_tmp_4);
          _item.setHyperlinks(_tmpHyperlinks);
          final String _tmpAppendToUrl;
          if (_stmt.isNull(_columnIndexOfAppendToUrl)) {
            _tmpAppendToUrl = null;
          } else {
            _tmpAppendToUrl = _stmt.getText(_columnIndexOfAppendToUrl);
          }
          _item.setAppendToUrl(_tmpAppendToUrl);
          final boolean _tmpExternal;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfExternal));
          _tmpExternal = _tmp_5 != 0;
          _item.setExternal(_tmpExternal);
          final boolean _tmpInteractive;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfInteractive));
          _tmpInteractive = _tmp_6 != 0;
          _item.setInteractive(_tmpInteractive);
          final boolean _tmpDisableDoubleTap;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfDisableDoubleTap));
          _tmpDisableDoubleTap = _tmp_7 != 0;
          _item.setDisableDoubleTap(_tmpDisableDoubleTap);
          final boolean _tmpDisableLoadInAdvance;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfDisableLoadInAdvance));
          _tmpDisableLoadInAdvance = _tmp_8 != 0;
          _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
          final boolean _tmpPullout;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfPullout));
          _tmpPullout = _tmp_9 != 0;
          _item.setPullout(_tmpPullout);
          final boolean _tmpIsPage0;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsPage0));
          _tmpIsPage0 = _tmp_10 != 0;
          _item.setPage0(_tmpIsPage0);
          final String _tmpAdvertType;
          if (_stmt.isNull(_columnIndexOfAdvertType)) {
            _tmpAdvertType = null;
          } else {
            _tmpAdvertType = _stmt.getText(_columnIndexOfAdvertType);
          }
          _item.setAdvertType(_tmpAdvertType);
          final String _tmpCustomUniqueId;
          if (_stmt.isNull(_columnIndexOfCustomUniqueId)) {
            _tmpCustomUniqueId = null;
          } else {
            _tmpCustomUniqueId = _stmt.getText(_columnIndexOfCustomUniqueId);
          }
          _item.setCustomUniqueId(_tmpCustomUniqueId);
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          _item.setAuthor(_tmpAuthor);
          final String _tmpCustomArticleId;
          if (_stmt.isNull(_columnIndexOfCustomArticleId)) {
            _tmpCustomArticleId = null;
          } else {
            _tmpCustomArticleId = _stmt.getText(_columnIndexOfCustomArticleId);
          }
          _item.setCustomArticleId(_tmpCustomArticleId);
          final boolean _tmpLoadedSafely;
          final int _tmp_11;
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfLoadedSafely));
          _tmpLoadedSafely = _tmp_11 != 0;
          _item.setLoadedSafely(_tmpLoadedSafely);
          final String _tmp_12;
          if (_stmt.isNull(_columnIndexOfMediaObjects)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfMediaObjects);
          }
          _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_12));
          final String _tmpMediaObjectsFileName;
          if (_stmt.isNull(_columnIndexOfMediaObjectsFileName)) {
            _tmpMediaObjectsFileName = null;
          } else {
            _tmpMediaObjectsFileName = _stmt.getText(_columnIndexOfMediaObjectsFileName);
          }
          _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
          final String _tmpMediaObjectsUrl;
          if (_stmt.isNull(_columnIndexOfMediaObjectsUrl)) {
            _tmpMediaObjectsUrl = null;
          } else {
            _tmpMediaObjectsUrl = _stmt.getText(_columnIndexOfMediaObjectsUrl);
          }
          _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
          final String _tmpPageFileName;
          if (_stmt.isNull(_columnIndexOfPageFileName)) {
            _tmpPageFileName = null;
          } else {
            _tmpPageFileName = _stmt.getText(_columnIndexOfPageFileName);
          }
          _item.setPageFileName(_tmpPageFileName);
          final boolean _tmpPreview;
          final int _tmp_13;
          _tmp_13 = (int) (_stmt.getLong(_columnIndexOfPreview));
          _tmpPreview = _tmp_13 != 0;
          _item.setPreview(_tmpPreview);
          final boolean _tmpSuggestDoublePageMode;
          final int _tmp_14;
          _tmp_14 = (int) (_stmt.getLong(_columnIndexOfSuggestDoublePageMode));
          _tmpSuggestDoublePageMode = _tmp_14 != 0;
          _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
          final String _tmpThumbnailFileName;
          if (_stmt.isNull(_columnIndexOfThumbnailFileName)) {
            _tmpThumbnailFileName = null;
          } else {
            _tmpThumbnailFileName = _stmt.getText(_columnIndexOfThumbnailFileName);
          }
          _item.setThumbnailFileName(_tmpThumbnailFileName);
          final String _tmpThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null;
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
          }
          _item.setThumbnailUrl(_tmpThumbnailUrl);
          final String _tmpThumbsPageId;
          if (_stmt.isNull(_columnIndexOfThumbsPageId)) {
            _tmpThumbsPageId = null;
          } else {
            _tmpThumbsPageId = _stmt.getText(_columnIndexOfThumbsPageId);
          }
          _item.setThumbsPageId(_tmpThumbsPageId);
          final String _tmpViewId;
          if (_stmt.isNull(_columnIndexOfViewId)) {
            _tmpViewId = null;
          } else {
            _tmpViewId = _stmt.getText(_columnIndexOfViewId);
          }
          _item.setViewId(_tmpViewId);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final int _tmpPageCount;
          _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
          _item.setPageCount(_tmpPageCount);
          final int _tmpPageNum;
          _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
          _item.setPageNum(_tmpPageNum);
          final int _tmpParentPage;
          _tmpParentPage = (int) (_stmt.getLong(_columnIndexOfParentPage));
          _item.setParentPage(_tmpParentPage);
          final String _tmpPubGuid;
          if (_stmt.isNull(_columnIndexOfPubGuid)) {
            _tmpPubGuid = null;
          } else {
            _tmpPubGuid = _stmt.getText(_columnIndexOfPubGuid);
          }
          _item.setPubGuid(_tmpPubGuid);
          final String _tmpIosPid;
          if (_stmt.isNull(_columnIndexOfIosPid)) {
            _tmpIosPid = null;
          } else {
            _tmpIosPid = _stmt.getText(_columnIndexOfIosPid);
          }
          _item.setIosPid(_tmpIosPid);
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpContentDir;
          if (_stmt.isNull(_columnIndexOfContentDir)) {
            _tmpContentDir = null;
          } else {
            _tmpContentDir = _stmt.getText(_columnIndexOfContentDir);
          }
          _item.setContentDir(_tmpContentDir);
          final String _tmpContentType;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          }
          _item.setContentType(_tmpContentType);
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          _item.setFileName(_tmpFileName);
          final boolean _tmpIsBookmarked;
          final int _tmp_15;
          _tmp_15 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
          _tmpIsBookmarked = _tmp_15 != 0;
          _item.setIsBookmarked(_tmpIsBookmarked);
          final boolean _tmpIsDownloaded;
          final int _tmp_16;
          _tmp_16 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
          _tmpIsDownloaded = _tmp_16 != 0;
          _item.setIsDownloaded(_tmpIsDownloaded);
          final String _tmpPageType;
          if (_stmt.isNull(_columnIndexOfPageType)) {
            _tmpPageType = null;
          } else {
            _tmpPageType = _stmt.getText(_columnIndexOfPageType);
          }
          _item.setPageType(_tmpPageType);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey);
          }
          _item.setKey(_tmpKey);
          final boolean _tmpIsFromZip;
          final int _tmp_17;
          _tmp_17 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _tmpIsFromZip = _tmp_17 != 0;
          _item.setIsFromZip(_tmpIsFromZip);
          final boolean _tmpIsEncrypted;
          final int _tmp_18;
          _tmp_18 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_18 != 0;
          _item.setIsEncrypted(_tmpIsEncrypted);
          final long _tmpLastModified;
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
          _item.setLastModified(_tmpLastModified);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the lowest-pageNum page of an edition whose originalTemplateName is none of five
  // excluded values, or null when no page qualifies.
  @Override
  public TemplatePage getFirstNonAdvertPage(final String guid) {
    // Each != test on a NULL originalTemplateName gives NULL, not true, so a page with no original
    // template name is never returned. For example, pages 1 and 2 with excluded names and page 3
    // with any other non-null name return page 3.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid` == ? AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' ORDER BY pageNum LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null guid binds NULL, and `editionGuid` == NULL matches nothing, so the method returns
        // null.
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, guid);
        }
        // The full set of 55 columns must exist even though at most one row is read.
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
        final int _columnIndexOfArticles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articles");
        final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mAdverts");
        final int _columnIndexOfIsFullPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullPage");
        final int _columnIndexOfPlatformId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "platformId");
        final int _columnIndexOfOriginalTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalTemplateName");
        final int _columnIndexOfTemplateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateName");
        final int _columnIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _columnIndexOfOrderBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderBy");
        final int _columnIndexOfIsSectionPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSectionPage");
        final int _columnIndexOfPuzzles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mPuzzles");
        final int _columnIndexOfHyperlinks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mHyperlinks");
        final int _columnIndexOfAppendToUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appendToUrl");
        final int _columnIndexOfExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "external");
        final int _columnIndexOfInteractive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interactive");
        final int _columnIndexOfDisableDoubleTap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableDoubleTap");
        final int _columnIndexOfDisableLoadInAdvance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "disableLoadInAdvance");
        final int _columnIndexOfPullout = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pullout");
        final int _columnIndexOfIsPage0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPage0");
        final int _columnIndexOfAdvertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "advertType");
        final int _columnIndexOfCustomUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customUniqueId");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCustomArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customArticleId");
        final int _columnIndexOfLoadedSafely = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadedSafely");
        final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjects");
        final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsFileName");
        final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaObjectsUrl");
        final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageFileName");
        final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "preview");
        final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "suggestDoublePageMode");
        final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailFileName");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbsPageId");
        final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewId");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNum");
        final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentPage");
        final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iosPid");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentDir");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
        final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDownloaded");
        final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageType");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
        final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFromZip");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModified");
        // Assigned on both branches below, so the value returned is either a mapped page or null.
        final TemplatePage _result;
        // step runs only once; with LIMIT 1 there is at most one row, and the method does not
        // loop.
        if (_stmt.step()) {
          // The single row is mapped with the same setter sequence as the list queries.
          _result = new TemplatePage();
          final String _tmpLevel;
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _stmt.getText(_columnIndexOfLevel);
          }
          _result.setLevel(_tmpLevel);
          final String _tmpSection;
          if (_stmt.isNull(_columnIndexOfSection)) {
            _tmpSection = null;
          } else {
            _tmpSection = _stmt.getText(_columnIndexOfSection);
          }
          _result.setSection(_tmpSection);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfArticles)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfArticles);
          }
          _result.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAdverts)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAdverts);
          }
          _result.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
          final boolean _tmpIsFullPage;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFullPage));
          _tmpIsFullPage = _tmp_2 != 0;
          _result.setFullPage(_tmpIsFullPage);
          final int _tmpPlatformId;
          _tmpPlatformId = (int) (_stmt.getLong(_columnIndexOfPlatformId));
          _result.setPlatformId(_tmpPlatformId);
          final String _tmpOriginalTemplateName;
          if (_stmt.isNull(_columnIndexOfOriginalTemplateName)) {
            _tmpOriginalTemplateName = null;
          } else {
            _tmpOriginalTemplateName = _stmt.getText(_columnIndexOfOriginalTemplateName);
          }
          _result.setOriginalTemplateName(_tmpOriginalTemplateName);
          final String _tmpTemplateName;
          if (_stmt.isNull(_columnIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _stmt.getText(_columnIndexOfTemplateName);
          }
          _result.setTemplateName(_tmpTemplateName);
          final String _tmpSectionColour;
          if (_stmt.isNull(_columnIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_columnIndexOfSectionColour);
          }
          _result.setSectionColour(_tmpSectionColour);
          final int _tmpOrderBy;
          _tmpOrderBy = (int) (_stmt.getLong(_columnIndexOfOrderBy));
          _result.setOrderBy(_tmpOrderBy);
          final String _tmpIsSectionPage;
          if (_stmt.isNull(_columnIndexOfIsSectionPage)) {
            _tmpIsSectionPage = null;
          } else {
            _tmpIsSectionPage = _stmt.getText(_columnIndexOfIsSectionPage);
          }
          _result.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfPuzzles)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPuzzles);
          }
          _result.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_3));
          final List<String> _tmpHyperlinks;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfHyperlinks)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfHyperlinks);
          }
          _tmpHyperlinks = Converters.fromStringToList(_tmp_4);
          _result.setHyperlinks(_tmpHyperlinks);
          final String _tmpAppendToUrl;
          if (_stmt.isNull(_columnIndexOfAppendToUrl)) {
            _tmpAppendToUrl = null;
          } else {
            _tmpAppendToUrl = _stmt.getText(_columnIndexOfAppendToUrl);
          }
          _result.setAppendToUrl(_tmpAppendToUrl);
          final boolean _tmpExternal;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfExternal));
          _tmpExternal = _tmp_5 != 0;
          _result.setExternal(_tmpExternal);
          final boolean _tmpInteractive;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfInteractive));
          _tmpInteractive = _tmp_6 != 0;
          _result.setInteractive(_tmpInteractive);
          final boolean _tmpDisableDoubleTap;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfDisableDoubleTap));
          _tmpDisableDoubleTap = _tmp_7 != 0;
          _result.setDisableDoubleTap(_tmpDisableDoubleTap);
          final boolean _tmpDisableLoadInAdvance;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfDisableLoadInAdvance));
          _tmpDisableLoadInAdvance = _tmp_8 != 0;
          _result.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
          final boolean _tmpPullout;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfPullout));
          _tmpPullout = _tmp_9 != 0;
          _result.setPullout(_tmpPullout);
          final boolean _tmpIsPage0;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsPage0));
          _tmpIsPage0 = _tmp_10 != 0;
          _result.setPage0(_tmpIsPage0);
          final String _tmpAdvertType;
          if (_stmt.isNull(_columnIndexOfAdvertType)) {
            _tmpAdvertType = null;
          } else {
            _tmpAdvertType = _stmt.getText(_columnIndexOfAdvertType);
          }
          _result.setAdvertType(_tmpAdvertType);
          final String _tmpCustomUniqueId;
          if (_stmt.isNull(_columnIndexOfCustomUniqueId)) {
            _tmpCustomUniqueId = null;
          } else {
            _tmpCustomUniqueId = _stmt.getText(_columnIndexOfCustomUniqueId);
          }
          _result.setCustomUniqueId(_tmpCustomUniqueId);
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          _result.setAuthor(_tmpAuthor);
          final String _tmpCustomArticleId;
          if (_stmt.isNull(_columnIndexOfCustomArticleId)) {
            _tmpCustomArticleId = null;
          } else {
            _tmpCustomArticleId = _stmt.getText(_columnIndexOfCustomArticleId);
          }
          _result.setCustomArticleId(_tmpCustomArticleId);
          final boolean _tmpLoadedSafely;
          final int _tmp_11;
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfLoadedSafely));
          _tmpLoadedSafely = _tmp_11 != 0;
          _result.setLoadedSafely(_tmpLoadedSafely);
          final String _tmp_12;
          if (_stmt.isNull(_columnIndexOfMediaObjects)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfMediaObjects);
          }
          _result.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_12));
          final String _tmpMediaObjectsFileName;
          if (_stmt.isNull(_columnIndexOfMediaObjectsFileName)) {
            _tmpMediaObjectsFileName = null;
          } else {
            _tmpMediaObjectsFileName = _stmt.getText(_columnIndexOfMediaObjectsFileName);
          }
          _result.setMediaObjectsFileName(_tmpMediaObjectsFileName);
          final String _tmpMediaObjectsUrl;
          if (_stmt.isNull(_columnIndexOfMediaObjectsUrl)) {
            _tmpMediaObjectsUrl = null;
          } else {
            _tmpMediaObjectsUrl = _stmt.getText(_columnIndexOfMediaObjectsUrl);
          }
          _result.setMediaObjectsUrl(_tmpMediaObjectsUrl);
          final String _tmpPageFileName;
          if (_stmt.isNull(_columnIndexOfPageFileName)) {
            _tmpPageFileName = null;
          } else {
            _tmpPageFileName = _stmt.getText(_columnIndexOfPageFileName);
          }
          _result.setPageFileName(_tmpPageFileName);
          final boolean _tmpPreview;
          final int _tmp_13;
          _tmp_13 = (int) (_stmt.getLong(_columnIndexOfPreview));
          _tmpPreview = _tmp_13 != 0;
          _result.setPreview(_tmpPreview);
          final boolean _tmpSuggestDoublePageMode;
          final int _tmp_14;
          _tmp_14 = (int) (_stmt.getLong(_columnIndexOfSuggestDoublePageMode));
          _tmpSuggestDoublePageMode = _tmp_14 != 0;
          _result.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
          final String _tmpThumbnailFileName;
          if (_stmt.isNull(_columnIndexOfThumbnailFileName)) {
            _tmpThumbnailFileName = null;
          } else {
            _tmpThumbnailFileName = _stmt.getText(_columnIndexOfThumbnailFileName);
          }
          _result.setThumbnailFileName(_tmpThumbnailFileName);
          final String _tmpThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null;
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
          }
          _result.setThumbnailUrl(_tmpThumbnailUrl);
          final String _tmpThumbsPageId;
          if (_stmt.isNull(_columnIndexOfThumbsPageId)) {
            _tmpThumbsPageId = null;
          } else {
            _tmpThumbsPageId = _stmt.getText(_columnIndexOfThumbsPageId);
          }
          _result.setThumbsPageId(_tmpThumbsPageId);
          final String _tmpViewId;
          if (_stmt.isNull(_columnIndexOfViewId)) {
            _tmpViewId = null;
          } else {
            _tmpViewId = _stmt.getText(_columnIndexOfViewId);
          }
          _result.setViewId(_tmpViewId);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _result.setEditionGuid(_tmpEditionGuid);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _result.setName(_tmpName);
          final int _tmpPageCount;
          _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
          _result.setPageCount(_tmpPageCount);
          final int _tmpPageNum;
          _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
          _result.setPageNum(_tmpPageNum);
          final int _tmpParentPage;
          _tmpParentPage = (int) (_stmt.getLong(_columnIndexOfParentPage));
          _result.setParentPage(_tmpParentPage);
          final String _tmpPubGuid;
          if (_stmt.isNull(_columnIndexOfPubGuid)) {
            _tmpPubGuid = null;
          } else {
            _tmpPubGuid = _stmt.getText(_columnIndexOfPubGuid);
          }
          _result.setPubGuid(_tmpPubGuid);
          final String _tmpIosPid;
          if (_stmt.isNull(_columnIndexOfIosPid)) {
            _tmpIosPid = null;
          } else {
            _tmpIosPid = _stmt.getText(_columnIndexOfIosPid);
          }
          _result.setIosPid(_tmpIosPid);
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          _result.setId(_tmpId);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _result.setDisplayName(_tmpDisplayName);
          final String _tmpContentDir;
          if (_stmt.isNull(_columnIndexOfContentDir)) {
            _tmpContentDir = null;
          } else {
            _tmpContentDir = _stmt.getText(_columnIndexOfContentDir);
          }
          _result.setContentDir(_tmpContentDir);
          final String _tmpContentType;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          }
          _result.setContentType(_tmpContentType);
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          _result.setFileName(_tmpFileName);
          final boolean _tmpIsBookmarked;
          final int _tmp_15;
          _tmp_15 = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
          _tmpIsBookmarked = _tmp_15 != 0;
          _result.setIsBookmarked(_tmpIsBookmarked);
          final boolean _tmpIsDownloaded;
          final int _tmp_16;
          _tmp_16 = (int) (_stmt.getLong(_columnIndexOfIsDownloaded));
          _tmpIsDownloaded = _tmp_16 != 0;
          _result.setIsDownloaded(_tmpIsDownloaded);
          final String _tmpPageType;
          if (_stmt.isNull(_columnIndexOfPageType)) {
            _tmpPageType = null;
          } else {
            _tmpPageType = _stmt.getText(_columnIndexOfPageType);
          }
          _result.setPageType(_tmpPageType);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _result.setUrl(_tmpUrl);
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey);
          }
          _result.setKey(_tmpKey);
          final boolean _tmpIsFromZip;
          final int _tmp_17;
          _tmp_17 = (int) (_stmt.getLong(_columnIndexOfIsFromZip));
          _tmpIsFromZip = _tmp_17 != 0;
          _result.setIsFromZip(_tmpIsFromZip);
          final boolean _tmpIsEncrypted;
          final int _tmp_18;
          _tmp_18 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_18 != 0;
          _result.setIsEncrypted(_tmpIsEncrypted);
          final long _tmpLastModified;
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified);
          _result.setLastModified(_tmpLastModified);
        } else {
          // No qualifying page gives null, which callers must handle.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Runs caller-built SQL and returns true when the first column of the first row is nonzero; an
  // empty result gives false. It uses the same read-only, non-transaction flags as the SELECT
  // methods, not the write flags of the other delete methods.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    // copyFrom copies the caller's SQL and arguments into Room's query form, and the binding
    // function applied below writes those arguments into the prepared statement.
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The caller's arguments are bound before the first step, so the placeholders in the
        // caller's SQL are filled in the caller's order.
        _internalQuery.getBindingFunction().invoke(_stmt);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          // Column 0 is read as a long and narrowed. A result of 3 gives true and 0 gives false,
          // and only the first row is examined even if the query returns more.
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

  // Runs a caller-built query and maps its first row with the column-tolerant converter, returning
  // null when there are no rows. Extra rows are ignored.
  @Override
  TemplatePage get(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final TemplatePage _result;
        if (_stmt.step()) {
          // The tolerant converter is used because a raw query may select any subset of columns,
          // unlike the SELECT * methods above, which throw on a missing column.
          _result = __entityStatementConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Maps every row of a caller-built query with the tolerant converter; an empty result gives an
  // empty list, never null.
  @Override
  List<TemplatePage> getList(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final List<TemplatePage> _result = new ArrayList<TemplatePage>();
        while (_stmt.step()) {
          final TemplatePage _item;
          _item = __entityStatementConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns LiveData that reruns the caller's query whenever any of the seven listed tables
  // changes and emits the first row mapped, or null when there is none.
  @Override
  LiveData<TemplatePage> getLive(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection",
        "TemplatePullout"}, false, (_connection) -> {
      // Each rerun prepares its own statement on the connection it is given and closes it in
      // finally, so runs share no statement.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final TemplatePage _result;
        if (_stmt.step()) {
          _result = __entityStatementConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_stmt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Like getLive but emits the whole mapped list. It watches six tables; TemplatePullout is not
  // among them, so changes to that table alone do not refresh this LiveData.
  @Override
  LiveData<List<TemplatePage>> getLiveList(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection"}, false, (_connection) -> {
      // The binding function is applied on each run, so every recomputation uses the same
      // arguments captured when getLiveList was called.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _internalQuery.getBindingFunction().invoke(_stmt);
        final List<TemplatePage> _result = new ArrayList<TemplatePage>();
        while (_stmt.step()) {
          final TemplatePage _item;
          _item = __entityStatementConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_stmt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same shape as the raw delete: returns true when the first column of the first row is nonzero,
  // and false for zero or no rows. For example, a query returning 1 gives true.
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _internalQuery.getSql();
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

  // Returns an empty list because Converters is reached only through static calls, so no converter
  // instance has to be supplied to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps the current row of any statement into a TemplatePage and tolerates missing columns.
  // getColumnIndex returns -1 for a name that is absent, and each block below is skipped in that
  // case.
  @SuppressWarnings({"unchecked", "deprecation"})
  private TemplatePage __entityStatementConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(
      final SQLiteStatement statement) {
    // Unlike getColumnIndexOrThrow, this lookup does not throw. For a query such as SELECT id,
    // pageNum FROM TemplatePage, only those two setters run and every other field keeps the
    // no-argument constructor's default.
    final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndex(statement, "level");
    final int _columnIndexOfSection = SQLiteStatementUtil.getColumnIndex(statement, "section");
    final int _columnIndexOfArticles = SQLiteStatementUtil.getColumnIndex(statement, "articles");
    final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndex(statement, "mAdverts");
    final int _columnIndexOfIsFullPage = SQLiteStatementUtil.getColumnIndex(statement, "isFullPage");
    final int _columnIndexOfPlatformId = SQLiteStatementUtil.getColumnIndex(statement, "platformId");
    final int _columnIndexOfOriginalTemplateName = SQLiteStatementUtil.getColumnIndex(statement, "originalTemplateName");
    final int _columnIndexOfTemplateName = SQLiteStatementUtil.getColumnIndex(statement, "templateName");
    final int _columnIndexOfSectionColour = SQLiteStatementUtil.getColumnIndex(statement, "sectionColour");
    final int _columnIndexOfOrderBy = SQLiteStatementUtil.getColumnIndex(statement, "orderBy");
    final int _columnIndexOfIsSectionPage = SQLiteStatementUtil.getColumnIndex(statement, "isSectionPage");
    final int _columnIndexOfPuzzles = SQLiteStatementUtil.getColumnIndex(statement, "mPuzzles");
    final int _columnIndexOfHyperlinks = SQLiteStatementUtil.getColumnIndex(statement, "mHyperlinks");
    final int _columnIndexOfAppendToUrl = SQLiteStatementUtil.getColumnIndex(statement, "appendToUrl");
    final int _columnIndexOfExternal = SQLiteStatementUtil.getColumnIndex(statement, "external");
    final int _columnIndexOfInteractive = SQLiteStatementUtil.getColumnIndex(statement, "interactive");
    final int _columnIndexOfDisableDoubleTap = SQLiteStatementUtil.getColumnIndex(statement, "disableDoubleTap");
    final int _columnIndexOfDisableLoadInAdvance = SQLiteStatementUtil.getColumnIndex(statement, "disableLoadInAdvance");
    final int _columnIndexOfPullout = SQLiteStatementUtil.getColumnIndex(statement, "pullout");
    final int _columnIndexOfIsPage0 = SQLiteStatementUtil.getColumnIndex(statement, "isPage0");
    final int _columnIndexOfAdvertType = SQLiteStatementUtil.getColumnIndex(statement, "advertType");
    final int _columnIndexOfCustomUniqueId = SQLiteStatementUtil.getColumnIndex(statement, "customUniqueId");
    final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndex(statement, "author");
    final int _columnIndexOfCustomArticleId = SQLiteStatementUtil.getColumnIndex(statement, "customArticleId");
    final int _columnIndexOfLoadedSafely = SQLiteStatementUtil.getColumnIndex(statement, "loadedSafely");
    final int _columnIndexOfMediaObjects = SQLiteStatementUtil.getColumnIndex(statement, "mediaObjects");
    final int _columnIndexOfMediaObjectsFileName = SQLiteStatementUtil.getColumnIndex(statement, "mediaObjectsFileName");
    final int _columnIndexOfMediaObjectsUrl = SQLiteStatementUtil.getColumnIndex(statement, "mediaObjectsUrl");
    final int _columnIndexOfPageFileName = SQLiteStatementUtil.getColumnIndex(statement, "pageFileName");
    final int _columnIndexOfPreview = SQLiteStatementUtil.getColumnIndex(statement, "preview");
    final int _columnIndexOfSuggestDoublePageMode = SQLiteStatementUtil.getColumnIndex(statement, "suggestDoublePageMode");
    final int _columnIndexOfThumbnailFileName = SQLiteStatementUtil.getColumnIndex(statement, "thumbnailFileName");
    final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndex(statement, "thumbnailUrl");
    final int _columnIndexOfThumbsPageId = SQLiteStatementUtil.getColumnIndex(statement, "thumbsPageId");
    final int _columnIndexOfViewId = SQLiteStatementUtil.getColumnIndex(statement, "viewId");
    final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndex(statement, "editionGuid");
    final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndex(statement, "name");
    final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(statement, "pageCount");
    final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndex(statement, "pageNum");
    final int _columnIndexOfParentPage = SQLiteStatementUtil.getColumnIndex(statement, "parentPage");
    final int _columnIndexOfPubGuid = SQLiteStatementUtil.getColumnIndex(statement, "uniqueId");
    final int _columnIndexOfIosPid = SQLiteStatementUtil.getColumnIndex(statement, "iosPid");
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(statement, "id");
    final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndex(statement, "displayName");
    final int _columnIndexOfContentDir = SQLiteStatementUtil.getColumnIndex(statement, "contentDir");
    final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndex(statement, "contentType");
    final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndex(statement, "fileName");
    final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndex(statement, "isBookmarked");
    final int _columnIndexOfIsDownloaded = SQLiteStatementUtil.getColumnIndex(statement, "isDownloaded");
    final int _columnIndexOfPageType = SQLiteStatementUtil.getColumnIndex(statement, "pageType");
    final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndex(statement, "url");
    final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndex(statement, "key");
    final int _columnIndexOfIsFromZip = SQLiteStatementUtil.getColumnIndex(statement, "isFromZip");
    final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndex(statement, "isEncrypted");
    final int _columnIndexOfLastModified = SQLiteStatementUtil.getColumnIndex(statement, "lastModified");
    final TemplatePage _item;
    _item = new TemplatePage();
    // The -1 guard stops an absent column from being read. Where the column is present, a NULL
    // cell still becomes null.
    if (_columnIndexOfLevel != -1) {
      final String _tmpLevel;
      if (statement.isNull(_columnIndexOfLevel)) {
        _tmpLevel = null;
      } else {
        _tmpLevel = statement.getText(_columnIndexOfLevel);
      }
      _item.setLevel(_tmpLevel);
    }
    if (_columnIndexOfSection != -1) {
      final String _tmpSection;
      if (statement.isNull(_columnIndexOfSection)) {
        _tmpSection = null;
      } else {
        _tmpSection = statement.getText(_columnIndexOfSection);
      }
      _item.setSection(_tmpSection);
    }
    if (_columnIndexOfArticles != -1) {
      final String _tmp;
      if (statement.isNull(_columnIndexOfArticles)) {
        _tmp = null;
      } else {
        _tmp = statement.getText(_columnIndexOfArticles);
      }
      // Articles are decoded only when the column is present; otherwise setArticles is not called
      // at all, which differs from setting it to the converter's result for null.
      _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
    }
    if (_columnIndexOfAdverts != -1) {
      final String _tmp_1;
      if (statement.isNull(_columnIndexOfAdverts)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = statement.getText(_columnIndexOfAdverts);
      }
      _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmp_1));
    }
    if (_columnIndexOfIsFullPage != -1) {
      final boolean _tmpIsFullPage;
      final int _tmp_2;
      // Present boolean columns use the nonzero rule, so a NULL cell in a selected column reads as
      // false.
      _tmp_2 = (int) (statement.getLong(_columnIndexOfIsFullPage));
      _tmpIsFullPage = _tmp_2 != 0;
      _item.setFullPage(_tmpIsFullPage);
    }
    if (_columnIndexOfPlatformId != -1) {
      final int _tmpPlatformId;
      // Present integer columns are narrowed to int exactly as in the fixed SELECT methods.
      _tmpPlatformId = (int) (statement.getLong(_columnIndexOfPlatformId));
      _item.setPlatformId(_tmpPlatformId);
    }
    if (_columnIndexOfOriginalTemplateName != -1) {
      final String _tmpOriginalTemplateName;
      if (statement.isNull(_columnIndexOfOriginalTemplateName)) {
        _tmpOriginalTemplateName = null;
      } else {
        _tmpOriginalTemplateName = statement.getText(_columnIndexOfOriginalTemplateName);
      }
      _item.setOriginalTemplateName(_tmpOriginalTemplateName);
    }
    if (_columnIndexOfTemplateName != -1) {
      final String _tmpTemplateName;
      if (statement.isNull(_columnIndexOfTemplateName)) {
        _tmpTemplateName = null;
      } else {
        _tmpTemplateName = statement.getText(_columnIndexOfTemplateName);
      }
      _item.setTemplateName(_tmpTemplateName);
    }
    if (_columnIndexOfSectionColour != -1) {
      final String _tmpSectionColour;
      if (statement.isNull(_columnIndexOfSectionColour)) {
        _tmpSectionColour = null;
      } else {
        _tmpSectionColour = statement.getText(_columnIndexOfSectionColour);
      }
      _item.setSectionColour(_tmpSectionColour);
    }
    if (_columnIndexOfOrderBy != -1) {
      final int _tmpOrderBy;
      _tmpOrderBy = (int) (statement.getLong(_columnIndexOfOrderBy));
      _item.setOrderBy(_tmpOrderBy);
    }
    if (_columnIndexOfIsSectionPage != -1) {
      final String _tmpIsSectionPage;
      if (statement.isNull(_columnIndexOfIsSectionPage)) {
        _tmpIsSectionPage = null;
      } else {
        _tmpIsSectionPage = statement.getText(_columnIndexOfIsSectionPage);
      }
      _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
    }
    if (_columnIndexOfPuzzles != -1) {
      final String _tmp_3;
      if (statement.isNull(_columnIndexOfPuzzles)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = statement.getText(_columnIndexOfPuzzles);
      }
      _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmp_3));
    }
    if (_columnIndexOfHyperlinks != -1) {
      final List<String> _tmpHyperlinks;
      final String _tmp_4;
      if (statement.isNull(_columnIndexOfHyperlinks)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = statement.getText(_columnIndexOfHyperlinks);
      }
      _tmpHyperlinks = Converters.fromStringToList(_tmp_4);
      _item.setHyperlinks(_tmpHyperlinks);
    }
    if (_columnIndexOfAppendToUrl != -1) {
      final String _tmpAppendToUrl;
      if (statement.isNull(_columnIndexOfAppendToUrl)) {
        _tmpAppendToUrl = null;
      } else {
        _tmpAppendToUrl = statement.getText(_columnIndexOfAppendToUrl);
      }
      _item.setAppendToUrl(_tmpAppendToUrl);
    }
    if (_columnIndexOfExternal != -1) {
      final boolean _tmpExternal;
      final int _tmp_5;
      _tmp_5 = (int) (statement.getLong(_columnIndexOfExternal));
      _tmpExternal = _tmp_5 != 0;
      _item.setExternal(_tmpExternal);
    }
    if (_columnIndexOfInteractive != -1) {
      final boolean _tmpInteractive;
      final int _tmp_6;
      _tmp_6 = (int) (statement.getLong(_columnIndexOfInteractive));
      _tmpInteractive = _tmp_6 != 0;
      _item.setInteractive(_tmpInteractive);
    }
    if (_columnIndexOfDisableDoubleTap != -1) {
      final boolean _tmpDisableDoubleTap;
      final int _tmp_7;
      _tmp_7 = (int) (statement.getLong(_columnIndexOfDisableDoubleTap));
      _tmpDisableDoubleTap = _tmp_7 != 0;
      _item.setDisableDoubleTap(_tmpDisableDoubleTap);
    }
    if (_columnIndexOfDisableLoadInAdvance != -1) {
      final boolean _tmpDisableLoadInAdvance;
      final int _tmp_8;
      _tmp_8 = (int) (statement.getLong(_columnIndexOfDisableLoadInAdvance));
      _tmpDisableLoadInAdvance = _tmp_8 != 0;
      _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
    }
    if (_columnIndexOfPullout != -1) {
      final boolean _tmpPullout;
      final int _tmp_9;
      _tmp_9 = (int) (statement.getLong(_columnIndexOfPullout));
      _tmpPullout = _tmp_9 != 0;
      _item.setPullout(_tmpPullout);
    }
    if (_columnIndexOfIsPage0 != -1) {
      final boolean _tmpIsPage0;
      final int _tmp_10;
      _tmp_10 = (int) (statement.getLong(_columnIndexOfIsPage0));
      _tmpIsPage0 = _tmp_10 != 0;
      _item.setPage0(_tmpIsPage0);
    }
    if (_columnIndexOfAdvertType != -1) {
      final String _tmpAdvertType;
      if (statement.isNull(_columnIndexOfAdvertType)) {
        _tmpAdvertType = null;
      } else {
        _tmpAdvertType = statement.getText(_columnIndexOfAdvertType);
      }
      _item.setAdvertType(_tmpAdvertType);
    }
    if (_columnIndexOfCustomUniqueId != -1) {
      final String _tmpCustomUniqueId;
      if (statement.isNull(_columnIndexOfCustomUniqueId)) {
        _tmpCustomUniqueId = null;
      } else {
        _tmpCustomUniqueId = statement.getText(_columnIndexOfCustomUniqueId);
      }
      _item.setCustomUniqueId(_tmpCustomUniqueId);
    }
    if (_columnIndexOfAuthor != -1) {
      final String _tmpAuthor;
      if (statement.isNull(_columnIndexOfAuthor)) {
        _tmpAuthor = null;
      } else {
        _tmpAuthor = statement.getText(_columnIndexOfAuthor);
      }
      _item.setAuthor(_tmpAuthor);
    }
    if (_columnIndexOfCustomArticleId != -1) {
      final String _tmpCustomArticleId;
      if (statement.isNull(_columnIndexOfCustomArticleId)) {
        _tmpCustomArticleId = null;
      } else {
        _tmpCustomArticleId = statement.getText(_columnIndexOfCustomArticleId);
      }
      _item.setCustomArticleId(_tmpCustomArticleId);
    }
    if (_columnIndexOfLoadedSafely != -1) {
      final boolean _tmpLoadedSafely;
      final int _tmp_11;
      _tmp_11 = (int) (statement.getLong(_columnIndexOfLoadedSafely));
      _tmpLoadedSafely = _tmp_11 != 0;
      _item.setLoadedSafely(_tmpLoadedSafely);
    }
    if (_columnIndexOfMediaObjects != -1) {
      final String _tmp_12;
      if (statement.isNull(_columnIndexOfMediaObjects)) {
        _tmp_12 = null;
      } else {
        _tmp_12 = statement.getText(_columnIndexOfMediaObjects);
      }
      _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_12));
    }
    if (_columnIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (statement.isNull(_columnIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = statement.getText(_columnIndexOfMediaObjectsFileName);
      }
      _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_columnIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (statement.isNull(_columnIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = statement.getText(_columnIndexOfMediaObjectsUrl);
      }
      _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_columnIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (statement.isNull(_columnIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = statement.getText(_columnIndexOfPageFileName);
      }
      _item.setPageFileName(_tmpPageFileName);
    }
    if (_columnIndexOfPreview != -1) {
      final boolean _tmpPreview;
      final int _tmp_13;
      _tmp_13 = (int) (statement.getLong(_columnIndexOfPreview));
      _tmpPreview = _tmp_13 != 0;
      _item.setPreview(_tmpPreview);
    }
    if (_columnIndexOfSuggestDoublePageMode != -1) {
      final boolean _tmpSuggestDoublePageMode;
      final int _tmp_14;
      _tmp_14 = (int) (statement.getLong(_columnIndexOfSuggestDoublePageMode));
      _tmpSuggestDoublePageMode = _tmp_14 != 0;
      _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
    }
    if (_columnIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (statement.isNull(_columnIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = statement.getText(_columnIndexOfThumbnailFileName);
      }
      _item.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_columnIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (statement.isNull(_columnIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = statement.getText(_columnIndexOfThumbnailUrl);
      }
      _item.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_columnIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (statement.isNull(_columnIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = statement.getText(_columnIndexOfThumbsPageId);
      }
      _item.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_columnIndexOfViewId != -1) {
      final String _tmpViewId;
      if (statement.isNull(_columnIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = statement.getText(_columnIndexOfViewId);
      }
      _item.setViewId(_tmpViewId);
    }
    if (_columnIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (statement.isNull(_columnIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = statement.getText(_columnIndexOfEditionGuid);
      }
      _item.setEditionGuid(_tmpEditionGuid);
    }
    if (_columnIndexOfName != -1) {
      final String _tmpName;
      if (statement.isNull(_columnIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = statement.getText(_columnIndexOfName);
      }
      _item.setName(_tmpName);
    }
    if (_columnIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = (int) (statement.getLong(_columnIndexOfPageCount));
      _item.setPageCount(_tmpPageCount);
    }
    if (_columnIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = (int) (statement.getLong(_columnIndexOfPageNum));
      _item.setPageNum(_tmpPageNum);
    }
    if (_columnIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = (int) (statement.getLong(_columnIndexOfParentPage));
      _item.setParentPage(_tmpParentPage);
    }
    // The uniqueId column, when selected, goes to setPubGuid, as in the other readers.
    if (_columnIndexOfPubGuid != -1) {
      final String _tmpPubGuid;
      if (statement.isNull(_columnIndexOfPubGuid)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = statement.getText(_columnIndexOfPubGuid);
      }
      _item.setPubGuid(_tmpPubGuid);
    }
    if (_columnIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (statement.isNull(_columnIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = statement.getText(_columnIndexOfIosPid);
      }
      _item.setIosPid(_tmpIosPid);
    }
    if (_columnIndexOfId != -1) {
      final String _tmpId;
      if (statement.isNull(_columnIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = statement.getText(_columnIndexOfId);
      }
      _item.setId(_tmpId);
    }
    if (_columnIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (statement.isNull(_columnIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = statement.getText(_columnIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    if (_columnIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (statement.isNull(_columnIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = statement.getText(_columnIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    if (_columnIndexOfContentType != -1) {
      final String _tmpContentType;
      if (statement.isNull(_columnIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = statement.getText(_columnIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    if (_columnIndexOfFileName != -1) {
      final String _tmpFileName;
      if (statement.isNull(_columnIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = statement.getText(_columnIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    if (_columnIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_15;
      _tmp_15 = (int) (statement.getLong(_columnIndexOfIsBookmarked));
      _tmpIsBookmarked = _tmp_15 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_columnIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_16;
      _tmp_16 = (int) (statement.getLong(_columnIndexOfIsDownloaded));
      _tmpIsDownloaded = _tmp_16 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_columnIndexOfPageType != -1) {
      final String _tmpPageType;
      if (statement.isNull(_columnIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = statement.getText(_columnIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    if (_columnIndexOfUrl != -1) {
      final String _tmpUrl;
      if (statement.isNull(_columnIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = statement.getText(_columnIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    if (_columnIndexOfKey != -1) {
      final String _tmpKey;
      if (statement.isNull(_columnIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = statement.getText(_columnIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    if (_columnIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_17;
      _tmp_17 = (int) (statement.getLong(_columnIndexOfIsFromZip));
      _tmpIsFromZip = _tmp_17 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    if (_columnIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_18;
      _tmp_18 = (int) (statement.getLong(_columnIndexOfIsEncrypted));
      _tmpIsEncrypted = _tmp_18 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    if (_columnIndexOfLastModified != -1) {
      final long _tmpLastModified;
      // lastModified keeps its full long value when present.
      _tmpLastModified = statement.getLong(_columnIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    // Returns a new object even if no column matched, so a query selecting none of these names
    // yields a page with only default values rather than null.
    return _item;
  }
}
