/*
 * Navigation callback that, on every call, asks for the myTownsSearch view with an empty feed URL,
 * titled "My Towns".
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Action

internal class MyTownsSearchNavigation( val navigateWithAction: (action: Action, name: String) -> Unit):() -> Unit {
    override fun invoke() {
        navigateWithAction(Action(
                content = "myTownsSearch",
                feedUrl = "",
                type = "view"), "My Towns")
    }
}
