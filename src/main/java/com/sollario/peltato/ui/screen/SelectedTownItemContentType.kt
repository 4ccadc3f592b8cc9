package com.sollario.peltato.ui.screen

/** Content type lambda for the selected towns list */
internal class SelectedTownItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items, or the lookup throws before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
