/*
 * Extends ReaderPage with the page's name, edition and publication identifiers, publication name
 * and page number, keeping its Java serialization support.
 */
package com.sollario.peltato.newsdayv6.models.reader;

public class SavedReaderPage extends ReaderPage {

    private static final long serialVersionUID = 6395529458969185945L;

    public String name;
    public String editionGuid;
    public String publicationGuid;
    public String publicationName;
    public int pageNumber;

    /**
     * Declared with a SavedReaderPage return type, so callers get the subtype and its added fields
     * without a cast.
     */
    public SavedReaderPage clone(){
        // ReaderPage.clone() builds a plain ReaderPage, so the base fields are copied here
        SavedReaderPage clone = new SavedReaderPage();
        clone.pdfUrl = pdfUrl;
        clone.viewId = viewId;
        clone.pageIdentifier = pageIdentifier;
        clone.preview = preview;
        clone.suggestDpsMode = suggestDpsMode;
        clone.name = name;
        clone.editionGuid = editionGuid;
        clone.publicationGuid = publicationGuid;
        clone.publicationName = publicationName;
        clone.pageNumber = pageNumber;
        return clone;
    }
}
