/*
 * Builds raw SQL for one edition table, whose name the subclass returns, and runs it through the
 * get, getLive, getList and delete helpers of BaseContentDao. Ids are bound as parameters; only
 * the table name and fixed clauses are joined into the text.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

/**
 * Edition tables (ReaderEdition, TemplateEdition): lookups by id.
 */
public abstract class BaseEditionDao<T extends ReaderEdition> extends BaseContentDao<T> {

    /**
     * Joined into every statement as text, so it must be a plain table name; each subclass shown
     * returns a constant.
     */
    protected abstract String getTableName();

    public abstract String getPubGuidForEditionGuid(String editionGuid);

    public abstract String getPopupListUrlForEditionGuid(String editionGuid);

    public T getEdition(String editionGuid) {
        return get(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE id = ?", new Object[]{editionGuid}));
    }

    public LiveData<T> getLiveEdition(String editionGuid) {
        return getLive(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE id = ?", new Object[]{editionGuid}));
    }

    public List<T> getEditions(List<String> editionGuids) {
        // One placeholder per guid: for three guids the SQL ends with IN (?,?,?), and toArray
        // binds the guids in list order.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(getTableName()).append(" WHERE id IN (");
        for (int i = 0; i < editionGuids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        return getList(new SimpleSQLiteQuery(sql.toString(), editionGuids.toArray()));
    }

    public List<T> getEditions(boolean downloadedOnly) {
        // Newest lastModified comes first; downloadedOnly adds the isDownloaded = 1 filter.
        return getList(new SimpleSQLiteQuery("SELECT * FROM " + getTableName()
                + (downloadedOnly ? " WHERE isDownloaded = 1" : "") + " ORDER BY lastModified DESC"));
    }

    public void deleteEdition(String editionGuid) {
        delete(new SimpleSQLiteQuery("DELETE FROM " + getTableName() + " WHERE id = ?", new Object[]{editionGuid}));
    }
}
