/*
 * Draws a gray placeholder box whose size comes from the dp_200 and dp_180 dimension resources,
 * with a preview that renders it on its own.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R

/**
 * The box size is read from dimension resources, not from the screen width, so it changes only
 * where those resources differ by qualifier.
 */
@Composable
fun SmallMediaItemHolder() {
    val config = LocalConfiguration.current
    val aspectRatio = 0.28895652f
    val defaultWidth: Dp = config.screenWidthDp.dp / 3
    val defaultHeight = defaultWidth * aspectRatio

    // Placeholder Box
    Box(
        modifier = Modifier
            .size(
                width = dimensionResource(R.dimen.dp_200),
                height = dimensionResource(R.dimen.dp_180)
            )
            .background(Color.Gray)
    )
}

@Preview
@Composable
private fun PreviewSmallMediaItemHolder() {
    SmallMediaItemHolder()
}
