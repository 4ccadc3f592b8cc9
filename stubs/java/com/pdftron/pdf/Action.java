// Stand-in for PDFTron's Action (com.pdftron:pdftron, not served by the registry): a link's URI action.
package com.pdftron.pdf;

import com.pdftron.sdf.Obj;

public class Action {

    public static final int e_URI = 5;

    private final int mType;
    private final Obj mSdfObj;

    public Action(int type, Obj sdfObj) {
        mType = type;
        mSdfObj = sdfObj;
    }

    public int getType() {
        return mType;
    }

    public Obj getSDFObj() {
        return mSdfObj;
    }
}
