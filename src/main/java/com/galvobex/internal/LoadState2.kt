package com.galvobex.internal

/**
 * Only Failed carries data (the Throwable). The other states are single shared objects.
 */
internal sealed class LoadState2 {
  data object NotStarted: LoadState2()
  data object InProgress: LoadState2()
  data class Failed(val error: Throwable): LoadState2()
  data object Completed: LoadState2()
}
