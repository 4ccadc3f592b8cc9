package com.sollario.peltato.ui.screen

internal class ArticleItemType(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    // Items share no content type; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        // Still throws for an out-of-range index, though the value is discarded.
        items[index]
        return null
    }
}
