/*
 * Handles calls from the web layer through execute, which switches on the action name and routes
 * each one to a helper. The helpers fetch and cache JSON documents, build carousel and list
 * markup, save articles under /sdcard, launch other activities, toggle push, and drive Facebook
 * and Twitter sign-in and posting. The downloads share one cache in the filesPrefsFile
 * preferences: recordFileDownload stores an expiry time for each local file path, and fileExpired
 * reads it back, treating every file as fresh while the device is offline. Carousel builders
 * return a string of the form { "items" : [...] }, where each element wraps generated HTML in an
 * "html" field or is a spacer. Network-dependent actions first call setNetwork, which updates the
 * shared regHelper.offlineMode flag and tells the page through hasnetwork. The loading spinner is
 * shared state: loadSpinner sets the static spinning flag, and killSpinner clears it on the UI
 * thread.
 */
package com.phonegap.plugins;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.sollario.ireporter.iReporter;
import com.sollario.peltato.App;
import com.sollario.peltato.MainApplication;
import com.sollario.peltato.MyApplication;
import com.sollario.omniture.Omniture;
import com.sollario.photogallery.ImageGallery2;
import com.sollario.registration.loginDetails;
import com.sollario.registration.loginScreen;
import com.sollario.registration.regCheck;
import com.sollario.registration.regHelper;
import com.sollario.utils.FacebookWrapper;
import com.sollario.utils.TwitterWrapper;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.urbanairship.push.PushManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most branches cast the inherited ctx to App, so these actions assume the hosting activity is an
 * App; a different host would make those casts throw.
 */
public class Downloader extends Plugin {
	
	protected String value;
	
	/**
	 * Preferences file for user settings: setZipCode writes the zipCode key here, and togglePush
	 * reads and flips allowPush.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Preferences file keyed by full local file path. recordFileDownload stores an expiry date
	 * string there and setCorruptFileStatus stores "false"; fileExpired treats "false" or a
	 * missing key as never downloaded.
	 */
	public static final String FILES_PREFS_NAME = "filesPrefsFile";
	
	/**
	 * Holds the dialog created by the loadSpinner action. killSpinner dismisses it and sets it
	 * back to null, which turns a second dismissal into a no-op.
	 */
	public ProgressDialog spinnerDialog = null;
	public ProgressDialog progressDialog = null;
	
	/**
	 * Static, so it is shared by every Downloader instance. loadSpinner shows a dialog only while
	 * it is false, and killSpinner resets it only when it actually dismisses a dialog.
	 */
	public static Boolean spinning = false;
	
	/**
	 * Must be assigned before the killSplash action first runs, because that branch calls it
	 * without a null check. The App.appReady guard in that branch keeps later calls from invoking
	 * it again while appReady stays true.
	 */
	public static regHelper.splashKillListener splashListener;
	
	/**
	 * Carries a message and a duration through runOnUiThread. The toast is built and shown inside
	 * run, on the UI thread, rather than on whatever thread execute is called from.
	 */
	class RunnableToast implements Runnable
	{
		private String message;
		private int length;
		public RunnableToast(String message, int length) {
			this.message = message;
			this.length = length;
		}		
	    @Override
	    public void run()
	    {
	    	Toast.makeText(ctx, message, length).show();
	    }
	}
	
	
	/**
	 * Executes the request and returns PluginResult.
	 * @param action		The action to execute.
	 * @param args 			JSONArry of arguments for the plugin.
	 * @param callbackId	The callback id used when calling back into JavaScript.
	 * @return 				A PluginResult object with a status and message.
	 */
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		// Every branch that does not report an error reuses this OK status, and every branch
		// assigns result before the single return at the end.
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult result = null;
		// The arguments are url, directory, file name and the overwrite flag. The fifth argument
		// "NO" makes downloadUrl only cache the file, without calling parseData.
		if (action.equals("downloadFile")) {//downloads a JSON document and caches it locally
			try {
				result = this.downloadUrl(args.getString(0),args.getString(1),args.getString(2),args.getString(3),"NO");
			} catch (JSONException e) {
				// Only a missing or malformed argument lands here; failures inside downloadUrl
				// come back as its own ERROR result.
				result = new PluginResult(status, "offline");
			}
		}
		else if (action.equals("downloadFileAndRead")) {//downloads a JSON document and returns its parsed contents to JS
			try {
				// With "YES", the cached or fresh document is parsed and returned as its top-level
				// key followed by the pipe-separated fields built by parseData.
				result = this.downloadUrl(args.getString(0),args.getString(1),args.getString(2),args.getString(3),"YES");
			} catch (JSONException e) {
				result = new PluginResult(status, "Download failed");
			}
		}
		else if (action.equals("makeTopCarousel")) {//builds the top carousel items from the JSON document
			result = this.makeTopCarousel(args);
		}
		else if (action.equals("makePhotoBottom")) {//builds the bottom photo carousel items from the JSON document
			result = this.makeBottomCarousel(args);
		}
		else if (action.equals("makeMiddleList")) {//builds the middle list items from the JSON document
			result = this.makeMiddleList(args);
		}
		else if (action.equals("loadPhotoGallery")) {
			// Arguments: 0 is a JSON array of stack entries, 1 the gallery title, 2 the share
			// link, 3 the picture links as a JSON array string, and 4 the captions as a JSON array
			// string.
			try {
				Log.e("Jordan","Launching gallery");
				Intent readerIntent = new Intent(ctx, ImageGallery2.class);
				String[] tempLinks;
				JSONArray tempCaps;
				ArrayList<String> links = new ArrayList<String>();
				// The links are not parsed as JSON. Brackets, backslashes and quotes are stripped
				// and the rest is split on commas, so a link must contain no commas;
				// ["a.jpg","b.jpg"] gives a.jpg and b.jpg.
				tempLinks = args.getString(3).replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").split(",");
				Collections.addAll(links, tempLinks);
				ArrayList<String> caps = new ArrayList<String>();
				tempCaps = new JSONArray(args.getString(4));
				for(int i=0; i<tempCaps.length(); i++) {
					caps.add(tempCaps.getString(i));
				}
				String outputStack = "";
				JSONArray newArray = new JSONArray(args.getString(0));
				for(int q=0; q<newArray.length(); q++) {
					// Each entry is followed by a colon, so ["x","y"] becomes x:y: with a trailing
					// separator.
					outputStack += newArray.getString(q) + ":";
				}
				Log.e("Jordan",outputStack);
				readerIntent.putExtra("stack", outputStack);
				
				readerIntent.putExtra("PicLinks", links);
				readerIntent.putExtra("PicCaps", caps);
				readerIntent.putExtra("ShareLink", args.getString(2));
				readerIntent.putExtra("GalleryTitle", args.getString(1));
				readerIntent.putExtra("StorageDir", ((App)this.ctx).getStorageDir());
				((App)this.ctx).internalActivity = true;
				// The spinner is dismissed before the gallery starts. Any exception in this block
				// is only logged, and the call still reports Done.
				this.killSpinner();
				this.ctx.startActivity(readerIntent);
			} catch(Exception e) {
				Log.e("Jordan", "Error - " + e);
			}
			result = new PluginResult(status, "Done");
		}
		/* Screen orientation */
		else if (action.equals("autorotate"))
		{
			result = this.SetAutoPortrait();
		}
		else if (action.equals("landscape"))
		{
			result = this.SetLandscape();
		}
		else if (action.equals("portrait"))
		{
			result = this.SetPortrait();
		}
		else if (action.equals("saveArticle")) {
			result = this.SaveArticle(args);
		}
		else if (action.equals("loadArticles")) {
			result = this.LoadArticles(args);
		}
		else if (action.equals("deleteArticle")) {
			result = this.DeleteArticle(args);
		}
		else if (action.equals("getArticles")) {
			result = this.GetArticles(args);
		}
		else if (action.equals("verifyNetwork")) {
			result = this.VerifyNetwork();
		}
		else if (action.equals("getFullscreenAd")) {
			result = this.GetFullScreenAd(args);
		}
		else if (action.equals("getBannerAd")) {
			result = this.GetBannerAd();
		}
		else if (action.equals("makeTopNewsCarousel")) {
			result = this.makeTopNewsCarousel(args);
		}
		else if (action.equals("makeTopNewsCarouselLand")) {
			result = this.makeTopNewsCarouselLand(args);
		}
		else if (action.equals("makeTopVideoCarousel")) {
			result = this.makeTopVideoCarousel(args);
		}
		else if(action.equals("makeMoreNewsCarousel")) {
			result = this.makeMoreNewsCarousel(args);
		}
		else if(action.equals("makeLatestPhotosCarousel")) {
			result = this.makeLatestPhotosCarousel(args);
		}
		else if(action.equals("makeAdditionalNewsCarousel")) {
			result = this.makeAdditionalNewsCarousel(args);
		}
		else if(action.equals("getStorageDir")) {
			// A static call, so unlike most branches it does not depend on ctx being an App.
			result = new PluginResult(status, App.getStorageDir());
		}
		else if(action.equals("launchUrl")) {
			try 
			{
				((App)this.ctx).internalActivity = true;
				// Opens the first argument with whatever app handles ACTION_VIEW for that URI. A
				// bad argument is printed, and Done is still returned.
				this.ctx.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(args.getString(0))));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result = new PluginResult(status, "Done");
		}
		else if(action.equals("sendmail")) {
			// Checks the activity's class name before casting, so this line does not assume ctx is
			// an App; the static flag is set again below in any case.
			if(this.ctx.getLocalClassName().toString().equals("App")){
				((App)this.ctx).internalActivity = true;
			}
			Log.i("Jordan", "Launching email thingy");
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			try {
				// The body is HTML, which Html.fromHtml converts into styled text for EXTRA_TEXT.
				// Argument 0 is the subject, and argument 1 is the link used as both the href and
				// the visible text.
				String sendMe = "<p><a href='" + args.getString(1) + "'>" + args.getString(1) + "</a></p>";
				sendMe += "This was sent to you from the Example Daily Android app. Download the Example Daily app from the Android Market.</p> <p>";
				sendMe += "Follow <a href='http://www.exampledaily.example'>Example Daily</a> on <a href='http://www.facebook.com/exampledaily'>Facebook</a> and <a href='http://www.twitter.com/exampledaily'>Twitter</a>.</p>";
				
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, args.getString(0));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sendMe));
				App.internalActivity = true;
				this.ctx.startActivity(emailIntent);
				result = new PluginResult(status, "Done");
			} catch (JSONException e1) {
				e1.printStackTrace();
				result = new PluginResult(PluginResult.Status.ERROR, "Email could not be sent.");
			}
		}
		else if(action.equals("getFbToken")) {
			FacebookWrapper fbWrap = new FacebookWrapper(this.ctx);
			result = new PluginResult(status, fbWrap.GetFacebookToken());
		}
		else if(action.equals("startFacebook")) {
			// setNetwork refreshes regHelper.offlineMode before it is read here. When the device
			// is offline, the call shows a toast and returns Done without touching Facebook; the
			// later social and iReporter branches use the same gate.
			this.setNetwork();
			if(regHelper.offlineMode) {
				this.ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode",Toast.LENGTH_SHORT));
				result = new PluginResult(status, "Done");
				return result;
			}
			FacebookWrapper fbWrap = new FacebookWrapper(this.ctx);
			// When sign-in finishes, the listener reports the login state back to the page by
			// setting facebookState and calling updateTicks.
			FacebookWrapper.FacebookListener fbList = new FacebookWrapper.FacebookListener() {
				@Override
			    public void finished(boolean isLoggedIn) {
					((App)ctx).sendJavascript("facebookState = " + isLoggedIn + ";updateTicks();" );
			    }
			};
			fbWrap.StartFacebook(fbList);
			result = new PluginResult(status, "Done");
		}
		else if(action.equals("discardFbToken")) {
			FacebookWrapper fbWrap = new FacebookWrapper(this.ctx);
			fbWrap.DiscardFBToken();
			result = new PluginResult(status, "Done");
		}
		else if(action.equals("facebookPost")) {
			this.setNetwork();
			if(regHelper.offlineMode) {
				this.ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode",Toast.LENGTH_SHORT));
				result = new PluginResult(status, "Done");
				return result;
			}
			FacebookWrapper fbWrap = new FacebookWrapper(this.ctx);
			try 
			{
				// An empty fourth argument selects the postToFaceBook overload that takes three
				// strings; otherwise the fourth value is passed as an extra argument.
				if(args.getString(3).equals(""))
				{
					fbWrap.postToFaceBook(true, args.getString(0), args.getString(1), args.getString(2));
				}
				else
				{
					fbWrap.postToFaceBook(true, args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				}
				result = new PluginResult(status, "Done");
			} catch (JSONException e1) {
				e1.printStackTrace();
				result = new PluginResult(PluginResult.Status.ERROR, "Facebook post could not be sent.");
			}
		}
		else if(action.equals("getTwitterToken")) {
			TwitterWrapper tWrap = new TwitterWrapper(this.ctx);
			result = new PluginResult(status, tWrap.getTwitterToken());
		}
		else if(action.equals("twitterPost")) {
			// Same offline gate as startFacebook. Arguments 0 and 1 are logged and then passed to
			// StartTwitter with true.
			this.setNetwork();
			if(regHelper.offlineMode) {
				this.ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode",Toast.LENGTH_SHORT));
				result = new PluginResult(status, "Done");
				return result;
			}
			TwitterWrapper tWrap = new TwitterWrapper(this.ctx);
			try 
			{
				Log.i("PhoneGapLog", args.getString(0));
				Log.i("PhoneGapLog", args.getString(1));
				App.internalActivity = true;
				tWrap.StartTwitter(args.getString(0),args.getString(1),true);
				result = new PluginResult(status, "Done");
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.ERROR, "Twitter post could not be sent.");
			}
		}
		else if(action.equals("startTwitter")) {
			this.setNetwork();
			if(regHelper.offlineMode) {
				this.ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode",Toast.LENGTH_SHORT));
				result = new PluginResult(status, "Done");
				return result;
			} else {
				Log.i("PhoneGapLog", "Starting Twitter");
				TwitterWrapper tWrap = new TwitterWrapper(this.ctx);
				// When sign-in finishes, the page's outsideExecuteTwitter function receives the
				// logged-in flag.
				TwitterWrapper.TwitterListener tList = new TwitterWrapper.TwitterListener() {
					@Override
				    public void finished(boolean isLoggedIn) {
						Log.i("PhoneGapLog", "finished");
						((App)ctx).sendJavascript("outsideExecuteTwitter(" + isLoggedIn + ");" );
				    }
				};
				tWrap.StartTwitter(this.ctx,tList);
				result = new PluginResult(status, "Done");
			}
		}
		else if(action.equals("discardTwitterToken")) {
			TwitterWrapper tWrap = new TwitterWrapper(this.ctx);
			tWrap.DiscardTwitterToken();
			result = new PluginResult(status, "Done");
		}
		else if(action.equals("search")) {
			try {
				((App)this.ctx).internalActivity = true;
				Intent readerIntent = new Intent(ctx, ShowSearch.class);
				this.ctx.startActivity(readerIntent);
			} catch(Exception e) {
				System.out.println(e);
			}
			result = new PluginResult(status, "Done");
		}
		else if(action.equals("searchchanged")) {
			// Reads and clears the shared search text in one step, so a second call before new
			// input returns an empty string.
			String newtext = SharedValues.Shared.EnteredTerms;
			SharedValues.Shared.EnteredTerms = "";
			result = new PluginResult(status, newtext);
		}
		else if (action.equals("showiReporter")) {
			this.setNetwork();
			if(regHelper.offlineMode) {
				this.ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode",Toast.LENGTH_SHORT));
				result = new PluginResult(status, "Done");
				return result;
			}
			System.out.println("Launching iReporter...");
			try {
				((App)this.ctx).internalActivity = true;
				Intent readerIntent = new Intent(ctx, iReporter.class);
				// pName joins arguments 0 and 1 with a space. The profile extras are attached only
				// when argument 0 is not the literal text null; otherwise the iReporter screen
				// starts without them.
				String pName = args.getString(0) + " " + args.getString(1);
				String email = args.getString(2);
				String zipCode = args.getString(3);
				if(!args.getString(0).equals("null")) {
					readerIntent.putExtra("profileName", pName);
					readerIntent.putExtra("profileEmail", email);
					readerIntent.putExtra("profileZip", zipCode);
				}
				this.ctx.startActivity(readerIntent);
			} catch(Exception e) {
				System.out.println(e);
			}
			result = new PluginResult(status, "Done");
		}
		else if (action.equals("showReader")) {
			System.out.println("Launching reader...");
			try {
				((App)this.ctx).internalActivity = true;
				Intent readerIntent = new Intent(ctx, Reader.class);
				this.ctx.startActivity(readerIntent);
			} catch(Exception e) {
				System.out.println(e);
			}
			result = new PluginResult(status, "Done");
		}
		else if (action.equals("getEmail")) {
			result = this.getEmail();
		}
		else if (action.equals("setCorruptFileStatus")) {
			result = this.setCorruptFileStatus(args);
		}
		else if (action.equals("preRollVideo")) {
			result = this.preRollVideo(args);
		}
		else if (action.equals("togglePush")) {
			result = this.togglePush(args);
		}
		else if (action.equals("killSplash")) {
			// The App.appReady guard lets repeated killSplash calls dismiss the splash only once
			// while the flag stays set. Setting the flag also allows loadSpinner to show its
			// dialog from then on.
			if(!App.appReady) {
				App.appReady = true;
				splashListener.killSplash();
			}
			
			result = new PluginResult(status, "Done");
		} else if (action.equals("loadSpinner")) {
			final PhonegapActivity spinnerContext = this.ctx;
			final Downloader downloader = this;
			
			// No spinner is shown before the app is ready or while one is already up. spinning is
			// set here on the calling thread, before the dialog is created on the UI thread, so a
			// second call in between is already refused.
			if(App.appReady && !spinning) {
				spinning = true;
				Runnable runnable = new Runnable() {
					public void run() {
						downloader.spinnerDialog = new ProgressDialog(spinnerContext);
						downloader.spinnerDialog.setMessage("Loading...");
						downloader.spinnerDialog.setCanceledOnTouchOutside(true);
						// Touching outside cancels the dialog but leaves spinnerDialog and
						// spinning set. Only killSpinner clears them, so loadSpinner stays blocked
						// until it runs.
						downloader.spinnerDialog.show();
					}
				};
				this.ctx.runOnUiThread(runnable);
			}
			
			result = new PluginResult(status);
		} else if (action.equals("killSpinner")) {
			this.killSpinner();
			result = new PluginResult(status);
		} else if (action.equals("isPremium")) {
			try {
				loginDetails login = regHelper.getLogin();
				// Any failure, including a missing login or a null isPremium, becomes an ERROR
				// result rather than an exception.
				result = new PluginResult(status, login.isPremium.booleanValue());
			} catch(Exception e) {
				result = new PluginResult(PluginResult.Status.ERROR);
			}
		} else if (action.equals("clearCookies")) {
			CookieManager cm = CookieManager.getInstance();
			// Removes session cookies and then every cookie from the WebView cookie store.
			cm.removeSessionCookie();
			cm.removeAllCookie();
			
			result = new PluginResult(status);
		} else if (action.equals("setZipCode")) {
			SharedPreferences settings = ((App)this.ctx).getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			try {
				// The zip code is stored under zipCode and also passed to setZipCode. If reading
				// the argument fails, the method returns ERROR before commit, so nothing is saved.
				editor.putString("zipCode", args.getString(0));
				Omniture.Omn.setZipCode(args.getString(0));
			} catch (JSONException e1) {
				Log.e("Jordan", "Error - " + e1);
				return new PluginResult(PluginResult.Status.ERROR);
			}
			// Commit the edits
			editor.commit();
			
			result = new PluginResult(status);
		} else if (action.equals("showKeyboard")) {
			// Asks for the soft keyboard twice for the focused view, first with SHOW_IMPLICIT and
			// then with no flags.
			InputMethodManager mgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.showSoftInput(this.ctx.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	        ((InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.ctx.getCurrentFocus(), 0);
			result = new PluginResult(status);
		} else if (action.equals("hideKeyboard")) {
			Log.i("splash","hide keyboard");
			InputMethodManager mgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Hides the keyboard through the window token of the view that currently has focus.
	        mgr.hideSoftInputFromWindow(this.ctx.getCurrentFocus().getWindowToken(), 0);
			result = new PluginResult(status);
		} else if (action.equals("finish")) {
			final Context context = this.ctx;
			// The dialog is built on the UI thread. OK closes the activity through finishApp;
			// Cancel only dismisses the dialog.
			this.ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Quit to home screen?").setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											
									        finishApp();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											
										}
									});
					try {
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			result = new PluginResult(status);
		} else {
			// Unknown action names return INVALID_ACTION, so the caller can tell them apart from
			// an action that ran and failed.
			result = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}
		return result;
	}
	
	/**
	 * Finishes the hosting activity. It is reached only from the OK button of the quit dialog.
	 */
	private void finishApp() {
        this.ctx.finish();
	}
		
	/**
	 * Posts the dismissal to the UI thread, where loadSpinner created the dialog. The null check
	 * turns extra calls into no-ops, and spinning is cleared only when a dialog existed.
	 */
	private void killSpinner() {
		final Downloader downloader = this;
		this.ctx.runOnUiThread(new Runnable() {
			public void run() {
				if(downloader.spinnerDialog != null) {
					downloader.spinnerDialog.dismiss();
					downloader.spinnerDialog = null;
					spinning = false;
				}
			}
		});
	}
	
	/* Encodes a value for use inside a single-quoted HTML attribute */
	private static String escapeAttr(String value) {
		// escapeHtml4 encodes ampersands, angle brackets and double quotes but leaves single
		// quotes alone, so they become &#39; here to suit the single-quoted attributes in the
		// generated markup. O'Neil & Co becomes O&#39;Neil &amp; Co. Encoding double quotes also
		// keeps the surrounding JSON string literals intact.
		return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
	}
     

/* Builds the middle list buttons from the JSON document */
	private PluginResult makeMiddleList(JSONArray args)
	{
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			// Argument 0 is the whole JSON document, and argument 1 names the section whose tabs
			// array supplies the buttons.
			JSONObject tmp = new JSONObject(args.getString(0));
			JSONArray jArrRoot = tmp.getJSONObject(args.getString(1)).getJSONArray("tabs");
			int i;
			for (i = 0; i < jArrRoot.length(); i++)
			{
				JSONObject product = jArrRoot.getJSONObject(i);
				// Each tab becomes a button config holding its label, with %20 turned back into
				// spaces (Top%20Stories becomes Top Stories), and its link as theUrl.
				// ArrayList.toString joins the entries as [a, b], which reads as a JSON array.
				result.add("{\"xtype\":\"button\",\"text\":\"" + product.getString("label").replaceAll("%20", " ") + "\", \"theUrl\": \"" + product.getString("link") + "\"}");
			}
		}
		catch(Exception e)
		{
			// Errors are only logged. The buttons built before the failure are still returned with
			// OK, so a document that fails at once yields [].
			Log.e("QL", "Error");
		}
		return new PluginResult(PluginResult.Status.OK, result.toString());
	}
	
	private PluginResult makeMiddleList2(JSONArray args)
	{
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			JSONObject tmp = new JSONObject(args.getString(0));
			// Works like makeMiddleList but always reads the photos section. Each item's handler
			// is a string of JavaScript that calls changephotoheader with the tab link.
			JSONArray jArrRoot = tmp.getJSONObject("photos").getJSONArray("tabs");
			int i;
			for (i = 0; i < jArrRoot.length(); i++)
			{
				JSONObject product = jArrRoot.getJSONObject(i);
				Log.d("QL", "{\"text\":\"" + product.getString("label") + "\", \"handler\": \"function(){changephotoheader('" + product.getString("link") + "');}\"}");
				result.add("{\"text\":\"" + product.getString("label") + "\", \"handler\": \"function(){changephotoheader('" + product.getString("link") + "');}\"}");
			}
		}
		catch(Exception e)
		{
			Log.e("QL", "Error");
		}
		return new PluginResult(PluginResult.Status.OK, result.toString());
	}
	
/* Methods that build carousel card HTML from parsed JSON documents */
	private PluginResult makeTopNewsCarousel(JSONArray args)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Cards are sized from the current display width in pixels, so the same data gives
		// different markup in each orientation.
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		int width = (int) display.getWidth();
		try
		{
			JSONArray topStories = new JSONArray(args.getString(0));
			int topStoriesLength = topStories.length();
			// Each pass builds one card from four stories: index i is the lead story with the
			// large thumbnail, and i+1 to i+3 fill the right column. Ten stories give cards at i =
			// 0, 4 and 8, and the last card holds two stories.
			for(int i=0; i<=topStoriesLength-1; i+=4) //loops through all 4 items on the card and adds to result array
			{
				String thisThumb = "images/main_news_story_thumb.png";
				JSONObject currentItem = topStories.getJSONObject(i);
				try {
					// A story without an image object keeps the bundled placeholder thumbnail.
					thisThumb = currentItem.getJSONObject("image").getString("image");
				} catch(JSONException e) {}
				String thisTitle = currentItem.getString("title");
				// Titles longer than 60 characters are cut to 57 and given an ellipsis, so every
				// title shown is at most 60 characters.
				if(thisTitle.length()>60)
				{
					thisTitle = thisTitle.substring(0,57) + "...";
				}
				String thisTime = currentItem.getString("date");
				// The value is discarded, but the read still requires each lead story to carry a
				// summary. A missing summary sends the whole call to the catch below.
				currentItem.getString("summary");
				
				// width/3 is already an integer before rounding. A width of 480 gives thirds =
				// 160, a lead column 320 px wide, and the arrow at left 300.
				int thirds = Math.round(width/3);
				//MAIN DIV HERE
				String topstoriesoutput = "<div style='width:" + width + "px; height:" + 300 + "px;'>";
				//MAIN STORY CONTAINER HERE
				topstoriesoutput += "<div id = 'divchoice" + i + "' data-index=" + i + " onClick = 'goStory(this);' style='position:absolute; top: 0px; left:0px; width:" + (thirds*2) + "px;'>"; //holds thumbnail and title, summary and time)
				//THUMBNAIL CONTAINER HERE
				topstoriesoutput += "<div style='height:270px; overflow:hidden;'>";
				topstoriesoutput += "<img src ='" + escapeAttr(thisThumb) + "' style=''/>";
				topstoriesoutput += "</div>";
				//TITLE AND TIME CONTAINER HERE
				topstoriesoutput += "<div style='background-image: -webkit-gradient(linear,left top,left bottom,color-stop(0.33, #FFFFFF),color-stop(1, #C4CDD2));margin-left:-2px;height:60px;font-weight: bold'>";
				topstoriesoutput += "<img style = 'position:absolute;top:292px;left:" + ((thirds*2)-20) + "px' src = 'images/story_arrow.png'>";
				topstoriesoutput += "<p style='font-size:12px;color:#5A5A5B;padding-top:5px;padding-left:12px'>" + StringEscapeUtils.escapeHtml4(thisTime) + "</p>";
				topstoriesoutput += "<p style='padding-top:5px;padding-left:10px;color:#000000;font-size:18px; font-weight: bold;'>" + StringEscapeUtils.escapeHtml4(thisTitle) + "</p>";
				topstoriesoutput += "</div>";						
				topstoriesoutput += "</div>";
				//END TITLE AND TIME CONTAINER
				topstoriesoutput += "</div>";
				//END MAIN CONTAINER
				topstoriesoutput += "</div>";
				//RIGHT HAND CONTAINER
				topstoriesoutput += "<div id = 'divchoiceR" + (i) + "' style='position:absolute; top: 0px; left:" + (thirds*2) + "px; width:" + thirds + "px;'>";
				int j;
				for(j=1; j<=3; j++)
				{
					// Stops early on the last card when fewer than three stories remain, so the
					// right column can hold one or two entries.
					if(i+j > topStoriesLength-1) {
						break;
					}
					String thisTitle1 = topStories.getJSONObject(i+j).getString("title");
					if(thisTitle1.length()>50)
					{
						// Right-column titles are capped at 50 characters and summaries at 65,
						// each cut three characters short with an ellipsis added.
						thisTitle1 = thisTitle1.substring(0,47) + "...";
					}
					String thisStory = topStories.getJSONObject(i+j).getString("summary");
					if(thisStory.length()>65)
					{
						thisStory = thisStory.substring(0,62) + "...";
					}
					//OTHER STORY CONTAINER HERE
					int thirdheight = Math.round(110);
					// Each right-column entry is 110 px tall and placed at top 0, 110 or 220
					// according to j. Its data-index is the absolute story index that goStory
					// reads.
					topstoriesoutput += "<div id='divchoice" + (i+j) + "' data-index=" + (i+j) + " onClick = 'goStory(this);'style='background-image: -webkit-gradient(linear,left top,left bottom,color-stop(0.56, #FFFFFF),color-stop(1, #C4CDD2));position:absolute;top:" + ((j-1)*thirdheight) + "px;height:" + thirdheight + "px; width:" + thirds + "px;padding-top:15px;padding-right:15px;padding-left:15px'>"; 
					//RIGHT STORY TITLE HERE
					topstoriesoutput += "<span style='font-size:16px;font-weight:bold;'>";
					topstoriesoutput += "<p>" + StringEscapeUtils.escapeHtml4(thisTitle1) + "</p>";
					topstoriesoutput += "</span>";
					//RIGHT STORY SUMMARY HERE
					topstoriesoutput += "<div style='color: #5A5A5B;font-size:14px' class='hide'>";
					topstoriesoutput += StringEscapeUtils.escapeHtml4(thisStory);
					topstoriesoutput += "</div>";
					topstoriesoutput += "</div>";
				}
				topstoriesoutput += "</div>";
				//END RIGHT HAND CONTAINER
				topstoriesoutput += "</div>";
				//END MAIN DIV
				result.add("{ \"html\" : \"" + topstoriesoutput + "\"}");
			}
			
			// ArrayList.toString joins the card strings into a JSON array under items. Any
			// exception, such as a story missing its title or date, returns ERROR Failed instead
			// of a partial list.
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
		}
		catch (Exception e)
		{
			Log.e("PhoneGapLog", "topStories Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	private PluginResult makeTopNewsCarouselLand(JSONArray args)
	{
		ArrayList<String> result = new ArrayList<String>();
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		int width = (int) display.getWidth();
		try
		{
			JSONArray topStories = new JSONArray(args.getString(0));
			int topStoriesLength = topStories.length();
			for(int i=0; i<=topStoriesLength-1; i+=4) //loops through all 4 items on the card and adds to result array
			{
				String thisThumb = "images/main_news_story_thumb.png";
				JSONObject currentItem = topStories.getJSONObject(i);
				try {
					thisThumb = currentItem.getJSONObject("image").getString("image");
				} catch(JSONException e) {}
				String thisTitle = currentItem.getString("title");
				if(thisTitle.length()>60)
				{
					thisTitle = thisTitle.substring(0,57) + "...";
				}
				String thisTime = currentItem.getString("date");
				currentItem.getString("summary");
				
				// Landscape splits the card into halves instead of thirds. With width 800, half is
				// 400 and thirdWidth is 133, so titles get 241 px and summaries 246 px beside a
				// 133 px thumbnail.
				int half = Math.round(width/2);
				//MAIN DIV HERE
				String topstoriesoutput = "<div style='width:" + width + "px; height:" + 300 + "px;'>";
				//MAIN STORY CONTAINER HERE
				topstoriesoutput += "<div id = 'divchoice" + i + "' data-index=" + i + " onClick = 'goStory(this);' style='position:absolute; top: 0px; left:0px; width:" + half + "px;'>"; //holds thumbnail and title, summary and time)
				//THUMBNAIL CONTAINER HERE
				topstoriesoutput += "<div style='height:270px; overflow:hidden;'>";
				topstoriesoutput += "<img src ='" + escapeAttr(thisThumb) + "' style=''/>";
				topstoriesoutput += "</div>";
				//TITLE AND TIME CONTAINER HERE
				topstoriesoutput += "<div style='background-image: -webkit-gradient(linear,left top,left bottom,color-stop(0.33, #FFFFFF),color-stop(1, #C4CDD2));margin-left:-2px;height:60px;font-weight: bold'>";
				topstoriesoutput += "<img style = 'position:absolute;top:292px;left:" + (half-20) + "px' src = 'images/story_arrow.png'>";
				topstoriesoutput += "<p style='font-size:12px;color:#5A5A5B;padding-top:5px;padding-left:12px'>" + StringEscapeUtils.escapeHtml4(thisTime) + "</p>";
				topstoriesoutput += "<p style='padding-top:5px;padding-left:10px;color:#000000;font-size:18px; font-weight: bold;'>" + StringEscapeUtils.escapeHtml4(thisTitle) + "</p>";
				topstoriesoutput += "</div>";						
				topstoriesoutput += "</div>";
				//END TITLE AND TIME CONTAINER
				topstoriesoutput += "</div>";
				//END MAIN CONTAINER
				topstoriesoutput += "</div>";
				//RIGHT HAND CONTAINER
				topstoriesoutput += "<div id = 'divchoiceR" + (i) + "' style='position:absolute; top: 0px; left:" + half + "px; width:" + half + "px;'>";
				int j;
				for(j=1; j<=3; j++)
				{
					if(i+j > topStoriesLength-1) {
						break;
					}
					String thisTitle1 = topStories.getJSONObject(i+j).getString("title");
					if(thisTitle1.length()>50)
					{
						thisTitle1 = thisTitle1.substring(0,47) + "...";
					}
					String thisStory = topStories.getJSONObject(i+j).getString("summary");
				
					// The wider landscape column allows summaries of up to 95 characters, cut to
					// 92 plus an ellipsis.
					if(thisStory.length()>95)
					{
						thisStory = thisStory.substring(0,92) + "...";
					}
					
					// Unlike the portrait version, each right-column story shows its own
					// thumbnail, with the placeholder used when the story has no image object.
					String thisLThumb = "images/main_news_story_thumb.png";
					try {
						thisLThumb = topStories.getJSONObject(i+j).getJSONObject("image").getString("image");
					} catch (JSONException e) {}
					
					//OTHER STORY CONTAINER HERE
					int thirdheight = Math.round(110);
					int thirdWidth = Math.round(half/3);
					topstoriesoutput += "<div id='divchoice" + (i+j) + "' data-index=" + (i+j) + " onClick = 'goStory(this);'style='background-image: -webkit-gradient(linear,left top,left bottom,color-stop(0.56, #FFFFFF),color-stop(1, #C4CDD2));position:absolute;top:" + ((j-1)*thirdheight) + "px;height:" + thirdheight + "px; width:" + half + "px;'>"; 
					topstoriesoutput += "<div style='padding-top:15px;padding-right:15px;padding-left:15px'";
					
					//RIGHT STORY TITLE HERE
					topstoriesoutput += "<span style='font-size:16px;font-weight:bold; '>";
					topstoriesoutput += "<p style='width:" + ((thirdWidth*2)-25) + "px;'>" + StringEscapeUtils.escapeHtml4(thisTitle1) + "</p>";
					topstoriesoutput += "</span>";
					//RIGHT STORY SUMMARY HERE
					topstoriesoutput += "<div style='color: #5A5A5B;font-size:14px; width:" + ((thirdWidth*2)-20) + "px;' class='hide'>";
					topstoriesoutput += StringEscapeUtils.escapeHtml4(thisStory);
					topstoriesoutput += "</div>";
					topstoriesoutput += "</div>";
									
					// The thumbnail box is pinned to the right edge and is 20 px shorter than the
					// 110 px row, so it is 90 px tall.
					topstoriesoutput += "<div style='position:absolute; right:5px; top:10px; height:" + (thirdheight-20) + "px; width:" + thirdWidth + "px; padding:5px;overflow:hidden;'>";
					topstoriesoutput += "<img src ='" + escapeAttr(thisLThumb) + "' style='height:" + (thirdheight-20) + "px; width:" + thirdWidth + "px'/>";
					topstoriesoutput += "</div>";
					
					topstoriesoutput += "</div>";
				}
				topstoriesoutput += "</div>";
				//END RIGHT HAND CONTAINER
				topstoriesoutput += "</div>";
				//END MAIN DIV
				result.add("{ \"html\" : \"" + topstoriesoutput + "\"}");
			}
			
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
		}
		catch (Exception e)
		{
			Log.e("PhoneGapLog", "topStories Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	private PluginResult makeTopVideoCarousel(JSONArray args)
	{
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		display.getWidth();
		ArrayList<String> output = new ArrayList<String>();
		try {
			JSONArray topVideos = new JSONArray(args.getString(0));
			int topVideosLength = topVideos.length();
			// Puts four videos on each card, laid out as an hbox with a spacer before the first
			// video and after each one. Nine videos give three cards holding four, four and one.
			for(int i=0; i<=topVideosLength-1; i+=4) {
				String result = "{ \"layout\":{ \"type\":\"hbox\", \"align\": \"fit\"}, \"items\":[{ \"xtype\": \"spacer\"}";
				for(int j=0; j<=3; j++) {
					if(i+j > topVideosLength-1) {
						// Uses continue rather than break, but because i+j only grows, the effect
						// is the same: the last card is simply left short.
						continue;
					}
					String videoThumb = "images/news_story_small_thumb.png";
					try {
						videoThumb = topVideos.getJSONObject(i+j).getJSONObject("image").getString("thumbnail");
					} catch(JSONException e) {}
					String videoTitle = topVideos.getJSONObject(i+j).getString("title");
					
					String topVideosOutput = "<div  style='padding-top:10px;padding-left:5px;color:#ffffff;font-size:12px;height:95px;width:195px;'>";
					// The data-index is 1~n for videos, while makeLatestPhotosCarousel writes 0~n.
					// The two carousels differ in the prefix before the tilde, and the part after
					// it is the item index.
					topVideosOutput += "<div id='vidchoice'  data-index=1~" + (i+j) + "  onClick = 'goPhotoVideo(this);'>";
					//THUMBNAIL HERE
					topVideosOutput += "<div style='height:95px;overflow:hidden;border:2px solid white'>";
					topVideosOutput += "<img src ='" + escapeAttr(videoThumb) + "' style='' />";
					topVideosOutput += "</div>";
					
					topVideosOutput += "<div><img src='images/playBtn.png' style='width:40px;height:32px;position:absolute;left:85px;top:45px;'/></div>";
					
					topVideosOutput += "</div>";
					topVideosOutput += "<div style='width:190px;font-size:14px'>";
					topVideosOutput += "<p class='ellipsis'>" + StringEscapeUtils.escapeHtml4(videoTitle) + "</p>";
					topVideosOutput += "</div>";
					//END THUMBNAIL
					
					topVideosOutput += "</div>";
					
					// Each item's id is its escaped title, so two videos with the same title get
					// the same id.
					result += ",{ \"html\":\"" + topVideosOutput + "\",";
					result += " \"id\": \"" + StringEscapeUtils.escapeHtml4(videoTitle) + "\"";
					result += " },";
					result += "{\"xtype\": \"spacer\"}";
								
				}
				result += "]}";
				output.add(result);
			}
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + output.toString() + " }");
		} catch (Exception e) {
			Log.e("PhoneGapLog", "topVideos Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	private PluginResult makeMoreNewsCarousel(JSONArray args){
		ArrayList<String> output = new ArrayList<String>();
		try{
			JSONArray moreNews = new JSONArray(args.getString(0));
			int moreNewsLength = moreNews.length();
			// Counts the cards actually emitted, so the ids moreNC0, moreNC1 and so on stay
			// consecutive even when pairs are skipped.
			int z = 0;
			// Groups are taken in pairs (i, i+1) as the left and right halves of one card. With an
			// odd count the last group has no partner and is not shown; five groups give the pairs
			// (0,1) and (2,3).
			for(int i=0; i+1<=moreNewsLength-1; i+=2) {
				// A pair is skipped when either group has fewer than two stories, because each
				// card reads stories 0 and 1 from both groups.
				if(moreNews.getJSONObject(i).getJSONArray("news").length() < 2 || moreNews.getJSONObject(i+1).getJSONArray("news").length() < 2) {
					continue;
				}
				//MAIN CONTAINER HERE - container to be passed back as output to newsModel
				String thisGroupTitleLeft = moreNews.getJSONObject(i).get("groupTitle").toString();
				String thisGroupTitleRight = moreNews.getJSONObject(i+1).get("groupTitle").toString();
				
				JSONArray thisStoryLeft = moreNews.getJSONObject(i).getJSONArray("news");
				JSONArray thisStoryRight = moreNews.getJSONObject(i+1).getJSONArray("news");
				
				String thisTitleLeft1 = thisStoryLeft.getJSONObject(0).getString("title");
				if(thisTitleLeft1.length() > 60) {
					thisTitleLeft1 = thisTitleLeft1.substring(0,57) + "...";
				}
				
				String thisSummaryLeft1 = thisStoryLeft.getJSONObject(0).getString("summary");
				// First-row summaries are capped at 50 characters and second-row summaries at 95,
				// each cut three characters short with an ellipsis.
				if(thisSummaryLeft1.length() > 50) {
					thisSummaryLeft1 = thisSummaryLeft1.substring(0,47) + "...";
				}
				String thisTimeLeft1 = thisStoryLeft.getJSONObject(0).getString("date");
				
				String thisTitleRight1 = thisStoryRight.getJSONObject(0).getString("title");
				if(thisTitleRight1.length() > 60) {
					thisTitleRight1 = thisTitleRight1.substring(0,57) + "...";
				}
				String thisSummaryRight1 = thisStoryRight.getJSONObject(0).getString("summary");
				if(thisSummaryRight1.length() > 50) {
					thisSummaryRight1 = thisSummaryRight1.substring(0,47) + "...";
				}
				String thisTimeRight1 = thisStoryRight.getJSONObject(0).getString("date");
				
				String thisPictureLeft = "images/featured_null.png";
				try {
					// The picture comes from the first story's image thumbnail, with
					// featured_null.png as the fallback.
					thisPictureLeft = thisStoryLeft.getJSONObject(0).getJSONObject("image").getString("thumbnail");
				} catch(JSONException e) {}
				String thisTitleLeft2 = thisStoryLeft.getJSONObject(1).getString("title");
				if(thisTitleLeft2.length() > 60) {
					thisTitleLeft2 = thisTitleLeft2.substring(0,57) + "...";
				}
				String thisSummaryLeft2 = thisStoryLeft.getJSONObject(1).getString("summary");
				if(thisSummaryLeft2.length() > 95) {
					thisSummaryLeft2 = thisSummaryLeft2.substring(0,92) + "...";
				}
				String thisTimeLeft2 = thisStoryLeft.getJSONObject(1).getString("date");
				
				String thisPictureRight = "images/featured_null.png";
				try {
					thisPictureRight = thisStoryRight.getJSONObject(0).getJSONObject("image").getString("thumbnail");
				} catch(JSONException e) {}
				String thisTitleRight2 = thisStoryRight.getJSONObject(1).getString("title");
				if(thisTitleRight2.length() > 60) {
					thisTitleRight2 = thisTitleRight2.substring(0,57) + "...";
				}
				String thisSummaryRight2 = thisStoryRight.getJSONObject(1).getString("summary");
				if(thisSummaryRight2.length() > 95) {
					thisSummaryRight2 = thisSummaryRight2.substring(0,92) + "...";
				}
				String thisTimeRight2 = thisStoryRight.getJSONObject(1).getString("date");
				
				//COMBINE ALL THE ABOVE ITEMS INTO ONE RESULT STRING TO BE PASSED to NewsModel as output
				
				String result = "{ \"padding\": \"7\", \"id\":\"moreNC" + z + "\", \"layout\" : { \"type\": \"vbox\", \"align\": \"fit\" },";
				result += "\"items\": [";
				result += "{\"id\":\"moreNewsTop\",";
				result += "\"layout\" : { \"type\" : \"vbox\", \"align\": \"fit\" },";
				result += "\"items\" : [";
				result += "{ \"html\" : \"";
				//TOP ROW LEFT CONTAINER HERE
				String moreNewsOutput = "<div id='divchoicemore" + i + "' data-index=" + i + "~" + i + " onClick = 'goStoryMore(this);' style='height:150px;width:50%; float: left;  padding-right: 5px; border-right: 2px dotted #b2b2b2'>"; //outer container
					//TITLE OF SECTION HERE
					moreNewsOutput += "<p style='font-size:22px;padding-bottom:5px; color: #2E7B8C'>" + StringEscapeUtils.escapeHtml4(thisGroupTitleLeft) + "</p>";
					moreNewsOutput += "<div>"; 	//top half - image, title, summary, time
					//IMAGE
					moreNewsOutput += "<div style='float: left; overflow:hidden;width:140px'>";
						moreNewsOutput += "<img style='height: 105px; padding: 0 5px 5px 0' src='" + escapeAttr(thisPictureLeft) + "' alt='' />";
					moreNewsOutput += "</div>";
					//TITLE, SUMMARY, TIME RIGHTHAND OF PHOTO
					moreNewsOutput += "<div style='' >";
						moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleLeft1) + "</p>";
						moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryLeft1) + "</p>";
						moreNewsOutput += "<p style='font-size: 12px;color:#54708d;'>" + StringEscapeUtils.escapeHtml4(thisTimeLeft1) + "</p>";
					moreNewsOutput += "</div>";
					moreNewsOutput += "</div>";
				moreNewsOutput += "</div>";
				//END TOP LEFT CONTAINER HERE
				//TOP ROW RIGHT CONTAINER HERE - FOLLOWS SAME PATTERN AS LEFT STORIES
				moreNewsOutput += "<div id='divchoicemoreR" + (i+1) + "' data-index=" + i + "~" + (i+1) + " onClick = 'goStoryMore(this);' style='height:150px;width:47%; float: right'>";
					moreNewsOutput += "<p style='font-size:22px;padding-bottom:5px; color: #2E7B8C'>" + StringEscapeUtils.escapeHtml4(thisGroupTitleRight) + "</p>";
					moreNewsOutput += "<div>"; 	//top half - image, title, summary, time
					moreNewsOutput += "<div style='float: left; overflow:hidden;width:140px'>";
						moreNewsOutput += "<img style='height: 105px; padding: 0 5px 5px 0' src='" + escapeAttr(thisPictureRight) + "' alt='' />";
					moreNewsOutput += "</div>";
					moreNewsOutput += "<div style='' >";
						moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleRight1) + "</p>";
						moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryRight1) + "</p>";
						moreNewsOutput += "<p style='font-size: 12px;color:#54708d;'>" + StringEscapeUtils.escapeHtml4(thisTimeRight1) + "</p>";
					moreNewsOutput += "</div>";
					moreNewsOutput += "</div>";
				moreNewsOutput += "</div>";
				//END TOP ROW RIGHT CONTAINER HERE 
				result += moreNewsOutput + "\"}";
				result += "]},";
				
				result += "{\"id\":\"moreNewsBottom\", ";
				result += "\"items\" : [";
				result += "{ \"html\" : \"";
				//INNER CONTAINER TOP LEFT HERE
				moreNewsOutput = "<div id='divchoicemore" + i + "'  data-index=" + (i+1) + "~" + i + " onClick = 'goStoryMore(this);' style='height:120px;width:50%; float: left; padding-right: 5px; border-right: 2px dotted #b2b2b2'>";
					moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleLeft2) + "</p>";
					moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryLeft2) + "</p>";
					moreNewsOutput += "<p style='color:#54708d;font-size: 12px'>" + StringEscapeUtils.escapeHtml4(thisTimeLeft2)+ "</p>";
				moreNewsOutput += "</div>";
				//END INNER CONTAINER TOP LEFT HERE
				//INNER CONTAINER BOTTOM LEFT HERE - FOLLOWS SAME PATTERN AS TOP LEFT CONTAINER
				moreNewsOutput += "<div id='divchoicemoreR" + (i+1) + "'  data-index=" + (i+1) + "~" + (i+1) + " onClick = 'goStoryMore(this);' style='height:120px;width:47%; float: right'>";
					moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleRight2) + "</p>";
					moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryRight2) + "</p>";
					moreNewsOutput += "<p style='color:#54708d;font-size: 12px'>" + StringEscapeUtils.escapeHtml4(thisTimeRight2) + "</p>";
				moreNewsOutput += "</div>";
				//END BOTTOM LEFT AND RIGHT CONTAINERS HERE
				//MORE NEWS LINKS HERE
				moreNewsOutput += "<div id='moretitle" + i + "'  data-index=" + 98 + "~" + i + " onClick = 'goStoryMore(this);' style='height:20px;width:47%; float: left; border-top: solid 2px #e0e0e0; padding-top: 10px; margin-top: 10px'>";
					moreNewsOutput += "<table align='center'><tr><td><img src='images/Tabbar/headlines_tab_icon.png' style='width:34px;height:20px'/></td><td><p style='font-size: 14px; color: #2E7B8C; text-align: center'>more " + StringEscapeUtils.escapeHtml4(thisGroupTitleLeft) + "</p></td></tr></table>";
				moreNewsOutput += "</div>";
				moreNewsOutput += "<div id='moretitle" + (i+1) + "' data-index=" + 98 + "~" + (i+1) + " onClick = 'goStoryMore(this);' style='height:20px;width:47%; float: right;  border-top: solid 2px #e0e0e0; padding-top: 10px; margin-top: 10px'>";
					moreNewsOutput += "<table align='center'><tr><td><img src='images/Tabbar/headlines_tab_icon.png' style='width:34px;height:20px'/></td><td><p style='font-size: 14px; color: #2E7B8C; text-align: center'>more " + StringEscapeUtils.escapeHtml4(thisGroupTitleRight) + "</p></td></tr></table>";
				moreNewsOutput += "</div>";
				//END MORE NEWS LINKS HERE
				result += moreNewsOutput + "\"}]";
				
				result += "}]}";
				
				output.add(result);
				z++;
			}
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + output.toString() + " }");
		} catch (Exception e){
			Log.e("PhoneGapLog", "moreNews Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	private PluginResult makeLatestPhotosCarousel(JSONArray args)
	{
		ArrayList<String> output = new ArrayList<String>();
		try {
			JSONArray topVideos = new JSONArray(args.getString(0));
			int topVideosLength = topVideos.length();
			// Same card layout as makeTopVideoCarousel, but for photos. The thumbnail is read
			// directly from each item rather than from an image object, there is no play-button
			// overlay, and data-index uses the 0~ prefix.
			for(int i=0; i<=topVideosLength-1; i+=4) {
				String result = "{ \"layout\":{ \"type\":\"hbox\", \"align\": \"fit\"}, \"items\":[{ \"xtype\": \"spacer\"}";
				for(int j=0; j<=3; j++) {
					if(i+j > topVideosLength-1) {
						continue;
					}
					String videoThumb = "images/news_story_small_thumb.png";
					try {
						videoThumb = topVideos.getJSONObject(i+j).getString("thumbnail");
					} catch(JSONException e) {}
					String videoTitle = topVideos.getJSONObject(i+j).getString("title");
					
					String topVideosOutput = "<div  style='padding-top:10px;padding-left:5px;color:#ffffff;font-size:12px;height: 95px;width:195px;'>";
					topVideosOutput += "<div id='vidchoice'  data-index=0~" + (i+j) + "  onClick = 'goPhotoVideo(this);'>";
					//THUMBNAIL HERE
					topVideosOutput += "<div style='height:95px;overflow:hidden;border:2px solid white'>";
					topVideosOutput += "<img src ='" + escapeAttr(videoThumb) + "' style='' />";
					topVideosOutput += "</div>";
					topVideosOutput += "</div>";
					topVideosOutput += "<div style='width:190px;font-size:14px'>";
					topVideosOutput += "<p class='ellipsis'>" + StringEscapeUtils.escapeHtml4(videoTitle) + "</p>";
					topVideosOutput += "</div>";
					topVideosOutput += "</div>";
					
					result += ",{ \"html\":\"" + topVideosOutput + "\",";
					result += " \"id\": \"" + StringEscapeUtils.escapeHtml4(videoTitle) + "\"";
					result += " },";
					result += "{\"xtype\": \"spacer\"}";
					
				}
				result += "]}";
				output.add(result);
			}
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + output.toString() + " }");
		} catch (Exception e) {
			Log.e("PhoneGapLog", "topPhotos Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	private PluginResult makeAdditionalNewsCarousel(JSONArray args){
		ArrayList<String> output = new ArrayList<String>();
		try{
			JSONArray moreNews = new JSONArray(args.getString(0));
			int moreNewsLength = moreNews.length();
			// Same pairing and skipping as makeMoreNewsCarousel. These cards carry no id, use
			// divchoicefeat ids, call goStory3, and give the "more" links a 0 before the tilde.
			for(int i=0; i+1<=moreNewsLength-1; i+=2) {
				if(moreNews.getJSONObject(i).getJSONArray("news").length() < 2 || moreNews.getJSONObject(i+1).getJSONArray("news").length() < 2) {
					continue;
				}
				//MAIN CONTAINER HERE - container to be passed back as output to newsModel
				String thisGroupTitleLeft = moreNews.getJSONObject(i).get("groupTitle").toString();
				String thisGroupTitleRight = moreNews.getJSONObject(i+1).get("groupTitle").toString();
				
				JSONArray thisStoryLeft = moreNews.getJSONObject(i).getJSONArray("news");
				JSONArray thisStoryRight = moreNews.getJSONObject(i+1).getJSONArray("news");
				
				String thisTitleLeft1 = thisStoryLeft.getJSONObject(0).getString("title");
				if(thisTitleLeft1.length() > 60) {
					thisTitleLeft1 = thisTitleLeft1.substring(0,57) + "...";
				}
				
				String thisSummaryLeft1 = thisStoryLeft.getJSONObject(0).getString("summary");
				if(thisSummaryLeft1.length() > 50) {
					thisSummaryLeft1 = thisSummaryLeft1.substring(0,47) + "...";
				}
				String thisTimeLeft1 = thisStoryLeft.getJSONObject(0).getString("date");
				
				String thisTitleRight1 = thisStoryRight.getJSONObject(0).getString("title");
				if(thisTitleRight1.length() > 60) {
					thisTitleRight1 = thisTitleRight1.substring(0,57) + "...";
				}
				String thisSummaryRight1 = thisStoryRight.getJSONObject(0).getString("summary");
				if(thisSummaryRight1.length() > 50) {
					thisSummaryRight1 = thisSummaryRight1.substring(0,47) + "...";
				}
				String thisTimeRight1 = thisStoryRight.getJSONObject(0).getString("date");
				
				String thisPictureLeft = "images/featured_null.png";
				try {
					thisPictureLeft = thisStoryLeft.getJSONObject(0).getJSONObject("image").getString("thumbnail");
				} catch(JSONException e) {}
				String thisTitleLeft2 = thisStoryLeft.getJSONObject(1).getString("title");
				if(thisTitleLeft2.length() > 60) {
					thisTitleLeft2 = thisTitleLeft2.substring(0,57) + "...";
				}
				String thisSummaryLeft2 = thisStoryLeft.getJSONObject(1).getString("summary");
				if(thisSummaryLeft2.length() > 95) {
					thisSummaryLeft2 = thisSummaryLeft2.substring(0,92) + "...";
				}
				String thisTimeLeft2 = thisStoryLeft.getJSONObject(1).getString("date");
				
				String thisPictureRight = "images/featured_null.png";
				try {
					thisPictureRight = thisStoryRight.getJSONObject(0).getJSONObject("image").getString("thumbnail");
				} catch(JSONException e) {}
				String thisTitleRight2 = thisStoryRight.getJSONObject(1).getString("title");
				if(thisTitleRight2.length() > 60) {
					thisTitleRight2 = thisTitleRight2.substring(0,57) + "...";
				}
				String thisSummaryRight2 = thisStoryRight.getJSONObject(1).getString("summary");
				if(thisSummaryRight2.length() > 95) {
					thisSummaryRight2 = thisSummaryRight2.substring(0,92) + "...";
				}
				String thisTimeRight2 = thisStoryRight.getJSONObject(1).getString("date");
				
				//COMBINE ALL THE ABOVE ITEMS INTO ONE RESULT STRING TO BE PASSED to NewsModel as output
				
				String result = "{ \"padding\": \"7\", \"layout\" : { \"type\": \"vbox\", \"align\": \"fit\"},";
				result += "\"items\": [";
				result += "{\"id\":\"moreNewsTop\",";
				result += "\"layout\" : { \"type\" : \"vbox\", \"align\": \"fit\"},";
				result += "\"items\" : [";
				result += "{ \"html\" : \"";
				//TOP ROW LEFT CONTAINER HERE
				String moreNewsOutput = "<div id='divchoicefeat" + i + "' data-index=" + i + "~" + i + " onClick = 'goStory3(this);' style='height:150px;width:50%; float: left;  padding-right: 5px; border-right: 2px dotted #b2b2b2'>"; //outer container
					//TITLE OF SECTION HERE
					moreNewsOutput += "<p style='font-size:22px;padding-bottom:5px; color: #2E7B8C'>" + StringEscapeUtils.escapeHtml4(thisGroupTitleLeft) + "</p>";
					moreNewsOutput += "<div>"; 	//top half - image, title, summary, time
					//IMAGE
					moreNewsOutput += "<div style='float: left; overflow:hidden;width:140px'>";
						moreNewsOutput += "<img style='height: 105px; padding: 0 5px 5px 0' src='" + escapeAttr(thisPictureLeft) + "' alt='' />";
					moreNewsOutput += "</div>";
					//TITLE, SUMMARY, TIME RIGHTHAND OF PHOTO
					moreNewsOutput += "<div style='' >";
						moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleLeft1) + "</p>";
						moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryLeft1) + "</p>";
						moreNewsOutput += "<p style='font-size: 12px;color:#54708d;'>" + StringEscapeUtils.escapeHtml4(thisTimeLeft1) + "</p>";
					moreNewsOutput += "</div>";
					moreNewsOutput += "</div>";
				moreNewsOutput += "</div>";
				//END TOP LEFT CONTAINER HERE
				//TOP ROW RIGHT CONTAINER HERE - FOLLOWS SAME PATTERN AS LEFT STORIES
				moreNewsOutput += "<div id='divchoicefeatR" + (i+1) + "' data-index=" + i + "~" + (i+1) + " onClick = 'goStory3(this);' style='height:150px;width:47%; float: right'>";
					moreNewsOutput += "<p style='font-size:22px;padding-bottom:5px; color: #2E7B8C'>" + StringEscapeUtils.escapeHtml4(thisGroupTitleRight) + "</p>";
					moreNewsOutput += "<div>"; 	//top half - image, title, summary, time
					moreNewsOutput += "<div style='float: left; overflow:hidden;width:140px'>";
						moreNewsOutput += "<img style='height: 105px; padding: 0 5px 5px 0' src='" + escapeAttr(thisPictureRight) + "' alt='' />";
					moreNewsOutput += "</div>";
					moreNewsOutput += "<div style='' >";
						moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleRight1) + "</p>";
						moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryRight1) + "</p>";
						moreNewsOutput += "<p style='font-size: 12px;color:#54708d;'>" + StringEscapeUtils.escapeHtml4(thisTimeRight1) + "</p>";
					moreNewsOutput += "</div>";
					moreNewsOutput += "</div>";
				moreNewsOutput += "</div>";
				//END TOP ROW RIGHT CONTAINER HERE 
				result += moreNewsOutput + "\"}";
				result += "]},";
				
				result += "{\"id\":\"moreNewsBottom\", ";
				result += "\"items\" : [";
				result += "{ \"html\" : \"";
				//INNER CONTAINER TOP LEFT HERE
				moreNewsOutput = "<div id='divchoicefeat" + i + "'  data-index=" + (i+1) + "~" + i + " onClick = 'goStory3(this);' style='height:120px;width:50%; float: left; padding-right: 5px; border-right: 2px dotted #b2b2b2'>";
					moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleLeft2) + "</p>";
					moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryLeft2) + "</p>";
					moreNewsOutput += "<p style='color:#54708d;font-size: 12px'>" + StringEscapeUtils.escapeHtml4(thisTimeLeft2)+ "</p>";
				moreNewsOutput += "</div>";
				//END INNER CONTAINER TOP LEFT HERE
				//INNER CONTAINER BOTTOM LEFT HERE - FOLLOWS SAME PATTERN AS TOP LEFT CONTAINER
				moreNewsOutput += "<div id='divchoicefeatR" + (i+1) + "'  data-index=" + (i+1) + "~" + (i+1) + " onClick = 'goStory3(this);' style='height:120px;width:47%; float: right'>";
					moreNewsOutput += "<p style='font-size:18px;font-weight:bold;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisTitleRight2) + "</p>";
					moreNewsOutput += "<p style='color:#5A5A5B;font-size: 16px;padding-bottom:2px;'>" + StringEscapeUtils.escapeHtml4(thisSummaryRight2) + "</p>";
					moreNewsOutput += "<p style='color:#54708d;font-size: 12px'>" + StringEscapeUtils.escapeHtml4(thisTimeRight2) + "</p>";
				moreNewsOutput += "</div>";
				//END BOTTOM LEFT AND RIGHT CONTAINERS HERE
				//MORE NEWS LINKS HERE
				moreNewsOutput += "<div id='featuredtitle" + i + "'  data-index=" + 0 + "~" + i + " onClick = 'goStory3(this);' style='height:20px;width:47%; float: left; border-top: solid 2px #e0e0e0; padding-top: 10px; margin-top: 10px'>";
					moreNewsOutput += "<table align='center'><tr><td><img src='images/Tabbar/headlines_tab_icon.png' style='width:34px;height:20px'/></td><td><p style='font-size: 14px; color: #2E7B8C; text-align: center'>more " + StringEscapeUtils.escapeHtml4(thisGroupTitleLeft) + "</p></td></tr></table>";
				moreNewsOutput += "</div>";
				moreNewsOutput += "<div id='featuredtitle" + (i+1) + "' data-index=" + 0 + "~" + (i+1) + " onClick = 'goStory3(this);' style='height:20px;width:47%; float: right;  border-top: solid 2px #e0e0e0; padding-top: 10px; margin-top: 10px'>";
					moreNewsOutput += "<table align='center'><tr><td><img src='images/Tabbar/headlines_tab_icon.png' style='width:34px;height:20px'/></td><td><p style='font-size: 14px; color: #2E7B8C; text-align: center'>more " + StringEscapeUtils.escapeHtml4(thisGroupTitleRight) + "</p></td></tr></table>";
				moreNewsOutput += "</div>";
				//END MORE NEWS LINKS HERE
				result += moreNewsOutput + "\"}]";
				
				result += "}]}";
				
				output.add(result);
			}
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + output.toString() + " }");
		} catch (Exception e){
			Log.e("PhoneGapLog", "moreNews Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, "Failed");
		}
	}
	
	/* Builds the top carousel cards of a section */
	private PluginResult makeTopCarousel(JSONArray args)
	{
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		int width = (int) display.getWidth();
		int height = (int) display.getHeight();
		ArrayList<String> result = new ArrayList<String>();
		
		// The caption box is the screen width minus 40 px in portrait, or minus 400 px in
		// landscape, and height/8 tall. A 480 by 800 screen gives a caption 440 px wide and 100 px
		// high.
		int leftPadding = 40;
		if(width > height)
		{
			leftPadding = 400;
		}

		try
		{
			JSONObject tmp = new JSONObject(args.getString(0));
			// Argument 1 names the section. A null and an empty top_carousel both yield a single
			// orange No data card with OK status, so the carousel always has one item to show.
			if (tmp.getJSONObject(args.getString(1)).isNull("top_carousel"))
			{
				Log.e("PhoneGapLog","Top Error - no topCarousel");
				result.add("{ \"html\":\"No data\", \"style\" : \"background-color: orange;\"}");
				return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
			}
			else if(tmp.getJSONObject(args.getString(1)).getJSONArray("top_carousel").length() == 0)
			{
				Log.e("PhoneGapLog","Top Error - empty topCarousel");
				result.add("{ \"html\":\"No data\", \"style\" : \"background-color: orange;\"}");
				return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
			}
			JSONArray jArrRoot = tmp.getJSONObject(args.getString(1)).getJSONArray("top_carousel");
			String imageLink = "";
			int i;
			for (i = 0; i < jArrRoot.length(); i++)
			{
				JSONObject product = jArrRoot.getJSONObject(i);
				// The image link prefers image.thumbnail, then a top-level thumbnail. When an item
				// has neither, imageLink keeps the previous item's value, or stays empty for the
				// first item.
				if(!product.isNull("image"))
				{
					imageLink = product.getJSONObject("image").getString("thumbnail");
				}
				else if (!product.isNull("thumbnail"))
				{
					imageLink = product.getString("thumbnail");
				}
				
				// The escaped link becomes the div id, and the click handler's name is built from
				// the section name: section news calls loadnewsG(this).
				String htmlOut = "<div id='" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(1) + "G(this);'>";
				htmlOut += "<center><img style = 'height: 100%; max-width: 100%; vertical-align: middle; overflow:hidden;' src = '" + escapeAttr(imageLink) + "' /></center>"; //escape special characters in the image link
				htmlOut += "<div style = 'padding:5px 10px 10px 5px; background-color:rgba(8,25,40,0.6); opacity:0.8; position: absolute; color:white; bottom: 0; width: " + (width-leftPadding) + "px; height: " + (height/8) + "px; overflow:hidden; text-overflow: ellipsis;'><b>" + StringEscapeUtils.escapeHtml4(product.getString("title")).replace("'","&apos;") + "</b><br /><p>" + StringEscapeUtils.escapeHtml4(product.getString("summary")).replace("'","&apos;") + "</p></div>";
				htmlOut += "</div>";

				result.add("{ \"html\":\"" + htmlOut + "\"}");
			}
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
		}
		catch (JSONException e)
		{
			Log.e("PhoneGapLog", "Error in makeTopCarousel - " + e);
			// A JSON error becomes an indianred card carrying the exception text, still with OK
			// status, so the page shows the error inside the carousel.
			result.add("{ \"html\":\"Error - " + e + "\", \"style\" : \"background-color: indianred;\"}");
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
		}
	}
	
	/* Builds the bottom photo carousel cards */
	private PluginResult makeBottomCarousel(JSONArray args)
	{
		int img_width;
		int img_height;
		int rows = 1;
		int cols = 1;

		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		int width = (int) display.getWidth();
		
		// Landscape shows one row of four items per card; portrait shows two rows of three.
		if (display.getWidth() > display.getHeight())
		{
			rows = 1;
			cols = 4;
		}
		else
		{
			rows = 2;
			cols = 3;
		}
			
		Double itemsPerCard = (double)(cols*rows);
		
		// img_width uses integer division, and img_height takes the integer sixth of it before
		// multiplying by 5. A portrait width of 480 gives 160 and 130; a landscape width of 800
		// gives 200 and 165.
		img_width = Math.round(width/cols);
		img_height = Math.round((img_width/6) * 5);
		ArrayList<String> result = new ArrayList<String>();
		
		try
		{
			JSONObject tmp = new JSONObject(args.getString(0));
			// Argument 0 is the document, argument 2 is the "true" flag for real thumbnails, and
			// argument 4 names the section. A null or empty bottom_carousel gives one orange No
			// data card.
			if (tmp.getJSONObject(args.getString(4)).isNull("bottom_carousel"))
			{
				Log.e("PhoneGapLog","Error in makeBottomCarousel - no bottomCarousel");
				result.add("{ \"html\":\"No data\", \"style\" : \"background-color: orange;\"}");
				return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
			}
			
			else if (tmp.getJSONObject(args.getString(4)).getJSONArray("bottom_carousel").length() == 0)
			{
				Log.e("PhoneGapLog","Error in makeBottomCarousel - empty bottomCarousel");
				result.add("{ \"html\":\"No data\", \"style\" : \"background-color: orange;\"}");
				return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
			}
			
			JSONArray jArrRoot = tmp.getJSONObject(args.getString(4)).getJSONArray("bottom_carousel");
			
			int yPadding = 5;
			
			int itemCount = jArrRoot.length();
			
			// The card count is rounded up using floating-point division: 7 items at 6 per card
			// gives ceil(1.17) = 2 cards, the second holding one item.
			int cardCount = (int) Math.ceil(itemCount / itemsPerCard);
			
			// xMod is the column index and is not reset between cards. In portrait it cycles
			// through 0, 1, 2 over six items, and in landscape through 0 to 3 over four, so each
			// card starts at column 0.
			int xMod = 0;
			
			int i;
			for(i = 0; i < cardCount; i++)
			{
				int firstNodeIndex = (int)(i * itemsPerCard);
				
				String htmlOutput = "";
				
				int j;
				for(j = 0; j < itemsPerCard; j++)
				{	
					int absolutePosition = (firstNodeIndex + j);
					if(absolutePosition < itemCount)
					{
						JSONObject product = jArrRoot.getJSONObject(absolutePosition);
						String img_src = "";
						// The value is discarded, but an item without a link throws here, which
						// ends the whole carousel in the error card.
						product.getString("link");
						// Unless argument 2 is "true", every item uses the bundled placeholder.
						// Otherwise a lookup error also falls back to the placeholder, while an
						// item with neither image nor thumbnail keeps an empty src.
						if(args.getString(2).equals("true"))
						{
							try
							{
								if(!product.isNull("image"))
								{
									img_src = product.getJSONObject("image").getString("thumbnail");
								}
								else if(!product.isNull("thumbnail"))
								{
									img_src = product.getString("thumbnail");
								}
							}
							catch (Exception e)
							{
								img_src = "images/news_story_small_thumb.png";
							}
						}
						else
						{
							img_src = "images/news_story_small_thumb.png";
						}
						
						if(display.getWidth() < display.getHeight())
						{
							// The two-row grid is used whenever the whole list fills at least one
							// card, including on a final partial card.
							if(itemCount >= itemsPerCard)
							{
								// Even j go to the top row at y 5 and odd j to the second row at y
								// img_height, while xMod advances on every item. A full portrait
								// card puts items 0 to 5 at columns 0,1,2,0,1,2 in rows top,
								// bottom, top, bottom, top, bottom.
								if(j % 2 == 0)
								{
									//*******************FIRST ROW*******************
									htmlOutput += "<CENTER>" + "<div id = '" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(4) + "G(this);' style = 'position:absolute;left:" + xMod * img_width + "px; top: " + (yPadding) + "px;overflow:hidden;padding-left:5px;padding-right:5px;height:" + img_height + "px;width:" + img_width + "px;'>"; //innerDiv
								}
								else
								{
									//*******************SECOND ROW*****************************
									htmlOutput += "<CENTER>" + "<div id = '" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(4) + "G(this);' style = 'position:absolute;left:" + xMod * img_width + "px;top:" + img_height + "px;overflow:hidden;padding-left:5px;padding-right:5px;height:" + img_height + "px;width:" + img_width + "px;'>"; //innerDiv
								}
								
								if (xMod == 2)
								{
									xMod = 0;
								}
								else
								{
									xMod++;
								}
							}
							else //fewer items than a full card
							{
								// With fewer than six items in total, the first three fill the top
								// row at columns 0, 1 and 2. The fourth finds xMod at 3, resets it
								// to 0 and goes to the second row at column 0.
								if(xMod < 3)
								{
									htmlOutput += "<CENTER>" + "<div id = '" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(4) + "G(this);' style = 'position:absolute;left:" + xMod * img_width + "px; top: " + (yPadding) + "px;overflow:hidden;padding-left:5px;padding-right:5px;height:" + img_height + "px;width:" + img_width + "px;'>"; //innerDiv
									xMod++;
								}
								else
								{
									xMod = 0;
									htmlOutput += "<CENTER>" + "<div id = '" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(4) + "G(this);' style = 'position:absolute;left:" + xMod * img_width + "px;top:" + img_height + "px;overflow:hidden;padding-left:5px;padding-right:5px;height:" + img_height + "px;width:" + img_width + "px;'>"; //innerDiv
								}
							}
						}
						else
						{
							// Landscape items share one row at y 5, are 40 px shorter than
							// img_height, and use xMod cycling from 0 to 3.
							htmlOutput += "<CENTER>" + "<div id = '" + escapeAttr(product.getString("link")) + "' onClick='load" + args.getString(4) + "G(this);' style = 'position:absolute;left:" + xMod * img_width + "px; top: " + (yPadding) + "px;overflow:hidden;padding-left:5px;padding-right:5px;height:" + (img_height - 40) + "px;width:" + img_width + "px;'>"; //innerDiv
							
							if (xMod == 3)
							{
								xMod = 0;
							}
							else
							{
								xMod ++;
							}
						}
			
						
						// The framed image box is 60 px narrower and 70 px shorter than the cell.
						// The image is sized to the full cell height and cropped by overflow
						// hidden.
						htmlOutput += "<div style = 'width:" + (img_width-60) + "px; height:" + (img_height - 70) + "px; overflow: hidden;border: 3px solid white;'> <img style = 'height:" + img_height + "px; overflow: hidden;' src = '" + escapeAttr(img_src) + "'/></div>";
						
						// This line closes both the CENTER element and the item div opened above.
						htmlOutput += "<div style = 'font-size:9pt; height:10px; color:white; font-weight:normal; width:" + img_width + "px;'><p class ='ellipsis'><b>" + StringEscapeUtils.escapeHtml4(product.getString("title")) + "</b></p></div> </CENTER></div>"; //imageHeader
						htmlOutput += "<div style = 'clear:both'></div>";
					}
				}
				// Each card's concatenated item markup becomes one html entry in the items array.
				result.add("{\"html\":\"" + htmlOutput + "\"}"); //rowContainer
			}
		}
		catch(JSONException e)
		{
			Log.e("PhoneGapLog","Error in makeBottomCarousel - " + e);
			result.add("{ \"html\":\"Error - " + e + "\", \"style\" : \"background-color: indianred;\"}");
			return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
		}
		return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
	}
	
	private PluginResult makePhotoHeader1(JSONArray args)
	{
		Log.w("Jordan", "Starting make");
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		int width = (int) display.getWidth();
		int height = (int) display.getHeight();
		
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			JSONObject tmp = new JSONObject(args.getString(0));
			JSONArray jArrRoot = tmp.getJSONObject("photos").getJSONArray("top_carousel");
			int i;
			
			int itemCount = jArrRoot.length();
			
			int cardCount = (int)Math.ceil(itemCount / 6);
			
			// Two columns per card: a width of 480 gives items 230 px wide, and a height of 800
			// gives items 206 px high.
			int itemWidth = (int)(width / 2) - 10;
			
			int itemHeight = (int)(height / 3) - 60;
			
			for(i = 0; i < cardCount; i++)
			{
				int firstNodeIndex = (i * 6);
				String htmlOutput = "";
				// Counts a card's empty slots; one spacer item per empty slot is appended after
				// that card's html entry.
				int spacerCount = 0;

				int j;				
				for(j = 0; j < 6; j++)
				{
					String img_src;
					int absolutePosition = (firstNodeIndex + j);
					
					//Check that the item exists, otherwise dont add a div tag for that item
					if(absolutePosition >= itemCount)
					{
						spacerCount++;
					}
					else
					{
						JSONObject product = jArrRoot.getJSONObject(absolutePosition);
						
						if(args.getString(2).equals("true"))
						{
							try
							{
								img_src = product.getString("thumbnail").toString();
							}
							catch (Exception e)
							{
								img_src = "images/news_story_small_thumb.png";
							}
						}
						else
						{
							img_src = "images/news_story_small_thumb.png";
						}
						
						// Pairs of items share a row: j 0 and 1 use multiplier 0, j 2 and 3 use 1,
						// and j 4 and 5 use 2. Even j is the left column.
						int heightMultiplier = (int) Math.floor(j / 2);
						
						if (j % 2 == 0)
						{
							htmlOutput += "<div id = 'phochoice" + absolutePosition + "' text-align: center; style = 'position:relative;left:0px;top:" + ((heightMultiplier * itemHeight) - 15) + ";overflow:hidden;float:left;padding-left:5px;padding-right:5px;padding-bottom:10px;height:" + itemHeight + "px;width:" + itemWidth + "px;'>";
						}
						else
						{
							htmlOutput += "<div id = 'phochoice" + absolutePosition + "' style = 'positsson:relative;left:" + itemWidth + "px;top:" + ((heightMultiplier * itemHeight) - 15) + ";overflow:hidden;float:left;padding-left:5px;padding-right:5px;padding-bottom:10px;height:" + itemHeight + "px;width:" + itemWidth + "px;'>";
						}
						
						htmlOutput += "<img style = 'height: " + (itemHeight-70) + "px;overflow: hidden;' src = '" + escapeAttr(img_src) + "'/><br>";
						
						htmlOutput += "<div style = 'font-size:9pt;height:10px;color:white;font-weight:normal;width:" + itemWidth + "px; '><p class ='ellipsis'>" + StringEscapeUtils.escapeHtml4(product.getString("title")) + "</p></div></div>";
					}
				}
				result.add("{\"html\":\"" + htmlOutput + "\"}");
				
				int k;
				for (k = 0; k < spacerCount; k++)
				{
					result.add("{\"xtype\": \"spacer\"}");
				}
				
			}
		}
		catch(JSONException e) {
			Log.e("PhoneGapLog", "Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, e.toString());
		}
		
		return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
	}

	private PluginResult makePhotoHeader2(JSONArray args)
	{
		Log.w("Jordan", "Starting make");
		Display display = this.ctx.getWindowManager().getDefaultDisplay();
		display.getWidth();
		int height = (int) display.getHeight();
		
		int x_modifier = 10;
		
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			JSONObject tmp = new JSONObject(args.getString(0));
			JSONArray jArrRoot = tmp.getJSONObject("photos").getJSONArray("top_carousel");
			// Argument 1 is the desired total width in pixels. With 500, each of the two columns
			// is floor(490/2) = 245 px, and each image is a sixth of the screen height.
			int numDesiredWidth = args.getInt(1);
			int topCarouselLen = jArrRoot.length();
			
			Log.d("Jordan", "Carousel length: " + topCarouselLen);
			int itemWidth = (int) Math.floor((numDesiredWidth-x_modifier)/2);
			int itemHeight = (int) (height/6);
			int nums = 0;
			Log.i("Jordan", "Hitting 1st for loop");
			String htmlOutput = new String();
			// Steps through the list six items at a time. The first pass starts j at counter and
			// later passes at counter % 6; both are 0, because counter is always a multiple of 6.
			for(int counter = 0; counter < topCarouselLen; counter += 6)
			{
				int j;
				if (counter < 6)
				{
					j = counter;
				}
				else
				{
					j = (counter % 6);
				}
				
				Log.i("Jordan", "Hitting 2nd for loop");
				for(; j+counter < topCarouselLen; j++)
				{
					nums = (counter + j);
					JSONObject product = jArrRoot.getJSONObject(nums);
					String img_src;
					if(args.getString(2).equals("true"))
					{
						try
						{
							img_src = product.getString("thumbnail").toString();
						}
						catch (Exception e)
						{
							img_src = "images/news_story_small_thumb.png";
						}
					}
					else
					{
						img_src = "images/news_story_small_thumb.png";
					}
					htmlOutput += "<div id = 'phochoice" + nums + "' style = 'display:block;overflow:hidden;float:left;padding-left:5px;padding-right:5px;padding-bottom:10px;height:" + (itemHeight+25) + "px;width:" + itemWidth + "px;'>";
					htmlOutput += "<img style = 'width:" + itemWidth + "px; height: " + itemHeight + "px;' src = '" + escapeAttr(img_src) + "'/><br>";
					
					htmlOutput += "<div style = 'font-size:9pt;height:10px;color:white;font-weight:normal;width:" + itemWidth + "px; '><p class ='ellipsis'>" + StringEscapeUtils.escapeHtml4(product.getString("title")) + "</p></div></div>";
				
					htmlOutput+= "<div style = 'clear:both'></div>";
				}
				result.add("{ \"html\" : \"" + htmlOutput + "\", \"padding\": 0, \"border\": 0, \"margin\": 0, \"layout\":{\"type\": \"vbox\"}}");
				int k;
				
				// When more items follow, one spacer separates this entry from the next. On the
				// last pass, 6 - j spacers are added when j is below 6, and one spacer otherwise.
				if (counter + 6 < topCarouselLen)
				{
					result.add("{\"xtype\": \"spacer\"}");
				}
				else if (j < 6)
				{
					for (k = 0; k < (6 - j); k++)
					{
						result.add("{\"xtype\": \"spacer\"}");
					}
				}
				else
				{
					result.add("{\"xtype\": \"spacer\"}");
				}

			}
		}
		catch (JSONException e)
		{
			Log.e("PhoneGapLog","Error - " + e);
			return new PluginResult(PluginResult.Status.ERROR, e.toString());
		}
		return new PluginResult(PluginResult.Status.OK, "{ \"items\" : " + result.toString() + "}");
	}
	
	
	/*
	 * Function that toggles the push service on and off within the application.
	 */
	private PluginResult togglePush(JSONArray args) {
		SharedPreferences settings = ((App)this.ctx).getSharedPreferences(PREFS_NAME, 0);
		// An empty allowPush means the preference was never written; in that case the call changes
		// nothing and returns Done.
		String allowPush = settings.getString("allowPush", "");
		Log.i("Jordan",allowPush);
		if(!allowPush.equals("")) {
			try {
				Log.i("Jordan",args.getString(0));
				// The argument read only reports the stored value. Any other argument flips it,
				// switches push on or off through PushManager to match, and returns the new value,
				// true or false.
				if(args.getString(0).equals("read")) {
					return new PluginResult(PluginResult.Status.OK, allowPush);
				} else {
					SharedPreferences.Editor editor = settings.edit();
					if(allowPush.equals("true")) {
						editor.putString("allowPush", "false");
						allowPush = "false";
						PushManager.disablePush();
					} else {
						editor.putString("allowPush", "true");
						allowPush = "true";
						PushManager.enablePush();
					}
					editor.commit();
					return new PluginResult(PluginResult.Status.OK, allowPush);
				}
			} catch (JSONException e) {
				// A missing argument returns Failed, still with OK status, so callers must check
				// the message rather than the status.
				return new PluginResult(PluginResult.Status.OK, "Failed");
			}
		} else {
			return new PluginResult(PluginResult.Status.OK, "Done");
		}
	}
	
	/**
	 * Function used for playing a pre-roll video
	 */
	private PluginResult preRollVideo(JSONArray args) {
		Log.e("PhoneGapLog","Playing video");
		((App)this.ctx).internalActivity = true;
		try {
			Intent vPlayer = new Intent();
			vPlayer.setAction(android.content.Intent.ACTION_VIEW);
			vPlayer.setDataAndType(Uri.parse(args.getString(2)), "video/*");
			this.ctx.startActivity(vPlayer);
			Omniture.Omn.PlayVideo(args.getString(0), args.getString(1));
		} catch(Exception ex) {
			
		}
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
	
	/**
	 * Function that saves a corrupt file status to SharedPreferences
	 */
	private PluginResult setCorruptFileStatus(JSONArray args) {
		SharedPreferences settings = this.ctx.getSharedPreferences(FILES_PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		try {
			// Argument 0 is the full file-path key used by recordFileDownload. Storing "false"
			// makes fileExpired treat the file as never downloaded, so the next downloadUrl call
			// no longer takes its fresh-cache shortcut.
			editor.putString(args.getString(0), "false");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    // Commit the edits
	    editor.commit();
		Log.i("Jordan","Setting corrupt file status...");
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
	
	/**
     * Retrieves the current users email
     */
	private PluginResult getEmail() {
		PluginResult result;
		loginDetails login = regHelper.getLogin();
		// Success returns a JSON object of the form {"email": ...}; an empty address gives ERROR
		// with the message no email.
		if(login.email.length() > 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("email", login.email);
			} catch(JSONException e) { }
        	result = new PluginResult(PluginResult.Status.OK, json);
		} else {
        	result = new PluginResult(PluginResult.Status.ERROR, "no email");
		}
		return result;
	}
	
	/**
	 * This function checks to see if the device is online or not, and returns a network status
	 */
	private PluginResult VerifyNetwork() {
		String statusStr;
		MainApplication ma = ((MainApplication)this.ctx.getApplicationContext());
		// Any value other than the exact text not connected counts as Online.
		if(!ma.networkConnection().equals("not connected")) {
			statusStr = "Online";
		} else {
			statusStr = "Offline";
		}
		return new PluginResult(PluginResult.Status.OK, statusStr);
	}
	
	private PluginResult GetFullScreenAd(JSONArray args) {
		try {
			((App)this.ctx).internalActivity = true;
			// AMS Connect - fullscreen ad
			((App)this.ctx).amsConnect.getAd(this.ctx, args.getString(0));
			// The spinner is dismissed after the ad request is made. A missing argument skips both
			// steps, and Done is still returned.
			this.killSpinner();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
	
	private PluginResult GetBannerAd() {
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
	
	/* Method that saves a new article along with an image and a thumbnail */
	private PluginResult SaveArticle(JSONArray args)
	{
		try
		{
			// Argument 1 is a folder relative to /sdcard. The files are named by joining /sdcard/,
			// the folder and the hash with no separator, so the folder needs a trailing slash for
			// them to land inside the created directory.
			File dir = new File("/sdcard/"+ args.getString(1));
			if (!dir.exists())
			{
				dir.mkdirs();
			}
		
			//storing article space
			String target = args.getString(2);
			byte[] bytesOfMessage = target.getBytes("UTF-8");
			try 
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] thedigest = md.digest(bytesOfMessage);
				String fileName = "";
				// The file name is the MD5 of argument 2, written as the signed decimal value of
				// each digest byte except the last, with minus signs then removed: bytes 12, -5
				// and 100 give 12-5100 and then 125100. GetArticles reports this name as the
				// article id, and DeleteArticle takes it back.
				for(int i=0; i<thedigest.length-1; i++) {
					fileName += thedigest[i];
				}

				fileName = fileName.replaceAll("-", "");

				System.out.println("Article: "+args.getString(0));
				System.out.println("Folder: "+args.getString(1));
				System.out.println("Name: "+fileName);


				FileOutputStream fostream = new FileOutputStream("/sdcard/"+args.getString(1)+fileName+".json");
				OutputStreamWriter oswriter = new OutputStreamWriter(fostream);
				BufferedWriter bwriter = new BufferedWriter(oswriter);
				// Argument 0, the article JSON, is written as-is to the .json file before either
				// image is fetched.
				bwriter.write(args.getString(0));
				bwriter.flush();
				oswriter.flush();
				fostream.flush();
				bwriter.close();
				oswriter.close();
				fostream.close();

				JSONObject articleObject = new JSONObject(args.getString(0));
				String imageUrl = articleObject.getJSONObject("image").getString("image");
				// The full-image and thumbnail URLs come from the article's image object and are
				// saved beside the JSON as name.jpg and name_thumb.jpg. downloadFile logs its own
				// IO errors, so a failed image download still ends in the success result.
				downloadFile(imageUrl, "/sdcard/"+args.getString(1)+fileName+".jpg");
				String thumbUrl = articleObject.getJSONObject("image").getString("thumbnail");
				downloadFile(thumbUrl, "/sdcard/"+args.getString(1)+fileName+"_thumb.jpg");
			} 
			catch (NoSuchAlgorithmException e) 
			{
				e.printStackTrace();
				return new PluginResult(PluginResult.Status.ERROR, "Article could not be saved");
			}
		}
		catch (JSONException e)
		{
			System.out.println("Error - "+e);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return new PluginResult(PluginResult.Status.ERROR, "Article could not be saved");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return new PluginResult(PluginResult.Status.ERROR, "Article could not be saved");
		}
		
		return new PluginResult(PluginResult.Status.OK, "Article saved successfully");		
	}	
	
	/* Reads a text file into one string without line breaks, or null on failure */
	private String LoadFile(String fileName) {
		BufferedReader br = null;
		String retStr = "";
	      try 
	      {
	   
	         String sCurrentLine;
	   
	         FileReader fr = new FileReader(fileName);
	         br = new BufferedReader(fr);
	         while ((sCurrentLine = br.readLine()) != null) {
	            // Lines are joined without separators, which suits JSON but drops the line breaks
	            // of other text. Any error returns null.
	            retStr += sCurrentLine;
	         }
	         fr.close();
	      } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	      }
	      return retStr;
	}
	
	/* Loads a user's stored articles and returns them to the UI in JSON format */
	private PluginResult LoadArticles(JSONArray args) 
	{
		String outputJson =""; 
		try 
		{
			File dir = new File("/sdcard/"+args.getString(0));
			dir.listFiles();
			
			// Only plain files, no directories
			FileFilter fileFilter = new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isFile();
				}
			};
			// listFiles returns null when the folder is missing or unreadable; that case becomes
			// an empty array, and the result is {"articles":[]}.
			File[] files1 = dir.listFiles(fileFilter);
			if (files1 == null)
			{
				files1 = new File[0];
			}
			JSONArray articles = new JSONArray();
			for (int i = 0; i<files1.length; i++)
			{
				// Only the .json files written by SaveArticle are read; the .jpg files beside them
				// are found by name.
				if(files1[i].getName().endsWith(".json"))
				{
					System.out.println(files1[i].getName());
					//Loads the text file to a String
					String currentFile = LoadFile(files1[i].getAbsolutePath());
					
					JSONObject article = new JSONObject(currentFile);

					// The path up to its first dot, plus .jpg, names the saved full image. When
					// that file exists, the article's image URL is replaced by its local path so
					// the page shows the offline copy.
					int dotPos = files1[i].getAbsolutePath().indexOf(".");
					File imgFile = new File(files1[i].getAbsolutePath().substring(0,dotPos)+".jpg");

					if(!article.isNull("image")) {
						if(!article.getJSONObject("image").isNull("image")) {
							if(imgFile.exists()) {
								article.getJSONObject("image").put("image", imgFile.getAbsolutePath());
							}
						}
					}

					articles.put(article);
				}
			}
			JSONObject outputObj = new JSONObject();
			outputObj.put("articles", articles);
			outputJson += outputObj.toString();
		}
		catch (JSONException e)
		{	
			System.out.println("Error - "+e);
			// A JSON error returns an empty string with OK status.
			return new PluginResult(PluginResult.Status.OK, "");
		}
		
		return new PluginResult(PluginResult.Status.OK, outputJson);
	}
	
	/* Method for getting a user's saved articles */
	private PluginResult GetArticles(JSONArray args) 
	{
		String outputJson =""; 
		System.out.println("Loading saved articles");
		try
		{
			File dir = new File("/sdcard/"+args.getString(0));
			dir.listFiles();
			
			// Only plain files, no directories
			FileFilter fileFilter = new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isFile();
				}
			};
			File[] files1 = dir.listFiles(fileFilter);
			if (files1 == null)
			{
				files1 = new File[0];
			}
			JSONArray articles = new JSONArray();
			for (int i = 0; i<files1.length; i++)
			{
				if(files1[i].getName().endsWith(".json"))
				{
					
					//Loads the text file to a String
					String currentFile = LoadFile(files1[i].getAbsolutePath());
					JSONObject articleObject = new JSONObject(currentFile);
					String title = articleObject.get("title").toString();
					JSONObject article = new JSONObject();
					
					// The id is the file name before its first dot, which is the hash written by
					// SaveArticle and the value DeleteArticle expects as argument 0.
					int dotPos = files1[i].getName().indexOf(".");
					article.put("id", files1[i].getName().substring(0,dotPos));
					article.put("title", title);
					
					dotPos = files1[i].getAbsolutePath().indexOf(".");
					// The thumbnail key is added only when the saved _thumb.jpg file is present,
					// so the page must handle articles without it.
					File imgFile = new File(files1[i].getAbsolutePath().substring(0,dotPos)+"_thumb.jpg");
					if(imgFile.exists()) {
						article.put("thumbnail", imgFile.getAbsolutePath());
					}
					articles.put(article);
				}
			}
			JSONObject outputObj = new JSONObject();
			outputObj.put("articles", articles);
			outputJson += outputObj.toString();
		}
		catch (JSONException e)
		{
			System.out.println("Error - "+e);
			// A JSON error returns the text null with OK status, unlike LoadArticles, which
			// returns an empty string.
			return new PluginResult(PluginResult.Status.OK, "null");
		}
		return new PluginResult(PluginResult.Status.OK, outputJson);
	}
	/* Method for deleting a stored/saved article */
	private PluginResult DeleteArticle(JSONArray args)
	{
		System.out.println("Deleting saved article");
		try
		{
			// Argument 0 is the article id, and argument 1 is the same folder string SaveArticle
			// used. Each of the three files is removed only if present, so deleting twice still
			// returns Done.
			File targetFile = new File("/sdcard/"+args.getString(1)+args.getString(0)+".json");
			if(targetFile.exists()) targetFile.delete();
			
			File targetFile1 = new File("/sdcard/"+args.getString(1)+args.getString(0)+"_thumb.jpg");
			if(targetFile1.exists()) targetFile1.delete();

			File targetFile2 = new File("/sdcard/"+args.getString(1)+args.getString(0)+".jpg");
			if(targetFile2.exists()) targetFile2.delete();
		}
		catch (JSONException e)
		{
			System.out.println("Error - "+e);
		}
		
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
	
	/**
	 * Lets the screen rotate freely
	 */
	private PluginResult SetAutoPortrait()
	{
		Log.d("Jordan","Auto rotate");
		// Passes orientation code 3; this is the only mode that turns the rotation monitor on.
		MyApplication.setActivityOrientation(this.ctx, 3);
		((App)this.ctx).enableRotationMonitor();
		return new PluginResult(PluginResult.Status.OK, "Done");
	}
     
	/**
	 * Locks the screen in landscape mode
	 */
    private PluginResult SetLandscape()
    {
    	// Landscape and portrait both lock the orientation, with codes 1 and 2, and both turn the
    	// rotation monitor off.
    	MyApplication.setActivityOrientation(this.ctx, 1);
		((App)this.ctx).disableRotationMonitor();
    	return new PluginResult(PluginResult.Status.OK, "Done");
    }	
     
    /**
     * Locks the screen in portrait mode
     */
    private PluginResult SetPortrait()
    {
    	MyApplication.setActivityOrientation(this.ctx, 2);
		((App)this.ctx).disableRotationMonitor();
    	return new PluginResult(PluginResult.Status.OK, "Done");
    }
	
    
	/* Method that downloads a JSON document from a given url to a file stored locally on the device */
	private PluginResult downloadUrl(String fileUrl, String dirName, String fileName, String overwrite,String ReadContents) 
	{
		String outputstring="";
		// The directory and file name are joined directly after /sdcard/, so dirName needs its
		// trailing slash. The same full path is the key in the files preferences.
		String FinalFileName = "/sdcard/"+ dirName + fileName;
		StringBuilder text = new StringBuilder();
		try {
				
				Log.d("DownloaderPlugin","DIRECTORY CALLED /sdcard/"+dirName+" created");
				
				File dir = new File("/sdcard/"+dirName);
				if (!dir.exists())
				{
					Log.d("DownloaderPlugin","directory /sdcard/"+dirName+" created");
					dir.mkdirs();
				}
				
				File file = new File(FinalFileName);
				Log.i("Jordan", "Filename: " + FinalFileName);

				// fileExpired returns false both for a fresh cached copy and whenever the device
				// is offline, so an offline device reuses an existing file; with no file present,
				// the code goes on to download.
				if(!fileExpired(FinalFileName, file) && file.exists()) {
					if(ReadContents=="YES") {
						JSONObject myAwway = new JSONObject(LoadFile(FinalFileName));
						// names().getString(0) takes the first key JSONObject lists, and parseData
						// reads that key's object. A key named story gives
						// story|Headline|Body|img|Date|Byline.
						return new PluginResult(PluginResult.Status.OK, myAwway.names().getString(0) + parseData(myAwway.getJSONObject(myAwway.names().getString(0))));
					}
					// Outside read mode, a cache hit returns online, whereas a fresh download
					// returns an empty string.
					return new PluginResult(PluginResult.Status.OK, "online");
				}
				
				Log.i("Jordan", "File needs updating...");
				
			    // With overwrite false, an existing but expired file is reused instead of
			    // downloaded, and recordFileDownload below renews its expiry.
			    if (overwrite.equals("false") && file.exists())
			    {
			    	 Log.d("DownloaderPlugin","File already exist");
			    	 
			    	 InputStream in = null;
			    	 StringBuilder total = new StringBuilder();
			    	 
			    	 try
			    	 {
			    		 in = new BufferedInputStream(new FileInputStream(file));
			    		 BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			    		 String line; 
			    		 
			    		 while ((line = reader.readLine()) != null)
			    		 {
			    		     total.append(line);
			    		 }
			    	 }
			    	 finally
			    	 {
			    		 if (in != null)
			    		 {
			    			 in.close();
			    		 }
			    	 }
			    	 
			    	 JSONObject myAwway = new JSONObject(total.toString());
		    		 Log.d("DownloaderPlugin", "Jason reader" + myAwway.names().getString(0));
		    		 outputstring = myAwway.names().getString(0);
		    		 if(ReadContents=="YES")
		    		 {
	    				 outputstring += parseData(myAwway.getJSONObject( myAwway.names().getString(0)));
	    				 
		    		 }
		    		 recordFileDownload(FinalFileName);
					return new PluginResult(PluginResult.Status.OK, outputstring);
				}
			    
			    URL url = new URL(fileUrl);
			    
			    HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
		
			    ucon.setRequestMethod("GET");
			    ucon.setDoOutput(false);
			    // setFollowRedirects is a static setting that affects every HttpURLConnection
			    // created afterwards in the process; setInstanceFollowRedirects affects only this
			    // connection.
			    HttpURLConnection.setFollowRedirects(true);
			    ucon.setInstanceFollowRedirects(true);
			    
			    Log.d("DownloaderPlugin","Using cache : " + String.valueOf(ucon.getDefaultUseCaches()));
			    
	        	ucon.connect();
	        	
	        	// The status code is only logged. getInputStream below throws for error responses,
	        	// which ends in the ERROR result.
	        	int responseCode = ucon.getResponseCode();
	        	String responseMsg = ucon.getResponseMessage();
	        	
			    Log.d("DownloaderPlugin","Using cache : " + String.valueOf(ucon.getDefaultUseCaches()));
			    Log.d("DownloaderPlugin","Object using redirects : " + String.valueOf(HttpURLConnection.getFollowRedirects()));
			    Log.d("DownloaderPlugin","Instance using redirects : " + String.valueOf(ucon.getInstanceFollowRedirects()));
	        	Log.d("DownloaderPlugin", "ResponseCode: " + String.valueOf(responseCode));
	        	Log.d("DownloaderPlugin", "ResponseMsg: " + responseMsg);
			    
			    Log.d("DownloaderPlugin","download begining");
			    Log.d("DownloaderPlugin","download url:" + url);
			     
			    InputStream is = ucon.getInputStream();
			            
			    // Copies the response body in 1 KB chunks straight into the cache file, replacing
			    // any old content.
			    byte[] buffer = new byte[1024];
			    
			    FileOutputStream fos = new FileOutputStream(file);
		        int len1 = 0;
		        
		        try {
		        while ((len1 = is.read(buffer)) > 0) {
		          fos.write(buffer, 0, len1);
		         
		        }
		        } catch (IOException e) {
		          // A read or write error removes the partial file, so a later call does not find
		          // truncated JSON, and then rethrows into the outer catch.
		          file.delete();
		          throw e;
		        } finally {
		          try {
		            fos.close();
		          } finally {
		            is.close();
		          }
		        }
		        Log.d("DownloaderPlugin","writing");
		       Log.d("DownloaderPlugin","finished writing");
		       Log.d("DownloaderPlugin","finished closing");
		       // The fresh file is read back and parsed only in read mode.
		       if(ReadContents=="YES")
		       {
		    	   File file1 = new File(FinalFileName);
		    	   
		    	   BufferedReader reader = new BufferedReader(new FileReader(file1));
		    	   
		    	   String line; 
		    	   StringBuilder total = new StringBuilder();
		    	   
		    	   try {
		    	   while ((line = reader.readLine()) != null)
		    	   {
		    	       total.append(line);
		    	   }
		    	   } finally {
		    	       reader.close();
		    	   }
		    	   
		    	   JSONObject myAwway = new JSONObject(total.toString());
		    	   Log.d("DownloaderPlugin", "Jason reader " + myAwway.names().getString(0));
		    	   outputstring = myAwway.names().getString(0);
		    	   outputstring += parseData(myAwway.getJSONObject( myAwway.names().getString(0)));
		       }
		       Log.d("DownloaderPlugin","Download complete in " + fileName);
		       
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("DownloaderPlugin","Error: " + e.getMessage());
				Log.d("DownloaderPlugin", text.toString());
				// Any failure, JSON or network, returns ERROR with the exception text and leaves
				// the expiry untouched, so the next call tries again.
				return new PluginResult(PluginResult.Status.ERROR,"Error: "+e);
			}
		 
		// Marks the file fresh for cacheTime. This line is reached only after every step above has
		// succeeded.
		recordFileDownload(FinalFileName);
		return new PluginResult(PluginResult.Status.OK,outputstring);
	}
	
	/* Downloads an RSS feed and rewrites its itunes tags into plain element names */
	private PluginResult downloadUrlTab(String fileUrl, String dirName, String fileName, String overwrite,String ReadContents) 
	{
		String outputstring="";
		
		// Unlike downloadUrl, this writes under App.getStorageDir() rather than /sdcard and
		// returns raw file text instead of parsed fields.
		String localDir = App.getStorageDir();
		
		String FinalFileName = localDir+dirName+fileName;
		
		try {
				
				Log.d("DownloaderPlugin","DIRECTORY CALLED "+localDir+dirName+" created");
				
				File dir = new File(localDir+dirName);
				if (!dir.exists())
				{
					Log.d("DownloaderPlugin","directory "+localDir+dirName+" created");
					dir.mkdirs();
				}
				
				File file = new File(FinalFileName);

				// A non-expired entry is read straight from disk. If the file is missing, the
				// FileReader throws and the call returns ERROR.
				if(!fileExpired(FinalFileName, file)) {
					FileReader fr = new FileReader(FinalFileName);
					BufferedReader br = new BufferedReader(fr);
					String s;
					while ((s = br.readLine()) != null) {
						Log.i("Jordan", s);
						outputstring += s;
					}
					fr.close();
					return new PluginResult(PluginResult.Status.OK, outputstring);
				}
				
				Log.i("Jordan", "File needs updating...");
				
			    if (overwrite.equals("false") && file.exists())
			    {
			    	 Log.d("DownloaderPlugin","File already exist");
			    	 
			    	 InputStream in = null;
			    	 StringBuilder total = new StringBuilder();
			    	 
			    	 try
			    	 {
			    		 in = new BufferedInputStream(new FileInputStream(file));
			    		 BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			    		 String line; 
			    		 
			    		 while ((line = reader.readLine()) != null)
			    		 {
			    		     total.append(line);
			    		 }
			    	 }
			    	 finally
			    	 {
			    		 if (in != null)
			    		 {
			    			 in.close();
			    		 }
			    	 }
			    	 
			    	 JSONObject myAwway = new JSONObject(total.toString());
		    		 Log.d("DownloaderPlugin", "Jason reader" + myAwway.names().getString(0));
		    		 outputstring = myAwway.names().getString(0);
		    		 if(ReadContents=="YES")
		    		 {
	    				 outputstring += parseData(myAwway.getJSONObject( myAwway.names().getString(0)));
		    		 }
		    		 // The parsed key and fields are replaced here by the raw text, so this path
		    		 // returns the whole file; the parse above still makes a file that is not JSON
		    		 // end in ERROR.
		    		 outputstring = total.toString();
	    			 recordFileDownload(FinalFileName);
					 return new PluginResult(PluginResult.Status.OK, outputstring);
					 
				}
			    
			    URL url = new URL(fileUrl);
			    
			    HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
		
			    ucon.setRequestMethod("GET");
			    ucon.setDoOutput(false);
			    HttpURLConnection.setFollowRedirects(true);
			    ucon.setInstanceFollowRedirects(true);
			    
			    ucon.connect();
			    
			    Log.d("DownloaderPlugin","download begining");
			    Log.d("DownloaderPlugin","download url:" + url);
			     
			    InputStream is = ucon.getInputStream();
			            
			    byte[] buffer = new byte[1024];
			    
			    FileOutputStream fos = new FileOutputStream(file);
		        int len1 = 0;
		        
		        try {
		        while ((len1 = is.read(buffer)) > 0) {
		          fos.write(buffer, 0, len1);
		        }
		        } catch (IOException e) {
		          file.delete();
		          throw e;
		        } finally {
		          try {
		            fos.close();
		          } finally {
		            is.close();
		          }
		        }
		        
		       
		       //rewrite itunes:image and itunes:summary tags
		       
		       File file1 = new File(localDir+dirName+fileName);
		       StringBuilder text = new StringBuilder();
		       String line;
		       
		       try {
		           BufferedReader br = new BufferedReader(new FileReader(file1));
	
		           while ((line = br.readLine()) != null) {
		        	   
		        	   // Lines of 13 characters or fewer only get the summary rename.
		        	   if ( line.length() > 13 )
		        	   {
		        		   if(line.indexOf("itunes:image") > 0)
		        		   {
		        			   line  = line.trim();
		        			   // After trimming, the text <itunes:image href=" fills the first 20
		        			   // characters, so the URL starts at index 20 and ends at the next
		        			   // double quote: <itunes:image href="a.jpg"/> becomes
		        			   // <itunesimage>a.jpg</itunesimage>. indexOf must be above 0, so a
		        			   // tag at the very start of an untrimmed line takes the else branch.
		        			   String imageurl = line.substring(20);
		        			   imageurl = imageurl.substring(0, imageurl.indexOf("\""));
		        		       text.append("<itunesimage>"+imageurl+"</itunesimage>");
		        		       
		        		   }
		        		   else
		        		   {
		        			   // Dropping the namespace colon turns itunes:summary elements into
		        			   // itunessummary.
		        			   line = line.replace("itunes:summary","itunessummary");
		        			   text.append(line);
		        		   }
		        	   }
		        	   else
		        	   {
		        		   line = line.replace("itunes:summary","itunessummary");
	        			   text.append(line);
		        	   }
		           }
	
		           br.close();
		       }
		       catch (IOException e) {
		    	   Log.e("DownloaderPlugin","Error: " + e);
		    	   return new PluginResult(PluginResult.Status.ERROR,"Error: "+e);
		       }
		       
		       try
		       {
		    	   // Writes the rewritten text back over the downloaded file, joined without line
		    	   // breaks; the same text is returned.
		    	   FileWriter fs = new FileWriter(localDir+dirName+fileName);
		    	   fs.write(text.toString());  
		           fs.flush();
		           fs.close();
		       }
		       catch(IOException e)
		       {
		    	   Log.e("DownloaderPlugin","Error: " + e);
		    	   return new PluginResult(PluginResult.Status.ERROR,"Error: "+e);
		       }
		       
		       outputstring = text.toString();

		       Log.d("DownloaderPlugin","Download complete in " + fileName);
		       
			} catch (IOException e) {
				Log.e("DownloaderPlugin","Error: " + e);
				return new PluginResult(PluginResult.Status.ERROR,"Error: "+e);
			} catch (JSONException e) {
				Log.e("DownloaderPlugin","Error: " + e);
				return new PluginResult(PluginResult.Status.ERROR,"Error: "+e);
			} 
		recordFileDownload(FinalFileName);
		return new PluginResult(PluginResult.Status.OK, outputstring);
	}
	
	public void downloadFileTab(String fileURL, String fileName) {    
		try {
			URL url = new URL(fileURL);
			File file = new File(fileName);
			// Fetches only when fileExpired says so; a fresh file, or any file while offline,
			// returns immediately.
			if(!fileExpired(fileName, file)) {
				return;
			}
	        long startTime = System.currentTimeMillis();
	        Log.d("ImageManager", "download begining");
	        Log.d("ImageManager", "download url:" + url);
	        Log.d("ImageManager", "downloaded file name:" + fileName);
	        
	        URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	
	        // Reads one byte at a time into a buffer that starts at 50 bytes and grows, so the
	        // whole file is held in memory before it is written.
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	            baf.append((byte) current);
	        }        
	
	        FileOutputStream fos = new FileOutputStream(file);
	        fos.write(baf.toByteArray());
	        fos.close();
	        Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			// The expiry is recorded only after the write succeeds. An IOException is logged and
			// leaves the old expiry in place.
			recordFileDownload(fileName);
	    } catch (IOException e) {
	        Log.d("ImageManager", "Error: " + e);
	    }
	     
	}
	
	String parseData(JSONObject menuObject)
	{
		try
		{
		    if (menuObject != null) {
		        // headline, content, date and byline are required. A missing one throws and is
		        // rethrown as a RuntimeException, which downloadUrl's catch turns into ERROR; only
		        // the image field is optional and becomes empty.
		        String attributeId = menuObject.getString("headline");
		        String content = menuObject.getString("content");
				
				String image = "";
				try {
					image = menuObject.getJSONObject("image").getString("image");
				} catch(JSONException e) {
					System.out.println("Error with image object");
				}
				
				String date = menuObject.getString("date");
				String byLine = menuObject.getString("byline");
				
		        Log.d("DownloaderPlugin","Attribute " + image);
		        return  "|" + attributeId + "|" + content + "|" + image + "|" + date + "|" + byLine; //'|' separates the fields so JS can split them
		    } 
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		// Reached only when the object passed in is null.
		return null;
	}
	
	
/* Download method for downloading a file */
	public void downloadFile(String fileURL, String fileName) {    
		try {
			URL url = new URL(fileURL);
			File file = new File(fileName);
			// Always fetches again: any existing file is deleted first, with no expiry check, so a
			// failed download leaves no file at all.
			if(file.exists()) {
				file.delete();
			}
	        long startTime = System.currentTimeMillis();
	        Log.d("ImageManager", "download begining");
	        Log.d("ImageManager", "download url:" + url);
	        Log.d("ImageManager", "downloaded file name:" + fileName);
	        
	        URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        try {
	            while ((current = bis.read()) != -1) {
	                baf.append((byte) current);
	            }
	        } finally {
	            bis.close();
	        }
	
	        FileOutputStream fos = new FileOutputStream(file);
	        try {
	            fos.write(baf.toByteArray());
	        } finally {
	            fos.close();
	        }
	        Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			// Also records an expiry entry for the saved path in the files preferences.
			recordFileDownload(fileName);
	    } catch (IOException e) {
	        Log.d("ImageManager", "Error: " + e);
	    }
	     
	}
	
	/**
	 * Test if the user's token is still valid
	 */
	public boolean isTokenValid() {
		return regHelper.loginValid();
	}
	
	// Cache lifetime in milliseconds
	public static int cacheTime = 60000;

	/**
	 * Record when the file was downloaded in preferences
	 */
	public void recordFileDownload(String filename) {
		SharedPreferences settings = this.ctx.getSharedPreferences(FILES_PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		Date now = new Date();
		// Stores now plus cacheTime, 60000 ms, as Date.toString text, so a file downloaded at
		// 10:00:00 is fresh until 10:01:00. fileExpired parses the string back with the
		// Date(String) constructor.
		now.setTime(now.getTime() + cacheTime);
		
		editor.putString(filename, now.toString());
	    // Commit the edits
	    editor.commit();
	}
	
	/**
	 * Sets the status of the network connection based on the availability
	 * @return Boolean based on the availability
	 */
	private boolean setNetwork() {
		// Every call pushes hasnetwork into the page, so even a cache check from fileExpired
		// updates the page and can show a toast.
		if(regHelper.isNetworkAvailable()) {
			this.ctx.sendJavascript(
		    		"hasnetwork = true;");
			// Coming back online from offline mode starts a registration check on the UI thread.
			// If the check reports failure, the login screen opens with this listener stored in
			// loginScreen.parentRcl.
			if(regHelper.offlineMode) {
				Runnable startRegCheck = new Runnable() {
					public void run() {
						regHelper.regCheckListener rcl = new regHelper.regCheckListener() {
						    @Override
						    public void finished(loginDetails login) {
						    	Log.i("splash","First regcheck finished");
						    	
						    	if(!login.success) {
						    		loginScreen.parentRcl = this;
						    		Intent loginIntent = new Intent().setClass(ctx, loginScreen.class);
						    		ctx.startActivity(loginIntent);
						    	}
						    }
						  };
						new regCheck().execute(rcl);
					}
				};
				this.ctx.runOnUiThread(startRegCheck);
				//Networks back
				this.ctx.runOnUiThread(new RunnableToast("Online mode",Toast.LENGTH_SHORT));
				// The flag is cleared right after posting, so the check and the Online mode toast
				// happen once per return to online.
				regHelper.offlineMode = false;
			}
			return true;
		}
		
		this.ctx.sendJavascript(
	    		"hasnetwork = false;");
		// Going offline shows Offline mode once and sets the flag, so later offline calls stay
		// quiet.
		if(!regHelper.offlineMode){
			this.ctx.runOnUiThread(new RunnableToast("Offline mode",Toast.LENGTH_SHORT));
			//So we dont keep on running this
			regHelper.offlineMode = true;
		}
		
		return false;
	}
	
	/**
	 * Test if file has expired based on the presence of the file and whether the token date has expired
	 */
	public boolean fileExpired(String filename, File file) {
		// Offline means not expired, so callers use whatever copy is on disk instead of trying the
		// network.
		if(!setNetwork()) {
			return false;
		}
		
		SharedPreferences prefs = this.ctx.getSharedPreferences(FILES_PREFS_NAME, 0);
		
		// A missing key and the "false" written by setCorruptFileStatus both count as expired.
		String dateToken = prefs.getString(filename, "false");
	    
	    if(dateToken.equals("false")) {
	    	//Not in prefs, download!
	    	return true;
	    } else {
	    	Date now = new Date();
	    	Date expiry = new Date(dateToken);
	    	Log.i("downloader","expiry: "+expiry.toString());
	    	Log.i("downloader","now: "+now.toString());
	    	// A past date means expired. A future date counts as fresh only if the file is still
	    	// on disk, so a deleted file is fetched again.
	    	if(now.after(expiry)) {
	    		//Expired!
	    		Log.i("downloader","expired");
	    		return true;
	    	} else {
	    		//Are we valid?
	    		if(file.exists()) {
	    			Log.i("downloader","valid");
	    			return false;
	    		} else {
	    			//We dont exist, redownload!
	    			Log.i("downloader","delete");
	    			return true;
	    		}
	    	}
	    }
	}
}
