/*
 * Routes every logging call of the wrapper through one replaceable Logger. Each alias method
 * forwards to the logger's debug, info, warn or error. LogcatLogger is the default backend and
 * checks the level before calling Android's Log. The companion makes one shared AdLogger lazily
 * and hands it out from both getLogger and getInstance. Because logger is a var on that shared
 * instance, assigning a new backend redirects every caller that holds it at once.
 */
package com.galvobex.internal

import android.util.Log
import com.galvobex.logging.LogLevel
import com.galvobex.logging.Logger

/**
 * The wrapper's logger. Every call goes to [logger], the backend that AditudeWrapper.setLogger
 * replaces; the default backend writes to logcat at logLevel and above.
 */
class AdLogger(var logger: Logger = LogcatLogger()) {

    /**
     * Reads logger on each access, so it reflects a backend swapped in later.
     */
    val backend: Logger
        get() = logger

    fun log(tag: String, msg: String) = logger.debug(tag, msg)

    /**
     * No verbose level is passed on: logV writes at debug like logD, so with the default INFO
     * backend both are dropped.
     */
    fun logV(tag: String, msg: String) = logger.debug(tag, msg)
    fun logD(tag: String, msg: String) = logger.debug(tag, msg)
    fun logD(tag: String, msg: String, throwable: Throwable) = logger.debug(tag, msg, throwable)
    fun logI(tag: String, msg: String) = logger.info(tag, msg)
    fun logE(tag: String, msg: String) = logger.error(tag, msg)
    fun logE(tag: String, msg: String, throwable: Throwable) = logger.error(tag, msg, throwable)
    fun logInfo(tag: String, msg: String) = logger.info(tag, msg)
    fun logWarning(tag: String, msg: String) = logger.warn(tag, msg)
    fun logError(tag: String, msg: String) = logger.error(tag, msg)

    fun d(tag: String, msg: String) = logger.debug(tag, msg)
    fun i(tag: String, msg: String) = logger.info(tag, msg)
    fun debug(tag: String, msg: String) = logger.debug(tag, msg)
    fun info(tag: String, msg: String) = logger.info(tag, msg)
    fun warn(tag: String, msg: String) = logger.warn(tag, msg)
    fun warning(tag: String, msg: String) = logger.warn(tag, msg)
    fun error(tag: String, msg: String) = logger.error(tag, msg)

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls still get the same
        // single instance.
        private val shared by lazy { AdLogger() }

        @JvmStatic
        fun getLogger(): AdLogger = shared

        @JvmStatic
        fun getInstance(): AdLogger = shared
    }
}

/**
 * Defers even the companion lookup until first use; it resolves to the same shared AdLogger.
 */
internal val lazyLogger: Lazy<AdLogger> = lazy { AdLogger.getLogger() }

/**
 * Writes to logcat the messages at logLevel and above.
 */
internal class LogcatLogger(override var logLevel: LogLevel = LogLevel.INFO) : Logger {
    /**
     * Compares enum order. With logLevel INFO, info, warn and error pass and debug is dropped;
     * VERBOSE lets everything through.
     */
    private fun on(level: LogLevel) = level >= logLevel

    override fun debug(tag: String, message: String) { if (on(LogLevel.DEBUG)) Log.d(tag, message) }
    override fun info(tag: String, message: String) { if (on(LogLevel.INFO)) Log.i(tag, message) }
    override fun warn(tag: String, message: String) { if (on(LogLevel.WARN)) Log.w(tag, message) }
    override fun error(tag: String, message: String) { if (on(LogLevel.ERROR)) Log.e(tag, message) }
    override fun debug(tag: String, message: String, throwable: Throwable) { if (on(LogLevel.DEBUG)) Log.d(tag, message, throwable) }
    override fun info(tag: String, message: String, throwable: Throwable) { if (on(LogLevel.INFO)) Log.i(tag, message, throwable) }
    override fun warn(tag: String, message: String, throwable: Throwable) { if (on(LogLevel.WARN)) Log.w(tag, message, throwable) }
    override fun error(tag: String, message: String, throwable: Throwable) { if (on(LogLevel.ERROR)) Log.e(tag, message, throwable) }
}
