/*
 * Stores TemplateSection entities in the TemplateSection table through a RoomDatabase. Five text
 * columns map straight to the entity's fields, while the adverts value is turned into text by
 * Converters on the way in and back into an object on the way out. The constructor builds
 * statement adapters that each pair an SQL string with a bind routine, and every write method
 * passes one a connection inside a blocking transaction. Delete, replace and the update half of
 * upsert find rows by sectionGuid, while the single query returns every section for one
 * editionGuid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateSectionDao_Impl extends TemplateSectionDao {
  // This database is shared by every method; each call borrows a connection for the length of one
  // blocking operation.
  private final RoomDatabase __db;

  // Serves both insert overloads. Its INSERT OR IGNORE silently skips a section whose row would
  // break a constraint, for example one reusing a stored sectionGuid if that column is unique.
  private final EntityInsertAdapter<TemplateSection> __insertAdapterOfTemplateSection;

  // Removes by sectionGuid only. A section with a null sectionGuid binds NULL and, because `=
  // NULL` never matches, removes nothing.
  private final EntityDeleteOrUpdateAdapter<TemplateSection> __deleteAdapterOfTemplateSection;

  // Rewrites every column of the row sharing the entity's sectionGuid. It never adds a row, so
  // replacing a section that was never stored is a no-op.
  private final EntityDeleteOrUpdateAdapter<TemplateSection> __updateAdapterOfTemplateSection;

  // Combines a plain insert with a plain update keyed on sectionGuid, tried in that order.
  private final EntityUpsertAdapter<TemplateSection> __upsertAdapterOfTemplateSection;

  public TemplateSectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTemplateSection = new EntityInsertAdapter<TemplateSection>() {
      @Override
      protected @NonNull String createQuery() {
        // The six placeholders follow this column list, and the bind routine below must keep the
        // same order: name 1, editionGuid 2, colour 3, logoUrl 4, sectionGuid 5, adverts 6.
        return "INSERT OR IGNORE INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSectionGuid());
        }
        // Adverts are stored as a single text column. A null string from the converter binds NULL
        // instead of text, and the same conversion is repeated in each bind routine below.
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
      }
    };
    this.__deleteAdapterOfTemplateSection = new EntityDeleteOrUpdateAdapter<TemplateSection>() {
      @Override
      protected @NonNull String createQuery() {
        // Only the key column is compared, so two TemplateSection objects with equal sectionGuid
        // but different names delete the same row.
        return "DELETE FROM `TemplateSection` WHERE `sectionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateSection entity) {
        if (entity.getSectionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSectionGuid());
        }
      }
    };
    this.__updateAdapterOfTemplateSection = new EntityDeleteOrUpdateAdapter<TemplateSection>() {
      @Override
      protected @NonNull String createQuery() {
        // sectionGuid is set to the same value the WHERE clause matches, so the key never changes.
        // OR REPLACE turns a constraint conflict into deletion of the clashing row instead of an
        // abort.
        return "UPDATE OR REPLACE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `sectionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        // The seventh placeholder is the WHERE value and repeats index 5, so a section with
        // sectionGuid "g1" updates exactly the row keyed "g1".
        if (entity.getSectionGuid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSectionGuid());
        }
      }
    };
    // The upsert first tries the insert adapter; if that fails on a unique or primary-key
    // constraint, it applies the update adapter to the same entity.
    this.__upsertAdapterOfTemplateSection = new EntityUpsertAdapter<TemplateSection>(new EntityInsertAdapter<TemplateSection>() {
      @Override
      protected @NonNull String createQuery() {
        // This plain INSERT has no OR IGNORE, so the conflict surfaces as an error and triggers
        // the update path. With IGNORE here, existing sections would never be refreshed.
        return "INSERT INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
      }
    }, new EntityDeleteOrUpdateAdapter<TemplateSection>() {
      @Override
      protected @NonNull String createQuery() {
        // This update is reached only after the insert has failed on a constraint. It binds
        // exactly as the replace statement does, but without OR REPLACE.
        return "UPDATE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `sectionGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSectionGuid());
        }
      }
    });
  }

  @Override
  public long insert(final TemplateSection item) {
    // With flags read-only false and in-transaction true, the insert runs inside a write
    // transaction and blocks until it commits. The id comes from the insert adapter.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplateSection.insertAndReturnId(_connection, item);
    });
  }

  @Override
  public long[] insert(final List<TemplateSection> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Every section in the list is inserted within one transaction, so a thrown exception undoes
      // the whole batch. The returned ids line up with the list by position.
      return __insertAdapterOfTemplateSection.insertAndReturnIdsArray(_connection, items);
    });
  }

  @Override
  public void delete(final TemplateSection item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // performBlocking needs a result, so the lambda returns null and this void method ignores
      // it.
      __deleteAdapterOfTemplateSection.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void delete(final List<TemplateSection> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs one DELETE per item, each keyed by that item's sectionGuid, all inside a single
      // transaction.
      __deleteAdapterOfTemplateSection.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void replace(final TemplateSection item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates the stored row that has this section's sectionGuid; nothing is inserted when no
      // such row exists.
      __updateAdapterOfTemplateSection.handle(_connection, item);
      return null;
    });
  }

  @Override
  public void replace(final List<TemplateSection> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates the items one after another in one transaction, so a failure on any item rolls
      // back the updates before it.
      __updateAdapterOfTemplateSection.handleMultiple(_connection, items);
      return null;
    });
  }

  @Override
  public void upsert(final TemplateSection item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Inserts a new section or, when its key already exists, overwrites the stored row with the
      // entity's current values.
      __upsertAdapterOfTemplateSection.upsert(_connection, item);
      return null;
    });
  }

  @Override
  public void upsert(final List<TemplateSection> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // One transaction covers the list, and each element independently takes the insert or the
      // update branch.
      __upsertAdapterOfTemplateSection.upsert(_connection, items);
      return null;
    });
  }

  @Override
  public List<TemplateSection> getTemplateSectionsByEditionGuid(final String editionGuid) {
    // An exact match on editionGuid, so sections stored with a NULL editionGuid are never
    // returned.
    final String _sql = "SELECT * FROM TemplateSection WHERE `editionGuid`=?";
    // Opens a read-only connection without a transaction, since a lone SELECT needs no atomic
    // grouping.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Passing null binds NULL, and `editionGuid = NULL` matches no row, so the caller gets an
        // empty list.
        if (editionGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, editionGuid);
        }
        // Column positions are resolved by name before reading, so the mapping holds whatever
        // column order the table has. An absent column throws immediately.
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _columnIndexOfColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "colour");
        final int _columnIndexOfLogoUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logoUrl");
        final int _columnIndexOfSectionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionGuid");
        final int _columnIndexOfAdverts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "adverts");
        final List<TemplateSection> _result = new ArrayList<TemplateSection>();
        // Each step() moves to the next matching row and returns false once none remain, so zero
        // matches gives an empty list.
        while (_stmt.step()) {
          final TemplateSection _item;
          _item = new TemplateSection();
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_columnIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_columnIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmpColour;
          if (_stmt.isNull(_columnIndexOfColour)) {
            _tmpColour = null;
          } else {
            _tmpColour = _stmt.getText(_columnIndexOfColour);
          }
          _item.setColour(_tmpColour);
          final String _tmpLogoUrl;
          if (_stmt.isNull(_columnIndexOfLogoUrl)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _stmt.getText(_columnIndexOfLogoUrl);
          }
          _item.setLogoUrl(_tmpLogoUrl);
          final String _tmpSectionGuid;
          if (_stmt.isNull(_columnIndexOfSectionGuid)) {
            _tmpSectionGuid = null;
          } else {
            _tmpSectionGuid = _stmt.getText(_columnIndexOfSectionGuid);
          }
          _item.setSectionGuid(_tmpSectionGuid);
          // The adverts text is read into a local first because a NULL column must reach the
          // converter as null rather than as an empty string.
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAdverts)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAdverts);
          }
          // Converters rebuilds the adverts value from the text written by
          // fromTemplateAdvertsToString, completing the round trip.
          _item.setAdverts(Converters.fromStringToTemplateAdverts(_tmp));
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even if a column lookup or a conversion throws
        // partway through.
        _stmt.close();
      }
    });
  }

  // Returns an empty list. The adverts conversions are static Converters calls, so no converter
  // instance has to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
