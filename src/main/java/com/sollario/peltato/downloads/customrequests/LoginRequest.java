/*
 * A Volley string request that posts a username and password as form fields "u" and "p". It is
 * queued at IMMEDIATE priority so it goes ahead of lower-priority requests. setCredentials must
 * run before the request is sent, because Volley reads the body from getParams.
 */
package com.sollario.peltato.downloads.customrequests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends StringRequest {
	private Map<String, String> mPostParams = new HashMap<String, String>();
	
	/**
	 * The one-URL constructor always uses POST, which carries getParams as a form body.
	 */
	public LoginRequest(String url, JSONObject params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, null, listener, errorListener);
	}
	
	public LoginRequest(int method, String url, JSONObject params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);

	}

	// Create post request params here
	public void setCredentials(String username, String password) {
		try {
			mPostParams.put("u", username);
			mPostParams.put("p", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The map starts empty, so without setCredentials the body has no fields.
		return mPostParams == null ? super.getParams() : mPostParams;
	}

	@Override
	public Priority getPriority() {
		return Priority.IMMEDIATE;
	}
}
