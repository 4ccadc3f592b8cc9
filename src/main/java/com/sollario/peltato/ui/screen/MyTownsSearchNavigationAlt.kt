/*
 * Gives the same myTownsSearch navigation as MyTownsSearchNavigation, for a callback whose name is
 * nullable, and it always passes "My Towns".
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Action

internal class MyTownsSearchNavigationAlt(val navigateWithAction: (action: Action, name: String?) -> Unit):() -> Unit {
    override fun invoke() {
        navigateWithAction(
            Action(
                content = "myTownsSearch",
                feedUrl = "",
                type = "view"), "My Towns")
    }
}
