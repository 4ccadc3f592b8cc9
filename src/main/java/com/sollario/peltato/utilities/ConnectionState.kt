/*
 * Two-state value telling whether a connection is available or not.
 */
package com.sollario.peltato.utilities

sealed class ConnectionState {
    data object Available : ConnectionState()
    data object Unavailable : ConnectionState()
}
