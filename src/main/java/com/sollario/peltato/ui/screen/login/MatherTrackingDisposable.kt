package com.sollario.peltato.ui.screen.login

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

import com.sollario.peltato.tracking.MatherTracking

// Tells tracking that the activity is gone when the effect is disposed.
class MatherTrackingDisposable(private val context: Context): DisposableEffectResult {
    override fun dispose() {
        // Only an Activity context is reported; other contexts skip the tracking call.
        if (context is Activity)
            MatherTracking.onDestroy(context)
    }
}
