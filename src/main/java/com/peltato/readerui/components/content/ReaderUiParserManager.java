/*
 * Swaps this package's parsers into the SDK's parser lookup. Each overriding getter returns a new
 * publication, media-object or edition parser built from the caller's options bundle. An extra
 * getter builds a coordinates parser in the same way.
 */
package com.peltato.readerui.components.content;

import android.os.Bundle;

import com.peltato.readerui.downloads.PeltatoMediaObjectsCoordsParser;
import com.peltato.readerui.downloads.PeltatoMediaObjectsParser;
import com.peltato.readerui.downloads.PeltatoReaderEditionParser;
import com.peltato.readerui.downloads.PeltatoReaderPublicationParser;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.PSParserManager;

import java.util.List;

public class ReaderUiParserManager extends PSParserManager
{
    public ReaderUiParserManager(final IReaderManager readerInterface)
    {
        super(readerInterface);
    }

    @Override
    public IParser<ReaderPublication> getReaderPublicationParser(final Bundle options)
    {
        return new PeltatoReaderPublicationParser(options);
    }

    @Override
    public IParser<List<MediaObject>> getMediaObjectsParser(final Bundle options)
    {
        return new PeltatoMediaObjectsParser(options);
    }

    /**
     * This is not an override, so it can only be reached through a ReaderUiParserManager
     * reference; like the other getters, it creates a fresh parser on every call.
     */
    public PeltatoMediaObjectsCoordsParser getMediaObjectsCoordsParser(final Bundle options)
    {
        return new PeltatoMediaObjectsCoordsParser(options);
    }

    @Override
    public IParser<ReaderEdition> getReaderEditionParser(final Bundle options)
    {
        return new PeltatoReaderEditionParser(options);
    }
}
