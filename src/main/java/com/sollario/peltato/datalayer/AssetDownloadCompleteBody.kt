/*
 * Sniffs a finished download's type from its leading bytes and caches it under its URL: PNG or
 * JPEG as a converted bitmap, other content only if the URL contains ".svg".
 */
package com.sollario.peltato.datalayer

import android.util.Log

import java.io.ByteArrayInputStream
import java.net.URLConnection

internal suspend fun DataLayer.assetDownloadCompleteBody(content: ByteArray?, url: String): ByteArray? {
    if (content == null) return null

    when (URLConnection.guessContentTypeFromStream(ByteArrayInputStream(content))) {
        "image/png", "image/jpeg" -> {
            Log.w("Morgan", "$url is an image!")
            val contentBitmap = convertToBitmap(content)
            contentBitmap?.let {
                mMemCache?.put(url, it)
            }

        }
        else -> {
            if (url.contains(".svg")) {
                mMemCache?.put(url, content)
                Log.d("assetDownloadComplete", "Cached SVG: $url")
            } else {
                Log.w("Morgan", "Unable to determine type for: $url")
            }
        }
    }

    // The input bytes are returned whether or not anything was cached.
    return content
}
