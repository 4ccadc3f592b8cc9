/*
 * Activity subclass whose four methods each forward one registration or login event to the shared
 * analytics tracker; it holds no state or logic of its own.
 */
package com.sollario.registration;

import android.app.Activity;

import com.sollario.omniture.Omniture;

public class RegOmniture extends Activity{
	public void RegisterOnline(){
    	Omniture.Omn.RegisterOnline();
    }
    
    public void TrackLogin(){
    	Omniture.Omn.TrackLogin();
    }
    
    public void RegisterStart(){
    	Omniture.Omn.RegisterStart();
    }
    
    public void RegisterCancel(){
    	Omniture.Omn.RegisterCancel();
    }
}
