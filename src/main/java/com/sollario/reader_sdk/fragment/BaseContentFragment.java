package com.sollario.reader_sdk.fragment;

/**
 * A fragment that shows one content item; update() hands it a newer copy and shows that.
 */
public abstract class BaseContentFragment<T> extends BaseFragment {

    protected T mContent;

    public T getContent() {
        return mContent;
    }

    public void update(T content) {
        mContent = content;
        if (usable()) {
            loadContent();
        }
    }

    public void loadContent() {
    }
}
