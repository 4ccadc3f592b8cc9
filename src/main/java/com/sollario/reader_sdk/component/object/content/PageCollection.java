/*
 * Holds the state common to edition-like content: header fields (date, name, page count,
 * publication id, zip URL), the sections, the page list and a lazily built PageGroups for the
 * pager. A copy constructor, a Parcel round-trip and addContent move state between instances; the
 * Parcel round-trip carries the header and base fields, while sections, pages and groups travel
 * only through the copy constructor and addContent. setPages and getPageGroups work as a pair:
 * changing the pages drops the cached groups, and the next getPageGroups rebuilds them. Subclasses
 * supply the edition guid.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An edition-like set of pages with its sections. ReaderEdition is the concrete one.
 */
public abstract class PageCollection extends BaseContent implements Parcelable {

    private String mDate;
    private String mName;
    private int mPageCount;
    private String mPublicationId;
    private List<ReaderSection> mSections;
    private String mZipUrl;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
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

    public String getPublicationId() {
        return mPublicationId;
    }

    public void setPublicationId(String publicationId) {
        mPublicationId = publicationId;
    }

    public List<ReaderSection> getSections() {
        return mSections;
    }

    public void setSections(List<ReaderSection> sections) {
        mSections = sections;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public void setZipUrl(String zipUrl) {
        mZipUrl = zipUrl;
    }

    private List<BaseReaderPage> mPages;
    private PageGroups mPageGroups;

    public PageCollection() {
    }

    /**
     * A shallow copy: sections, pages and page groups end up as the same objects in both
     * instances, so changing one of those lists through either collection shows in the other.
     */
    public PageCollection(PageCollection other) {
        setId(other.getId());
        setDisplayName(other.getDisplayName());
        setContentDir(other.getContentDir());
        setContentType(other.getContentType());
        setFileName(other.getFileName());
        setIsBookmarked(other.isBookmarked());
        setIsDownloaded(other.isDownloaded());
        setPageType(other.getPageType());
        setUrl(other.getUrl());
        setKey(other.getKey());
        setIsFromZip(other.isFromZip());
        setIsFromCache(other.isFromCache());
        setIsEncrypted(other.isEncrypted());
        setLastModified(other.getLastModified());
        mDate = other.mDate;
        mName = other.mName;
        mPageCount = other.mPageCount;
        mPublicationId = other.mPublicationId;
        mSections = other.mSections;
        mZipUrl = other.mZipUrl;
        mPages = other.mPages;
        mPageGroups = other.mPageGroups;
    }

    /**
     * Must read in exactly the order writeToParcel writes, strings first, then the five flag
     * bytes, the long and the header fields; reordering either side shifts every later value.
     * Sections, pages and groups are not read, so they start null here.
     */
    protected PageCollection(Parcel in) {
        setId(in.readString());
        setDisplayName(in.readString());
        setContentDir(in.readString());
        setContentType(in.readString());
        setFileName(in.readString());
        setPageType(in.readString());
        setUrl(in.readString());
        setKey(in.readString());
        setIsBookmarked(in.readByte() != 0);
        setIsDownloaded(in.readByte() != 0);
        setIsFromZip(in.readByte() != 0);
        setIsFromCache(in.readByte() != 0);
        setIsEncrypted(in.readByte() != 0);
        setLastModified(in.readLong());
        mDate = in.readString();
        mName = in.readString();
        mPageCount = in.readInt();
        mPublicationId = in.readString();
        mZipUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getDisplayName());
        dest.writeString(getContentDir());
        dest.writeString(getContentType());
        dest.writeString(getFileName());
        dest.writeString(getPageType());
        dest.writeString(getUrl());
        dest.writeString(getKey());
        dest.writeByte((byte) (isBookmarked() ? 1 : 0));
        dest.writeByte((byte) (isDownloaded() ? 1 : 0));
        dest.writeByte((byte) (isFromZip() ? 1 : 0));
        dest.writeByte((byte) (isFromCache() ? 1 : 0));
        dest.writeByte((byte) (isEncrypted() ? 1 : 0));
        dest.writeLong(getLastModified());
        dest.writeString(mDate);
        dest.writeString(mName);
        dest.writeInt(mPageCount);
        dest.writeString(mPublicationId);
        dest.writeString(mZipUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract String getEditionGuid();

    public abstract void setEditionGuid(String editionGuid);

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<BaseReaderPage> getPages() {
        return mPages;
    }

    /**
     * Copies the given list so later changes to the caller's list do not reach this one, and
     * clears the cached groups so they match the new pages.
     */
    public void setPages(List<? extends BaseReaderPage> pages) {
        mPages = pages == null ? null : new ArrayList<BaseReaderPage>(pages);
        mPageGroups = null;
    }

    /** The pages grouped for the pager, single pages unless set otherwise. */
    public PageGroups getPageGroups() {
        // Built on first use from the current pages; while pages are null this stays null and
        // nothing is cached.
        if (mPageGroups == null && mPages != null) {
            mPageGroups = new PageGroups(mPages);
        }
        return mPageGroups;
    }

    /**
     * An explicit grouping is kept until the next setPages call clears it.
     */
    public void setPageGroups(PageGroups pageGroups) {
        mPageGroups = pageGroups;
    }

    /**
     * Merges a newer copy of the same collection into this one: the newer copy's non-empty values
     * win, and its pages and sections replace these when it has any. False when content is another
     * collection or not a collection.
     */
    public boolean mergeWith(PageCollection collection) {
        return addContent(collection);
    }

    public boolean addContent(IContent content) {
        // The instanceof test also rejects null, and a null id on both sides counts as a match
        // through Objects.equals.
        if (!(content instanceof PageCollection) || !Objects.equals(getId(), content.getId())) {
            return false;
        }
        PageCollection other = (PageCollection) content;
        // Each header value is replaced only when the newer copy has a non-empty one, so a partial
        // update never blanks a known value.
        if (!TextUtils.isEmpty(other.getDisplayName())) setDisplayName(other.getDisplayName());
        if (!TextUtils.isEmpty(other.mName)) mName = other.mName;
        if (!TextUtils.isEmpty(other.mDate)) mDate = other.mDate;
        if (!TextUtils.isEmpty(other.mPublicationId)) mPublicationId = other.mPublicationId;
        if (!TextUtils.isEmpty(other.mZipUrl)) mZipUrl = other.mZipUrl;
        if (!TextUtils.isEmpty(other.getUrl())) setUrl(other.getUrl());
        if (!TextUtils.isEmpty(other.getContentDir())) setContentDir(other.getContentDir());
        // lastModified only moves forward: with 100 here and 50 in the other copy it stays 100;
        // with 150 there it becomes 150.
        if (other.getLastModified() > getLastModified()) setLastModified(other.getLastModified());
        // A page count of 0 or less in the other copy is taken as unknown and ignored.
        if (other.mPageCount > 0) mPageCount = other.mPageCount;
        // Sections are taken by reference, while pages go through setPages, which copies them and
        // resets the cached groups.
        if (other.mSections != null && !other.mSections.isEmpty()) mSections = other.mSections;
        if (other.mPages != null && !other.mPages.isEmpty()) setPages(other.mPages);
        // Once either copy is downloaded the merged result stays downloaded; a merge never clears
        // the flag.
        setIsDownloaded(other.isDownloaded() || isDownloaded());
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PageCollection)) return false;
        PageCollection o = (PageCollection) obj;
        // Sections, URLs and page groups are left out of equality; two collections differing only
        // there compare equal.
        return Objects.equals(getId(), o.getId()) && getLastModified() == o.getLastModified()
                && mPageCount == o.mPageCount && Objects.equals(mName, o.mName) && Objects.equals(mDate, o.mDate)
                && isDownloaded() == o.isDownloaded() && Objects.equals(mPages, o.mPages);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields equals compares, so equal objects always get equal hashes.
        return Objects.hash(getId(), getLastModified(), mPageCount, mName, mDate);
    }
}
