/*
 * Renders a vertical stack of article labels. A label with an image is shown as a themed picture;
 * a label without one but with text is shown as styled text, followed by a thin divider while more
 * labels remain. The divider's width comes from the first text label's measured width, which the
 * layout callback stores in remembered state and later compositions read. Image cache keys include
 * the network status, so a change in connectivity produces a new key. A one-label list gets extra
 * bottom space instead of any divider.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.ui.composables.components.PeltaToText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.NetworkUtils

@Composable
fun ArticleCardMultiLabelsText(
    list: List<Label>?
){
    // True only for a list of exactly one label; then no divider can be drawn, and an 8dp spacer
    // is added at the end instead.
    val hideMultiLabelLine =
        list?.isNotEmpty() == true && list.size == 1

    if (list != null && list.isNotEmpty()) {
        // Counts labels still ahead. It drops after each image and after each drawn divider, so a
        // text label gets a divider only while more than one remains. For example, with text,
        // text, image: 3, then 2 after the first divider, then 1 after the second, then 0 after
        // the image.
        var labelCount = list.size
        // Remembered, so the width written in onTextLayout survives recomposition. It is 0 on the
        // first pass, so dividers only appear once a width has been recorded.
        val firstLabelWidth = remember { mutableIntStateOf(0) }

        val context = LocalContext.current
        // Starts from the current connection state, then the NetworkConnectivity callback below
        // keeps it in step with availability.
        var isNetworkConnected by remember {
            mutableStateOf(
                NetworkUtils.isConnected(context)
            )
        }
        NetworkConnectivity { status ->
            isNetworkConnected = status is ConnectionState.Available
        }
        // A plain local that is reset on each composition, so the width is recorded at most once
        // per pass.
        var firstBitmap = 0
        val isDarkMode = Utils.isDarkMode(
            ExtendedTheme.selectedTheme, isSystemInDarkTheme())
        for (label in list) {
            if (label.image != null) {
                val url = if (isDarkMode) label.image.dark else label.image.light
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(url)
                        .memoryCacheKey("${url}_${isNetworkConnected}")
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            dimensionResource(R.dimen.image_label_width),
                            dimensionResource(R.dimen.image_label_height)
                        ),
                    error = UiUtil.themedPainterResource(R.drawable.no_image),
                    contentScale = ContentScale.Fit
                )
                labelCount--
            } else if (!label.text.isNullOrEmpty()) {
                PeltaToText(
                    text = label.text,
                    font = label.font,
                    mode = label.color,
                    color = ExtendedTheme.colors.highlightedColour,
                    defaultStyle = ExtendedTheme.typographies.highlightedText,
                    darkTheme = isDarkMode,
                    onTextLayout = { textLayoutResult ->
                        val labelWidthPx = textLayoutResult.size.width

                        // Record the first text label's width in dp, once, to size the divider
                        if (labelWidthPx > 0 && labelCount > 1 && firstBitmap == 0) {
                            val densityDpi = context.resources.displayMetrics.densityDpi
                            // Pixels per dp is densityDpi / 160; a 240px label at 480dpi gives a
                            // density of 3.0 and a width of 80dp.
                            val density = densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT

                            firstLabelWidth.intValue =
                                (labelWidthPx / density).toInt()

                            firstBitmap++
                        }
                    }
                )

                // Needs a recorded width and at least one more label after this one.
                if (labelCount > 1 && firstLabelWidth.intValue > 0) {
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_4))
                    Spacer(
                        modifier = Modifier
                            .width(firstLabelWidth.intValue.dp)
                            .height(1.dp)
                            .background(
                                ExtendedTheme.colors.labelsDivider
                            )
                    )
                    labelCount--
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_4))
                }
            }
        }
        // The list holds a single label, which never gets a divider.
        if (hideMultiLabelLine){
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        }
    }
}
