/*
 * Groups string constants in nested holder classes on top of the SDK's Consts.
 */
package com.peltato.readerui.utilities;

import com.sollario.reader_sdk.util.Consts;

public class ReaderUiConsts extends Consts {
    public class Constants {
        public static final String FUN_BOOK = "Fun Book";
        public static final String TODAYS_PAPER = "Todays Paper";
    }

    public class ActivityResult {
        public static final String POSITION = "position";
        public static final String EDITIONGUID = "editionguid";
        public static final String ID = "identifier";
        public static final String PAGE_NUM = "frag_edpno";
    }

    /**
     * Extends the SDK Bundle key holder, so inherited keys are reachable through
     * ReaderUiConsts.Bundle alongside these two.
     */
    public class Bundle extends Consts.Bundle {
        public static final String IGNORE_PUBGUID = "ignorePubGuid";
        public static final String ZIPCODE = "zipcode";
    }
}
