package com.sollario.reader_sdk.component.advert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;

/**
 * Creates advert views for page zero and banner slots and loads ads into a given parent container.
 */
public interface IAdvertManager {

	/**
	 * Load the ad for page zero View type in the provided parent container
	 **/
	void loadPageZeroAd(final ViewGroup parent, final View adView, final PageZero pagezero);

	/**
	 * Load the ad for Banner View type in the provided parent container
	 **/
	void loadBannerAd(final ViewGroup parent, final View v, final PageGroup pageGroup, final PageCollection pageCollection);

	/**
	 *create the ad view for the page zero View type
	 *
	 * @return Adview
	 */
	View makePageZeroAdView(final Activity activity, final PageZero pagezero);

	/**
	 *create the ad view for the Banner View type
	 *
	 * @return Adview
	 */
	View makeBannerAdView(final Activity activity);

	/**
	 * Extras to attach to ad requests.
	 */
	Bundle getRequestExtras();

	void getActiveRequests();

	void removePendingRequest();
}
