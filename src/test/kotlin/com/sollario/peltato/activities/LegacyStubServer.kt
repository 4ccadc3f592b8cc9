package com.sollario.peltato.activities

import com.sollario.peltato.datalayer.StubServerProcess
import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Runs stubs/server/StubServer.java on a free loopback port, and routes the older code's requests for the port that
 * its URL resources name (127.0.0.1:8089; its Volley requests go to those addresses as they are) to it while it runs.
 */
class LegacyStubServer : Closeable {
    private val server = StubServerProcess()
    private val defaultSelector: ProxySelector? = ProxySelector.getDefault()

    init {
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "127.0.0.1" && uri.port == 8089) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", server.port)))
                else defaultSelector?.select(uri) ?: listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
    }

    override fun close() {
        ProxySelector.setDefault(defaultSelector)
        server.stop()
    }
}
