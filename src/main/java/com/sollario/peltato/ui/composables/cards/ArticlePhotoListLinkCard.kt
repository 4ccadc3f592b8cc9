package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.DeviceUtils

/**
 * A composable that displays a link to a photo gallery in an article.
 *
 * This card shows an optional image above a clickable banner that displays "SEE PHOTOS"
 * with an optional caption and a forward arrow icon.
 *
 * @param caption Optional descriptive text displayed below the "SEE PHOTOS" label
 * @param galleryId Value passed to [onPhotoGalleryClicked] when the card is tapped
 * @param imageUrl URL of the image shown at the top of the card, skipped when null or empty
 * @param onPhotoGalleryClicked Callback invoked when the user taps the card, passing the gallery ID
 *
 * @see LandscapeMediaItemHolder
 * @see clickableSingle
 */
@Composable
fun ArticlePhotoListLinkCard(caption: String? = null,
                             galleryId: String? = null,
                             imageUrl: String?,
                             onPhotoGalleryClicked: (String?) -> Unit) {
    // The click handler sits on the outer column, so the image and the banner form one tap target.
    // Padding comes before it in the chain, so the padded margin does not respond. A null
    // galleryId is passed through unchanged.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.dp_12), top = dimensionResource(R.dimen.dp_16), end = dimensionResource(R.dimen.dp_12))
            .clickableSingle(
                onClick = { onPhotoGalleryClicked(galleryId) }
            )
    ) {
        // Null and empty URLs both skip the image, but the banner below is still drawn.
        imageUrl?.let { url ->
            if(url.isEmpty() == false) {
                // Tablets pass a crop percentage of 85 and other devices pass 25.
                LandscapeMediaItemHolder(
                    url,
                    dimensionResource(R.dimen.dp_0),
                    widthOffset = if (DeviceUtils.isTablet(LocalContext.current)) 85 else 25
                )
            }
        }

        // fillMaxWidth is what lets SpaceBetween push the text to the start and the arrow to the
        // far end. Without it the row wraps its content and the arrow sits beside the text.
        Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(color = LocalExtendedColors.current.peltaToBlue)
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.dp_8))
            ) {
                // This uses the same horizontal padding as the caption so both lines stay
                // left-aligned.
                Text(
                    text = "SEE PHOTOS",
                    color = ExtendedTheme.colors.toolbarTextColour,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.dp_12), vertical = dimensionResource(R.dimen.dp_2))
                )
                // A null or empty caption leaves only the label in the banner.
                caption?.let { cap ->
                    if (cap.isEmpty() == false) {
                        Text(
                            text = cap,
                            color = ExtendedTheme.colors.toolbarTextColour,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            modifier = Modifier
                                .padding(horizontal = dimensionResource(R.dimen.dp_12), vertical = dimensionResource(R.dimen.dp_2))
                        )
                    }
                }
            }
            // Size is set before padding, so the padding eats into the icon's fixed size and the
            // arrow is drawn smaller than that size.
            Icon(
                painter = painterResource(R.drawable.arrow),
                contentDescription = "Next",
                tint = ExtendedTheme.colors.toolbarTextColour,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                    .padding(horizontal = dimensionResource(R.dimen.dp_12), vertical = dimensionResource(R.dimen.dp_2))
            )
        }
    }
}
