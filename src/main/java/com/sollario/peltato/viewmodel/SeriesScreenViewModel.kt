/*
 * Builds the display state for one TV series screen from the TV section cards, publishing Loading,
 * then Success or Error, through a state flow. loadData finds the series by id among the nested
 * cards of series carousels and lays its episodes out as a video player card, a logo header, an
 * optional title header and an episode carousel. The first episode is also sent to the article
 * details use case to get its video id and tracking model.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase
import com.sollario.peltato.domain.usecase.GetTvSectionCardsUseCase
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.toOmnitureModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesScreenViewModel @Inject constructor(
    private val getTvSectionCardsUseCase: GetTvSectionCardsUseCase,
    private val getArticleContentDetailsUseCase: GetArticleContentDetailsUseCase
) : ViewModel() {

    /**
     * Holds Loading until loadData runs. Each loadData call launches its own coroutine, so the
     * last update to finish wins.
     */
    private val _seriesUiState: MutableStateFlow<Resource<TvSectionUiState>> =
        MutableStateFlow(Resource.Loading())
    val seriesUiState: StateFlow<Resource<TvSectionUiState>> = _seriesUiState.asStateFlow()

    fun loadData(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If the cards use case fails, Error is published with the exception message, or an
            // empty string when the message is null.
            getTvSectionCardsUseCase().fold(
                onSuccess = { cards ->

                    val allNestedCards = cards.filter {
                        // Only the first nested card is checked, so a carousel of [series,
                        // article] passes while [article, series] is dropped. A null nested list
                        // adds nothing after flatMap.
                        it.type == CardType.TV_CAROUSEL.value
                                && it.nestedCards?.firstOrNull()?.type == CardType.TV_SERIES.value
                    }
                        .flatMap { it.nestedCards ?: mutableListOf() }

                    var seriesTitle: Title? = null
                    val list: List<Card> = allNestedCards.find { card ->
                        card.id == id
                    }?.let { card ->
                        seriesTitle = card.name?.toTitle()
                        // Episodes with repeated ids keep only their first occurrence.
                        card.nestedCards?.distinctBy {
                            it.id
                        }
                    } ?: emptyList<Card>()

                    val newList = mutableListOf<Card>()
                    if (list.isEmpty()) {
                        // An unknown id or a series without episodes gives Success with an empty
                        // list, not Error.
                        _seriesUiState.update { Resource.Success(TvSectionUiState(newList)) }
                        return@launch
                    }

                    val (videoId, omnitureModel) = getFirstCardVideoIdAndOmniture(list.first())

                    val videoDashCardItem = list.first().copy(
                        type = CardType.TV_FRONT_VIDEO_PLAYER.value,
                        brightCoveVideoId = videoId,
                        omnitureModel = omnitureModel
                    )
                    val logoHeaderCard = Card(type = CardType.LOGO_HEADER.value)
                    val headerCard = Card(type = CardType.HEADER.value, title = seriesTitle)

                    newList.add(videoDashCardItem)
                    // Logo header
                    newList.add(logoHeaderCard)
                    // Header to nested cards series list
                    if (seriesTitle?.text != null) {
                        // Skipped when the series has no name or its title text is null, so the
                        // list has three or four cards.
                        newList.add(headerCard)
                    }
                    // Nested card item for series list
                    newList.add(Card(type = CardType.TV_CAROUSEL.value, nestedCards = list))

                    _seriesUiState.update { Resource.Success(TvSectionUiState(newList)) }
                },
                onFailure = { exception ->
                    _seriesUiState.update { Resource.Error(exception.message ?: "") }
                }
            )
        }
    }

    /**
     * The first episode stays in the carousel list as well as being copied into the player card.
     */
    private suspend fun getFirstCardVideoIdAndOmniture(card: Card): Pair<String?, OmnitureModel?> {
        // A failed details lookup yields a pair of nulls instead of failing the screen.
        val result = getArticleContentDetailsUseCase(card).getOrNull()
        val videoId = result?.let {
            // An empty available id falls back to the content's vertical Brightcove id.
            it.getAvailableBrightCoveVideoId().ifEmpty { it.content?.verticalBrightcoveId }
        }
        val omnitureModel = result?.toOmnitureModel(null)
        return Pair(videoId, omnitureModel)
    }
}
