package com.sollario.peltato.ui.screen

/**
 * Key provider for an indexed lazy list: passes the index and its item to [key].
 */
internal class ItemsIndexedKey(
    private val key: (index: Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        val bodyItem = items[index]
        return key(index, bodyItem)
    }
}
