package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the pager shows at one position: a single page, or the left and right pages of a spread.
 */
public class PageGroup implements Serializable {
    private BaseReaderPage mLeft;
    private BaseReaderPage mRight;

    /** An empty group; its pages are set after. */
    public PageGroup() {
    }

    /** A single page, shown on the left. */
    public PageGroup(BaseReaderPage page) {
        this(page, false);
    }

    /** A single page; in a spread it sits on the right when isRight. */
    public PageGroup(BaseReaderPage page, boolean isRight) {
        if (isRight) {
            mRight = page;
        } else {
            mLeft = page;
        }
    }

    public PageGroup(BaseReaderPage left, BaseReaderPage right) {
        mLeft = left;
        mRight = right;
    }

    public BaseReaderPage getLeft() {
        return mLeft;
    }

    public BaseReaderPage getRight() {
        return mRight;
    }

    public void setLeft(BaseReaderPage left) {
        mLeft = left;
    }

    public void setRight(BaseReaderPage right) {
        mRight = right;
    }

    /** The group's first page: the left one, else the right one. */
    public BaseReaderPage getPage() {
        return mLeft != null ? mLeft : mRight;
    }

    /** The group's page at that position (0 first, 1 second); the first page when there is none. */
    public BaseReaderPage getPage(int position) {
        List<BaseReaderPage> pages = getPages();
        return position >= 0 && position < pages.size() ? pages.get(position) : getPage();
    }

    /** The id of the group's first page. */
    public String getId() {
        return getPage() != null ? getPage().getId() : null;
    }

    /** The type of the group's first page ("normal" when it has none). */
    public String getPageType() {
        return getPage() != null ? getPage().getPageType() : "normal";
    }

    public boolean hasLeft() {
        return mLeft != null;
    }

    public boolean hasRight() {
        return mRight != null;
    }

    public boolean hasBoth() {
        return mLeft != null && mRight != null;
    }

    public boolean isDualPage() {
        return hasBoth();
    }

    public int getPageCount() {
        return (mLeft != null ? 1 : 0) + (mRight != null ? 1 : 0);
    }

    public List<BaseReaderPage> getPages() {
        List<BaseReaderPage> pages = new ArrayList<>(2);
        if (mLeft != null) pages.add(mLeft);
        if (mRight != null) pages.add(mRight);
        return pages;
    }

    public BaseReaderPage getPageByPnum(int pnum) {
        if (mLeft != null && mLeft.getPageNum() == pnum) return mLeft;
        if (mRight != null && mRight.getPageNum() == pnum) return mRight;
        return null;
    }

    public BaseReaderPage getPageById(String id) {
        if (id == null) return null;
        if (mLeft != null && id.equals(mLeft.getId())) return mLeft;
        if (mRight != null && id.equals(mRight.getId())) return mRight;
        return null;
    }

    /** Replaces the page with the same id; false when this group lacks it. */
    public boolean setPageById(BaseReaderPage page) {
        if (page == null || page.getId() == null) return false;
        if (mLeft != null && page.getId().equals(mLeft.getId())) {
            mLeft = page;
            return true;
        }
        if (mRight != null && page.getId().equals(mRight.getId())) {
            mRight = page;
            return true;
        }
        return false;
    }
}
