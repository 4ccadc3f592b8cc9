/*
 * Provides a SessionManagerListener<CastSession> whose nine callbacks all return Unit, so it can
 * fill any place where the cast framework needs a listener but no reaction is wanted.
 */
package com.sollario.peltato.ui.composables.brightcove

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/* Cast session listener that ignores every session event. */
internal class CastSessionNoOpListener : SessionManagerListener<CastSession> {
  /**
   * The error codes, reasons and session ids passed to these callbacks are dropped without being
   * read.
   */
  override fun onSessionEnded(session: CastSession, error: Int) = Unit

  override fun onSessionEnding(session: CastSession) = Unit

  override fun onSessionResumeFailed(session: CastSession, error: Int) = Unit

  override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = Unit

  override fun onSessionResuming(session: CastSession, sessionId: String) = Unit

  override fun onSessionStartFailed(session: CastSession, error: Int) = Unit

  override fun onSessionStarted(session: CastSession, sessionId: String) = Unit

  override fun onSessionStarting(session: CastSession) = Unit

  override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
}
