/*
 * Builds the edition-covers URL from a resource template and the edition guid, then requests it
 * through the reader SDK's content manager. The callback-based request becomes a suspend call
 * through a CompletableDeferred: the listener completes it with the parsed covers or the error,
 * and the function awaits it. Setup errors complete the same deferred, so the await also returns
 * then.
 */
package com.sollario.peltato.datalayer

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import kotlinx.coroutines.CompletableDeferred

/**
 * fetchEditionCovers - this function will download a json list of edition covers and return a list of EditionCovers
 **/
internal suspend fun fetchEditionCoversBody(context: Context, editionGuid:String):Result<List<EditionCover>> {
    val deferred = CompletableDeferred<Result<List<EditionCover>>>()
    try {
        val json = context.resources.getString(R.string.urls_editioncovers)
        // Every "{EGUID}" placeholder in the template is replaced with the guid.
        val url = json!!.replace("{EGUID}", editionGuid)

        val manager = ReaderManagerInstance.getInstance()
        // Throwing here sends a missing manager to the catch below, which completes the deferred
        // as a failure.
        val contentManager = manager?.getContentManager() ?: throw IllegalStateException("Content manager unavailable")
        contentManager.getFeed(url, object : IContentManager.IContentListener<Feed> {
            override fun deliverContent(feed: Feed?) {
                try {
                    // Any exception thrown while parsing is caught inside the listener and becomes
                    // a failure result.
                    val tmpItems: List<EditionCover> = Gson().fromJson<List<EditionCover>>(
                        feed?.getContent(),
                        object : TypeToken<List<EditionCover?>?>() {}.type
                    )
                    deferred.complete(Result.success(tmpItems))
                } catch (e: Exception) {
                    deferred.complete(Result.failure(e))
                }
            }
            override fun failed(ex: ContentException) {
                Log.e("DataLayer", "Failed to download covers for " + editionGuid)
                deferred.complete(Result.failure(ex))
            }
        })
    }
    catch (e: Exception) {
        e.printStackTrace()
        deferred.complete(Result.failure(e))
    }
    // Suspends until the listener or the catch block completes the deferred.
    return deferred.await()
}
