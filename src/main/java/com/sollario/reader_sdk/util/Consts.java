package com.sollario.reader_sdk.util;

/**
 * Reader SDK constants: debug flag, bundle keys and theme modes.
 */
public class Consts {

    /** Set by the application from its debuggable flag. */
    public static boolean isDebug = false;

    /** Delay in ms before a queued action is delivered. */
    public static final int ACTION_DELAY = 300;

    public enum ThemeMode {
        LIGHT, DARK, SYSTEM
    }

    public enum StubOrigin {
        READER, ARTICLE
    }

    public static class Bundle {
        public static final String EDITION_GUID = "editionguid";
        public static final String PAGE_NUM = "page_num";
        public static final String PAGE_ID = "page_id";
        public static final String PUB_GUID = "pub_guid";
        public static final String ZIP_CODE = "zipcode";
        public static final String PARSE_PAGES = "parse_pages";
    }
}
