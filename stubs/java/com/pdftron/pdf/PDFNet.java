// Stand-in for PDFTron's PDFNet (com.pdftron:pdftron, not served by the registry): initialisation only.
package com.pdftron.pdf;

import android.content.Context;

public class PDFNet {

    private static boolean sInitialized;

    public static boolean hasBeenInitialized() {
        return sInitialized;
    }

    /** No licence or resources are needed by the stand-in; the key is not checked. */
    public static void initialize(Context context, int resourceId, String licenseKey) {
        sInitialized = true;
    }
}
