/*
 * A background task whose work step does nothing and returns null. It holds an application
 * reference, a file name and progress counters, and has a helper that deletes the file at a given
 * path and prints any exception.
 */
package com.sollario.peltato.downloads.reader;

import android.os.AsyncTask;

import com.sollario.peltato.MyApplication;

import java.io.File;

public class EditionUnZipper extends AsyncTask<Void, Integer, Void> {
    protected static String TAG = EditionUnZipper.class.getName();
    public MyApplication application;
    public String fileName;

    protected int progress;
    protected int oldProgress;
    protected int totalFiles;

    @Override
    protected Void doInBackground(Void... voids)
    {
        return null;
    }

    protected void deleteZip(String filePath){
        try{
            File f_ZipFile = new File(filePath);
            f_ZipFile.delete();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
