package com.sollario.peltato.utilities

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object CompressionUtils {

    // Function to compress a string into gzipped byte array
    fun compress(input: String): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // use closes the writer and so finishes the gzip stream; the buffer is read only after
        // that, when the trailer has been written.
        GZIPOutputStream(byteArrayOutputStream).bufferedWriter(Charsets.UTF_8).use { it.write(input) }
        return byteArrayOutputStream.toByteArray()
    }

    // Function to decompress a gzipped byte array into a string
    fun decompress(input: ByteArray): String {
        val gzipInputStream = GZIPInputStream(ByteArrayInputStream(input))
        // Reads the whole text into memory; non-gzip or truncated input throws instead of
        // returning partial text.
        return gzipInputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    // Function to check if the data is gzipped
    fun isGzippedData(data: ByteArray): Boolean {
        // Checks only the two gzip magic bytes, so arrays shorter than two bytes are never treated
        // as gzipped.
        return data.size >= 2 && data[0] == 0x1F.toByte() && data[1] == 0x8B.toByte()
    }

    // Log information about compression
    private fun logCompressionInfo(tag: String = "CompressionDebug", data: String) {
        val originalBytes = data.toByteArray(Charsets.UTF_8)
        val compressedBytes = compress(data)

        Log.d(tag, "Original: ${originalBytes.size} bytes")
        Log.d(tag, "Compressed: ${compressedBytes.size} bytes")
        // An empty string prints as Infinity, because the gzip header makes compressed output
        // non-empty.
        Log.d(tag, "Compressed Ratio: ${"%.2f".format(compressedBytes.size.toDouble() / originalBytes.size)}")
        Log.d(tag, "Is Gzipped: ${isGzipped(compressedBytes)}")
    }

    // Function to check if data is gzipped
    private fun isGzipped(data: ByteArray): Boolean {
        return try {
            // Reading one byte makes the stream check the header; any failure reports false.
            GZIPInputStream(ByteArrayInputStream(data)).use { it.read() }
            true
        } catch (e: Exception) {
            false
        }
    }
}
