/*
 * Adds three string fields to ReaderPage, an author and two custom identifiers, each read and
 * written directly with no checks, so they stay null until set; everything else, including
 * overlays and thumbnails, is inherited.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * An article page shown over the reader.
 */
public class PopupPage extends ReaderPage {

    private String mAuthor;
    private String mCustomArticleId;
    private String mCustomUniqueId;

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getCustomArticleId() {
        return mCustomArticleId;
    }

    public void setCustomArticleId(String customArticleId) {
        mCustomArticleId = customArticleId;
    }

    public String getCustomUniqueId() {
        return mCustomUniqueId;
    }

    public void setCustomUniqueId(String customUniqueId) {
        mCustomUniqueId = customUniqueId;
    }
}
