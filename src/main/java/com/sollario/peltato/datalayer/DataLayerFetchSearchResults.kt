/*
 * Builds a search URL from an optional base and the query, then delegates loading to
 * fetchSectionFront and awaits its deferred result.
 */
package com.sollario.peltato.datalayer

import android.net.Uri
import android.util.Log
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import kotlinx.coroutines.CancellationException

internal suspend fun DataLayer.fetchSearchResultsBody(url: String?, query: String, forceRefresh: Boolean) : Result<SectionFront?> {
        try {
            // A null url selects the base from the urls_search string resource.
            val urlBase = url ?: context.getString(R.string.urls_search)
            // Append the query as a path segment of the search URL
            val searchUrl = Uri.parse(urlBase)
                .buildUpon()
                .appendPath(query)
                .build()
                .toString()

            Log.d("DataLayer", "Fetching search results: $searchUrl")
            return fetchSectionFront(searchUrl, forceRefresh).await()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The log shows the passed url, which is null when the resource base was used.
            Log.e("DataLayer", "Error fetching search results from $url", e)
            return Result.failure(e)
        }
}
