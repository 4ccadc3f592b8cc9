/*
 * Adapts an item-based content-type function to an index-based lookup over the given list.
 */
package com.sollario.peltato.ui.screen

class ExpandableLazyColumnContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
