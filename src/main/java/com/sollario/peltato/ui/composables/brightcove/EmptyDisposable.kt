package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.DisposableEffectResult

/* DisposableEffectResult with nothing to clean up; dispose() is a no-op. */
internal class EmptyDisposable : DisposableEffectResult {
    /**
     * Calling dispose once, several times or never has no effect.
     */
    override fun dispose() = Unit
}
