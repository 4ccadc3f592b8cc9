package com.sollario.readersdkv3.xml.editions;

import java.io.Serializable;

/**
 * A saved e-paper edition as the older reader recorded it (newSavedEditions.bodge). Only read back, to move the
 * saved editions over to the current reader (SavedReaderContentIO).
 */
public class PS_Edition implements Serializable {
    private static final long serialVersionUID = 1L;

    public String editionguid;
    public String pubguid;
    public String pubname;
    public String name;
    public String date;
    public String lastmodified;
    public int pages;
}
