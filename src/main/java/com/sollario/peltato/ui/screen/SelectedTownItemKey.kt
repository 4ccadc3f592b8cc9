package com.sollario.peltato.ui.screen

/** Item key lambda for the selected towns list */
internal class SelectedTownItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items, or the lookup throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
