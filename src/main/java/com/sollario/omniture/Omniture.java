/*
 * Sends usage analytics for an Android reading app through one shared AppMeasurement tracker held
 * in a static field. InitOmniture creates and configures that tracker, reads the app name, version
 * and install date, and compares the version saved in shared preferences so an install or upgrade
 * event fires once. Every tracking method then follows the same pattern: fill variables on the
 * shared tracker, send with track() for page views or trackLink() for custom links, then
 * clearVars() so nothing carries into the next call. The static zip code, version, app name and
 * install date are read by many events, so InitOmniture must run before any of them.
 */
package com.sollario.omniture;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.omniture.AppMeasurement;
import com.sollario.peltato.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the per-process values shared by every tracking call; all are static, filled by
 * InitOmniture and kept while the class stays loaded.
 */
public class Omniture {
    /**
     * Label from the app's string resources, joined with the version as "name version" in the
     * app-identity variable of most events.
     */
    private static String appName;
    /**
     * versionName from the package manager; stays null if the package lookup in InitOmniture
     * fails, and then prints as "null" in page names.
     */
    private static String appVersion;
    /**
     * Formatted "MMM dd yyyy" string; on first run it is the APK file's modification time,
     * afterwards the value saved in preferences.
     */
    private static String installDate;
    /**
     * Starts empty, so events sent before setZipCode or a stored value is loaded report an empty
     * zip code.
     */
    private static String zipCode = "";
    /**
     * Prefix for page names and hierarchies, e.g. "Android Phone v2.1:News" once the version is
     * appended.
     */
    private static String deviceString = "Android Phone";
     
    
    /**
     * Static holder for the tracker and its event methods; it keeps no instance state, and every
     * call goes through the one tracker below.
     */
    public static class Omn{
		
		/**
		 * Created by InitOmniture; every other method dereferences it, so calling any of them
		 * first throws NullPointerException. Each method fills, sends and clears this one object,
		 * so calls running at once on different threads would mix their variables.
		 */
		public static AppMeasurement omnitures;
		
		
		/**
		 * Maps the calendar's day of week to a fixed English name, whatever the device locale, for
		 * the weekday variable in ContentView.
		 */
		private static String getDay(){
			GregorianCalendar cal = new GregorianCalendar();
			// Read in the default time zone at the moment of the call; DAY_OF_WEEK runs from 1
			// (Sunday) to 7 (Saturday).
			int day = cal.get(GregorianCalendar.DAY_OF_WEEK);
			 
			String dayOfWeek = null;
			
			switch(day)
			{
			    case Calendar.SUNDAY:
			        dayOfWeek = "Sunday";
			        break;
			    case Calendar.MONDAY:
			        dayOfWeek = "Monday";
			        break;
			    case Calendar.TUESDAY:
			        dayOfWeek = "Tuesday";
			        break;    
			    case Calendar.WEDNESDAY:
			        dayOfWeek = "Wednesday";
			        break;
			    case Calendar.THURSDAY:
			        dayOfWeek = "Thursday";
			        break;
			    case Calendar.FRIDAY:
			        dayOfWeek = "Friday";
			        break;
			    case Calendar.SATURDAY:
			        dayOfWeek = "Saturday";
			        break;
			    // Not reached for the Calendar values 1 to 7; it would leave the weekday variable
			    // null.
			    default:
			        dayOfWeek = null;
			        break;
			}
			
			return dayOfWeek;
		}
		
		/**
		 * Hour of day 0 to 23 in the default time zone as a decimal string, so 2:30 pm gives "14"
		 * and just after midnight gives "0".
		 */
		private static String getHour(){
			Calendar cal = new GregorianCalendar();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			return Integer.toString(hour);
		}
               
        /**
         * Current date in pattern "MMM dd yyyy": month abbreviation in the default locale,
         * two-digit day, four-digit year, the same format used for the install and upgrade dates.
         */
        public static String getDate(){
        	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
      	    Date resultdate = new Date();
      	    return sdf.format(resultdate);
        }
        
        /**
         * Changes only the in-memory value used by later events; it does not write the "zipCode"
         * preference that InitOmniture reads back.
         */
        public static void setZipCode(String newZip){
        	Log.d("Robin", "zipCode: " + newZip);
        	zipCode = newZip;
        }
        
		/* Omniture intialisation code */
        public static void InitOmniture(Application Appli){
        	// Replaces the tracker, so a second call discards any variables set on the old one;
        	// InstallEvent and UpgradeEvent are fired from inside this method and need the tracker
        	// created first.
        	omnitures = new AppMeasurement(Appli);
 
    		omnitures.account = "YOUR_REPORT_SUITE_ID";
    		
    		omnitures.trackingServer = "tracking.example";
    		
    		omnitures.debugTracking = true;
    		
    		omnitures.ssl = false;

    		
    		// Set before the install and upgrade events below, which put appName into their
    		// app-identity variable.
    		appName = Appli.getString(R.string.app_name);
    		try {
    			// Throws NameNotFoundException only if the app's own package cannot be found; the
    			// catch then skips the rest, so installDate stays unset and no preferences are
    			// written.
    			appVersion = Appli.getPackageManager().getPackageInfo(Appli.getPackageName(), 0 ).versionName;
            	SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd yyyy");
        	    // The last-modified time of the installed APK file is the install-date candidate
        	    // for a first run and the recorded date on an upgrade.
        	    Date resultdate = new Date(new File(Appli.getPackageManager().getApplicationInfo(Appli.getPackageName(), 0).sourceDir).lastModified());
        	    String apkDate = sdf2.format(resultdate);
            	
        	    
        	    
        	    SharedPreferences savedPrefs = Appli.getSharedPreferences("MyPrefsFile", 0);
        	    // A saved date wins; apkDate is only the fallback when "installDate" has never
        	    // been stored.
        	    installDate = savedPrefs.getString("installDate", apkDate);
        	    // A stored non-empty zip code replaces the in-memory one; an empty stored value
        	    // leaves whatever setZipCode already put there.
        	    if(!savedPrefs.getString("zipCode", "").equals("")){
        	    	zipCode = savedPrefs.getString("zipCode", "");
        	    	Log.d("Robin", "zipCode: " + zipCode);
        	    }
        	    
        	    SharedPreferences.Editor editor = savedPrefs.edit();
            	
            	// An absent or empty "appVersion" marks the first run. The installDate preference
            	// is written only here. On later runs the field is read back from it.
            	if(savedPrefs.getString("appVersion", "").equals("")){
            		// Fired before the commit below, and after installDate and zipCode are filled,
            		// so the event reads the values being saved.
            		InstallEvent();
            		editor.putString("installDate", installDate);
            		editor.putString("appVersion", appVersion);
            	}else{
            		String savedVersion = savedPrefs.getString("appVersion", "");
            		// Any change of versionName counts, including a downgrade; e.g. stored "2.0"
            		// and current "2.1" fire the upgrade event once, then the saved "2.1"
            		// suppresses it on the next run.
            		if(!savedVersion.equals(appVersion)){
            			UpgradeEvent();
            			// Resets the "launchesSinceUpgrade" counter in the same preferences file
            			// and records the APK's date as the upgrade date.
            			editor.putInt("launchesSinceUpgrade", 0);
            			editor.putString("appVersion", appVersion);
            			editor.putString("upgradeDate", apkDate);
            		}
            	}
        	    // commit writes synchronously on the calling thread; when neither branch ran the
        	    // editor is empty and nothing changes.
        	    editor.commit();
    			
    		} catch (PackageManager.NameNotFoundException e1) {
    			e1.printStackTrace();
    		}
        }
		 

        /**
         * Page-view call for a reader page. Example: version "2.1", edition "Weekend", page "12",
         * method "Swipe" give hier1 "Android Phone v2.1:Downloadable Paper:Swipe:Weekend" and
         * pageName "Android Phone v2.1-Gazette-Reader-Weekend-12". No zip code or event is
         * attached.
         */
        public static void Track(String EditionName, String PageNumber, String Method){
    		omnitures.hier1 = deviceString + " v" + appVersion +":Downloadable Paper:" + Method + ":" + EditionName;
    		omnitures.pageName = deviceString + " v" + appVersion +"-Gazette-Reader-" + EditionName + "-" + PageNumber;
            
            Log.d("Omniture", omnitures.hier1);  
            Log.i("Omniture", omnitures.pageName);       
            
            // track() sends a page view, unlike the trackLink() calls further down that send
            // custom links.
            omnitures.track();
            
            // Clearing after every send keeps this page's values from riding along on the next
            // call through the shared tracker.
            omnitures.clearVars();
        }
        
        /**
         * Upload event with its type and title; the zip code, type and title go into props, and
         * the eVars get "D=" strings naming those props rather than the values themselves.
         */
        public static void ugc(String UploadType, String Title){
        	// Lists the variables to include with the call; prop65 is filled below from the
        	// tracker's own user agent.
        	omnitures.linkTrackVars = "events,prop62,prop63,prop64,eVar71,eVar72,eVar73,prop65";
     		omnitures.events = "event23";
     		omnitures.prop63 = UploadType;
     		omnitures.prop64 = Title;
     		omnitures.prop62 = zipCode;
     		omnitures.eVar71 = "D=c62";
     		omnitures.eVar72 = "D=c63";
     		omnitures.eVar73 = "D=c64";
     		omnitures.prop65 = omnitures.userAgent;
        
            omnitures.track();
            
            omnitures.clearVars();
        }
        
        /**
         * Search event; here the term and zip code go into eVars and the props get the "D="
         * strings, the reverse of ugc. An empty term is sent as given.
         */
        public static void Search(String SearchTerm){
        	Log.i("Omniture", "Searching: " + SearchTerm);
        	omnitures.linkTrackVars = "events,eVar3,prop3,prop62,eVar71,prop65";
     		omnitures.events = "event7";
     		omnitures.eVar3 = SearchTerm;
     		omnitures.prop3 = "D=v3";
     		omnitures.eVar71 = zipCode;
     		omnitures.prop62 = "D=v71";
     		omnitures.prop65= omnitures.userAgent;
        
            omnitures.track();
            
            omnitures.clearVars();
        }
        
        /**
         * Share event carrying the share type passed in, plus zip code and user agent.
         */
        public static void SocialShare(String SocialType){
        	omnitures.linkTrackVars = "events,prop60,eVar69,prop62,eVar71,prop65";
     		omnitures.events = "event33";
     		omnitures.prop60 = SocialType;
     		omnitures.eVar69 = "D=c60";
     		omnitures.eVar71 = zipCode;
     		omnitures.prop62 = "D=v71";
     		omnitures.prop65 = omnitures.userAgent;
        
            omnitures.track();
            
            // Logged after track(), so the message appears only if track() returned without
            // throwing.
            Log.d("Omniture", "Shared by: " + SocialType);
            
            omnitures.clearVars();
        }
        
        /**
         * Variant for callers holding a JSON array: index 0 is the section and index 1 the title.
         * A missing index 1 throws JSONException at the log line before the tracker is touched;
         * the exception goes to the caller.
         */
        public static void PlayVideo(JSONArray args) throws JSONException{
        	Log.i("Omniture", "Playing video: " + args.getString(1));
        	omnitures.linkTrackVars = "events,eVar1,eVar38,prop1,prop38,prop62,eVar71,prop65";
     		omnitures.events = "event16";
     		// e.g. ["Sport", "Highlights"] gives eVar1 "Sport:Highlights", the same value the
     		// String overload builds.
     		omnitures.eVar1 = args.getString(0) + ":" + args.getString(1);
     		omnitures.eVar38 = "video";
     		omnitures.prop1 = "D=v1";
     		omnitures.prop38 = "D=v38";
     		omnitures.eVar71 = zipCode;
     		omnitures.prop62 = "D=v71";
     		omnitures.prop65= omnitures.userAgent;
        
            omnitures.track();
            
            omnitures.clearVars();
        }
        
        /**
         * Same video event as the JSON overload, taking section and title directly.
         */
        public static void PlayVideo(final String videoSectionName, final String videoTitle){
        	Log.i("Omniture", "Playing video: " + videoTitle);
        	omnitures.linkTrackVars = "events,eVar1,eVar38,prop1,prop38,prop62,eVar71,prop65";
     		omnitures.events = "event16";
     		omnitures.eVar1 = videoSectionName + ":" + videoTitle;
     		omnitures.eVar38 = "video";
     		omnitures.prop1 = "D=v1";
     		omnitures.prop38 = "D=v38";
     		omnitures.eVar71 = zipCode;
     		omnitures.prop62 = "D=v71";
     		omnitures.prop65= omnitures.userAgent;
        
            omnitures.track();
            
            omnitures.clearVars();
        }
        
        	/* Fired when you change a content view */
        	    public static void ContentView(ArrayList<String> output){
                	// Content view from a path list: element 0 is a content type or the marker "x"
                	// or "term", elements 1 onward are levels from top to deepest. Sizes 2 to 6
                	// (one to five levels) set level variables; other sizes set only the common
                	// part. The Runnable is invoked with run() below, so all work happens
                	// synchronously on the caller's thread.
                	Runnable tellOmniture = new Runnable() { 
                		public void run() {
                		
		                	Log.i("Omniture", "### Omniture Call ###");
		            		String devString = deviceString + " v" + appVersion;
		            		// Any exception, such as an empty list making get(0) fail, is
		            		// swallowed here; track() and clearVars() are then skipped.
		            		try{
		            			switch(output.size()){
		            			// One level. Example: ["x","News"] with devString "Android Phone
		            			// v2.1" gives pageName and hier1 "Android Phone v2.1:News"; with
		            			// another first element hier1 is just "Android Phone v2.1".
		            			case 2: {Log.i("Omniture", "Level 1");
		            				omnitures.pageName = devString+ ":" + output.get(1);
		            				omnitures.linkTrackVars = "events,pageName,prop1,eVar1,eVar51,eVar52,prop52,prop33,eVar33,eVar34,prop34,eVar62,hier1,eVar38,prop38,eVar64,prop55,eVar63,prop51,prop62,eVar71,prop65"; 
		            				omnitures.eVar1 = output.get(1);
		            				omnitures.prop1 = "D=v1";
		            				omnitures.eVar64 = output.get(1);
		            				omnitures.prop55 = "D=v64";
		            				omnitures.eVar63 = "D=v64";
		            				omnitures.prop51 = "D=v63";
		            				// "x" makes hier1 include the deepest level; otherwise hier1
		            				// stops one level short of pageName.
		            				if(output.get(0).equals("x")){
		                    			omnitures.hier1 = devString+ ":" + output.get(1);
		                    		}else{
		                    			omnitures.hier1 = devString;
		                    		}
		            				break;}
		                    	
		                    	// Two levels. Example: ["article","News","Local"] gives pageName
		                    	// "...:News:Local", eVar1 "News:Local", eVar64 "News", eVar65
		                    	// "News:Local" and, since the first element isn't "x", hier1
		                    	// "...:News".
		                    	case 3: {Log.i("Omniture", "Level 2");
		                    		omnitures.pageName = devString+ ":" + output.get(1) + ":" + output.get(2);
		                    		// Each deeper case's list adds the next level's eVar and prop
		                    		// pair to the previous case's list.
		                    		omnitures.linkTrackVars = "events,pageName,prop1,eVar1,eVar51,eVar52,prop52,prop33,eVar33,eVar34,prop34,eVar62,hier1,eVar38,prop38,eVar64,prop55,eVar65,prop56,eVar63,prop51,prop62,eVar71,prop65"; 
		                    		omnitures.eVar1 = output.get(1) + ":" + output.get(2);
		                    		omnitures.prop1 = "D=v1";
		            				omnitures.eVar64 = output.get(1);
		            				omnitures.prop55 = "D=v64";
		            				omnitures.eVar65 = output.get(1) + ":" + output.get(2);
		            				omnitures.prop56 = "D=v65";
		            				omnitures.eVar63 = "D=v64";
		            				omnitures.prop51 = "D=v63";
		                    		if(output.get(0).equals("x")){
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2);
		                    		}else{
		                    			omnitures.hier1 = devString+ ":" + output.get(1);
		                    		}
		                    		break;}
		                    	
		                    	case 4: {Log.i("Omniture", "Level 3");
		                    		omnitures.pageName = devString+ ":" + output.get(1) + ":" + output.get(2) + ":" + output.get(3);
		                    		omnitures.linkTrackVars = "events,pageName,prop1,eVar1,eVar51,eVar52,prop52,prop33,eVar33,eVar34,prop34,eVar62,hier1,eVar38,prop38,eVar64,prop55,eVar65,prop56,eVar66,prop57,eVar63,prop51,prop62,eVar71,prop65"; 
		                    		// eVar1 joins only the top and deepest levels, skipping the
		                    		// middle: ["x","A","B","C"] gives "A:C".
		                    		omnitures.eVar1 = output.get(1) + ":" + output.get(3);
		                    		omnitures.prop1 = "D=v1";
		            				omnitures.eVar64 = output.get(1);
		            				omnitures.prop55 = "D=v64";
		            				omnitures.eVar65 = output.get(1) + ":" + output.get(2);
		            				omnitures.prop56 = "D=v65";
		            				omnitures.eVar66 = output.get(1) + ":" + output.get(2) + ":" + output.get(3);
		            				omnitures.prop57 = "D=v66";
		            				// From two levels on, eVar63 names the variable one level
		            				// above the deepest: v64 at two levels, v65 here at three,
		            				// then v66 and v67; at one level it is v64 as well.
		            				omnitures.eVar63 = "D=v65";
		            				omnitures.prop51 = "D=v63";
		                    		if(output.get(0).equals("x")){
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2)+ ":" + output.get(3);
		                    		}else{
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2);
		                    		}
		                    		break;}
		                    	
		                    	// Four levels; eVar67 carries the full four-level path.
		                    	case 5: {Log.i("Omniture", "Level 4");
		                    		omnitures.pageName = devString+ ":" + output.get(1) + ":" + output.get(2) + ":" + output.get(3)+ ":" + output.get(4);
		                    		omnitures.linkTrackVars = "events,pageName,prop1,eVar1,eVar51,eVar52,prop52,prop33,eVar33,eVar34,prop34,eVar62,hier1,eVar38,prop38,eVar64,prop55,eVar65,prop56,eVar66,prop57,eVar67,prop58,eVar63,prop51,prop62,eVar71,prop65"; 
		                    		omnitures.eVar1 = output.get(1) + ":" + output.get(4);
		                    		omnitures.prop1 = "D=v1";
		            				omnitures.eVar64 = output.get(1);
		            				omnitures.prop55 = "D=v64";
		            				omnitures.eVar65 = output.get(1) + ":" + output.get(2);
		            				omnitures.prop56 = "D=v65";
		            				omnitures.eVar66 = output.get(1) + ":" + output.get(2) + ":" + output.get(3);
		            				omnitures.prop57 = "D=v66";
		            				omnitures.eVar67 = output.get(1) + ":" + output.get(2) + ":" + output.get(3)+ ":" + output.get(4);
		            				omnitures.prop58 = "D=v67";
		            				omnitures.eVar63 = "D=v66";
		            				omnitures.prop51 = "D=v63";
		                    		if(output.get(0).equals("x")){
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2)+ ":" + output.get(3)+ ":" + output.get(4);
		                    		}else{
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2)+ ":" + output.get(3);
		                    		}
		                    		break;}
		                    	
		                    	// Five levels, the deepest handled; longer lists skip the switch
		                    	// and get only the common variables.
		                    	case 6: {Log.i("Omniture", "Level 5");
		                    		omnitures.pageName = devString+ ":" + output.get(1) + ":" + output.get(2) + ":" + output.get(3)+ ":" + output.get(4)+ ":" + output.get(5);
		                    		omnitures.linkTrackVars = "events,pageName,prop1,eVar1,eVar51,eVar52,prop52,prop33,eVar33,eVar34,prop34,eVar62,hier1,eVar38,prop38,eVar64,prop55,eVar65,prop56,eVar66,prop57,eVar67,prop58,eVar68,prop59,prop62,eVar71,prop65"; 
		                    		omnitures.eVar1 = output.get(1) + ":" + output.get(5);
		                    		omnitures.prop1 = "D=v1";
		            				omnitures.eVar64 = output.get(1);
		            				omnitures.prop55 = "D=v64";
		            				omnitures.eVar65 = output.get(1) + ":" + output.get(2);
		            				omnitures.prop56 = "D=v65";
		            				omnitures.eVar66 = output.get(1) + ":" + output.get(2) + ":" + output.get(3);
		            				omnitures.prop57 = "D=v66";
		            				omnitures.eVar67 = output.get(1) + ":" + output.get(2) + ":" + output.get(3)+ ":" + output.get(4);
		            				omnitures.prop58 = "D=v67";
		            				omnitures.eVar68 = output.get(1) + ":" + output.get(2) + ":" + output.get(3)+ ":" + output.get(4)+ ":" + output.get(5);
		            				omnitures.prop59 = "D=v68";
		            				omnitures.eVar63 = "D=v67";
		            				omnitures.prop51 = "D=v63";
		                    		if(output.get(0).equals("x")){
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2)+ ":" + output.get(3)+ ":" + output.get(4)+ ":" + output.get(5);
		                    		}else{
		                    			omnitures.hier1 = devString+ ":" + output.get(1)+ ":" + output.get(2)+ ":" + output.get(3)+ ":" + output.get(4);
		                    		}
		                    		break;}
							} 
		            		
		            		// Common part for every list size: the content-view event, app name
		            		// and version, weekday and hour, zip code, user agent and install
		            		// date.
		            		omnitures.events = "event5";
		            		omnitures.eVar52 = appName + " " + appVersion;
		            		omnitures.prop52 = "D=v52";
		            		// Day and hour come from the device clock at send time.
		            		omnitures.eVar33 = getDay();
		            		omnitures.prop33 = "D=v33";
		            		omnitures.eVar34 = getHour();
		            		omnitures.prop34 = "D=v34";
		            		omnitures.eVar71 = zipCode;
		            		omnitures.prop62 = "D=v71";
		            		omnitures.eVar62 = "D=gn";
		            		omnitures.prop65 = omnitures.userAgent;
		            		omnitures.eVar51 = installDate;
		            		
		            		Log.i("Omniture", "PageName: " + omnitures.pageName);      
		            		Log.i("Omniture", "Hier1: " + omnitures.hier1);     
		            		Log.i("Omniture", "zipCode: " + omnitures.eVar71); 
		            		// Only a real content type, not "x" or "term", is recorded in eVar38;
		            		// e.g. ["video","News"] sets eVar38 "video".
		            		if(!output.get(0).equals("x") && !output.get(0).equals("term")){
		            			omnitures.eVar38 = output.get(0);
		            			omnitures.prop38 = "D=v38";
		            			Log.i("Omniture", "Content Type:" + omnitures.eVar38);      
		            		}
		            		Log.i("Omniture", "### Omniture Call End ###");      
		                  
		                    // Sent with track(), so the pageName built in the switch is reported
		                    // as the viewed page.
		                    omnitures.track();
		                    
		                    omnitures.clearVars();
		                    
	                    }catch(Exception e1){}
                	}
                	};
                	
                	tellOmniture.run();
        	    }
        	
        	/* Fired when you change the orientation of the content */
        	public static void Orientation(String Orientation){	
        		// Orientation change as a custom link; the value passed in goes to prop61 and
        		// eVar70 gets a "D=" string for it.
        		omnitures.linkTrackVars = "events,prop61,eVar70,prop62,eVar71,prop65";
           		omnitures.events = "event40";
           		omnitures.prop61 = Orientation;
           		omnitures.eVar70 = "D=c61";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		// trackLink with a null link object, link type "o" for a custom link and the given
        		// link name.
        		omnitures.trackLink(null, "o", "OrientationChange");
        		
        		omnitures.clearVars();
        	}
        	
        	
        	/* Track an app launch with the launch count and launches since the last upgrade */
        	public static void LaunchEvent(String launchNumber, String launchesSince){
        		// Callers supply the total launch count and launches since the last upgrade as
        		// strings; this method does no counting itself.
        		Log.i("Omniture", "App launched");
        		omnitures.linkTrackVars = "events,eVar52,prop52,eVar56,prop53,eVar57,eVar59,prop54,eVar70,prop61,prop62,eVar71,prop65";
        		omnitures.events = "event38";
           		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		// Device's Android API level as a string, e.g. "21".
           		omnitures.eVar57 = Integer.toString(Build.VERSION.SDK_INT);
           		omnitures.eVar56 = launchNumber;
           		omnitures.prop53 = "D=v56";
           		omnitures.eVar59 = launchesSince;
           		omnitures.prop54 = "D=v59";
           		// Orientation is always reported as "vertical" here, whatever the screen state.
           		omnitures.eVar70 = "vertical";
           		omnitures.prop61 = "D=v70";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "AppLaunch");
        		
        		omnitures.clearVars();
        	}
        	
        	/* Track when the App is installed*/
    		public static void InstallEvent(){
    			// Called from InitOmniture on first run, after appName, appVersion, installDate
    			// and zipCode are set.
    			Log.i("Omniture", "App Installed");
    			omnitures.linkTrackVars = "events,eVar52,prop52,eVar51,prop62,eVar71,prop65";
        		omnitures.events = "event34";
           		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.eVar51 = installDate;
           		omnitures.prop65= omnitures.userAgent;
        		omnitures.trackLink(null, "o", "AppInstalled");
        		
        		omnitures.clearVars();
    		}
    		
    		/* Track when the App is upgraded*/
    		private static void UpgradeEvent(){
    			// Called only from InitOmniture when the saved version differs from the current
    			// one; installDate still holds the original install date, not the upgrade date.
    			Log.i("Omniture", "App Upgraded");
    			omnitures.linkTrackVars = "events,eVar52,prop52,eVar51,prop62,eVar71,prop65";
        		omnitures.events = "event35";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.eVar51 = installDate;
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "AppUpgraded");
        		
        		omnitures.clearVars();
    		}
    		
    		/* Call every time user opens app in a new day */
    		public static void DailyUserEvent(String daysLifetime, String daysSinceInstall, String daysSinceUse){
    			// Sends the engaged-day counters the caller passes; this class does not compute or
    			// store them.
    			Log.i("Omniture", "Daily Engaged User");
    			omnitures.linkTrackVars = "events,eVar52,prop52,eVar51,eVar53,eVar54,eVar55,prop62,eVar71,prop65";
        		omnitures.events = "event36";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar51 = installDate;
           		omnitures.eVar53 = daysLifetime;
           		omnitures.eVar54 = daysSinceInstall;
           		omnitures.eVar55 = daysSinceUse;
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "DailyEngagedUser");
        		
        		omnitures.clearVars();
    		}
    		/* This is the overloaded one for when an app has updated */
    		public static void DailyUserEvent(String daysLifetime, String daysSinceInstall, String daysSinceUse, String daysSinceUpgrade, String usedDaysUpgrade){
    			// Same event36 as the three-argument version, with two extra upgrade counters in
    			// eVar58 and eVar61.
    			Log.i("Omniture", "Daily Engaged User");
    			omnitures.linkTrackVars = "events,eVar52,prop52,eVar51,eVar53,eVar54,eVar55,eVar58,eVar61,prop62,eVar71,prop65";
        		omnitures.events = "event36";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar51 = installDate;
           		omnitures.eVar53 = daysLifetime;
           		omnitures.eVar54 = daysSinceInstall;
           		omnitures.eVar55 = daysSinceUse;
           		omnitures.eVar58 = daysSinceUpgrade;
           		omnitures.eVar61 = usedDaysUpgrade;
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "DailyEngagedUser");
        		
        		omnitures.clearVars();
    		}
    		
    		/* Call every time user opens app in a new month */
    		public static void MonthlyUserEvent(String uniqueMonthlyCount){
    			// Monthly counter is passed in and sent in eVar60 with the usual app identity, zip
    			// code and install date.
    			Log.i("Omniture", "Monthly Engaged User");
    			omnitures.linkTrackVars = "events,eVar52,prop52,eVar51,eVar60,prop62,eVar71,prop65";
        		omnitures.events = "event37";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar60 = uniqueMonthlyCount;
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
           		omnitures.eVar51 = installDate;
        		omnitures.trackLink(null, "o", "MonthlyEngagedUser");
        		
        		omnitures.clearVars();
    		}
    		
    		
    		/* Call every time the user's session ends unexpectedly */
    		public static void AppCrashEvent(){
    			// Sends only the crash event and app identity; no error details are included.
    			Log.i("Omniture", "App Crash");
    			omnitures.linkTrackVars = "events,eVar52,prop52,prop62,eVar71,prop65";
        		omnitures.events = "event39";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "AppCrash");
        		
        		omnitures.clearVars();
    		}
    		
    		/* Call on successful Register */
    		public static void RegisterEvent(){
    			// Custom link for a completed registration, with app identity and zip code.
    			Log.i("Omniture", "Register");
    			omnitures.linkTrackVars = "events,eVar52,prop52,prop62,eVar71,prop65";
        		omnitures.events = "event1";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.eVar71 = zipCode;
           		omnitures.prop62 = "D=v71";
           		omnitures.prop65 = omnitures.userAgent;
        		omnitures.trackLink(null, "o", "Register");
        		
        		omnitures.clearVars();
    		}
    		
    		/**
    		 * Page view of the login-or-register landing page in the "Services" channel with
    		 * event43; unlike the link events it sets pageName, hier1 and channel and sends no zip
    		 * code.
    		 */
    		public static void RegisterOnline(){
    			Log.i("Omniture", "RegisterOnline");
         		omnitures.hier1 = deviceString + " v" + appVersion +":Gazette:Services";
    			omnitures.pageName = "Login or Register Landing Page";
    			omnitures.channel = "Services";
    			omnitures.linkTrackVars = "events,eVar52,prop52,prop65";
        		omnitures.events = "event43";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.prop65 = omnitures.userAgent;
           		omnitures.track();
        		omnitures.clearVars();
    		}
    		
    		/**
    		 * Login page view with event20, same page shape as RegisterOnline.
    		 */
    		public static void TrackLogin(){
    			Log.i("Omniture", "User Login");
         		omnitures.hier1 = deviceString + " v" + appVersion +":Gazette:Services";
    			omnitures.pageName = "Login Page";
    			omnitures.channel = "Services";
    			omnitures.linkTrackVars = "events,eVar52,prop52,prop65";
        		omnitures.events = "event20";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.prop65 = omnitures.userAgent;
           		omnitures.track();
        		omnitures.clearVars();
    		}
    		
    		/**
    		 * Register page view with no events value, so it counts only as a page view.
    		 */
    		public static void RegisterStart(){
    			Log.i("Omniture", "RegisterStart");
         		omnitures.hier1 = deviceString + " v" + appVersion +":Gazette:Services";
    			omnitures.pageName = "Register Page";
    			omnitures.channel = "Services";
    			omnitures.linkTrackVars = "eVar52,prop52,prop65";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.prop65 = omnitures.userAgent;
           		omnitures.track();
        		omnitures.clearVars();
    		}
    		
    		/* Call on cancelling Register */
			public static void RegisterCancel() {
    			// Same page name as RegisterStart but carries event42, so a cancel differs only by
    			// the event; its log text matches RegisterEvent's.
    			Log.i("Omniture", "Register");
         		omnitures.hier1 = deviceString + " v" + appVersion +":Gazette:Services";
    			omnitures.pageName = "Register Page";
    			omnitures.channel = "Services";
    			omnitures.linkTrackVars = "events,eVar52,prop52,prop65";
        		omnitures.events = "event42";
        		omnitures.eVar52 = appName + " " + appVersion;
           		omnitures.prop52 = "D=v52";
           		omnitures.prop65 = omnitures.userAgent;
           		omnitures.track();
        		omnitures.clearVars();
    		}
	}
}
