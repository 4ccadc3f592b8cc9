package com.peltato.readerui.components.db;

import androidx.annotation.NonNull;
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

import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PeltatoMediaObjectCoordsDatabase_Impl extends PeltatoMediaObjectCoordsDatabase {
  private volatile PeltatoMedaObjectCoordsDao _peltatoMedaObjectCoordsDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "8233a9c914524601fb3b6d2b1c9a3226", "4515d818803b6b76bac3df51c655f6f4") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PeltatoMediaObjectCoords` (`editionGuid` TEXT NOT NULL, `pageNum` INTEGER NOT NULL, `locations` TEXT, PRIMARY KEY(`editionGuid`, `pageNum`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8233a9c914524601fb3b6d2b1c9a3226')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PeltatoMediaObjectCoords`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsPeltatoMediaObjectCoords = new HashMap<String, TableInfo.Column>(3);
        _columnsPeltatoMediaObjectCoords.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeltatoMediaObjectCoords.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeltatoMediaObjectCoords.put("locations", new TableInfo.Column("locations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPeltatoMediaObjectCoords = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPeltatoMediaObjectCoords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeltatoMediaObjectCoords = new TableInfo("PeltatoMediaObjectCoords", _columnsPeltatoMediaObjectCoords, _foreignKeysPeltatoMediaObjectCoords, _indicesPeltatoMediaObjectCoords);
        final TableInfo _existingPeltatoMediaObjectCoords = TableInfo.read(connection, "PeltatoMediaObjectCoords");
        if (!_infoPeltatoMediaObjectCoords.equals(_existingPeltatoMediaObjectCoords)) {
          return new RoomOpenDelegate.ValidationResult(false, "PeltatoMediaObjectCoords(com.peltato.readerui.models.PeltatoMediaObjectCoords).\n"
                  + " Expected:\n" + _infoPeltatoMediaObjectCoords + "\n"
                  + " Found:\n" + _existingPeltatoMediaObjectCoords);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PeltatoMediaObjectCoords");
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "PeltatoMediaObjectCoords");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PeltatoMedaObjectCoordsDao.class, PeltatoMedaObjectCoordsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PeltatoMedaObjectCoordsDao getDao() {
    if (_peltatoMedaObjectCoordsDao != null) {
      return _peltatoMedaObjectCoordsDao;
    } else {
      synchronized(this) {
        if(_peltatoMedaObjectCoordsDao == null) {
          _peltatoMedaObjectCoordsDao = new PeltatoMedaObjectCoordsDao_Impl(this);
        }
        return _peltatoMedaObjectCoordsDao;
      }
    }
  }
}
