/*
 * Supplies a content type per item index. It returns null for every index within items.
 */
package com.sollario.peltato.ui.screen

import kotlin.jvm.internal.Lambda

class ItemContentTypeFactory(private val items: List<Any>) :
    Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
