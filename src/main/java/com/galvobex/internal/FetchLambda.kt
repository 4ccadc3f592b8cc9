/*
 * Holds a query and runs a plain repository fetch for it on invoke.
 */
package com.galvobex.internal

internal class FetchLambda(
    private val repository: ApiRepository,
    private val query: String,
) {
    suspend operator fun invoke() = repository.fetch(query)
}
