/*
 * Stores and reads downloaded-video rows in the downloaded_video table through Room. Each row maps
 * to a DownloadedVideo, with videoId and contentId as text and cardJson as a blob. Writes go
 * through two statement adapters built once in the constructor and run in a write transaction via
 * DBUtil.performSuspending. Reads prepare a SELECT, bind any argument, map rows by column name and
 * close the statement in a finally block. The suspending methods return Object because, under
 * Kotlin's coroutine convention, the caller gets either the result or the suspension marker, with
 * the value delivered later through the Continuation. getAllDownloads instead returns LiveData
 * that Room's invalidation tracker refreshes whenever the table changes.
 */
package com.sollario.peltato.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadedVideosDao_Impl implements DownloadedVideosDao {
  // Database whose connections, transactions and invalidation tracker every method here uses.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<DownloadedVideo> __insertAdapterOfDownloadedVideo;

  private final EntityDeleteOrUpdateAdapter<DownloadedVideo> __deleteAdapterOfDownloadedVideo;

  public DownloadedVideosDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds the three entity fields to the INSERT placeholders in column order; a null field
    // becomes SQL NULL rather than failing.
    this.__insertAdapterOfDownloadedVideo = new EntityInsertAdapter<DownloadedVideo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadedVideo entity) {
        if (entity.getVideoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getVideoId());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getContentId());
        }
        if (entity.getCardJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindBlob(3, entity.getCardJson());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that conflicts on a unique key is deleted and the new row
        // inserted, so saving the same video again overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `downloaded_video` (`videoId`,`contentId`,`cardJson`) VALUES (?,?,?)";
      }
    };
    // Deletes match on videoId alone; the other fields of the passed entity are ignored.
    this.__deleteAdapterOfDownloadedVideo = new EntityDeleteOrUpdateAdapter<DownloadedVideo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadedVideo entity) {
        if (entity.getVideoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getVideoId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `downloaded_video` WHERE `videoId` = ?";
      }
    };
  }

  @Override
  @Nullable
  public Object insertDownload(@NonNull final DownloadedVideo article,
      @NonNull final Continuation<? super Long> $completion) {
    // Rejects a null entity before any database work starts.
    if (article == null) throw new NullPointerException();
    // Arguments are (database, read-only = false, in transaction = true), so the insert runs on a
    // writer connection inside a transaction.
    final Object _result = DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // insertAndReturnId yields the SQLite rowid of the written row, boxed as the Long delivered
      // to the caller.
      return __insertAdapterOfDownloadedVideo.insertAndReturnId(_connection, article);
    }, $completion);
    return _result;
  }

  @Override
  @Nullable
  public Object deleteDownload(@NonNull final DownloadedVideo article,
      @NonNull final Continuation<? super Unit> $completion) {
    if (article == null) throw new NullPointerException();
    final Object _result = DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // If no row has this videoId, the DELETE affects nothing and no error is raised.
      __deleteAdapterOfDownloadedVideo.handle(_connection, article);
      return Unit.INSTANCE;
    }, $completion);
    return _result;
  }

  @Override
  @NonNull
  public LiveData<List<DownloadedVideo>> getAllDownloads() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields them.
    final String _sql = "SELECT * FROM downloaded_video";
    // The query runs on first observation and again each time the invalidation tracker sees a
    // write to downloaded_video, for example from insertDownload or deleteAll; false means it is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"downloaded_video"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name because SELECT * gives no fixed order; a missing column
        // throws instead of reading the wrong one.
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentId");
        final int _columnIndexOfCardJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardJson");
        final List<DownloadedVideo> _result = new ArrayList<DownloadedVideo>();
        // Each step advances to the next row; an empty table leaves the list empty rather than
        // null.
        while (_stmt.step()) {
          final DownloadedVideo _item;
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final String _tmpContentId;
          if (_stmt.isNull(_columnIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _stmt.getText(_columnIndexOfContentId);
          }
          final byte[] _tmpCardJson;
          if (_stmt.isNull(_columnIndexOfCardJson)) {
            _tmpCardJson = null;
          } else {
            _tmpCardJson = _stmt.getBlob(_columnIndexOfCardJson);
          }
          _item = new DownloadedVideo(_tmpVideoId,_tmpContentId,_tmpCardJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when mapping throws.
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public Object getDownloadById(@NonNull final String videoId,
      @NonNull final Continuation<? super List<DownloadedVideo>> $completion) {
    // Matches every row with this videoId, so the caller gets a list that is empty when nothing is
    // stored.
    final String _sql = "SELECT * FROM downloaded_video WHERE videoId = ?";
    // Read-only and outside a transaction, unlike the write methods.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null would bind SQL NULL, and videoId = NULL matches no row, giving an empty list.
        if (videoId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, videoId);
        }
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentId");
        final int _columnIndexOfCardJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardJson");
        final List<DownloadedVideo> _result = new ArrayList<DownloadedVideo>();
        while (_stmt.step()) {
          final DownloadedVideo _item;
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final String _tmpContentId;
          if (_stmt.isNull(_columnIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _stmt.getText(_columnIndexOfContentId);
          }
          final byte[] _tmpCardJson;
          if (_stmt.isNull(_columnIndexOfCardJson)) {
            _tmpCardJson = null;
          } else {
            _tmpCardJson = _stmt.getBlob(_columnIndexOfCardJson);
          }
          _item = new DownloadedVideo(_tmpVideoId,_tmpContentId,_tmpCardJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object getDownloadByETag(@NonNull final String eTag,
      @NonNull final Continuation<? super List<DownloadedVideo>> $completion) {
    // Despite the parameter name, the filter is on the contentId column.
    final String _sql = "SELECT * FROM downloaded_video WHERE contentId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (eTag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, eTag);
        }
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentId");
        final int _columnIndexOfCardJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardJson");
        final List<DownloadedVideo> _result = new ArrayList<DownloadedVideo>();
        while (_stmt.step()) {
          final DownloadedVideo _item;
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final String _tmpContentId;
          if (_stmt.isNull(_columnIndexOfContentId)) {
            _tmpContentId = null;
          } else {
            _tmpContentId = _stmt.getText(_columnIndexOfContentId);
          }
          final byte[] _tmpCardJson;
          if (_stmt.isNull(_columnIndexOfCardJson)) {
            _tmpCardJson = null;
          } else {
            _tmpCardJson = _stmt.getBlob(_columnIndexOfCardJson);
          }
          _item = new DownloadedVideo(_tmpVideoId,_tmpContentId,_tmpCardJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object deleteAll(@NonNull final Continuation<? super Unit> $completion) {
    // Without a WHERE clause every row is removed; one step executes the statement.
    final String _sql = "DELETE FROM downloaded_video";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps directly to a String or a byte
    // array.
    return Collections.emptyList();
  }
}
