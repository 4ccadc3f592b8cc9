/*
 * Extracts a zip archive into a directory on an AsyncTask worker thread and reports through
 * PS_UnZipListener. unzip() hands the stored paths to UnZipTask, which walks the entries and
 * extracts each one via unzipEntry after checking that it resolves inside the destination. Entry
 * and byte progress callbacks come from the worker thread, and finishedSuccessfully comes from
 * onPostExecute on the main thread. The shared _errored flag can be set by any failing step; it
 * stops the entry loop and suppresses the success callback.
 */
package com.sollario.peltato.utilities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PS_UnZipper {

    private final static String TAG = "PS_UnZipper";

    private String mFileName;
    private String mDestinationPath;
    private PS_UnZipListener _listener;
    protected boolean _errored;

    public PS_UnZipper (final String fileName, final String destinationPath, final PS_UnZipListener listener) {
        this.mFileName = fileName;
        this.mDestinationPath = destinationPath;
        _listener = listener;
    }

    public void unzip() {
        // The two paths arrive as params[0] and params[1], and each call starts a new task.
        new UnZipTask().execute(mFileName, mDestinationPath);
    }

    public String getFileName() {
        return mFileName;
    }

    public String getDestinationPath() {
        return mDestinationPath;
    }

    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try{
                Thread.currentThread().setName(getClass().getSimpleName() + mFileName);
                String filePath = params[0];
                String destinationPath = params[1];

                File archive = new File(filePath);
                // For a missing archive nothing is extracted and true is returned, and with
                // _errored unset the listener still gets finishedSuccessfully.
                if(archive.exists()) {
                    ZipFile zipfile = null;
                    try {
                        zipfile = new ZipFile(archive);
                        if(null != _listener) {
                            // size() counts entries, which matches the 1-based counter later
                            // passed to setCurrent.
                            _listener.setTotal(zipfile.size());
                        }

                        int counter = 0;
                        for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                            counter = counter + 1;
                            ZipEntry entry = (ZipEntry) e.nextElement();
                            unzipEntry(zipfile, entry, destinationPath);

                            if(null != _listener){
                                _listener.setCurrent(counter);
                            }

                            // unzipEntry reports its failures through _errored instead of
                            // throwing, so the flag is checked after each entry, after setCurrent
                            // has already been called for the failed one.
                            if (_errored) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error while extracting file " + archive, e);
                        _listener.unZipError(e);
                        _errored = true;
                        return false;
                    } finally {
                        if (zipfile != null) {
                            try {
                                zipfile.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The Boolean result is ignored here: entry failures still let doInBackground
                // return true, so only _errored decides.
                if(!_errored) {
                    _listener.finishedSuccessfully();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {
            try {
                if (!isWithinDir(outputDir, entry.getName())) {
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    createDir(new File(outputDir, entry.getName()));
                    return;
                }

                File outputFile = new File(outputDir, entry.getName());
                // A file entry can come before its directory entry, or without one, so missing
                // parents are created here.
                if (!outputFile.getParentFile().exists()) {
                    createDir(outputFile.getParentFile());
                }

                BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(outputFile);

                    byte[] data = new byte[1024*4];


                    // getSize() is -1 when the archive does not record the size, and that value is
                    // passed on as is.
                    _listener.progressBarMax((int)entry.getSize());

                    int count = 0;
                    int total = 0;
                    // progressBarUpdate gets the running byte count, so a 10000-byte entry read in
                    // full buffers reports 4096, 8192 and then 10000.
                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                        total += count;
                        _listener.progressBarUpdate(total);
                    }
                } catch (Exception e) {
                    _listener.unZipError(e);
                    _errored = true;
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    inputStream.close();
                }
            } catch (Exception e) {
                _listener.unZipError(e);
                _errored = true;
            }
        }

        /**
         * Canonical paths resolve '..' segments and symbolic links before the comparison. With
         * base /data/out, entry ../x becomes /data/x and fails. The trailing separator in prefix
         * keeps /data/outer/a from matching /data/out.
         */
        private boolean isWithinDir(String baseDir, String entryName) throws IOException {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(basePath, entryName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        }

        /**
         * When mkdirs fails, the error is reported and _errored is set, but this method's own
         * catch takes the thrown exception, so the caller carries on.
         */
        private void createDir(File dir) {
            try {
                if (dir.exists()) {
                    return;
                }

                if (!dir.mkdirs()) {
                    RuntimeException e = new RuntimeException("Could not create directory: " + dir);
                    _errored = true;
                    _listener.unZipError(e);
                    throw e;
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * setTotal and setCurrent count entries, while progressBarMax and progressBarUpdate count
     * bytes of the current entry.
     */
    public interface PS_UnZipListener {
        void setTotal(int total);
        void setCurrent(int current);
        void finishedSuccessfully();
        void unZipError(Exception e);
        void progressBarUpdate(int total);
        void progressBarMax(int max);
    }
}
