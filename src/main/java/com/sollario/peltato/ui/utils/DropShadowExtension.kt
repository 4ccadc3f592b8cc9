/*
 * Draws a blurred, offset, colored copy of a shape behind content, either as a wrapper composable
 * that stacks a blurred box under its children or as a modifier that paints the shape's outline
 * with a blur mask. Both default to a 25%-alpha black shadow, 4.dp down, 8.dp blur, square
 * corners.
 */
package com.sollario.peltato.ui.utils

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@Composable
fun DropShadowBox(
  modifier: Modifier = Modifier,
  color: Color = Color.Black.copy(alpha = 0.25f),
  offset: DpOffset = DpOffset(0.dp, 4.dp),
  blurRadius: Dp = 8.dp,
  shape: Shape = RoundedCornerShape(0.dp),
  content: @Composable () -> Unit
) {
  Box(modifier = modifier) {
    // matchParentSize takes the Box's size from the content alone, so the shadow never enlarges
    // the layout; offset only moves where it is drawn.
    Box(
      modifier = Modifier
        .matchParentSize()
        .offset(offset.x, offset.y)
        .blur(blurRadius)
        .background(color, shape)
        .zIndex(-1f) // place below the content
    )
    content()
  }
}

fun Modifier.dropShadow(
  color: Color = Color.Black.copy(alpha = 0.25f),
  offset: DpOffset = DpOffset(0.dp, 4.dp),
  blurRadius: Dp = 8.dp,
  shape: Shape = RoundedCornerShape(0.dp)
): Modifier = this.then(
  // The shadow alone is offset and blurred, behind the content, which stays in place and sharp.
  Modifier.drawBehind {
    val paint = Paint().also { it.color = color }
    // Android's BlurMaskFilter rejects a radius that is not positive, so a zero blurRadius gives a
    // hard-edged shadow instead.
    if (blurRadius > 0.dp) paint.asFrameworkPaint().maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
    translate(offset.x.toPx(), offset.y.toPx()) {
      // The outline uses this node's own size, so at density 2 a 100x40 px node with a 4.dp y
      // offset gets its shadow drawn at y 8 to 48 px.
      drawIntoCanvas { it.drawOutline(shape.createOutline(size, layoutDirection, this), paint) }
    }
  }
)
