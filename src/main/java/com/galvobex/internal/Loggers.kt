package com.galvobex.internal

internal object Loggers {
    /** Default logger */
    val logger: Logger2 by lazyLogger
}
