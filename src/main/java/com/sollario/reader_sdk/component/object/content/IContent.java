package com.sollario.reader_sdk.component.object.content;

/**
 * Anything the content manager delivers: an id, where it came from and where it lies on disk.
 */
public interface IContent {
    String getId();

    String getDisplayName();

    String getUrl();

    String getKey();

    String getContentDir();

    String getFileName();

    /** contentDir/fileName, or null when the item is not on disk. */
    String getFullPath();

    String getParentId();

    String getContentType();

    String getPageType();

    long getLastModified();

    int getSizeOfContent();

    boolean hasContent();

    boolean isFromCache();

    boolean isFromZip();

    boolean isBookmarked();

    boolean isDownloaded();

    boolean isEncrypted();

    /** Merges a newer copy of the same item into this one; false when it does not match. */
    boolean addContent(IContent content);
}
