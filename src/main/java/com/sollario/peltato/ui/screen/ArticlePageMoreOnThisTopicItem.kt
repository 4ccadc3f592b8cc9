/*
 * Shows the "more on this topic" section and translates its item actions into the two screen
 * callbacks. Actions of type "videoArticle" or "view" are converted to an IndividualArticle and
 * open in the viewer. Web-style types open as links. Null actions and any other type are ignored.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.More

/**
 * Lazy list item showing the "more on this topic" section.
 */
internal class ArticlePageMoreOnThisTopicItem(
    private val more: More,
    private val onLinkClicked: (String) -> Unit,
    private val onViewArticleClicked: (String, IndividualArticle?) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // Local onAction for MoreOnThisTopic
        val onAction: (Action?) -> Unit = remember(onLinkClicked, onViewArticleClicked) {
            { action: Action? ->
                if (action != null) {
                    when (action.type) {
                        "videoArticle", "view" -> {
                            val individualArticle = IndividualArticle.fromAction(action)
                            // When fromAction yields null, the id passed is an empty string and
                            // the article is null.
                            onViewArticleClicked(individualArticle?.id.orEmpty(), individualArticle)
                        }

                        "weblink", "videoWeblink", "url" -> {
                            // A null or empty content string is skipped, so onLinkClicked only
                            // ever receives a non-empty URL.
                            action.content?.let { url ->
                                if (url.isNotEmpty()) onLinkClicked(url)
                            }
                        }
                    }
                }
            }
        }
        MoreOnThisTopic(more, onAction)
    }
}
