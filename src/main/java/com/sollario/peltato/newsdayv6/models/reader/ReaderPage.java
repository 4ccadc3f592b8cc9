/*
 * Describes one reader page, with its PDF URL, view and page identifiers, preview and two flags,
 * as a Java-serializable value with no Parcel support. clone gives a separate object with the same
 * field values, and toString prints them on one comma-separated line.
 */
package com.sollario.peltato.newsdayv6.models.reader;

import java.io.Serializable;

public class ReaderPage implements Serializable {

    private static final long serialVersionUID = -6411517284411118735L;

    public String pdfUrl;
    public String viewId;
    public String pageIdentifier;
    public String preview;
    /**
     * Both flags start false, so a new page has neither set until a caller sets it.
     */
    public boolean suggestDpsMode = false;
    public boolean loadedSafely = false;

    public ReaderPage() { }

    /**
     * Every field is copied, loadedSafely included.
     */
    public ReaderPage clone(){
        ReaderPage clone = new ReaderPage();
        clone.pdfUrl = pdfUrl;
        clone.viewId = viewId;
        clone.pageIdentifier = pageIdentifier;
        clone.preview = preview;
        clone.suggestDpsMode = suggestDpsMode;
        clone.loadedSafely = loadedSafely;

        return clone;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pdfUrl: ");
        sb.append(this.pdfUrl);
        sb.append(", viewId: ");
        sb.append(this.viewId);
        sb.append(", pageIdent: ");
        sb.append(this.pageIdentifier);
        sb.append(", preview: ");
        sb.append(this.preview);
        sb.append(", dpsHint: ");
        sb.append(this.suggestDpsMode);
        sb.append(", loadedSafely: ");
        sb.append(this.loadedSafely);
        return sb.toString();
    }
}
