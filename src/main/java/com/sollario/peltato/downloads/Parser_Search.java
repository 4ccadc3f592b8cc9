/*
 * Parses search and town-lookup responses into models. parseSearch reads the title, module, search
 * term and stub items (through Parser_Stubs) from the first element of "content", and reads
 * analytics from "pagedata" through Parser_Misc. parseMyTownResults maps each "content" element
 * through parseCityModel. Null input or any caught exception gives null.
 */
package com.sollario.peltato.downloads;

import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.SearchModule;
import com.sollario.peltato.models.StubModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Search {

	
	public Parser_Search() {
		
	}
	
	/**
	 * Only the first content element is read. An empty "content" array makes getJSONObject(0)
	 * throw; that exception is caught, so the whole result is null rather than a module without
	 * items. A missing "content" key, by contrast, still returns a module carrying only the
	 * pagedata part.
	 */
	public SearchModule parseSearch(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				SearchModule searchModule = new SearchModule();
				JSONArray contentArray = jsonObject.optJSONArray("content");
				
				if(contentArray != null) {
					JSONObject contentJSONObject = contentArray.getJSONObject(0);
					
					if(contentJSONObject != null) {
						searchModule.title = contentJSONObject.optString("title");
						searchModule.module = contentJSONObject.optString("module");
						searchModule.searchTerm = contentJSONObject.optString("searchTerm");
						
						JSONArray itemsArray = contentJSONObject.optJSONArray("items");
						
						if(itemsArray != null) {
							ArrayList<StubModel> items = new Parser_Stubs().parseStubArray(itemsArray);
							if(items != null) {
								searchModule.items = items;
							}
						}
					}
				}
				
				JSONObject pageDataJSONObject = jsonObject.optJSONObject("pagedata");
				
				if(pageDataJSONObject != null) {
					OmnitureModel omniModel = new Parser_Misc().parseOmniture(pageDataJSONObject);
					if(omniModel != null) {
						searchModule.omniture = omniModel;
					}
				}
				
				return searchModule;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Entries that are not JSON objects come back from optJSONObject as null. parseCityModel turns
	 * these into null, and the loop skips them. A result with no cities becomes null, so callers
	 * never receive an empty list.
	 */
	public ArrayList<CityModel> parseMyTownResults(JSONObject jsonObject) {
		try {
			if(jsonObject != null) {
				JSONArray content = jsonObject.optJSONArray("content");
				
				if(content != null) {
					ArrayList<CityModel> cities = new ArrayList<CityModel>();
					
					int jsonArrayLength = content.length();
					for(int i=0; i < jsonArrayLength; i++) {
						JSONObject cityObj = content.optJSONObject(i);
						
						CityModel cityModel = parseCityModel(cityObj);
						if(cityModel != null) {
							cities.add(cityModel);
						}
					}
					
					if(cities.size() > 0) {
						return cities;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads only "link" and "city", each defaulting to an empty string when absent.
	 */
	public CityModel parseCityModel(JSONObject jsonObject) {
		if(jsonObject != null) {
			try {
				CityModel cityModel = new CityModel();
				cityModel.link = jsonObject.optString("link");
				cityModel.city = jsonObject.optString("city");
				return cityModel;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
