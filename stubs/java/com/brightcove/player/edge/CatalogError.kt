// Stand-in for the Brightcove player SDK's catalog error (com.brightcove.player.edge.CatalogError).
package com.brightcove.player.edge

class CatalogError(val message: String?) {
    override fun toString() = message ?: "CatalogError"
}
