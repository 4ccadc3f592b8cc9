package com.sollario.peltato.ui.screen

/** LazyListScope content type provider that always yields no content type. */
internal class IndexedNullContentType<T>(private val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Indexing throws for an out-of-range index, as in IndexedItemKey. The value itself is
        // discarded.
        items[index]
        return null
    }
}
