package com.sollario.admarvel;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.phonegap.api.PhonegapActivity;

import org.json.JSONArray;

/** Service Layer for Admarvel **/
public class AdmarvelService extends Service {
	/** Tag for logging. */
    private static final String TAG = "AdMarvelService";
    
	/** Binder given to clients */
    private final IBinder binder = new LocalBinder();
    
    /** Class used for the client Binder. */
    public class LocalBinder extends Binder {
    	/**
    	 * Returns the running instance so clients bound in the same process can call getAd and
    	 * preRoll directly.
    	 */
    	public AdmarvelService getService() 
        {
            // Return this service instance so clients can call public methods                
        	return AdmarvelService.this;            
        }        
    }
    
    /** Required onBind method from the {@link Service} class */
    @Override
	public IBinder onBind(Intent intent) {
    	Log.i(TAG,"Bound...");
		return binder;
	}
    
    /** Override onUnbind method from the {@link Service} class */
    @Override
    public boolean onUnbind(Intent intent) {
    	Log.i(TAG,"Unbound...");
		// Keeps the default return value, so onRebind is not requested.
		return super.onUnbind(intent);
	}

    /** 
	 * Launches a new instance of the AdmarvelMain Activity for the
	 * given advert placement.
	 * @param a main activity that will launch secondary.
	 * @param adCampaign advert placement.
	 */
    public void getAd(Activity a, String adCampaign) {
		// Holds no ad state; each call only starts a new activity that does the request.
		Intent intent = null;
		try
		{	
			intent = new Intent(a, AdmarvelMain.class);
			intent.putExtra("adCampaign", adCampaign);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Activity Error - " + e);
		}
		try
		{
			a.startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			Log.e(TAG, "Start Error - " + ex);
		}
	}
    /**
     * args must hold section, title and link at indexes 0, 1 and 2. Extras are added in that
     * order, so a two-element array throws at index 2 and the activity still starts with section
     * and title set but no link.
     */
    public void preRoll(PhonegapActivity ctx, JSONArray args) {
        Log.w("PhoneGapLog", "preroll");
		Intent intent = null;
		
		try
		{		
			intent = new Intent(ctx, AdmarvelMainPrerolls.class);
			intent.putExtra("videoSection", args.getString(0));
			intent.putExtra("videoTitle", args.getString(1));
			intent.putExtra("videoLink", args.getString(2));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Activity Error - " + e);
		}
		
		try
		{
			// Only ActivityNotFoundException is caught; other failures from startActivity
			// propagate to the caller.
			ctx.startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			Log.e(TAG, "Start Error - " + ex);
		}
	}
    
    /** Used when the service is created */
    @Override
    public void onCreate() {
    	Log.d(TAG, "onCreate");
    	
    }
    
    /** Used when the service is destroyed */
    @Override
    public void onDestroy() {
    	Log.d(TAG, "onDestroy");
    }
    
    /** Used when the service is started */
    @Override
    public void onStart(Intent intent, int startId) {
    	Log.d(TAG, "onStart");
    }

}
