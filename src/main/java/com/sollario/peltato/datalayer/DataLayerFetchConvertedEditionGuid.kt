package com.sollario.peltato.datalayer

import android.content.Context
import android.util.Log
import com.sollario.peltato.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import kotlinx.coroutines.CompletableDeferred

/**
 * fetchConvertedEditionGuid - this function will convert an edition guid between its desktop and app form using the conversion feed and return the converted guid
 **/
internal suspend fun fetchConvertedEditionGuid(context: Context, desktopToApp:Boolean, editionGuid:String):Result<String> {
    // Bridges the listener callback to a suspend result; exactly one of deliverContent, failed or
    // the catch block completes it.
    val deferred = CompletableDeferred<Result<String>>()
    try {
        // The direction flag picks which URL template resource is used.
        val idUrl:String = if (desktopToApp) context.resources.getString(R.string.urls_convertEditionFromDesktopToApp) else context.resources.getString(R.string.urls_convertEditionFromAppToDesktop)
        // Every "{EDID}" placeholder in the template is replaced with the given guid.
        var url = idUrl!!.replace("{EDID}", editionGuid)

        val manager = ReaderManagerInstance.getInstance()
        if (manager?.getContentManager() == null) deferred.complete(Result.failure(Exception("Failed to convert guid: $editionGuid")))
        manager?.getContentManager()?.getFeed(url, object : IContentManager.IContentListener<Feed> {
            override fun deliverContent(feed: Feed?) {
                // A missing feed or missing feed content is reported as a failure naming the
                // original guid.
                if (feed != null && feed.getContent() != null) {
                    var editionGUID = feed.getContent()

                    //If responded ID is the empty guid
                    if (editionGUID.equals("00000000-0000-0000-0000-000000000000"))
                    {
                        //So just use the original editionGuid instead
                        editionGUID = editionGuid
                    }

                    deferred.complete(Result.success(editionGUID))
                } else {
                    deferred.complete(Result.failure(Exception("Failed to convert guid: $editionGuid")))
                }
            }
            override fun failed(ex: ContentException) {
                Log.e("DataLayer", "Failed to convert guid: " + editionGuid)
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
