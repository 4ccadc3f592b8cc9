package com.sollario.reader_sdk.component.object.db.dao;

import java.util.List;

/**
 * Writes every content DAO has; the committed _Impl classes implement them.
 */
public interface BaseDao<T> {
    long insert(T item);

    long[] insert(List<T> items);

    void delete(T item);

    void delete(List<T> items);

    void replace(T item);

    void replace(List<T> items);

    /** Inserts the item, or replaces the stored one with the same key. */
    default void upsert(T item) {
        if (insert(item) == -1) {
            replace(item);
        }
    }

    void upsert(List<T> items);
}
