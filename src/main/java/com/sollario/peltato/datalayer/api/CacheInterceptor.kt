package com.sollario.peltato.datalayer.api

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that adds a default Cache-Control header
 * to responses that do not carry one.
 */
class CacheInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        
        // Read Cache-Control header from server response
        val cacheControl = response.header("Cache-Control")
        
        if (cacheControl != null) {
            return response
        }
        
        // If no Cache-Control header, add one with max-age of 5 minutes
        val newCacheControl = CacheControl.Builder()
            .maxAge(NetworkModule.CACHE_MAX_AGE_MIN, TimeUnit.MINUTES)
            .build()
        
        return response.newBuilder()
            .header("Cache-Control", newCacheControl.toString())
            .build()
    }
}
