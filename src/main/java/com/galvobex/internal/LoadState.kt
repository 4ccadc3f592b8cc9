/*
 * States of a load: not started, in progress, completed, or failed with its error.
 */
package com.galvobex.internal

internal sealed class LoadState {
  data object NotStarted: LoadState()
  data object InProgress: LoadState()
  data class Failed(val error: Throwable): LoadState()
  data object Completed: LoadState()
}
