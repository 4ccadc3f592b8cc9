package com.sollario.reader_sdk.component.object.content;

/**
 * One hit of an edition search: the edition (id), the page and the matching text.
 */
public class SearchResult extends BaseContent {
    private int mPageNum;
    private String mText;

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
