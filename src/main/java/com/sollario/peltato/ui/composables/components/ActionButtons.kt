/*
 * Declares a composable that takes a list of ActionIcons and places a Row arranged from the start
 * horizontally and aligned to the top.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.sollario.peltato.datalayer.model.sectionfront.ActionIcons

@Composable
fun ActionButtons(actionIcons: List<ActionIcons>) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
    }
}
