/*
 * Implements the parser contract by building a new parser on each factory call and running it
 * directly on the calling thread. parse ignores the listener and casts the parser's raw result to
 * the caller's type. parseReaderPublication wraps this for publications: it reports any exception
 * and returns null. The template edition parser is the only stored state and stays null until it
 * is set.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.content.PXML_Parser;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import com.sollario.reader_sdk.component.parser.content.PopupsParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPageOverlayParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;

import java.util.List;

public class PSParserManager extends BaseManager implements IParserManager {

    private static final String TAG = "PS_" + PSParserManager.class.getSimpleName();
    /**
     * Null until setTemplateEditionParser is called; the getter returns it as it is.
     */
    private BasicParser<TemplateEdition> mTemplateEditionParser;

    public PSParserManager(final IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public <T> T parse(IParser parser, Object raw, IParserListener listener) {
        // The listener is ignored. The raw IParser and the unchecked cast mean a mismatched T
        // shows up as a ClassCastException where the caller assigns the result, not here.
        return (T) parser.parse(raw);
    }

    @Override
    public <T> T parse(IParser parser, Object raw,int index, IParserListener listener) {
        // Same as the overload above, but it also passes the index through to the parser.
        return (T) parser.parse(raw, index);
    }

    @Override
    public ReaderPublication parseReaderPublication(final Object xml, final Bundle bundle, final IParserListener listener) {
        ReaderPublication publication = null;
        try {
            // A new ReaderPublicationParser is built from the bundle for each call, and the cast
            // to ReaderPublication happens on this assignment.
            publication = parse(getReaderPublicationParser(bundle), xml, null);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return publication;
    }

    @Override
    public IParser<ReaderPublication> getReaderPublicationParser(Bundle bundle) {
        return new ReaderPublicationParser(bundle);
    }

    @Override
    public IParser<List<MediaObject>> getPXMLParser(final Bundle bundle) {
        return new PXML_Parser(bundle);
    }

    @Override
    public IParser<List<MediaObject>> getMediaObjectsParser(final Bundle bundle) {
        // The bundle is ignored here; the overlay parser is built without arguments.
        return new ReaderPageOverlayParser();
    }

    @Override
    public IParser<List<PopupPage>> getPopupsParser(final Bundle bundle) {
        return new PopupsParser(bundle);
    }

    @Override
    public IParser<PopupPage> getPopupParser(final Bundle bundle) {
        return new PopupParser(bundle);
    }

    @Override
    public IParser<ReaderEdition> getReaderEditionParser(Bundle bundle) {
        return new ReaderEditionParser(bundle);
    }

    @Override
    public BasicParser<TemplateEdition> getTemplateEditionParser() {
        return mTemplateEditionParser;
    }

    @Override
    public void setTemplateEditionParser(final BasicParser<TemplateEdition> parser) {
        mTemplateEditionParser = parser;
    }
}
