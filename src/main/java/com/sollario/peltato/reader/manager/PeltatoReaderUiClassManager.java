package com.sollario.peltato.reader.manager;

import com.peltato.readerui.components.content.ReaderUiClassManager;
import com.sollario.reader_sdk.IReaderManager;

public class PeltatoReaderUiClassManager extends ReaderUiClassManager {

    public PeltatoReaderUiClassManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Makes the reader UI use PeltatoAppReaderClass as its reader class.
     */
    @Override
    public Class getReaderClass() {
        return(PeltatoAppReaderClass.class);
    }
}
