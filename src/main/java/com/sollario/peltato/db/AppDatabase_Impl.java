/*
 * Room database implementation backing four tables: article content, downloaded videos, bookmarks
 * and recently visited sections. createOpenDelegate supplies the SQL that creates and drops the
 * tables, and on open it checks that each table in the file has the expected columns.
 * createInvalidationTracker lists the same four tables so observers learn of changes. Each DAO
 * accessor builds its implementation lazily under a lock and returns that same object on every
 * later call. clearAllTables, the type-converter map and the empty auto-migration lists fill in
 * what the Room base class requires.
 */
package com.sollario.peltato.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({
    "unchecked",
    "KotlinInternal"
})
public final class AppDatabase_Impl extends AppDatabase {
  // These DAO fields are volatile so that the unlocked first check in each accessor sees a fully
  // built object written by another thread.
  private volatile ArticleContentDao _articleContentDao;

  private volatile DownloadedVideosDao _downloadedVideosDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile RecentlyVisitedSectionDao _recentlyVisitedSectionDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Room compares the hash stored in room_master_table with this second argument when opening,
    // so it must stay identical to the string inserted in createAllTables.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(8, "808245545a49563b402b846fc91a8751", "6b3f9bfe99de34a9b33ed64da8cccd55") {
      // IF NOT EXISTS throughout means a table that already exists is left as it is, rows
      // included.
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // The key is eTag, not articleId, so one article can have several rows, one per eTag
        // value.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `articlecontent` (`eTag` TEXT NOT NULL, `articleId` TEXT NOT NULL, `content` BLOB NOT NULL, PRIMARY KEY(`eTag`))");
        // videoId is the key, so a second row for the same video collides with the first, while
        // contentId may repeat across rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `downloaded_video` (`videoId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `cardJson` BLOB NOT NULL, PRIMARY KEY(`videoId`))");
        // index is an AUTOINCREMENT surrogate key and needs backticks because it is an SQL
        // keyword; nothing in this table stops the same articleId appearing in several rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `bookmarked_item` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `articleId` TEXT NOT NULL, `cardContent` TEXT NOT NULL, `bookmarkedAt` INTEGER NOT NULL)");
        // There is one row per sectionId, and the two subsection columns are the only nullable
        // columns in the whole schema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `recently_visited_sections` (`sectionId` TEXT NOT NULL, `sectionName` TEXT NOT NULL, `visitedAt` INTEGER NOT NULL, `subsectionId` TEXT, `subsectionName` TEXT, PRIMARY KEY(`sectionId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at a single row, so running this again still
        // leaves exactly one stored hash.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '808245545a49563b402b846fc91a8751')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        // Only the four entity tables are dropped; room_master_table stays in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `articlecontent`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `downloaded_video`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `bookmarked_item`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `recently_visited_sections`");
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        // Connects the invalidation tracker to each opened connection; without this step, changes
        // to the four tables would not reach the tracker built in createInvalidationTracker.
        AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        // Drops full-text-search sync triggers, Room's standard step before each migration runs.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsArticlecontent = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, notNull, primary-key position (1 for the single key
        // column, 0 otherwise) and default value (none); changing any of them without changing the
        // CREATE TABLE text makes validation fail.
        _columnsArticlecontent.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticlecontent.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticlecontent.put("content", new TableInfo.Column("content", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysArticlecontent = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesArticlecontent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticlecontent = new TableInfo("articlecontent", _columnsArticlecontent, _foreignKeysArticlecontent, _indicesArticlecontent);
        // Reads the table's actual columns, foreign keys and indices from the open database so
        // they can be compared.
        final TableInfo _existingArticlecontent = TableInfo.read(connection, "articlecontent");
        // A missing table also fails here, because its read-back description cannot equal the
        // expected one.
        if (!_infoArticlecontent.equals(_existingArticlecontent)) {
          return new RoomOpenDelegate.ValidationResult(false, "articlecontent(com.sollario.peltato.db.ArticleContent).\n"
                  + " Expected:\n" + _infoArticlecontent + "\n"
                  + " Found:\n" + _existingArticlecontent);
        }
        final Map<String, TableInfo.Column> _columnsDownloadedVideo = new HashMap<String, TableInfo.Column>(3);
        _columnsDownloadedVideo.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedVideo.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedVideo.put("cardJson", new TableInfo.Column("cardJson", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDownloadedVideo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDownloadedVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadedVideo = new TableInfo("downloaded_video", _columnsDownloadedVideo, _foreignKeysDownloadedVideo, _indicesDownloadedVideo);
        final TableInfo _existingDownloadedVideo = TableInfo.read(connection, "downloaded_video");
        if (!_infoDownloadedVideo.equals(_existingDownloadedVideo)) {
          return new RoomOpenDelegate.ValidationResult(false, "downloaded_video(com.sollario.peltato.db.DownloadedVideo).\n"
                  + " Expected:\n" + _infoDownloadedVideo + "\n"
                  + " Found:\n" + _existingDownloadedVideo);
        }
        final Map<String, TableInfo.Column> _columnsBookmarkedItem = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarkedItem.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkedItem.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkedItem.put("cardContent", new TableInfo.Column("cardContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkedItem.put("bookmarkedAt", new TableInfo.Column("bookmarkedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBookmarkedItem = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBookmarkedItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkedItem = new TableInfo("bookmarked_item", _columnsBookmarkedItem, _foreignKeysBookmarkedItem, _indicesBookmarkedItem);
        final TableInfo _existingBookmarkedItem = TableInfo.read(connection, "bookmarked_item");
        if (!_infoBookmarkedItem.equals(_existingBookmarkedItem)) {
          return new RoomOpenDelegate.ValidationResult(false, "bookmarked_item(com.sollario.peltato.db.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarkedItem + "\n"
                  + " Found:\n" + _existingBookmarkedItem);
        }
        final Map<String, TableInfo.Column> _columnsRecentlyVisitedSections = new HashMap<String, TableInfo.Column>(5);
        _columnsRecentlyVisitedSections.put("sectionId", new TableInfo.Column("sectionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyVisitedSections.put("sectionName", new TableInfo.Column("sectionName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyVisitedSections.put("visitedAt", new TableInfo.Column("visitedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false for the two subsection columns, matching their nullable declaration in
        // CREATE TABLE; changing only one side fails validation.
        _columnsRecentlyVisitedSections.put("subsectionId", new TableInfo.Column("subsectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyVisitedSections.put("subsectionName", new TableInfo.Column("subsectionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRecentlyVisitedSections = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRecentlyVisitedSections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyVisitedSections = new TableInfo("recently_visited_sections", _columnsRecentlyVisitedSections, _foreignKeysRecentlyVisitedSections, _indicesRecentlyVisitedSections);
        final TableInfo _existingRecentlyVisitedSections = TableInfo.read(connection, "recently_visited_sections");
        if (!_infoRecentlyVisitedSections.equals(_existingRecentlyVisitedSections)) {
          return new RoomOpenDelegate.ValidationResult(false, "recently_visited_sections(com.sollario.peltato.db.RecentlyVisitedSection).\n"
                  + " Expected:\n" + _infoRecentlyVisitedSections + "\n"
                  + " Found:\n" + _existingRecentlyVisitedSections);
        }
        // Reached only when all four tables matched.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text-search shadow tables and no views, so both maps are empty and only
    // the four entity tables are observed.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "articlecontent", "downloaded_video", "bookmarked_item", "recently_visited_sections");
  }

  @Override
  public void clearAllTables() {
    // Deletes rows without dropping the tables. false tells the base class there are no foreign
    // keys, which agrees with the empty foreign-key sets in onValidateSchema. A table left out of
    // this list would keep its rows.
    super.performClear(false, "articlecontent", "downloaded_video", "bookmarked_item", "recently_visited_sections");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so the
    // base class can check that they were supplied.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ArticleContentDao.class, ArticleContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadedVideosDao.class, DownloadedVideosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentlyVisitedSectionDao.class, RecentlyVisitedSectionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration is declared; getAutoMigrations below likewise returns an
    // empty list.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ArticleContentDao articleContentDao() {
    // Double-checked locking: the unlocked read handles the common case, and the recheck inside
    // synchronized stops two threads that both saw null from building two DAOs. Example: threads A
    // and B both read null; A enters, builds and returns the DAO, then B enters, finds it set and
    // returns A's object.
    if (_articleContentDao != null) {
      return _articleContentDao;
    } else {
      synchronized(this) {
        if(_articleContentDao == null) {
          _articleContentDao = new ArticleContentDao_Impl(this);
        }
        return _articleContentDao;
      }
    }
  }

  @Override
  public DownloadedVideosDao downloadedVideosDao() {
    // Same lazy, locked creation; all four accessors lock on this database object, so first calls
    // for different DAOs also wait for each other.
    if (_downloadedVideosDao != null) {
      return _downloadedVideosDao;
    } else {
      synchronized(this) {
        if(_downloadedVideosDao == null) {
          _downloadedVideosDao = new DownloadedVideosDao_Impl(this);
        }
        return _downloadedVideosDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public RecentlyVisitedSectionDao recentlyVisitedSectionDao() {
    // Same pattern again; once set, a DAO field is never replaced or cleared anywhere in this
    // class.
    if (_recentlyVisitedSectionDao != null) {
      return _recentlyVisitedSectionDao;
    } else {
      synchronized(this) {
        if(_recentlyVisitedSectionDao == null) {
          _recentlyVisitedSectionDao = new RecentlyVisitedSectionDao_Impl(this);
        }
        return _recentlyVisitedSectionDao;
      }
    }
  }
}
