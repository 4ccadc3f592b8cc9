/*
 * Contract for building parsers for reader content and running them: publications, PXML media
 * objects, page overlays, popups, reader editions and template editions. Most factory methods take
 * a Bundle to configure the parser they return. The template edition parser is exposed as a getter
 * and setter pair, not built on request. parse runs any parser on raw input, optionally with an
 * index.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

public interface IParserManager {

    <T> T parse(IParser parser, Object raw, IParserListener listener);
    <T> T parse(IParser parser, Object raw, int index, IParserListener listener);

    <T extends IContent> T parseReaderPublication(final Object xml, final Bundle bundle, final IParserListener listener);

    <T extends IContent> IParser<T> getReaderPublicationParser(Bundle bundle);

    <T extends List<MediaObject>> IParser<T> getPXMLParser(Bundle bundle);

    <T extends List<MediaObject>> IParser<T> getMediaObjectsParser(Bundle bundle);
    <T extends List<PopupPage>> IParser<T> getPopupsParser(Bundle bundle);
    IParser<PopupPage> getPopupParser(Bundle bundle);

    IParser<ReaderEdition> getReaderEditionParser(Bundle bundle);
    /**
     * Returns whatever parser was last handed to setTemplateEditionParser.
     */
    BasicParser<TemplateEdition> getTemplateEditionParser();
    void setTemplateEditionParser(final BasicParser<TemplateEdition> parser);
}
