package com.sollario.peltato.hilt

import androidx.compose.runtime.staticCompositionLocalOf
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.DataLayer

/** The activity's injected BrightCoveVideoHelper; reading it without a provider above throws. */
val LocalBrightCoveVideoHelper = staticCompositionLocalOf<BrightCoveVideoHelper> {
    error("BrightCoveVideoHelper not provided")
}

/** The app's DataLayer where the host provides it, else null. */
val localDataLayer = staticCompositionLocalOf<DataLayer?> { null }
