package com.sollario.reader_sdk.component.object.content;

/**
 * Content that is one plain value (e.g. a PDF's Uri).
 */
public abstract class SimpleContent<T> extends BaseContent {

    private T mContent;

    public T getContent() {
        return mContent;
    }

    public void setContent(T content) {
        mContent = content;
    }

    @Override
    public boolean hasContent() {
        return mContent != null;
    }
}
