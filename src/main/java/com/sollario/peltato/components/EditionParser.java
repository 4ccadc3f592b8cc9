/*
 * Builds a new ReaderEdition and copies seven fields of the older reader's saved edition into it,
 * one setter each, with no checks or conversion.
 */
package com.sollario.peltato.components;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

/**
 * Turns an edition saved by the older reader into the current reader's edition.
 */
public class EditionParser
{
    /**
     * saved must not be null: its fields are read directly, so a null argument throws
     * NullPointerException.
     */
    public static ReaderEdition parseEdition(PS_Edition saved)
    {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(saved.editionguid);
        edition.setPublicationId(saved.pubguid);
        edition.setPublicationName(saved.pubname);
        edition.setName(saved.name);
        edition.setDate(saved.date);
        edition.setLastModifiedString(saved.lastmodified);
        edition.setPageCount(saved.pages);
        return edition;
    }
}
