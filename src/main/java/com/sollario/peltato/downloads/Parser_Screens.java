/*
 * Turns a screens JSON object into a ScreensModel holding optional cover and login screen models.
 * parseScreens looks up the "coverScreen" and "loginScreen" objects and hands each one to its own
 * parser, which copies a fixed set of string keys into setters. Every method returns null on null
 * input or on any caught exception. parseScreens also returns null when neither screen was
 * produced, so callers test for null rather than for an empty model.
 */
package com.sollario.peltato.downloads;

import android.content.Context;

import com.sollario.peltato.models.screens.CoverScreenModel;
import com.sollario.peltato.models.screens.LoginScreenModel;
import com.sollario.peltato.models.screens.ScreensModel;

import org.json.JSONObject;

public class Parser_Screens {

	private final String TAG = "Parser_Screens";
	private Context context;
	
	public Parser_Screens(Context c) {
		this.context = c;
	}
	
	/**
	 * Each screen that parses is stored and clears the empty flag. The model is returned only if
	 * isEmpty() then reports false, so an object with neither key, or with neither screen parsing,
	 * gives null.
	 */
	public ScreensModel parseScreens(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				ScreensModel SM = new ScreensModel();
				
				// optJSONObject gives null for a missing key or a non-object value, so either
				// screen can be absent without failing the other.
				JSONObject coverJSON = jsonObject.optJSONObject("coverScreen");
				if(coverJSON != null) {
					CoverScreenModel coverModel = parseCoverScreen(coverJSON);
					if(coverModel != null) {
						SM.setCoverScreenModel(coverModel);
						SM.setIsEmpty(false);
					}
				}
				
				JSONObject loginJSON = jsonObject.optJSONObject("loginScreen");

				if(loginJSON != null) {
					LoginScreenModel loginModel = parseLoginScreen(loginJSON);
					if(loginModel != null) {
						SM.setLoginScreenModel(loginModel);
						SM.setIsEmpty(false);
					}
				}
				
				if(!SM.isEmpty()) {
					return SM;
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Copies eleven keys by name. optString yields an empty string for a missing key, so absent
	 * keys become blank values rather than null fields. Null is returned only for null input or an
	 * exception.
	 */
	public CoverScreenModel parseCoverScreen(JSONObject jsonObject) {
		if(jsonObject != null) {
			try {
				CoverScreenModel model = new CoverScreenModel();
				model.setBannerHeadline(jsonObject.optString("banner-headline"));
				model.setBannerText(jsonObject.optString("banner-text"));
				model.setLogInButtonText(jsonObject.optString("log-in-button-text"));
				model.setSubscribeButtonText(jsonObject.optString("subscribe-button-text")); 
				model.setContinueButtonText(jsonObject.optString("continue-button-text"));
				model.setBackgroundColour(jsonObject.optString("background-color"));
				// The cover's button colour is read from "login-button-color", while the login
				// screen reads its button colour from "button-color".
				model.setButtonColour(jsonObject.optString("login-button-color"));
				model.setButtonTextColour(jsonObject.optString("button-text-color"));
				model.setTextColour(jsonObject.optString("banner-text-color"));
				model.setRestoreText(jsonObject.optString("restore-text"));
				model.setPaywallText(jsonObject.optString("paywall-text"));
				return model;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Follows the same pattern as parseCoverScreen over eighteen keys: each absent key becomes an
	 * empty string, and null comes back only for null input or an exception.
	 */
	public LoginScreenModel parseLoginScreen(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				LoginScreenModel model = new LoginScreenModel();
				
				model.setBannerHeadline(jsonObject.optString("banner-headline"));
				model.setLoginText(jsonObject.optString("login-text"));
				model.setPasswordText(jsonObject.optString("password-text"));
				model.setTermsText(jsonObject.optString("terms-text"));
				model.setHelpText(jsonObject.optString("help-text"));
				model.setForgetPasswordText(jsonObject.optString("forget-password-text"));
				model.setForgetPasswordColour(jsonObject.optString("forget-password-color"));
				model.setForgetPasswordLink(jsonObject.optString("forget-password-link"));
				model.setLoginButtonText(jsonObject.optString("log-in-button-text"));
				model.setBackgroundColour(jsonObject.optString("background-color"));
				model.setButtonColour(jsonObject.optString("button-color"));		
				model.setButtonTextColour(jsonObject.optString("button-text-color"));
				model.setPasswordBackgroundColour(jsonObject.optString("password-background-color"));
				model.setPasswordBackgroundTextColour(jsonObject.optString("password-background-text-color"));
				model.setTextColour(jsonObject.optString("text-color"));
				model.setSubscribeWallText(jsonObject.optString("subscribe-wall-text"));
				model.setSubscribeButtonText(jsonObject.optString("subscribe-button-text"));
				model.setRestoreText(jsonObject.optString("restore-text"));
				return model;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
