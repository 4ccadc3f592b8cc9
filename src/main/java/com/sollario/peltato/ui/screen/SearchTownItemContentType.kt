package com.sollario.peltato.ui.screen

/** Content type lambda for the search results list */
internal class SearchTownItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An out-of-range index throws IndexOutOfBoundsException before contentType is called.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
