/*
 * Logs a warning with the exception message when show-all states fail to load.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

fun onShowAllStatesLoadError(exception : Throwable){
    Log.w(
        "SectionFrontViewModel",
        "Failed to load show all states: ${exception.message}")
}
