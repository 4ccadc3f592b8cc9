/*
 * Shows one gallery's images full screen, one image per pager page, each zoomable, with a top bar
 * and captions that a tap can hide. ImageGallery asks the view model to load the gallery named by
 * its string and passes the result to a HorizontalPager. Each page is an ImageGalleryPage that
 * wraps a ZoomableImage. Two MutableState flags are passed down: the page sets the first from
 * ZoomableImage's reported scale so swiping stops while zoomed, and ZoomableImage's tap callback
 * flips the second, which hides the top bar and the captions. calculateZoom turns two-pointer
 * movement into a scale factor for pinch handling.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.ui.res.dimensionResource
import com.sollario.peltato.datalayer.model.article.ImageGalleryModel
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import androidx.compose.runtime.MutableState
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeGestures
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.ui.composables.topbars.ImageGalleryTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.viewmodel.ArticleGalleryViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil
import com.sollario.utilities.NetworkUtils

@Composable
fun ImageGallery(imageList: String,
                 initialPage: Int = 0,
                 galleryViewModel: ArticleGalleryViewModel = viewModel()
) {
    // The back button calls this dispatcher; it is null when no owner is provided, and then the
    // press does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Null until the view model holds a gallery; until then the pager has zero pages and share
    // does nothing.
    val imageGallery = galleryViewModel.images.value
    val context = LocalContext.current

    // Keyed on a constant, so the load runs once when the screen enters composition and does not
    // run again if imageList changes.
    LaunchedEffect(true) {
        galleryViewModel.getImageGallery(imageList)
    }

    // The lambda reads the gallery each time it is called, so the count goes from 0 to the image
    // count once the gallery is loaded.
    val pagerState = rememberPagerState(initialPage = initialPage,
        initialPageOffsetFraction = 0f, pageCount = {imageGallery?.images?.size ?: 0})
    // Both flags are owned here and written by the pages: the first hides the top bar and
    // captions, and the second is false while the current image is zoomed.
    val hasToHideOtherUi = remember { mutableStateOf(false) }
    val userScrollEnabled = remember { mutableStateOf(true) }

    Scaffold(
        topBar = {
            if(!hasToHideOtherUi.value){
                // The label is one-based, e.g. the third of eight pages shows "3/8".
                ImageGalleryTopActionBar(
                    pageText = "${pagerState.currentPage + 1}/${pagerState.pageCount}",
                    backButtonPressed = { dispatcher?.onBackPressed() },
                    shareButtonPressed = {
                        if(imageGallery != null) {
                            ViewmodelUtil.openShare(
                                context,
                                imageGallery.shareLink,
                                imageGallery.title,
                                null, imageGallery.pagedata
                            )
                        }
                    }
                )
            }
        },
        contentWindowInsets = WindowInsets.safeGestures,

        ) { innerPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ExtendedTheme.colors.imageGalleryBackground)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Swiping is switched off while a page is zoomed, so one-finger drags pan the image
            // instead of changing pages.
            HorizontalPager(
                state = pagerState,
                userScrollEnabled = userScrollEnabled.value
            ) { pageIndex ->

                ImageGalleryPage(imageGallery = imageGallery, userScrollEnabled = userScrollEnabled,
                    hasToHideOtherUi, pageIndex)
            }
        }
    }
}

@Composable
fun ZoomableImage(
    imageUrl: String?,
    minScale: Float = 1f,
    maxScale: Float = 5f,
    onScaleChange: (scale: Float) -> Unit,
    updateTap: () -> Unit
) {
    val context = LocalContext.current

    /* State to hold if the device is currently connected to a network.
     * If true then there is a network connection, if false then there is no network connection.
     */
    val hasNetworkConnection = remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Any state other than Available counts as offline. The flag is also part of the image's
    // memory cache key, so a change in connectivity builds a request with a new key and the image
    // is requested again.
    NetworkConnectivity { status ->
        hasNetworkConnection.value = status is ConnectionState.Available
    }

    // Set the local variables so that we can use them in the composable
    var scale = remember { mutableFloatStateOf(1f) }
    // Runs on first composition with 1 and again on every change of the scale value, so the caller
    // always holds the latest scale.
    LaunchedEffect(scale.floatValue) {
        onScaleChange(scale.floatValue)
    }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // This helps us to set the width and height of the composable
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // <editor-fold desc="Constraints vars">
        // Set the parameters so that we can use them in the composable
        val containerWidth = constraints.maxWidth.toFloat()

        // The image box height is a fixed fraction of the width, e.g. width 1080 px gives (1080 ×
        // .74921876).toInt() = 809 px. This height also bounds vertical panning.
        val calculatedContainerHeight = (containerWidth * .74921876f).toInt()

        // Create a state to track whether two-finger transformation is enabled
        val isTwoFingerActive = remember { mutableStateOf(false) }
        // </editor-fold>

        val state = rememberTransformableState { zoomChange, panChange, _ ->

            // Update scale and offset based on the zoom and pan
            scale.floatValue = (scale.floatValue * zoomChange).coerceIn(minScale, maxScale)

            // Calculate the maximum allowed offset based on scale
            val maxOffsetX = ((scale.floatValue - 1) * containerWidth) / 2f
            // At scale 1 both limits are 0, so no pan is possible. For example, scale 2 with width
            // 1080 allows x from −540 to 540.
            val maxOffsetY = ((scale.floatValue - 1) * calculatedContainerHeight) / 2f

            // Pan the image and constrain the offset to stay within the parent view bounds
            val newOffsetX = (offset.x + (panChange.x * scale.floatValue)).coerceIn(
                -maxOffsetX,
                maxOffsetX
            )
            // The pan is multiplied by the scale, so the image moves faster when zoomed. For
            // example, a 10 px drag at scale 3 moves 30 px before clamping.
            val newOffsetY = (offset.y + (panChange.y * scale.floatValue)).coerceIn(
                -maxOffsetY,
                maxOffsetY
            )

            offset = Offset(newOffsetX, newOffsetY)
        }

        // Code to allow for the image to be zoomed in and out
        val modifier = Modifier
            .pointerInput(Unit) {
                // Reads every pointer event without consuming it, so the tap detector and the
                // pager still receive the same events.
                awaitPointerEventScope {
                    // Set when a second finger arrives and kept until the pointer count leaves
                    // two.
                    var pinchStartedZoomed = false
                    while (true) {
                        val event = awaitPointerEvent()

                        // Check if two fingers are active (for zooming)
                        val fingerCount = event.changes.size
                        // Counts the pointers in this event; three or more fingers end the pinch
                        // the same way one finger does.
                        if (fingerCount == 2) {
                            if (!isTwoFingerActive.value) {
                                // A pinch that begins on an already zoomed image is left to the
                                // transformable modifier, which is attached whenever the scale
                                // exceeds 1.
                                pinchStartedZoomed = scale.floatValue > 1f
                            }
                            // Start two-finger transformation when two fingers are detected
                            isTwoFingerActive.value = true

                            // A pinch that starts at scale 1 is scaled here, because the
                            // transformable modifier is not yet attached when it begins.
                            if (!pinchStartedZoomed) {
                                // Handle zoom (scaling) using two-finger gestures
                                scale.floatValue *= calculateZoom(event)
                                scale.floatValue = scale.floatValue.coerceIn(minScale, maxScale)
                            }
                        } else {
                            // If only one finger is active, disable two-finger transformation
                            isTwoFingerActive.value = false
                        }
                    }
                }
            }
            .pointerInput(Unit) {
                // Taps on the left half, and any tap while zoomed, toggle the bars. A tap on the
                // right half of an unzoomed image zooms toward the tap point.
                detectTapGestures(
                    onTap = { tapOffset ->
                        val halfWidth = constraints.maxWidth / 2f
                        val halfHeight = constraints.maxHeight / 2f

                        if (tapOffset.x <= halfWidth || scale.floatValue > 1f) {
                            updateTap()
                        } else {
                            // With the scale at 1, this steps it to 2.
                            if (scale.floatValue >= 5f) {
                                scale.floatValue = 1f
                            } else {
                                scale.floatValue += 1f
                            }

                            // Calculate the focus point as a fraction of the screen dimensions
                            val focusXFraction = tapOffset.x / constraints.maxWidth
                            // Fractions are of the surrounding box's constraints, not of the
                            // image. For example, a tap at x 810 in a 1080-wide box gives 0.75.
                            val focusYFraction = tapOffset.y / constraints.maxHeight

                            // Calculate the offset that will scale around the focus point
                            val scaleAroundPointX = (focusXFraction - 0.5f) * constraints.maxWidth * (scale.floatValue - 1f)
                            // The offset grows with the tap's distance from the centre and with
                            // the zoom. Continuing the example at scale 2, x = 0.25 × 1080 × 1 =
                            // 270, which is within the ±540 clamp.
                            val scaleAroundPointY = (focusYFraction - 0.5f) * constraints.maxHeight * (scale.floatValue - 1f)

                            // Apply the calculated offset and constrain the offset to remain within the container
                            offset = Offset(
                                scaleAroundPointX.coerceIn(-halfWidth, halfWidth),
                                scaleAroundPointY.coerceIn(-halfHeight, halfHeight)
                            )
                        }
                    }
                )
            }
            .fillMaxWidth()
            .padding(top = 0.dp, bottom = 52.dp)
            .graphicsLayer {
                // Scale and offset are applied as a layer transform, so the layout size stays the
                // same and only the drawing moves.
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.x
                translationY = offset.y
            }

        // Image composable which will be displayed
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .memoryCacheKey("${imageUrl}_${hasNetworkConnection.value}")
                .build(),
            contentDescription = "",
            modifier = modifier
                .then(
                    if (isTwoFingerActive.value || scale.floatValue > 1f) {
                        // Attached only while pinching or zoomed, so at scale 1 a one-finger drag
                        // is not claimed and reaches the pager.
                        Modifier.transformable(state)
                    } else {
                          Modifier
                    }
                )
                .then(
                    Modifier.size(
                    width = with(LocalDensity.current) { containerWidth.toDp() },
                    height = with(LocalDensity.current) { calculatedContainerHeight.toDp() }
                )),
            error = UiUtil.themedPainterResource(R.drawable.no_image)
        )
    }
}

/**
 * Returns the ratio of the current distance between the first two pointers to their previous
 * distance, e.g. fingers moving from 100 px to 120 px apart give 1.2.
 */
fun calculateZoom(event: PointerEvent): Float {
    val changes = event.changes
    // With fewer than two pointers there is no distance, so returning 1 leaves the scale
    // unchanged.
    if (changes.size < 2) return 1f

    val currentDistance = (changes[0].position - changes[1].position).getDistance()
    val previousDistance = (changes[0].previousPosition - changes[1].previousPosition).getDistance()

    // Avoids division by zero when both pointers were previously at the same spot.
    return if (previousDistance != 0f) currentDistance / previousDistance else 1f
}

/** One page of the gallery: its image, zoomable (a zoomed image stops the pager's swipe), and its caption; a tap hides the bars. */
@Composable
fun ImageGalleryPage(
    imageGallery: ImageGalleryModel?,
    userScrollEnabled: MutableState<Boolean>,
    hasToHideOtherUi: MutableState<Boolean>,
    pageIndex: Int
) {
    // An out-of-range index, or a gallery that is not yet loaded, gives null. The image then gets
    // a null URL and no caption is drawn.
    val image = imageGallery?.images?.getOrNull(pageIndex)
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ZoomableImage(
            imageUrl = image?.imagePath,
            onScaleChange = { scale -> userScrollEnabled.value = scale <= 1f },
            updateTap = { hasToHideOtherUi.value = !hasToHideOtherUi.value }
        )
        // The caption uses the same hidden flag as the top bar, and empty captions are skipped.
        if (!hasToHideOtherUi.value) {
            image?.caption?.takeIf { it.isNotEmpty() }?.let {
                ArticleCaptionText(it, modifier = Modifier.align(Alignment.BottomStart).padding(dimensionResource(R.dimen.dp_12)))
            }
        }
    }
}
