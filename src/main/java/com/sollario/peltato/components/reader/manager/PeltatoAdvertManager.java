/*
 * Supplies the reader's advert views: a banner WebView that loads an HTML ad page built from query
 * parameters, and a front-cover (page zero) view that is either an Ad Manager view or a configured
 * WebView. makeBannerAdView configures the banner WebView found in the activity layout.
 * loadBannerAd, given a page and such a view, builds the ad URL and posts its load to the parent
 * view. The only shared state is pendingBannerLoad, which lets each new call cancel the previous
 * load if it is still queued. getAdSize picks the cover ad size for makePageZeroAdView from the
 * usable screen height.
 */
package com.sollario.peltato.components.reader.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.components.advert.ReaderUiAdvertManager;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

public class PeltatoAdvertManager extends ReaderUiAdvertManager {
	
	public PeltatoAdvertManager(Application application) {
		super(application);
	}
	
	/**
	 * Last load posted by loadBannerAd, kept so the next call can remove it from the parent's
	 * handler queue before posting its own; null until the first banner load is posted.
	 */
	private Runnable pendingBannerLoad;
	

    //region MOBILE AD VIEW
    @Override
    public View makeBannerAdView(Activity activity) {
		// Stays null if the layout has no view with this id: getSettings then throws, the catch
		// logs it, and null is returned to the caller.
		WebView adView = null;
        try {
			adView = activity.findViewById(R.id.reader_banner_adView);
			WebSettings webSettings = adView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			// Registers the WebView with the Mobile Ads SDK before loadBannerAd loads any ad URL
			// into it.
			MobileAds.registerWebView(adView);
			
			// Every link navigation the ad page triggers is handed to an external VIEW intent
			// instead of loading inside the banner.
			adView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						// Open ad links outside the webview
						Intent viewIntent =
								new Intent("android.intent.action.VIEW",
										Uri.parse(url));
						// Starts the target app in its own task rather than on top of the reader's
						// task.
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(viewIntent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Returning true even when the intent fails means the WebView never navigates
					// away from the ad itself.
					return true;
				}
			});
			
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }
    
    @Override
    public void loadBannerAd(ViewGroup parent, View view, PageGroup page, com.sollario.reader_sdk.component.object.content.PageCollection edition) {
		try {
			// Page number of the page being shown; it is stored as a tag on the parent before the
			// load is posted.
			int metaPosition = page.getPage().getPageNum();
			// Views of any other type are ignored, and nothing is loaded for them.
			if (view instanceof WebView) {
				final WebView adView = (WebView) view;
				final Context context = view.getContext();

				// Targeting, size and device type all switch on the same extra-large-tablet check.
				// Tablets get 728x90 with tablet_e-edition and androidtab; everything else gets
				// 320x50 with mobile_e-edition and android.
				String targeting = "mobile_e-edition";
				if (DeviceUtils.isXLargeTablet(context)){
					targeting = "tablet_e-edition";
				}

				int width = 728;
				int height = 90;
				String deviceType = "androidtab";
				if (!DeviceUtils.isXLargeTablet(context)){
					width = 320;
					height = 50;
					deviceType = "android";
				}

				// Debug builds use this fixed unit string; release builds read the unit from
				// resources.
				String advertUnit = "ca-app-pub-3940256099942544/6300978111";
				if (!Consts.isDebug) {
					advertUnit = context.getResources().getString(R.string.advert_reader);
				}
				// Fills the {DEVICE} placeholder with android or androidtab; a unit string without
				// the placeholder is left unchanged.
				advertUnit = advertUnit.replace("{DEVICE}", deviceType);

				//Logged in user?
				boolean isLoggedIn = User.isLoggedIn();

				// The base URL comes from the stage or live resource, and the query gives the ad
				// page its size, unit, refresh values 15 and 20, targeting and version; a phone
				// sends width=320 and height=50.
				Uri.Builder url = Uri.parse(PeltatoUtils.isStage() ? context.getString(R.string.urls_peltato_avert_stage) : context.getString(R.string.urls_peltato_avert_live))
						.buildUpon()
						.appendQueryParameter("width", String.valueOf(width))
						.appendQueryParameter("height", String.valueOf(height))
						.appendQueryParameter("unit", advertUnit)
						.appendQueryParameter("refresh", String.valueOf(15))
						.appendQueryParameter("refresh_max", String.valueOf(20))
						.appendQueryParameter("targeting", targeting)
						.appendQueryParameter("version", "new");

				// Extra-large tablets and all other devices read different prebid resources.
				if (DeviceUtils.isXLargeTablet(context)){
					url.appendQueryParameter("prebid", context.getString(R.string.ad_prebid_tablet));
				}else {
					url.appendQueryParameter("prebid", context.getString(R.string.new_ad_prebid));
				}

				// Logged-in users are tagged as subscribers and also send their PPID; others send
				// only sub_type=nonsubscriber.
				if (isLoggedIn){
					url.appendQueryParameter("sub_type", "subscriber");
					url.appendQueryParameter("ppid", User.getPPID(context));
				}else{
					url.appendQueryParameter("sub_type", "nonsubscriber");
				}

				final Uri finalUri = url.build();

				// Records which page asked for this banner, so the posted runnable can read it
				// back from the parent when it runs.
				parent.setTag(R.id.tag_metaPosition, metaPosition);
				// Removes the previously posted banner load, so after fast
				// page changes only the newest posted load runs. If parent is not attached,
				// getHandler() is null and the catch skips the load.
				parent.getHandler().removeCallbacks(pendingBannerLoad);
				// The runnable is saved into the field in the same expression that posts it, so it
				// is exactly what the next call removes.
				parent.post(pendingBannerLoad = new Runnable() {
					@Override
					public void run() {
						try {
							int currentMeta = (int) parent.getTag(R.id.tag_metaPosition);
							// Uri.decode turns the percent-encoded query values back into raw
							// characters before loading, so the ad page receives the unit path
							// with literal slashes.
							adView.loadUrl(Uri.decode(finalUri.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //endregion

	@Override
	public View makePageZeroAdView(Activity activity, PageZero zero) {
		// Stays null, and is returned as null, when the content type is neither dfp nor webview or
		// when any step throws.
		ViewGroup adView = null;
		try {
			
			String contentType = zero.getContentType();
			if ("dfp".equals(contentType)) {
				
				// The Ad Manager view only gets its size and unit here; this method makes no ad
				// request.
				AdManagerAdView publisherAdView = new AdManagerAdView(activity);
				AdSize displayAdSize = getAdSize(activity);
				publisherAdView.setAdSizes(displayAdSize);	
	
				String deviceType = "android";
				if (DeviceUtils.isXLargeTablet(activity)){
					deviceType = "androidtab";
				}
				
				// Becomes "/5819/peltato.mobileapp/android/e-edition/frontcover" on phones and
				// small tablets.
				String adUnitID = "/5819/peltato.mobileapp/{DEVICE}/e-edition/frontcover";
				adUnitID = adUnitID.replace("{DEVICE}", deviceType);
				
				publisherAdView.setAdUnitId(adUnitID);
				
				adView = publisherAdView;
				
			} else if ("webview".equals(contentType)) {
				//Replace with webView of full screen type
				WebView webView = new WebView(activity);
                webView.setWebChromeClient(new WebChromeClient());
                // This client only defers to the default onPageFinished, so links load inside this
                // WebView rather than being sent out as in the banner.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
                // getCanonicalPath can throw IOException; the catch then returns null even though
                // the WebView was already created.
                String cachePath = activity.getCacheDir().getCanonicalPath();

                webView.getSettings().setJavaScriptEnabled(true);

                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setLoadsImagesAutomatically(true);
                // When online, the page is always fetched fresh; when offline, cached copies are
                // used even if stale, falling back to the network.
                if (NetworkUtils.isConnected(activity)) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                webView.getSettings().setAllowFileAccess(true);
                // Mixed-content mode can only be set from Lollipop on; older versions keep their
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
				
				// No URL is loaded here, so the WebView is returned empty for the caller to fill.
				adView = webView;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return adView;
	}
	
	
	/**
	 * Returns the first listed cover size whose height is strictly below the usable screen height
	 * in dp, or a fallback chosen by device type when none qualifies.
	 */
	public AdSize getAdSize(Activity activity) {
		
		int dpi = DeviceUtils.getScreenDPI(activity);
		
		// Candidates are tried in this array order, which is not strictly by height: with a usable
		// height of 570 dp, 526x500 is returned before 512x565 is reached.
		AdSize[] sizes = new AdSize[]{
				new AdSize(768, 1024),
				new AdSize(663, 740),
				new AdSize(526, 577),
				new AdSize(526, 500),
				new AdSize(512, 565),
				new AdSize(484, 492),
				new AdSize(470, 600),
				new AdSize(400, 550),
				new AdSize(342, 373),
				new AdSize(320, 480),
				new AdSize(310, 338),
				new AdSize(284, 288),
				new AdSize(280, 400),
				new AdSize(280, 375),
				new AdSize(260, 350),
				new AdSize(240, 300)
		};

		
		//Unique adSize? build one to match screen
		int[] screenSize = DeviceUtils.getScreenSize(activity);
		// Screen height in pixels; the usable height is built from it by subtracting system bars
		// below.
		int screenHeight = screenSize[1];


		int offset = DeviceUtils.getStatusBarHeight(activity);
		screenHeight = screenHeight - offset;

		//tablets also lose the action bar height twice and the navigation bar
		if (DeviceUtils.isTablet(activity)) {
			TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.actionBarSize });
			int actionbarheight = (int) styledAttributes.getDimension(0, 0);
			// Releases the styled attribute array once the action bar dimension has been read.
			styledAttributes.recycle();

			screenHeight = screenHeight - actionbarheight - actionbarheight;

			if (DeviceUtils.hasSoftKeys(activity, activity.getWindowManager())) {
				int navBarHeight = DeviceUtils.getNavigationBarHeight(activity.getResources(), true);
				screenHeight = screenHeight - navBarHeight;
			}
		}


		double density = DeviceUtils.getScreenDensityScale(activity);
		
		//This is the actual dp we have to work with
		int dpHeight = Math.toIntExact(Math.round(screenHeight / density));

		
		for(int i = 0; i < sizes.length; i++){
			AdSize size = sizes[i];
			// The comparison is strict: a usable height of exactly 500 dp skips 526x500 and takes
			// 484x492.
			if(size.getHeight() < dpHeight){
				Log.w("Robin", "Found: " + size.getHeight() + " for " + dpHeight);
				return size;
			}
		}
		
		// Reached only when the usable height is 288 dp or less, since 284x288 is the lowest
		// candidate; every fallback is taller than that.
		AdSize overrideCover;

		// Fallback sizes by device type
		if (DeviceUtils.isXLargeTablet(activity)) {
			// DENSITY_HIGH is 240 dpi, so denser extra-large tablets get the smaller 400x550 size.
			if (dpi > DisplayMetrics.DENSITY_HIGH) {
				overrideCover = new AdSize(400, 550);
			} else {
				overrideCover = new AdSize(470, 600);
			}
		} else if (!DeviceUtils.isPhone(activity)) {
			if (dpi > DisplayMetrics.DENSITY_HIGH) {
				overrideCover = new AdSize(280, 400);
			} else {
				overrideCover = new AdSize(280, 375);
			}
		} else {
			// Small phones and phones with on-screen keys get 240x300; other phones get 260x350.
			if (PeltatoUtils.isPhoneSm(activity)) {
				overrideCover = new AdSize(240, 300);
			}else {
				if (DeviceUtils.hasSoftKeys(activity, activity.getWindowManager())){
					overrideCover = new AdSize(240, 300);
				} else {
					overrideCover = new AdSize(260, 350);
				}
			}
		}
		
		return overrideCover;
	}
	
}
