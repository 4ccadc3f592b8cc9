package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import kotlinx.coroutines.CancellationException
import retrofit2.awaitResponse

/**
 * fetchArticleLayoutBody - this function will download the content of the article layout from URL and return an OK result with the parsed ArticleLayout if successful
 **/
suspend internal fun DataLayer.fetchArticleLayoutBody(forceRefresh:Boolean, url: String): Result<ArticleLayout?> {
    return try {
        val cacheControl = if (forceRefresh) "no-cache" else null

        val response = api.getArticleLayout(url, cacheControl).awaitResponse()

        if (response.isSuccessful) {
            // body() is nullable, so a successful fetch can still yield a null layout.
            Result.success(response.body())
        } else {
            val errorMsg = response.errorBody()?.string() ?: "Unknown error"
            Result.failure(
                Exception("Failed to fetch article layout: ${response.code()} - $errorMsg")
            )
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Only Exceptions become a failure result; other Throwables reach the caller.
        Log.e("DataLayer", "Error fetching article layout from $url", e)
        Result.failure(e)
    }
}
