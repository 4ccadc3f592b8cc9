// Stand-in for the Brightcove player SDK's offline callback (com.brightcove.player.edge.OfflineCallback).
package com.brightcove.player.edge

interface OfflineCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(error: Throwable?)
}
