/*
 * Renders one section-front card as a vertical stack: an optional landscape media block with a
 * video-duration badge, a headline, and an optional underlined link. When the card first enters
 * composition, it asks the SectionFrontViewModel to run isArticleDataFoundByeTag for the card,
 * using the current Android context. User input leaves through two callbacks: playPressed receives
 * the string the media holder reports, and onLinkPressed receives the card together with its link
 * action. Headline and link styling comes from the card's own text objects.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.hasImage
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.composables.components.UnderlineLinkText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun PeltatoTVCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    playPressed: (String) -> Unit,
    onLinkPressed:  (Card, Action) -> Unit
) {

    val context = LocalContext.current

    // Keyed on Unit, so the call runs once when this composable enters composition and is not
    // restarted on recomposition, even if a different card is passed in.
    LaunchedEffect(Unit) {
        sectionFrontViewModel.isArticleDataFoundByeTag(context, card)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.screenBackgroundColor)
    ) {

        Box(
            modifier = Modifier
        ) {
            Column(
                modifier = Modifier
            ) {
                // The duration badge is nested inside this block, so a card with a video but no
                // image shows no badge.
                if (card.hasImage()){
                    Box(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        LandscapeMediaItemHolder(
                            card = card,
                            background = ExtendedTheme.colors.screenBackgroundColor,
                            playerPressed = { articleGuid ->
                                playPressed.invoke(articleGuid)
                            }
                        )
                        // Overlay the video duration in the bottom-end corner when it is available
                        if (card.video != null) {
                            // The badge needs both the displayDuration flag and a non-empty
                            // formattedDuration; a null or empty duration hides it even when the
                            // flag is set.
                            if (card.video!!.displayDuration && !card.video?.formattedDuration.isNullOrEmpty()) {
                                // Aligned to the bottom-end corner of the enclosing Box, so it is
                                // drawn over the media holder rather than below it.
                                Box(
                                    modifier = Modifier
                                        .align(androidx.compose.ui.Alignment.BottomEnd)
                                        .padding(end = 6.dp, bottom = 6.dp)
                                        .background(Color.Black.copy(alpha = 0.6f))
                                        .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp)
                                ) {
                                    VideoTimer(
                                        card.video!!.formattedDuration,
                                        0,
                                        Modifier,
                                    )
                                }
                            }
                        }
                    }
                }

                // Adds vertical space before the headline, which also adds its own 8dp top
                // padding.
                Spacer(modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dp_8)))

                // Summary text wins over title text. For example, if summary is null and the title
                // text is "Budget vote", the headline is "Budget vote". If both are null,
                // HeadLine3 still renders with an empty string.
                val headline = card.summary?.text ?: card.title?.text ?: ""

                // Font and colour mode are always read from summary, even when the text fell back
                // to the title, in which case both are null.
                HeadLine3(
                    text = headline,
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.side_padding_16_dp),
                            top = dimensionResource(id = R.dimen.dp_8),
                            end = dimensionResource(id = R.dimen.side_padding_16_dp)
                        ),
                    font = card.summary?.font,
                    mode = card.summary?.color
                ){

                }

                Spacer(modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dp_8)))

                val linkLabelText = card.hyperLinkLabel?.displayText?.text
                // A non-null label text implies that hyperLinkLabel and displayText are non-null,
                // which is what the !! reads below depend on.
                if (linkLabelText != null) {
                    // A tap is forwarded only when the label has an action; otherwise the link is
                    // shown but the tap does nothing.
                    UnderlineLinkText(
                        text = linkLabelText ,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(id = R.dimen.dp_16),
                                end = dimensionResource(id = R.dimen.dp_16),
                                bottom = dimensionResource(id = R.dimen.dp_16)
                            ),
                        linkPressed = {
                            card.hyperLinkLabel!!.action?.let { action -> onLinkPressed(card, action) }
                        },
                        textHeaderFont = card.hyperLinkLabel!!.displayText!!.font,
                        fontColorMode = card.hyperLinkLabel!!.displayText!!.color
                    )
                }
            }
        }
    }
}
