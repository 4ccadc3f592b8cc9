/*
 * Each change looks up the ReaderPage row for an edition guid and page number, sets its flag and
 * writes the row back with upsert. The work runs inside a task given to PSThreadManager. The
 * listener receives the updated page, or an INVALID_PAGES error when no row exists. Listing also
 * runs in such a task, while isBookmarked queries the DAO on the caller's thread.
 */
package com.sollario.reader_sdk.component.bookmark;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks pages by setting isBookmarked on their ReaderPage row. The page row exists once its
 * edition has been opened (the content manager stores the pages).
 */
public class PSBookmarkManager extends BaseManager implements IBookmarkManager {

    private static final String TAG = "PS_PSBookmarkManager";

    public PSBookmarkManager(IReaderManager readerManager) {
        super(readerManager);
    }

    protected ReaderPageDao getDao() {
        // Uses the shared database if one exists, and otherwise creates it from the application
        // context.
        ContentDatabase db = ContentDatabase.getInstance();
        if (db == null) {
            db = ContentDatabase.create(mReaderManager.getApplicationContext());
        }
        return db.getReaderPageDao();
    }

    /**
     * The one path used by add, remove and toggle, which differ only in the bookmark value they
     * pass.
     */
    private void setBookmark(int pageNum, String editionGuid, boolean bookmark, IContentManager.IContentListener listener) {
        PSThreadManager.getInstance().submit(() -> {
            ReaderPageDao dao = getDao();
            ReaderPage page = dao.getPageByNum(editionGuid, pageNum);
            // A page with no stored row cannot hold the flag, so the listener hears of the failure
            // and nothing is written.
            if (page == null) {
                if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
                return;
            }
            page.setIsBookmarked(bookmark);
            dao.upsert(page);
            if (listener != null) {
                listener.deliverContent(page);
            }
        }, "bookmark");
    }

    @Override
    public void addBookmark(int pageNum, String editionGuid, boolean isPopup, IContentManager.IContentListener listener) {
        setBookmark(pageNum, editionGuid, true, listener);
    }

    @Override
    public void removeBookmark(int pageNum, String editionGuid, boolean isPopup, IContentManager.IContentListener<BaseReaderPage> listener) {
        setBookmark(pageNum, editionGuid, false, listener);
    }

    @Override
    public void toggleBookmark(BaseReaderPage page, PageCollection collection, boolean isBookmark, IContentManager.IContentListener<BaseReaderPage> listener) {
        if (page == null) {
            return;
        }
        // The page's own guid wins, and the collection's id is used only when the page has none.
        // For example, page 5 with a null guid in collection "X" becomes setBookmark(5, "X",
        // isBookmark, listener).
        String editionGuid = page.getEditionGuid() != null ? page.getEditionGuid() : collection.getId();
        // isBookmark is applied as given. Passing true twice leaves the page bookmarked rather
        // than flipping it back.
        setBookmark(page.getPageNum(), editionGuid, isBookmark, listener);
    }

    @Override
    public boolean isBookmarked(int pageNum, String editionGuid) {
        return getDao().isBookmarked(editionGuid, pageNum);
    }

    @Override
    public void getAllBookmarks(ContentOptions options, IContentManager.IContentListListener<List<BaseReaderPage>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            String editionGuid = options != null ? options.uniqueId : null;
            // The DAO's rows are copied into a new list typed as BaseReaderPage so that it fits
            // the listener's List<BaseReaderPage>. A null options object, or a null uniqueId,
            // passes a null guid.
            listener.deliverContent(new ArrayList<BaseReaderPage>(getDao().getPages(editionGuid, null, true)));
        }, "getAllBookmarks");
    }
}
