/*
 * Adds edition and position fields to BaseContent for a single page, uses the stored id as the
 * page id, and defines the value equality used when pages are compared.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.Objects;

/**
 * A page of an edition: its edition, number and publication.
 */
public abstract class BaseReaderPage extends BaseContent {

    private String mEditionGuid;
    private String mIosPid;
    private String mName;
    private int mPageCount;
    private int mPageNum;
    private int mParentPage;
    private String mPubGuid;

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public String getIosPid() {
        return mIosPid;
    }

    public void setIosPid(String iosPid) {
        mIosPid = iosPid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public int getParentPage() {
        return mParentPage;
    }

    public void setParentPage(int parentPage) {
        mParentPage = parentPage;
    }

    public String getPubGuid() {
        return mPubGuid;
    }

    public void setPubGuid(String pubGuid) {
        mPubGuid = pubGuid;
    }

    /** The page id is the stored id. */
    public String getPageId() {
        return getId();
    }

    /**
     * Writes the shared id, so setPageId and setId are interchangeable.
     */
    public void setPageId(String pageId) {
        setId(pageId);
    }

    /**
     * Equal only when the concrete class and the id, page number, edition guid, bookmark flag,
     * last-modified time and url all match, so a page whose bookmark flag flips no longer equals
     * its earlier copy.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        BaseReaderPage o = (BaseReaderPage) obj;
        return Objects.equals(getId(), o.getId()) && mPageNum == o.mPageNum
                && Objects.equals(mEditionGuid, o.mEditionGuid) && isBookmarked() == o.isBookmarked()
                && getLastModified() == o.getLastModified() && Objects.equals(getUrl(), o.getUrl());
    }

    /**
     * Hashes a subset of the fields that equals compares, so equal pages always share a hash;
     * pages differing only in bookmark or time share a hash but still compare unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), mPageNum, mEditionGuid);
    }

    /** The page's own text content, for sharing; a PDF page has none. */
    public SimpleContent<?> getPageContent() {
        return null;
    }
}
