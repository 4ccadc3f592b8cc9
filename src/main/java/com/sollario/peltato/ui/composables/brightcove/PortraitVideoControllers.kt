/*
 * Draws the portrait-mode overlay for a video player: a fading, bottom-aligned gradient panel
 * holding the title, a row with play/pause, seek slider, elapsed-time or live badge and mute
 * toggle, then an optional swipe-up hint and read-article button. Playback state is owned by the
 * caller and passed in as MutableState and MutableLongState. The slider writes positions back into
 * videoProgress and forwards them to updatePlayerSeekBar. User actions leave only through the
 * callback parameters, and nothing is remembered here. As a BoxScope extension it must be called
 * inside a Box, where it aligns itself to the bottom-start corner.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.VideoTitle
import com.sollario.peltato.utilities.Utils

/**
 * Visibility and mode are switched purely by arguments: isVisible drives the fade, live swaps the
 * elapsed-time text for a live badge, isSwipeUpButtonVisible shows the hint, and a null
 * readArticle or action hides the article button.
 */
@Composable
fun BoxScope.PortraitVideoControllers(
    videoTitle: String,
    isVisible: Boolean,
    isSwipeUpButtonVisible: Boolean,
    isPlaying: MutableState<Boolean>,
    videoProgress: MutableLongState,
    videoDuration: Long,
    isMuted: Boolean,
    isFullscreen: Boolean,
    readArticle: ReadArticle? = null,
    live: Boolean = false,
    onPlayPausedTapped: () -> Unit,
    updatePlayerSeekBar: (Long) -> Unit,
    onMuteToggle: () -> Unit,
    onReadArticleClicked: (Action) -> Unit
) {// Define animation specs
    // Enter and exit both last 300 ms, so the controls appear and disappear at the same speed.
    val enterTransition = fadeIn(
        animationSpec = tween(durationMillis = 300)
    )
    val exitTransition = fadeOut(
        animationSpec = tween(durationMillis = 300)
    )
    // The gradient runs from transparent at the top to opaque black at the bottom, keeping the
    // white text near the bottom readable over any frame; zIndex 1 draws the panel above Box
    // siblings left at the default 0.
    AnimatedVisibility(
        visible = isVisible,
        modifier = Modifier
            .align(Alignment.BottomStart)
            .zIndex(1f)
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0f),
                        Color.Black.copy(alpha = 0.3f),
                        Color.Black.copy(alpha = 0.6f),
                        Color.Black
                    )
                )
            ),
        enter = enterTransition,
        exit = exitTransition,


        ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 16.dp)
                .align(Alignment.BottomStart)
                ,
        ) {
            // This padding stacks on the outer Column's 16 dp, so the title sits 32 dp in from
            // each side, matching the control row below.
            VideoTitle(
                Modifier.padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 0.dp),
                videoTitle = videoTitle,
            )
            Column(
                modifier = Modifier.padding(top = 12.dp)
            ) {
                // Weights 0.1, 0.8 and 0.1 give the slider column 80% of the row width and each
                // icon button 10%, whatever the screen width.
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Top alignment keeps the button level with the slider instead of centring it
                    // across both the slider and the time text beneath it.
                    PlayPauseButtonView(
                        modifier = Modifier
                            .weight(0.1f)
                            .align(Alignment.Top),
                        isPlaying = isPlaying,
                        onPlayPauseTapped = onPlayPausedTapped
                    )
                    // Turning off minimum touch-target enforcement stops Material3 components in
                    // this column from being padded out to the default interactive size, keeping
                    // the slider and time text compact.
                    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                        Column(
                            modifier = Modifier
                                .weight(0.8f)
                        ) {
                            // Reading longValue here makes this composable recompose on every
                            // progress tick; saveVideoProgress writes the new position into the
                            // caller's shared state, while updatePlayerSeekBar passes the same
                            // value on to the player.
                            SliderView(
                                videoProgress.longValue,
                                videoDuration,
                                saveVideoProgress = { value ->
                                    videoProgress.longValue = value
                                },
                                updatePlayerSeekBar = { value ->
                                    updatePlayerSeekBar(value)
                                }
                            )
                            // One End-aligned modifier is shared by both branches, so either the
                            // live badge or the time text sits right-aligned under the slider.
                            val modifier = Modifier
                                .align(Alignment.End)
                            if (live) {
                                LiveDurationView(
                                    modifier = modifier
                                        .clip(RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_4)))
                                        .background(ExtendedTheme.colors.liveVideoGrey),
                                )
                            } else {
                                // Gets the same position as the slider through the boxed value
                                // accessor, so both always show one reading.
                                DurationView(
                                    modifier,
                                    videoProgress.value,
                                    videoDuration
                                )
                            }
                        }
                    }
                    // Mirrors the play/pause button: same weight and top alignment, with muting
                    // left entirely to the caller's callback.
                    VolumeControlView(
                        modifier = Modifier
                            .weight(0.1f)
                            .align(Alignment.Top),
                        isMuted = isMuted,
                        onMuteToggle = onMuteToggle
                    )
                }
            }
            Column(
                modifier = Modifier.fillMaxWidth().padding(
                    top = 4.dp
                ),
                horizontalAlignment = Alignment.CenterHorizontally)
            {
                // Arrow and text are shown only together, as one hint.
                if(isSwipeUpButtonVisible)
                {
                    Image(
                        painter = painterResource(id = R.drawable.up_arrow_icon),
                        contentDescription = "up_arrow_icon",
                        modifier = Modifier.wrapContentSize()
                    )
                    Text(
                        text = "Swipe up for more videos",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = latoFamily,
                        textAlign = TextAlign.Start,
                    )
                }

                // The button appears only when both readArticle and its action are non-null, and
                // that action is what the click hands back.
                readArticle?.action?.let { action ->
                    val label = readArticle?.label?.text?.let { Utils.toUpperCaseCustom(it) }
                    // With the hint shown the button sits directly under it; otherwise 4 dp plus
                    // the column's 4 dp top padding gives 8 dp above it.
                    val buttonTopPadding = if (isSwipeUpButtonVisible) 0.dp else 4.dp
                    // Dark mode is decided from the app's selected theme together with the system
                    // setting, not the system setting alone.
                    val isDarkTheme = Utils.isDarkMode(
                        ExtendedTheme.selectedTheme,
                        isSystemInDarkTheme()
                    )
                    // Each colour is resolved by Utils.formatColor from a fixed theme colour, the
                    // dark-mode flag and the label's own colour, which may be null.
                    CustomButton(
                        modifier = Modifier.padding(top = buttonTopPadding),
                        buttonText = label
                            ?: "READ ARTICLE",
                        containerColor = Utils.formatColor(
                            customColor = LocalExtendedColors.current.readArticleButtonColor,
                            isDarkTheme = isDarkTheme,
                            defaultColor = readArticle?.label?.backgroundColor
                        ),
                        textColor = Utils.formatColor(
                            customColor = Color.White,
                            isDarkTheme = isDarkTheme,
                            defaultColor = readArticle?.label?.textColor
                        ),
                        textFontSize = 12.sp,
                        cornerRadius = 5.dp,
                        fontWeight = FontWeight.ExtraBold
                    ) {
                        // Passes the action captured above, so the callback never gets a null
                        // action.
                        onReadArticleClicked(action)
                    }
                }
            }
        }
    }
}
