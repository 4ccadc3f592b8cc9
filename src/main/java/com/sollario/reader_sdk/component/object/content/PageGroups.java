/*
 * Keeps a flat list of reader pages and, as the list contents of this object itself, the page
 * groups built from it: one page per group, or two-page spreads in dual mode. Updates,
 * setDualPageMode, reversePages() and the list-taking constructors end in refreshGroups, which
 * clears the groups and rebuilds them through listToGroups from mPageList, mDualPageMode,
 * mReverseRequired and any preset mDoublePages. Reversal is a one-shot request: mReverseRequired
 * is set, the next rebuild reverses mPageList in place and flips mReversed, and the first/last
 * lookups then read mReversed. Errors are mostly caught, wrapped in a ContentException, passed to
 * ReaderManager.reportError, and replaced by an empty, null or -1 result.
 */
package com.sollario.reader_sdk.component.object.content;

import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link List} representation of {@link PageGroup}s.
 */
public class PageGroups extends ArrayList<PageGroup> implements Serializable {

    // ===========================================================
    // Final Variables
    // ===========================================================
    private static final String TAG = "PS_PageGroups";

    // ===========================================================
    // Variables
    // ===========================================================
    protected List<PageGroup> mSinglePages;
    /**
     * Preset spreads; when non-empty, listToGroups returns them as stored for dual mode instead of
     * pairing mPageList, and only the single-page layout is then built from the list.
     */
    protected List<PageGroup> mDoublePages;
    /**
     * Flat page source for every rebuild; reversal reorders this very list in place, and the
     * list-taking constructors and update store the caller's list without copying, so the caller
     * sees that reordering.
     */
    private List<BaseReaderPage> mPageList;
    private boolean mDualPageMode = false;
    /**
     * Pending reversal request, consumed and reset to false by reversePages(List) during the next
     * rebuild.
     */
    private boolean mReverseRequired = false;
    /**
     * Whether mPageList is currently flipped from the order it arrived in; toggled on each
     * performed reversal and read by the first/last index and page getters.
     */
    private boolean mReversed;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PageGroups(int capacity) {
        super(capacity);
        // No rebuild runs here, so the object is only an empty container; listToGroups uses this
        // form for the group lists it returns.
        mPageList = new ArrayList<>(capacity);
    }

    public PageGroups(PageGroups toCopy) {
        // super copies the groups, but refreshGroups below clears and rebuilds them from the
        // copied page list.
        super(toCopy);
        try {
            // The page list is copied, so a pending reversal done during the rebuild reorders only
            // this copy; the preset spread lists below are shared references, not copies.
            mPageList = new ArrayList<>(toCopy.getPageList());
            mDualPageMode = toCopy.mDualPageMode;
            mReverseRequired = toCopy.mReverseRequired;
            mReversed = toCopy.mReversed;
            mDoublePages = toCopy.mDoublePages;
            mSinglePages = toCopy.mSinglePages;
            // If toCopy still had mReverseRequired set, this rebuild performs that reversal on the
            // copy and flips mReversed.
            refreshGroups();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public PageGroups(List<? extends BaseReaderPage> pages) {
        try {
            // The unchecked cast stores the caller's list itself; with the defaults (single-page
            // mode, no reversal) the rebuild makes one group per page and leaves PageZero pages
            // out.
            mPageList = (List<BaseReaderPage>) pages;
            refreshGroups();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public PageGroups(List<BaseReaderPage> pages, boolean dualPageMode, boolean reversed) {
        try {
            // mReversed is still false here, so this only requests a reversal when reversed is
            // true; setDualPageMode then rebuilds and performs it.
            if (reversed != mReversed) {
                mReverseRequired = reversed;
            }

            mPageList = pages;
            setDualPageMode(dualPageMode);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    // ===========================================================
    // Public Methods
    // ===========================================================

    public void update(List<BaseReaderPage> pageList, boolean dualPageMode, boolean isReversed) {
        try {
            // Passing true for the list already held reverses it once more and flips mReversed, so
            // the flag requests one reversal rather than naming a target order.
            mReverseRequired = isReversed;
            // A new list comes in reading order; the list already held keeps its order.
            if (pageList != mPageList) {
                mReversed = false;
            }
            mPageList = pageList;
            // Rebuilds even when the mode is unchanged, which is what applies the new list and any
            // pending reversal.
            setDualPageMode(dualPageMode);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void update(List<BaseReaderPage> pageList, boolean dualMode) {
        try {
            // No reversal is requested, and a new list also resets mReversed, so it is taken as
            // unreversed.
            update(pageList, dualMode, false);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void update(List<BaseReaderPage> pageList) {
        try {
            // Keeps the current page mode.
            update(pageList, mDualPageMode);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /*****
     * Returns the index of the given page
     *
     * @param page the given page
     * @return index of the given page, or -1 if not found
     */
    public int getIndexForPage(BaseReaderPage page) {
        try {
            int groupCount = size();
            int groupIndex = -1;

            // A null page matches nothing and yields -1.
            if (page != null) {
                for (int i = 0; i < groupCount; i++) {
                    PageGroup tmpGroup = get(i);

                    if (tmpGroup != null) {
                        // Matches by id when the page has one, otherwise by page number; the first
                        // group holding a match wins, so a page found in two groups reports the
                        // earlier index.
                        String id = page.getId();
                        BaseReaderPage tmpPage = null;
                        if (id != null) {
                            tmpPage = tmpGroup.getPageById(id);
                        } else {
                            tmpPage = tmpGroup.getPageByPnum(page.getPageNum());
                        }

                        if (tmpPage != null) {
                            groupIndex = i;
                            break;
                        }
                    }
                }
            }

            return groupIndex;
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);

            return -1;
        }
    }


    public int getIndexForPnum(int pnum) {
        // Resolves the number to a page through the groups, then searches again for that page's
        // group; -1 when no group holds the number.
        BaseReaderPage tmpPage = getPageByPnum(pnum);
        if (tmpPage != null) {
            try {
                return getIndexForPage(tmpPage);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }

        return -1;
    }

    public int getIndexForId(String id) {
        // Same two-step lookup, keyed by id.
        BaseReaderPage tmpPage = getPageById(id);
        if (tmpPage != null) {
            try {
                return getIndexForPage(tmpPage);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }

        return -1;
    }

    public BaseReaderPage getPageByIndex(int index) {
        BaseReaderPage returnPage = null;
        try {
            if (mPageList != null) {
                // Indexes the flat page list, not the groups: in dual mode without PageZero the
                // groups are [p0], [p1,p2], [p3,p4], so index 3 lies in group 2. Out of range
                // gives null.
                if (index >= 0 && index < mPageList.size()) {
                    returnPage = mPageList.get(index);
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return returnPage;
    }

    public BaseReaderPage getPageByPnum(int page) {
        BaseReaderPage readerPage = null;
        try {
            for (PageGroup pg : this) {
                // readerPage is overwritten on each pass, so after the loop it is null unless a
                // group matched and broke out.
                readerPage = pg.getPageByPnum(page);

                if (readerPage != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }

        return readerPage;
    }

    public BaseReaderPage getPageById(String guid) {
        BaseReaderPage readerPage = null;
        try {
            for (PageGroup pg : this) {
                readerPage = pg.getPageById(guid);

                if (readerPage != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }

        return readerPage;
    }

    public int setPage(BaseReaderPage page) {
        // Locates the group by id or page number, then replaces the page inside that group by id
        // and in the flat list by id; the group index, or -1, is returned.
        int groupIndex = getIndexForPage(page);

        try {
            if (groupIndex > -1) {
                PageGroup tmpGroup = get(groupIndex);
                tmpGroup.setPageById(page);
                set(groupIndex, tmpGroup);

                // Only the first flat-list entry with an equal id is replaced; page.getId() must
                // be non-null here or the call fails and is reported.
                for (int i = 0, mPageListSize = mPageList.size() - 1; i <= mPageListSize; i++) {
                    BaseReaderPage tmpPage = mPageList.get(i);
                    if (page.getId().equals(tmpPage.getId())) {
                        mPageList.set(i, page);
                        break;
                    }
                }
            } else {
                if (PSUtils.isDebug()) {
                    Log.e(TAG, "setPage: groupIndex was less than 0");
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return groupIndex;
    }

    /*****
     * Converts a list of {@link BaseReaderPage}s to a list of {@link PageGroup}s
     *
     * @param pages list of {@link BaseReaderPage}
     * @return new list of {@link PageGroup}s
     */
    public PageGroups listToGroups(List<BaseReaderPage> pages) {
        // A null list gives an empty result and leaves the reversal state untouched.
        if (pages == null) {
            return new PageGroups(0);
        }

        // Preset spreads take priority over pairing the list.
        if (mDoublePages != null && mDoublePages.size() > 0) {
            try {
                // The reversal is done on the caller's list in place before either layout is
                // built; in dual mode the preset spreads are still returned in their stored order.
                if (mReverseRequired) {
                    reversePages(pages);
                }
                if (mDualPageMode) {
                    PageGroups pageGroups = new PageGroups(mDoublePages.size());
                    pageGroups.addAll(mDoublePages);
                    return pageGroups;
                } else {
                    int totalPageCount = pages.size();
                    if (totalPageCount > 0) {
                        PageGroups pageGroups = new PageGroups(totalPageCount);
                        for (int i = 0; i < totalPageCount; i++) {
                            BaseReaderPage tmpPage = pages.get(i);
                            // Every page gets its own group, PageZero included on this path; the
                            // flag passed is false only for the first page.
                            pageGroups.add(new PageGroup(tmpPage, i != 0));
                        }
                        return pageGroups;
                    } else {
                        return new PageGroups(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new PageGroups(0);
            }
        } else {
            int pageCount = pages.size();
            // Capacity is only a sizing hint; dual mode can make more groups than pageCount / 2,
            // e.g. 5 pages give 3 groups.
            PageGroups pageGroups = new PageGroups(mDualPageMode ? pageCount / 2 : pageCount);
            try {
                int totalPageCount = pages.size();
                if (totalPageCount > 0) {
                    if (mReverseRequired) {
                        reversePages(pages);
                    }

                    if (mDualPageMode) {
                        int i = 0;
                        BaseReaderPage tmpPage = pages.get(0);
                        // A leading PageZero shares a group with the next page; any other first
                        // page stands alone.
                        if (tmpPage instanceof PageZero) {
                            pageGroups.add(new PageGroup(tmpPage, pages.get(++i)));
                        } else {
                            pageGroups.add(new PageGroup(tmpPage, false));
                        }
                        // i now points past the first group: 1 after a lone first page, 2 after a
                        // PageZero pair.
                        i++;

                        int totPages = pages.size() - 1;
                        // Pairs pages while two remain. With 4 pages and no PageZero: [p0], then
                        // p1,p2 pair and i becomes 3, which equals totPages, so p3 is added alone;
                        // with 5 pages p3,p4 also pair, i ends at 5 and nothing more is added.
                        while (i < totPages) {
                            pageGroups.add(new PageGroup(pages.get(i++), pages.get(i++)));
                        }

                        // a trailing unpaired page gets its own group
                        if (i == totPages) {
                            pageGroups.add(new PageGroup(pages.get(i)));
                        }
                    } else {
                        for (int i = 0; i < totalPageCount; i++) {
                            BaseReaderPage tmpPage = pages.get(i);
                            // Single-page mode drops PageZero pages; the flag passed is false only
                            // for index 0.
                            if (!(tmpPage instanceof PageZero)) {
                                pageGroups.add(new PageGroup(tmpPage, i != 0));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }

            // On failure the groups built so far are still returned.
            return pageGroups;
        }
    }

    public List<List<BaseReaderPage>> groupsToList() {
        // Each group becomes a new list of its pages; null groups are skipped, so an outer index
        // can differ from the group index.
        List<List<BaseReaderPage>> pageList = new ArrayList<>(size());
        try {
            for (PageGroup pg : this) {
                if (pg != null) {
                    List<BaseReaderPage> pages = new ArrayList<>(pg.getPageCount());
                    pages.addAll(pg.getPages());
                    pageList.add(pages);
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return pageList;
    }

    public void reversePages() {
        try {
            // refreshGroups performs the reversal on mPageList and flips mReversed, so two calls
            // restore the original order.
            mReverseRequired = true;
            refreshGroups();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void reversePages(List<BaseReaderPage> pages) {
        try {
            // Does nothing unless a reversal is pending; clearing the flag makes each request
            // apply once, however many rebuilds follow.
            if (mReverseRequired) {
                Collections.reverse(pages);
                mReverseRequired = false;
                mReversed = !mReversed;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public List<BaseReaderPage> getPageList() {
        return mPageList;
    }

    public void setPageList(List<BaseReaderPage> pageList) {
        // Does not rebuild the groups; refreshGroups or update must follow for them to reflect the
        // new list.
        mPageList = pageList;
    }

    public boolean isDualPageMode() {
        return mDualPageMode;
    }

    public void setDualPageMode(boolean isDualPageMode) {
        try {
            mDualPageMode = isDualPageMode;
            // Setting the same mode still rebuilds.
            refreshGroups();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public boolean isReversed() {
        return mReversed;
    }

    /**
     * True when the page's group is at the last position, the spread the pager shows last.
     */
    public boolean isLastPage(BaseReaderPage page) {
        return getIndexForPage(page) == getLastPageIndex();
    }

    public boolean isFirstPage(BaseReaderPage page) {
        return getIndexForPage(page) == getFirstPageIndex();
    }

    public List<PageGroup> getSinglePages() {
        return mSinglePages;
    }

    public void setSinglePages(List<PageGroup> singlePages) {
        mSinglePages = singlePages;
    }

    public List<PageGroup> getDoublePages() {
        return mDoublePages;
    }

    public void setDoublePages(List<PageGroup> doublePages) {
        mDoublePages = doublePages;
    }

    public int getFirstPageIndex() {
        // Positions are group indices: with 5 groups reversed, first is 4 and last is 0.
        return isReversed() ? size() - 1 : 0;
    }

    public int getLastPageIndex() {
        return isReversed() ? 0 : size() - 1;
    }

    public BaseReaderPage getFirstPage() {
        // The group positions above do not index the flat page list.
        return getPageByIndex(isReversed() ? getPageCount() - 1 : 0);
    }

    public BaseReaderPage getLastPage() {
        return getPageByIndex(isReversed() ? 0 : getPageCount() - 1);
    }

    public int getPageCount() {
        // Counts flat pages, not groups.
        return mPageList == null ? 0 : mPageList.size();
    }

    public void refreshGroups() {
        try {
            // The rebuild reads mPageList, mDualPageMode, mReverseRequired and mDoublePages, so
            // those must be set before calling.
            clear();
            addAll(listToGroups(mPageList));
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }
}
