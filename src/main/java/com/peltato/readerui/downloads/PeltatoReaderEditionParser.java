/*
 * Gives the SDK edition parser a 12-hour last-modified format with an AM/PM marker, and turns such
 * a string into epoch milliseconds. When the string is empty, does not parse, or parses to null,
 * the base class decides the value.
 */
package com.peltato.readerui.downloads;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class PeltatoReaderEditionParser extends ReaderEditionParser {

    private static final String TAG = "PS_EditionParser";

    /**
     * Here hh is the hour from 1 to 12 and aa the AM/PM marker, so a 24-hour time such as 14 will
     * not fit.
     */
    public static final String LAST_MODIFIED_PELTATO_PATTERN = "MM/dd/yyyy hh:mm:ss aa";

    //region Constructors

    public PeltatoReaderEditionParser(Bundle extras) {
        super(extras);
    }

    //endregion

    @Override
    public String getLastModifiedPattern() {
        return LAST_MODIFIED_PELTATO_PATTERN;
    }

    @Override
    protected long parseLastModified(String lastModifiedString) {
        if(!TextUtils.isEmpty(lastModifiedString))
        {
            try {
                Date lastModifiedDate = mLastModifiedFormatter.parse(lastModifiedString);
                if(lastModifiedDate != null){
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(lastModifiedDate);
                    return cal.getTimeInMillis();
                }
            } catch (ParseException e) {
                // The failure is only logged; the base class below still gets the same string.
                Log.w(TAG, "Error - Unable to parse [" + lastModifiedString + "]");
            }
        }
        // Reached on empty input, a ParseException or a null Date.
        return super.parseLastModified(lastModifiedString);
    }
}
