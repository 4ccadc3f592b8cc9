/*
 * Turns a possibly null URL into an IndividualArticle and passes the article's id and the article
 * itself to the supplied click callback.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.IndividualArticle

/**
 * Article URL callback handler.
 */
private class ArticleUrlHandler(private val onViewArticleClicked: (String, IndividualArticle) -> Unit) :
    (String?) -> Unit {
    override fun invoke(url: String?) {
        url?.let {
            // Null and empty URLs are ignored, so the callback never fires for them.
            if (it.isNotEmpty()) {
                val individualArticle = IndividualArticle.fromUrl(it)
                onViewArticleClicked(individualArticle.id, individualArticle)
            }
        }
    }
}
