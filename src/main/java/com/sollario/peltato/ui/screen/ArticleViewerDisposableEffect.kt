/*
 * Cleans up when a Compose DisposableEffect leaves: it clears the article section cards on the
 * main view model and ends tracking.
 */
package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.viewmodel.MainViewModel

class ArticleViewerDisposableEffect(
    private val mainViewModel: MainViewModel,
    private val context: Context
) : DisposableEffectResult {

    override fun dispose() {
        mainViewModel.resetArticleSectionCards()
        // Tracking teardown needs an Activity, so other Context types skip it.
        if (context is Activity) {
            MatherTracking.onDestroy(context)
        }
    }
}
