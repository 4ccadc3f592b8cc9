/*
 * Places each edition's files under the app's private files directory, in editions/<edition id>.
 */
package com.sollario.reader_sdk.component.path;

import android.content.Context;

import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.io.File;

public class PSPathManager implements IPathManager {

    private final Context mContext;

    public PSPathManager(Context context) {
        mContext = context;
    }

    /** files/editions/(edition id) */
    @Override
    public String getCurrentPathForContent(PageCollection collection) {
        // For an edition id "abc" this gives <filesDir>/editions/abc. The directory is not created
        // here, and a null id makes the File constructor throw.
        return new File(new File(mContext.getFilesDir(), "editions"), collection.getId()).getAbsolutePath();
    }
}
