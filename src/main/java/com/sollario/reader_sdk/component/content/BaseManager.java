package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.IReaderManager;

/**
 * Base of the reader's managers: holds the reader manager that created it.
 */
public abstract class BaseManager implements IManager {

    protected final IReaderManager mReaderManager;

    public BaseManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    public IReaderManager getReaderManager() {
        return mReaderManager;
    }
}
