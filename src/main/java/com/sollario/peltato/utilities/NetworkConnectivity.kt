package com.sollario.peltato.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/**
 * Reports the device's default network to [onStateChange] while this composable is on screen:
 * Available when a network comes up, Unavailable when it is lost.
 */
@Composable
fun NetworkConnectivity(onStateChange: (ConnectionState) -> Unit) {
    val context = LocalContext.current
    val currentOnStateChange by rememberUpdatedState(onStateChange)
    DisposableEffect(context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = currentOnStateChange(ConnectionState.Available)
            override fun onLost(network: Network) = currentOnStateChange(ConnectionState.Unavailable)
        }
        connectivityManager?.registerDefaultNetworkCallback(callback)
        onDispose { connectivityManager?.unregisterNetworkCallback(callback) }
    }
}
