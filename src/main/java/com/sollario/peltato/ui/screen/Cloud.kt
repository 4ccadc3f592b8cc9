/*
 * Fills all available space with a blue background and a plain "Cloud" label.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun Cloud(
) {
    // TopStart puts the label at the top start corner, which is the left side in left-to-right
    // layouts.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Blue),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text = "Cloud")
    }
}
