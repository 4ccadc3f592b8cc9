/*
 * Turns a Volley failure into one of six DownloadError values, each pairing a fixed numeric code
 * with a fixed English message. volleyErrorToDownloadError tests the error's class in order and
 * returns the first match. The enum values are constants, so every download that fails the same
 * way gets the same instance.
 */
package com.sollario.downloads.components;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The errors a download reports, and the mapping from Volley's errors to them.
 */
public class DownloadErrorHolder
{
    public enum DownloadError implements BaseError
    {
        /**
         * Codes run from 1 to 6 in declaration order.
         */
        NO_CONNECTION(1, "No internet connection. Please check your connection and try again."),
        NO_CACHE(2, "This content is not available offline. Please connect to the internet and try again."),
        CONNECTION_TIMEOUT(3, "The connection timed out. Please try again."),
        NETWORK_ERROR(4, "A network error occurred. Please try again."),
        CONTENT_UNAVAILABLE(5, "This content is currently unavailable. Please try again later."),
        UNKNOWN(6, "Something went wrong. Please try again.");

        private final int mErrorCode;
        private final String mUserMsg;

        DownloadError(int errorCode, String userMsg)
        {
            mErrorCode = errorCode;
            mUserMsg = userMsg;
        }

        /**
         * The context is not used; the message is the fixed text given above, not a localized
         * resource.
         */
        @Override
        public String getUserMsg(Context context)
        {
            return mUserMsg;
        }

        @Override
        public int getErrorCode()
        {
            return mErrorCode;
        }
    }

    /**
     * NoConnectionError is checked before NetworkError, its superclass. A server or parse error means
     * the content itself could not be had.
     */
    public static DownloadError volleyErrorToDownloadError(VolleyError error)
    {
        // A null error gives null, which the download queue's error listener replaces with
        // UNKNOWN.
        if(error == null)
            return null;
        if(error instanceof TimeoutError)
            return DownloadError.CONNECTION_TIMEOUT;
        if(error instanceof NoConnectionError)
            return DownloadError.NO_CONNECTION;
        if(error instanceof NetworkError)
            return DownloadError.NETWORK_ERROR;
        // An auth failure is grouped with server and parse errors as unavailable content.
        if(error instanceof ServerError || error instanceof ParseError || error instanceof AuthFailureError)
            return DownloadError.CONTENT_UNAVAILABLE;
        // Any other VolleyError, including a plain one, falls through to UNKNOWN.
        return DownloadError.UNKNOWN;
    }
}
