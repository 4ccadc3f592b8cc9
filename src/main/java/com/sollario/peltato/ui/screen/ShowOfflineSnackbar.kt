/*
 * Shows the offline error message from resources in the given snackbar host, suspending until the
 * snackbar is dismissed or the coroutine is cancelled.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.sollario.peltato.R
import kotlinx.coroutines.CoroutineScope

internal class ShowOfflineSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(context.getString(R.string.offline_device_error_message))
    }
}
