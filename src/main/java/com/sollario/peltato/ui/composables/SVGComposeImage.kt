/*
 * Loads any data Coil accepts, decoded as SVG, into an Image sized from pixel dimensions and
 * tinted with one colour, which is Magenta unless the caller gives one.
 */
package com.sollario.peltato.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.svg.SvgDecoder

@Composable
fun SVGComposeImage(
    data:Any?,
    width: Int,
    height: Int,
    color: Color = Color.Magenta
) {

    val context = LocalContext.current
    val tintColor = color

    // The SVG is drawn as a vector picture instead of a bitmap, and scaleToDensity scales it with
    // the screen density.
    val image =  ImageRequest.Builder(context)
       .decoderFactory(SvgDecoder.Factory(renderToBitmap = false, scaleToDensity = true))
       .data(data)
       .build()


    Image(
       painter = rememberAsyncImagePainter(image),
       contentDescription = null,
       modifier = with(LocalDensity.current) { Modifier.size(width.toDp(), height.toDp()) },
       contentScale = ContentScale.Fit,
       colorFilter = ColorFilter.tint(tintColor)
    )
}
