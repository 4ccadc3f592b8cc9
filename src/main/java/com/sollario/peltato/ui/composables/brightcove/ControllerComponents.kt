/*
 * Compose controls for a media player: a play/pause toggle, mute and full-screen buttons, a time
 * label or a live badge, a video seek slider, a thin audio seek bar and a circular progress ring.
 * Each component draws the values passed in and reports user actions through callbacks. Both seek
 * controls keep a saveable local position that follows incoming progress through a LaunchedEffect.
 * They report every drag step to a save callback and ask the player to seek only once the drag
 * ends and the duration is positive.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.formatTime

/**
 * Shows the play icon while isPlaying is false and the pause icon while it is true, reading the
 * same shared state the click handler writes.
 */
@Composable
fun PlayPauseButtonView(
    modifier: Modifier = Modifier,
    isPlaying: MutableState<Boolean>,
    onPlayPauseTapped: () -> Unit,
) {
    // Both branches flip isPlaying before calling onPlayPauseTapped, so the callback already sees
    // the new value.
    IconButton(
        modifier = modifier, onClick = {
            if (isPlaying.value) {
                isPlaying.value = false
                onPlayPauseTapped()
            } else {
                isPlaying.value = true
                onPlayPauseTapped()
            }
        }
    ) {
        Image(
            painter = painterResource(
                id = if (isPlaying.value.not()) R.drawable.play_icon else R.drawable.pause_icon
            ),
            contentDescription = "play_icon/pause_icon",
        )
    }
}

/**
 * The slider's range runs from 0 to videoDuration, and values go back to Long with toLong, which
 * truncates: a drag ending at 1234.7 saves and seeks to 1234.
 */
@Composable
fun SliderView(
    videoProgress: Long,
    videoDuration: Long,
    saveVideoProgress: (progress: Long) -> Unit,
    updatePlayerSeekBar: (newProgress: Long) -> Unit
) {

    // The initializer runs only on first composition (or restore); later videoProgress values
    // are applied by the effect below, and dragging also changes it.
    val sliderPosition = rememberSaveable() { mutableFloatStateOf(videoProgress.toFloat()) }

    // Update seek bar value
    LaunchedEffect(videoProgress) {
        // Runs only when videoProgress changes, and the new value replaces whatever position a
        // drag had set.
        sliderPosition.floatValue = videoProgress.toFloat()
    }

    val sliderColors = SliderDefaults.colors(
        thumbColor = Color.Gray,
        activeTrackColor = LocalExtendedColors.current.peltaToBlue,
        activeTickColor = Color.Red,
        inactiveTrackColor = Color.Gray,
        inactiveTickColor = Color.Red,
        disabledThumbColor = Color.Red,
        disabledActiveTrackColor = Color.Red,
        disabledActiveTickColor = Color.Red,
        disabledInactiveTrackColor = Color.Red,
        disabledInactiveTickColor = Color.Red
    )

    // Intermediate drag positions go only to saveVideoProgress, while the actual seek waits for
    // onValueChangeFinished.
    Slider(
        value = sliderPosition.floatValue,
        onValueChange = { newProgress ->

            // update slider seek bar position
            sliderPosition.floatValue = newProgress

            // save current seek bar position
            saveVideoProgress.invoke(newProgress.toLong())
        },
        onValueChangeFinished = {
            if (videoDuration > 0L) {
                // A drag finished while the duration is still zero or negative moves the thumb but
                // never seeks the player.
                updatePlayerSeekBar.invoke(sliderPosition.floatValue.toLong())
            }

        },
        colors = sliderColors,
        thumb = {
            Spacer(
                modifier = Modifier
                    .size(
                        Dp(dimensionResource(id = R.dimen.dp_6).value),
                    )
                    .background(Color.Red, CircleShape)
            )
        },
        track = { sliderState ->
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dp(dimensionResource(id = R.dimen.dp_2).value))
                    .background(Color.Gray)
            )
        },
        valueRange = 0f..videoDuration.toFloat()
    )
}

/**
 * Renders both times as one string joined by a slash, each formatted by formatTime, right-aligned
 * and underlined.
 */
@Composable
fun DurationView(
    modifier: Modifier = Modifier,
    currentTime: Long,
    totalTime: Long,
) {
    Text(
        modifier = modifier,
        text = "${formatTime(currentTime)}/${formatTime(totalTime)}",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = latoFamily,
        textDecoration = TextDecoration.Underline,
        textAlign = TextAlign.End
    )
}

/**
 * A fixed "LIVE" label with padding taken from dimension resources and no time values.
 */
@Composable
fun LiveDurationView(
    modifier: Modifier = Modifier,
) {
    Text(
        modifier = modifier.padding(
            horizontal = dimensionResource(id = R.dimen.dp_6),
            vertical = dimensionResource(id = R.dimen.dp_1)
        ),
        text = "LIVE",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = latoFamily,
        textAlign = TextAlign.End
    )
}

/**
 * Unlike PlayPauseButtonView it holds no state, so the icon changes only when the caller passes a
 * new isMuted after onMuteToggle.
 */
@Composable
fun VolumeControlView(
    modifier: Modifier = Modifier,
    isMuted: Boolean,
    onMuteToggle: () -> Unit,
) {
    IconButton(
        modifier = modifier,
        onClick = onMuteToggle
    ) {
        Image(
            painter = painterResource(
                id = if (isMuted) R.drawable.mute_icon else R.drawable.media3_icon_volume_up
            ),
            contentDescription = "mute_icon/unmute_icon",
        )
    }
}

/**
 * The modifier has no default here, so every caller must pass one.
 */
@Composable
fun FullScreenButton(
    modifier: Modifier,
    onFullScreenTapped: () -> Unit
) {
    IconButton(
        modifier = modifier,
        onClick = { onFullScreenTapped() }
    ) {
        Icon(
            painter = painterResource(
                R.drawable.baseline_fullscreen_24
            ),
            tint = Color.White,
            contentDescription = "FullScreen icon",
        )
    }
}


/**
 * Uses the same follow, save and seek-on-release flow as SliderView, but clamps the value into a
 * range that is never empty and paints its own track on a Canvas.
 */
@Composable
fun AudioPlayerLinearSeekBar(
    videoProgress: Long,
    duration: Long,
    saveAudioProgress: (progress: Long) -> Unit,
    updatePlayerSeekBar: (newProgress: Long) -> Unit
) {

    val sliderPosition = rememberSaveable() { mutableFloatStateOf(videoProgress.toFloat()) }

    val inactiveColor = ExtendedTheme.colors.audioPlayerLinearProgressTrackColor
    val activeColor = ExtendedTheme.colors.audioPlayerLinearProgressIndicator
    val trackHeight = 2.dp
    // Unlike trackHeight, this is a raw pixel value, because CornerRadius takes pixels rather than
    // dp.
    val trackCornerRadius = 8f

    // Update seek bar value
    LaunchedEffect(videoProgress) {
        sliderPosition.floatValue = videoProgress.toFloat()
    }

    // Keep the value range non-empty when the duration is not known yet
    val validDuration = if (duration > 0L) duration.toFloat() else 1f
    // If the duration is unknown the range is 0..1, so a restored position of 5000 is shown as 1
    // until a real duration arrives.
    val safeSliderValue = sliderPosition.floatValue.coerceIn(0f, validDuration)

    // Transparent colors hide the default parts; the empty thumb lambda and the Canvas track below
    // do all the visible drawing.
    val sliderColors = SliderDefaults.colors(
        thumbColor = Color.Transparent,
        activeTrackColor = Color.Transparent,
        inactiveTrackColor = Color.Transparent,
    )

    Slider(
        value = safeSliderValue,
        onValueChange = { newProgress ->
            sliderPosition.floatValue = newProgress
            saveAudioProgress(newProgress.toLong())
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(trackHeight),
        onValueChangeFinished = {
            if (duration > 0L) {
                // A seek is requested only with a known positive duration, matching the range that
                // is actually in use.
                updatePlayerSeekBar(sliderPosition.floatValue.toLong())
            }
        },
        colors = sliderColors,
        thumb = {
        },
        track = { sliderState ->
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(trackHeight)
            ) {
                val canvasWidth = size.width
                val canvasHeight = size.height

                // The fraction of the track to fill, e.g. a value of 30 with a duration of 120
                // gives 0.25.
                val fraction = if (validDuration > 0f) {
                    (sliderState.value / validDuration).coerceIn(0f, 1f)
                } else {
                    0f
                }
                // The full-width inactive bar is drawn first so that the progress bar painted
                // after it sits on top.
                drawRoundRect(
                    color = inactiveColor,
                    topLeft = Offset.Zero,
                    size = Size(canvasWidth, canvasHeight),
                    cornerRadius = CornerRadius(trackCornerRadius, trackCornerRadius)
                )

                // With a fraction of 0.25 on a 400 px canvas this gives 100 px.
                val progressWidth = canvasWidth * fraction
                // Skips the progress bar at zero progress, so only the inactive track shows.
                if (progressWidth > 0) {
                    drawRoundRect(
                        color = activeColor,
                        topLeft = Offset.Zero,
                        size = Size(progressWidth, canvasHeight),
                        cornerRadius = CornerRadius(trackCornerRadius, trackCornerRadius)
                    )
                }
            }
        },
        valueRange = 0f..validDuration
    )
}

/**
 * progress is a fraction of a full turn and is not clamped here: 0.25 sweeps 90 degrees clockwise
 * from the top, and the background ring is always a full circle.
 */
@Composable
fun CustomAudioCircularProgress(
    progress: Float,
    modifier: Modifier = Modifier,
    progressColor: Color = Color.Blue,
    backgroundColor: Color = Color.LightGray,
    strokeWidth: Dp = 2.dp,
) {
    Canvas(
        modifier = modifier
    ) {
        val strokeWidthPx = strokeWidth.toPx()
        // The stroke is centred on the arc's path, so the circle shrinks by one stroke width and
        // is offset by half of it to stay inside the canvas. With a 40 px wide canvas and a 4 px
        // stroke, a 36 px circle starts at (2, 2). Only the width is used, so the circle is always
        // square.
        val width = size.width - strokeWidthPx

        // Draw background circle
        drawArc(
            color = backgroundColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(strokeWidthPx / 2, strokeWidthPx / 2),
            size = Size(width, width),
            style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round)
        )

        // Draw progress arc
        drawArc(
            color = progressColor,
            startAngle = -90f,
            sweepAngle = progress * 360f,
            useCenter = false,
            topLeft = Offset(strokeWidthPx / 2, strokeWidthPx / 2),
            size = Size(width, width),
            style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round)
        )
    }
}
