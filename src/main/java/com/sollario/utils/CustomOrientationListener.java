/*
 * Reports display rotation changes to a callback. Each sensor orientation event reads the default
 * display's rotation, maps it to one of four names, and calls OrientationInterface.rotated only
 * when that name differs from the last one reported. The first event reports, since the previous
 * name starts empty.
 */
package com.sollario.utils;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class CustomOrientationListener extends OrientationEventListener {  
	private Context mParent;
	private OrientationInterface oListener;
	private String prevOrientation="";
	private String curOrientation="";

    /**
     * rate is the sensor delay passed to OrientationEventListener; no events arrive until enable()
     * is called on this listener.
     */
    public CustomOrientationListener(Context parent, int rate, OrientationInterface oList) {  
        super(parent, rate);  
        
        mParent = parent;
        oListener = oList;
    }

    /**
     * The sensor angle orientation is ignored and the display rotation decides. Many sensor events within
     * one rotation give a single callback.
     */
    public void onOrientationChanged(int orientation) {
    	Display display = ((WindowManager)mParent.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
    	switch (display.getRotation()) { 
    		case Surface.ROTATION_0: 
    		{
    			curOrientation="ROTATION_0";
    			break;
    		}
    		case Surface.ROTATION_90: 
    		{
    			curOrientation="ROTATION_90";
    			break;
    		}
    		case Surface.ROTATION_180: 
    		{
    			curOrientation="ROTATION_180";
    			break;
    		}
    		case Surface.ROTATION_270: 
    		{
    			curOrientation="ROTATION_270";
    			break;
    		}
    	}
    	
    	if (!curOrientation.equals(prevOrientation)){
    		prevOrientation=curOrientation;
    		oListener.rotated(curOrientation);
    	}
    }
    
    public interface OrientationInterface {
        public void rotated(String orientation);      
    }
}
