/*
 * Calls the callback synchronously with the response's flag list, or with null when the response
 * is null.
 */
package com.galvobex.internal

import com.galvobex.enums.TudeFlag

internal class ResultCallbackLambda(
    private val onResult: (List<TudeFlag>?) -> Unit,
    private val result: FlagsResponse?,
) {
    operator fun invoke() = onResult(result?.flags)
}
