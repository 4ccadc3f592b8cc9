/*
 * Key function that returns null for every item it is given.
 */
package com.sollario.peltato.ui.screen

object ExpandableLazyColumnDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
