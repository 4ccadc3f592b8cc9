/*
 * Wraps the Facebook SDK to authorise the app and post links to the user's wall. The access token
 * is kept in private shared preferences alongside a validity flag. StartFacebook and
 * postToFaceBook check the stored token: with none, they start authorisation; otherwise they
 * report success or open the publish dialog. A completed dialog reaches
 * FbAuthorizeListener.onComplete, which saves the token through getResponse and sends any deferred
 * post. SDK calls run on the parent activity's UI thread.
 */
package com.sollario.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.sollario.peltato.R;

public class FacebookWrapper {
	private Facebook fbObj;
    /**
     * Post contents are held here because posting may have to wait for authorisation to finish.
     */
    private String postTitle, postLink, postSummary, postImage;
    /**
     * Static, so every instance uses the preferences and activity from the most recently
     * constructed wrapper.
     */
    private static SharedPreferences savedPrefs;
    /**
     * Set only when authorisation starts for a post; onComplete posts once and then clears it.
     */
    private boolean postAfterAuthorise;
    private static Activity parent;
    private static final String PREFS_NAME = "MyPrefsFile";
    
    private static String faceBookAppID="";
    
    public FacebookWrapper(Activity _parent){
    	postAfterAuthorise=false;
    	parent=_parent;
    	faceBookAppID=parent.getString(R.string.fbAppId);
    	savedPrefs = parent.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    public void postToFaceBook(){
    	
    }
    
    private FacebookListener fbListens;
    
    public interface FacebookListener {
        public void finished(boolean grantedPermission);        
    }
    
    public void StartFacebook(FacebookListener fbList){
    	fbListens=fbList;
    	// If the flag is not set, GetFBToken calls DiscardFBToken, so the listener stored above
    	// hears finished(false) before authorisation begins.
    	if (GetFBToken().equals("")){
    		InitialConnect();
    	}
    	else{
    		//We already have granted permission, tell the parent that this is the case
    		if (fbListens != null)
    			fbListens.finished(true);
    	}
    }
    
    public void postToFaceBook( boolean postAfterAuth,String title, String summary, String link ){
    	postTitle=title;
    	postImage=null;
    	postLink=link;
    	postSummary=summary;
    			
    	//Check for fb token
  		if (GetFBToken().equals("")){
  			InitialConnect();
  			postAfterAuthorise=postAfterAuth;
  		}
  		else{
  			FBpostToWall();
  		}
    }
    
    public void postToFaceBook( boolean postAfterAuth,String title, String summary, String link, String image){
    	postTitle=title;
    	postLink=link;
    	postSummary=summary;
    	postImage=image;
    			
    	//Check for fb token
  		if (GetFBToken().equals("")){
  			InitialConnect();
  			postAfterAuthorise=postAfterAuth;
  		}
  		else{
  			FBpostToWall();
  		}
    }
    
    /**
     * Builds a fresh SDK object with the stored token and opens the stream.publish dialog. A
     * picture is added only when one is set, is not empty and is not the text "null". The validity
     * flag is cleared before the dialog opens, so the token counts as valid again only once
     * onComplete saves it.
     */
    private void FBpostToWall(){
    	final FacebookWrapper wrapper = this;
        Runnable runnable = new Runnable(){
	        public void run() {
	        	Log.d("Robin", "Posting to fb");
	        	wrapper.fbObj = new Facebook(faceBookAppID);
	        	wrapper.fbObj.setAccessToken( GetFBToken() );
	        	wrapper.fbObj.setAppId(faceBookAppID);
	        	
	        	Bundle parameters = new Bundle();
	        	parameters.putString("link", wrapper.postLink);
	        	parameters.putString("name", wrapper.postTitle);	        	
	        	parameters.putString("description", wrapper.postSummary);
	        	if (postImage!=null)
	        		if (!postImage.equals("") && !postImage.equals("null"))
	        			parameters.putString("picture", postImage);
	        	
	        	SharedPreferences.Editor editor = savedPrefs.edit();
	    	    editor.putBoolean("FaceBookValidTokenFlag", false);
	    	    editor.commit();
	        	
	        	wrapper.fbObj.dialog(parent, "stream.publish", parameters, new FbAuthorizeListener(wrapper));
	        }
        };

        parent.runOnUiThread(runnable);
    }
    
    /**
     * Returns the stored token only while the flag is true. A false or missing flag returns "" and
     * also wipes the token and WebView cookies through DiscardFBToken.
     */
    private String GetFBToken(){
    	boolean validTokenFlag = savedPrefs.getBoolean("FaceBookValidTokenFlag", false);
    	String fbString="";
    	
    	if (validTokenFlag == true){
    		fbString = savedPrefs.getString("FaceBookToken", "");
 
    		if (!fbString.equals(""))
        			Log.e("Robin", "Token Valid");
        		else{       			
    				Log.e("Robin", "No Token");
    				fbString="";
    			}
    	}
    	else{
    		Log.e("Robin", "Token invalid");
    		DiscardFBToken();
    		fbString="";
    	}
    	
    	return fbString;
    }
    
    public boolean GetFacebookToken(){
    	return !GetFBToken().equals("");
    }
    
    /**
     * Clears the token and flag, removes all WebView cookies, then tells any listener
     * finished(false).
     */
    public void DiscardFBToken(){
    	Log.d("Robin", "Deleting token");
  	    // Clear the users FaceBook token
  	    SharedPreferences.Editor editor = savedPrefs.edit();
  	    editor.putBoolean("FaceBookValidTokenFlag", false);
  	    editor.putString("FaceBookToken", "");
  	    editor.commit();
  	    
  	  CookieManager cm = CookieManager.getInstance();
  	  cm.removeSessionCookie();
  	  cm.removeAllCookie();
  	  
  	  if (fbListens != null)			
			fbListens.finished(false);	   
    }

    /**
     * Used by both the authorise call and the publish dialog, so onComplete runs after either one,
     * and each completion stores the SDK object's current token.
     */
    class FbAuthorizeListener implements Facebook.DialogListener{
    	final FacebookWrapper fba;
    	public FbAuthorizeListener(FacebookWrapper facebookWrapper){
    		fba=facebookWrapper;
    	}
        public void onComplete(Bundle values){
            Log.d("PhoneGapLog", "on complete...");
            fba.getResponse("me");
            
            //If this has been triggered automatically to verify the fbToken, post a status
            if (postAfterAuthorise){
            	FBpostToWall();
            	postAfterAuthorise=false;            	
            }
        }
        

        public void onFacebookError(FacebookError e) {
        	Log.d("PhoneGapLog", "on facebook error...");
            fba.getResponse("error");
        	e.printStackTrace();
        }

        public void onError(DialogError e) {
            Log.d("PhoneGapLog", "on error...");
        	e.printStackTrace();
        }

        public void onCancel() {}

        @Override
        public void onPostComplete(Bundle values) {
        	Log.d("Robin", "Posted");
        }
    }
    
    /**
     * Only the value "me" saves the token; any other value, including "error", changes nothing.
     */
    public void getResponse(String data){
    	Log.d("DroidGap", "onActivityResult FacebookAuth");
    	if (!data.contains("posterror")){
			if (data.equals("me")){
				//Save the token and make boolean true so that we know when we check the next time
				SaveFBToken(fbObj.getAccessToken());
			}
    	}    
    }
    
    private void SaveFBToken(String token){
    	Log.d("Robin", "Saving token");
    	// Save the users FaceBook token
	    SharedPreferences.Editor editor = savedPrefs.edit();
	    editor.putString("FaceBookToken", token);
	    editor.putBoolean("FaceBookValidTokenFlag", true);
	    editor.commit();	    
	    
	    if (fbListens != null)			
			fbListens.finished(true);	    	    
    }
    
    /**
     * Requests the publish_stream and offline_access permissions on the UI thread; the result
     * arrives in FbAuthorizeListener.
     */
    @SuppressWarnings("deprecation")
    public void InitialConnect() {
    	try {

        	final FacebookWrapper wrapper = this;

            Runnable runnable = new Runnable(){
	            public void run() {
	            	fbObj = new Facebook(faceBookAppID);
	            	fbObj.authorize(parent, new String[] {"publish_stream", "offline_access"  }, new FbAuthorizeListener(wrapper));
	            }
            };

            parent.runOnUiThread(runnable);
		
    	} catch (ActivityNotFoundException e) {
    		System.out.println(e.toString());
    		Log.w("ChildBrowser-Plugin", "fooked!");
    	}
    }
}
