// Stand-in for PDFTron's Square annotation (com.pdftron:pdftron, not served by the registry): a box with a fill and
// a border colour.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Square extends Annot {
    private ColorPt mInteriorColor;

    private Square(Rect rect) {
        super(rect);
    }

    public static Square create(PDFDoc doc, Rect rect) {
        return new Square(rect);
    }

    public void setInteriorColor(ColorPt color, int components) {
        mInteriorColor = color;
    }

    public ColorPt getInteriorColor() {
        return mInteriorColor;
    }
}
