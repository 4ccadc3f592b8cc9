/*
 * Implements ArticleContentDao on a Room database for the articlecontent table, where each row
 * holds an eTag, an articleId and a binary content blob. Every DAO method wraps its work in
 * DBUtil.performSuspending, which runs the lambda on a database connection and resumes the given
 * Continuation with the lambda's result. Writes ask for a writable transaction, while the queries
 * run read-only without one. Inserts and deletes go through two adapters built once in the
 * constructor. Every query maps its rows back into ArticleContent the same way, reading NULL
 * columns as null fields.
 */
package com.sollario.peltato.db;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ArticleContentDao_Impl implements ArticleContentDao {
  /**
   * Database whose connections every method borrows through DBUtil; set once in the constructor
   * and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement; its SQL uses OR REPLACE, so a row that clashes on a key
   * or unique constraint is overwritten instead of making the insert fail.
   */
  private final EntityInsertAdapter<ArticleContent> __insertAdapterOfArticleContent;

  /**
   * Builds and binds the DELETE below; only the two key fields of the passed entity decide which
   * row goes.
   */
  private final EntityDeleteOrUpdateAdapter<ArticleContent> __deleteAdapterOfArticleContent;

  public ArticleContentDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfArticleContent = new EntityInsertAdapter<ArticleContent>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `articlecontent` (`eTag`,`articleId`,`content`) VALUES (?,?,?)";
      }

      // Binds fields in the column order of createQuery: 1 for eTag, 2 for articleId, 3 for
      // content. A null field is written as SQL NULL rather than handed to bindText or bindBlob.
      @Override
      protected void bind(final SQLiteStatement statement,
          final ArticleContent entity) {
        if (entity.getETag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getETag());
        }
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getArticleId());
        }
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindBlob(3, entity.getContent());
        }
      }
    };
    this.__deleteAdapterOfArticleContent = new EntityDeleteOrUpdateAdapter<ArticleContent>() {
      @Override
      protected String createQuery() {
        // Rows are matched on eTag and articleId together. An entity with a null key field binds
        // NULL, and since NULL = NULL is never true in SQL, it deletes nothing.
        return "DELETE FROM `articlecontent` WHERE `eTag` = ? AND `articleId` = ?";
      }

      // Binds only the two fields used in the WHERE clause, in the same order as the insert;
      // content plays no part in choosing the row.
      @Override
      protected void bind(final SQLiteStatement statement,
          final ArticleContent entity) {
        if (entity.getETag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getETag());
        }
        if (entity.getArticleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getArticleId());
        }
      }
    };
  }

  /**
   * Runs as a writable transaction and completes with the row id SQLite gives the written row,
   * boxed as a Long by insertAndReturnId.
   */
  @Override
  public Object insertArticle(final ArticleContent article,
      final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfArticleContent.insertAndReturnId(_connection, article);
    }, $completion);
  }

  /**
   * Completes with Unit whether or not any row matched; handle's count of removed rows is dropped
   * here and never reaches the caller.
   */
  @Override
  public Object deleteArticle(final ArticleContent article,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfArticleContent.handle(_connection, article);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getAllArticles(final Continuation<? super List<ArticleContent>> $completion) {
    // Returns every row, in no guaranteed order since there is no ORDER BY.
    final String _sql = "SELECT * FROM articlecontent";
    // Read-only and outside a transaction, since the lambda issues a single SELECT.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once per query rather than once per row;
        // getColumnIndexOrThrow fails the whole call if a column is absent from the result.
        final int _columnIndexOfETag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eTag");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final List<ArticleContent> _result = new ArrayList<ArticleContent>();
        // step() advances one row per call and returns false after the last, so an empty table
        // yields an empty list, never null.
        while (_stmt.step()) {
          final ArticleContent _item;
          final String _tmpETag;
          if (_stmt.isNull(_columnIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _stmt.getText(_columnIndexOfETag);
          }
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final byte[] _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getBlob(_columnIndexOfContent);
          }
          _item = new ArticleContent(_tmpETag,_tmpArticleId,_tmpContent);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getArticlesById(final String articleId,
      final Continuation<? super List<ArticleContent>> $completion) {
    // Returns a list because the query does not limit how many rows share one articleId.
    final String _sql = "SELECT * FROM articlecontent WHERE articleId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null articleId binds NULL, and since articleId = NULL is never true in SQL, the call
        // then returns an empty list rather than the rows whose articleId is NULL.
        if (articleId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, articleId);
        }
        final int _columnIndexOfETag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eTag");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final List<ArticleContent> _result = new ArrayList<ArticleContent>();
        while (_stmt.step()) {
          final ArticleContent _item;
          final String _tmpETag;
          if (_stmt.isNull(_columnIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _stmt.getText(_columnIndexOfETag);
          }
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final byte[] _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getBlob(_columnIndexOfContent);
          }
          _item = new ArticleContent(_tmpETag,_tmpArticleId,_tmpContent);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getArticlesByEtag(final String etag,
      final Continuation<? super List<ArticleContent>> $completion) {
    // The column is written etag here but eTag in the table; SQLite matches column names without
    // regard to case, so both name the same column.
    final String _sql = "SELECT * FROM articlecontent WHERE etag = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // As in getArticlesById, a null etag matches no row and yields an empty list.
        if (etag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, etag);
        }
        final int _columnIndexOfETag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eTag");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final List<ArticleContent> _result = new ArrayList<ArticleContent>();
        while (_stmt.step()) {
          final ArticleContent _item;
          final String _tmpETag;
          if (_stmt.isNull(_columnIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _stmt.getText(_columnIndexOfETag);
          }
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final byte[] _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getBlob(_columnIndexOfContent);
          }
          _item = new ArticleContent(_tmpETag,_tmpArticleId,_tmpContent);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getArticleByIdAndEtag(final String articleId, final String etag,
      final Continuation<? super ArticleContent> $completion) {
    // LIMIT 1 keeps at most one row, so the single if (step()) below either reads that row or
    // finds none.
    final String _sql = "SELECT * FROM articlecontent WHERE articleId = ? AND etag = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (articleId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, articleId);
        }
        _argIndex = 2;
        if (etag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, etag);
        }
        final int _columnIndexOfETag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eTag");
        final int _columnIndexOfArticleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleId");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final ArticleContent _result;
        // No matching row leaves _result null, so callers must treat a null ArticleContent as not
        // found.
        if (_stmt.step()) {
          final String _tmpETag;
          if (_stmt.isNull(_columnIndexOfETag)) {
            _tmpETag = null;
          } else {
            _tmpETag = _stmt.getText(_columnIndexOfETag);
          }
          final String _tmpArticleId;
          if (_stmt.isNull(_columnIndexOfArticleId)) {
            _tmpArticleId = null;
          } else {
            _tmpArticleId = _stmt.getText(_columnIndexOfArticleId);
          }
          final byte[] _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getBlob(_columnIndexOfContent);
          }
          _result = new ArticleContent(_tmpETag,_tmpArticleId,_tmpContent);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Reports that no type converters are needed: every column maps directly to a String or a
   * byte[].
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
