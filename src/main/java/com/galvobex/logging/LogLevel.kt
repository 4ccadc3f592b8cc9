package com.galvobex.logging

/**
 * Lowest level first: a logger writes the messages at its level and above.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
