package com.sollario.reader_sdk.component.reader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.reader.IReader;

/**
 * Creates the reader fragment of the class manager's reader class for an edition.
 */
public class ReaderLoader {

    private static final String TAG = "PS_ReaderLoader";
    public static final String ARG_PAGE_NUM = "page_num";
    public static final String ARG_EDITION_GUID = "editionguid";

    private final ReaderManager mReaderManager;

    public ReaderLoader(ReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    /**
     * A new reader (getClassManager().getReaderClass()) holding the edition, opened at
     * options.pageNum; the listener, when given, becomes the reader manager's load listener, which
     * the reader tells when its content has loaded or failed. Null when the class cannot be made.
     */
    public <T extends PageCollection> IReader<T> getReaderFragment(T edition, ContentOptions options, ReaderLoadListener listener) {
        try {
            Class readerClass = mReaderManager.getClassManager().getReaderClass();
            Object reader = readerClass.getDeclaredConstructor().newInstance();
            if (reader instanceof Fragment) {
                Bundle args = new Bundle();
                args.putString(ARG_EDITION_GUID, edition.getId());
                args.putInt(ARG_PAGE_NUM, options != null ? options.pageNum : 0);
                ((Fragment) reader).setArguments(args);
            }
            if (listener != null) {
                mReaderManager.sReaderLoadListener = listener;
            }
            IReader<T> iReader = (IReader<T>) reader;
            iReader.updateCollection(edition, options);
            return iReader;
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(e);
            if (listener != null) {
                listener.failed(e);
            }
            return null;
        }
    }
}
