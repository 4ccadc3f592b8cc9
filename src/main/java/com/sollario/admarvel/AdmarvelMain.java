/*
 * Shows a full-screen interstitial ad over the app and then closes itself. onCreate takes an
 * optional site id from the "adCampaign" extra, builds a progress dialog and the ad object, and
 * calls RequestInterstitialAd. That method registers this activity as the SDK's static listener
 * and requests an ad targeted by screen size and density. The SDK callbacks dismiss the spinner
 * and then either display the ad, which sets activated so the next onResume finishes the activity,
 * or finish at once. The ad object and listener are static and shared by all instances, so
 * onDestroy clears them only while they still belong to this instance.
 */
package com.sollario.admarvel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.sollario.peltato.R;

import java.util.HashMap;

public class AdmarvelMain extends Activity implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * Shared by all instances, and each onCreate overwrites it, so onReceiveInterstitialAd always
	 * displays through the most recently created ad object.
	 */
	private static AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * This instance's own ad object, kept only so onDestroy can tell whether the static field
	 * still points at it.
	 */
	private AdMarvelInterstitialAds ownInterstitialAds;
	protected ProgressDialog spinnerDialog;

	/**
	 * Set by the launch callbacks so onCloseInterstitialAd can finish the ad screen; if both are
	 * set, only the plain activity is finished.
	 */
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private ProgressDialog pd;

	/**
	 * Becomes true once displayInterstitial returns without throwing; the next onResume, which
	 * comes when the user returns from the ad, then finishes this activity.
	 */
	private boolean activated = false;
	/**
	 * Replaced by the "adCampaign" extra whenever the intent has any extras; if the key is absent,
	 * Bundle.getString returns null and that null is used.
	 */
	private String _siteId = "YOUR_INTERSTITIAL_SITE_ID";

	private String _partnerId = "YOUR_ADMARVEL_PARTNER_ID";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {       
    	System.out.println("Creating AdMarvel");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admarvel);
        Bundle extras = getIntent().getExtras();
        
		if (extras != null) {
			_siteId = extras.getString("adCampaign");
		}
		// Created before the request because RequestInterstitialAd shows it at once and each
		// result callback dismisses it.
		pd = new ProgressDialog(this); 
		pd.setMessage("Loading...");
		
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);
		// Remember which ad object this instance created before a later instance can replace the
		// static one.
		ownInterstitialAds = adMarvelInterstitialAds;
		RequestInterstitialAd();
	}
	@Override
	protected void onDestroy() {
		// Clear the static references only if no newer activity has replaced them.
		if (AdMarvelInterstitialAds.getListener() == this) {
			AdMarvelInterstitialAds.setListener(null);
		}
		if (adMarvelInterstitialAds == ownInterstitialAds) {
			adMarvelInterstitialAds = null;
		}
		ownInterstitialAds = null;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result code; no request code is acted on.
        System.out.println(resultCode);        
	}
	public void onResume() {
		super.onResume();
        // onResume also runs right after onCreate, but activated is still false then, so the
        // activity stays open until an ad has been displayed.
        if (activated){
           	super.finish();			
        }
	}
	public void RequestInterstitialAd() {
		pd.show();
		
		HashMap<String, String> targetParams = new HashMap<String, String>();
		Display display = getWindowManager().getDefaultDisplay(); 			
		// Height comes before width, e.g. a portrait display 800 pixels tall and 480 wide sends
		// "800x480".
		targetParams.put("sz", Integer.toString(display.getHeight()) + "x" + Integer.toString(display.getWidth()));
		Log.e("Jamie",Integer.toString(display.getHeight()) + "x" + Integer.toString(display.getWidth()));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only 120, 160 and 240 dpi map to a value; any other density, e.g. 320, sends no
		// "density" key.
		switch(metrics.densityDpi) {
			case 120: 
				targetParams.put("density", "low");
				break;
			case 160:
				targetParams.put("density", "medium");
				break;
			case 240:
				targetParams.put("density", "high");
				break;
		}


		// The listener is static in the SDK, so it must point at this instance before the request;
		// the last activity to register receives the callbacks.
		AdMarvelInterstitialAds.setListener(this);
		try
		{
			adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, _partnerId, _siteId);
		}
		catch(Exception e1)
		{
			Log.e("Jamie", "Error - " + e1);
			// A synchronous failure gets no callback, so the spinner is dismissed and the activity
			// closed here.
			pd.dismiss();
			finish();
		}
	}
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity a) {
		pd.dismiss();
		System.out.println("onAdmarvelActivityLaunched");
		adMarvelActivity = a;	
	}
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity a) {
		pd.dismiss();
		System.out.println("Launching ad video");
		adMarvelVideoActivity = a;
	}
	@Override
	public void onCloseInterstitialAd() {
		pd.dismiss();
		System.out.println("Ad closed");	
		if (null != adMarvelActivity)
		{
			// Closes the ad screen first, then this activity, so control returns to whatever
			// started AdmarvelMain.
			adMarvelActivity.finish();
		}
		else if (null != adMarvelVideoActivity)
		{
			adMarvelVideoActivity.finish();
		}
		super.finish();
	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
			int errorCode, Utils.ErrorReason errorReason) {
		pd.dismiss();
		finish();
	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid,
			AdMarvelAd adMarvelAd) {
		pd.dismiss();
		
		try
		{
			Log.i("AdMarvelService", "Advert from: " + sdkAdNetwork.name());
			Log.i("AdMarvelService", "Advert Type: " + adMarvelAd.getAdType());
			// See enum AdType for other possible ad types.
			adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid,
					adMarvelAd);
			// Stays false if displayInterstitial throws; the catch then finishes the activity
			// instead.
			activated = true;
		}
		catch (Exception e)
		{
			System.out.println("Error - " + e);
			finish();
		}
		
			// This is Millennial Media
		if (sdkAdNetwork.equals(SDKAdNetwork.MILLENNIAL)) {

		}
	}
	@Override
	public void onRequestInterstitialAd() {}

}
