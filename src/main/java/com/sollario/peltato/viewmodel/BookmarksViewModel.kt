package com.sollario.peltato.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.db.Bookmark
import com.sollario.peltato.db.BookmarkRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds two views of the stored bookmarks: the raw list used for toggling, and the decoded cards
 * for the bookmarks screen. bookmarkItem updates only the raw list.
 */
@HiltViewModel
class BookmarksViewModel @Inject constructor(
    private val bookmarkRepository: BookmarkRepository,
    private val articleContentRepository: ArticleContentRepository,
    private val dataLayer: DataLayer
) : ViewModel() {

    /**
     * Starts empty, so isBookmarked returns null for every card until the first load in init
     * completes.
     */
    private val _bookmarks = MutableStateFlow<List<Bookmark>>(emptyList())
    val bookmarks: StateFlow<List<Bookmark>> = _bookmarks

    private val _bookmarkedArticles = MutableStateFlow<List<DecodedArticle>>(emptyList())
    val bookmarkedArticles: StateFlow<List<DecodedArticle>> = _bookmarkedArticles

    /**
     * Fetches all bookmarks from the repository and emits them to the StateFlow.
     *
     * This function launches a coroutine in the given scope to fetch the bookmarks asynchronously,
     * which prevents blocking of the main thread. Once the data is fetched, it updates the `_bookmarks`
     * StateFlow, which can be observed by the UI.
     */
    init {
        // Load bookmarked articles on initialization
        refreshBookmarkedContent()
        // Both loads launch separate coroutines, so neither waits for the other.
        getBookmarks(viewModelScope)
    }

    /**
     * The parameter shadows the viewModelScope property, so the load runs for as long as the scope
     * the caller passes in.
     */
    fun getBookmarks(
        viewModelScope: CoroutineScope,
    ) {
        // Launch a coroutine in the viewModelScope, ensuring the lifecycle of the coroutine matches the ViewModel
        viewModelScope.launch {
            // Call the suspend function getAllBookmarks from the repository and collect the result
            val allBookmarks = bookmarkRepository.getAllBookmarks()
            // Update the value of _bookmarks StateFlow with the collected bookmarks to emit to the UI
            _bookmarks.value = allBookmarks
            // Log the current bookmarks for debugging
            Log.d("BookmarksViewModel", "bookmarks ${bookmarks.value}")
        }

    }

    /**
     * Checks if a given card is bookmarked.
     *
     * @param card The card object to check.
     * @return The bookmark for the card if it exists, null otherwise.
     */
    fun isBookmarked(card: Card): Bookmark? {
        // Check if any bookmark has the same ID as the provided card.
        return bookmarks.value.firstOrNull { bookmark -> bookmark.articleId == card.id }
    }

    /**
     * Toggles the bookmark state of a given card.
     *
     * If the card is already bookmarked, it will be removed from the bookmarks list.
     * If the card is not bookmarked, it will be added to the bookmarks list.
     * Optionally, the card can be stored in the database.
     *
     * @param card The card object to bookmark or unbookmark.
     * @param shouldStoreInDatabase Whether to store the card in the database. Defaults to false.
     */
    fun bookmarkItem(card: Card, shouldStoreInDatabase: Boolean = false) {
        viewModelScope.launch {
            // If the card is already bookmarked, remove it.
            if (isBookmarked(card) != null) {
                // Same match as isBookmarked, repeated to get the Bookmark instance itself.
                val bookmark = bookmarks.value.find { bm -> bm.articleId == card.id }
                // If bookmark is found, remove it from the repository and update the bookmarks list.
                bookmark?.let {
                    // Every entry with this articleId leaves the in-memory list before the
                    // repository call, so observers see the removal right away.
                    _bookmarks.value = bookmarks.value.filter { it.articleId != card.id } // Filter out the bookmark from the list.
                    bookmarkRepository.removeBookmark(bookmark) // Remove bookmark from the repository.
                }
            } else {
                // If the card is not bookmarked, add it.

                // Store the card in the database if the 'shouldStoreInDatabase' flag is true.
                card.action?.feedUrl?.takeIf { shouldStoreInDatabase }?.let { url ->
                    try {
                        Log.d("BookmarksViewModel", "Storing converted card in database: ${card.id}") // Log the card to store.
                        // Suspends until the fetch finishes. A failed fetch or a thrown exception
                        // is only logged, and the bookmark is still added below.
                        val jsonResult = dataLayer.fetchJson(url).await() // Fetch the card content.

                        // A successful result holding null is logged and stores nothing.
                        jsonResult
                            .onSuccess { jsonObject ->
                                if (jsonObject == null) {
                                    Log.w("BookmarksViewModel", "Fetched JSON is null for card ${card.id}") // Log if fetched JSON is null.
                                } else {
                                    // Insert the fetched article content into the repository.
                                    articleContentRepository.insertArticle(card.id ?: "", card.eTag ?: "", jsonObject.toString())
                                    Log.d("BookmarksViewModel", "Successfully stored converted card in database") // Log success.
                                }
                            }
                            .onFailure { error ->
                                Log.e("BookmarksViewModel", "Failed to fetch content for card storage", error) // Log failure.
                            }
                    } catch (e: Exception) {
                        Log.e("BookmarksViewModel", "Failed to store card in database", e) // Log exception.
                    }
                }

                // Create a bookmark object and add it to the repository.
                val cardData = Gson().toJson(card) // Convert the card object to JSON.
                val newBookmark = card.id?.let {
                    // This id exists only in the in-memory list. The repository call below
                    // receives just the article id and card JSON. With 3 bookmarks loaded, the new
                    // entry gets id 4.
                    Bookmark(
                        index = _bookmarks.value.size + 1,
                        articleId = card.id,
                        cardContent = cardData
                    )
                }
                // Add the bookmark to the list and repository if it's not null.
                newBookmark?.let {
                    // The in-memory list changes before the repository write, matching the order
                    // used for removal.
                    _bookmarks.value = _bookmarks.value + it // Add the bookmark to the list.
                    bookmarkRepository.addBookmark(card.id, cardData) // Add bookmark to the repository.
                    _bookmarks.value = bookmarkRepository.getAllBookmarks() // The stored rows, whose index a removal matches.
                }
            }
        }
    }


    /**
     * Refreshes the bookmarked articles StateFlow.
     * This method should be called after any bookmark operation to update the UI.
     */
    private fun refreshBookmarkedContent() {
        viewModelScope.launch {
            // Reads the repository rather than the in-memory list, so the decoded list reflects
            // what is stored.
            val bookmarks = bookmarkRepository.getAllBookmarks() // Get all bookmarks from the repository.
            val decodedArticles = mutableListOf<DecodedArticle>()

            // If an entry fails to parse, or Gson returns null and the !! throws, that entry is
            // dropped. The others are still shown.
            bookmarks.forEach { bookmark ->
                try {
                    // Decode the stored card content from JSON.
                    val decodedCard = Gson().fromJson(bookmark.cardContent, Card::class.java)
                    decodedArticles.add(
                        DecodedArticle(
                            bookmark = bookmark, // The original bookmark object.
                            articleId = bookmark.articleId, // The ID of the article.
                            timestampCreated = bookmark.cardContent, // The stored card content.
                            decodedContent = decodedCard!! // The decoded card object.
                        )
                    )
                } catch (e: Exception) {
                    // Print the exception details for debugging.
                    e.printStackTrace()
                }
            }

            // Update the StateFlow with the decoded articles.
            _bookmarkedArticles.value = decodedArticles
        }
    }

    /**
     * Removes a bookmark from the repository and updates the bookmarked articles StateFlow.
     *
     * @param bookmark The bookmark to remove.
     */
    fun removeBookmark(bookmark: Bookmark) {
        // The refresh starts only after the removal call returns. The raw bookmarks list is
        // reloaded from the repository here.
        viewModelScope.launch {
            // Remove the bookmark from the repository.
            bookmarkRepository.removeBookmark(bookmark)
            _bookmarks.value = bookmarkRepository.getAllBookmarks()
            // Refresh the bookmarked articles list.
            refreshBookmarkedContent()
        }
    }
    /**
     * Converts a Card object to its JSON representation.
     *
     * @param card The Card object to convert.
     * @return The JSON string representation of a list holding the Card object.
     */
    fun cardToJsonList(card: Card): String {
        // Always produces a one-element JSON array, "[{...}]", not a bare object.
        return Gson().toJson(listOf(card)) // Wrap the card in a list and convert it to JSON.
    }

}
