package com.sollario.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.sollario.peltato.R;

/**
 * Opens the device mail app with an HTML body, and the user still has to press send.
 */
public class Email {
	/**
	 * Static, so every instance uses the activity of the most recently constructed Email.
	 */
	private static Activity parent;
	
	private Intent emailIntent;
	
	public Email(Activity _parent){
		parent = _parent;
		emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		emailIntent.setType("text/html");
	}
	
	public void SendEmail(String subject, String emailContent){
		try{			
			
			//Generate the intent with the default mail program that will show up on the phone. 
			//The user will have to press send, we cannot send automatically.
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);  
			// The HTML is turned into styled text so links in the content show as links.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailContent));
			parent.startActivity(emailIntent);
		}
		catch(Exception e){
			Log.e("Robin", "Error - "+e);
			Toast.makeText(parent, R.string.share_no_shareavailable, Toast.LENGTH_LONG).show();
		}
	}
}
