/*
 * A plain object, not an Activity, that requests an interstitial ad and shows it over an Activity
 * the caller supplies. It also implements the banner-view listener, whose callbacks only log or do
 * nothing. RequestInterstitialAd stores the target, creates the static ad object, registers this
 * object as the SDK's static listener and requests with SIZE=VIDEOPRE only.
 * onReceiveInterstitialAd then displays the ad over the stored target, and onCloseInterstitialAd
 * finishes the ad screen but leaves the target running. RequestInterstitialAd must run before any
 * receive callback, since that callback uses both the target and the static ad object.
 */
package com.sollario.admarvel;

import android.app.Activity;
import android.util.Log;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdmarvelSub implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener, AdMarvelView.AdMarvelViewListener {

	/**
	 * Static and replaced by every RequestInterstitialAd call, so the latest request's object is
	 * the one used for display.
	 */
	private static AdMarvelInterstitialAds adMarvelInterstitialAds;
	private static AdMarvelView adMarvelView;

	/**
	 * Recorded by the launch callbacks so onCloseInterstitialAd can finish the ad screen; the
	 * plain activity takes precedence.
	 */
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	/**
	 * Set by RequestInterstitialAd; the ad is displayed over this activity, so it is null until a
	 * request has been made.
	 */
	private Activity target;
	private String _siteId = "YOUR_SUB_SITE_ID";
	private String _partnerId = "YOUR_ADMARVEL_PARTNER_ID";

	public AdmarvelSub() 
	{ 
		Log.d("Jamie", "Starting AdMarvel");
	}
	

	public void RequestInterstitialAd(Activity ctx)
	{
		this.target = ctx;
		
		Log.i("Jamie","Target: " + target.getClass().toString());
		// Built on the caller's activity rather than on this object, which has no context of its
		// own.
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(target, 0, 7499117, 65280, 0);

        // The parameters and values necessary for targeting are initialized here. 
		Map<String, String> targetParams = new HashMap<String, String>();
		// Preroll targeting only; unlike the activity classes, no screen size or density is sent
		// and no progress dialog is shown.
		targetParams.put("SIZE", "VIDEOPRE");

        // Register this object as the interstitial ad listener.
		AdMarvelInterstitialAds.setListener(this); 
		
		Log.w("Jamie",AdMarvelInterstitialAds.getListener().toString());
		try
		{
            // A synchronous failure is only logged; no failure callback follows, so the caller is
            // not told.
            adMarvelInterstitialAds.requestNewInterstitialAd(target, targetParams, _partnerId, _siteId);
		}
		catch(Exception e)
		{
			Log.e("Jamie", "Error - " + e);
		}
	}
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity a) {
		Log.e("Jamie", "Launching ad video");
		adMarvelVideoActivity = a;
	}
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity a) {
		Log.e("Jamie", "onAdmarvelActivityLaunched");
		adMarvelActivity = a;
	}
	@Override
	public void onCloseInterstitialAd() {
		Log.e("Jamie", "Ad closed");	
		// Only the ad screen is finished; the target activity stays in place.
		if (null != adMarvelActivity)
		{
			adMarvelActivity.finish();
		}
		else if (null != adMarvelVideoActivity)
		{
			adMarvelVideoActivity.finish();
		}
	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
			int errorCode, Utils.ErrorReason errorReason) {
		Log.e("Jamie",sdkAdNetwork.name());
		Log.e("Jamie",publisherId);
		Log.e("Jamie",errorReason.name());
	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid,
			AdMarvelAd adMarvelAd) {
		try
		{
			Log.d("Jamie", sdkAdNetwork.name());
			// See enum AdType for other possible ad types.
			adMarvelInterstitialAds.displayInterstitial(target, sdkAdNetwork, publisherid,
					adMarvelAd);
				// This is AdMarvel Media
			if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) 
			{

			}
		}
		catch (Exception e)
		{
			Log.e("Jamie", "Error - " + e.getMessage());
		}
	}
	@Override
	public void onRequestInterstitialAd() {
		// Logs when the SDK starts a request; no state changes.
		Log.i("Jamie", "Getting ad...");
	}

	/**
	 * The banner-view callbacks change no state; failures and received ads are only logged.
	 */
	@Override
	public void onClickAd(AdMarvelView view, String url) {}
	@Override
	public void onClose() {}
	@Override
	public void onExpand() {}
	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode, Utils.ErrorReason reason) {
		Log.e("Jamie", reason.name());
	}
	@Override
	public void onReceiveAd(AdMarvelView view) {
		Log.d("Jamie","advert");
	}
	@Override
	public void onRequestAd(AdMarvelView view) {}

}
