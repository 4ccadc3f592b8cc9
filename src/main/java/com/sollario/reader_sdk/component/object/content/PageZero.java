/*
 * Adds to the base page what the page shown before page one needs: an offline image name, its own
 * sections list and a web view address, each read and written directly. Its downloaded image is
 * kept in a separate transient field with only a setter.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * The optional page shown before page one (an image or a web view).
 */
public class PageZero extends BaseReaderPage {

    private String mOfflineImage;
    private List<ReaderSection> mSections;
    private String mWebviewUrl;
    /**
     * Transient, so Java serialization skips it and a restored page holds null here until
     * setPageContent is called again.
     */
    private transient ByteContent mPageContent;

    public String getOfflineImage() {
        return mOfflineImage;
    }

    public void setOfflineImage(String offlineImage) {
        mOfflineImage = offlineImage;
    }

    public List<ReaderSection> getSections() {
        return mSections;
    }

    public void setSections(List<ReaderSection> sections) {
        mSections = sections;
    }

    public String getWebviewUrl() {
        return mWebviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        mWebviewUrl = webviewUrl;
    }

    /** The page's downloaded image. */
    public void setPageContent(ByteContent pageContent) {
        mPageContent = pageContent;
    }
}
