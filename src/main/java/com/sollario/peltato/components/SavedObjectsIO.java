package com.sollario.peltato.components;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in app-private files (the *.bodge files): saved items, custom navigation,
 * my towns, saved locations and the free-credit counters.
 */
public class SavedObjectsIO
{
    /** Writes o with Java serialization under filename, replacing any earlier file. */
    public static void saveToFile(Context context, Object o, String filename)
    {
        try
        {
            File f = context.getFileStreamPath(filename);
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f)))
            {
                oos.writeObject(o);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /** The object saved under filename, or null when there is none or it cannot be read. */
    public static Object loadFile(Context context, String filename)
    {
        try
        {
            File f = context.getFileStreamPath(filename);
            if(!f.exists())
                return null;
            try (FileInputStream fis = new FileInputStream(f);
                 ObjectInputStream ois = new ObjectInputStream(fis))
            {
                return ois.readObject();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
