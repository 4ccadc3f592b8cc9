/*
 * Declares an Item record pairing a name with an action string, plus a same-named composable that
 * fills its space and shows a fixed label at the top-left.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.sollario.peltato.ui.latoFamily

data class Item(val name: String, val action: String)

@Composable
fun Item() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text = "Item", fontFamily = latoFamily)
    }
}
