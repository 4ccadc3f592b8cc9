/*
 * Fetches flags for one query, then passes their list to a callback, or null when the response is
 * null.
 */
package com.galvobex.internal

import com.galvobex.enums.TudeFlag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchAndNotifyLambda(
    private val repository: ApiRepository,
    private val query: String,
    private val onResult: (List<TudeFlag>?) -> Unit,
) {
    suspend operator fun invoke() {
        val response = repository.fetch(query)
        // The fetch runs in the caller's context; only the callback is moved onto the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            ResultCallbackLambda(
                onResult,
                response,
            )()
        }
    }
}
