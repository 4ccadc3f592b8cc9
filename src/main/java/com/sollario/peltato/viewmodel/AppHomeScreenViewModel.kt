/*
 * Holds the home screen's top bar mode and bottom tab bar as state flows for the UI to collect.
 * The top bar mode is a plain Int taken from the companion constants, and only setTopBarState
 * changes it. The tab list is read once from the data layer when the view model is built.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.nav.TabBar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AppHomeScreenViewModel @Inject constructor(
    private val dataLayer: DataLayer) : ViewModel() {

    /**
     * Starts at PELTATO_TOPBAR. Any Int is accepted, so callers should pass the constants below.
     */
    private val _topBarState = MutableStateFlow(PELTATO_TOPBAR)
    val topBarState: StateFlow<Int> = _topBarState.asStateFlow()

    fun setTopBarState(state: Int) {
        _topBarState.value = state
    }

    /**
     * Seeded from navFeed at construction and never updated here, so it stays null if the feed was
     * not loaded by then.
     */
    private val _bottomAppBar = MutableStateFlow<List<TabBar>?>(dataLayer.navFeed?.tabBar)
    val bottomAppBar: StateFlow<List<TabBar>?> = _bottomAppBar.asStateFlow()

    // Define top bar state constants
    companion object {
        const val PELTATO_TOPBAR = 0
        const val EDITIONS_TOPBAR = 1
        const val SETTINGS_TOPBAR = 2
        const val TV_TOPBAR = 3
        const val TV_SERIES_TOPBAR = 4
        const val SEARCH_TOPBAR = 6
        const val BOOKMARK_TOPBAR = 7

        const val VIDEO_PLAYER_TOPBAR = 5
    }
}
