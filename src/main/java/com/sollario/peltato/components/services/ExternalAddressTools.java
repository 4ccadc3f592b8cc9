/*
 * Asks a JSON web service for the caller's IP address and passes it to a listener. getIpAddress
 * queues a GET request on the shared Volley queue, and a successful response goes to
 * parseResponse. parseResponse reads the "ip" field and forwards a non-empty value to mListener.
 */
package com.sollario.peltato.components.services;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.peltato.components.helpers.Helper_Exception;

import org.json.JSONObject;

public class ExternalAddressTools {

    public static final String URL_IP_ADDRESS = "https://ip.jsontest.com";

    /**
     * Set this before calling getIpAddress; if it is still null when the response arrives, the
     * address is dropped.
     */
    public IpAddressListener mListener;

    public interface IpAddressListener {

        void ipAddressChange(String ipaddress);
    }

    public void getIpAddress() {
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL_IP_ADDRESS, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The request times out after 2500 ms with zero retries and a backoff multiplier of
            // 1.0, so only one attempt is made.
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1.0F));
            RequestQueueSingleton.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            Helper_Exception.handleException(e, true);
        }
    }

    public void parseResponse(JSONObject sollaRioResponse) {
        if (sollaRioResponse != null) {
            try {
                // optString returns an empty string when "ip" is absent, and the isEmpty check
                // below filters that out.
                String ipAddress = sollaRioResponse.optString("ip");
                if (!TextUtils.isEmpty(ipAddress)) {
                    if (mListener != null)
                        mListener.ipAddressChange(ipAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
