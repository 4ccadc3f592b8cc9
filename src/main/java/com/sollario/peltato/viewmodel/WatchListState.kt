package com.sollario.peltato.viewmodel

/**
 * UI state for the watchlist screen
 */
data class WatchListState(
    val watchList: List<CardState>
)
