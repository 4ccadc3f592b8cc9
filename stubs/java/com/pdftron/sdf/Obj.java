// Stand-in for PDFTron's sdf.Obj (com.pdftron:pdftron, not served by the registry): a PDF
// dictionary of text values.
package com.pdftron.sdf;

import java.util.HashMap;
import java.util.Map;

public class Obj {

    private final Map<String, Obj> mEntries = new HashMap<>();
    private final String mText;

    public Obj(String text) {
        mText = text;
    }

    public Obj put(String key, Obj value) {
        mEntries.put(key, value);
        return this;
    }

    public Obj findObj(String key) {
        return mEntries.get(key);
    }

    public String getAsPDFText() {
        return mText;
    }
}
