/*
 * Shows a card's media in a box that knows its own constraints. It loads a still image through
 * Coil when the card has no animation or the device is offline, and otherwise embeds a reusable
 * ExoPlayer view. A connectivity callback updates a remembered flag, and each change of that flag
 * can switch between the two branches on the next recomposition. The player view is created per
 * card and released by a DisposableEffect. One tap modifier, built from the card's action type, is
 * shared by the media and the play-button overlay. A live badge is added on top for live cards.
 */
package com.sollario.peltato.ui.composables.components

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.utilities.createExoPlayerView
import com.sollario.peltato.utilities.isSmallCard
import com.sollario.peltato.utilities.releaseExoPlayerView
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlin.ranges.coerceIn

@SuppressLint("MissingPermission")
@Composable
fun SectionFrontImage(card: Card,
                      modifier:Modifier = Modifier,
                      error: Painter? = null,
                      contentDescription: String? = null,
                      contentScale: ContentScale = ContentScale.Crop,
                      playerPressed: ((eTag: String)->Unit)? = null,
                      hidePlayBtn:Boolean = false,
                      enforceAspectRatio: Boolean = true,
                      hasWatchListCard: Boolean = false,
                      hasLandscapeMedia: Boolean = true){
    val ctx = LocalContext.current
    // Used only further down, to choose what share of the image a small-card play button takes.
    val isTablet = DeviceUtils.isTablet(ctx)
    // The player is created once per card and reused across recompositions.
    var playerView = remember(card){
        createExoPlayerView(ctx, card)
    }
    // The effect is keyed on the remembered view. A new card yields a new view, which changes the
    // key and runs onDispose for the previous view. Leaving composition releases the current one.
    DisposableEffect(key1 = playerView) {
        onDispose {
            releaseExoPlayerView(playerView)
        }
    }
    // Seeded from the current network state so the first frame already picks the right branch
    // before any callback arrives.
    var willConnect by remember {
        mutableStateOf(NetworkUtils.isConnected(ctx))
    }

    // Any state other than Available clears the flag, so even an animated card falls back to the
    // still image while offline.
    com.sollario.peltato.utilities.NetworkConnectivity() {
        willConnect = it is ConnectionState.Available
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize(), propagateMinConstraints = false) {
        // Always null, so nothing is drawn while the image loads; only the error painter can
        // replace it.
        val placeholder: Painter? = null
        //Use correct no image placeholder for the orientation of the image
        val errorPlaceholder = error ?: if(hasLandscapeMedia){
            UiUtil.themedPainterResource(R.drawable.no_image)
        }else{
            UiUtil.themedPainterResource(R.drawable.no_image_portrait)
        }
        val animations = card.image?.animation
        // Only these action types get a tap handler, and only when playerPressed is given.
        // Everything else gets a plain Modifier, so taps reach the caller's own click handler.
        val actionable = card.action?.let{action ->
            if(playerPressed != null && (action.type == "videoArticle"
                || action.type == "video"
                || action.type == "videoWeblink"
                || action.type == "video_article"
                || action.type == "inlinePlayerVertical"
                || action.type == "inlinePlayerHorizontal")) {
                // The card's eTag is passed back so the caller knows which card's video was
                // tapped.
                Modifier.clickableSingle { playerPressed.invoke(card.eTag.toString()) }
            }else{
                Modifier
            }
        }?:Modifier

        // Example: a card with animations while offline takes this branch, and it returns to the
        // player once the flag becomes true again.
        if(animations.isNullOrEmpty() || !willConnect){
            val imagePath = card.getImagePath()
            // Adding willConnect to the memory cache key gives the same image path separate cache
            // entries for the online and offline states.
            AsyncImage(
                model = ImageRequest.Builder(context = ctx)
                    .data(imagePath)
                    .memoryCacheKey("${imagePath}_${willConnect}")
                    .build(),
                modifier = modifier
                    .fillMaxSize()
                    .let {
                        // The width fills first and the height follows at 16:9, so a width of 400
                        // gives a height of 225.
                        if (enforceAspectRatio)
                            it.aspectRatio(16 / 9f)
                        else
                            it
                    }
                    .onGloballyPositioned { }
                    .align(Alignment.Center)
                    .then(actionable),
                contentDescription = contentDescription,
                placeholder = placeholder,
                error = errorPlaceholder,
                contentScale = contentScale,
            )
        }else{
            // AndroidView runs its factory only once, so keying on the view instance makes it
            // rebuild when the card's player changes.
            key(playerView) {
            AndroidView(
                modifier = modifier,
                factory = { context ->
                    playerView?.let { view ->
                        val viewParent = view.parent
                        // An Android View can have only one parent, and adding an attached view
                        // again throws IllegalStateException, so the reused player is detached
                        // first. When no player was created, an empty View takes its place.
                        if (viewParent != null) {
                            (viewParent as? ViewGroup)?.removeView(view)
                        }
                    }
                    playerView ?: View(context)

                },
                update = {
                    playerView = it
                }

            )
            }
        }
        // This list of action types matches the one that builds the tap modifier, so a visible
        // play button also responds to taps when playerPressed is given. The button is drawn over
        // both the image and the player.
        if(!hidePlayBtn && ((card.action?.type=="videoArticle"  || card.action?.type=="video_article" || card.action?.type=="video" || card.action?.type=="videoWeblink"
                ||card.action?.type=="inlinePlayerVertical" || card.action?.type=="inlinePlayerHorizontal")) ){
            /**
             * for small card we need to:
             *  1. place the play button in the bottom start corner, inset by a small offset
             *  2. size it to a fraction of the image (10% on phones, 20% on tablets), clamped to 16..64
             */
            val isSmallCard = card.isSmallCard || hasWatchListCard
            val percentOfImageToOccupy = if (isTablet) 0.2f else 0.1f
            // Both caps are dp sizes from the constraints. Taking the smaller side keeps the
            // button inside the image, and an unbounded side (infinite) never wins. Phone,
            // 400x225: 225 * 0.1 = 22.5, kept as is. Tablet, 1200x675: 675 * 0.2 = 135, clamped to
            // 64.
            val bestSize = Math.min(maxWidth.value, maxHeight.value) * percentOfImageToOccupy
            // The lower bound covers tiny cards. Example: 100x56 on a phone gives 5.6, which is
            // raised to 16.
            val size = bestSize.coerceIn(16f, 64f)
            val alignment = if(isSmallCard) Alignment.BottomStart else Alignment.Center
            // Cards that are not small ignore the computed size and use the fixed play icon
            // dimension.
            val buttonSize = if (isSmallCard) Dp(size) else dimensionResource(id = R.dimen.play_icon_size)
            // A negative y lifts the button above the bottom edge, and the positive x below pushes
            // it in from the start edge.
            val verticalOffset = if(isSmallCard) -dimensionResource(id = R.dimen.dp_8) else 0.dp
            val horizontalOffset = if (isSmallCard) dimensionResource(id = R.dimen.dp_12) else 0.dp



            // The offset comes after size, so it moves the button without resizing it. Because
            // actionable is appended, tapping the button runs the same handler as tapping the
            // media.
            Image(
                painter = painterResource(id = R.drawable.play_button),
                contentDescription = "play button",
                modifier = Modifier
                    .align(alignment)
                    .size(buttonSize)
                    .offset(x = horizontalOffset, y = verticalOffset)
                    .then(actionable)
            )

            /**
             * Live videos
             */
            if (card.live) {
                // The badge is aligned to the bottom end. The negative offsets move it up and
                // toward the start, inside the image, and the red background is drawn after the
                // offset.
                com.sollario.peltato.ui.composables.brightcove.LiveDurationView(
                    modifier = Modifier
                        .offset(
                            y = -dimensionResource(id = R.dimen.dp_8),
                            x = -dimensionResource(id = R.dimen.dp_8)
                        )
                        .background(ExtendedTheme.colors.liveVideoRed)
                        .align(Alignment.BottomEnd)
                )
            }
        }
    }
}
