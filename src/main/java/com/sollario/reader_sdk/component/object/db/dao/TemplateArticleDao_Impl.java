/*
 * Stores TemplateArticle objects as rows of the TemplateArticle table and reads them back through
 * the RoomDatabase passed to the constructor. The constructor builds four statement adapters, each
 * pairing an SQL string with a bind method: insert-or-ignore, delete by articleGuid,
 * update-or-replace by articleGuid, and an upsert made of a plain insert and a plain update. Every
 * write method runs its adapter inside DBUtil.performBlocking on a writable connection within a
 * transaction. The two read methods run SELECT statements on a read-only connection, find each
 * column by name, and copy each row into a new TemplateArticle through its setters. The images and
 * videos lists are stored as text made by Converters and rebuilt by the matching Converters
 * methods when read.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract TemplateArticleDao, so callers reach these methods through that type.
 * Each adapter's bind index order must match the column order in its SQL string.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateArticleDao_Impl extends TemplateArticleDao {
  // The database every method hands to DBUtil.performBlocking. It supplies the connection each
  // adapter call receives, so no adapter keeps a connection of its own.
  private final RoomDatabase __db;

  // Backs both insert overloads. Because its SQL says INSERT OR IGNORE, an article that would
  // break a uniqueness constraint is dropped without error and the stored row is left as it was.
  private final EntityInsertAdapter<TemplateArticle> __insertAdapterOfTemplateArticle;

  // Backs both delete overloads. Only articleGuid is bound, so every other field of the passed
  // article plays no part in choosing the row.
  private final EntityDeleteOrUpdateAdapter<TemplateArticle> __deleteAdapterOfTemplateArticle;

  // Backs replace. It rewrites all 25 columns of rows matched by articleGuid and never inserts, so
  // replacing an article with no stored row changes nothing.
  private final EntityDeleteOrUpdateAdapter<TemplateArticle> __updateAdapterOfTemplateArticle;

  // Backs upsert. Unlike the insert-or-ignore path, its insert lets a conflict surface as an
  // error, so the paired update can run instead.
  private final EntityUpsertAdapter<TemplateArticle> __upsertAdapterOfTemplateArticle;

  // All adapters are built once here and reused by every call. Each createQuery text and its bind
  // method must agree on placeholder count and order. A missing index leaves a parameter unbound,
  // and a shifted index stores values in the wrong columns.
  public TemplateArticleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter whose bind fills parameters 1 to 25 from the article's getters.
    this.__insertAdapterOfTemplateArticle = new EntityInsertAdapter<TemplateArticle>() {
      @Override
      protected String createQuery() {
        // This column list fixes the parameter indexes used in bind below: byline is 1, images 2,
        // videos 3, and so on up to articleGuid at 25. Adding or reordering a column means
        // changing this list, the other three SQL strings and every bind index that follows.
        return "INSERT OR IGNORE INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`shortDescription`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`authoremail`,`authorCredit`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final TemplateArticle entity) {
        // Each nullable text getter is checked first, so a null field is stored as SQL NULL
        // instead of being passed to bindText. The same pattern repeats for every string column.
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getByline());
        }
        // The image list is turned into one text value by Converters before binding. A null result
        // is stored as NULL. Whatever string it yields is what both read methods later pass to
        // Converters.fromStringToTemplateImageList, so the two conversions have to stay inverses
        // of each other.
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        // Videos take the same round trip through Converters as images, stored in column 3 and
        // read back with fromStringToTemplateVideoList.
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSectionColour());
        }
        // orderInSection is bound as a 64-bit integer with no null check. Both readers cast it
        // back to int.
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getAuthorCredit());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0. The readers treat any non-zero value as true.
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getSectionName());
        }
        // articleGuid is bound last, at index 25, to match its place at the end of the column
        // list. It is also the value the delete, update and IN queries match on.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArticleGuid());
        }
      }
    };
    // Delete adapter with a single parameter.
    this.__deleteAdapterOfTemplateArticle = new EntityDeleteOrUpdateAdapter<TemplateArticle>() {
      @Override
      protected String createQuery() {
        // Two article objects with the same articleGuid delete the same row, whatever their other
        // fields hold.
        return "DELETE FROM `TemplateArticle` WHERE `articleGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final TemplateArticle entity) {
        // A null articleGuid binds NULL. Since a comparison with NULL is never true in SQL,
        // deleting such an article removes no rows.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getArticleGuid());
        }
      }
    };
    // Update adapter used by replace, binding 26 parameters: the 25 SET values plus the WHERE key.
    this.__updateAdapterOfTemplateArticle = new EntityDeleteOrUpdateAdapter<TemplateArticle>() {
      @Override
      protected String createQuery() {
        // OR REPLACE applies SQLite's conflict rule to the update: if the new values clash with a
        // uniqueness constraint held by another row, that other row is deleted before this one is
        // updated. The SET list names the same 25 columns in the same order as the insert, and the
        // WHERE parameter is number 26.
        return "UPDATE OR REPLACE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`shortDescription` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`authoremail` = ?,`authorCredit` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final TemplateArticle entity) {
        // Indexes 1 to 25 are bound exactly as in the insert adapter. Only index 26, for the WHERE
        // clause, is added.
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSectionColour());
        }
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getAuthorCredit());
        }
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getSectionName());
        }
        // Index 25 sets the column and index 26 below selects the row, and both take the same
        // getter. So replace never changes a row's articleGuid. For example, an article with
        // articleGuid "g1" binds "g1" to both, giving SET ... articleGuid = 'g1' WHERE articleGuid
        // = 'g1'.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArticleGuid());
        }
        // A null articleGuid binds NULL here, so the WHERE clause matches nothing and replace
        // leaves the table untouched for that article.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getArticleGuid());
        }
      }
    };
    // EntityUpsertAdapter is given the insert adapter first and the update adapter second. For
    // each entity it tries the insert, and when that fails on a uniqueness conflict it runs the
    // update for the same entity.
    this.__upsertAdapterOfTemplateArticle = new EntityUpsertAdapter<TemplateArticle>(new EntityInsertAdapter<TemplateArticle>() {
      @Override
      protected String createQuery() {
        // Plain INSERT, without OR IGNORE, so a conflict raises an error instead of being skipped.
        // That error is what tells the upsert adapter to switch to the update.
        return "INSERT INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`shortDescription`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`authoremail`,`authorCredit`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final TemplateArticle entity) {
        // These bindings match the insert-or-ignore adapter index for index, so a column change
        // must be made in both places.
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSectionColour());
        }
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getAuthorCredit());
        }
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getSectionName());
        }
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArticleGuid());
        }
      }
    }, new EntityDeleteOrUpdateAdapter<TemplateArticle>() {
      @Override
      protected String createQuery() {
        // Plain UPDATE without OR REPLACE. If the new values collide with another row on a unique
        // column, this statement fails rather than deleting that row, unlike the replace adapter.
        return "UPDATE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`shortDescription` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`authoremail` = ?,`authorCredit` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final TemplateArticle entity) {
        // Same 26 bindings as the replace adapter, with articleGuid bound to both the SET list and
        // the WHERE clause. The row rewritten is therefore the one whose articleGuid equals the
        // article's.
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSectionColour());
        }
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getAuthorCredit());
        }
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getSectionName());
        }
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArticleGuid());
        }
        if (entity.getArticleGuid() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getArticleGuid());
        }
      }
    });
  }

  // DBUtil.performBlocking is called with isReadOnly false and inTransaction true, so the insert
  // runs on a writable connection inside a transaction. The method returns the row id the adapter
  // reports for the statement.
  @Override
  public long insert(final TemplateArticle item) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplateArticle.insertAndReturnId(_connection, item);
    });
  }

  // List form: every item is inserted inside one transaction, so an exception on any item rolls
  // back the whole batch. The returned array holds one id per item, in list order.
  @Override
  public long[] insert(final List<TemplateArticle> items) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTemplateArticle.insertAndReturnIdsArray(_connection, items);
    });
  }

  // The adapter's changed-row count is discarded, so the caller cannot tell whether any row
  // matched.
  @Override
  public void delete(final TemplateArticle item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplateArticle.handle(_connection, item);
      return null;
    });
  }

  // Each item's delete runs in turn inside one transaction. Either every matching row is removed
  // or, if an exception is thrown, none are.
  @Override
  public void delete(final List<TemplateArticle> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTemplateArticle.handleMultiple(_connection, items);
      return null;
    });
  }

  // Despite its name, replace only updates: an article with no stored row is not added. The upsert
  // methods are the ones that insert in that case.
  @Override
  public void replace(final TemplateArticle item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplateArticle.handle(_connection, item);
      return null;
    });
  }

  // All items are updated within one transaction, in list order. If two items share an
  // articleGuid, the row ends up holding the values of the later one.
  @Override
  public void replace(final List<TemplateArticle> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfTemplateArticle.handleMultiple(_connection, items);
      return null;
    });
  }

  // Inserts the article, or updates the row already holding its key when the insert conflicts.
  // Both steps run inside the same write transaction.
  @Override
  public void upsert(final TemplateArticle item) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfTemplateArticle.upsert(_connection, item);
      return null;
    });
  }

  // The insert-or-update choice is made separately for each item, all within one transaction.
  @Override
  public void upsert(final List<TemplateArticle> items) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfTemplateArticle.upsert(_connection, items);
      return null;
    });
  }

  // The SQL text is built before entering the database block because the number of placeholders
  // depends on the list size. There is no ORDER BY, so rows come back in SQLite's order, not the
  // order of articleGuids.
  @Override
  public List<TemplateArticle> getArticlesUnordered(final List<String> articleGuids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM TemplateArticle WHERE `articleGuid` in (");
    // A null list still gets one placeholder, bound to NULL below. Since IN (NULL) matches
    // nothing, a null argument yields an empty list. An empty list gets zero placeholders, and
    // SQLite treats the resulting IN () as matching no rows.
    final int _inputSize = articleGuids == null ? 1 : articleGuids.size();
    // Example: articleGuids ["a", "b", "c"] produce "... in (?,?,?)", and the loop below binds "a"
    // to 1, "b" to 2 and "c" to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // isReadOnly true and inTransaction false: the query runs on a read-only connection without
    // opening a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (articleGuids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Binding follows list order so each value lands on its own placeholder. A null element
          // binds NULL and matches no row. Duplicate values still return each matching row once,
          // because IN only tests membership.
          for (String _item : articleGuids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // Column positions are looked up by name once, before the row loop, because SELECT * does
        // not fix them in code. A missing column throws here instead of letting the loop read the
        // wrong data.
        final int _cursorIndexOfByline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "byline");
        final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _cursorIndexOfVideos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videos");
        final int _cursorIndexOfHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "headline");
        final int _cursorIndexOfUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _cursorIndexOfShareLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLink");
        final int _cursorIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateCreated");
        final int _cursorIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _cursorIndexOfShortDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortDescription");
        final int _cursorIndexOfSubHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subHeadline");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
        final int _cursorIndexOfShortHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortHeadline");
        final int _cursorIndexOfArticleTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleTemplate");
        final int _cursorIndexOfTextDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textDescription");
        final int _cursorIndexOfDescriptionNoScript = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descriptionNoScript");
        final int _cursorIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _cursorIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _cursorIndexOfOrderInSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderInSection");
        final int _cursorIndexOfPublishDatetime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publishDatetime");
        final int _cursorIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _cursorIndexOfAuthoremail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authoremail");
        final int _cursorIndexOfAuthorCredit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorCredit");
        final int _cursorIndexOfDropcapsDisabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dropcapsDisabled");
        final int _cursorIndexOfSectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionName");
        final int _cursorIndexOfArticleGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleGuid");
        // Filled only by the loop below, so it stays empty when no row matches.
        final List<TemplateArticle> _result = new ArrayList<TemplateArticle>();
        // step returns true for each row and false after the last, so the loop builds one new
        // TemplateArticle per row.
        while (_stmt.step()) {
          final TemplateArticle _item_1;
          _item_1 = new TemplateArticle();
          final String _tmpByline;
          // Each text column is checked with isNull before getText, so a stored NULL reaches the
          // setter as a Java null.
          if (_stmt.isNull(_cursorIndexOfByline)) {
            _tmpByline = null;
          } else {
            _tmpByline = _stmt.getText(_cursorIndexOfByline);
          }
          _item_1.setByline(_tmpByline);
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfImages)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfImages);
          }
          // The stored text, or null, goes back through Converters to rebuild the image list
          // written by the adapters.
          _item_1.setImages(Converters.fromStringToTemplateImageList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfVideos)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfVideos);
          }
          _item_1.setVideos(Converters.fromStringToTemplateVideoList(_tmp_1));
          final String _tmpHeadline;
          if (_stmt.isNull(_cursorIndexOfHeadline)) {
            _tmpHeadline = null;
          } else {
            _tmpHeadline = _stmt.getText(_cursorIndexOfHeadline);
          }
          _item_1.setHeadline(_tmpHeadline);
          final String _tmpUniqueId;
          if (_stmt.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _stmt.getText(_cursorIndexOfUniqueId);
          }
          _item_1.setUniqueId(_tmpUniqueId);
          final String _tmpShareLink;
          if (_stmt.isNull(_cursorIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = _stmt.getText(_cursorIndexOfShareLink);
          }
          _item_1.setShareLink(_tmpShareLink);
          final String _tmpDateCreated;
          if (_stmt.isNull(_cursorIndexOfDateCreated)) {
            _tmpDateCreated = null;
          } else {
            _tmpDateCreated = _stmt.getText(_cursorIndexOfDateCreated);
          }
          _item_1.setDateCreated(_tmpDateCreated);
          final String _tmpDescription;
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription);
          }
          _item_1.setDescription(_tmpDescription);
          final String _tmpShortDescription;
          if (_stmt.isNull(_cursorIndexOfShortDescription)) {
            _tmpShortDescription = null;
          } else {
            _tmpShortDescription = _stmt.getText(_cursorIndexOfShortDescription);
          }
          _item_1.setShortDescription(_tmpShortDescription);
          final String _tmpSubHeadline;
          if (_stmt.isNull(_cursorIndexOfSubHeadline)) {
            _tmpSubHeadline = null;
          } else {
            _tmpSubHeadline = _stmt.getText(_cursorIndexOfSubHeadline);
          }
          _item_1.setSubHeadline(_tmpSubHeadline);
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item_1.setLabel(_tmpLabel);
          final String _tmpShortHeadline;
          if (_stmt.isNull(_cursorIndexOfShortHeadline)) {
            _tmpShortHeadline = null;
          } else {
            _tmpShortHeadline = _stmt.getText(_cursorIndexOfShortHeadline);
          }
          _item_1.setShortHeadline(_tmpShortHeadline);
          final String _tmpArticleTemplate;
          if (_stmt.isNull(_cursorIndexOfArticleTemplate)) {
            _tmpArticleTemplate = null;
          } else {
            _tmpArticleTemplate = _stmt.getText(_cursorIndexOfArticleTemplate);
          }
          _item_1.setArticleTemplate(_tmpArticleTemplate);
          final String _tmpTextDescription;
          if (_stmt.isNull(_cursorIndexOfTextDescription)) {
            _tmpTextDescription = null;
          } else {
            _tmpTextDescription = _stmt.getText(_cursorIndexOfTextDescription);
          }
          _item_1.setTextDescription(_tmpTextDescription);
          final String _tmpDescriptionNoScript;
          if (_stmt.isNull(_cursorIndexOfDescriptionNoScript)) {
            _tmpDescriptionNoScript = null;
          } else {
            _tmpDescriptionNoScript = _stmt.getText(_cursorIndexOfDescriptionNoScript);
          }
          _item_1.setDescriptionNoScript(_tmpDescriptionNoScript);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_cursorIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_cursorIndexOfEditionGuid);
          }
          _item_1.setEditionGuid(_tmpEditionGuid);
          final String _tmpSectionColour;
          if (_stmt.isNull(_cursorIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_cursorIndexOfSectionColour);
          }
          _item_1.setSectionColour(_tmpSectionColour);
          final int _tmpOrderInSection;
          // orderInSection is read without a null check, and SQLite returns 0 from getLong for
          // NULL. The cast to int keeps only the low 32 bits, so values written from an int read
          // back unchanged, for example 7 stays 7.
          _tmpOrderInSection = (int) (_stmt.getLong(_cursorIndexOfOrderInSection));
          _item_1.setOrderInSection(_tmpOrderInSection);
          final String _tmpPublishDatetime;
          if (_stmt.isNull(_cursorIndexOfPublishDatetime)) {
            _tmpPublishDatetime = null;
          } else {
            _tmpPublishDatetime = _stmt.getText(_cursorIndexOfPublishDatetime);
          }
          _item_1.setPublishDatetime(_tmpPublishDatetime);
          final String _tmpAuthor;
          if (_stmt.isNull(_cursorIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_cursorIndexOfAuthor);
          }
          _item_1.setAuthor(_tmpAuthor);
          final String _tmpAuthoremail;
          if (_stmt.isNull(_cursorIndexOfAuthoremail)) {
            _tmpAuthoremail = null;
          } else {
            _tmpAuthoremail = _stmt.getText(_cursorIndexOfAuthoremail);
          }
          _item_1.setAuthoremail(_tmpAuthoremail);
          final String _tmpAuthorCredit;
          if (_stmt.isNull(_cursorIndexOfAuthorCredit)) {
            _tmpAuthorCredit = null;
          } else {
            _tmpAuthorCredit = _stmt.getText(_cursorIndexOfAuthorCredit);
          }
          _item_1.setAuthorCredit(_tmpAuthorCredit);
          final boolean _tmpDropcapsDisabled;
          final int _tmp_2;
          // Any non-zero stored value reads back as true and 0 reads as false, matching the 1 and
          // 0 written by the adapters.
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfDropcapsDisabled));
          _tmpDropcapsDisabled = _tmp_2 != 0;
          _item_1.setDropcapsDisabled(_tmpDropcapsDisabled);
          final String _tmpSectionName;
          if (_stmt.isNull(_cursorIndexOfSectionName)) {
            _tmpSectionName = null;
          } else {
            _tmpSectionName = _stmt.getText(_cursorIndexOfSectionName);
          }
          _item_1.setSectionName(_tmpSectionName);
          final String _tmpArticleGuid;
          if (_stmt.isNull(_cursorIndexOfArticleGuid)) {
            _tmpArticleGuid = null;
          } else {
            _tmpArticleGuid = _stmt.getText(_cursorIndexOfArticleGuid);
          }
          _item_1.setArticleGuid(_tmpArticleGuid);
          _result.add(_item_1);
        }
        // The list is returned from inside the block. The finally clause still closes the
        // statement before performBlocking hands the result back.
        return _result;
      } finally {
        // Closing in finally frees the prepared statement even when a column lookup, a converter
        // or a getter throws.
        _stmt.close();
      }
    });
  }

  // Uses the same row mapping as getArticlesUnordered, but over the whole table with a fixed SQL
  // string and no parameters. An empty table gives an empty list, and rows come in SQLite's order.
  @Override
  public List<TemplateArticle> getAllArticlesUnordered() {
    final String _sql = "SELECT * FROM TemplateArticle";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Read-only connection without a transaction, as in the filtered read.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Same name-based lookup as the filtered query. When TemplateArticle gains a column, both
        // readers and all four adapters must be updated together.
        final int _cursorIndexOfByline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "byline");
        final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _cursorIndexOfVideos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videos");
        final int _cursorIndexOfHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "headline");
        final int _cursorIndexOfUniqueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uniqueId");
        final int _cursorIndexOfShareLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLink");
        final int _cursorIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateCreated");
        final int _cursorIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _cursorIndexOfShortDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortDescription");
        final int _cursorIndexOfSubHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subHeadline");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
        final int _cursorIndexOfShortHeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortHeadline");
        final int _cursorIndexOfArticleTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleTemplate");
        final int _cursorIndexOfTextDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textDescription");
        final int _cursorIndexOfDescriptionNoScript = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descriptionNoScript");
        final int _cursorIndexOfEditionGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editionGuid");
        final int _cursorIndexOfSectionColour = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionColour");
        final int _cursorIndexOfOrderInSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderInSection");
        final int _cursorIndexOfPublishDatetime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publishDatetime");
        final int _cursorIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _cursorIndexOfAuthoremail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authoremail");
        final int _cursorIndexOfAuthorCredit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorCredit");
        final int _cursorIndexOfDropcapsDisabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dropcapsDisabled");
        final int _cursorIndexOfSectionName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionName");
        final int _cursorIndexOfArticleGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "articleGuid");
        final List<TemplateArticle> _result = new ArrayList<TemplateArticle>();
        // Each row yields a new TemplateArticle, filled field by field through its setters in
        // table column order.
        while (_stmt.step()) {
          final TemplateArticle _item;
          _item = new TemplateArticle();
          final String _tmpByline;
          if (_stmt.isNull(_cursorIndexOfByline)) {
            _tmpByline = null;
          } else {
            _tmpByline = _stmt.getText(_cursorIndexOfByline);
          }
          _item.setByline(_tmpByline);
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfImages)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfImages);
          }
          // The images text is rebuilt into a list by Converters on every row, as in the filtered
          // read.
          _item.setImages(Converters.fromStringToTemplateImageList(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfVideos)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfVideos);
          }
          _item.setVideos(Converters.fromStringToTemplateVideoList(_tmp_1));
          final String _tmpHeadline;
          if (_stmt.isNull(_cursorIndexOfHeadline)) {
            _tmpHeadline = null;
          } else {
            _tmpHeadline = _stmt.getText(_cursorIndexOfHeadline);
          }
          _item.setHeadline(_tmpHeadline);
          final String _tmpUniqueId;
          if (_stmt.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _stmt.getText(_cursorIndexOfUniqueId);
          }
          _item.setUniqueId(_tmpUniqueId);
          final String _tmpShareLink;
          if (_stmt.isNull(_cursorIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = _stmt.getText(_cursorIndexOfShareLink);
          }
          _item.setShareLink(_tmpShareLink);
          final String _tmpDateCreated;
          if (_stmt.isNull(_cursorIndexOfDateCreated)) {
            _tmpDateCreated = null;
          } else {
            _tmpDateCreated = _stmt.getText(_cursorIndexOfDateCreated);
          }
          _item.setDateCreated(_tmpDateCreated);
          final String _tmpDescription;
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final String _tmpShortDescription;
          if (_stmt.isNull(_cursorIndexOfShortDescription)) {
            _tmpShortDescription = null;
          } else {
            _tmpShortDescription = _stmt.getText(_cursorIndexOfShortDescription);
          }
          _item.setShortDescription(_tmpShortDescription);
          final String _tmpSubHeadline;
          if (_stmt.isNull(_cursorIndexOfSubHeadline)) {
            _tmpSubHeadline = null;
          } else {
            _tmpSubHeadline = _stmt.getText(_cursorIndexOfSubHeadline);
          }
          _item.setSubHeadline(_tmpSubHeadline);
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item.setLabel(_tmpLabel);
          final String _tmpShortHeadline;
          if (_stmt.isNull(_cursorIndexOfShortHeadline)) {
            _tmpShortHeadline = null;
          } else {
            _tmpShortHeadline = _stmt.getText(_cursorIndexOfShortHeadline);
          }
          _item.setShortHeadline(_tmpShortHeadline);
          final String _tmpArticleTemplate;
          if (_stmt.isNull(_cursorIndexOfArticleTemplate)) {
            _tmpArticleTemplate = null;
          } else {
            _tmpArticleTemplate = _stmt.getText(_cursorIndexOfArticleTemplate);
          }
          _item.setArticleTemplate(_tmpArticleTemplate);
          final String _tmpTextDescription;
          if (_stmt.isNull(_cursorIndexOfTextDescription)) {
            _tmpTextDescription = null;
          } else {
            _tmpTextDescription = _stmt.getText(_cursorIndexOfTextDescription);
          }
          _item.setTextDescription(_tmpTextDescription);
          final String _tmpDescriptionNoScript;
          if (_stmt.isNull(_cursorIndexOfDescriptionNoScript)) {
            _tmpDescriptionNoScript = null;
          } else {
            _tmpDescriptionNoScript = _stmt.getText(_cursorIndexOfDescriptionNoScript);
          }
          _item.setDescriptionNoScript(_tmpDescriptionNoScript);
          final String _tmpEditionGuid;
          if (_stmt.isNull(_cursorIndexOfEditionGuid)) {
            _tmpEditionGuid = null;
          } else {
            _tmpEditionGuid = _stmt.getText(_cursorIndexOfEditionGuid);
          }
          _item.setEditionGuid(_tmpEditionGuid);
          final String _tmpSectionColour;
          if (_stmt.isNull(_cursorIndexOfSectionColour)) {
            _tmpSectionColour = null;
          } else {
            _tmpSectionColour = _stmt.getText(_cursorIndexOfSectionColour);
          }
          _item.setSectionColour(_tmpSectionColour);
          final int _tmpOrderInSection;
          // Same int narrowing and NULL-as-0 behaviour as in getArticlesUnordered.
          _tmpOrderInSection = (int) (_stmt.getLong(_cursorIndexOfOrderInSection));
          _item.setOrderInSection(_tmpOrderInSection);
          final String _tmpPublishDatetime;
          if (_stmt.isNull(_cursorIndexOfPublishDatetime)) {
            _tmpPublishDatetime = null;
          } else {
            _tmpPublishDatetime = _stmt.getText(_cursorIndexOfPublishDatetime);
          }
          _item.setPublishDatetime(_tmpPublishDatetime);
          final String _tmpAuthor;
          if (_stmt.isNull(_cursorIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_cursorIndexOfAuthor);
          }
          _item.setAuthor(_tmpAuthor);
          final String _tmpAuthoremail;
          if (_stmt.isNull(_cursorIndexOfAuthoremail)) {
            _tmpAuthoremail = null;
          } else {
            _tmpAuthoremail = _stmt.getText(_cursorIndexOfAuthoremail);
          }
          _item.setAuthoremail(_tmpAuthoremail);
          final String _tmpAuthorCredit;
          if (_stmt.isNull(_cursorIndexOfAuthorCredit)) {
            _tmpAuthorCredit = null;
          } else {
            _tmpAuthorCredit = _stmt.getText(_cursorIndexOfAuthorCredit);
          }
          _item.setAuthorCredit(_tmpAuthorCredit);
          final boolean _tmpDropcapsDisabled;
          final int _tmp_2;
          // A stored 1 gives true and a stored 0 gives false; any other non-zero value is also
          // true.
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfDropcapsDisabled));
          _tmpDropcapsDisabled = _tmp_2 != 0;
          _item.setDropcapsDisabled(_tmpDropcapsDisabled);
          final String _tmpSectionName;
          if (_stmt.isNull(_cursorIndexOfSectionName)) {
            _tmpSectionName = null;
          } else {
            _tmpSectionName = _stmt.getText(_cursorIndexOfSectionName);
          }
          _item.setSectionName(_tmpSectionName);
          final String _tmpArticleGuid;
          if (_stmt.isNull(_cursorIndexOfArticleGuid)) {
            _tmpArticleGuid = null;
          } else {
            _tmpArticleGuid = _stmt.getText(_cursorIndexOfArticleGuid);
          }
          _item.setArticleGuid(_tmpArticleGuid);
          _result.add(_item);
        }
        // Returned after the loop has consumed every row of the table.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every row whose articleGuid appears in guids. Unlike delete(TemplateArticle), it needs
  // only the keys, not whole article objects.
  @Override
  public void deleteByGuid(final List<String> guids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM TemplateArticle WHERE `articleGuid` in (");
    // As in getArticlesUnordered, a null list produces one NULL parameter and an empty list
    // produces IN (). Both cases delete nothing.
    final int _inputSize = guids == null ? 1 : guids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Runs as a write within a transaction, so the delete either completes or, on an exception, is
    // rolled back.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (guids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Example: guids ["x", "y"] produce "DELETE ... in (?,?)" with "x" bound at 1 and "y" at
          // 2. A null element binds NULL and removes nothing.
          for (String _item : guids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // A single step runs the DELETE. The statement yields no rows, so step's return value is
        // not needed.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list: no converter instances need to be supplied for this class, because
  // Converters is only reached through static calls here.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
