package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager

/* DisposableEffectResult that holds a SessionManager and a cast session
 * listener and on dispose() removes the latter from the former. */
internal class SessionListenerDisposable(
  internal val sessionManager: SessionManager,
  internal val listener: PlayerCastListener,
) : DisposableEffectResult {
    /**
     * Removal needs this exact listener instance and the CastSession type it was added under.
     */
    override fun dispose() {
      this.sessionManager.removeSessionManagerListener(listener, CastSession::class.java)
    }
}
