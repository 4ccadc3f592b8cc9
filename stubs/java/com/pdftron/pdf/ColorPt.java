// Stand-in for PDFTron's ColorPt (com.pdftron:pdftron, not served by the registry): an RGB colour, each part 0 to 1.
package com.pdftron.pdf;

public class ColorPt {
    private final double[] mParts;

    public ColorPt(double r, double g, double b) {
        mParts = new double[]{r, g, b};
    }

    public double get(int index) {
        return mParts[index];
    }
}
