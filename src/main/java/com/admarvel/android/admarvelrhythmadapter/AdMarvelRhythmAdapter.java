/*
 * Connects an ad mediation SDK to the Rhythm display SDK for banner and interstitial ads. loadAd
 * copies the pubid, targetting and test attributes from the parsed ad XML into the AdMarvelAd. A
 * later request call writes the pub id, test flag and gender into Rhythm's static AdParameters,
 * creates a Rhythm view and starts its request. A single inner listener serves both view types and
 * forwards Rhythm events to whichever mediation listener is stored, so each new request replaces
 * the adMarvelAd reported in callbacks. displayInterstitial only acts after
 * requestIntersitialNewAd has created the interstitial view.
 */
package com.admarvel.android.admarvelrhythmadapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.rhythmnewmedia.sdk.AdParameters;
import com.rhythmnewmedia.sdk.NoAdReason;
import com.rhythmnewmedia.sdk.display.AdEventListener;
import com.rhythmnewmedia.sdk.display.AdView;
import com.rhythmnewmedia.sdk.display.InterstitialAdView;

import java.util.Map;

public class AdMarvelRhythmAdapter extends AdMarvelAdapter {

	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	/**
	 * One instance is registered on every banner and interstitial view, so it reads the adapter's
	 * listener and ad fields when each callback fires, not when the view was made.
	 */
	private InternalRhythmListener internalRhythmListener = new InternalRhythmListener();
	private AdMarvelAd adMarvelAd;
	private InterstitialAdView interstitialAdView;

	public AdMarvelRhythmAdapter() {

	}

	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader) {

		AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();
		// A missing or empty pubid marks the ad as error 306, but parsing still goes on, so
		// targetting and test are read either way.
		String pubid = (String)adXMLElement.getAttributes().get("pubid");
		if (pubid != null && pubid.length() > 0) {
			adMarvelAd.setPubId(pubid);
		} else {
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306);
			adMarvelAd.setErrorReason("Missing SDK publisher id");

		}
		// Stored as the creative type; only the interstitial path passes it on, through
		// setTargeting.
		String targetting = (String)adXMLElement.getAttributes().get("targetting");
		if (targetting != null && targetting.length() > 0) {
			adMarvelAd.setCreativeType(targetting);
		}
		// Only a case-insensitive "true" turns test mode on; an absent attribute or any other
		// value, such as "yes", turns it off.
		String test = (String)adXMLElement.getAttributes().get("test");
		if (test != null && test.equalsIgnoreCase("true")) {
			adMarvelAd.setTest(true);
		} else {
			adMarvelAd.setTest(false);
		}
		return adMarvelAd;
	}

	private class InternalRhythmListener implements AdEventListener {

		@Override
		public void onAdReady(AdView adView) {
			if (adMarvelInterstitialAdapterListener != null) {
				adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(SDKAdNetwork.RHYTHM, adMarvelAd.getPubId(), adMarvelAd);
			}
		}

		@Override
		public void onAdReceived(AdView adView) {

			// No view-type check here, so any view that receives an ad notifies the banner
			// listener if one is set.
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
		}

		@Override
		public void onNoAdReceived(AdView adView, NoAdReason reason) {
			// A failed interstitial view is reported to the interstitial listener, any other view to
			// the banner listener. The Rhythm NoAdReason is not used; code 205 is always sent.
			if ( adMarvelAdapterListener != null && !(adView instanceof InterstitialAdView) ) {
				adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), adMarvelAd);
			} else if ( adMarvelInterstitialAdapterListener != null) {
				adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.RHYTHM ,adMarvelAd.getPubId(), 205, Utils.getErrorReason(205), adMarvelAd);
			}

		}

		@Override
		public void onWillRequestAd(AdView adView) { }
	}

	@Override
	public View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener, Context context, AdMarvelAd adMarvelAd, Map<String, String> targettingParams, int backgroundColor, int textFontColor) {

		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
		// AdParameters setters are static, so app id, test mode and gender stay set for later
		// requests; an absent GENDER leaves the earlier gender in place.
		AdParameters.setAppId(adMarvelAd.getPubId());
		AdParameters.setTestMode(adMarvelAd.isTest());

		if (targettingParams != null) {
			String gender = (String) targettingParams.get("GENDER");
			if (gender != null && gender.length() > 0) {
				// Matched on the lowercased first letter: "Male" gives male, "F" gives female, and
				// "unknown" changes nothing.
				if (gender.toLowerCase().startsWith("m")) {
					AdParameters.setGender(AdParameters.Gender.male);
				} else if (gender.toLowerCase().startsWith("f")) {
					AdParameters.setGender(AdParameters.Gender.female);
				}
			}
		}
		AdView adView = new AdView(context);
		adView.setBackgroundColor(backgroundColor);
		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adView.setAdEventListener(internalRhythmListener);
		adView.requestNewAd();
		return adView;
	}

	@Override
	protected String getAdnetworkSDKVersionInfo() {
		// With Rhythm reporting version V, this yields "admarvel_version: 2.1.1; V date: N/A".
		return "admarvel_version: " + Version.ADAPTER_VERSION + "; " + AdParameters.getVersion() + " date: N/A";
	}

	@Override
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}

	@Override
	protected void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener, Context context, AdMarvelAd adMarvelAd, Map<String, String> targetParams, int backgroundColor, int textFontColor) {

		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelAd = adMarvelAd;
		AdParameters.setAppId(adMarvelAd.getPubId());
		AdParameters.setTestMode(adMarvelAd.isTest());

		if (targetParams != null) {
			String gender = (String) targetParams.get("GENDER");
			if (gender != null && gender.length() > 0) {
				if (gender.toLowerCase().startsWith("m")) {
					AdParameters.setGender(AdParameters.Gender.male);
				} else if (gender.toLowerCase().startsWith("f")) {
					AdParameters.setGender(AdParameters.Gender.female);
				}
			}
		}
		// Each interstitial request replaces the stored view, so displayInterstitial shows the
		// most recently requested one.
		interstitialAdView = new InterstitialAdView(context);
		if (adMarvelAd.getCreativeType() != null) {
			interstitialAdView.setTargeting(adMarvelAd.getCreativeType());
		}
		interstitialAdView.setAdEventListener(internalRhythmListener);
		interstitialAdView.requestNewAd();
	}

	@Override
	protected void initialize(Context context, Map<SDKAdNetwork, String> sdkAdNetworkWithPubIdMap , AdMarvelInitializeListener listener) {
		if (listener != null) {
			// Reports RHYTHM as initialized at once, without any Rhythm setup, because app id and
			// test mode are set per request.
			listener.onInitialized(SDKAdNetwork.RHYTHM);
		}
	}

	@Override
	protected void uninitialize(Context context, Map<SDKAdNetwork, String> sdkAdNetworkWithPubIdMap)  {

	}

	@Override
	protected void displayInterstitial(Context context, String pubId) {
		// The view stays null until the first interstitial request, and a call before then does
		// nothing.
		if (interstitialAdView != null) {
			interstitialAdView.showAsTakeover();
		}
	}

}
