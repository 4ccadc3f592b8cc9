/*
 * Shows a 9:16 video card that starts as a VideoCard placeholder and turns into a CardVideoWrapper
 * player once the video data has been fetched and the view model reports this card as the one
 * playing. A tap marks the card as playing in the view model, then fetches the video data once,
 * with a spinner shown meanwhile. Which card plays is held by the view model's
 * currentPlayingVideoId, so starting another card swaps this one back to its placeholder. Section
 * page data loaded on entry supplies the player's analytics values, and leaving composition stops
 * playback only if this card is still playing.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils

@Composable
fun StandaloneVerticalPlayer(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    modifier: Modifier,
    onVideoClicked: (String?) -> Unit
)
{
    // Runs once each time the composable enters composition, asking for the current section's page
    // data with a blank id when no section is set.
    LaunchedEffect(Unit){
        val sfId: String = sectionFrontViewModel.getCurrentSection()?.id ?: ""
        sectionFrontViewModel.getSectionPageData(sectionId = sfId)
    }

    // Key used to match this card against the view model's playing id: card.id, else eTag, else an
    // empty string.
    val id = card.id ?: card.eTag ?: ""

    // The placeholder image follows the app's selected theme combined with the system dark mode
    // setting.
    val painter =  painterResource(
        id = if (Utils.isDarkMode(
                ExtendedTheme.selectedTheme,
                isSystemInDarkTheme()
            )
        ) R.drawable.ic_low_internet_dark else R.drawable.ic_low_internet_verticle_light
    )
    // This holds the Context, which is only passed to DeviceUtils.isTablet.
    val tabletId = LocalContext.current
    val isTablet = DeviceUtils.isTablet(tabletId)
    val maxHeightRes = dimensionResource(id = R.dimen.standalone_inline_vertical_player_height)
    val maxWidthRes = dimensionResource(id = R.dimen.standalone_inline_vertical_player_width)

    // Holds the size bounds for the inner card after tablet scaling.
    class Dimensions(val maxWidth: Dp, val maxHeight: Dp)

    // Recomputed only when the tablet flag or either dimension changes; a 200dp width on a tablet
    // becomes 200 × 1.78 = 356dp.
    val dimensions = remember(isTablet, maxHeightRes, maxWidthRes) {
        val scale = if (isTablet) 1.78f else 1f

        Dimensions(
            maxWidth = maxWidthRes * scale,
            maxHeight = maxHeightRes * scale
        )
    }

    // Local state for video player
    val playerState = remember { mutableStateOf(false) }

    // Card returned by downloadVideoData, null until the first fetch completes; it outlives
    // recompositions but not removal from composition.
    val videoCardUi = remember { mutableStateOf<Card?>(null) }

    // State to track if video is downloading
    val isDownloading = remember { mutableStateOf(false) }

    // Observe which video is currently playing (from ViewModel)
    val currentPlayingVideo = sectionFrontViewModel.currentPlayingVideoId.collectAsStateWithLifecycle()

    // Cleanup on removal (stop only if this specific video is currently playing)
    DisposableEffect(Unit) {
        // Asks the view model rather than local state, so removing this card never stops a
        // different card's video.
        onDispose {
            // Only stop if this video is the one currently playing
            if (sectionFrontViewModel.isVideoPlaying(id)) {
                sectionFrontViewModel.stopCurrentVideo()
            }
        }
    }

    // The outer box spans the full width on the screen background and centres the sized card.
    val featuredVideoCard = modifier
        .fillMaxWidth()
        .background(color = ExtendedTheme.colors.screenBackgroundColor)

    Box(
        modifier = featuredVideoCard,
        contentAlignment = Alignment.Center
    ) {
        // Padding comes before sizeIn, so the padding sits outside the capped area and the grey
        // rounded background fills only the capped size.
        Box(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.side_padding_16_dp))
                .sizeIn(
                    maxWidth = dimensions.maxWidth,
                    maxHeight = dimensions.maxHeight
                )
                .background(
                    color = ExtendedTheme.colors.peltaToLightGrey,
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.rounded_corner_dp_8))
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Height is 16/9 of the width, so a 180dp width gives a 320dp tall area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(9f / 16f),
                contentAlignment = Alignment.Center
            ) {

                // Reading the state here makes the block recompose when the fetch finishes.
                val uiCard = videoCardUi.value
                val video = uiCard?.brightCoveVideoId ?: ""

                // Check if this specific video is the one playing
                val isThisVideoPlaying = currentPlayingVideo.value == id

                // Both conditions are needed: if another card becomes the playing one, this card
                // goes back to the placeholder but keeps its fetched data, so a later tap plays
                // without fetching again.
                if (video.isNotEmpty() && isThisVideoPlaying) {
                    // The player is drawn whether or not the card has an eTag. Section page
                    // values override the card's analytics fields, which keep their own while it
                    // is not loaded.
                    run {
                        // Apart from the fetched card, imageUrl is taken from the original card,
                        // and the full-screen callback passes card.eTag rather than the matching
                        // id.
                        CardVideoWrapper(
                            card = videoCardUi.value,
                            isFullScreen = true,
                            isVideoFullScreen = playerState,
                            videoId = video,
                            videoUrl = videoCardUi.value?.image?.animation,
                            imageUrl = card.getImagePath(),
                            model = videoCardUi.value?.omnitureModel?.copy(
                                contentlevel1 = sectionFrontViewModel.sectionPageData?.contentlevel1 ?: videoCardUi.value?.omnitureModel?.contentlevel1,
                                contentlevel2 = sectionFrontViewModel.sectionPageData?.contentlevel2 ?: videoCardUi.value?.omnitureModel?.contentlevel2,
                                contenttype = sectionFrontViewModel.sectionPageData?.contenttype ?: videoCardUi.value?.omnitureModel?.contenttype,
                                contentid = sectionFrontViewModel.sectionPageData?.contentid ?: videoCardUi.value?.omnitureModel?.contentid
                            ),
                            showTimer = true,
                            onFullScreenClicked = { onVideoClicked.invoke(card.eTag) }
                        )
                    }
                } else {
                    // Show the video card until the video data is loaded and playing
                    VideoCard(
                        painter = painter,
                        sectionFrontViewModel = sectionFrontViewModel,
                        card = card,
                        modifier = Modifier,
                        onVideoClicked = {
                            if (videoCardUi.value == null && !isDownloading.value) {
                                // Start downloading video data
                                isDownloading.value = true
                                // Claiming the playing slot before the fetch means the player
                                // appears as soon as the data arrives, with no second tap.
                                sectionFrontViewModel.setCurrentPlayingVideo(id)

                                // The callback stores the fetched card and then clears the flag;
                                // taps made while the flag is set are ignored by the checks above.
                                sectionFrontViewModel.downloadVideoData(card = card) { updatedCard ->
                                    videoCardUi.value = updatedCard
                                    // If the fetched card has no brightCoveVideoId, the
                                    // placeholder stays and later taps only set the playing id
                                    // again.
                                    isDownloading.value = false
                                }
                            } else if (videoCardUi.value != null) {
                                // Video data already loaded, just play
                                sectionFrontViewModel.setCurrentPlayingVideo(id)
                            }
                        }
                    )

                    // Show CircularProgressIndicator if downloading
                    if (isDownloading.value) {
                        // Box stacks its children, so the spinner is drawn centred on top of the
                        // placeholder while the fetch runs.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(24.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    }
                }
            }
        }
    }
}
