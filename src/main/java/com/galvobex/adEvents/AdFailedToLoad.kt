/*
 * Holds an ad load failure as plain strings and numbers.
 */
package com.galvobex.adEvents

import com.google.android.gms.ads.LoadAdError

data class AdFailedToLoad(
    val domain: String,
    val code: Int,
    val message: String,
    val responseInfo: String,
    val cause: String
) {
    /**
     * Copies a LoadAdError field by field; a null response info or cause becomes an empty string.
     */
    constructor(loadAdError: LoadAdError): this(
        domain = loadAdError.domain,
        code = loadAdError.code,
        message = loadAdError.message,
        responseInfo = loadAdError.responseInfo?.toString() ?: "",
        cause = loadAdError.cause?.toString() ?: ""
    )
}
