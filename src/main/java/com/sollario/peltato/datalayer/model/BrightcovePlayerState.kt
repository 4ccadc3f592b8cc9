/*
 * Tracks which Brightcove video is loaded and whether it plays; both fields are mutable.
 */
package com.sollario.peltato.datalayer.model

data class BrightcovePlayerState(var videoId: String, var isPlaying: Boolean)
