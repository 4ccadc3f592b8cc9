/*
 * Gives the SDK a media loader of its own type that adds no behaviour and only forwards the reader
 * interface to PSMediaLoader.
 */
package com.peltato.readerui.components.content;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.PSMediaLoader;

public class ReaderUiMediaLoader extends PSMediaLoader
{
    public ReaderUiMediaLoader(final IReaderManager readerInterface)
    {
        super(readerInterface);
    }
}
