package com.sollario.peltato.ui.screen

/**
 * LazyListScope key provider that looks up the item at the given index and passes both to [key].
 */
internal class IndexedItemKey<T>(private val key: (Int, T) -> Any, private val items: List<T>) : Function1<Int, Any> {
    /**
     * items[index] throws IndexOutOfBoundsException when the index falls outside the list.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
