/*
 * Renders the two forms of the floating audio player for an article's AudioData. The collapsed
 * form is a pill with the title, a play/pause ring and a close control. The expanded form is a
 * card with artwork, a seek bar, elapsed and total time, skip and speed controls, and an optional
 * link line. Neither composable owns playback: the caller passes isPlaying and progress and
 * receives each tap through callbacks, while the duration comes from GlobalAudioPlayerState and
 * the expanded form calls AudioPlayerManager for seeking and the speed label. The mini player's
 * expand tab and the expanded player's minimise arrow both hand the shown AudioData back, so the
 * caller decides which form to show.
 */
package com.sollario.peltato.ui.audioplayer

import android.graphics.BlurMaskFilter
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.formatedAudioProgress
import com.sollario.peltato.datalayer.model.article.formattedDuration
import com.sollario.peltato.datalayer.model.article.getAudioProgress
import com.sollario.peltato.ui.composables.brightcove.AudioPlayerLinearSeekBar
import com.sollario.peltato.ui.composables.brightcove.CustomAudioCircularProgress
import com.sollario.peltato.ui.composables.components.AudioPlayerText
import com.sollario.peltato.ui.composables.components.Components3Text
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.DeviceUtils

/**
 * Collapsed audio player with play/pause, close and expand controls.
 * The audio duration is read from [GlobalAudioPlayerState].
 */
@Composable
fun MiniAudioPlayer(
    audio: AudioData,
    isPlaying: Boolean = true,
    progress: Long = 0L,
    onAudioPlayerClose: (AudioData) -> Unit = {},
    onAudioPlayerPlay: () -> Unit = {},
    onAudioPlayerExpand: (AudioData) -> Unit = {}
) {

    // The selected theme and the system setting decide dark mode together; in this composable
    // isDarkMode only feeds Utils.formatColor for the title colour.
    val theme = ExtendedTheme.selectedTheme
    val isDarkMode = Utils.isDarkMode(theme, isSystemInDarkTheme())
    // derivedStateOf tracks the snapshot state read inside it, so if audioDuration is backed by
    // Compose state, a new duration recomposes the readers of this value without the caller
    // passing it in; remember has no keys, so one derived state lives as long as this player stays
    // in the composition.
    val audioDuration by remember { derivedStateOf { GlobalAudioPlayerState.audioDuration } }
    val context = LocalContext.current

    val isTablet = DeviceUtils.isTablet(context)
    // isLandscape is forced false on tablets, so a tablet in landscape is treated only as a
    // tablet; both flags matter only for the width choice below.
    val isLandscape = !isTablet && UiUtil.isLandscape(context)

    // Tablets and phones in landscape get the fixed audio_player_width so the pill does not
    // stretch across a wide screen; portrait phones fill the parent width.
    val playerWidth = if (isTablet || isLandscape) {
        Modifier.width(dimensionResource(R.dimen.audio_player_width))
    } else {
        Modifier.fillMaxWidth()
    }
    // The Box stacks the card and the expand tab; the tab is declared second, so it is drawn on
    // top where the two overlap.
    Box(
        modifier = playerWidth,
        contentAlignment = Alignment.TopStart
    ) {

        // Mini Player
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Create a Paint object with a black color and some transparency
                    val paint = Paint().apply {
                        color = Color.Black.copy(alpha = 0.49f) // 49% opacity black
                    }
                    // Get the native Paint object to apply the blur
                    val frameworkPaint = paint.asFrameworkPaint()
                    // Compose's Paint has no mask filter property, so the blur goes on the
                    // underlying android.graphics.Paint. SOLID keeps the shape filled inside and
                    // blurs only outward. Because drawBehind paints before the Card itself, the
                    // card covers the interior and only the 20 px halo around its 40 dp corners
                    // stays visible.
                    frameworkPaint.maskFilter =
                        BlurMaskFilter(20f, BlurMaskFilter.Blur.SOLID) // Blur with a radius of 20

                    // Draw the shadow with a rounded rectangle shape
                    drawContext.canvas.drawRoundRect(
                        left = 0f,
                        top = 0f,
                        right = size.width,
                        bottom = size.height,
                        radiusX = 40.dp.toPx(),// Adjust corner radius
                        radiusY = 40.dp.toPx(),// Adjust corner radius
                        paint = paint
                    )
                },
            shape = RoundedCornerShape(40.dp),
            colors = CardDefaults.cardColors(
                containerColor = ExtendedTheme.colors.audioPlayerBackground,
            ),
            border = BorderStroke(
                2.dp,
                Color.White
            ),
        ) {
            // All three children are weighted (0.74, 0.16 and 0.1, summing to 1), so they split
            // the whole inner width; with 300 dp left after the 16 dp side padding, the title slot
            // gets about 222 dp, the play control about 48 dp and the close icon about 30 dp.
            Row(

                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 50.dp)
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp_16),
                        vertical = dimensionResource(R.dimen.dp_6)
                    ),

                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null title falls back to empty text; maxLines 1 with basicMarquee and
                // Int.MAX_VALUE iterations keeps a long title scrolling in its slot while it is on
                // screen instead of cutting it off.
                AudioPlayerText(
                    audio.title?.text ?: "",
                    color = Utils.formatColor(Color.White, isDarkMode, audio.title?.color),
                    maxLines = 1,

                    modifier = Modifier
                        .weight(0.74f)
                        .basicMarquee(
                            iterations = Int.MAX_VALUE,
                        )

                )

                // The ring and the icon share one 30 dp tappable Box, so a tap anywhere on the
                // ring calls onAudioPlayerPlay; the glyph changes only when the caller passes a
                // new isPlaying.
                Box(
                    modifier = Modifier
                        .weight(0.16f)
                        .padding(dimensionResource(R.dimen.dp_4))
                        .size(30.dp)
                        .clickable {
                            onAudioPlayerPlay.invoke()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // getAudioProgress combines the progress from the caller with the global
                    // duration to set the ring's fill, so the ring advances with each new progress
                    // value; it is declared first, so it is drawn beneath the icon.
                    CustomAudioCircularProgress(
                        progress = getAudioProgress(progress, audioDuration),
                        modifier = Modifier.size(30.dp),
                        progressColor = ExtendedTheme.colors.audioPlayerProgressIndicator,
                        backgroundColor = ExtendedTheme.colors.audioPlayerProgressTrackColor,
                        strokeWidth = 2.dp
                    )
                    // The pause glyph is 20 dp; the play glyph is 12 by 15 dp and shifted 1 dp to
                    // the right within the centred box.
                    Icon(
                        painter = painterResource(id = if (isPlaying) R.drawable.icon_audio_pause else R.drawable.icon_audio_play),
                        contentDescription = "play/pause audio",
                        modifier = (if (isPlaying) (Modifier.size(20.dp)) else Modifier
                            .size(12.dp, 15.dp).offset(x = 1.dp).align(Alignment.Center)),
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                }


                // Close Icon
                Icon(
                    painter = painterResource(id = R.drawable.icon_audio_player_close),
                    contentDescription = "close audio player",
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.dp_4))
                        .size(22.dp)
                        .weight(0.1f)
                        .padding(dimensionResource(R.dimen.dp_4))
                        .clickableSingle {
                            // Close returns the same AudioData the player shows, so the caller
                            // knows which audio was dismissed; this and the expand tab use
                            // clickableSingle, while the play control uses plain clickable.
                            onAudioPlayerClose.invoke(audio)
                        },
                    tint = ExtendedTheme.colors.toolbarTextColour
                )
            }
        }


        // This full-width layer is pulled up 16 dp, so the 18 dp tall tab rises above the card and
        // overlaps only its top 2 dp, which is where the card's 2 dp white border runs.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -16.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            val borderWidth = 1.dp
            // The outline uses the card's background colour so the tab's edge matches the card;
            // both values are read during composition and captured by the draw lambda below.
            val borderColor = ExtendedTheme.colors.audioPlayerBackground

            // Only the top corners of the white fill are rounded, at 7 dp, which matches
            // cornerRadius in the outline; the outline draws no bottom edge, so the tab stays open
            // where it meets the card.
            Box(
                modifier = Modifier
                    .size(62.dp, 18.dp)
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(
                            topStart = 7.dp, topEnd = 7.dp, bottomStart = 0.dp, bottomEnd = 0.dp
                        )
                    )
                    .drawBehind {
                        // A stroke is centred on its path, so each straight edge is placed half a
                        // line width inside the box to keep the whole stroke visible. At density
                        // 2.0, line is 2 px, stroke is 1 px and cornerRadius is 14 px, which puts
                        // the top edge at y = 1 from x = 14 to width − 14.
                        val line = borderWidth.toPx()
                        val stroke = line / 2f
                        // Each arc's oval is 2 × cornerRadius − line wide and starts at stroke. At
                        // density 2.0 the left oval spans 1..27 px with centre 14 and radius 13,
                        // so it meets the top edge at (14, 1) and the left edge at (1, 14). The
                        // right oval starts at width − 28 + 1: on a 124 px tab it spans 97..123,
                        // centred at 110 = width − cornerRadius. Angles run clockwise from the
                        // positive x axis, so 180→270 traces the top-left corner and 270→360 the
                        // top-right.
                        val cornerRadius = 7.dp.toPx()

                        // Top border, shifted down by half the line width
                        drawLine(
                            borderColor,
                            start = Offset(cornerRadius, stroke),
                            end = Offset(size.width - cornerRadius, stroke),
                            strokeWidth = line
                        )

                        // Left side, from below the top corner down to the bottom
                        drawLine(
                            borderColor,
                            start = Offset(stroke, cornerRadius),
                            end = Offset(stroke, size.height),
                            strokeWidth = line
                        )

                        // Right side, from below the top corner down to the bottom
                        drawLine(
                            borderColor,
                            start = Offset(size.width - stroke, cornerRadius),
                            end = Offset(size.width - stroke, size.height),
                            strokeWidth = line
                        )

                        // Top-left corner arc, inset by half the line width
                        drawArc(
                            borderColor,
                            startAngle = 180f,
                            sweepAngle = 90f,
                            useCenter = false,
                            style = Stroke(width = line),
                            topLeft = Offset(x = stroke, y = stroke),
                            size = Size(cornerRadius * 2 - line, cornerRadius * 2 - line)
                        )

                        // Top-right corner arc, inset by half the line width
                        drawArc(
                            borderColor,
                            startAngle = 270f,
                            sweepAngle = 90f,
                            useCenter = false,
                            style = Stroke(width = line),
                            topLeft = Offset(
                                x = size.width - cornerRadius * 2 + stroke,
                                y = stroke
                            ),
                            size = Size(cornerRadius * 2 - line, cornerRadius * 2 - line)
                        )
                    }

                    .clickableSingle {
                        // Expand returns the shown AudioData; this composable keeps no expanded
                        // flag of its own.
                        onAudioPlayerExpand.invoke(audio)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The arrow takes the card's background colour so it stands out on the white tab;
                // the padding inside the 15 dp size leaves the glyph 11 dp across.
                Icon(
                    painter = painterResource(id = R.drawable.icon_arrow_expand_audio_player),
                    contentDescription = "expand audio player",
                    modifier = Modifier
                        .size(15.dp)
                        .padding(dimensionResource(R.dimen.dp_2)),
                    tint = ExtendedTheme.colors.audioPlayerBackground
                )
            }
        }
    }
}


//Expanded audio player
@Composable
fun ExpandableAudioPlayer(
    audio: AudioData,
    isPlaying: Boolean = true,
    progress: Long = 0L,
    onAudioPlayerPlay: () -> Unit = {},
    onMinimiseIconClicked: (AudioData) -> Unit = {},
    onReplayIconClicked: (Boolean) -> Unit = {},
    onAudioLearnMoreLinkClicked: (url: String) -> Unit,
    onSpeedIconClicked: (Boolean) -> Unit = {},
) {

    val theme = ExtendedTheme.selectedTheme
    // isDarkMode is again used only for the title colour through Utils.formatColor.
    val isDarkMode = Utils.isDarkMode(theme, isSystemInDarkTheme())

    // sliderPosition drives the elapsed-time label. rememberSaveable keeps it across configuration
    // changes, and the progress passed here is used only when the state is first created, so later
    // values must be pushed in by the effect below.
    val sliderPosition = rememberSaveable {
        mutableLongStateOf(
            progress
        )
    }

    // Same global duration source as the mini player; here it feeds both the seek bar and the
    // total-time label.
    val audioDuration by remember { derivedStateOf { GlobalAudioPlayerState.audioDuration } }

    // Keyed on progress, the effect copies each new progress into sliderPosition, overwriting what
    // the seek bar last saved. If the seek bar saves 40000 while progress stays 30000, the label
    // keeps 40000 until progress changes. The effect runs after composition, so the label can
    // trail a new progress by a frame.
    LaunchedEffect(progress) {
        sliderPosition.longValue = progress
    }

    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    // Only tablets get the fixed width here; unlike the mini player, a phone in landscape still
    // fills the parent width.
    val width = if (isTablet) {
        Modifier.width(dimensionResource(R.dimen.audio_player_width))
    } else {
        Modifier.fillMaxWidth()
    }

    // Expandable Player
    Card(
        modifier = width.height(dimensionResource(R.dimen.expanded_audio_player_height))
            .drawBehind {

                // Create a Paint object with a black color and some transparency
                val paint = Paint().apply {
                    color = Color.Black.copy(alpha = 0.39f) // 39% opacity black
                }

                // Get the native Paint object to apply the blur
                val frameworkPaint = paint.asFrameworkPaint()
                // Same shadow technique as the mini player, fitted to this card's 4 dp shape. The
                // blur is set on the framework Paint because Compose's Paint cannot hold a mask
                // filter.
                frameworkPaint.maskFilter =
                    BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID) // Blur with a radius of 30

                // Draw the shadow with a rounded rectangle shape
                drawContext.canvas.drawRoundRect(
                    left = 0f,
                    top = 0f,
                    right = size.width,
                    bottom = size.height,
                    radiusX = 4.dp.toPx(),
                    radiusY = 4.dp.toPx(),
                    paint = paint
                )
            },
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = ExtendedTheme.colors.audioPlayerBackground
        ),
        border = BorderStroke(3.dp, Color.White)
    ) {

        // The card height is fixed, so the weight 1 upper column takes all the height the optional
        // link line leaves, and SpaceBetween keeps the link at the bottom; with no link, the upper
        // column fills the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.dp_20)),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Column(
                modifier = Modifier
                    .weight(1.0f),
                horizontalAlignment = Alignment.Start
            ) {
                // The minimise arrow is aligned to the bottom end of a full-width box, so it sits
                // at the right below the 12 dp top padding; the box's contentAlignment Center does
                // not apply to it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.dp_12)),
                    contentAlignment = Alignment.Center
                ) {

                    Icon(
                        painter = painterResource(id = R.drawable.icon_down_arrow),
                        contentDescription = "minimise audio player",
                        modifier = Modifier
                            .size(28.dp)
                            .align(Alignment.BottomEnd)
                            .padding(dimensionResource(R.dimen.dp_4))
                            .clickableSingle {
                                // Minimise returns the shown AudioData, mirroring the mini
                                // player's expand tab.
                                onMinimiseIconClicked.invoke(audio)
                            },
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                }

                // Image Logo and Audio Title
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.dp_24)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {


                    // A fixed 96 dp square clipped to 4 dp corners holds the artwork, so images of
                    // any aspect ratio fill the same slot.
                    Box(
                        modifier = Modifier
                            .padding(end = dimensionResource(R.dimen.dp_16))
                            .size(96.dp)
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_4))),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Coil loads image?.imagePath and shows the same placeholder thumbnail
                        // while loading and on error. ContentScale.Fit scales the image down
                        // rather than cropping it, so non-square art leaves empty bands inside the
                        // square.
                        AsyncImage(
                            model = audio.image?.imagePath,
                            contentDescription = "audio player placeholder",
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(id = R.drawable.placeholder_audio_thumb),
                            error = painterResource(id = R.drawable.placeholder_audio_thumb),
                            contentScale = ContentScale.Fit, // Ensures full image is visible
                            clipToBounds = true,
                        )
                    }

                    // Here the title is given no maxLines and no marquee, and uses 16 sp, unlike
                    // the single-line scrolling title of the mini player.
                    AudioPlayerText(
                        audio.title?.text ?: "",
                        color = Utils.formatColor(
                            Color.White,
                            isDarkMode,
                            audio.title?.color
                        ),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        fontSize = 16.sp,
                    )

                }


                // The seek bar shows the caller's progress against the global duration.
                // updatePlayerSeekBar passes a position to AudioPlayerManager.updateProgress;
                // saveAudioProgress writes only to sliderPosition, so the elapsed label shows the
                // position the seek bar reports.
                AudioPlayerLinearSeekBar(
                    videoProgress = progress,
                    duration = audioDuration,
                    updatePlayerSeekBar = { position ->
                        AudioPlayerManager.updateProgress(position)
                    },
                    saveAudioProgress = { position ->

                        sliderPosition.longValue = position
                    }
                )

                // Text showing time elapsed / Audio Length
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = dimensionResource(R.dimen.dp_4),
                            bottom = dimensionResource(R.dimen.dp_0)
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                    // The elapsed label reads sliderPosition rather than progress, so it shows the
                    // last saved seek position until the next progress change replaces it.
                    Components3Text(
                        formatedAudioProgress(sliderPosition.longValue),
                        Color.White.copy(alpha = 0.7f),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(R.dimen.dp_0),
                            vertical = dimensionResource(R.dimen.dp_2)
                        ),
                    )

                    // A global duration of 0 or less falls back to the article's own
                    // formattedDuration; once the player reports a positive duration, that live
                    // value is formatted instead.
                    Components3Text(
                        if (audioDuration > 0L) formatedAudioProgress(audioDuration) else audio.formattedDuration(),
                        Color.White.copy(alpha = 0.7f),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(R.dimen.dp_2),
                            vertical = dimensionResource(R.dimen.dp_2)
                        ),
                    )
                }

                //Controls
                Row(

                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.dp_4),
                            top = dimensionResource(R.dimen.dp_0),
                            end = dimensionResource(R.dimen.dp_4),
                            bottom = dimensionResource(R.dimen.dp_16)
                        )
                        .heightIn(min = dimensionResource(R.dimen.dp_36)),

                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {


                    // Replay and forward share one callback that passes true for replay and false
                    // for forward; the caller decides what each does.
                    Icon(
                        painter = painterResource(id = R.drawable.icon_replay_audio),
                        contentDescription = "replay audio",
                        modifier = Modifier
                            .size(32.dp)
                            .padding(dimensionResource(R.dimen.dp_4))
                            .clickable { onReplayIconClicked.invoke(true) },
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )

                    // The play/pause glyph switches on isPlaying as in the mini player. The 30 dp
                    // side padding separates it from the skip icons, and the 5 dp bottom padding
                    // applies only while the pause glyph is shown.
                    Icon(
                        painter = painterResource(id = if (isPlaying) R.drawable.icon_pause_audio_player else R.drawable.icon_audio_play),
                        contentDescription = "play/pause audio",
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.dp_30),
                                end = dimensionResource(R.dimen.dp_30),
                                bottom = if (isPlaying) dimensionResource(R.dimen.dp_5) else dimensionResource(
                                    R.dimen.dp_0
                                )
                            )
                            .size(30.dp)
                            .padding(dimensionResource(R.dimen.dp_2))
                            .clickable { onAudioPlayerPlay.invoke() }
                            .align(Alignment.CenterVertically),
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )

                    Icon(
                        painter = painterResource(id = R.drawable.icon_forward_audio),
                        contentDescription = "forward audio",
                        modifier = Modifier
                            .size(32.dp)
                            .padding(dimensionResource(R.dimen.dp_4))
                            .clickable {
                                onReplayIconClicked.invoke(false)
                            },
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                }

                // Static label above the pill-shaped speed control.
                HeadLine4(
                    "Speed",
                    Color.White,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )


                // Speed controls
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),

                    contentAlignment = Alignment.Center
                ) {
                    // The border comes before the padding, so it outlines the whole pill. widthIn
                    // comes after the padding, so the 110 dp minimum applies to the content and
                    // the outlined pill is at least 110 dp plus both 8 dp paddings wide.
                    Row(
                        modifier = Modifier
                            .border(
                                width = 1.dp,
                                color = Color.White.copy(alpha = 0.7f),
                                shape = RoundedCornerShape(20.dp) // Set corner radius to match curve
                            )
                            .padding(
                                horizontal = dimensionResource(R.dimen.dp_8),
                                vertical = dimensionResource(R.dimen.dp_2),
                            )
                            .widthIn(min = 110.dp)
                            .height(dimensionResource(R.dimen.dp_28)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {

                        Icon(
                            painter = painterResource(id = R.drawable.icon_minus),
                            contentDescription = "audio speed down",
                            modifier = Modifier
                                .padding(dimensionResource(R.dimen.dp_4))
                                .size(24.dp)
                                .clickable {
                                    // Minus passes false and plus passes true; the playback speed
                                    // itself is changed by the caller, not here.
                                    onSpeedIconClicked.invoke(false)
                                },
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )


                        // The speed text is read from AudioPlayerManager during composition
                        // instead of being passed in, so it shows the value current at this
                        // player's latest recomposition.
                        TextMenu(
                            AudioPlayerManager.getCurrentAudioSpeed(),
                            ExtendedTheme.colors.toolbarTextColour,
                            modifier = Modifier.padding(
                                horizontal = dimensionResource(R.dimen.dp_20)
                            )
                        )

                        Icon(
                            painter = painterResource(id = R.drawable.icon_plus),
                            contentDescription = "audio speed increase",
                            modifier = Modifier
                                .padding(dimensionResource(R.dimen.dp_4))
                                .size(24.dp)
                                .clickable { onSpeedIconClicked.invoke(true) },
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )

                    }
                }
            }

            val linkText = audio.linkText?.text
            // The link row appears only for non-null, non-empty link text; a string of spaces
            // still passes this check and is rendered.
            if (!linkText.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.dp_8)),
                    contentAlignment = Alignment.Center
                ) {
                    // A TextView is used to show what Utils.parseCardHtmlContext builds from
                    // linkText, with each link reporting its url through the callback. The factory
                    // builds the view once; update runs after the factory and again on later
                    // recompositions that supply new values.
                    AndroidView(
                        factory = { context ->
                            TextView(context).apply {
                                // The text is set in update, which runs right after the factory.
                                setTextColor(Color.White.toArgb())
                                // Text size is 10 sp, so it scales with the user's font size
                                // setting.
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10f
                                )   // set size of text in the view
                                // Without LinkMovementMethod a TextView does not pass taps on to
                                // its link spans, so the callback to onAudioLearnMoreLinkClicked
                                // would never run.
                                movementMethod =
                                    LinkMovementMethod.getInstance()       // Make the links clickable
                            }
                        },
                        update = { textView ->
                            textView.text =
                                Utils.parseCardHtmlContext(
                                    linkText,
                                    Color.White.toArgb(),
                                    { url ->
                                        onAudioLearnMoreLinkClicked.invoke(url)
                                    },
                                    true,
                                )
                        },
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(R.dimen.dp_8)
                        )
                    )
                }
            }
        }
    }
}
