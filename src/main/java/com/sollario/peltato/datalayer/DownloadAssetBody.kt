/*
 * Hands downloaded bytes to the completion handler, then resolves the caller's deferred with them.
 */
package com.sollario.peltato.datalayer

import kotlinx.coroutines.CompletableDeferred

internal suspend fun DataLayer.downloadAssetBody(url: String, byteArray: ByteArray, result: CompletableDeferred<Result<ByteArray?>>) {
    assetDownloadComplete(url, byteArray)
    result.complete(Result.success(byteArray))
}
