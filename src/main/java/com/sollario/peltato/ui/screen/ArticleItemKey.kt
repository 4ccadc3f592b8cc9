/*
 * Turns a key function of index and item into one of index alone, reading the item from the list
 * each time.
 */
package com.sollario.peltato.ui.screen

internal class ArticleItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(itemIndex: Int): Any = key(itemIndex, items[itemIndex])
}
