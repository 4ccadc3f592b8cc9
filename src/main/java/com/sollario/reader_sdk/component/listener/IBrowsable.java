/*
 * Read-only description of a browsable item: its ids and guids, page id and number, date,
 * last-modified time, image, encryption flag and names.
 */
package com.sollario.reader_sdk.component.listener;

public interface IBrowsable {
    boolean shouldUseCustomName();

    String getName();

    String getId();

    String getIosPid();

    boolean isEncrypted();

    String getPageId();

    String getEditionGuid();

    String getPubGuid();

    int getPageNum();

    String getDate();

    long getLastModified();

    String getImage();

    String getDisplayName();
}
