package com.sollario.reader_sdk.component.object.content;

/**
 * A fetched text resource (JSON or XML) with the place it came from.
 */
public class Feed extends BaseContent {
    private String mContent;

    public Feed() {
    }

    public Feed(String url, String content) {
        setId(url);
        setUrl(url);
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public int getSizeOfContent() {
        return mContent == null ? 0 : mContent.length();
    }
}
