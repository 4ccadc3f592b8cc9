/*
 * Builds an event from a navigation Action, keeping the Action's content as the event name and its
 * type, and adding a "URI" parameter.
 */
package com.sollario.peltato.bus

import com.sollario.peltato.datalayer.model.nav.Action

data class ActionEvent(
    val event: String,
    val params: Map<String, Any?> = HashMap(),
    val type: String? = null
) {

    companion object {
        fun fromAction(action: Action): ActionEvent? {
            if (null != action.content) {
                // The URI is the content for "url" actions, otherwise feedUrl if it is set,
                // otherwise the content again.
                val uri: String = when {
                    action.type == "url" -> action.content!!
                    null != action.feedUrl -> action.feedUrl!!
                    else -> action.content!!
                }
                return ActionEvent(
                    action.content,
                    params = hashMapOf("URI" to uri),
                    type = action.type
                )
            }

            // Actions without content produce no event.
            return null

        }
    }

}
