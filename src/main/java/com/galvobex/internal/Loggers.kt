package com.galvobex.internal

internal object Loggers {
    /** Default logger */
    val logger: Logger2 by lazyLogger

    @JvmName("defaultLogger")
    fun getLogger(): Logger2 = logger
}
