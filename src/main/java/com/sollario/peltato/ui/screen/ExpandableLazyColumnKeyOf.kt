/*
 * Adapts an item-based key function to an index-based lookup over the given list.
 */
package com.sollario.peltato.ui.screen

class ExpandableLazyColumnKeyOf(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
