/*
 * Click action that flips the expanded flag for one index in a Compose state map by replacing the
 * whole map.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.MutableState

class ToggleExpandedAction(
    private val expandedState: MutableState<Map<Int, Boolean>>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Assigning a new, unequal map is what lets the state notice the change.
        val map = expandedState.value.toMutableMap()
        // A missing entry becomes collapsed; an existing one is flipped
        val current = map[index]
        // E.g. toggling index 2 turns {} into {2=false}, and {2=false} into {2=true}.
        if (current == null) {
            map[index] = false
        } else {
            map[index] = !current
        }
        expandedState.value = map
    }

}
