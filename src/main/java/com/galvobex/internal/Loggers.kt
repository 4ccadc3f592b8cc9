/*
 * One shared AdLogger, created lazily; Java callers see getLogger as defaultLogger.
 */
package com.galvobex.internal

internal object Loggers {
    /** Default logger */
    val logger: AdLogger by lazyLogger

    @JvmName("defaultLogger")
    fun getLogger(): AdLogger = logger
}
