/*
 * Renders one section-front card: labels and a heading on the left, an optional fixed-size image
 * on the right with a video duration badge, then an optional action bar and a full-width divider.
 * Bookmark, share and audio actions go to the section-front view model read from a composition
 * local. Bookmarking goes to the caller's callback instead when one is supplied. Debug log lines
 * are written on every composition.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.datalayer.model.sectionfront.getReadTime
import com.sollario.peltato.datalayer.model.sectionfront.hasImage
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import kotlinx.coroutines.launch

/// intended for a Card with a title and an image displayed on the right hand side
@Composable
fun ArticleRightMediaCard(
    card: Card,
    onBookmarkClick: (() -> Unit)? = null,
    onImageClick: ((url: String) -> Unit)? = null,
    alwaysShowActions: Boolean = false
) {
    // The view model comes from a composition local, so this card must be composed under a
    // provider of LocalSectionFrontViewModel. Both the bookmark state and every action handler
    // below depend on it.
    val sectionFrontViewModel = LocalSectionFrontViewModel.current

    // Debug logging for card data
    Log.d("ArticleRightMediaCard", "Rendering card: id=${card.id}, title=${card.title?.text}, " +
            "imageUrl=${card.getImagePath() ?: "none"}, labels=${card.labels}")

    // The outer column adds a 16dp gap above the card and also holds the divider. This keeps the
    // divider outside the background-coloured, padded body.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        // The row and the action bar share this screen-background fill and its 8dp padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = ExtendedTheme.colors.screenBackgroundColor
                )
                .padding(dimensionResource(R.dimen.dp_8))
        ) {
            Row (
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp_8),
                        vertical = dimensionResource(R.dimen.dp_4)
                    )
            ) {
                // This column is the only weighted child in the row, so it takes all the width
                // left after the spacer and the fixed-width image box, whatever the 0.7 value.
                // When there is no image, it spans the full row.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.7f)
                ) {
                    // The labels and their top spacer appear only for a non-null, non-empty list.
                    // Otherwise the title starts at the top of the column.
                    if (!card.labels.isNullOrEmpty()) {
                        VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_4))
                        ArticleCardMultiLabelsText(list = card.labels)
                    }
                    // A missing title renders as an empty string, and its font and colour mode are
                    // passed through as null.
                    HeadingTitleText(
                        text = card.title?.text ?: "",
                        fontSize = 20.sp,
                        fontWeight =  FontWeight.ExtraBold,
                        lineHeight = 22.sp,
                        font = card.title?.font,
                        mode = card.title?.color
                    )
                }
                HorizontalSpacer(width = dimensionResource(R.dimen.dp_8))

                // The image check is separate from the path lookup. A card can therefore log a
                // path of "none" only outside this branch.
                if (card.hasImage()) {
                    Log.d("ArticleRightMediaCard", "Card has image: id=${card.id}, imageUrl=${card.getImagePath() ?: "none"}")
                    // The box has fixed dimensions from resources and centres the image. The
                    // duration badge is aligned to the box's bottom-end corner, not the image's.
                    Box(
                        modifier = Modifier
                            .width(width = dimensionResource(R.dimen.box_medium_width))
                            .height(height = dimensionResource(R.dimen.box_small_height)),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Log.d(
                                "ArticleRightMediaCard",
                                "SectionFrontImage config: url=${card.getImagePath() ?: "none"}, " +
                                        "contentScale=Crop, enforceAspectRatio=false, aspectRatio=115/83"
                            )
                            // The 115:83 ratio (about 1.39 wide per unit of height) is applied
                            // through the modifier, with enforceAspectRatio false. Crop fills that
                            // shape and trims any overflow. onImageClick may be null and is
                            // forwarded unchanged.
                            SectionFrontImage(
                                card = card,
                                modifier = Modifier
                                    .aspectRatio(115f / 83f),
                                contentDescription = "",
                                contentScale = ContentScale.Crop,

                                playerPressed = onImageClick,
                                enforceAspectRatio = false
                            )
                        }

                        // Show video timer if it's a video card
                        if (card.video?.displayDuration == true && !card.video?.formattedDuration.isNullOrEmpty()) {
                            // The badge shows only when displayDuration is exactly true and
                            // formattedDuration is non-empty, so a null video, flag or duration
                            // hides it. The first padding insets the badge 12dp from the end and
                            // 8dp from the bottom. The background at 60% black follows, then 6dp
                            // and 4dp of inner padding around the text.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(end = dimensionResource(R.dimen.dp_12), bottom = dimensionResource(R.dimen.dp_8))
                                    .background(
                                        color = Color.Black.copy(alpha = 0.6f)
                                    )
                                    .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
                                contentAlignment = Alignment.TopStart
                            ){
                                // The index is fixed at 0 here.
                                VideoTimer(
                                    videoDuration = card.video?.formattedDuration ?: "",
                                    index = 0,
                                    modifier = Modifier
                                )
                            }
                        }
                    }
                }
            }
            // The bar is needed when there are action icons or a non-empty read time.
            // alwaysShowActions forces it even when both are absent.
            val showActionBar = !card.actionIcons.isNullOrEmpty() || card.getReadTime().isNotEmpty()
            // The scope belongs to this composition and is cancelled when the card leaves it. Any
            // bookmark coroutine still running is cancelled with it.
            val scope = rememberCoroutineScope()
            
            if (showActionBar || alwaysShowActions) {
                val context = LocalContext.current
                // The bookmark state is read on each composition, so the icon reflects the view
                // model's answer at the last recomposition.
                val isFav = sectionFrontViewModel.isBookmarked(card)
                
                ActionButtonArea(
                    card = card,
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_8)),
                    isBookmarked = isFav,
                    bookmarkedPressed = {
                        if (onBookmarkClick != null) {
                            // A caller-supplied callback fully replaces the view model's
                            // bookmarking. bookmarkItem is not called in that case.
                            onBookmarkClick()
                        } else {
                            scope.launch {
                                sectionFrontViewModel.bookmarkItem(card)
                            }
                        }
                    },
                    sharedPressed = { 
                        sectionFrontViewModel.shareItem(card)
                    },
                    audioPressed = { audioFeedUrl, eTag ->
                        sectionFrontViewModel.playAudio(context, audioFeedUrl, eTag)
                    }
                )
                // A spacer with only bottom padding yields a 14dp vertical gap under the action
                // bar.
                Spacer(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.spacer_dp_14)))
            }
        }
        // The divider sits outside the inner padded column, so it spans the card edge to edge. It
        // is drawn 2dp thick even when the image and action bar are absent.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = dimensionResource(R.dimen.dp_2),
            color = LocalExtendedColors.current.dividerColour
        )
    }
}

/**
 * The preview composes nothing, so it renders an empty frame.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewArticleRightImageCard() {
}
