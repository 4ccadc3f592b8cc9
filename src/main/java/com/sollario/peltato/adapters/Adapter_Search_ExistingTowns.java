/*
 * Narrows the towns list to the user's own towns: for each section in mMyTownList, in that order,
 * it adds the CityModel keyed by that section's link in mMyTownMap, and it skips links that have
 * no key.
 */
package com.sollario.peltato.adapters;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.models.CityModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Search_ExistingTowns extends Adapter_Search_MyTowns
{
	public HashMap<String, CityModel> mMyTownMap;

	@Override
	public void setupAdapterContents()
	{
		try
		{
			mList = new ArrayList<>();

			for(SectionModel myTownSectionModel : mMyTownList)
			{
				if(mMyTownMap.containsKey(myTownSectionModel.link))
					mList.add(mMyTownMap.get(myTownSectionModel.link));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
