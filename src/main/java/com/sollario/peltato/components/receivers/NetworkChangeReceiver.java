/*
 * Turns connectivity broadcasts into calls on a listener that the owner assigns to
 * mNetworkListener; while no listener is set, broadcasts are ignored.
 */
package com.sollario.peltato.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollario.peltato.components.Listeners;

public class NetworkChangeReceiver extends BroadcastReceiver {
	//region Variables
	public Listeners.Listener_NetworkChanged mNetworkListener;
    //endregion
	
	//region Network Change Callbacks
	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // The no-connectivity extra takes priority over the per-type states, and Wi-Fi is
	        // checked before mobile, so with both connected online(true) is reported.
	        // online(false) means mobile only, and when neither is connected offline is reported.
	        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			
	        if(mNetworkListener != null){
	        	 if(noConnectivity){
	 	            mNetworkListener.offline();
	 	        } else if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
	 	        	mNetworkListener.online(true);
		        } else if(mobileNetworkInfo!=null && mobileNetworkInfo.isConnected()){
		        	mNetworkListener.online(false);
		        } else{
		        	mNetworkListener.offline();
		        }
	        }
		} catch(Exception e){
			e.printStackTrace();
		}
	}
    //endregion
}
