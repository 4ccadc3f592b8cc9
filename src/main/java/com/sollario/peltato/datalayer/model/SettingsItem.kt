/*
 * One settings row, pairing an integer id and title with an Action.
 */
package com.sollario.peltato.datalayer.model

import com.sollario.peltato.datalayer.model.nav.Action

data class SettingsItem (
    val id: Int,
    val title: String,
    val hasDetail: Boolean,
    val action: Action
)
