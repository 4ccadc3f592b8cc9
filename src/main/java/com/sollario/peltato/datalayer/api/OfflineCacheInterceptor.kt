/*
 * Rewrites requests while the device is offline so they are answered only from the HTTP cache,
 * whatever the cached copy's age.
 */
package com.sollario.peltato.datalayer.api

import android.content.Context
import com.sollario.utilities.NetworkUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class OfflineCacheInterceptor(private val context: Context) : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()

        if (!NetworkUtils.isConnected(context)) {
            // With max-stale at Int.MAX_VALUE any cached copy qualifies; if none exists, OkHttp
            // returns a 504 response instead of calling the network. Online requests pass through
            // unchanged.
            val cacheControl: CacheControl = CacheControl.Builder()
                .onlyIfCached() //Returns from cache only if exists, and doesnt initiates a web call
                .maxStale(Int.MAX_VALUE, TimeUnit.SECONDS)
                .build()

            request = request.newBuilder()
                .cacheControl(cacheControl)
                .build()
        }

        return chain.proceed(request)
    }
}
