/*
 * Keeps a process-wide in-memory map from string keys to arbitrary objects, reached through the
 * lazily created instance from getInstance, so different screens can share cached values. Values
 * last only as long as the process. emptyTheVaults drops every entry at once, and resetKnownUses
 * drops a single known key.
 */
package com.sollario.peltato;

import java.util.HashMap;

public class MyDataHolder
{

    private static MyDataHolder myDataHolder;
    private HashMap<String, Object> mDataBase;
    public MyDataHolder()
    {

        try
        {
            mDataBase = new HashMap<String, Object>();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    public void saveData(String theKey, Object theData)
    {
        try
        {
            if(mDataBase.containsKey(theKey))
                mDataBase.remove(theKey);
            mDataBase.put(theKey, theData);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null both when the key is absent and when null was stored under it, so callers
     * cannot tell the two apart.
     */
    public Object getData(String theKey)
    {
        Object rtnVlue = null;
        try
        {
            if(mDataBase.containsKey(theKey))
            {
                rtnVlue = mDataBase.get(theKey);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            rtnVlue = null;
        }
        return rtnVlue;
    }

    public void removeData(String theKey)
    {
        try
        {
            if(mDataBase.containsKey(theKey))
            {
                mDataBase.remove(theKey);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void emptyTheVaults()
    {
        try
        {
            mDataBase = new HashMap<String, Object>();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void resetKnownUses()
    {
        try
        {
            removeData("dbid_mytowns_selected");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Created on first call. A holder built with the public constructor has its own map and does
     * not see these entries.
     */
    public static MyDataHolder getInstance()
    {
        if(myDataHolder == null)
            myDataHolder = new MyDataHolder();

        return myDataHolder;
    }
}
