package com.sollario.reader_sdk;

/**
 * Holds the app's one reader manager. A ReaderManager registers itself here when it is created.
 */
public class ReaderManagerInstance {

    private static volatile ReaderManager sInstance;

    private ReaderManagerInstance() {
    }

    public static ReaderManager getInstance() {
        return sInstance;
    }

    static void setInstance(ReaderManager readerManager) {
        sInstance = readerManager;
    }
}
