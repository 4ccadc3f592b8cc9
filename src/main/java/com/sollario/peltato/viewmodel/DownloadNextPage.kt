package com.sollario.peltato.viewmodel

/**
 * Downloads the next page's article ahead of time, so its content is ready
 * when the user moves on to it.
 *
 * @param page Current page being displayed (next page = page + 1)
 */
internal suspend fun ArticleViewerViewModel.downloadNextPage(page:Int) {
    // Passes page + 1 as given; there is no bounds check here.
    downloadArticleForPage(page + 1)
}
