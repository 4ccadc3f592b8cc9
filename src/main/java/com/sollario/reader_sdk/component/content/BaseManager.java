package com.sollario.reader_sdk.component.content;

import android.app.Application;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.IReaderManager;

/**
 * Base of the reader's managers: holds the reader manager that created it.
 */
public abstract class BaseManager implements IManager {

    protected final IReaderManager mReaderManager;
    protected final Application mApplication;

    public BaseManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
        mApplication = readerManager.getApplicationContext();
    }

    public IReaderManager getReaderManager() {
        return mReaderManager;
    }
}
