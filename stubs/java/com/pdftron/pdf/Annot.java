// Stand-in for PDFTron's Annot (com.pdftron:pdftron, not served by the registry): an annotation on a page, with
// its box, border colour and opacity; PDFViewCtrl draws the annotations of the page it shows.
package com.pdftron.pdf;

public class Annot {
    protected final Rect mRect;
    protected ColorPt mColor;
    protected double mOpacity = 1;

    protected Annot(Rect rect) {
        mRect = rect;
    }

    public boolean isValid() {
        return mRect != null;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setColor(ColorPt color, int components) {
        mColor = color;
    }

    public ColorPt getColorAsRGB() {
        return mColor;
    }

    public void setOpacity(double opacity) {
        mOpacity = opacity;
    }

    public double getOpacity() {
        return mOpacity;
    }
}
