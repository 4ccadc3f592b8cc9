package com.sollario.peltato.viewmodel

/**
 * Downloads the previous page's article ahead of time.
 *
 * Same as [downloadNextPage] but for backward navigation.
 */
internal suspend fun ArticleViewerViewModel.downloadPreviousPage(page:Int) {
    // Passes page - 1 as given; there is no bounds check here.
    downloadArticleForPage(page - 1)
}
