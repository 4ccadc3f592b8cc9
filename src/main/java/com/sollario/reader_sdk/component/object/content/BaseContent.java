/*
 * Holds the common fields of stored reader content as plain mutable properties, with no validation
 * or locking. The defaults of getParentId, getSizeOfContent and addContent describe a leaf item
 * with no parent and no children, and subclasses can override them to form content trees.
 * getFullPath derives a file location from the directory and file name fields.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * The fields every stored reader item has (the common columns of the content database).
 */
public abstract class BaseContent implements IContent {

    private String mContentDir;
    private String mContentType;
    private String mDisplayName;
    private String mFileName;
    /**
     * The identity used by addContent here and by BaseReaderPage as its page id and in equality.
     */
    private String mId;
    private boolean mBookmarked;
    private boolean mDownloaded;
    private boolean mEncrypted;
    private boolean mFromZip;
    private String mKey;
    private long mLastModified;
    private String mPageType;
    private String mUrl;

    public String getContentDir() {
        return mContentDir;
    }

    public void setContentDir(String contentDir) {
        mContentDir = contentDir;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean isBookmarked() {
        return mBookmarked;
    }

    public void setIsBookmarked(boolean bookmarked) {
        mBookmarked = bookmarked;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setIsDownloaded(boolean downloaded) {
        mDownloaded = downloaded;
    }

    public boolean isEncrypted() {
        return mEncrypted;
    }

    public void setIsEncrypted(boolean encrypted) {
        mEncrypted = encrypted;
    }

    public boolean isFromZip() {
        return mFromZip;
    }

    public void setIsFromZip(boolean fromZip) {
        mFromZip = fromZip;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    public String getPageType() {
        return mPageType;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    private boolean mFromCache;

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setIsFromCache(boolean fromCache) {
        mFromCache = fromCache;
    }

    /**
     * Joins the two with File rules, e.g. dir "files/editions/abc" and name "page1.pdf" give
     * "files/editions/abc/page1.pdf"; null when either part is unset.
     */
    public String getFullPath() {
        if (mContentDir == null || mFileName == null) {
            return null;
        }
        return new java.io.File(mContentDir, mFileName).getPath();
    }

    /**
     * No parent by default.
     */
    public String getParentId() {
        return null;
    }

    /**
     * Zero by default, so hasContent is false unless a subclass reports a size.
     */
    public int getSizeOfContent() {
        return 0;
    }

    public boolean hasContent() {
        return getSizeOfContent() > 0;
    }

    /**
     * The default stores nothing: it only reports whether the given item has this item's id, e.g.
     * an item with the same id gives true, while a null argument or a null own id gives false.
     */
    public boolean addContent(IContent content) {
        return content != null && mId != null && mId.equals(content.getId());
    }
}
