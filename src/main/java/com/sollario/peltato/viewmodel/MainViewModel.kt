/*
 * Starts card loading on a background IO coroutine when the ViewModel is created. Exposes the
 * stored theme preference as a StateFlow and uses that theme to pick dark or light tab bar icons
 * from the data layer. It also keeps an in-memory list of article section cards that callers set,
 * read and reset.
 */
package com.sollario.peltato.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.nav.LearnMoreScreenModel
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.domain.usecase.InitCardLoadingUseCase
import com.sollario.peltato.enums.ThemeType

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val initCardLoadingUseCase: InitCardLoadingUseCase,
    private val dataLayer: DataLayer,
) : ViewModel() {
    init {
        // Runs in viewModelScope, so the loading is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            initCardLoadingUseCase()
        }
    }

    private val _selectedTheme = MutableStateFlow(dataLayer.getThemePreference().loadTheme())
    val selectedTheme: StateFlow<ThemeType?> = _selectedTheme.asStateFlow()

    /**
     * Null until it is set and again after a reset, so callers must treat null as no cards stored.
     */
    private var articleSectionCards : List<Card>? = null

    fun getImageToDraw(inputType: Any?) : Any? {
        // Matches by simple class name, so null or any class with another name yields null. A
        // TabBar whose icon is null is looked up with an empty string.
        return if (inputType != null && inputType::class.simpleName == TabBar::class.simpleName) {
            dataLayer.getAsset(
                (inputType as TabBar).getIcon(isDarkMode()) ?: ""
            )
        } else {
            null
        }
    }

    fun isDarkMode() = dataLayer.getThemeManager().isDarkMode(_selectedTheme.value)

    fun setArticleSectionCards(cards: List<Card>) {
        articleSectionCards = cards
    }

    fun getArticleSectionCards(): List<Card>? = articleSectionCards

    fun getLearnMoreScreenData(): LearnMoreScreenModel? = dataLayer.navFeed?.learnMoreScreen

    fun resetArticleSectionCards(){
        articleSectionCards = null
    }
}
