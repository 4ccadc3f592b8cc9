/*
 * Lays out content invisibly to learn its height: the box wraps the content's height, passes that
 * pixel height to the callback each time it is positioned, and is drawn transparent while still
 * taking up space.
 */
package com.sollario.peltato.ui.utils

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned

@Composable
fun MeasureHeight(
    modifier: Modifier = Modifier,
    onHeightMeasured: (Int) -> Unit,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .wrapContentHeight()
            .onGloballyPositioned { onHeightMeasured(it.size.height) }
            .alpha(0f) // Hide it visually but keep it in the layout
    ) {
        content()
    }
}
