/*
 * Click handler that reports a town name to onItemClicked under the "My Towns" type.
 */
package com.sollario.peltato.ui.screen

internal class TownNameClick(private val onItemClicked: (itemType: String, itemLink: String) -> Unit, private val townName: String):() -> Unit {
    override fun invoke() {
        onItemClicked("My Towns", townName)
    }
}
