package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Raw queries over a content table (editions, pages), built by the subclasses.
 */
public abstract class BaseContentDao<T> implements BaseDao<T> {
    abstract T get(SupportSQLiteQuery query);

    abstract List<T> getList(SupportSQLiteQuery query);

    abstract LiveData<T> getLive(SupportSQLiteQuery query);

    abstract LiveData<List<T>> getLiveList(SupportSQLiteQuery query);

    /** Runs a DELETE (or any statement); true only when it returns a non-zero first column. */
    public abstract boolean delete(SupportSQLiteQuery query);

    /** Runs a query whose first column says whether an item is bookmarked. */
    public abstract boolean isBookmarkedQuery(SupportSQLiteQuery query);
}
