/*
 * Defines a logging interface whose implementations receive tagged messages at four severity
 * levels, optionally with a throwable, and expose a settable logLevel.
 */
package com.galvobex.logging

interface Logger {
    var logLevel: LogLevel
    fun debug(tag: String, message: String)
    fun info(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun error(tag: String, message: String)
    fun debug(tag: String, message: String, throwable: Throwable)
    fun info(tag: String, message: String, throwable: Throwable)
    fun warn(tag: String, message: String, throwable: Throwable)
    fun error(tag: String, message: String, throwable: Throwable)
}
