/*
 * Loads the TV section's cards on the IO dispatcher each time loadSection is called and exposes
 * the outcome as a Resource StateFlow that starts as Loading.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.peltato.domain.usecase.GetTvSectionCardsUseCase
import com.sollario.peltato.utilities.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TvScreenViewModel @Inject constructor(
    private val getTvSectionCardsUseCase: GetTvSectionCardsUseCase
) : ViewModel() {

    private val _tvScreenUiState = MutableStateFlow<Resource<TvSectionUiState>>(Resource.Loading())
    val tvScreenUiState: StateFlow<Resource<TvSectionUiState>> = _tvScreenUiState.asStateFlow()
    fun loadSection() {
        viewModelScope.launch(Dispatchers.IO) {
            // The use case returns a Result: a failure becomes Error with its message or an empty
            // string, and a success becomes Success wrapping the cards. The state is not set back
            // to Loading before a repeat call, so the previous result stays visible until the new
            // one arrives.
            val result = getTvSectionCardsUseCase()
            result.onFailure {
                _tvScreenUiState.update { _ ->
                    Resource.Error(
                        message = it.message ?: "",
                    )
                }
            }.onSuccess { cards->
                _tvScreenUiState.update { Resource.Success(TvSectionUiState(cards = cards)) }
            }
        }
    }
    companion object {
        private const val TAG = "TvScreenViewModel"
    }
}
