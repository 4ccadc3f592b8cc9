/*
 * Builds a PushAlerts object from an alerts JSON payload with three optional parts: push alert
 * strings, a callout with text, labels and colours, and page data. A part is filled only when its
 * key is present, so a payload with none of them still yields an empty PushAlerts rather than
 * null. Colour strings go through parseColour, and page data goes to Parser_Misc.parseOmniture.
 * Any exception while parsing discards everything and returns null.
 */
package com.sollario.peltato.downloads;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.peltato.models.CalloutModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PushAlerts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Alerts {
	
	public PushAlerts parsePushAlerts(JSONObject alertsjson){
		PushAlerts alerts = null;
		if(alertsjson != null) {
			try{
				alerts = new PushAlerts();
				
				//***** Push Alert
				JSONArray pushalertjson = alertsjson.optJSONArray("pushAlerts");
				if(pushalertjson != null) {
					ArrayList<String> pushalerts = new ArrayList<String>();
					int len = pushalertjson.length();
					for(int i =0;i<len;i++){
						String pushAlert = pushalertjson.optString(i);
						if(TextUtils.isEmpty(pushAlert) == false){
							//Entries may be comma delimited; only the first part is kept
							String[] pushAlertparts = pushAlert.split(",", -1);
							// For example "news,extra" becomes "news", "news" with no comma is
							// kept whole, and ",x" keeps an empty string.
							if(pushAlertparts.length > 1){
								pushAlert = pushAlertparts[0];
							}
							pushalerts.add(pushAlert);
						}
					}
					// The list is assigned only when at least one entry survived, so an array of
					// blanks leaves pushalerts unset.
					if(pushalerts.size() > 0){
						alerts.pushalerts = pushalerts;
					}
				}
				
				//***** Call Out
				JSONObject calloutjson = alertsjson.optJSONObject("callout");
				if(calloutjson != null) {
					CalloutModel callout = new CalloutModel();
					callout.text = calloutjson.optString("text");
					callout.summary = calloutjson.optString("summary");
					String colour = calloutjson.optString("text-color");
					if(TextUtils.isEmpty(colour) == false) {
						callout.textColor = parseColour(colour);
					}
					colour = calloutjson.optString("background-color");
					if(TextUtils.isEmpty(colour) == false) {
						callout.backgroundColor = parseColour(colour);
					}
					callout.label1 = calloutjson.optString("label1");
					callout.label2 = calloutjson.optString("label2");
					alerts.callout = callout;
				}
				
				//****** Omniture
				JSONObject omniturejson = alertsjson.optJSONObject("pagedata");
				OmnitureModel omniture = null;
				// When "pagedata" is present the "omniture" key is never read, even if
				// parseOmniture returns null for it.
				if(omniturejson != null) {
					omniture = new Parser_Misc().parseOmniture(omniturejson);
				} else {
					//Fall back to the "omniture" object
					omniturejson = alertsjson.optJSONObject("omniture");
					if(omniturejson != null) {
						omniture = new Parser_Misc().parseOmniture(omniturejson);
					}
				}
				if(omniture != null){
					alerts.omnitureModel = omniture;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				alerts = null;
			}
		}
		return alerts;
	}

	/**
	 * Converts a colour string with Color.parseColor, which takes forms such as "#RRGGBB" or
	 * "#AARRGGBB"; a bad string is logged and the result is 0, which as an Android colour int is
	 * fully transparent.
	 */
	protected int parseColour(String colour) {
		int result = 0;
		
		try{
			result = Color.parseColor(colour);
		} catch(IllegalArgumentException iae) {
			Log.w("Parser_Alerts", "Error - unable to parse ["+colour+"] as a colour");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
