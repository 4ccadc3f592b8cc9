/*
 * Implements BookmarkDao for the bookmarked_item table, where each row has an integer index, an
 * articleId, a text cardContent and a long bookmarkedAt. Inserts and deletes go through adapters
 * built in the constructor, and both queries return rows newest first by bookmarkedAt.
 * getBookmarkedArticles also joins each bookmark to its ArticleContent. It scans the rows once to
 * collect article ids, fills an ArrayMap from the articlecontent table through the private
 * relation fetcher, then rescans the same statement to pair each Bookmark with its article. All
 * work runs through DBUtil.performSuspending on the shared RoomDatabase.
 */
package com.sollario.peltato.db;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BookmarkDao_Impl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<Bookmark> __insertAdapterOfBookmark;

  private final EntityDeleteOrUpdateAdapter<Bookmark> __deleteAdapterOfBookmark;

  public BookmarkDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBookmark = new EntityInsertAdapter<Bookmark>() {
      @Override
      protected String createQuery() {
        // nullif turns a bound index of 0 into NULL, so 0 means the index is left for the database
        // to fill. Any other value is stored as given, for example 7 is written as 7, and with OR
        // REPLACE it overwrites a row that clashes on a key.
        return "INSERT OR REPLACE INTO `bookmarked_item` (`index`,`articleId`,`cardContent`,`bookmarkedAt`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final Bookmark entity) {
        // The raw index goes to placeholder 1; the 0 case is handled by nullif in the SQL, not
        // here.
        statement.bindLong(1, entity.getIndex());
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getArticleId());
        }
        if (entity.getCardContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCardContent());
        }
        statement.bindLong(4, entity.getBookmarkedAt());
      }
    };
    // Deletes by index alone, so every other field of the passed Bookmark is ignored; a Bookmark
    // carrying index 0 removes only a row whose index is 0.
    this.__deleteAdapterOfBookmark = new EntityDeleteOrUpdateAdapter<Bookmark>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `bookmarked_item` WHERE `index` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final Bookmark entity) {
        statement.bindLong(1, entity.getIndex());
      }
    };
  }

  @Override
  public Object insertBookmark(final Bookmark bookmark,
      final Continuation<? super Unit> $completion) {
    // Completes with Unit; insert drops the row id, unlike insertArticle in the article DAO.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfBookmark.insert(_connection, bookmark);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteBookmark(final Bookmark bookmark,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfBookmark.handle(_connection, bookmark);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getAllBookmarks(final Continuation<? super List<Bookmark>> $completion) {
    // Newest first: rows with a larger bookmarkedAt come earlier, and ties have no defined order.
    final String _sql = "SELECT * FROM bookmarked_item ORDER BY bookmarkedAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "index");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfCardContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardContent");
        final int _columnIndexOfBookmarkedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookmarkedAt");
        final List<Bookmark> _result = new ArrayList<Bookmark>();
        while (_stmt.step()) {
          final Bookmark _item;
          final int _tmpIndex;
          // The column is read as a long and cast to int, which keeps only the low 32 bits of any
          // value outside the int range.
          _tmpIndex = (int) (_stmt.getLong(_columnIndexOfIndex));
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final String _tmpCardContent;
          if (_stmt.isNull(_columnIndexOfCardContent)) {
            _tmpCardContent = null;
          } else {
            _tmpCardContent = _stmt.getText(_columnIndexOfCardContent);
          }
          final long _tmpBookmarkedAt;
          // Read with getLong and no null check, so a NULL in this column reads as 0.
          _tmpBookmarkedAt = _stmt.getLong(_columnIndexOfBookmarkedAt);
          _item = new Bookmark(_tmpIndex,_tmpArticleId,_tmpCardContent,_tmpBookmarkedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getBookmarkedArticles(
      final Continuation<? super List<BookmarkedArticle>> $completion) {
    final String _sql = "SELECT * FROM bookmarked_item ORDER BY bookmarkedAt DESC";
    // Read-only but inside a transaction, so the bookmark scan and the articlecontent lookup see
    // the same database state, with no write landing between them.
    return DBUtil.performSuspending(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "index");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfCardContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardContent");
        final int _columnIndexOfBookmarkedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookmarkedAt");
        // Keys are the distinct non-null articleIds and values start as null until the relation
        // fetch fills them. Duplicates collapse: bookmarks for ids a, b, a give two keys.
        final ArrayMap<String, ArticleContent> _collectionArticle = new ArrayMap<String, ArticleContent>();
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfArticleId);
          }
          if (_tmpKey != null) {
            _collectionArticle.put(_tmpKey, null);
          }
        }
        // reset() rewinds the statement so the second loop reruns the same SELECT from its first
        // row; there are no bindings to restore.
        _stmt.reset();
        __fetchRelationshiparticlecontentAscomSollarioPeltatoDbArticleContent(_connection, _collectionArticle);
        final List<BookmarkedArticle> _result = new ArrayList<BookmarkedArticle>();
        while (_stmt.step()) {
          final BookmarkedArticle _item;
          final Bookmark _tmpBookmark;
          final int _tmpIndex;
          _tmpIndex = (int) (_stmt.getLong(_columnIndexOfIndex));
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final String _tmpCardContent;
          if (_stmt.isNull(_columnIndexOfCardContent)) {
            _tmpCardContent = null;
          } else {
            _tmpCardContent = _stmt.getText(_columnIndexOfCardContent);
          }
          final long _tmpBookmarkedAt;
          _tmpBookmarkedAt = _stmt.getLong(_columnIndexOfBookmarkedAt);
          _tmpBookmark = new Bookmark(_tmpIndex,_tmpArticleId,_tmpCardContent,_tmpBookmarkedAt);
          final ArticleContent _tmpArticle;
          final String _tmpKey_1;
          // articleId is read again as the lookup key. A null id, or an id with no articlecontent
          // row, gives a BookmarkedArticle whose article is null.
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfArticleId);
          }
          if (_tmpKey_1 != null) {
            _tmpArticle = _collectionArticle.get(_tmpKey_1);
          } else {
            _tmpArticle = null;
          }
          _item = new BookmarkedArticle(_tmpBookmark,_tmpArticle);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * No type converters are needed, since every column maps directly to an int, long or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills _map in place: it selects the articlecontent rows whose articleId is a key and stores
   * one as that key's value. When several rows share an articleId, the last one returned wins,
   * because each put overwrites the previous value. Keys with no row keep their null value, and an
   * empty map returns at once without a query.
   */
  private void __fetchRelationshiparticlecontentAscomSollarioPeltatoDbArticleContent(
      final SQLiteConnection _connection,
      final ArrayMap<String, ArticleContent> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Over 999 keys, RelationUtil.recursiveFetchArrayMap calls back into this method with sub-maps
    // of at most 999 keys and copies their values back. For example, 2500 keys run as three
    // queries of 999, 999 and 502 keys.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshiparticlecontentAscomSollarioPeltatoDbArticleContent(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `eTag`,`articleId`,`content` FROM `articlecontent` WHERE `articleId` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // Appends one ? per key, separated by commas; three keys give IN (?,?,?), matching the count
    // the binding loop below uses.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Binds keys in key-set iteration order from index 1; values are matched back by articleId,
      // not by position, so the order has no effect on the result.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      // If the result has no articleId column, the method returns with every value still null, and
      // the finally block still closes the statement.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "articleId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions follow the column order written in the SELECT above.
      final int _cursorIndexOfETag = 0;
      final int _cursorIndexOfArticleId = 1;
      final int _cursorIndexOfContent = 2;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        // Only ids that were requested are written, and a row with a null articleId is skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final ArticleContent _item_1;
          final String _tmpETag;
          if (_stmt.isNull(_cursorIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _stmt.getText(_cursorIndexOfETag);
          }
          final String _tmpArticleId;
          if (_stmt.isNull(_cursorIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_cursorIndexOfArticleId);
          }
          final byte[] _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getBlob(_cursorIndexOfContent);
          }
          _item_1 = new ArticleContent(_tmpETag,_tmpArticleId,_tmpContent);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
