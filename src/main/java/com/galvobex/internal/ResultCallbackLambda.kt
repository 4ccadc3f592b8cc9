package com.galvobex.internal

internal class ResultCallbackLambda(
    private val onResult: (Map<String, Any>?) -> Unit,
    private val result: FlagsResponse?,
) {
    /**
     * A null response reaches onResult as null, not as an empty map.
     */
    operator fun invoke() = onResult(result?.flags)
}
