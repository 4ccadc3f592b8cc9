/*
 * Receives a deep-link intent and routes it by the URI path. If the application is not initialised
 * yet, it restarts the task at the splash screen and passes along the link and its extras;
 * otherwise openDeepLink handles the link here. Section-front and weblink targets are written to
 * the shared MyDataHolder. Article-like links are downloaded, and onDeeplinkDownloadFinished
 * republishes the result under a key chosen from the path. Any other link opens Activity_Main. The
 * activity shows no content itself and finishes once a route has been taken or the download has
 * reported back.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class Activity_ParseDeepLink extends AppCompatActivity {

	private static final String TAG = "Activity_ParseDeepLink";

	MyApplication mApplication;

	/**
	 * Reset on each openDeepLink call and set when any intent extra key contains "browser". It is
	 * passed to onDeeplinkDownloadFinished and copied onto the downloaded stub.
	 */
	boolean isActionOpenInAppFromBrowser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchIntent = getIntent();

		mApplication = MyApplication.getInstance();

		// There is nothing to route without a data URI, and a relaunch from the recents list would
		// replay an old link, so the activity closes at once.
		if(launchIntent == null || launchIntent.getData() == null || isActivityLaunchedFromHistory()){
			finish();
			return;
		}

		// CLEAR_TASK with NEW_TASK wipes the current task so the splash screen starts fresh. The
		// "DEEPLINK" flag, the data URI and the original extras are forwarded so the link can
		// still be handled after startup.
		if(!mApplication.mIsInitialised){
			// remove old stuff and launch splash screen
			try{
				Intent activityIntent = new Intent(this, Activity_SplashScreen.class);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.putExtra("DEEPLINK", true);
				activityIntent.setData(launchIntent.getData());

				if(launchIntent.getExtras() != null){
					activityIntent.putExtras(launchIntent.getExtras()); // Extras saved
				}

				startActivity(activityIntent);
				finish();

			} catch (Exception error){
				error.printStackTrace();
			}
		} else {
			openDeepLink(launchIntent.getData());
		}
	}

	private boolean isActivityLaunchedFromHistory(){
		try{
			// Adding two distinct single-bit flags gives the same value as OR-ing them. Because
			// this is an exact equality, it matches only when the flags are exactly those two; any
			// additional flag makes it return false.
			return getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
		} catch (Exception error){
			error.printStackTrace();
		}
		return false;
	}

	private void openDeepLink(final Uri receivedUri){
		try{
			isActionOpenInAppFromBrowser = false;

			if(receivedUri.getPath().contains("/sectionfront/")){

				// Example: the path "/sectionfront/alerts" gives the section "alerts", which is
				// saved under the key "/sectionfront/".
				String section = receivedUri.getPath().replace("/sectionfront/", "");
				MyDataHolder.getInstance().saveData("/sectionfront/", section);

				if(section.equalsIgnoreCase("alerts")){
					mApplication.mDownloadsHelper.downloadPushAlerts(new Listeners.Listener_CoreDownload() {
						@Override
						public void downloadUrl(String url) {

						}

						@Override
						public void downloadSuccessful() {
							Activity_ParseDeepLink.this.finish();
						}

						@Override
						public void downloadFailed(String url, BaseError error) {
							Activity_ParseDeepLink.this.finish();
						}
					});
				} else {
					finish();
				}
			} else {
				final String newUrl;
				// Download deep link or fall to open the main launcher
				final String path = receivedUri.getPath();
				String url = receivedUri.toString();
				// Everything before the first "http" is dropped, so a URI that embeds a full web
				// address keeps only that address. If "http" is absent, indexOf returns -1,
				// substring throws, and the outer catch takes the exception.
				url = url.substring(url.indexOf("http"));
				Log.d("DeepLinkLog", "url= " + url);
				try {
					// Percent escapes are decoded; if decoding fails, the url keeps its undecoded
					// form.
					url = URLDecoder.decode(url, "UTF-8");

					Log.d("DeepLinkLog", "decodedurl= " + url);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (!url.contains("?")) {
					url = url + "?device=" + mApplication.mDeviceType;
				} else if (url.contains("#utm=")) {
					int position = url.indexOf("#utm=");

					String strPart1 = url.substring(0, position);
					String strPart2 = "&device=" + mApplication.mDeviceType;
					String strPart3 = url.substring(position);

					url = strPart1 + strPart2 + strPart3;
				}

				// The url is copied into a final variable so the anonymous listener below can
				// capture it.
				newUrl = url;

				// Routing uses the path of the raw URI, not the decoded url.
				if(path.contains("/article/") || path.contains("/photolist/") || path.contains("/photogallery/")||
						path.contains("/video/") || path.contains("/videodownload/") || path.contains("/share/")
				){
					// article deep link
					try {
						Bundle extras = getIntent().getExtras();
						if(extras != null){
							Set<String> keys = extras.keySet();

							if (keys != null && keys.size() > 0) {
								for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
									String key = iterator.next();
									// Only the key names are checked; the values of the extras are
									// ignored.
									if (key.contains("browser")) {
										isActionOpenInAppFromBrowser = true;
										break;
									}
								}
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}

					// downloadSuccessful does nothing here, so this activity is closed only by the
					// downloadComplete or downloadFailed callback.
					mApplication.mDownloadsHelper.downloadDeepLinks(newUrl, new Listeners.Listener_DeepLink() {
						@Override
						public void downloadComplete(String articleUrl) {
							onDeeplinkDownloadFinished(articleUrl, path, isActionOpenInAppFromBrowser);
						}

						@Override
						public void downloadUrl(String url) {
							Log.d("DeepLinkLog", url);
						}

						@Override
						public void downloadSuccessful() {

						}

						@Override
						public void downloadFailed(String url, BaseError error) {
							onDownloadFailed();
						}
					});
				} else if(path.contains("/weblink/")) {
					// store weblink
					Log.d("DeepLinkLog", "Open weblink");
					MyDataHolder.getInstance().saveData("/weblink/", newUrl);
					finish();
				} else {
					// open main activity
					Intent mainIntent = new Intent(this, Activity_Main.class);
					startActivity(mainIntent);
					finish();
				}
			}
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	protected void onDeeplinkDownloadFinished(String articleUrl,String path, boolean isActionOpenInAppFromBrowser){
		try{
			// The downloaded content is read from MyDataHolder under "/individual/" plus the
			// article url. Only StubModel instances are republished.
			Object downloadedContent = MyDataHolder.getInstance().getData("/individual/" + articleUrl);
			if(downloadedContent instanceof StubModel){
				String mapKey;
				// "/videodownload/" is chosen only when the path has it and the content is a
				// VideoModel. Otherwise "/share/" is chosen if the path contains it, and
				// "/article/" in every remaining case.
				if(path.contains("/videodownload/") && downloadedContent instanceof VideoModel){
					//its real video
					mapKey = "/videodownload/";
				} else if(path.contains("/share/")){
					mapKey = "/share/";
				} else {
					mapKey = "/article/";
				}
				((StubModel)downloadedContent).isActionOpenInAppFromBrowser = isActionOpenInAppFromBrowser;
				MyDataHolder.getInstance().saveData(mapKey, ((StubModel)downloadedContent));
			}

			// The activity finishes whether or not any content was found.
			finish();

			Log.d("DeepLinkLog", "Deeplink downloaded");
		}catch (Exception error){
			error.printStackTrace();
		}
	}
	protected void onDownloadFailed(){
		try{
			Log.d("DeepLinkLog", "Download failed");
			Log.d("DeepLinkLog", "deep link download failed");
			finish();
		}catch (Exception error){
			error.printStackTrace();
		}
	}
}
