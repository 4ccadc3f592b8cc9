/*
 * Writes one fixed error-level log line about a failed audio article fetch.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

fun logAudioFetchFailure() {
    Log.e("SectionFrontViewModel", "In playAudio:- Failed to fetch audio article")
}
