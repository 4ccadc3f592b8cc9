/*
 * Passes an action and its title unchanged to navigateWithAction, as a named two-argument handler.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Action

class ExpandableLazyColumnNavigateAction(private val navigateWithAction: (Action, String) -> Unit) : Function2<Action, String, Unit> {
    override fun invoke(action: Action, title: String) {
        navigateWithAction(action, title)
    }
}
