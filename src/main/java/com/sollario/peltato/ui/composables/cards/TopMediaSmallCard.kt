/*
 * Lays out a section-front card as a vertical stack: the media image, a spacer, a bold title,
 * another spacer, then a read-time label. The image sits in its own column, so its width comes
 * from the caller's imageModifier, while the title and read-time rows use a fixed local width.
 * Taps on the image's video player are passed upward through onVideoClicked.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Preview
@Composable
fun PreviewTopMediaSmallCard()
{
    Card()
}

/**
 * Output depends on modifier, imageModifier, card and onVideoClicked; the card supplies the image,
 * the title text and the duration.
 */
@Composable
fun TopMediaSmallCard(modifier: Modifier = Modifier,
                      imageModifier: Modifier = Modifier.width(270.dp),
                      sectionFrontViewModel: SectionFrontViewModel,
                      card: Card,
                      subtitle: String = "An arcade full of claw machines opens at Roosevelt Field mall",
                      readTime: String = "2m read",
                      onVideoClicked: (cardId: String) -> Unit
)
{
    // Matches the 270.dp default of imageModifier so the text lines up with the image; a caller
    // passing a 320.dp imageModifier gets a 320 dp image but a 270 dp title and read time.
    val imageWidth = 270

        Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
        {
            Column(modifier = imageModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Filling the column's width with FillWidth scaling makes the image take the
                // imageModifier width and scale its height to keep its aspect ratio.
                SectionFrontImage(card = card,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                    playerPressed = onVideoClicked)
            }

            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

            // A missing title, or a title without text, becomes an empty string, so the card still
            // renders an empty Text.
            val title = card.title?.text ?: ""
            Text(
                text = title,
                modifier = Modifier.width(imageWidth.dp),
                color = LocalExtendedColors.current.titleColour,
                fontSize = 20.sp, fontWeight = FontWeight.W900, fontFamily = latoFamily, textAlign = TextAlign.Start,
                lineHeight = 22.sp)

            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))

            // Anchors the read-time content top-left within the same 270 dp width as the title.
            Box(modifier = Modifier.width(imageWidth.dp), contentAlignment = Alignment.TopStart) {
                UiUtil.ReadTimeComposable(card.duration)
            }

        }
}
