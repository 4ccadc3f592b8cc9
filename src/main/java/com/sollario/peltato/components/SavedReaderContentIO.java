/*
 * Reads and writes Java-serialized objects in the app's private file area, and moves saved
 * editions and saved PDF pages from older storage into the reader SDK. saveToFile and the three
 * load methods pair through the file names in the constants, and the loaders return an empty map
 * when their file is absent or unreadable. loadSavedEditions and getSavedPagesByEdition hand what
 * they read to the SDK's edition and bookmark managers. On Android 8 and later they then delete
 * the source, so the next launch finds nothing to move. loadSavedPages builds on
 * getSavedPagesByEdition and then wakes a thread waiting on the SDK's action manager.
 */
package com.sollario.peltato.components;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import customobject.SerializablePSEdition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class SavedReaderContentIO
{
    /**
     * Plain file names, resolved inside the app's files directory by Context.getFileStreamPath.
     */
    public static final String TIMESTAMPS = "editionPageTimeStamp";
    public static final String SAVED_EDITIONS_OLD = "savedEditions.bodge";
    public static final String SAVED_EDITIONS = "newSavedEditions.bodge";
    public static final String AUTODOWNLOADED_EDITIONS = "autoDownLEditions.bodge";
    public static final String SAVED_EDITION_PAGES = "savedEditionPages.bodge";
    /**
     * Replaces the whole file with the Java serialization of o, so o and everything it references
     * must be Serializable. Any failure is only printed, and callers get no sign that the write
     * did not happen. Closing the ObjectOutputStream flushes its buffered bytes; the finally
     * closes the file stream even if writeObject throws.
     */
    public static void saveToFile(Context context, Object o, String filename)
    {
        try
        {
            File f = context.getFileStreamPath(filename);
            FileOutputStream fos = new FileOutputStream(f);
            try
            {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(o);
                oos.close();
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A missing file or any read or deserialization failure gives an empty map, but a file holding
     * something other than a HashMap gives null, so callers must handle both. The cast is
     * unchecked: values are taken to be SerializablePSEdition, and a wrong type shows up only when
     * an entry is used.
     */
    public static HashMap<String, SerializablePSEdition> loadOldSavedEditions(Context context)
    {
        HashMap<String, SerializablePSEdition> object = null;
        try
        {
            File f = context.getFileStreamPath(SAVED_EDITIONS_OLD);
            if (f.exists())
            {
                FileInputStream fis = new FileInputStream(f);
                try
                {
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object data = ois.readObject();
                if (data != null && data instanceof HashMap)
                {
                    object = (HashMap<String, SerializablePSEdition>) data;
                }
                ois.close();
                }
                finally
                {
                    fis.close();
                }
            }
            else
            {
                object = new HashMap<String, SerializablePSEdition>();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            object = new HashMap<String, SerializablePSEdition>();
        }
        return object;
    }

    /**
     * Converts each stored PS_Edition with EditionParser.parseEdition into a ReaderEdition under
     * the same key, then passes each result to the SDK edition manager with a listener that logs
     * progress and reports failures. The map is empty when the file is missing. Any exception
     * replaces it with a new empty map, dropping entries already converted.
     */
    public static HashMap<String, ReaderEdition> loadSavedEditions(Context context)
    {
        HashMap<String, ReaderEdition> object = new HashMap<>();
        try
        {
            File f = context.getFileStreamPath(SAVED_EDITIONS);
            if (f.exists())
            {
                FileInputStream fis = new FileInputStream(f);
                try
                {
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object data = ois.readObject();
                if (data != null && data instanceof HashMap)
                {
                    HashMap<String, PS_Edition> savedEditions = (HashMap<String, PS_Edition>) data;
                    for (Map.Entry<String, PS_Edition> entry : savedEditions.entrySet()) {
                        object.put(entry.getKey(), EditionParser.parseEdition(entry.getValue()));
                    }

                    IContentManager.IContentProgressListener listener = new IContentManager.IContentProgressListener() {

                        @Override
                        public void progressUpdate(String s, int i, PSEditionManager.PSDownloadState psDownloadState) {
                            Log.d("SavedEditionDownloading", "Downloaded: " + i+"%");
                        }

                        @Override
                        public void deliverContent(IContent iContent) {
                            Log.d("SavedEditionDownloading", "Downloaded and unzipped: " + iContent.getUrl());
                        }

                        @Override
                        public void failed(ContentException e) {
                            ReaderManager.reportError(e);
                        }
                    };

                    // Requests go out only after every entry is converted, so a parse failure ends
                    // the method before any edition is passed on.
                    for(String key : object.keySet())
                    {
                        ReaderManagerInstance.getInstance().getEditionManager().get(object.get(key), listener);
                    }

                }
                ois.close();
                }
                finally
                {
                    fis.close();
                }

                // Files and Paths exist only from API 26, so on older devices the file stays and
                // is read again on the next call. A failed delete is only printed, and the
                // converted map is still returned.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                {
                    Path pathToBeDeleted = Paths.get(f.getPath());
                    try
                    {
                        Files.delete(pathToBeDeleted);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            object = new HashMap<String, ReaderEdition>();
        }
        return object;
    }

    /**
     * Same contract as loadOldSavedEditions, for TIMESTAMPS: an empty map when the file is missing
     * or unreadable, null when it holds something that is not a HashMap.
     */
    public static HashMap<String, Object[]> loadTimeStamps(Context context){
        HashMap<String, Object[]> object = null;
        try
        {
            File f = context.getFileStreamPath(TIMESTAMPS);
            if (f.exists())
            {
                FileInputStream fis = new FileInputStream(f);
                try
                {
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object data = ois.readObject();
                if (data != null && data instanceof HashMap)
                {
                    object = (HashMap<String, Object[]>) data;
                }
                ois.close();
                }
                finally
                {
                    fis.close();
                }
            }
            else
            {
                object = new HashMap<String, Object[]>();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            object = new HashMap<String, Object[]>();
        }
        return object;
    }

    /**
     * Makes one addBookmark call per page, keyed by the edition directory's name. The listener
     * ignores both delivery and failure, so errors on single bookmarks are lost.
     */
    public static void loadSavedPages(Context context)
    {
        try {
            //load old saved pages
            Map<String, List<Integer>> savedPages = getSavedPagesByEdition(context);
            IContentManager.IContentListener iContentListener = new IContentManager.IContentListener() {
                @Override
                public void deliverContent(IContent iContent) {}

                @Override
                public void failed(ContentException e) {}
            };
            for (Map.Entry<String, List<Integer>> entry : savedPages.entrySet()) {
                String key = entry.getKey();
                List<Integer> pages = entry.getValue();
                for (int i: pages) {
                    ReaderManagerInstance.getInstance().getBookmarkManager().addBookmark(i, key, false, iContentListener);
                }
            }
            // notify wakes one thread waiting on this object's monitor. It must be called while
            // holding that monitor, hence the synchronized block, or it throws
            // IllegalMonitorStateException. With no thread waiting it has no effect.
            Object actionManager = ReaderManagerInstance.getInstance().getActionManager();
            synchronized (actionManager) {
                actionManager.notify();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Treats each subdirectory of files/pdf/ as one edition and takes page numbers from the text
     * before the first dot of its .pdf names: "12.pdf" and "12.v2.pdf" both give 12. A name like
     * "cover.pdf" throws NumberFormatException out of this method. A directory with no PDFs maps
     * to an empty list, and pages keep listing order, unsorted.
     */
    public static Map<String, List<Integer>> getSavedPagesByEdition(Context context) {
        Map<String, List<Integer>> savedPages = new HashMap<>();
        String path = context.getFilesDir().toString() + "/pdf/";
        File dir = new File(path);

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    String oldEdition = file.getName();
                    List<Integer> pages = new ArrayList<>();

                    File[] pdfFiles = file.listFiles();
                    for (File pageFile : pdfFiles) {
                        if (pageFile.isFile() && pageFile.getName().endsWith(".pdf")) {

                            String fileName = pageFile.getName();
                            int dotIndex = fileName.indexOf(".");
                            int pageNum = Integer.parseInt(fileName.substring(0, dotIndex));

                            pages.add(pageNum);
                        }
                    }
                    savedPages.put(oldEdition, pages);
                }
            }
        }
             // if we are post android 8, lets delete the directory after taking all the files
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && dir.exists() && dir.isDirectory())
            {
                deleteDirectory(dir);
            }

        return savedPages;
    }

    /**
     * Commons IO deletes the directory and everything inside it; an IOException, which can leave
     * part of the tree behind, is only printed.
     */
    public static void deleteDirectory(File directory) {
        try {
            FileUtils.deleteDirectory(directory);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
