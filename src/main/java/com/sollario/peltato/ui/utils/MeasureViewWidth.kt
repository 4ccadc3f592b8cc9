/*
 * Lays out composable content invisibly and reports its width so callers can size other layouts
 * from it. The Box wraps the content, gets its width in pixels from onGloballyPositioned, and
 * passes it to onWidthMeasured.
 */
package com.sollario.peltato.ui.utils

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned

@Composable
fun MeasureWidth(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    onWidthMeasured: (Int) -> Unit,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .wrapContentHeight()
            .onGloballyPositioned { coordinates ->
                onWidthMeasured(
                    coordinates.size.width
                )
            }
            .alpha(0f),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
