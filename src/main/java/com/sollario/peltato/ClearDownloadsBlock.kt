/*
 * Deletes every stored download record through the helper's repository, running the call on the IO
 * dispatcher.
 */
package com.sollario.peltato

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearDownloadsBlock(
    private val helper: BrightCoveVideoHelper
) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            helper.repository.deleteAll()
        }
    }
}
