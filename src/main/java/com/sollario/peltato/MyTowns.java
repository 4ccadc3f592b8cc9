/*
 * Manages the user's saved towns. findCity looks a name up in a city list cached in MyDataHolder,
 * and saveMyTown appends a town as a SectionModel unless one with the same link is already
 * present. updateMyTowns writes the list both to MyDataHolder and to a file, so later reads see
 * the in-memory copy first and the file after a restart.
 */
package com.sollario.peltato;

import android.content.Context;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.utilities.ParserConsts;

import java.util.ArrayList;

public class MyTowns
{

    public static CityModel findCity(MyApplication theCntxt, String theCity)
    {
        CityModel theModel = null;
        try
        {
            // The cache key is the community URL resource with {DEVICE} replaced by the device
            // type, so nothing is found unless the list was stored under exactly this key. A null
            // theCity throws into the catch and yields null.
            String url = theCntxt.getString(R.string.urls_community).replace("{DEVICE}", theCntxt.mDeviceType);
            Object obj = MyDataHolder.getInstance().getData(url);
            if(obj instanceof ArrayList)
            {
                ArrayList<CityModel> cityList = (ArrayList)obj;
                if(cityList.size()>0)
                {
                    for(CityModel city : cityList)
                    {
                        if(theCity.equalsIgnoreCase(city.city))
                        {
                            theModel = city;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return theModel;
    }

    public static void saveMyTown(Context theCntxt, CityModel theCity)
    {
        try
        {
            ArrayList<SectionModel> cityLst;
            Object obj = SavedObjectsIO.loadFile(theCntxt, "nv4_custommytown.bodge");
            if(obj instanceof ArrayList)
                cityLst = (ArrayList)obj;
            else
                cityLst = new ArrayList<SectionModel>();


            // When the in-memory list is present it replaces the one read from the file, since
            // updateMyTowns keeps it as the newest copy.
            obj = MyDataHolder.getInstance().getData("dbid_mytownslist");
            if(obj instanceof ArrayList)
                cityLst = (ArrayList)obj;



            boolean haveItem = false;
            if(cityLst.size()>0)
            {
                for(SectionModel custTown : cityLst)
                {
                    // Duplicates are judged by link, ignoring case. A town already saved is left
                    // untouched and nothing is written.
                    if(custTown.link.equalsIgnoreCase(theCity.link))
                    {
                        haveItem = true;
                        break;
                    }
                }
            }
            if(!haveItem)
            {

                SectionModel newTown = new SectionModel();
                newTown.title = theCity.city;
                newTown.link = theCity.link;
                newTown.type = ParserConsts.PeltatoContentType.COMMUNITY;
                newTown.swipe = false;
                newTown.parent = theCntxt.getString(R.string.MY_TOWNS);
                // The new town goes at the end: with three towns saved, originalpos and currentpos
                // both become 3.
                newTown.originalpos = cityLst.size();
                newTown.currentpos = newTown.originalpos;

                cityLst.add(newTown);
                updateMyTowns(theCntxt, cityLst);
            }



        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public static void updateMyTowns(Context theCntxt, ArrayList<SectionModel> theCityLst)
    {
        try
        {
            // Memory is updated before the file, so if saving the file throws, the in-memory list
            // still holds the change.
            MyDataHolder.getInstance().saveData("dbid_mytownslist", theCityLst);

            SavedObjectsIO.saveToFile(theCntxt,
                    theCityLst,
                    "nv4_custommytown.bodge");

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
