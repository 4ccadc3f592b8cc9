/*
 * Shows a preroll interstitial ad and then opens a video in an external player. onCreate reads the
 * videoSection, videoTitle and videoLink extras, then RequestInterstitialAd requests an ad
 * targeted by screen size, density and SIZE=VIDEOPRE. If the request throws or no ad arrives, the
 * video plays and the activity finishes at once. Once an ad is displayed, activated is set, and
 * whichever of onCloseInterstitialAd and the next onResume runs first plays the video and
 * finishes; the closed flag keeps that to one time. As in AdmarvelMain, the static ad object and
 * listener are cleared on destroy only while this instance still owns them.
 */
package com.sollario.admarvel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.sollario.omniture.Omniture;

import java.util.HashMap;
import java.util.Map;

public class AdmarvelMainPrerolls extends Activity implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * Shared by all instances and overwritten by each onCreate; onReceiveInterstitialAd displays
	 * through whichever object is current.
	 */
	private static AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * This instance's ad object, compared in onDestroy before clearing the static field.
	 */
	private AdMarvelInterstitialAds ownInterstitialAds;

	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private ProgressDialog pd;
	/**
	 * Set only after displayInterstitial succeeds; onResume checks it so the video is not played
	 * on the first resume after onCreate.
	 */
	private boolean activated = false;
	/**
	 * Guards playVideo and finish so they run once, whether onResume or onCloseInterstitialAd gets
	 * there first.
	 */
	private boolean closed = false;
	private String _siteId = "YOUR_PREROLL_SITE_ID";

	private String _partnerId = "YOUR_ADMARVEL_PARTNER_ID";
	/**
	 * Empty until the extras arrive; playVideo parses videoLink as the URI and passes the other
	 * two strings on.
	 */
	private String videoSectionName = "";
	private String videoTitle = "";
	private String videoLink = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);        
	}
	public void onResume() {
		super.onResume();
        // Whichever of this path and onCloseInterstitialAd runs first calls playVideo and finish.
        if (activated && !closed){
        	// Set before playVideo so that a later onCloseInterstitialAd only closes the ad screen
        	// and does not play the video again.
        	closed = true;
        	playVideo();
           	super.finish();			
        }
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {      
    	Log.i("PhoneGapLog", "Creating AdMarvel");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admarvel);
		try
    	{			
    		// Any exception while reading the extras is only logged, and the empty defaults stay
    		// in place.
    		Bundle extras = getIntent().getExtras();		 
    		if (extras != null) 
    		{
    			videoSectionName = extras.getString("videoSection");
    			videoTitle = extras.getString("videoTitle");
    			videoLink = extras.getString("videoLink");
    			
    		}
    	} 
    	catch (Exception e) 
    	{
    		Log.d("PhoneGapLog", "Error - " + e);
    	}
		pd = new ProgressDialog(this); 
		pd.setMessage("Loading...");
		
		try
		{
			// Exceptions from building the ad object are only logged here; RequestInterstitialAd
			// catches its own failures.
			adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);
			ownInterstitialAds = adMarvelInterstitialAds;
			RequestInterstitialAd();
		}
		catch (Exception e1)
		{
			Log.e("PhoneGapLog", "Error - " + e1);
		}
	}
	@Override
	protected void onDestroy() {
		// Clear the static references only if no newer activity has replaced them.
		if (AdMarvelInterstitialAds.getListener() == this) {
			AdMarvelInterstitialAds.setListener(null);
		}
		// The null check keeps a destroy before the ad object was assigned from clearing another
		// instance's static object.
		if (ownInterstitialAds != null && adMarvelInterstitialAds == ownInterstitialAds) {
			adMarvelInterstitialAds = null;
		}
		ownInterstitialAds = null;
		super.onDestroy();
	}
	public void RequestInterstitialAd() {
		pd.show();
        // The parameters and values necessary for targeting are initialized here. 
		try
		{
			Map<String, String> targetParams = new HashMap<String, String>();
			// Calculate screen resolution
			Display display = getWindowManager().getDefaultDisplay(); 			
			// Height before width, e.g. an 800-pixel-tall, 480-wide display sends "800x480".
			targetParams.put("sz", Integer.toString(display.getHeight()) + "x" + Integer.toString(display.getWidth()));		
			// Get device density
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Only 120, 160 and 240 dpi add a "density" key; other densities send none.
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
			
			// Admarvel preroll targeting
			targetParams.put("SIZE", "VIDEOPRE");
            // Register this activity as the interstitial ad listener.
			AdMarvelInterstitialAds.setListener(this); 
            // Any exception from targeting, registering or requesting falls through to the catch,
            // which plays the video without an ad.
            adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, _partnerId, _siteId);
 		}
 		catch(Exception e)
		{
 			Log.e("Jamie", "Error - " + e);
			pd.dismiss();
			// The video still plays when no request could be made, so the user is not left without
			// it.
			playVideo();
			finish();
		}
	}
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity a) {
		System.out.println("onAdmarvelActivityLaunched");
		// The launch callbacks only record the ad screen; the spinner was already dismissed in
		// onReceiveInterstitialAd.
		adMarvelActivity = a;
	}
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity a) {
		System.out.println("Launching ad video");
		adMarvelVideoActivity = a;
	}
	@Override
	public void onCloseInterstitialAd() {
		Log.d("PhoneGapLog", "Ad closed");	
		// Captures whether onResume already handled closing; if it ran first, closed is already
		// true, so this call only finishes the ad screen.
		boolean alreadyClosed = closed;
		closed = true;
		if (!alreadyClosed)
		{
			playVideo();
		}
		// Only one ad screen is finished, and the plain activity takes precedence over the video
		// one.
		if (null != adMarvelActivity)
		{
			adMarvelActivity.finish();
		}
		else if (null != adMarvelVideoActivity)
		{
			adMarvelVideoActivity.finish();
		}
		if (!alreadyClosed)
		{
			super.finish();
		}
	}
	private void playVideo() {
		// Start intent to load video player
		Intent vPlayer=new Intent();
		vPlayer.setAction(Intent.ACTION_VIEW);
		vPlayer.setDataAndType(Uri.parse(videoLink),"video/*");
		startActivity(vPlayer);

		Omniture.Omn.PlayVideo(videoSectionName,videoTitle);
	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
			int errorCode, Utils.ErrorReason errorReason) {
		Log.e("PhoneGapLog", "No ad received");
		pd.dismiss();
		// A failed ad request still plays the video before closing.
		playVideo();
		finish();
	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid,
			AdMarvelAd adMarvelAd) {
		Log.i("PhoneGapLog", "Received");
		pd.dismiss();
		try
		{
			Log.i("AdMarvelService", "Advert from: " + sdkAdNetwork.name());
			Log.i("AdMarvelService", "Advert Type: " + adMarvelAd.getAdType());
			// See enum AdType for other possible ad types.
			adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid,
					adMarvelAd);
			// If displayInterstitial throws, only a log entry is written; activated stays false,
			// so neither onResume nor this method plays the video.
			activated = true;
		}
		catch (Exception e)
		{
			Log.e("PhoneGapLog", "Error - " + e);
		}
		
			// This is Millennial Media
		if (sdkAdNetwork.equals(SDKAdNetwork.MILLENNIAL)) {

		}
	}

	@Override
	public void onRequestInterstitialAd() {}

}
