/*
 * Builds a lazy-list key for an index by passing that index and the item at it in items to key.
 */
package com.sollario.peltato.ui.screen

import kotlin.jvm.internal.Lambda

class ItemKeyFactory(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
