package com.sollario.peltato.ui.screen

/**
 * Content type provider for an indexed lazy list; every item has no content type.
 */
internal class ItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items, though the result is always null.
        items[index]
        return null
    }
}
