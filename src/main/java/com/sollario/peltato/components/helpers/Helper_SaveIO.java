/*
 * Persists saved stubs as a LinkedHashMap keyed by stub id, reading and writing the file through
 * SavedObjectsIO with the application as context. modifySavedItems loads the map, adds or removes
 * one stub and writes the whole map back, so every change rewrites the file. Write failures are
 * rethrown as RuntimeException.
 */
package com.sollario.peltato.components.helpers;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.models.StubModel;

import java.util.LinkedHashMap;

public class Helper_SaveIO
{
    private final String TAG = Helper_SaveIO.class.getSimpleName();
    protected MyApplication mMyApplication;

    public Helper_SaveIO()
    {
        try {
            mMyApplication = MyApplication.getInstance();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void saveSavedItems(LinkedHashMap<String, StubModel> saved, String fileName)
    {
        try
        {
            //Save to disk
            SavedObjectsIO.saveToFile(mMyApplication, saved, fileName);
        } catch(Exception e) { e.printStackTrace(); throw new RuntimeException(e); }
    }

    /**
     * A missing file (null) starts from an empty map, while a file holding anything other than a
     * LinkedHashMap is left unwritten. Putting an id that already exists replaces that stub but
     * keeps its original position in the order.
     */
    public void modifySavedItems(String fileName, boolean isSave, StubModel stub)
    {
        try
        {
            Object loadObjects = SavedObjectsIO.loadFile(mMyApplication, fileName);

            if(loadObjects == null)
                loadObjects = new LinkedHashMap<>();

            if(loadObjects instanceof LinkedHashMap)
            {
                LinkedHashMap<String, StubModel> savedItems = (LinkedHashMap<String, StubModel>) loadObjects;

                if(isSave)
                    savedItems.put(stub.id, stub);
                else
                    savedItems.remove(stub.id);

                saveSavedItems(savedItems, fileName);
            }
        } catch(RuntimeException e) { throw e; }
        catch(Exception e) { e.printStackTrace(); throw new RuntimeException(e); }
    }

    /**
     * Returns an empty map when the file is missing or does not hold a LinkedHashMap.
     */
    public LinkedHashMap<String, StubModel> loadSavedItems(String fileName)
    {
        LinkedHashMap<String, StubModel> returnMap = null;

        try
        {
            Object loadObjects = SavedObjectsIO.loadFile(mMyApplication, fileName);

            if(loadObjects instanceof LinkedHashMap)
                returnMap = (LinkedHashMap<String, StubModel>) loadObjects;

            if(returnMap == null)
                returnMap = new LinkedHashMap<>();

        } catch(Exception e) { e.printStackTrace(); }

        return returnMap;
    }


}
