package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Content
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Content feeds (a bottom tab or quick link of type "feed"): each feed URL's section front, fetched through
 * [DataLayer], with its cards for ContentFeedScreen.
 */
@HiltViewModel
class ContentFeedViewModel @Inject constructor(
    private val dataLayer: DataLayer
) : ViewModel() {

    private val _contentFeedMap = MutableStateFlow<Map<String?, SectionFront>>(emptyMap())
    val contentFeedMap: StateFlow<Map<String?, SectionFront>> = _contentFeedMap.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** Fetches the feed at [feedUrl] (again when [forceRefresh], the pull to refresh); a failed fetch keeps what was shown. */
    fun loadFeed(feedUrl: String?, forceRefresh: Boolean = false) {
        if (feedUrl.isNullOrEmpty()) return
        viewModelScope.launch {
            _isRefreshing.value = forceRefresh
            dataLayer.fetchSectionFront(feedUrl, forceRefresh).await().getOrNull()?.let { front ->
                _contentFeedMap.update { it + (feedUrl to front) }
            }
            _isRefreshing.value = false
        }
    }

    /** The cards of the loaded feed, in the order its content, items and columns list them. */
    fun getCardsFromFeedUrl(feedUrl: String?): List<Card>? =
        contentFeedMap.value[feedUrl]?.content?.filterIsInstance<Content>()
            ?.flatMap { it.items.orEmpty() }?.flatMap { it.columns.orEmpty() }?.flatMap { it.cards.orEmpty() }?.filterNotNull()

    /** The cards handed to the article viewer when one of the feed's articles is opened. */
    fun getCardsForFeedUrlsJson(feedUrl: String?): List<Card>? = getCardsFromFeedUrl(feedUrl)

    fun trackContentFeedPageView(feedUrl: String?, navType: String) {
        val pagedata = contentFeedMap.value[feedUrl]?.pagedata ?: return
        OmnitureTracking.trackState(pagedata.pageName, pagedata, OmnitureSource.App, OmnitureTracking.getAppLinkExtras())
    }
}
