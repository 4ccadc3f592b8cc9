package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/* DisposableEffectResult that holds a LifecycleOwner and a
 * LifecycleEventObserver and removes the observer on dispose. */
internal class LifecycleObserverDisposable(
  internal val lifecycleOwner: LifecycleOwner,
  internal val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
      // Removing an observer that is not attached does nothing, so a second dispose changes
      // nothing.
      this.lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
