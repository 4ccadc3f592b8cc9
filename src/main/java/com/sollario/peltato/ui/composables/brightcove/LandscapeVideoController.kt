/*
 * Draws the landscape overlay shown over a video while its controls are visible, fading it in and
 * out over 300 ms. A top column holds the Brightcove app bar, the video title and, when the
 * supplied ReadArticle carries an action, a read-article button. A bottom-start block holds the
 * playback controls. The composable keeps no state of its own: playback, mute, seek and progress
 * changes all go back through the callbacks and state holders the caller passes in, and the caller
 * decides when the overlay shows through isControlsVisible.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.VideoTitle
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.ui.composables.topbars.BrightcoveTopAppBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

/**
 * The caller owns all state here; isPlaying and videoProgress are passed as state holders rather
 * than plain values, so PlaybackControls works with the same live objects the caller holds.
 */
@Composable
fun LandscapeVideoController(
    card: Card,
    videoId: String,
    scope: BoxScope,
    videoTitle: String,
    isControlsVisible: Boolean,
    isDownloadable: Boolean,
    isSwipeUpButtonVisible: Boolean,
    isPlaying: MutableState<Boolean>,
    videoProgress: MutableLongState,
    videoDuration: Long,
    isMuted: Boolean,
    readArticle: ReadArticle? = null,
    event: BrightCoveTopAppBarEvent,
    onBackButtonPressed: () -> Unit,
    onSaveVideoProgress: (Long) -> Unit,
    onMuteToggle: () -> Unit,
    onPlayPauseTapped: () -> Unit,
    updatePlayerSeekBar: (Long) -> Unit,
    onReadArticleClicked: (action: Action?) -> Unit,
    omnitureModel: OmnitureModel?
) {
    // When isControlsVisible turns false, the whole overlay, top bar and bottom controls alike,
    // fades out over 300 ms.
    AnimatedVisibility(
        visible = isControlsVisible,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(300))
    ) {
        // This box fills the player area so that its children can be pinned to the top-start and
        // bottom-start corners independently.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The column's 16 dp side padding adds to the row's 16 dp below, so the title and
            // button start 32 dp from the left edge while the app bar starts at 16 dp.
            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is passed as an empty string because the video title is drawn in the
                // row underneath instead.
                BrightcoveTopAppBar(
                    title = "",
                    event = event,
                    videoId = videoId,
                    omnitureModel = omnitureModel,
                    videoDownloadable = isDownloadable,
                    card = card,
                    backPressed = { onBackButtonPressed() }
                )

                //Show read article CTA in landscape mode
                Row (
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This is the only weighted child in the row, so it gets all the width left
                    // after the unweighted button is measured; the 0.9 value does not limit it to
                    // 90 percent.
                    VideoTitle(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 4.dp)
                            .weight(0.9f),
                        videoTitle = videoTitle
                    )

                    // With no readArticle, the row holds only the title, which then takes the full
                    // width.
                    readArticle?.let {
                        if (it.action != null) {
                            // buttonText stays null when either the label or its text is missing,
                            // which makes the button fall back to "READ ARTICLE".
                            val buttonText = it.label?.text?.let { text ->
                                Utils.toUpperCaseCustom(text)
                            }
                            // The dark-mode flag takes both the app's selected theme and the
                            // system setting, and it feeds both colour lookups below.
                            val darkMode = Utils.isDarkMode(
                                selectedTheme = ExtendedTheme.selectedTheme, isSystemInDarkTheme()
                            )
                            // The theme's readArticleButtonColor is passed as the default,
                            // together with the label's optional backgroundColor, which may be
                            // null.
                            val backgroundColor = Utils.formatColor(
                                LocalExtendedColors.current.readArticleButtonColor,
                                darkMode,
                                it.label?.backgroundColor
                            )
                            // The text colour follows the same pattern as the background, with
                            // white as the default and the label's optional textColor.
                            val textColor = Utils.formatColor(
                                Color.White,
                                darkMode,
                                it.label?.textColor
                            )

                            // Show button only when readArticle has an action
                            CustomButton(
                                modifier = Modifier.wrapContentWidth(),
                                buttonText = buttonText ?: "READ ARTICLE",
                                containerColor = backgroundColor,
                                textColor = textColor,
                                textFontSize = 12.sp,
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
                                fontWeight = FontWeight.ExtraBold,
                                onClick = {
                                    onReadArticleClicked(it.action)
                                }
                            )
                        }
                    }
                }
            }

            // Playback control section in landscape mode - Aligning in bottom start
            AnimatedVisibility(
                visible = isControlsVisible, // Adding animation
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomStart) // Aligning playback controls to bottom start
                    .zIndex(1f), // Bringing controller UI to the front
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                // Through zIndex 1, these controls are drawn above the top column. They receive
                // the card and every playback callback unchanged, so seeking, saving progress and
                // toggling play or mute are all handled by the caller.
                PlaybackControls(
                    isSwipeUpButtonVisible = isSwipeUpButtonVisible,
                    isPlaying = isPlaying,
                    onPlayPauseTapped = onPlayPauseTapped,
                    isMuted = isMuted,
                    onMuteToggle = onMuteToggle,
                    videoProgress = videoProgress,
                    videoDuration = videoDuration,
                    onSaveVideoProgress = onSaveVideoProgress,
                    updatePlayerSeekBar = updatePlayerSeekBar,
                    card = card
                )
            }
        }
    }
}
