/*
 * Reads, bookmark lookups, inserts and deletes for one page table, all passed to the get, getList,
 * getLive, delete and isBookmarkedQuery helpers of BaseContentDao. Subclasses supply only the
 * table name. Writes go through the BaseDao insert and upsert methods, and upsertPage reads the
 * stored row first so that a bookmark survives a rewrite of the page data.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page tables (ReaderPage, PopupPage, PageZero, TemplatePage): pages of an edition and bookmarks,
 * as raw queries on getTableName(). Values are bound as parameters.
 */
public abstract class BaseReaderPageDao<T extends BaseReaderPage> extends BaseContentDao<T> {

    protected abstract String getTableName();

    public T getPage(String id) {
        return get(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE id = ?", new Object[]{id}));
    }

    /** The page with that id, or when pageId is empty the page numbered by label, of the edition. */
    public T getPage(String editionGuid, String label, String pageId) {
        // A non-empty pageId takes precedence, and the edition is then not checked; otherwise
        // label is bound as given against pageNum.
        if (!TextUtils.isEmpty(pageId)) {
            return getPage(pageId);
        }
        return get(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE editionGuid = ? AND pageNum = ?",
                new Object[]{editionGuid, label}));
    }

    public T getPageByNum(String editionGuid, int pageNum) {
        return get(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE editionGuid = ? AND pageNum = ?",
                new Object[]{editionGuid, pageNum}));
    }

    public List<T> getPages(String editionGuid, String pageType) {
        return getList(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE editionGuid = ? ORDER BY pageNum ASC",
                new Object[]{editionGuid}));
    }

    /** The edition's pages, or with isBookmarkRequest its bookmarked pages (all editions' when editionGuid is empty). */
    public List<T> getPages(String editionGuid, String pageType, boolean isBookmarkRequest) {
        if (!isBookmarkRequest) {
            return getPages(editionGuid, pageType);
        }
        // An empty or null editionGuid widens the bookmark query to every edition, ordered by
        // editionGuid and then by page number.
        if (TextUtils.isEmpty(editionGuid)) {
            return getList(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE isBookmarked = 1 ORDER BY editionGuid, pageNum"));
        }
        return getList(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE isBookmarked = 1 AND editionGuid = ? ORDER BY pageNum",
                new Object[]{editionGuid}));
    }

    public List<T> getPages2(String pageId, boolean isBookmarked) {
        // The boolean is bound as 1 or 0 to match the stored flag, so getPages2(id, true) returns
        // the page only when it is bookmarked.
        return getList(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE id = ? AND isBookmarked = ?",
                new Object[]{pageId, isBookmarked ? 1 : 0}));
    }

    public List<T> getFirstPages(List<String> editionGuids, String label) {
        List<T> pages = new ArrayList<>();
        // Runs one query per guid for its lowest-numbered page; guids without pages are skipped,
        // so the result can be shorter than the input and positions need not line up.
        for (String editionGuid : editionGuids) {
            T page = get(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE editionGuid = ? ORDER BY pageNum ASC LIMIT 1",
                    new Object[]{editionGuid}));
            if (page != null) {
                pages.add(page);
            }
        }
        return pages;
    }

    public List<LiveData<T>> getDistinctPages(String editionGuid, String pageType) {
        List<LiveData<T>> pages = new ArrayList<>();
        // The id list is read once, and each page gets its own LiveData watching its id; pages
        // added to the edition later are not in the returned list.
        for (T page : getPages(editionGuid, pageType)) {
            pages.add(getLive(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE id = ?", new Object[]{page.getId()})));
        }
        return pages;
    }

    public LiveData<T> getLivePage(String editionGuid, int pageNum) {
        return getLive(new SimpleSQLiteQuery("SELECT * FROM " + getTableName() + " WHERE editionGuid = ? AND pageNum = ?",
                new Object[]{editionGuid, pageNum}));
    }

    public boolean isBookmarked(String editionGuid, int pageNum) {
        // Reads the first column of the first row; in ReaderPageDao_Impl a missing row gives
        // false.
        return isBookmarkedQuery(new SimpleSQLiteQuery("SELECT isBookmarked FROM " + getTableName() + " WHERE editionGuid = ? AND pageNum = ?",
                new Object[]{editionGuid, pageNum}));
    }

    public void insertPages(List<? extends T> pages) {
        for (T page : pages) {
            // The returned rowids are dropped, so with ReaderPage's OR IGNORE insert a conflicting
            // page is skipped without notice.
            insert(page);
        }
    }

    /** Inserts the page, or updates the stored one; a stored bookmark is kept. */
    public void upsertPage(T page) {
        T stored = getPage(page.getId());
        // If the stored row is bookmarked and the incoming page is not, the incoming object itself
        // is marked bookmarked before the write, so the caller's instance changes too.
        if (stored != null && stored.isBookmarked() && !page.isBookmarked()) {
            page.setIsBookmarked(true);
        }
        upsert(page);
    }

    /** Deletes the edition's pages (one page when id is given), bookmarked ones included. */
    public void deletePages(String editionGuid, String label, String id, int downloadRequestId) {
        // A non-empty id deletes just that row; otherwise every row of editionGuid is removed.
        if (!TextUtils.isEmpty(id)) {
            delete(new SimpleSQLiteQuery("DELETE FROM " + getTableName() + " WHERE id = ?", new Object[]{id}));
        } else {
            delete(new SimpleSQLiteQuery("DELETE FROM " + getTableName() + " WHERE editionGuid = ?", new Object[]{editionGuid}));
        }
    }
}
