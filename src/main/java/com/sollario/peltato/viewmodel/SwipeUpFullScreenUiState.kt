/*
 * Holds a video playlist and the position of the video that was tapped.
 */
package com.sollario.peltato.viewmodel

data class SwipeUpFullScreenUiState(
    val playlist: List<VideoDataUiState>,
    val clickVideoPosition: Int
)
