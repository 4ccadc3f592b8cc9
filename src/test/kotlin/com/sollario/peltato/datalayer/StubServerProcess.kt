package com.sollario.peltato.datalayer

import android.content.Context
import com.google.gson.Gson
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.api.PeltatoApiService
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/**
 * Runs stubs/server/StubServer.java as its own process on a free loopback port, and builds the
 * app's network stack (NetworkModule) with the resource addresses' port 8089 moved to that port.
 */
class StubServerProcess {
    private val source = listOf(File("stubs/server"), File("../stubs/server")).first { it.isDirectory }
    private val process: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path,
        "-cp", gsonJar(),
        File(source, "StubServer.java").path, "0", File(source, "data").path
    ).redirectErrorStream(true).start()
    val port: Int = process.inputStream.bufferedReader().readLine()
        .let { Regex("http://127\\.0\\.0\\.1:(\\d+)").find(it ?: "")?.groupValues?.get(1)?.toInt() ?: error("stub server: $it") }

    fun client(context: Context, cache: Cache): OkHttpClient = NetworkModule.provideOkHttpClient(cache, context).newBuilder()
        .addInterceptor { chain ->
            val request = chain.request()
            if (request.url.port != 8089) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url.newBuilder().port(port).build()).build())
        }.build()

    fun api(context: Context, cache: Cache): PeltatoApiService =
        NetworkModule.providePeltatoApiService(NetworkModule.provideRetrofit(client(context, cache), context))

    /** The jar that the test class path loads Gson from. */
    private fun gsonJar(): String = Gson::class.java.getResource("Gson.class")!!.toString()
        .removePrefix("jar:").substringBefore("!/").let { File(java.net.URI(it)).path }

    fun stop() {
        process.destroy()
    }
}

/** The reader tests' server: the stub server, with the reader SDK's base address pointed at it. */
fun startReaderServer(): StubServerProcess = StubServerProcess().also {
    System.setProperty("reader.server.base", "http://127.0.0.1:${it.port}/reader")
}

fun StubServerProcess.stopReaderServer() {
    stop()
    System.clearProperty("reader.server.base")
}

/** Steps the main looper until the condition holds (ten seconds at most). */
fun waitForMainLooper(condition: () -> Boolean) {
    repeat(400) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25))
        if (condition()) return
        Thread.sleep(25)
    }
}
