/*
 * Subclasses PSClassManager only to swap in its own reader screen class; the constructor forwards
 * the reader interface, and no state is kept.
 */
package com.peltato.readerui.components.content;

import com.peltato.readerui.fragements.PeltatoReader;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;

public class ReaderUiClassManager extends PSClassManager
{
    public ReaderUiClassManager(final IReaderManager readerInterface)
    {
        super(readerInterface);
    }

    /**
     * Makes the SDK open PeltatoReader as its reader screen.
     */
    @Override
    public Class getReaderClass()
    {
        return PeltatoReader.class;
    }
}
