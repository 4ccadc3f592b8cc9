/*
 * Keeps the search text and a Loading, Success or Error state as StateFlows for the UI. Changing
 * the text only updates the query, while search runs the lookup on IO. clearSearch cancels any
 * running lookup and resets the state, the query and the last performed query together. The state
 * starts as Success with SearchResult.Empty.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.peltato.domain.usecase.SearchQueryUseCase
import com.sollario.peltato.utilities.Resource

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(private val searchQueryUseCase: SearchQueryUseCase) :
    ViewModel() {
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _searchUiState = MutableStateFlow<Resource<SearchResult>>(
        Resource.Success(
            SearchResult.Empty
        )
    )
    val searchUiState: StateFlow<Resource<SearchResult>> = _searchUiState.asStateFlow()

    var lastPerformedSearchQuery: String? = null

    private var searchJob: Job? = null

    /**
     * A null query clears the whole search instead of being stored as text.
     */
    fun onSearchQueryChange(query: String?) {
        if (query == null) {
            clearSearch()
        } else {
            _searchQuery.value = query
        }
    }

    /**
     * Earlier launches are cancelled, so only the latest search sets the state.
     */
    fun search(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            _searchUiState.update { Resource.Loading() }

            // Recorded before the lookup, so it holds the query while loading and after an error
            // too.
            lastPerformedSearchQuery = query

            val result = searchQueryUseCase(query)
            // Throws if this job was cancelled during the lookup, so a result from an older search
            // never reaches the state.
            ensureActive()

            if (result.isSuccess) {
                val searchResultCards = result.getOrThrow()
                _searchUiState.update { Resource.Success(SearchResult(query, searchResultCards)) }
            }

            if (result.exceptionOrNull() != null) {
                // An exception without a message still produces Error, with an empty string as its
                // text.
                _searchUiState.update { Resource.Error(result.exceptionOrNull()?.message ?: "") }
            }
        }
    }

    fun clearSearch() {
        searchJob?.cancel()
        _searchUiState.value = Resource.Success(SearchResult.Empty)
        // Set to an empty string rather than back to null, its initial value.
        lastPerformedSearchQuery = ""
        _searchQuery.value = ""
    }
}
