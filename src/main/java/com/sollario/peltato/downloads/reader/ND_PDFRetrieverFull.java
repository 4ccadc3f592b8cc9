/*
 * A background task taking string parameters that implements the empty downloader interface; its
 * work step returns null.
 */
package com.sollario.peltato.downloads.reader;

import android.os.AsyncTask;

public class ND_PDFRetrieverFull extends AsyncTask<String,Integer,Boolean>  implements ND_EditionDownloader{

    @Override
    protected Boolean doInBackground(String... params) {
        return null;
    }

}
