/*
 * Bridges the reader SDK's callback-style content delivery into a CompletableDeferred: a delivered
 * publication is stored on the DataLayer as mainPublication, and a failure completes the deferred
 * with the ContentException.
 */
package com.sollario.peltato.datalayer

import android.util.Log
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import kotlinx.coroutines.CompletableDeferred

class DataLayerFetchMainPublicationListener(
    private val layer: DataLayer,
    private val result: CompletableDeferred<Result<Boolean>>
): IContentManager.IContentListener<ReaderPublication> {
    override fun deliverContent(content: ReaderPublication?) {
        Log.d("DataLayer", "Publication downloaded: ${content?.name}, ${content?.id}")
        // Stored before completing, so whoever awaits the deferred sees mainPublication already
        // set; a null content still reports success.
        layer.mainPublication = content
        result.complete(Result.success(true))
    }

    override fun failed(ex: ContentException) {
        result.complete(Result.failure(ex))
    }
}
