/*
 * Composables that draw a 9:16 video card from a section-front Card: the card's image with a dark
 * gradient over it, then the title and, optionally, a play icon with the formatted duration.
 * VerticalVideoCard picks the fallback painter from the resolved theme and the page type, then
 * hands everything to VideoCard, which does the layout. A tap on the card or on the image's player
 * reports the card's eTag through onVideoClicked, or an empty string when the eTag is null.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun VerticalVideoCard(
    pageType: PageType,
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    modifier: Modifier,
    onVideoClicked: (String) -> Unit
) {

    val isDarkTheme = isSystemInDarkTheme()
    val selectedTheme = ExtendedTheme.selectedTheme
    // The system dark setting and the app's selected theme both go into Utils.isDarkMode, and only
    // its result picks the dark or light fallback image.
    val finalIsDarkTheme = Utils.isDarkMode(selectedTheme,isDarkTheme)
    var lowInternetImage = painterResource(
        id = if (finalIsDarkTheme) R.drawable.ic_low_internet_dark else R.drawable.ic_low_internet_verticle_light
    )
    // On the TV front the dark fallback replaces the theme-based choice, so a light theme there
    // still gets the dark image.
    if(pageType == PageType.TV_FRONT) {
        lowInternetImage = painterResource(id = R.drawable.ic_low_internet_dark)
    }
    // The click lambda passes the eTag string on unchanged, so callers see the same value
    // VideoCard emits.
    VideoCard(
        lowInternetImage,
        sectionFrontViewModel,
        card,
        modifier,
        onVideoClicked = {
            onVideoClicked.invoke(it)
        }
    )
}

/**
 * When no painter is passed, the dark fallback image is used, which matches what VerticalVideoCard
 * picks for dark themes and the TV front.
 */
@Composable
fun VideoCard(
    painter: Painter = painterResource(
        id = R.drawable.ic_low_internet_dark
    ),
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    modifier: Modifier,
    onVideoClicked: (String) -> Unit
) {

    val shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_8))

    // The aspect ratio derives height from the given width, so a width of 180dp gives a height of
    // 320dp.
    androidx.compose.material.Card(
        modifier = modifier
            .aspectRatio(9f / 16f)
            .clickable {
                // A null eTag is still reported as a click, with an empty string, so callers must
                // handle an empty id.
                onVideoClicked.invoke(card.eTag ?: "")
            },
        shape = shape,
        elevation = 0.dp
    ) {
        Box {
            // ContentScale.Fit keeps the whole image visible, so any area it leaves uncovered
            // shows the light grey background behind it.
            SectionFrontImage(
                card,
                modifier = Modifier
                    .fillMaxSize()
                    .background(ExtendedTheme.colors.peltaToLightGrey),
                painter,
                "",
                contentScale = ContentScale.Fit,
                playerPressed = {
                    onVideoClicked.invoke(card.eTag ?: "")
                },
                true,
                false
            )
        }
        // The overlay darkens from about 20% black at the top (0x33) to about 95% black at the
        // bottom (0xF2), keeping the always-light text below readable whatever the image shows.
        Box(
            modifier = Modifier.background(
                Brush.verticalGradient(
                    0.00f to Color(0x33000000),
                    0.50f to Color(0x80000000),
                    0.70f to Color(0x99000000),
                    0.80f to Color(0xCC000000),
                    0.85f to Color(0xD9000000),
                    0.90f to Color(0xE6000000),
                    0.95f to Color(0xE6000000),
                    1.00f to Color(0xF2000000)
                )
            )
        ) {

            // Aligned to the bottom start, so the title and duration sit over the darkest part of
            // the gradient.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart)
                    .padding(dimensionResource(R.dimen.dp_12))
            ) {
                // A null title shows as empty text, and animateContentSize animates height changes
                // when the title's line count changes.
                Text(
                    text = (card.title?.text ?: ""),
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(),
                    color = LocalExtendedColors.current.textAlwaysLight,
                    fontSize = 18.sp,
                    fontFamily = latoFamily,
                    fontWeight = FontWeight.W900,
                    textAlign = TextAlign.Start
                )


                // The duration row appears only when the card has a video whose displayDuration
                // flag is set.
                if (card.video != null && card.video!!.displayDuration) {
                    Row(
                        modifier = Modifier.padding(top = dimensionResource(id = R.dimen.spacer_dp_4)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {

                        // A null or empty formatted duration becomes null here, leaving the row
                        // empty apart from its top padding.
                        val duration = card.video?.formattedDuration.takeIf {
                            !it.isNullOrEmpty()
                        }

                        duration?.let {
                            // The negative offset moves the icon 4dp left of the row's start
                            // without changing the space it takes in the row.
                            Icon(
                                painterResource(R.drawable.ic_play_arrow),
                                    contentDescription = "play_button",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.icon_size_small))
                                        .offset(x = (-4).dp),
                                    tint = LocalExtendedColors.current.textAlwaysLight
                                )
                                Text(
                                    text = it,
                                    modifier = Modifier.padding(dimensionResource(R.dimen.dp_0)),
                                    color = LocalExtendedColors.current.textAlwaysLight,
                                    fontSize = 14.sp,
                                    fontFamily = latoFamily,
                                    fontWeight = FontWeight(400),
                                )

                        }
                    }
                }
            }
        }
    }
}

/**
 * The body is empty, so this preview renders nothing.
 */
@Composable
fun PreviewVerticalVideoCard() {
}
