package com.sollario.peltato.ui.screen.login

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.sollario.peltato.tracking.MatherTracking

/**
 * Notifies MatherTracking of destruction when the effect is disposed and the context is an activity
 */
class MatherTrackingDisposer(
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        // A non-activity context, such as an application context, skips the tracking call
        // entirely.
        if (context is Activity) {
            MatherTracking.onDestroy(context)
        }
    }
}
