package com.sollario.peltato.ui.screen

import android.text.Html
import android.text.Spanned
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.datalayer.model.sectionfront.SectionAdvertModel
import com.sollario.peltato.viewmodel.ArticleContentUiState

/**
 * Reading .value registers whichever composition scope calls this as a reader, so that scope
 * recomposes when the flag changes.
 */
private fun readMoreOnThisTopicState(
    state: androidx.compose.runtime.MutableState<Boolean>
): Boolean = state.value

private fun writeMoreOnThisTopicState(
    state: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

@Suppress("DEPRECATION")
fun fromHtmlCompat(source: String): Spanned {
    // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines. The !! pins the
    // platform-typed result to a non-null Spanned, so a null would throw here instead of reaching
    // callers.
    return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)!!
}


private fun readArticleViewerUiState(
    state: State<ArticleContentUiState>
): ArticleContentUiState = state.value

private fun readArticleViewerAdvert(
    state: State<SectionAdvertModel>
): SectionAdvertModel = state.value

private fun readArticlePageUiState(
    state: State<ArticleContentUiState>
): ArticleContentUiState = state.value

private fun readArticlePageFlag(
    state: State<Boolean>
): Boolean = state.value

/**
 * Assigning .value notifies every scope that read this state, scheduling their recomposition.
 */
private fun writeArticlePageGameLink(
    state: MutableState<LoadState<GameLink>>,
    value: LoadState<GameLink>
) {
    state.value = value
}

private fun writeAudioListeningData(
    state: MutableState<AudioData?>,
    value: AudioData?
) {
    state.value = value
}

private fun writeHeaderVideoLoadState(
    state: MutableState<LoadState<String>>,
    value: LoadState<String>
) {
    state.value = value
}

private fun writeHeaderVideoString(
    state: MutableState<String?>,
    value: String?
) {
    state.value = value
}

private fun writeHeaderVideoLayout(
    state: MutableState<ArticleLayout?>,
    value: ArticleLayout?
) {
    state.value = value
}

private fun writeHeaderVideoCard(
    state: MutableState<Card?>,
    value: Card?
) {
    state.value = value
}
