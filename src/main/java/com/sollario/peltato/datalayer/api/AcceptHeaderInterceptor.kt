package com.sollario.peltato.datalayer.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the feeds' server for JSON: sets "Accept: application/json" on requests that name no type.
 */
class AcceptHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Accept", "application/json").build())
    }
}
