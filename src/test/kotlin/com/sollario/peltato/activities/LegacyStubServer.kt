package com.sollario.peltato.activities

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.sollario.peltato.R
import java.io.Closeable
import java.io.File

/**
 * Runs stubs/server/StubServer.java as its own process on the port that the older feeds' URL resources name
 * (the older code's Volley requests go to those addresses as they are).
 */
class LegacyStubServer : Closeable {
    private val source = listOf(File("stubs/server"), File("../stubs/server")).first { it.isDirectory }
    private val port = Uri.parse(ApplicationProvider.getApplicationContext<Context>().getString(R.string.urls_basenewsday)).port
    private val process: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path,
        "-cp", Gson::class.java.getResource("Gson.class")!!.toString().removePrefix("jar:").substringBefore("!/").let { File(java.net.URI(it)).path },
        File(source, "StubServer.java").path, port.toString(), File(source, "data").path
    ).redirectErrorStream(true).start()

    init {
        val line = process.inputStream.bufferedReader().readLine()
        check(line?.contains(":$port") == true) { "stub server: $line" }
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
