/*
 * Calls setVVLandingPageTransition(true), releases players through MediaManager and pauses 200 ms,
 * then calls continueFromVVLandingPage on the view model; ordinary cleanup errors are only logged,
 * so the continue step still runs.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import android.util.Log
import com.sollario.peltato.utilities.MediaManager
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

internal suspend fun cleanUpVideoAndContinue(
    setVVLandingPageTransition: (Boolean) -> Unit,
    context: Context,
    viewModel: SwipeUpFullScreenViewModel,
    page: Int
) {
    setVVLandingPageTransition(true)
    try {
        MediaManager(context).apply { releaseAllPlayers(); releaseVideoPlayer() }
        delay(200)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("VideoCleanup", "Error during continue VV_LANDING_PAGE removal cleanup: ${e.message}")
    }
    viewModel.continueFromVVLandingPage(page)
}
