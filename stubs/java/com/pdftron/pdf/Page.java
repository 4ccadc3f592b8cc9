// Stand-in for PDFTron's Page (com.pdftron:pdftron, not served by the registry): a page of a PDFDoc and the
// annotations pushed onto it.
package com.pdftron.pdf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Page {
    private final List<Annot> mAnnots = new CopyOnWriteArrayList<>();

    public boolean isValid() {
        return true;
    }

    public void annotPushBack(Annot annot) {
        mAnnots.add(annot);
    }

    public int getNumAnnots() {
        return mAnnots.size();
    }

    public Annot getAnnot(int index) {
        return mAnnots.get(index);
    }
}
