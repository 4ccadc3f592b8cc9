/*
 * Backs the settings screen. On creation it builds a map of notification segments from the alert
 * feed's callout segments and the user's selected towns, and marks each one enabled when its tag
 * is among the locally stored subscribed tags. That map, the feed and the nav-feed settings are
 * exposed as Compose state. Toggling a segment first makes sure push is enabled, then flips the
 * map entry and writes the tag change through LocalAlerts. Push status is a StateFlow that stays
 * shared for five seconds after the last collector leaves.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.SelectedTownsRepository
import com.sollario.peltato.datalayer.model.alerts.AlertFeed
import com.sollario.peltato.datalayer.model.alerts.Segment
import com.sollario.peltato.datalayer.model.alerts.Title
import com.sollario.peltato.datalayer.model.nav.Setting
import com.sollario.peltato.datalayer.model.nav.TrackingData
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: ArticleContentRepository,
    val dataLayer: DataLayer,
    val selectedTownsRepository: SelectedTownsRepository
) : ViewModel() {

    companion object {
        const val TAG = "SettingsViewModel"
    }

    /**
     * Pairs a segment with whether its tag is subscribed; toggling replaces the entry with a copy
     * rather than mutating it.
     */
    data class SegmentState(
        val segment: Segment,
        val isEnabled: Boolean
    )

    private val _settings = mutableStateOf<List<Setting>>(emptyList())
    private val _alertsFeed = mutableStateOf(AlertFeed())

    // Segment states keyed by segment tag
    private val _segmentStates = mutableStateMapOf<String, SegmentState>()

    // Notification status as a StateFlow
    val notificationsStatus: StateFlow<Boolean> = AirshipInstance.getInstance().notificationStatusFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AirshipInstance.getInstance().isEnabled()
        )

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this must stay below the
     * state holders that loadSettings writes to.
     */
    init {
        loadSettings()
    }

    val settings: State<List<Setting>> get() = _settings
    val alertsFeed: MutableState<AlertFeed> get() = _alertsFeed
    val segmentStates: SnapshotStateMap<String, SegmentState> get() = _segmentStates

    fun loadSettings() {
        viewModelScope.launch {
            // Get all information we need from LocalAlerts and alerts feed
            val subscribedTags = LocalAlerts.getTags()
            // Falls back to an empty AlertFeed when none is loaded, so the code below still has a
            // feed to publish.
            val alertFeedData = dataLayer.alertFeed ?: AlertFeed()

            // Create segment states
            alertFeedData.callout?.segments?.forEach { segment ->
                _segmentStates[segment.segment] = SegmentState(
                    segment = segment,
                    isEnabled = subscribedTags.contains(segment.segment)
                )
            }

            // Town segments are keyed by the town's link. Towns with a null link all share the
            // same key, and a later town overwrites an earlier one or a callout segment with the
            // same tag.
            val towns = selectedTownsRepository.selectedTowns
            // The towns are read once here, so later changes to the selection do not rebuild the
            // map until loadSettings runs again.
            towns.value.forEach { town ->
                val townSegment = Segment(
                    segment = town.link.orEmpty(),
                    description = town.city?:"unknown",
                    title = Title(
                        text = town.city?:"Unknown Town",
                    ),
                )
                _segmentStates[townSegment.segment] = SegmentState(
                    segment = townSegment,
                    isEnabled = subscribedTags.contains(townSegment.segment)
                )
            }

            // Log any subscribed tags not found in the alert feed
            val missingTags = subscribedTags.filter { tag -> !_segmentStates.containsKey(tag) }
            // Tags left over from segments that are no longer listed are only logged; they stay
            // subscribed.
            if (missingTags.isNotEmpty()) {
                Log.e(TAG, "Subscribed tags not found in alerts feed: $missingTags")
            }

            // Update data
            _alertsFeed.value = alertFeedData
            // Settings become an empty list when the nav feed is not loaded.
            _settings.value = dataLayer.navFeed?.settings ?: emptyList()
        }
    }

    /**
     * Asks Airship to enable push. The access channel is refreshed only on success, but the
     * callback receives the result either way, including false.
     */
    fun enableNotifications(context: Context, callback: ((Boolean) -> Unit)? = null) {
        val airshipInstance = AirshipInstance.getInstance()
        airshipInstance.tryEnablePush { enabled ->
            if (enabled) {
                LocalAlerts.modifyUserAccessChannel(context)
            }
            callback?.invoke(enabled)
        }
    }

    /**
     * Disables notifications and updates the access channel
     */
    fun disableNotifications(context: Context) {
        AirshipInstance.getInstance().disablePush()
        // Segment states are not touched, so each toggle keeps its flag while push is off.
        LocalAlerts.modifyUserAccessChannel(context)
    }

    /**
     * Toggle segment enable/disable state
     */
    fun toggleSegmentEnabled(context: Context, segment: Segment) {
        val airshipInstance = AirshipInstance.getInstance()
        // If push is off and enabling fails, the toggle is dropped and neither the map nor the
        // tags change.
        if (airshipInstance.isEnabled()) {
            // If notifications are already enabled, update the segment state
            updateSegmentStates(context, segment)
        } else {
            // If notifications are disabled, enable them first, then update segment
            enableNotifications(context) { enabled ->
                if (enabled) {
                    updateSegmentStates(context, segment)
                }
            }
        }
    }

    /**
     * Update the segment states when a toggle is changed
     */
    private fun updateSegmentStates(context: Context, segment: Segment) {
        // Tags not built by loadSettings are ignored.
        val segmentState = _segmentStates[segment.segment] ?: return
        // The new value comes from the stored state, not the UI. For example, a stored true
        // becomes false, and updateTags then gets false for that tag.
        val updatedState = segmentState.copy(isEnabled = !segmentState.isEnabled)
        _segmentStates[segment.segment] = updatedState

        // Update subscribed tags
        LocalAlerts.updateTags(context, segment.segment, updatedState.isEnabled)
    }

    /**
     * Returns the first tracking entry whose title matches exactly, or null when the nav feed or
     * its list is missing.
     */
    private fun getTrackingDataForScreen(screenName: String): TrackingData? {
        return dataLayer.navFeed?.trackingData
            ?.firstOrNull { it.title == screenName }
    }

    fun trackSettingScreenEvent() {
        // The "Profile" entry supplies the page data for the settings screen.
        val model = getTrackingDataForScreen("Profile")
        OmnitureTracking.mAppLinkPage = "settings"
        val appLinkExtras = OmnitureTracking.getAppLinkExtras()
        // When there are no extras, no content directory is added and tracking goes ahead with
        // null extras.
        appLinkExtras?.apply {
            put("contentDirectory", "settings")
        }

        model?.pagedata?.let {
            val tracking =
                it.copy(
                    pageName = "settings - ${it.hier}",
                    hier = "settings",
                )
            // The event is tracked under the original pageName, while the payload carries the
            // rewritten values. For example, hier "news" gives pageName "settings - news" and hier
            // "settings". Nothing is tracked without matching page data.
            OmnitureTracking.trackState(it.pageName, tracking, OmnitureSource.App, appLinkExtras)
        }
    }
}
