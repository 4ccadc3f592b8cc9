package com.sollario.peltato.domain

import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import com.sollario.peltato.datalayer.model.sectionfront.SectionAdvertModel
import com.sollario.peltato.tracking.OmnitureModel

/**
 * Repository contract for sections, cards, articles and search.
 *
 * Bound to [com.sollario.peltato.datalayer.PeltaToRepositoryImpl] in the data layer.
 */
interface PeltaToRepository {

    /**
     * Returns tracking data for the section directly. Unlike most calls here, it is not wrapped in
     * Result.
     */
    suspend fun getPageDataForSection(sectionId: String): OmnitureModel?

    // ── Section discovery ─────────────────────────────────────────────────────

    /**
     * Fetches cards for [section].
     *
     * @param section The section to load.
     * @param forceFetch If `true`, fetches again instead of using previously loaded data.
     */
    suspend fun getSectionCards(
        section: Section,
        forceFetch: Boolean = false
    ): Result<List<Card>>

    /**
     * Fetches all TV cards.
     *
     * @param forceFetch If `true`, fetches again instead of using previously loaded data.
     */
    suspend fun getTvSectionCards(forceFetch: Boolean = false): Result<List<Card>>

    /**
     * Fetches the scores for [section].
     *
     * @param section The section to load.
     * @param forceFetch If `true`, fetches again instead of using previously loaded data.
     */
    suspend fun getScoresSection(
        section: Section,
        forceFetch: Boolean = false
    ): Result<List<ScoresModel>>

    // ── Search ────────────────────────────────────────────────────────────────

    /**
     * Searches for cards matching [query].
     *
     * @param query The search query string.
     */
    suspend fun search(query: String): Result<List<Card>>

    // ── Advert ────────────────────────────────────────────────────────────────

    /**
     * Fetches the ad-unit information for a section.
     *
     * @param sectionId The section identifier.
     */
    suspend fun getAdUnitForSection(sectionId: String): SectionAdvertModel?

    // ── Playback ──────────────────────────────────────────────────────────────

    /**
     * Builds the playback playlist for the given [videoId].
     *
     * @param videoId The id of the video the user selected.
     */
    suspend fun getPlaylistForVideoId(videoId: String, isTVFront: Boolean): Result<List<CardAndArticle>>

    /**
     * Resolves the [ArticleContentDetails] for a [Card].
     */
    suspend fun getArticleContentDetails(card: Card): Result<ArticleContentDetails>
    /**
     * Batch form of the single-card lookup. One Result covers the whole list rather than one per
     * card.
     */
    suspend fun getArticleContentDetails(card: List<Card>): Result<List<ArticleContentDetails?>>

    /**
     * Layout only. Content comes separately from getArticleContentDetails.
     */
    suspend fun getArticleLayout(card: Card): Result<ArticleLayout>
    suspend fun initCardLoading()
    /**
     * forceRefresh is passed in by EnqueueSectionsUseCase, which defaults it to false.
     */
    suspend fun enqueueSection(currentSection: Section, forceRefresh: Boolean)
    /**
     * Takes a full Section, unlike prioritizeSection, which needs only the id.
     */
    suspend fun prioritizeOrEnqueueSection(section: Section, forceRefresh: Boolean)
    suspend fun prioritizeSection(sectionId: String)
    /**
     * Reached through ClearTvSectionDataUseCase.
     */
    suspend fun clearTvSectionData()

    /**
     * Resolves a [Card] by its [eTag].
     *
     * @param eTag The card ETag to fetch.
     */
    suspend fun getCardByETag(eTag: String): Result<Card>
}
