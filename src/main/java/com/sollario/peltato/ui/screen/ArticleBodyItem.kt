/*
 * Renders one content-body entry of the article list as a padded card by handing it, plus
 * callbacks built here, to RenderArticleCardView. The entry at the given index is cast to
 * ContentBody, and the page data and section name are read from the optional layout. The callback
 * objects are remembered, so recomposition reuses the same instances until their inputs change.
 * Newsletter sign-ups run in the supplied coroutine scope through the view model, and gallery
 * links open an article resolved from the link itself.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.IndividualArticle
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import kotlinx.coroutines.CoroutineScope

internal class ArticleBodyItem(
    private val items: List<Any?>,
    private val startEndPadding: Dp,
    private val viewModel: ArticleViewerViewModel,
    private val layout: ArticleLayout?,
    private val onImageClicked: (String) -> Unit,
    private val onLinkClicked: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val onViewArticleClicked: (String, IndividualArticle?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless the entry at this index is a ContentBody, so callers
        // must route only body indices here.
        val content = items[index] as ContentBody
        val articleLayout = layout
        // Both values are null when the layout or its content is missing; the section name becomes
        // "" below, but the page name stays null.
        val omniturePageName = articleLayout?.content?.pagedata
        val sectionName = articleLayout?.content?.sectionName
        // Keyed on scope and view model, so a new handler is built only when one of them changes.
        val onLinkClickRef = remember(coroutineScope, viewModel) {
            ArticleLinkClickHandler(
                coroutineScope,
                viewModel
            )
        }
        val onRelatedClickRef = remember { ArticleNoopAction }
        // Rebuilt only when the caller passes a different callback instance.
        val onViewArticleRef = remember(onViewArticleClicked) {
            ArticleViewArticleHandler(
                onViewArticleClicked
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = startEndPadding, end = startEndPadding),
            contentAlignment = Alignment.TopStart
        ) {
            RenderArticleCardView(
                viewModel,
                content,
                sectionName.orEmpty(),
                onImageClicked,
                omniturePageName,
                onLinkClicked,
                onLinkClickRef,
                onRelatedClickRef,
                onViewArticleRef
            )
        }
    }
}

/** onSubmit of the article's sign-up widgets: signs up through the view model in [scope] and hands the result back. */
internal class ArticleLinkClickHandler(
    private val scope: CoroutineScope,
    private val viewModel: ArticleViewerViewModel
) : (String, String?, Map<String, String>, (Result<Boolean>) -> Unit) -> Unit {
    override fun invoke(email: String, signupAction: String?, parameters: Map<String, String>, callback: (Result<Boolean>) -> Unit) {
        // The callback runs after the suspend call returns; if the scope is cancelled first, it is
        // never called.
        scope.launch { callback(viewModel.signupNewsletter(email, signupAction, parameters)) }
    }
}

/** Taps on a related item's video do nothing in the article body. */
internal val ArticleNoopAction: (ContentBody) -> Unit = {}

/** A photo-list link (the gallery article's feed address) opens that gallery's article. */
internal class ArticleViewArticleHandler(
    private val onViewArticleClicked: (String, IndividualArticle?) -> Unit
) : (String) -> Unit {
    /**
     * The same link is passed both as the id and as the input to IndividualArticle.fromUrl, whose
     * result may be null.
     */
    override fun invoke(galleryId: String) = onViewArticleClicked(galleryId, IndividualArticle.fromUrl(galleryId))
}
