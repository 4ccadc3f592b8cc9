/*
 * Builds the app's Room database of reader and template content and holds every schema migration
 * from version 1 up to 26. create hands a Room builder all the migrations and a logging callback,
 * keeps the built database in a static field, and getInstance returns that same object later, so
 * create must run before getInstance is useful. Each migration changes the schema with raw SQL,
 * either by adding columns in place or by copying rows into a _new table and swapping the table
 * names. The callback and each migration call showDBInfo, which logs the database version and
 * schema only in debug builds.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Room generates the concrete subclass of this class. The static Migration fields below are plain
 * constants that create registers with the builder.
 */
public abstract class ContentDatabase extends RoomDatabase {
    /**
     * File name Room opens in the app's database directory. Changing it makes Room create a new,
     * empty file instead of migrating the existing one.
     */
    private static final String DB_NAME = "contentDatabase.db";
    /**
     * Written by create and read by getInstance. Being volatile, a value that create writes on one
     * thread is seen by getInstance on another. It stays null until create has run.
     */
    private static volatile ContentDatabase instance;

    /**
     * Each abstract DAO getter is implemented by Room's generated subclass and works on the
     * database object it is called on. Callers that share data should reach these through the
     * object getInstance returns.
     */
    public abstract ReaderEditionDao getReaderEditionDao();

    public abstract ReaderPageDao getReaderPageDao();

    public abstract PopupPageDao getPopupDao();

    public abstract TemplateEditionDao getTemplateEditionDao();

    public abstract TemplatePageDao getTemplatePageDao();

    public abstract TemplateSectionDao getTemplateSectionDao();

    public abstract TemplateArticleDao getTemplateArticleDao();

    public abstract TemplatePulloutDao getTemplatePulloutDao();

    public abstract PageZeroDao getPageZeroDao();

    /**
     * Builds a new database object on every call and overwrites the shared instance with it. A
     * second call therefore leaves earlier callers holding a different object from the one
     * getInstance now returns.
     */
    public static ContentDatabase create(final Context context) {
        // Room picks migrations by start and end version and chains them up to the version
        // declared for this database. For example, a file at version 7 runs MIGRATION_7_9 and then
        // MIGRATION_9_10 and onward. The builder sets no destructive fallback, so Room refuses to
        // open a file whose version has no chain to the target.
        RoomDatabase.Builder<ContentDatabase> builder = Room.databaseBuilder(context, ContentDatabase.class, DB_NAME);
        //Migrations
        builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6,
                MIGRATION_6_7, MIGRATION_7_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_16_17_THETIMES, MIGRATION_17_18,
                MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22, MIGRATION_22_23, MIGRATION_23_24,
                MIGRATION_24_25,MIGRATION_25_26);

        //Custom Callback for any POST created or destructive migration operations
        builder.addCallback(new Callback() {
            // Room calls onCreate only when it builds the schema in a new, empty file, so no
            // migration runs in that case. Here it just logs the schema that was created.
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                super.onCreate(db);
                Log.d("DBCALLBACK", "onCreate CallBack Invoked");
                showDBInfo(db);
            }

            // Room calls this when it drops and recreates all tables instead of migrating them.
            // Here it only logs the event and dumps the resulting schema.
            @Override
            public void onDestructiveMigration(final SupportSQLiteDatabase db) {
                super.onDestructiveMigration(db);
                Log.d("DBCALLBACK", "onDestructive CallBack Invoked");
                showDBInfo(db);
            }

            // Runs every time the database is opened, after any creation or migration has
            // finished, so this schema dump shows the final state.
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                super.onOpen(db);
                Log.d("DBCALLBACK", "onOpen CallBack Invoked");
                showDBInfo(db);
            }
        });

        // Room opens the file lazily, so the migrations and callbacks above run on first use of
        // the database, not inside build.
        instance = builder.build();
        return instance;
    }

    /**
     * Returns whatever create last stored, or null if create has not run yet. It never builds the
     * database itself.
     */
    public static synchronized ContentDatabase getInstance() {
        return instance;
    }

    /**
     * Rebuilds ReaderEdition and ReaderPage in the version 2 layout and resets the BaseContent and
     * BaseReaderPage tables. Each rebuild follows the same steps: create X_new, copy the rows,
     * rename X to X_old, rename X_new to X, then drop X_old.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            showDBInfo(database, startVersion, endVersion);

            database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, " +
                    "`date` TEXT, `lastModified` INTEGER NOT NULL, `lastModifiedString` TEXT, `name` " +
                    "TEXT, `pageCount` INTEGER NOT NULL, `popupListFileName` TEXT, `popupListUrl` " +
                    "TEXT, `publicationId` TEXT, `publicationName` TEXT, `sections` TEXT, " +
                    "`zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, " +
                    "`fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER " +
                    "NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT " +
                    "NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");

            final String oldTableName = "ReaderEdition";
            final String newTableName = "ReaderEdition_new";
            // INSERT ... SELECT * has no column list, so SQLite assigns values by position. The
            // old ReaderEdition must therefore have exactly the 23 columns of the new table, in
            // the same order, or the insert fails or puts values in the wrong columns.
            final String selectStatement = "INSERT INTO `" + newTableName + "` SELECT * FROM `" + oldTableName + "`";

            database.execSQL(selectStatement);
            // Moving the old table aside to ReaderEdition_old frees the name ReaderEdition for the
            // second rename. The _old copy is dropped only after both renames have run without
            // throwing.
            database.execSQL("ALTER TABLE `" + oldTableName + "` RENAME TO `" + oldTableName + "_old`");
            database.execSQL("ALTER TABLE `" + newTableName + "` RENAME TO `" + oldTableName + "`");
            database.execSQL("DROP TABLE IF EXISTS `" + oldTableName + "_old`");

            // Closes the ReaderEdition block. ReaderPage is rebuilt next in its own BEGIN/COMMIT
            // pair.
            database.execSQL("COMMIT;");

            database.execSQL("BEGIN TRANSACTION;");
            // The ReaderPage copy below names its columns instead of using SELECT *, so rows are
            // matched by column name rather than by position.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, " +
                    "`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` " +
                    "TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL," +
                    " `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, " +
                    "`thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, " +
                    "`name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, " +
                    "`parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, " +
                    "`displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, " +
                    "`isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType`" +
                    " TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` " +
                    "INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // colNew and colOld are identical, so each value goes to the column of the same name.
            // thumbsPageId is in neither list, so every copied page has NULL in that column of the
            // new table.
            final String colNew = "id, loadedSafely, mediaObjects, mediaObjectsFileName, " +
                    "mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, " +
                    "thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, " +
                    "pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, " +
                    "fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, " +
                    "isEncrypted";
            final String colOld = "id, loadedSafely, mediaObjects, mediaObjectsFileName, " +
                    "mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, " +
                    "thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, " +
                    "pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, " +
                    "fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, " +
                    "isEncrypted";
            final String tblOld = "ReaderPage";
            final String tblNew = "ReaderPage_new";
            final String oldNewStatement = "INSERT INTO `" + tblNew + "` (" + colNew + ") SELECT "
                    + colOld + " FROM " + tblOld;

            database.execSQL(oldNewStatement);
            database.execSQL("ALTER TABLE `" + tblOld + "` RENAME TO `" + tblOld + "_old`");
            database.execSQL("ALTER TABLE `" + tblNew + "` RENAME TO `" + tblOld + "`");
            database.execSQL("DROP TABLE IF EXISTS `" + tblOld + "_old`");

            database.execSQL("COMMIT;");

            //Wipe old data and any unused records
            database.execSQL("DROP TABLE IF EXISTS BaseContent");
            // Dropping and then recreating leaves BaseContent empty with the version 2 columns,
            // whatever it held before. IF EXISTS lets the drop run even when the table is absent.
            database.execSQL("CREATE TABLE IF NOT EXISTS `BaseContent` (`id` TEXT NOT NULL, " +
                    "`displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT," +
                    " `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, " +
                    "`pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, " +
                    "`isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");

            // Same reset for BaseReaderPage: any existing rows are discarded and the table comes
            // back empty.
            database.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
            database.execSQL("CREATE TABLE IF NOT EXISTS `BaseReaderPage` (`id` TEXT NOT NULL, " +
                    "`editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` " +
                    "INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT," +
                    " `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, " +
                    "`fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT " +
                    "NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL," +
                    " `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    /**
     * Rebuilds ReaderEdition, creates PopupPage and fills it with the popup rows from ReaderPage,
     * rebuilds ReaderPage with only normal pages, and finally drops both Base tables. Popups must
     * be copied out before ReaderPage is rebuilt, because the rebuild discards them.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            showDBInfo(database, startVersion, endVersion);

            //Update Reader Edition Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, " +
                    "`lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, " +
                    "`publicationName` TEXT, `sections` TEXT, `date` TEXT, `lastModified` " +
                    "INTEGER NOT NULL, `name` TEXT, `pageCount` INTEGER NOT NULL, " +
                    "`publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, " +
                    "`contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` " +
                    "INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            final String readerNewTempName = "ReaderEdition_new";
            final String readerOldTempName = "ReaderEdition";
            // The same list is used for the INSERT and the SELECT, so columns match by name. The
            // new CREATE can therefore order its columns differently from the old table.
            String readerCols = "id, lastModified, lastModifiedString, popupListFileName, " +
                    "popupListUrl, publicationName, sections, date, name, pageCount, " +
                    "publicationId, zipUrl, displayName, contentDir, contentType, pageType, " +
                    "fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted";
            final String readerTempTableQuery = "INSERT INTO " + readerNewTempName + " (" +
                    readerCols + ") SELECT " + readerCols + " FROM " + readerOldTempName;
            database.execSQL(readerTempTableQuery);
            database.execSQL("ALTER TABLE `" + readerOldTempName + "` RENAME TO `" +
                    readerOldTempName + "_old`");
            database.execSQL("ALTER TABLE `" + readerNewTempName + "` RENAME TO `" + readerOldTempName +
                    "`");
            // The temporary _old name is dropped once ReaderEdition_new holds the rows under the
            // ReaderEdition name.
            database.execSQL("DROP TABLE IF EXISTS `ReaderEdition_old`");

            database.execSQL("COMMIT;");

            database.execSQL("BEGIN TRANSACTION;");

            //Create PopupPage Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage` (`id` TEXT NOT NULL, " +
                    "`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, " +
                    "`mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, " +
                    "`preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, " +
                    "`thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, " +
                    "`viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT " +
                    "NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, " +
                    "`uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, " +
                    "`displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` " +
                    "INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            // The values come from SELECT *, so they land by position. This list must follow
            // ReaderPage's version 2 column order, id through isEncrypted, 30 columns in all. It
            // does so, with thumbsPageId eleventh and pageType twenty-sixth.
            String popupTempColumns = "id, loadedSafely, mediaObjects, mediaObjectsFileName, " +
                    "mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, " +
                    "thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, " +
                    "pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, " +
                    "contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, " +
                    "isFromZip, isEncrypted";
            // Only rows whose pageType is exactly 'popup' move to PopupPage. Text comparison in
            // SQLite is case-sensitive by default, so 'Popup' or NULL is not copied.
            final String popupConditions = "pageType='popup'";
            final String popupTableName = "PopupPage";
            final String readerPageName = "ReaderPage";
            final String popupInsertQuery = "INSERT INTO " + popupTableName + " (" +
                    popupTempColumns + ") SELECT * FROM " + readerPageName + " WHERE " + popupConditions;
            database.execSQL(popupInsertQuery);

            database.execSQL("COMMIT;");

            database.execSQL("BEGIN TRANSACTION;");

            //Update ReaderPage Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, " +
                    "`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, " +
                    "`mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, " +
                    "`preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, " +
                    "`thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, " +
                    "`viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT " +
                    "NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, " +
                    "`uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, " +
                    "`displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` " +
                    "INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            final String readerPageTempTable = "ReaderPage_new";
            String readerPageTempColumns = "id, loadedSafely, mediaObjects, mediaObjectsFileName, " +
                    "mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, " +
                    "thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, " +
                    "pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, " +
                    "contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, " +
                    "isFromZip, isEncrypted";
            // ReaderPage keeps only rows whose pageType is 'normal'. Popup rows were copied out
            // above, and rows with any other pageType or a NULL one are lost when the old table is
            // dropped.
            final String readerPageConditions = "pageType='normal'";
            final String readerPageTableName = "ReaderPage";
            final String readerPageInsertQuery = "INSERT INTO " + readerPageTempTable + " (" +
                    readerPageTempColumns + ") SELECT * FROM " + readerPageTableName + " WHERE " +
                    readerPageConditions;
            database.execSQL(readerPageInsertQuery);

            // Unlike the _old swap used for ReaderEdition, the old ReaderPage is dropped before
            // the rename. The copy has already run, so nothing more is needed from it.
            database.execSQL("DROP TABLE " + readerPageTableName);
            database.execSQL("ALTER TABLE " + readerPageTempTable + " RENAME TO " +
                    readerPageTableName + ";");

            database.execSQL("COMMIT;");

            //Drop Base Tables
            database.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
            // Removes both Base tables, including the empty ones that the 1 to 2 migration had
            // just recreated.
            database.execSQL("DROP TABLE IF EXISTS BaseContent");
        }
    };

    /**
     * Rebuilds PopupPage to add customUniqueId and author in front of the other columns. Neither
     * column is in the copy list, so both are NULL for every existing popup.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            /*Author Added to Popup Table*/
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);
            //Modify Popup Page Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage_new` (`id` TEXT NOT NULL, " +
                    "`customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, " +
                    "`mediaObjects` TEXT, " +
                    "`mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, " +
                    "`preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, " +
                    "`thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, " +
                    "`viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT " +
                    "NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, " +
                    "`uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, " +
                    "`contentType` TEXT, `fileName` TEXT, `isBookmarked` " +
                    "INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            final String newPopupPageTempTable = "PopupPage_new";
            final String popupPageTemp = "PopupPage";
            String popupTempColumns = "id, loadedSafely, mediaObjects, mediaObjectsFileName, " +
                    "mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, " +
                    "thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, " +
                    "pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, " +
                    "contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, " +
                    "isFromZip, isEncrypted";

            // The same list is used on both sides of the copy, so position changes in the new
            // layout do not shift any values.
            final String popupInsertQuery = "INSERT INTO " + newPopupPageTempTable + " (" +
                    popupTempColumns + ") SELECT " +
                    popupTempColumns + " FROM " + popupPageTemp;
            database.execSQL(popupInsertQuery);

            // The old PopupPage is dropped before the rename, because every row is already in
            // PopupPage_new.
            database.execSQL("DROP TABLE " + popupPageTemp);
            database.execSQL("ALTER TABLE " + newPopupPageTempTable + " RENAME TO " +
                    popupPageTemp + ";");

            database.execSQL("COMMIT;");
        }
    };

    /**
     * Adds lastModified to ReaderPage and PopupPage with plain ALTER statements and no explicit
     * BEGIN/COMMIT.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            /*Last Modified Date Added to ReaderPage*/
            showDBInfo(database, startVersion, endVersion);
            // SQLite needs a default when a NOT NULL column is added to a table that may already
            // have rows, so every existing page gets 0.
            database.execSQL("ALTER TABLE `ReaderPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
            database.execSQL("ALTER TABLE `PopupPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
        }
    };

    /**
     * Creates the empty PageZero table. Its id column is not first in the layout, but PRIMARY
     * KEY(id) still makes it the key.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);
            //Create PageZero Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, " +
                    "`editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` " +
                    "INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, " +
                    "`iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, " +
                    "`contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, " +
                    "`isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "`lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");

            database.execSQL("COMMIT;");
        }
    };

    /**
     * Adds sections and webviewUrl to PageZero and creates the four Template tables. Section,
     * article and pullout rows each point at TemplateEdition through editionGuid.
     */
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "PageZero", "sections")) {
                // The isColumnExists guard lets this migration run on a PageZero that already has
                // the column. ALTER TABLE ADD on an existing column fails with a duplicate column
                // error.
                database.execSQL("ALTER TABLE `PageZero` ADD sections TEXT;");
            }

            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "PageZero", "webviewUrl")) {
                database.execSQL("ALTER TABLE `PageZero` ADD webviewUrl TEXT;");
            }

            //Create Template Edition Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`id` TEXT NOT NULL, " +
                    "`lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, " +
                    "`publicationName` TEXT, `sections` TEXT, `articlemode` TEXT, " +
                    "`applicationguid` TEXT, `datemode` TEXT, `editionRules` TEXT, " +
                    "`mPageBrowserSections` TEXT, `cache` TEXT, `image` TEXT, `key` TEXT, " +
                    "`flow` TEXT, `date` TEXT, `finishedprocessing` INTEGER NOt NULL, " +
                    "`islive` INTEGER NOT NULL, `lastprocessed` INTEGER NOT NULL, " +
                    "`epochPubDate` INTEGER NOT NULL, `lastModified` " +
                    "INTEGER NOT NULL, `name` TEXT, `silentpushsent` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, " +
                    "`publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, " +
                    "`contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` " +
                    "INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, " +
                    "`isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            //Create Template Page Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`customUniqueId` TEXT, " +
                    "`preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, " +
                    "`iosPid` TEXT, `thumbsPageId` TEXT, `isBookmarked` INTEGER NOT NULL, " +
                    "`fileName` TEXT, `isFullPage` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, " +
                    "`displayName` TEXT, `orderBy` INTEGER NOT NULL, `isFromZip` INTEGER NOT NULL, " +
                    "`section` TEXT, `contentDir` TEXT, `pageType` TEXT, " +
                    "`originalTemplateName` TEXT, `isEncrypted` INTEGER NOT NULL, " +
                    "`id` TEXT NOT NULL, `contentType` TEXT, `key` TEXT, `thumbnailUrl` TEXT, " +
                    "`pageCount` INTEGER NOT NULL, `level` TEXT, `author` TEXT, " +
                    "`loadedSafely` INTEGER NOT NULL, `thumbnailFileName` TEXT, " +
                    "`mediaObjectsUrl` TEXT, `platformId` INTEGER NOT NULL, `editionGuid` TEXT, " +
                    "`pageNum` INTEGER NOT NULL, `mediaObjects` TEXT, `url` TEXT, " +
                    "`mediaObjectsFileName` TEXT, `parentPage` INTEGER NOT NULL, `viewId` TEXT, " +
                    "`templateName` TEXT, `name` TEXT, `pageFileName` TEXT, " +
                    "`lastModified` INTEGER NOT NULL, " +
                    "`articles` TEXT, `sectionColour` TEXT, `uniqueId` TEXT, " +
                    "`isSectionPage` TEXT, PRIMARY KEY(`id`))");


            //Create Template Section Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, " +
                    "`adverts` TEXT, `colour` TEXT, `editionGuid` TEXT, `sectionGuid` TEXT, " +
                    "`logoUrl` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) " +
                    "REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
            // TemplateSection is keyed by name here. Its editionGuid references TemplateEdition
            // with ON DELETE CASCADE, so once foreign keys are enforced, deleting an edition
            // deletes its sections. The index serves that lookup and queries by edition.
            database.execSQL("CREATE INDEX index_TemplateSection_editionGuid on " +
                    "`TemplateSection`(`editionGuid`)");


            //Create Template Article Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`articleGuid` TEXT NOT" +
                    " NULL, " +
                    "`images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, " +
                    "`editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, " +
                    "`orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, " +
                    "`articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, " +
                    "`shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT," +
                    " `sectionColour` TEXT, PRIMARY KEY(`articleGuid`), " +
                    "FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE " +
                    "CASCADE)");
            // Same cascade and editionGuid index pattern as TemplateSection, but keyed by
            // articleGuid.
            database.execSQL("CREATE INDEX index_TemplateArticle_editionGuid on " +
                    "`TemplateArticle`(`editionGuid`)");


            //Create Template Pullout Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`name` TEXT, `thumbnail` " +
                    "TEXT, " +
                    "`sectionid` TEXT NOT NULL, `editionGuid` TEXT, `filtered` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES " +
                    "`TemplateEdition`(`id`) ON DELETE CASCADE)");
            // Pullouts are keyed by sectionid and follow the same cascade and index on
            // editionGuid.
            database.execSQL("CREATE INDEX index_TemplatePullout_editionGuid on " +
                    "`TemplatePullout`(`editionGuid`)");

            database.execSQL("COMMIT;");
        }
    };

    /**
     * Goes straight from version 7 to version 9 by adding mPuzzles to TemplatePage. Room uses it
     * whenever the file is at version 7.
     */
    public static final Migration MIGRATION_7_9 = new Migration(7, 9) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);


            database.execSQL("ALTER TABLE `TemplatePage` ADD mPuzzles TEXT;");
            database.execSQL("COMMIT;");
        }

    };

    /**
     * Adds mHyperlinks to TemplatePage. A nullable TEXT column needs no default, so existing rows
     * read NULL.
     */
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);


            database.execSQL("ALTER TABLE `TemplatePage` ADD mHyperlinks TEXT;");
            database.execSQL("COMMIT;");
        }

    };

    /**
     * Adds mAdverts and appendToUrl to TemplatePage and label to TemplateArticle. All three are
     * nullable TEXT, so existing rows get NULL.
     */
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);


            database.execSQL("ALTER TABLE `TemplatePage` ADD mAdverts TEXT;");
            database.execSQL("ALTER TABLE `TemplatePage` ADD appendToUrl TEXT;");
            database.execSQL("ALTER TABLE `TemplateArticle` ADD label TEXT;");

            database.execSQL("COMMIT;");
        }

    };

    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);


            // pullout is an integer flag declared NOT NULL, so DEFAULT 0 is needed to fill the
            // rows already present.
            database.execSQL("ALTER TABLE `TemplatePage` ADD pullout INTEGER NOT NULL DEFAULT 0;");

            database.execSQL("COMMIT;");
        }

    };

    /**
     * Adds publishDateTime and author to TemplateArticle. Later rebuilds spell the column
     * publishDatetime, and since SQLite column names are case-insensitive, both spellings name
     * this column.
     */
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            database.execSQL("ALTER TABLE `TemplateArticle` ADD publishDateTime TEXT;");
            database.execSQL("ALTER TABLE `TemplateArticle` ADD author TEXT;");

            database.execSQL("COMMIT;");
        }

    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            // dropcapsDisabled is NOT NULL, so existing articles receive the default 0.
            database.execSQL("ALTER TABLE `TemplateArticle` ADD dropcapsDisabled INTEGER NOT NULL DEFAULT 0;");

            database.execSQL("COMMIT;");
        }

    };

    /**
     * Changes TemplateSection's primary key from name to sectionGuid. SQLite cannot change a key
     * in place, so the table is rebuilt with the _new and _old swap.
     */
    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection_new` (`name` TEXT NOT NULL, " +
                    "`editionGuid` TEXT, " +
                    "`colour` TEXT, " +
                    "`logoUrl` TEXT, " +
                    "`sectionGuid` TEXT NOT NULL, " +
                    "`adverts` TEXT, " +
                    "PRIMARY KEY(`sectionGuid`), " +
                    "FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`)" +
                    " ON UPDATE NO ACTION ON DELETE CASCADE )");

            // Columns are matched by name. sectionGuid is now NOT NULL and the primary key, so the
            // copy fails if any existing row has a NULL sectionGuid or if two rows share one.
            String SQL_INSERT_STATEMENT = "INSERT INTO `TemplateSection_new` (name, editionGuid, colour, logoUrl, sectionGuid, adverts) " +
                    "SELECT name, editionGuid, colour, logoUrl, sectionGuid, adverts FROM `TemplateSection`";

            database.execSQL(SQL_INSERT_STATEMENT);
            database.execSQL("ALTER TABLE `TemplateSection` RENAME TO `TemplateSection_old`");
            database.execSQL("ALTER TABLE `TemplateSection_new` RENAME TO `TemplateSection`");
            database.execSQL("DROP TABLE IF EXISTS `TemplateSection_old`");
            // The old index moved with the renamed table and was dropped along with
            // TemplateSection_old, so it is created again on the new table under the same name.
            database.execSQL("CREATE INDEX index_TemplateSection_editionGuid on " +
                    "`TemplateSection`(`editionGuid`)");
            database.execSQL("COMMIT;");
        }
    };

    /**
     * Rebuilds TemplateArticle to add shortDescription. It opens an explicit transaction that the
     * COMMIT at the end closes.
     */
    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            showDBInfo(database, startVersion, endVersion);
            // Any error inside the try is printed and swallowed. The COMMIT below still runs, and
            // migrate returns normally even if the rebuild stopped partway.
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle_new` (`articleGuid` TEXT NOT" +
                        " NULL, " +
                        "`images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, " +
                        "`editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, " +
                        "`orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, " +
                        "`articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, " +
                        "`shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT," +
                        " `sectionColour` TEXT, `label` TEXT, `publishDatetime` TEXT, " +
                        "`author` TEXT, `dropcapsDisabled` INTEGER NOT NULL DEFAULT 0, `shortDescription` TEXT,"
                        +
                        "PRIMARY KEY(`articleGuid`), " +
                        "FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE " +
                        "CASCADE)");

                // shortDescription is left out of both lists, so every copied article gets NULL
                // there. dropcapsDisabled is copied, so its default 0 applies only to rows
                // inserted later without a value.
                String columns = "articleGuid, images, shareLink, description, videos, " +
                        "editionGuid, sectionName, descriptionNoScript, orderInSection," +
                        "dateCreated, articleTemplate, subHeadline, textDescription, shortHeadline, " +
                        "byline, headline, uniqueId,sectionColour, label, publishDatetime, author, dropcapsDisabled";

                String SQL_INSERT_STATEMENT = "INSERT INTO TemplateArticle_new (" + columns +
                        ")SELECT " + columns + " FROM `TemplateArticle`";

                database.execSQL(SQL_INSERT_STATEMENT);
                database.execSQL("ALTER TABLE `TemplateArticle` RENAME TO `TemplateArticle_old`");
                database.execSQL("ALTER TABLE `TemplateArticle_new` RENAME TO `TemplateArticle`");
                database.execSQL("DROP TABLE IF EXISTS `TemplateArticle_old`");
                // The index went away with TemplateArticle_old, so it is created again on the
                // renamed table.
                database.execSQL("CREATE INDEX index_TemplateArticle_editionGuid on " +
                        "`TemplateArticle`(`editionGuid`)");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            database.execSQL("COMMIT;");
        }
    };

    /**
     * Alternative 16 to 17 migration that only adds the missing columns to the existing tables.
     */
    public static final Migration MIGRATION_16_17_THETIMES = new Migration(16, 17) {
        // Each change is made only when the column is missing. The migration therefore works both
        // when MIGRATION_15_16 added shortDescription and when it did not.
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            // This log line tells apart which of the two 16 to 17 migrations actually ran.
            Log.d("DBVERSIONINFO", "MIGRATION_16_17_CLIENT");
            showDBInfo(database, startVersion, endVersion);

            if (!PSUtils.isColumnExists(database, "TemplateArticle", "shortDescription")) {
                database.execSQL("ALTER TABLE `TemplateArticle` ADD shortDescription TEXT;");
            }
            if (!PSUtils.isColumnExists(database, "PopupPage", "customArticleId")) {
                database.execSQL("ALTER TABLE `PopupPage` ADD COLUMN customArticleId TEXT;");
            }
            if (!PSUtils.isColumnExists(database, "TemplatePage", "customArticleId")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD COLUMN customArticleId TEXT;");
            }

            database.execSQL("COMMIT;");
        }
    };

    /**
     * Rebuilds TemplateArticle so that it includes shortDescription, then adds customArticleId to
     * PopupPage and TemplatePage if they lack it.
     */
    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            //Create New TemplateArticle Table
            String createTableQuery = "CREATE TABLE TemplateArticle_new (" +
                    "articleGuid TEXT NOT NULL PRIMARY KEY, " +
                    "images TEXT, " +
                    "author TEXT, " +
                    "shareLink TEXT, " +
                    "description TEXT, " +
                    "videos TEXT, " +
                    "shortDescription TEXT, " +
                    "label TEXT, " +
                    "editionGuid TEXT, " +
                    "dropcapsDisabled INTEGER NOT NULL DEFAULT 0, " +
                    "sectionName TEXT, " +
                    "descriptionNoScript TEXT, " +
                    "orderInSection INTEGER NOT NULL, " +
                    "dateCreated TEXT, " +
                    "articleTemplate TEXT, " +
                    "subHeadline TEXT, " +
                    "publishDatetime TEXT, " +
                    "textDescription TEXT, " +
                    "shortHeadline TEXT, " +
                    "byline TEXT, " +
                    "headline TEXT, " +
                    "uniqueId TEXT, " +
                    "sectionColour TEXT, " +
                    "FOREIGN KEY (editionGuid) REFERENCES TemplateEdition (id) ON DELETE CASCADE ON UPDATE NO ACTION" +
                    ")";

            // articleGuid is declared PRIMARY KEY inline, and the foreign key to TemplateEdition
            // keeps the cascade delete of the earlier layouts.
            database.execSQL(createTableQuery);

            // columns names the target. The select list below has the same 23 entries in the same
            // order, so each value lands in the column of the same name.
            String columns = "articleGuid, images, author, shareLink, description, videos, shortDescription, " +
                    "label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, " +
                    "orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, " +
                    "textDescription, shortHeadline, byline, headline, uniqueId, sectionColour";

            // The old table has no shortDescription column, so it is filled with NULL
            String selectColumns = "articleGuid, images, author, shareLink, description, videos, NULL AS shortDescription, " +
                    "label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, " +
                    "orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, " +
                    "textDescription, shortHeadline, byline, headline, uniqueId, sectionColour";

            //Migrate to New Table
            database.execSQL("INSERT INTO TemplateArticle_new " +
                    "(" + columns + ") " +
                    "SELECT " + selectColumns + " FROM TemplateArticle");

            //Drop Old Table
            database.execSQL("DROP TABLE TemplateArticle");

            //Rename New Table
            database.execSQL("ALTER TABLE TemplateArticle_new RENAME TO TemplateArticle");

            // The guards make these ALTERs no-ops on tables that already carry customArticleId.
            if (!PSUtils.isColumnExists(database, "PopupPage", "customArticleId")) {
                database.execSQL("ALTER TABLE `PopupPage` ADD COLUMN customArticleId TEXT;");
            }
            if (!PSUtils.isColumnExists(database, "TemplatePage", "customArticleId")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD COLUMN customArticleId TEXT;");
            }

            //Finalize Transaction
            database.execSQL("COMMIT;");
        }
    };

    /**
     * Rebuilds TemplateArticle to add authoremail, and copies shortDescription only when the old
     * table has that column.
     */
    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            //create new TemplateArticle Table including authoremail column
            database.execSQL("CREATE TABLE TemplateArticle_new (" +
                    "articleGuid TEXT NOT NULL, " +
                    "images TEXT, " +
                    "authoremail TEXT, " +
                    "author TEXT, " +
                    "shareLink TEXT, " +
                    "description TEXT, " +
                    "videos TEXT, " +
                    "shortDescription TEXT, " +
                    "label TEXT, " +
                    "editionGuid TEXT, " +
                    "dropcapsDisabled INTEGER NOT NULL DEFAULT 0, " +
                    "sectionName TEXT, " +
                    "descriptionNoScript TEXT, " +
                    "orderInSection INTEGER NOT NULL, " +
                    "dateCreated TEXT, " +
                    "articleTemplate TEXT, " +
                    "subHeadline TEXT, " +
                    "publishDatetime TEXT, " +
                    "textDescription TEXT, " +
                    "shortHeadline TEXT, " +
                    "byline TEXT, " +
                    "headline TEXT, " +
                    "uniqueId TEXT, " +
                    "sectionColour TEXT, " +
                    "PRIMARY KEY (articleGuid), " +
                    "FOREIGN KEY (editionGuid) REFERENCES TemplateEdition (id) ON DELETE CASCADE ON UPDATE NO ACTION" +
                    ")");

            //determine the presence of column shortDescription in the old schema of the existing table
            String shortDescription = "";
            // Example: if TemplateArticle has shortDescription, the string becomes
            // "shortDescription," and is spliced into both lists just before label, giving 24
            // entries on each side. If it does not, the string stays empty, both lists have 23
            // entries, and the new shortDescription column is NULL for every row.
            if (PSUtils.isColumnExists(database, "TemplateArticle", "shortDescription")) {
                shortDescription = "shortDescription,";
            }


            // The old table has no authoremail column, so it is selected as NULL AS authoremail.
            // The trailing comma inside the spliced string keeps the list valid whichever way the
            // check above went.
            database.execSQL("INSERT INTO TemplateArticle_new " +
                    "(articleGuid, images, authoremail, author, shareLink, description, videos, " + shortDescription + "label, " +
                    "editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, " +
                    "dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, " +
                    "shortHeadline, byline, headline, uniqueId, sectionColour) " +
                    "SELECT articleGuid, images, NULL AS authoremail, author, shareLink, description, videos, " + shortDescription + "label, " +
                    "editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, " +
                    "dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, " +
                    "shortHeadline, byline, headline, uniqueId, sectionColour " +
                    "FROM TemplateArticle");

            // Dropping TemplateArticle also drops its index, which frees the name
            // index_TemplateArticle_editionGuid for the CREATE INDEX on the renamed table below.
            database.execSQL("DROP TABLE TemplateArticle");
            database.execSQL("ALTER TABLE TemplateArticle_new RENAME TO TemplateArticle");

            //create index
            database.execSQL("CREATE INDEX index_TemplateArticle_editionGuid ON TemplateArticle (editionGuid);");

            database.execSQL("COMMIT;");
        }

    };

    /**
     * Adds four TemplatePage flags, each NOT NULL with default 0. Each is guarded, so a column
     * that is already present is skipped.
     */
    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);


            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "TemplatePage", "external")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD external INTEGER NOT NULL DEFAULT 0;");
            }
            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "TemplatePage", "interactive")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD interactive INTEGER NOT NULL DEFAULT 0;");
            }
            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "TemplatePage", "disableDoubleTap")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD disableDoubleTap INTEGER NOT NULL DEFAULT 0;");
            }
            //Check whether column exists in the table
            if (!PSUtils.isColumnExists(database, "TemplatePage", "disableLoadInAdvance")) {
                database.execSQL("ALTER TABLE `TemplatePage` ADD disableLoadInAdvance INTEGER NOT NULL DEFAULT 0;");
            }
            database.execSQL("COMMIT;");
        }

    };

    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            // Guarded so that a TemplateArticle already holding shortDescription, as the
            // MIGRATION_17_18 rebuild always creates it, is left unchanged.
            if (!PSUtils.isColumnExists(database, "TemplateArticle", "shortDescription")) {
                database.execSQL("ALTER TABLE `TemplateArticle` ADD shortDescription TEXT;");
            }

            database.execSQL("COMMIT;");
        }
    };

    /**
     * Makes no schema change. It gives Room a path from version 20 to 21 and logs when debug is
     * on.
     */
    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");

            showDBInfo(database, startVersion, endVersion);

            database.execSQL("COMMIT;");
        }
    };

    /**
     * From here on showDBInfo is called without versions, so the log shows only the database
     * version line. The statements also run inside a try whose errors are printed and not
     * rethrown.
     */
    public static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            showDBInfo(database);
            try {
                database.execSQL("BEGIN TRANSACTION;");

                //add new column isPage0
                database.execSQL("ALTER TABLE `TemplatePage` ADD isPage0 INTEGER NOT NULL DEFAULT 0;");

                database.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Another step with no schema change. It gives Room a path from 22 to 23, and its empty
     * transaction only opens and commits.
     */
    public static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            showDBInfo(database);
            try {
                database.execSQL("BEGIN TRANSACTION;");

                database.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            showDBInfo(database);
            try {
                database.execSQL("BEGIN TRANSACTION;");

                // authorCredit is added only when missing, so this migration does nothing on a
                // table that already has the column.
                if (!PSUtils.isColumnExists(database, "TemplateArticle", "authorCredit")) {
                    database.execSQL("ALTER TABLE `TemplateArticle` ADD authorCredit TEXT;");
                }

                database.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * advertType is a nullable TEXT column with no guard, so existing TemplatePage rows read NULL.
     */
    public static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            showDBInfo(database);
            try {
                database.execSQL("BEGIN TRANSACTION;");

                //add new column advertType
                database.execSQL("ALTER TABLE `TemplatePage` ADD advertType TEXT;");

                database.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            showDBInfo(database);
            try {
                database.execSQL("BEGIN TRANSACTION;");

                //add new column downloadTime to both ReaderEdition and TemplateEdition
                database.execSQL("ALTER TABLE `ReaderEdition` ADD COLUMN `downloadTime` INTEGER NOT NULL DEFAULT 0;");
                // Both edition tables get downloadTime with default 0. The two ALTERs share one
                // try, so if the first throws, the second is never attempted.
                database.execSQL("ALTER TABLE `TemplateEdition` ADD COLUMN `downloadTime` INTEGER NOT NULL DEFAULT 0;");

                database.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Overload for callers with no version range. Passing -1 for both marks the range as absent.
     */
    private static void showDBInfo(SupportSQLiteDatabase db){
        showDBInfo(db, -1,-1);
    }

    /**
     * Logs the database version, the migration range when both bounds are non-negative, and the
     * CREATE text of each object in sqlite_master that the filter below keeps.
     */
    private static void showDBInfo(SupportSQLiteDatabase db, int startVersion, int endVersion) {
        // Nothing is logged or queried unless PSUtils.isDebug() returns true, so other builds pay
        // only for this check.
        if (!PSUtils.isDebug()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Actual Database Version is ").append(db.getVersion()).append(" ");
        // Example: showDBInfo(db, 3, 4) appends "Migrating from: 3 , to: 4". showDBInfo(db) passes
        // -1 and -1, so the line ends after the version number.
        if (startVersion > -1 && endVersion > -1) {
            builder.append("Migrating from: ").append(startVersion).append(" , to: ").append(endVersion);
        }
        Log.d("DBVERSIONINFO", builder.toString());

        // Leaves out SQLite's internal objects and Room's and Android's bookkeeping tables by name
        // prefix. In LIKE the underscore matches any single character, so each pattern matches its
        // prefix followed by any character.
        String sqlQuery = "SELECT * " +
                "FROM sqlite_master " +
                "WHERE name " +
                "NOT LIKE 'sqlite_%' " +
                "AND name " +
                "NOT LIKE 'room_%' " +
                "AND name " +
                "NOT LIKE 'android_%'";
        // sqlite_master keeps each object's CREATE statement in its sql column. getColumnIndex
        // finds that column by name, so its position in the result does not matter.
        Cursor cursor = db.query(sqlQuery);
        String sqlColumn;
        // Logs one schema line per kept object, tables and indexes alike, then closes the cursor
        // after the last row.
        while (cursor.moveToNext()) {
            sqlColumn = cursor.getString(cursor.getColumnIndex("sql"));
            Log.d("DBSCHEMA", sqlColumn);
        }
        cursor.close();
    }
}
