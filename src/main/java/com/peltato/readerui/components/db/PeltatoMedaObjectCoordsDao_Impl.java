package com.peltato.readerui.components.db;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.peltato.readerui.models.PeltatoMediaObjectCoords;

import java.util.Collections;
import java.util.List;

import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PeltatoMedaObjectCoordsDao_Impl implements PeltatoMedaObjectCoordsDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<PeltatoMediaObjectCoords> __insertAdapterOfPeltatoMediaObjectCoords;

  public PeltatoMedaObjectCoordsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPeltatoMediaObjectCoords = new EntityInsertAdapter<PeltatoMediaObjectCoords>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `PeltatoMediaObjectCoords` (`editionGuid`,`pageNum`,`locations`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PeltatoMediaObjectCoords entity) {
        if (entity.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEditionGuid());
        }
        statement.bindLong(2, entity.getPageNum());
        final String _tmp = PeltatoConverters.fromMediaObjectListToString(entity.getLocations());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final List<PeltatoMediaObjectCoords> mediaObjectCoords) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPeltatoMediaObjectCoords.insert(_connection, mediaObjectCoords);
      return null;
    });
  }

  @Override
  public PeltatoMediaObjectCoords getMediaObject(final String editionGuid, final int pageNum) {
    final String _sql = "SELECT * FROM PeltatoMediaObjectCoords WHERE editionGuid=? AND pageNum=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageNum);
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfPageNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNum");
        final int _columnIndexOfLocations = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "locations");
        final PeltatoMediaObjectCoords _result;
        if (_stmt.step()) {
          _result = new PeltatoMediaObjectCoords();
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _result.setEditionGuid(_tmpEditionGuid);
          final int _tmpPageNum;
          _tmpPageNum = (int) (_stmt.getLong(_columnIndexOfPageNum));
          _result.setPageNum(_tmpPageNum);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLocations)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocations);
          }
          _result.setLocations(PeltatoConverters.fromStringToMediaObjectList(_tmp));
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
  public int getRowCount(final String editionGuid) {
    final String _sql = "SELECT COUNT() FROM PeltatoMediaObjectCoords WHERE editionGuid=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        final int _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void delete(final String editionGuid) {
    final String _sql = "DELETE FROM PeltatoMediaObjectCoords WHERE editionGuid=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
