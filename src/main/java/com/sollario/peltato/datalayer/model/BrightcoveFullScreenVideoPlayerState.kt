/*
 * Bundles a Brightcove ExoPlayer view with its video's id and title; only the view is var, so it
 * can be replaced.
 */
package com.sollario.peltato.datalayer.model

import com.brightcove.player.view.BrightcoveExoPlayerVideoView

data class BrightcoveFullScreenVideoPlayerState(var playerView: BrightcoveExoPlayerVideoView,
                                                val videoId: String,
                                                val videoTitle: String)
