/*
 * Tests the download queue's caching, using a JDK HttpServer on a free loopback port and
 * Robolectric's main looper. The first test downloads two feeds and marks only one as good. It
 * then stops the server and checks that only the marked feed is still served, from cache, while
 * the other fails. The second test fills a disk cache with four keys and checks which of them
 * invalidateEverything keeps.
 */
package com.sollario.downloads

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.volley.Cache
import com.sollario.downloads.cache.BufferedDiskBasedCache
import com.sollario.downloads.components.BaseError
import com.sollario.downloads.components.DownloadErrorHolder
import com.sollario.downloads.interfaces.Listeners
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestQueueSingletonTest {

    /**
     * One answer from the queue: either the success fields or the error, with the rest left null.
     */
    private class Result(val fromCache: Boolean? = null, val body: String? = null, val entry: Cache.Entry? = null, val error: BaseError? = null)

    @Test
    fun onlyAFileFoundGoodIsServedFromThePermanentCacheWhenTheServerIsGone() {
        /**
         * Port 0 picks a free port, and a backlog of 0 uses the system default.
         */
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val body = """{"feed":"${ex.requestURI.path}"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"
        val queue = RequestQueueSingleton.init(ApplicationProvider.getApplicationContext<Application>())

        val good = download(queue, "$base/navigation")
        assertEquals(false, good.fromCache)
        assertEquals("""{"feed":"/navigation"}""", good.body)
        /**
         * Marks this response as a good file; per the test's name, only such files are served from
         * the permanent cache once the server is gone.
         */
        queue.fileWasGood("$base/navigation", good.entry)
        /**
         * Downloaded from the network too, but never marked good.
         */
        assertEquals(false, download(queue, "$base/section").fromCache)
        /**
         * Stops with no grace period, so every later request finds no server.
         */
        server.stop(0)

        val offline = download(queue, "$base/navigation")
        assertEquals(true, offline.fromCache)
        assertEquals("""{"feed":"/navigation"}""", offline.body)
        val neverGood = download(queue, "$base/section")
        /**
         * fromCache stays null because the failure path fills only error.
         */
        assertEquals(null, neverGood.fromCache)
        assertTrue(neverGood.error is DownloadErrorHolder.DownloadError)
        /**
         * The failure is a download error other than NO_CACHE.
         */
        assertFalse(neverGood.error == DownloadErrorHolder.DownloadError.NO_CACHE)
    }

    @Test
    fun theOneOffCleanUpKeepsOnlyTheCoreFeedAndTheEditionLists() {
        // A cache of 1 shl 20 = 1,048,576 bytes in its own directory under filesDir.
        val cache = BufferedDiskBasedCache(File(ApplicationProvider.getApplicationContext<Application>().filesDir, "cleanup"), 1 shl 20)
        cache.initialize()
        for (key in listOf("core", "editions", "covers", "section")) cache.put(key, Cache.Entry().apply { data = key.toByteArray() })
        // With the last argument true, the key "section" still has its entry afterwards.
        cache.invalidateEverything("core", "editions", null, true)
        assertEquals("section", String(cache.get("section")!!.data))
        // With false, every key but the two named ones is gone.
        cache.invalidateEverything("core", "editions", null, false)
        assertEquals(listOf("core", "editions"), listOf("core", "editions", "covers", "section").filter { cache.get(it) != null })
    }

    private fun download(queue: RequestQueueSingleton, url: String): Result {
        var result: Result? = null
        queue.download(url, true, false, hashMapOf("Accept" to "application/json"), "test", object : Listeners.DownloadListener {
            override fun onSuccess(url: String, isFromCache: Boolean, cacheEntry: Cache.Entry) {
                result = Result(isFromCache, String(cacheEntry.data), cacheEntry)
            }
            override fun onFailure(url: String, error: BaseError) { result = Result(error = error) }
            override fun onAddedToDownloadQueue() {}
        })
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, running main-thread tasks so callbacks posted there can run, and
        // sleeps 20 ms between rounds.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // With no answer in time, error throws IllegalStateException naming the URL.
        return result ?: error("no answer for $url")
    }
}
