/*
 * Keeps a history of visited sections in the recently_visited_sections table through Room, with
 * section and subsection names and ids and a visitedAt number used for ordering. Writes run in a
 * write transaction via DBUtil.performSuspending; one-shot reads run read-only.
 * getRecentlyVisitedSections returns a Flow that reruns its query whenever the table changes. Both
 * list reads sort by visitedAt descending and cap the count with a bound LIMIT.
 * limitRecentlyVisited applies the same ordering to delete every row beyond the newest ones, which
 * keeps the history bounded after inserts.
 */
package com.sollario.peltato.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentlyVisitedSectionDao_Impl implements RecentlyVisitedSectionDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert.
  private final EntityInsertAdapter<RecentlyVisitedSection> __insertAdapterOfRecentlyVisitedSection;

  public RecentlyVisitedSectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds the five fields to the placeholders in the column order of the INSERT text; nullable
    // strings become SQL NULL, while visitedAt is a primitive long and is always bound as a
    // number.
    this.__insertAdapterOfRecentlyVisitedSection = new EntityInsertAdapter<RecentlyVisitedSection>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RecentlyVisitedSection entity) {
        if (entity.getSectionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSectionId());
        }
        if (entity.getSectionName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSectionName());
        }
        statement.bindLong(3, entity.getVisitedAt());
        if (entity.getSubsectionId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSubsectionId());
        }
        if (entity.getSubsectionName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSubsectionName());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns a conflicting insert into an overwrite, so revisiting a section can
        // refresh its row rather than fail on a unique key.
        return "INSERT OR REPLACE INTO `recently_visited_sections` (`sectionId`,`sectionName`,`visitedAt`,`subsectionId`,`subsectionName`) VALUES (?,?,?,?,?)";
      }
    };
  }

  @Override
  @Nullable
  public Object insertRecentlyVisitedSection(
      @NonNull final RecentlyVisitedSection section,
      @NonNull final Continuation<? super Unit> $completion) {
    // Null sections are rejected before the database is touched.
    if (section == null) throw new NullPointerException();
    final Object _result = DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // insert discards the rowid, which is why the result is Unit.
      __insertAdapterOfRecentlyVisitedSection.insert(_connection, section);
      return Unit.INSTANCE;
    }, $completion);
    return _result;
  }

  @Override
  @NonNull
  public Flow<List<RecentlyVisitedSection>> getRecentlyVisitedSections(final int limit) {
    final String _sql = "SELECT * FROM recently_visited_sections ORDER BY visitedAt DESC LIMIT ?";
    // The Flow runs the query on collection and again after each write to
    // recently_visited_sections; false means it is not run inside a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"recently_visited_sections"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // SQLite treats a negative LIMIT as no limit, so -1 returns every row, while 0 returns an
        // empty list.
        _stmt.bindLong(_argIndex, limit);
        // Name lookup keeps the mapping right whatever order SELECT * returns the columns in, and
        // throws if a column is absent.
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
        final int _columnIndexOfSectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionName");
        final int _columnIndexOfVisitedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "visitedAt");
        final int _columnIndexOfSubsectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subsectionId");
        final int _columnIndexOfSubsectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subsectionName");
        final List<RecentlyVisitedSection> _result = new ArrayList<RecentlyVisitedSection>();
        while (_stmt.step()) {
          final RecentlyVisitedSection _item;
          final String _tmpSectionId;
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSectionId = null;
          } else {
            _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
          }
          final String _tmpSectionName;
          if (_stmt.isNull(_columnIndexOfSectionName)) {
            _tmpSectionName = null;
          } else {
            _tmpSectionName = _stmt.getText(_columnIndexOfSectionName);
          }
          final long _tmpVisitedAt;
          // There is no null check here: visitedAt is read straight into a long, and SQLite
          // returns 0 for a NULL cell.
          _tmpVisitedAt = _stmt.getLong(_columnIndexOfVisitedAt);
          final String _tmpSubsectionId;
          if (_stmt.isNull(_columnIndexOfSubsectionId)) {
            _tmpSubsectionId = null;
          } else {
            _tmpSubsectionId = _stmt.getText(_columnIndexOfSubsectionId);
          }
          final String _tmpSubsectionName;
          if (_stmt.isNull(_columnIndexOfSubsectionName)) {
            _tmpSubsectionName = null;
          } else {
            _tmpSubsectionName = _stmt.getText(_columnIndexOfSubsectionName);
          }
          _item = new RecentlyVisitedSection(_tmpSectionId,_tmpSectionName,_tmpVisitedAt,_tmpSubsectionId,_tmpSubsectionName);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public Object getRecentlyVisitedSectionsList(final int limit,
      @NonNull final Continuation<? super List<RecentlyVisitedSection>> $completion) {
    // Same query and mapping as getRecentlyVisitedSections, but run once as a read-only suspending
    // call that returns a snapshot instead of a stream.
    final String _sql = "SELECT * FROM recently_visited_sections ORDER BY visitedAt DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
        final int _columnIndexOfSectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionName");
        final int _columnIndexOfVisitedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "visitedAt");
        final int _columnIndexOfSubsectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subsectionId");
        final int _columnIndexOfSubsectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subsectionName");
        final List<RecentlyVisitedSection> _result = new ArrayList<RecentlyVisitedSection>();
        while (_stmt.step()) {
          final RecentlyVisitedSection _item;
          final String _tmpSectionId;
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSectionId = null;
          } else {
            _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
          }
          final String _tmpSectionName;
          if (_stmt.isNull(_columnIndexOfSectionName)) {
            _tmpSectionName = null;
          } else {
            _tmpSectionName = _stmt.getText(_columnIndexOfSectionName);
          }
          final long _tmpVisitedAt;
          _tmpVisitedAt = _stmt.getLong(_columnIndexOfVisitedAt);
          final String _tmpSubsectionId;
          if (_stmt.isNull(_columnIndexOfSubsectionId)) {
            _tmpSubsectionId = null;
          } else {
            _tmpSubsectionId = _stmt.getText(_columnIndexOfSubsectionId);
          }
          final String _tmpSubsectionName;
          if (_stmt.isNull(_columnIndexOfSubsectionName)) {
            _tmpSubsectionName = null;
          } else {
            _tmpSubsectionName = _stmt.getText(_columnIndexOfSubsectionName);
          }
          _item = new RecentlyVisitedSection(_tmpSectionId,_tmpSectionName,_tmpVisitedAt,_tmpSubsectionId,_tmpSubsectionName);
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
  public Object getCount(@NonNull final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM recently_visited_sections";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // COUNT(*) always yields exactly one row, so this branch is taken and the value is the
        // number of rows, 0 for an empty table.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The 64-bit count is narrowed to int; values above Integer.MAX_VALUE would wrap.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object removeRecentlyVisitedSection(@NonNull final String sectionId,
      @NonNull final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM recently_visited_sections WHERE sectionId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null would bind SQL NULL, and sectionId = NULL matches no row, so nothing would be
        // removed.
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        // A single step runs the DELETE; a sectionId with no row simply deletes nothing.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object clearAllRecentlyVisited(@NonNull final Continuation<? super Unit> $completion) {
    // With no WHERE clause, every history row is deleted.
    final String _sql = "DELETE FROM recently_visited_sections";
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

  @Override
  @Nullable
  public Object limitRecentlyVisited(final int maxItems,
      @NonNull final Continuation<? super Unit> $completion) {
    // The subquery picks the sectionIds of the maxItems newest rows, and every other row is
    // deleted. With 12 rows and maxItems 10, the 2 with the smallest visitedAt go. With maxItems 0
    // the subquery is empty and every row is deleted; a negative value means no limit, so nothing
    // is deleted. Rows tied on visitedAt at the cut-off are kept or dropped in an unspecified
    // order.
    final String _sql = "DELETE FROM recently_visited_sections WHERE sectionId NOT IN (SELECT sectionId FROM recently_visited_sections ORDER BY visitedAt DESC LIMIT ?)";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, maxItems);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps directly to a String or a long, so no type converters are needed.
    return Collections.emptyList();
  }
}
