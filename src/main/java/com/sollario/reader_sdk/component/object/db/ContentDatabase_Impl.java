/*
 * Defines the concrete Room database that builds, checks and opens an SQLite schema of nine
 * content tables, and hands out one lazily created DAO object per table family. When the library
 * opens the file it uses the delegate from createOpenDelegate: it creates the tables on a new
 * file, turns on foreign keys for each opened connection, and compares all nine tables against
 * their expected shape before any query runs. The invalidation tracker and clearAllTables name the
 * same nine tables. A schema change therefore has to be repeated in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables. The DAO fields
 * are volatile and filled under the database's own lock, so every caller shares a single instance
 * per DAO.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The suppression covers the whole class, so any new unchecked or deprecation warning added
 * anywhere in this file will also go unreported.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentDatabase_Impl extends ContentDatabase {
  // Cached DAO for the PageZero table, null until getPageZeroDao first runs. It is volatile so the
  // unlocked null check in that getter sees a fully built instance published by another thread,
  // not a half-initialised one.
  private volatile PageZeroDao _pageZeroDao;

  // Cached ReaderEdition DAO, filled once by getReaderEditionDao under the database lock and then
  // read without locking.
  private volatile ReaderEditionDao _readerEditionDao;

  // Cached PopupPage DAO, created on first call to getPopupDao. Like every DAO field here it stays
  // null until then.
  private volatile PopupPageDao _popupPageDao;

  // Cached ReaderPage DAO, published through the volatile write in getReaderPageDao.
  private volatile ReaderPageDao _readerPageDao;

  // Cached TemplateArticle DAO, created lazily by getTemplateArticleDao.
  private volatile TemplateArticleDao _templateArticleDao;

  // Cached TemplateEdition DAO, created lazily by getTemplateEditionDao.
  private volatile TemplateEditionDao _templateEditionDao;

  // Cached TemplatePage DAO, created lazily by getTemplatePageDao.
  private volatile TemplatePageDao _templatePageDao;

  // Cached TemplatePullout DAO, created lazily by getTemplatePulloutDao.
  private volatile TemplatePulloutDao _templatePulloutDao;

  // Cached TemplateSection DAO, created lazily by getTemplateSectionDao.
  private volatile TemplateSectionDao _templateSectionDao;

  // Supplies the callbacks the library runs while opening the database file: create on an empty
  // file, drop and pre/post steps around migrations, per-open setup, and schema validation. The
  // library calls this once while it sets up the database. Nothing here touches the DAO fields, so
  // schema work and DAO access stay independent.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The schema version 26 is compared with the version stored in the file. A new file goes
    // through createAllTables and onCreate, and an older one goes through migration. The first
    // string is the same literal that createAllTables writes into room_master_table. On open the
    // library compares the stored value with it, so a schema edit that keeps the version number is
    // still detected. Changing a table without updating these arguments and the stored row makes
    // the open fail instead of silently using a mismatched file.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(26, "9f7f099ec9f10fed9d131458d87be2bf", "444570239d072035e900ebc195564114") {
      // Runs on a fresh, empty database and builds all nine content tables, three editionGuid
      // indexes and the library's bookkeeping table. Every statement uses IF NOT EXISTS, so
      // running it again over tables that already exist leaves them and their rows as they are.
      // The statements here must stay in step with the expectations built in onValidateSchema. A
      // column created with a different type, nullability, default or key position than is
      // expected there fails validation on the next open.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // ReaderPage has 31 columns with the text id as its single primary key. Boolean and
        // numeric fields are INTEGER NOT NULL, and most text fields are nullable. The trailing 20
        // columns, from editionGuid to lastModified, also appear unchanged in PopupPage, PageZero
        // and TemplatePage. editionGuid carries no foreign key here, so rows stay put when a
        // TemplateEdition row is deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ReaderPage` (`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // ReaderEdition has 24 columns keyed by id. All 24 reappear, in the same order, as the
        // last 24 columns of TemplateEdition. It has no foreign keys or indexes, which matches the
        // empty sets expected during validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ReaderEdition` (`lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `downloadTime` INTEGER NOT NULL, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // PopupPage is ReaderPage's 31 columns with customUniqueId, author and customArticleId
        // added in front, giving 34. Its only constraint is the id primary key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PopupPage` (`customUniqueId` TEXT, `author` TEXT, `customArticleId` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // PageZero holds 23 columns: offlineImage, webviewUrl and sections, followed by the same
        // 20-column tail shared with ReaderPage. It is keyed by id and has no foreign key to any
        // edition.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `webviewUrl` TEXT, `sections` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // TemplateEdition adds 13 columns, from flow to mPageBrowserSections, in front of
        // ReaderEdition's 24, giving 37. Its id column is the parent key that TemplateSection,
        // TemplateArticle and TemplatePullout point at through their editionGuid columns, so
        // deleting a row here removes their matching rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT, `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL, `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL, `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT, `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `downloadTime` INTEGER NOT NULL, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // TemplatePage has the widest table, 55 columns: 21 template-specific ones from level to
        // advertType, followed by PopupPage's 34. Although it also has an editionGuid column, no
        // foreign key is declared, so TemplatePage rows are not cascaded when their edition is
        // deleted. isSectionPage is declared as nullable TEXT, unlike the INTEGER NOT NULL flags
        // beside it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT, `mAdverts` TEXT, `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT, `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `mPuzzles` TEXT, `mHyperlinks` TEXT, `appendToUrl` TEXT, `external` INTEGER NOT NULL, `interactive` INTEGER NOT NULL, `disableDoubleTap` INTEGER NOT NULL, `disableLoadInAdvance` INTEGER NOT NULL, `pullout` INTEGER NOT NULL, `isPage0` INTEGER NOT NULL, `advertType` TEXT, `customUniqueId` TEXT, `author` TEXT, `customArticleId` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT NOT NULL, `adverts` TEXT, PRIMARY KEY(`sectionGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the child key column. Without it, each TemplateEdition delete would make SQLite
        // scan all of TemplateSection to find rows to cascade, and lookups by edition would also
        // scan. Its name, column and ascending order must match the Index expected in
        // onValidateSchema.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_TemplateSection_editionGuid` ON `TemplateSection` (`editionGuid`)");
        // TemplateArticle is keyed by articleGuid and cascades from TemplateEdition the same way
        // as TemplateSection. dropcapsDisabled is the only column in the schema with a DEFAULT
        // (0), so an insert that omits it stores 0 rather than failing the NOT NULL rule. The
        // validator expects that default as the string "0".
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TemplateArticle` (`byline` TEXT, `images` TEXT, `videos` TEXT, `headline` TEXT, `uniqueId` TEXT, `shareLink` TEXT, `dateCreated` TEXT, `description` TEXT, `shortDescription` TEXT, `subHeadline` TEXT, `label` TEXT, `shortHeadline` TEXT, `articleTemplate` TEXT, `textDescription` TEXT, `descriptionNoScript` TEXT, `editionGuid` TEXT, `sectionColour` TEXT, `orderInSection` INTEGER NOT NULL, `publishDatetime` TEXT, `author` TEXT, `authoremail` TEXT, `authorCredit` TEXT, `dropcapsDisabled` INTEGER NOT NULL DEFAULT 0, `sectionName` TEXT, `articleGuid` TEXT NOT NULL, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index over TemplateArticle.editionGuid so the cascade delete and per-edition reads find
        // article rows without a full scan.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_TemplateArticle_editionGuid` ON `TemplateArticle` (`editionGuid`)");
        // TemplatePullout is keyed by sectionid and cascades on TemplateEdition deletes through
        // editionGuid. filtered is its only NOT NULL non-key column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL, `name` TEXT, `sectionid` TEXT NOT NULL, `thumbnail` TEXT, `editionGuid` TEXT, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index over TemplatePullout.editionGuid, mirrored by the Index expected during
        // validation.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_TemplatePullout_editionGuid` ON `TemplatePullout` (`editionGuid`)");
        // Bookkeeping table read by the library on open. It has no backticks and is not listed in
        // dropAllTables, the invalidation tracker or clearAllTables, so it survives destructive
        // rebuilds and clears.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same string passed as the first hash argument to the delegate. The fixed id
        // with INSERT OR REPLACE means a second run overwrites the one row instead of adding
        // another. If this literal and the constructor argument ever differ, every open after
        // creation reports a changed schema.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f7f099ec9f10fed9d131458d87be2bf')");
      }

      // Removes the nine content tables so createAllTables can rebuild them, which the library
      // does when it discards an old schema instead of migrating it. IF EXISTS lets it run on a
      // file where only some tables were ever created. The indexes go with their tables.
      // room_master_table is kept. All content rows are lost, so this path is only reached when
      // data loss is acceptable.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ReaderPage`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ReaderEdition`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PopupPage`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PageZero`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TemplateEdition`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TemplatePage`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TemplateSection`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TemplateArticle`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TemplatePullout`");
      }

      // Nothing runs after first creation beyond the table statements, so a new database starts
      // with all nine tables empty and no seed rows.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(connection);
      }

      // Drops the library's full-text sync triggers before any migration runs. createAllTables
      // declares no full-text tables, so with the current schema there are no such triggers to
      // remove.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No clean-up or data fixing runs after a migration. Whatever migrations leave behind goes
      // straight to onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the nine tables in a fixed order. For each one it builds the expected TableInfo,
      // reads the real one from the connection, and compares them. The first mismatch returns a
      // failure naming that table and its entity class, with both shapes printed, so later tables
      // are not examined in that run. A success result is only reached when all nine match. The
      // library then treats a failure as a fatal open error.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected ReaderPage columns. The map capacity equals the 31 columns added below. Each
        // Column takes the name, the declared type, a NOT NULL flag, the position in the primary
        // key, and a default value. For example, id is ("TEXT", true, 1, null): NOT NULL and first
        // and only key column. Every other column has position 0, meaning it is not part of the
        // key.
        final Map<String, TableInfo.Column> _columnsReaderPage = new HashMap<String, TableInfo.Column>(31);
        _columnsReaderPage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only column here with key position 1, matching PRIMARY KEY(`id`) in the CREATE
        // statement. The same pattern applies to id in the other three page tables and in both
        // edition tables.
        _columnsReaderPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets are expected, so if the stored ReaderPage ever gained
        // either one the comparison would fail even with identical columns.
        final Set<TableInfo.ForeignKey> _foreignKeysReaderPage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesReaderPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaderPage = new TableInfo("ReaderPage", _columnsReaderPage, _foreignKeysReaderPage, _indicesReaderPage);
        // Reads the table's actual columns, foreign keys and indexes from the open connection. The
        // comparison is against what is stored, not against what createAllTables would create.
        final TableInfo _existingReaderPage = TableInfo.read(connection, "ReaderPage");
        // The equality check covers the table name, every column's type, nullability, key position
        // and default, and the foreign keys and indexes. Any difference in any of these takes the
        // failure branch.
        if (!_infoReaderPage.equals(_existingReaderPage)) {
          // The message names the table and its entity class and prints both shapes. This lets the
          // mismatched column be found by comparing the Expected and Found blocks side by side.
          return new RoomOpenDelegate.ValidationResult(false, "ReaderPage(com.sollario.reader_sdk.component.object.content.ReaderPage).\n"
                  + " Expected:\n" + _infoReaderPage + "\n"
                  + " Found:\n" + _existingReaderPage);
        }
        // Expected ReaderEdition columns, 24 in all, with id as the only key column. The block is
        // repeated unchanged as the last 24 entries of the TemplateEdition expectations further
        // down.
        final Map<String, TableInfo.Column> _columnsReaderEdition = new HashMap<String, TableInfo.Column>(24);
        _columnsReaderEdition.put("lastModifiedString", new TableInfo.Column("lastModifiedString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("popupListFileName", new TableInfo.Column("popupListFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("popupListUrl", new TableInfo.Column("popupListUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ReaderEdition is expected to have no foreign keys and no indexes, matching its CREATE
        // statement.
        final Set<TableInfo.ForeignKey> _foreignKeysReaderEdition = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesReaderEdition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaderEdition = new TableInfo("ReaderEdition", _columnsReaderEdition, _foreignKeysReaderEdition, _indicesReaderEdition);
        final TableInfo _existingReaderEdition = TableInfo.read(connection, "ReaderEdition");
        if (!_infoReaderEdition.equals(_existingReaderEdition)) {
          return new RoomOpenDelegate.ValidationResult(false, "ReaderEdition(com.sollario.reader_sdk.component.object.content.ReaderEdition).\n"
                  + " Expected:\n" + _infoReaderEdition + "\n"
                  + " Found:\n" + _existingReaderEdition);
        }
        // Expected PopupPage columns. The capacity of 34 is ReaderPage's 31 plus the three leading
        // columns customUniqueId, author and customArticleId.
        final Map<String, TableInfo.Column> _columnsPopupPage = new HashMap<String, TableInfo.Column>(34);
        _columnsPopupPage.put("customUniqueId", new TableInfo.Column("customUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("customArticleId", new TableInfo.Column("customArticleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected for PopupPage, so its editionGuid is an ordinary
        // nullable text column here.
        final Set<TableInfo.ForeignKey> _foreignKeysPopupPage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPopupPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPopupPage = new TableInfo("PopupPage", _columnsPopupPage, _foreignKeysPopupPage, _indicesPopupPage);
        final TableInfo _existingPopupPage = TableInfo.read(connection, "PopupPage");
        if (!_infoPopupPage.equals(_existingPopupPage)) {
          return new RoomOpenDelegate.ValidationResult(false, "PopupPage(com.sollario.reader_sdk.component.object.content.PopupPage).\n"
                  + " Expected:\n" + _infoPopupPage + "\n"
                  + " Found:\n" + _existingPopupPage);
        }
        // Expected PageZero columns. 23 = offlineImage, webviewUrl and sections, plus the
        // 20-column tail shared with ReaderPage.
        final Map<String, TableInfo.Column> _columnsPageZero = new HashMap<String, TableInfo.Column>(23);
        _columnsPageZero.put("offlineImage", new TableInfo.Column("offlineImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("webviewUrl", new TableInfo.Column("webviewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // PageZero is also expected to have no constraints beyond its id primary key.
        final Set<TableInfo.ForeignKey> _foreignKeysPageZero = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPageZero = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPageZero = new TableInfo("PageZero", _columnsPageZero, _foreignKeysPageZero, _indicesPageZero);
        final TableInfo _existingPageZero = TableInfo.read(connection, "PageZero");
        if (!_infoPageZero.equals(_existingPageZero)) {
          return new RoomOpenDelegate.ValidationResult(false, "PageZero(com.sollario.reader_sdk.component.object.content.PageZero).\n"
                  + " Expected:\n" + _infoPageZero + "\n"
                  + " Found:\n" + _existingPageZero);
        }
        // Expected TemplateEdition columns. 37 = 13 template fields plus the 24 ReaderEdition
        // fields. Its id, at key position 1, is the parent key that the three child tables'
        // foreign keys refer to.
        final Map<String, TableInfo.Column> _columnsTemplateEdition = new HashMap<String, TableInfo.Column>(37);
        _columnsTemplateEdition.put("flow", new TableInfo.Column("flow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("islive", new TableInfo.Column("islive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("datemode", new TableInfo.Column("datemode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("articlemode", new TableInfo.Column("articlemode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastprocessed", new TableInfo.Column("lastprocessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("silentpushsent", new TableInfo.Column("silentpushsent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("applicationguid", new TableInfo.Column("applicationguid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("finishedprocessing", new TableInfo.Column("finishedprocessing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("cache", new TableInfo.Column("cache", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("epochPubDate", new TableInfo.Column("epochPubDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("editionRules", new TableInfo.Column("editionRules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("mPageBrowserSections", new TableInfo.Column("mPageBrowserSections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastModifiedString", new TableInfo.Column("lastModifiedString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("popupListFileName", new TableInfo.Column("popupListFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("popupListUrl", new TableInfo.Column("popupListUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // TemplateEdition itself declares no foreign keys or indexes. The relationships are
        // declared on the child side, in the sets for TemplateSection, TemplateArticle and
        // TemplatePullout.
        final Set<TableInfo.ForeignKey> _foreignKeysTemplateEdition = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTemplateEdition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateEdition = new TableInfo("TemplateEdition", _columnsTemplateEdition, _foreignKeysTemplateEdition, _indicesTemplateEdition);
        final TableInfo _existingTemplateEdition = TableInfo.read(connection, "TemplateEdition");
        if (!_infoTemplateEdition.equals(_existingTemplateEdition)) {
          return new RoomOpenDelegate.ValidationResult(false, "TemplateEdition(com.sollario.reader_sdk.component.object.content.template.TemplateEdition).\n"
                  + " Expected:\n" + _infoTemplateEdition + "\n"
                  + " Found:\n" + _existingTemplateEdition);
        }
        // Expected TemplatePage columns. 55 = 21 template fields plus PopupPage's 34.
        final Map<String, TableInfo.Column> _columnsTemplatePage = new HashMap<String, TableInfo.Column>(55);
        _columnsTemplatePage.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("articles", new TableInfo.Column("articles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mAdverts", new TableInfo.Column("mAdverts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isFullPage", new TableInfo.Column("isFullPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("platformId", new TableInfo.Column("platformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("originalTemplateName", new TableInfo.Column("originalTemplateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("templateName", new TableInfo.Column("templateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("sectionColour", new TableInfo.Column("sectionColour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("orderBy", new TableInfo.Column("orderBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected as nullable TEXT, matching the CREATE statement. If this is changed to INTEGER
        // without changing the table, or the reverse, validation fails.
        _columnsTemplatePage.put("isSectionPage", new TableInfo.Column("isSectionPage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mPuzzles", new TableInfo.Column("mPuzzles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mHyperlinks", new TableInfo.Column("mHyperlinks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("appendToUrl", new TableInfo.Column("appendToUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("external", new TableInfo.Column("external", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("interactive", new TableInfo.Column("interactive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("disableDoubleTap", new TableInfo.Column("disableDoubleTap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("disableLoadInAdvance", new TableInfo.Column("disableLoadInAdvance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pullout", new TableInfo.Column("pullout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isPage0", new TableInfo.Column("isPage0", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("advertType", new TableInfo.Column("advertType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("customUniqueId", new TableInfo.Column("customUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("customArticleId", new TableInfo.Column("customArticleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected, so TemplatePage rows are not tied to
        // TemplateEdition by any constraint.
        final Set<TableInfo.ForeignKey> _foreignKeysTemplatePage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTemplatePage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplatePage = new TableInfo("TemplatePage", _columnsTemplatePage, _foreignKeysTemplatePage, _indicesTemplatePage);
        final TableInfo _existingTemplatePage = TableInfo.read(connection, "TemplatePage");
        if (!_infoTemplatePage.equals(_existingTemplatePage)) {
          return new RoomOpenDelegate.ValidationResult(false, "TemplatePage(com.sollario.reader_sdk.component.object.content.template.TemplatePage).\n"
                  + " Expected:\n" + _infoTemplatePage + "\n"
                  + " Found:\n" + _existingTemplatePage);
        }
        // Expected TemplateSection columns, 6 in all. This is one of only three tables with a
        // foreign key and an index to check.
        final Map<String, TableInfo.Column> _columnsTemplateSection = new HashMap<String, TableInfo.Column>(6);
        // name is expected NOT NULL, matching `name` TEXT NOT NULL. It is the only non-key text
        // column in the schema with that rule.
        _columnsTemplateSection.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("colour", new TableInfo.Column("colour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sectionGuid is the key column (position 1) instead of an id column.
        _columnsTemplateSection.put("sectionGuid", new TableInfo.Column("sectionGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("adverts", new TableInfo.Column("adverts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTemplateSection = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are: the referenced table, the ON DELETE action, the ON UPDATE
        // action, the child columns, and the parent columns. Here that is editionGuid pointing to
        // TemplateEdition.id, cascading on delete and doing nothing on update. Each value must
        // equal the clause in the CREATE statement.
        _foreignKeysTemplateSection.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION", Arrays.asList("editionGuid"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesTemplateSection = new HashSet<TableInfo.Index>(1);
        // Index arguments are: the name, unique = false, the indexed columns, and their sort
        // orders. A non-unique ascending index means many sections may share one editionGuid.
        _indicesTemplateSection.add(new TableInfo.Index("index_TemplateSection_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateSection = new TableInfo("TemplateSection", _columnsTemplateSection, _foreignKeysTemplateSection, _indicesTemplateSection);
        final TableInfo _existingTemplateSection = TableInfo.read(connection, "TemplateSection");
        if (!_infoTemplateSection.equals(_existingTemplateSection)) {
          return new RoomOpenDelegate.ValidationResult(false, "TemplateSection(com.sollario.reader_sdk.component.object.content.template.TemplateSection).\n"
                  + " Expected:\n" + _infoTemplateSection + "\n"
                  + " Found:\n" + _existingTemplateSection);
        }
        // Expected TemplateArticle columns, 25 in all, keyed by articleGuid rather than id.
        final Map<String, TableInfo.Column> _columnsTemplateArticle = new HashMap<String, TableInfo.Column>(25);
        _columnsTemplateArticle.put("byline", new TableInfo.Column("byline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("videos", new TableInfo.Column("videos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("headline", new TableInfo.Column("headline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("dateCreated", new TableInfo.Column("dateCreated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("subHeadline", new TableInfo.Column("subHeadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("shortHeadline", new TableInfo.Column("shortHeadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("articleTemplate", new TableInfo.Column("articleTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("textDescription", new TableInfo.Column("textDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("descriptionNoScript", new TableInfo.Column("descriptionNoScript", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("sectionColour", new TableInfo.Column("sectionColour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // orderInSection is the only NOT NULL integer column apart from dropcapsDisabled, so
        // inserts must always supply a value for it.
        _columnsTemplateArticle.put("orderInSection", new TableInfo.Column("orderInSection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("publishDatetime", new TableInfo.Column("publishDatetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("authoremail", new TableInfo.Column("authoremail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("authorCredit", new TableInfo.Column("authorCredit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only Column in the file with a non-null default. The string "0" must match
        // DEFAULT 0 in the CREATE statement. Removing the default from either place makes the two
        // shapes differ and fails validation.
        _columnsTemplateArticle.put("dropcapsDisabled", new TableInfo.Column("dropcapsDisabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // articleGuid is expected as the NOT NULL primary key (position 1).
        _columnsTemplateArticle.put("articleGuid", new TableInfo.Column("articleGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTemplateArticle = new HashSet<TableInfo.ForeignKey>(1);
        // Same edition relationship as TemplateSection: editionGuid pointing to
        // TemplateEdition.id, with CASCADE on delete and NO ACTION on update.
        _foreignKeysTemplateArticle.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION", Arrays.asList("editionGuid"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesTemplateArticle = new HashSet<TableInfo.Index>(1);
        // Non-unique ascending index on editionGuid, named exactly as in createAllTables.
        _indicesTemplateArticle.add(new TableInfo.Index("index_TemplateArticle_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateArticle = new TableInfo("TemplateArticle", _columnsTemplateArticle, _foreignKeysTemplateArticle, _indicesTemplateArticle);
        final TableInfo _existingTemplateArticle = TableInfo.read(connection, "TemplateArticle");
        if (!_infoTemplateArticle.equals(_existingTemplateArticle)) {
          return new RoomOpenDelegate.ValidationResult(false, "TemplateArticle(com.sollario.reader_sdk.component.object.content.template.TemplateArticle).\n"
                  + " Expected:\n" + _infoTemplateArticle + "\n"
                  + " Found:\n" + _existingTemplateArticle);
        }
        // Expected TemplatePullout columns, 5 in all, keyed by sectionid.
        final Map<String, TableInfo.Column> _columnsTemplatePullout = new HashMap<String, TableInfo.Column>(5);
        _columnsTemplatePullout.put("filtered", new TableInfo.Column("filtered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sectionid is the NOT NULL primary key. It is spelled in lower case here and must stay
        // that way to match the CREATE statement.
        _columnsTemplatePullout.put("sectionid", new TableInfo.Column("sectionid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTemplatePullout = new HashSet<TableInfo.ForeignKey>(1);
        // TemplatePullout carries the third and last edition foreign key, so deleting a
        // TemplateEdition row removes its pullouts, sections and articles together.
        _foreignKeysTemplatePullout.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION", Arrays.asList("editionGuid"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesTemplatePullout = new HashSet<TableInfo.Index>(1);
        // Non-unique ascending index over editionGuid backing that cascade.
        _indicesTemplatePullout.add(new TableInfo.Index("index_TemplatePullout_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplatePullout = new TableInfo("TemplatePullout", _columnsTemplatePullout, _foreignKeysTemplatePullout, _indicesTemplatePullout);
        final TableInfo _existingTemplatePullout = TableInfo.read(connection, "TemplatePullout");
        if (!_infoTemplatePullout.equals(_existingTemplatePullout)) {
          return new RoomOpenDelegate.ValidationResult(false, "TemplatePullout(com.sollario.reader_sdk.component.object.content.template.TemplatePullout).\n"
                  + " Expected:\n" + _infoTemplatePullout + "\n"
                  + " Found:\n" + _existingTemplatePullout);
        }
        // Reached only when all nine tables matched their expectations. No message is needed on
        // success.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // The same delegate instance is returned to the library, which keeps and reuses it for this
    // database.
    return _openDelegate;
  }

  // Tells the tracker which tables to watch so observers are notified after writes to them. Both
  // maps are empty because the schema has no full-text shadow tables and no views. All nine
  // content tables are listed. A table added to the schema but not to this list would change
  // without notifying anyone.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReaderPage","ReaderEdition","PopupPage","PageZero","TemplateEdition","TemplatePage","TemplateSection","TemplateArticle","TemplatePullout");
  }

  // Deletes every row from the nine content tables while keeping their structure and
  // room_master_table. The true argument tells the library the schema has foreign keys, which the
  // three template child tables do. The table list must match the one in the tracker for observers
  // to see the clear.
  @Override
  public void clearAllTables() {
    super.performClear(true, "ReaderPage", "ReaderEdition", "PopupPage", "PageZero", "TemplateEdition", "TemplatePage", "TemplateSection", "TemplateArticle", "TemplatePullout");
  }

  // Maps each DAO interface to the converter classes its implementation says it needs. The library
  // can then check that the builder was given every one of them before a DAO is used. There are
  // nine entries, one per DAO getter below.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PopupPageDao.class, PopupPageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderPageDao.class, ReaderPageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageZeroDao.class, PageZeroDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderEditionDao.class, ReaderEditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateEditionDao.class, TemplateEditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePageDao.class, TemplatePageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateSectionDao.class, TemplateSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateArticleDao.class, TemplateArticleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePulloutDao.class, TemplatePulloutDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so the returned set is always empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are declared, so the list is always empty. Moving an existing file to
  // version 26 depends on migrations or fallback settings given when the database is built.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns the single PopupPage DAO for this database, creating it on first use with
  // double-checked locking. The unlocked check makes later calls cheap. The second check inside
  // the lock stops two threads that both saw null from building two instances. For example, if
  // threads A and B both see null, A takes the lock and builds the DAO. B then takes the lock,
  // finds the field set, and returns A's instance.
  @Override
  public PopupPageDao getPopupDao() {
    if (_popupPageDao != null) {
      return _popupPageDao;
    } else {
      // The lock is the database object itself, shared by all nine getters, so a first-time
      // creation here briefly blocks another DAO's first creation but never the unlocked fast
      // path.
      synchronized(this) {
        if(_popupPageDao == null) {
          // The DAO receives this database, so its queries run through this database's connections
          // and tracker. The volatile write publishes it to threads that later skip the lock.
          _popupPageDao = new PopupPageDao_Impl(this);
        }
        return _popupPageDao;
      }
    }
  }

  // Same double-checked lazy creation for the ReaderPage DAO. Every caller gets the one instance
  // built on the first call.
  @Override
  public ReaderPageDao getReaderPageDao() {
    if (_readerPageDao != null) {
      return _readerPageDao;
    } else {
      synchronized(this) {
        if(_readerPageDao == null) {
          _readerPageDao = new ReaderPageDao_Impl(this);
        }
        return _readerPageDao;
      }
    }
  }

  // Lazily builds and caches the PageZero DAO under the database lock, then serves it without
  // locking.
  @Override
  public PageZeroDao getPageZeroDao() {
    if (_pageZeroDao != null) {
      return _pageZeroDao;
    } else {
      synchronized(this) {
        if(_pageZeroDao == null) {
          _pageZeroDao = new PageZeroDao_Impl(this);
        }
        return _pageZeroDao;
      }
    }
  }

  // Lazily builds and caches the ReaderEdition DAO. The second null check under the lock keeps it
  // to a single instance when threads race.
  @Override
  public ReaderEditionDao getReaderEditionDao() {
    if (_readerEditionDao != null) {
      return _readerEditionDao;
    } else {
      synchronized(this) {
        if(_readerEditionDao == null) {
          _readerEditionDao = new ReaderEditionDao_Impl(this);
        }
        return _readerEditionDao;
      }
    }
  }

  // Lazily builds and caches the TemplateEdition DAO. Deletes made through it cascade to the
  // section, article and pullout tables on connections opened with foreign keys on.
  @Override
  public TemplateEditionDao getTemplateEditionDao() {
    if (_templateEditionDao != null) {
      return _templateEditionDao;
    } else {
      synchronized(this) {
        if(_templateEditionDao == null) {
          _templateEditionDao = new TemplateEditionDao_Impl(this);
        }
        return _templateEditionDao;
      }
    }
  }

  // Lazily builds and caches the TemplatePage DAO, following the same check, lock, recheck and
  // assign order as the other getters.
  @Override
  public TemplatePageDao getTemplatePageDao() {
    if (_templatePageDao != null) {
      return _templatePageDao;
    } else {
      synchronized(this) {
        if(_templatePageDao == null) {
          _templatePageDao = new TemplatePageDao_Impl(this);
        }
        return _templatePageDao;
      }
    }
  }

  // Lazily builds and caches the TemplateSection DAO. The instance is created once and shared by
  // all threads.
  @Override
  public TemplateSectionDao getTemplateSectionDao() {
    if (_templateSectionDao != null) {
      return _templateSectionDao;
    } else {
      synchronized(this) {
        if(_templateSectionDao == null) {
          _templateSectionDao = new TemplateSectionDao_Impl(this);
        }
        return _templateSectionDao;
      }
    }
  }

  // Lazily builds and caches the TemplateArticle DAO using the shared database lock.
  @Override
  public TemplateArticleDao getTemplateArticleDao() {
    if (_templateArticleDao != null) {
      return _templateArticleDao;
    } else {
      synchronized(this) {
        if(_templateArticleDao == null) {
          _templateArticleDao = new TemplateArticleDao_Impl(this);
        }
        return _templateArticleDao;
      }
    }
  }

  // Lazily builds and caches the TemplatePullout DAO, the last of the nine, with the same
  // double-checked locking.
  @Override
  public TemplatePulloutDao getTemplatePulloutDao() {
    if (_templatePulloutDao != null) {
      return _templatePulloutDao;
    } else {
      synchronized(this) {
        if(_templatePulloutDao == null) {
          _templatePulloutDao = new TemplatePulloutDao_Impl(this);
        }
        return _templatePulloutDao;
      }
    }
  }
}
