package com.sollario.reader_sdk.component.object.content;

/**
 * A fetched binary resource (a page PDF, an image) with the place it came from.
 */
public class ByteContent extends BaseContent {
    private byte[] mContent;

    public ByteContent() {
    }

    public ByteContent(String url, byte[] content) {
        setId(url);
        setUrl(url);
        mContent = content;
    }

    public byte[] getContent() {
        return mContent;
    }

    public void setContent(byte[] content) {
        mContent = content;
    }

    @Override
    public int getSizeOfContent() {
        return mContent == null ? 0 : mContent.length;
    }
}
