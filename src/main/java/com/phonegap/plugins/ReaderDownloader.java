/*
 * Exposes a JavaScript bridge plugin through which the web layer downloads edition page images and
 * text files to external storage, deletes them, checks connectivity, sets screen orientation and
 * drives Facebook, Twitter and analytics calls. Every request enters through execute, which
 * switches on the action string and either returns at once or runs work on a background thread or
 * the UI thread. A full-edition download keeps its progress in static fields that the worker
 * thread writes and the status, stop and reset actions read, so a run goes downloadAll, then
 * repeated getdownloadstatus polls, then finisheddownloadstatus. Every file path is built under
 * the external storage root and checked with isInsideStorage before anything is written or
 * deleted.
 */
package com.phonegap.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.sollario.peltato.App;
import com.sollario.peltato.MyApplication;
import com.sollario.omniture.Omniture;
import com.sollario.registration.loginDetails;
import com.sollario.registration.loginScreen;
import com.sollario.registration.regCheck;
import com.sollario.registration.regHelper;
import com.sollario.utils.FacebookWrapper;
import com.sollario.utils.TwitterWrapper;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaderDownloader extends Plugin {
	/**
	 * Download progress shared between the bridge calls and the worker thread started by
	 * DownloadFiles; because the fields are static, only one full-edition download can be tracked
	 * at a time.
	 */
	public static int NumberPages=0;
	public static int CurrentPage=0;
	public static boolean IsDownloading=false;
	public static boolean StopDownloading=false;
	public static String EditionGUID="";
	public static String EditionName="";
	/**
	 * Set by the worker thread only when the loop ran to the end without a stop request; cleared
	 * only by finisheddownloadstatus.
	 */
	public static boolean HasFinishedDownloading=false;
	public static String DirectoryName="";
	public static String TextSelected="";

	/**
	 * Must be assigned by the host before the script sends killSplash, since that branch calls it
	 * directly.
	 */
	public static regHelper.splashKillListener splashListener;
	
/**
 * Page identifiers for the current run; index i gives the full image named identifier.jpg.
 */
public static String[] PagesToDownload;	
	
	/**
	 * Refuses to start a second run while IsDownloading is set, answering OK with
	 * "AlreadyDownloading" instead of an error. The loop indexes PagesToDown up to NoPages minus
	 * one, so the count must not exceed the number of pipe-separated entries, e.g. "a|b|c" with
	 * "3".
	 */
	private PluginResult downloadAllFiles(String dirName, String NoPages,
			String PagesToDown, String EGUID, String ENAME) {
		if (IsDownloading) {
			return new PluginResult(PluginResult.Status.OK, "AlreadyDownloading");
		} else {
			CurrentPage = 0;
			NumberPages = Integer.parseInt(NoPages);
			PagesToDownload = PagesToDown.split("\\|");
			DirectoryName = dirName;
			EditionGUID = EGUID;
			EditionName = ENAME;
			// Set before the thread starts so a second downloadAll arriving while the first is
			// running is rejected.
			IsDownloading = true;
			StopDownloading = false;
			DownloadFiles();
			return new PluginResult(PluginResult.Status.OK, "");	
		}
	}		
	
	//Multithreading
	public void DownloadFiles() { 
	    // The network work runs off the calling thread so the bridge call returns at once;
	    // progress is visible only through the static fields.
	    new Thread() {
	        public void run() {
	        	// The stop flag is checked only at the top of each pass, so a page already being
	        	// fetched finishes both of its files before the loop exits.
	        	while (CurrentPage<NumberPages && !StopDownloading) {
	    			String fileUrl="http://images.cdn.example/images/"+ PagesToDownload[CurrentPage]+ "/full.jpg";
	    			String fileName=PagesToDownload[CurrentPage]+".jpg";
	    			downloadUrl(fileUrl,DirectoryName,fileName,"NO","NO");
	    			
	    			// The thumbnail number is one-based: with CurrentPage 0 and EditionGUID "g"
	    			// the thumbnail is saved as g_1.jpg next to the full image.
	    			fileUrl="http://editions.example/get_image.aspx?h=140&eid="+EditionGUID+"&pnum="+(CurrentPage+1);
	    			fileName=EditionGUID+ "_"+((CurrentPage+1))+"" + ".jpg";
	    			downloadUrl(fileUrl,DirectoryName,fileName,"NO","NO");
	    			// Incremented only after both files of a page are fetched, so
	    			// GetDownloadStatus lists only pages whose downloads have been attempted in
	    			// full.
	    			CurrentPage++;
	        	}  
	        	//Download Thumbnail for front page
    			String fileUrl="http://editions.example/get_image.aspx?h=140&eid="+EditionGUID+"&pnum=1&c=50";
    			// Runs after the loop whether it finished or was stopped, saving e.g. g_p1_c.jpg
    			// for edition "g".
    			String fileName=EditionGUID+ "_p1"+"_c.jpg";
    			downloadUrl(fileUrl,DirectoryName,fileName,"NO","NO");
    			
	        	// On a normal finish IsDownloading stays true until finisheddownloadstatus resets
	        	// it, which blocks new downloadAll calls in the meantime; a stopped run clears it
	        	// here so a new run can start.
	        	if (!StopDownloading) {
	        		HasFinishedDownloading=true;		
	        	} else {
	        		IsDownloading=false;
	        	}
	         }
	    }.start();
	}
	
	public void GoBack() {
		ctx.finish();
	}
	
	/**
	 * Scans every network reported by the connectivity service and counts it only if its type name
	 * is WIFI or MOBILE (case-insensitive) and it is connected; any other network type is ignored.
	 */
	private boolean HaveNetworkConnection() {
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                HaveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                HaveConnectedMobile = true;
	    }
	    return HaveConnectedWifi || HaveConnectedMobile;
	}	
	
	/**
	 * Actions that read arguments catch JSONException and answer ERROR; the others ignore args.
	 * Several branches return directly, while the rest assign result and fall through to the final
	 * return.
	 */
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		Log.d("DownloadPlugin",action);
		PluginResult result=null;
		if (action.equals("downloadFile")) {
			try {
				result=downloadUrl(args.getString(0),args.getString(1),args.getString(2),args.getString(3),"NO");
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.ERROR, "Pasram errrors");
			}
		} else if (action.equals("createNoMedia")) {
			try {
				result=createNoMedia(args.getString(0),args.getString(1),"NO");
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.ERROR, "Pasram errrors");
			}
		} else if (action.equals("downloadAll")) {
			try {
				result=downloadAllFiles(args.getString(0),args.getString(1),args.getString(2),args.getString(3),args.getString(4));
			} catch (JSONException e) {
					result = new PluginResult(PluginResult.Status.ERROR, "Paramx errrors");
			}
		} else if (action.equals("verifyNetwork")) {
        	Log.d("PhoneGapLog", "------------------Vefiry Network-------------------");
			result=VerifyNetwork();
		} else if (action.equals("pagenochanged")) {
			// A read-once value: the entered search terms are returned and then cleared, so a
			// second call returns an empty string until new terms are stored.
			String newtext=SharedValues.Shared.EnteredTerms;
			SharedValues.Shared.EnteredTerms="";
			result = new PluginResult(PluginResult.Status.OK, newtext);
		} else if (action.equals("deletefile")) {
			try {
				result=DeleteFile(args.getString(0),args.getString(1));
			} catch (JSONException e) {
					result = new PluginResult(PluginResult.Status.ERROR, "Paramx errrors");
			}
		} else if (action.equals("getpath")) {
			result=getpath();
		} else if (action.equals("home")) {
			GoBack();
			result = new PluginResult(PluginResult.Status.OK, "");
		} else if (action.equals("texts")) {
			try {
				// The reader class gets the activity through a static field before its runnable is
				// posted to the UI thread.
				ShowTextReader.ctx=ctx;
				ctx.runOnUiThread(new RunnableText());	
			} catch (Exception e) {
				System.out.println(e);
			}
		} else if (action.equals("searchtexts")) {
			try {
				ShowSearchReader.ctx=ctx;
				ctx.runOnUiThread(new RunnableSearch());	
			} catch (Exception e) {
				System.out.println(e);
			}
		} else if (action.equals("autorotate")) {
			return SetAutoPortrait();	
		} else if (action.equals("landscape")) {
			return SetLandscape();
		} else if (action.equals("portrait")) {
			return SetPortrait();
		} else if (action.equals("downloadeditionthumbnails")) {
			try {
				// Thumbnails are fetched on a separate thread; the reply below is sent without
				// waiting for them and carries only the Online or Offline state.
				new Thread() {
					@Override
			        public void run() {
						String[] Pages = null;
						try {
							Pages = args.getString(2).split("\\|");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							DownloadEditionThumbnails(args.getString(0),args.getString(1),Pages);
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}.start();
				
				
				//Check if files exist
				String[] Pages = args.getString(2).split("\\|");
				int notfoundcount=0;
				for (int cp=0;cp<Pages.length;cp++) {
					File existsfile= new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + args.getString(1)  + Pages[cp] + ".jpg"); 
					if (!existsfile.exists()) {
						notfoundcount+=1;
					}
				}
				String status="";
				// The same WIFI-or-MOBILE test used by verifyNetwork decides the returned status.
				if (HaveNetworkConnection()) {
					status="Online";
				} else {
					status="Offline";
				}
				return new PluginResult(PluginResult.Status.OK,status);					
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return new PluginResult(PluginResult.Status.INVALID_ACTION);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.equals("stopdownload")) {
			return stopdownload();
		} else if (action.equals("deleteAll")) {
			try {
				return DeleteAll(args.getString(0));				
			} catch (JSONException e) {
				return new PluginResult(PluginResult.Status.ERROR, "Params errrors");
			}	
		} else if (action.equals("omniture")) {
			try {
				return TrackEdition(args.getString(0),args.getString(1),args.getString(2));				
			} catch (JSONException e) {
					return new PluginResult(PluginResult.Status.ERROR, "Paramx errrors");
			}
		} else if (action.equals("getdownloadstatus")) {
			return GetDownloadStatus();
		} else if (action.equals("killSplash")) {
			splashListener.killSplash();
			Log.i("splash", "KILLING");
			return new PluginResult(PluginResult.Status.OK,  "Done");
		} else if (action.equals("finisheddownloadstatus")) {
			return finisheddownloadstatus();
		} else if (action.equals("getFbToken")) {
			FacebookWrapper fbWrap = new FacebookWrapper(ctx);
			return new PluginResult(PluginResult.Status.OK,  fbWrap.GetFacebookToken());
		} else if (action.equals("startFacebook")) {
			setNetwork();
			// setNetwork has just refreshed offlineMode, so this check reflects the current
			// connection; offline requests still answer OK "Done" after showing a toast.
			if (regHelper.offlineMode) {
				ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode", Toast.LENGTH_SHORT));
				return new PluginResult(PluginResult.Status.OK,  "Done");					
			}
			FacebookWrapper fbWrap = new FacebookWrapper(ctx);
			FacebookWrapper.FacebookListener fbList = new FacebookWrapper.FacebookListener() {
				@Override
				public void finished(boolean hasAuthed) {
					// The listener runs later, when authentication ends, and pushes the result
					// back to the page as script.
					App appctx = (App) ctx;
					appctx.sendJavascript("facebookState = " + hasAuthed + ";updateTicks();");
				}
			};
			fbWrap.StartFacebook(fbList);
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else if (action.equals("discardFbToken")) {
			FacebookWrapper fbWrap = new FacebookWrapper(ctx);
			fbWrap.DiscardFBToken();
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else if (action.equals("facebookPost")) {
			setNetwork();
			if (regHelper.offlineMode) {
				ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode", Toast.LENGTH_SHORT));
				return new PluginResult(PluginResult.Status.OK,  "Done");					
			}
			FacebookWrapper fbWrap = new FacebookWrapper(ctx);
			try {
				// An empty fourth argument selects the overload that takes three strings;
				// otherwise all four are passed.
				if (args.getString(3).equals("")) {
					fbWrap.postToFaceBook(true,args.getString(0),args.getString(1),args.getString(2));
				} else {
					fbWrap.postToFaceBook(true,args.getString(0),args.getString(1),args.getString(2),args.getString(3));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return new PluginResult(PluginResult.Status.ERROR, "Facebook post could not be sent.");	
			}
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else if (action.equals("getTwitterToken")) {
			TwitterWrapper tWrap = new TwitterWrapper(ctx);
			return new PluginResult(PluginResult.Status.OK,  tWrap.getTwitterToken());
		} else if (action.equals("twitterPost")) {
			setNetwork();
			if (regHelper.offlineMode) {
				ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode", Toast.LENGTH_SHORT));
				return new PluginResult(PluginResult.Status.OK,  "Done");					
			}
			TwitterWrapper tWrap = new TwitterWrapper(ctx);
			try {
				Log.i("PhoneGapLog", args.getString(0));
				Log.i("PhoneGapLog", args.getString(1));
				tWrap.StartTwitter(args.getString(0), args.getString(1), true);
			} catch (JSONException e) {
				return new PluginResult(PluginResult.Status.ERROR, "Twitter post could not be sent.");	
			}
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else if (action.equals("startTwitter")) {
			setNetwork();
			if (regHelper.offlineMode) {
				ctx.runOnUiThread(new RunnableToast("Unavailable in offline mode", Toast.LENGTH_SHORT));
				return new PluginResult(PluginResult.Status.OK,  "Done");					
			}
			Log.i("PhoneGapLog", "Starting Twitter");
			TwitterWrapper tWrap = new TwitterWrapper(ctx);
			TwitterWrapper.TwitterListener tList = new TwitterWrapper.TwitterListener() {
				@Override
				public void finished(boolean hasAuthed) {
					Log.i("PhoneGapLog", "finished");
					// This callback casts the activity to Reader, while the Facebook callback
					// above casts it to App, so each works only when the host activity is of that
					// type.
					Reader appctx = (Reader) ctx;
					appctx.sendJavascript("outsideExecuteTwitter(" + hasAuthed + ");");
				}
			};
			tWrap.StartTwitter(ctx,tList);
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else if (action.equals("discardTwitterToken")) {
			TwitterWrapper tWrap = new TwitterWrapper(ctx);
			tWrap.DiscardTwitterToken();
			return new PluginResult(PluginResult.Status.OK,  "Done");	
		} else {
			result = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}  
		return result;
	}

	/**
	 * Each orientation action passes a fixed code to MyApplication.setActivityOrientation and
	 * always answers OK "Done".
	 */
	private PluginResult SetAutoPortrait() {
		MyApplication.setActivityOrientation(ctx, 3);
		return new PluginResult(PluginResult.Status.OK, "Done");	
	}		
	private PluginResult SetLandscape() {
		MyApplication.setActivityOrientation(ctx, 1);
		return new PluginResult(PluginResult.Status.OK, "Done");	
	}	
	private PluginResult SetPortrait() {
		MyApplication.setActivityOrientation(ctx, 2);
		return new PluginResult(PluginResult.Status.OK, "Done");	
	}
	
	private PluginResult VerifyNetwork() {
		if (HaveNetworkConnection()) {
			return new PluginResult(PluginResult.Status.OK, "Online");
		} else {
			return new PluginResult(PluginResult.Status.OK, "Offline");
		}
	}

	/**
	 * Resets every download field to its initial value, which is the only way IsDownloading is
	 * cleared after a run that ends normally. If called while a run is active, the thread's loop
	 * ends once CurrentPage is no longer below NumberPages, which is now zero.
	 */
	private PluginResult finisheddownloadstatus() {
		NumberPages=0;
		CurrentPage=0;
		PagesToDownload=null;
		IsDownloading=false;
		StopDownloading=false;
		EditionGUID="";
		EditionName="";
		HasFinishedDownloading=false;
		DirectoryName="";
		return new PluginResult(PluginResult.Status.OK, "done");					
	}
	
	/**
	 * Only raises the flag; the worker thread notices it at its next page and then clears
	 * IsDownloading itself.
	 */
	private PluginResult stopdownload() {
		StopDownloading=true;	
		return new PluginResult(PluginResult.Status.OK, "done");					
	}	
	
	/**
	 * Reply format is finished|current|total|guid|name|pages, e.g. "false|2|10|g|Daily|a,b" after
	 * two pages; the page list is comma-separated and holds the first CurrentPage identifiers.
	 */
	private PluginResult GetDownloadStatus() {
		String output="";
		for (int counter=0; counter < CurrentPage; counter++) {
			if (output=="") {
				output=PagesToDownload[counter];
			} else {
				output+="," + PagesToDownload[counter];
			}
		}
		return new PluginResult(PluginResult.Status.OK, HasFinishedDownloading + "|" + CurrentPage + "|" + NumberPages + "|" + EditionGUID + "|" + EditionName + "|" + output);					
	}
	
	/**
	 * Forwards the edition name, page number and method to the Omniture tracker unchanged and
	 * answers OK with an empty message.
	 */
	private PluginResult TrackEdition(String EditionName,String PageNumber,String Method) {
		Omniture.Omn.Track(EditionName,PageNumber,Method);
		return new PluginResult(PluginResult.Status.OK, "");
	}
	
	/**
	 * The path ends with a separator, so the script can append a directory and file name directly.
	 */
	private PluginResult getpath() {
		return new PluginResult(PluginResult.Status.OK, Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator);	
	}
	
	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the test; a path such
	 * as root/../x resolves outside and yields false, as does any IOException.
	 */
	private static boolean isInsideStorage(File file) {
		try {
			String base = Environment.getExternalStorageDirectory().getCanonicalPath();
			String path = file.getCanonicalPath();
			// Appending a separator to the base keeps a sibling such as root plus "abc" from
			// passing a plain prefix test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * dirname is joined to fileName without a separator and ".png" is always appended, so the
	 * directory must end with one: "ed/" and "p1" give root/ed/p1.png. A missing file still
	 * answers OK.
	 */
	private PluginResult DeleteFile(String dirname,String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirname + fileName + ".png");  
		if (!isInsideStorage(file)) {
			return new PluginResult(PluginResult.Status.ERROR, "");
		}
		if (file.exists()) {
			file.delete();
		}
		return new PluginResult(PluginResult.Status.OK, "");	
	}
	
	/**
	 * Deletes depth-first and stops at the first child that cannot be removed, returning false and
	 * leaving the rest in place; a plain file is just deleted.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}

	/**
	 * Answers ERROR with false for paths outside storage; otherwise OK carries whether the whole
	 * tree was removed.
	 */
	private PluginResult DeleteAll(String dirname) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirname);
		if (!isInsideStorage(file)) {
			return new PluginResult(PluginResult.Status.ERROR, false);
		}
		boolean deleted=deleteDir(file);
		return new PluginResult(PluginResult.Status.OK, deleted);	
	}
	
	/**
	 * The loop variable and parameter shadow the static CurrentPage and PagesToDownload, so this
	 * run never disturbs the progress of a full-edition download. Each entry is used as the eid
	 * value and saved as entry.jpg.
	 */
	private PluginResult DownloadEditionThumbnails(String pubguid,String dname,String[] PagesToDownload) {
		for (int CurrentPage=0;CurrentPage<PagesToDownload.length;CurrentPage++) {
			String fileUrl="http://editions.example/get_image.aspx?h=140&eid="+PagesToDownload[CurrentPage];
			String fileName=PagesToDownload[CurrentPage]+ ".jpg";
			downloadUrl(fileUrl,dname,fileName,"NO","NO");
		}
		return new PluginResult(PluginResult.Status.OK, "Done");	
	}
	
	/**
	 * dirName and fileName are joined without a separator, so dirName must end with one. Image
	 * names get OK "DONE"; any other name gets its file contents, read from disk after the fetch.
	 */
	private PluginResult downloadUrl(String fileUrl,String dirName,String fileName,String overwrite, String ReadContents) {
		String outputstring="DONE";
		// Both the directory and the final file are checked, since a fileName with ".." segments
		// could leave a directory that passes.
		if (!isInsideStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName))
				|| !isInsideStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirName + fileName))) {
			return new PluginResult(PluginResult.Status.ERROR, outputstring);
		}
		try {  
			Log.d("DownloadersPlxugin","DIRECTORY CALLED /sdcard/" + dirName + " created");
			File dir = new File (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName);  
			if(!dir.exists()) {
			     Log.d("DownlosaderPlugin","directory /sdcard/" + dirName + " created");
					dir.mkdirs();    
			} 
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirName + fileName);
			boolean cancontinue=true;
			// With overwrite "NO" an existing file is kept and no request is made; any other value
			// always re-fetches.
			if ("NO".equals(overwrite)) {
				cancontinue=true;
				if (file.exists()) {
					cancontinue=false;
				}
			}
			if (cancontinue==true) {
				Log.d("dsssshyssssssdessPsuin","File location1 " + file.getAbsolutePath()); 
		        Log.d("DownloaderPsgin","File location2 " + file.getCanonicalPath()); 
				 URL url = new URL(fileUrl);
				 HttpURLConnection c = (HttpURLConnection) url.openConnection();  
			     c.setRequestMethod("GET");  
			     c.setDoOutput(false);  
			     c.connect();  
			     Log.d("DownloaderPlgin","download begining");
			     Log.d("DownloaderPluin", "download url:" + url);  
			     InputStream inputStream = null;
			     FileOutputStream fos = null;
			     boolean complete = false;
			     try {
			         inputStream = c.getInputStream();  
			         byte[] buffer = new byte[256];  
			         fos = new FileOutputStream(file);	     
			         // Copies in 256-byte chunks until read returns zero or less.
			         while (true) {  
			             int len = inputStream.read(buffer);  
			             if (len > 0) {  
			                fos.write(buffer, 0, len);  
			             } else {
			                 break;  
			             }
			         }  
			         fos.close();
			         complete = true;
			     } finally {
			         // A partly written file is removed so a later "NO" request does not mistake
			         // it for a finished download.
			         if (fos != null) {
			             try { fos.close(); } catch (IOException ce) { }
			             if (!complete) {
			                 file.delete();
			             }
			         }
			         if (inputStream != null) {
			             try { inputStream.close(); } catch (IOException ce) { }
			         }
			         c.disconnect();
			     }
		     }
			// A name counts as an image if "png" or "jpg" appears anywhere in it ignoring case,
			// e.g. "notes.jpg.txt" is still treated as an image and not read.
			if (fileName.toLowerCase().contains("png") || fileName.toLowerCase().contains("jpg")) {
			} else { //if text then read contents
				InputStream input = null;
			    StringBuilder total = new StringBuilder();
				 try {
						input = new BufferedInputStream(new FileInputStream(file));
						BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					    String line;
					    // Lines are joined with no separator, so "a\nb" comes back as "ab".
					    while ((line = reader.readLine()) != null) {
					        total.append(line);
					    }
					    outputstring=total.toString();
				 } finally {
				        if (input != null) input.close();
				 }
			     
			}
			 Log.d("DownlosssadePlgin","Download complete in" + fileName); 
		     return new PluginResult(PluginResult.Status.OK, outputstring);
		} catch (IOException e) {  
			// On a failed fetch a text file already on disk is still returned, with ERROR status,
			// so the page can use a cached copy; if none exists the message is empty.
			File readfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirName + fileName);
			if (fileName.toLowerCase().contains("png") || fileName.toLowerCase().contains("jpg")) {
			} else { //if text then read contents
				InputStream input=null;
				StringBuilder total = new StringBuilder();
				 try {
						input = new BufferedInputStream(new FileInputStream(readfile));
						BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					    String line;
					    while ((line = reader.readLine()) != null) {
					        total.append(line);
					    }
				 } catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (input!= null) {
							input.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				 outputstring=total.toString();
			}
		    Log.d("DownloaderPlugin", "Error: " + e);  
			return new PluginResult(PluginResult.Status.ERROR, outputstring);
		}	
	}	
	
	/**
	 * The ".nomedia" name is the standard Android marker that tells the media scanner to skip the
	 * directory. The reply is OK "DONE" even when the file cannot be created, since that exception
	 * is only printed.
	 */
	private PluginResult createNoMedia(String dirName,String overwrite, String ReadContents) {
		String outputstring="DONE";
		File dir = new File (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName);  
		if (!isInsideStorage(dir)) {
			return new PluginResult(PluginResult.Status.ERROR, outputstring);
		}
		if(!dir.exists()) {
		     Log.d("DownlosaderPlugin","directory /sdcard/" + dirName + " created");
				dir.mkdirs();    
		} 		
		// The leading slash means dirName need not end with a separator here, unlike downloadUrl.
		String filename="/.nomedia";
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + dirName + filename);
		if (!file.exists()) {
		     try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 return new PluginResult(PluginResult.Status.OK, outputstring);	
	}
	
	/**
	 * Carries a message and duration so a toast can be posted with runOnUiThread from any thread.
	 */
	class RunnableToast implements Runnable  
	{  
	    private String message;  
	    private int length;
	    public RunnableToast(String message, int length) 
	    {  
	        this.message = message; 
	        this.length = length; 
	    }  
	  
	    @Override  
	    public void run()  
	    {  
	    	Toast.makeText(ctx, message,length).show();  
	    }  
	}   	
	
	/**
	 * Always pushes the current hasnetwork value to the page and returns whether the network is
	 * available; toasts and mode changes happen only when the state flips.
	 */
	private boolean setNetwork() {
		if (regHelper.isNetworkAvailable()) {
			ctx.sendJavascript("hasnetwork = true;");
			// Going from offline to online re-runs the registration check; if it fails, the login
			// screen is opened with this listener stored for it.
			if (regHelper.offlineMode) {
				Runnable startRegCheck = new Runnable() {
					public void run() {
						regHelper.regCheckListener rcl = new regHelper.regCheckListener() {
							public void finished(loginDetails login) {
								Log.i("splash", "First regcheck finished");
								if (!login.success) {
									loginScreen.parentRcl = this;
									Intent loginIntent = new Intent().setClass(ctx, loginScreen.class);
									ctx.startActivity(loginIntent);
								}
							}
						};
						regCheck rc = new regCheck();	
						regHelper.regCheckListener[] multiparams = {rcl};
						rc.execute(multiparams);
					}
				};
				ctx.runOnUiThread(startRegCheck);
				ctx.runOnUiThread(new RunnableToast("Online mode", Toast.LENGTH_SHORT));
				regHelper.offlineMode = false;
			}
			return true;
		} else {
			ctx.sendJavascript("hasnetwork = false;");
			// Only the transition into offline mode shows a toast, so repeated calls while offline
			// stay silent.
			if (!regHelper.offlineMode) {
				ctx.runOnUiThread(new RunnableToast("Offline mode", Toast.LENGTH_SHORT));
				regHelper.offlineMode = true;
			}
			return false;
		}
	}
}
