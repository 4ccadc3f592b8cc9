/*
 * Composables that draw a widescreen media image in a Box. The card overload hands off to
 * SectionFrontImage. The path-based variants work out a frame height from the screen width and
 * keep connectivity in remembered state. That state feeds the Coil memory cache key, so each
 * connection state gets its own cache entry. One variant lays a caption row, a title and a
 * download icon over the image, and the full-width variant sizes its frame from two width scale
 * factors.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils

/**
 * Draws the card's image at a 16:9 ratio over the given background colour; the content scale comes
 * from Utils.toContentScale applied to the card's image path, and playerPressed is passed on to
 * SectionFrontImage untouched.
 */
@Composable
fun LandscapeMediaItemHolder(
    modifier: Modifier = Modifier,
    card: Card,
    background: Color = ExtendedTheme.colors.peltaToLightGrey,
    playerPressed: (String) -> Unit
) {
    Box(
        modifier = modifier
    ) {
        // fillMaxSize comes before aspectRatio, so the frame takes the available size first and is
        // then held to 16:9 within it.
        SectionFrontImage(
            card = card,
            //Size
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1.7777778f)
                .background(background),
            //Styling
            contentScale = Utils.toContentScale(card.getImagePath()),
            playerPressed = playerPressed
        )
    }
}

@Composable
fun LandscapeMediaItemHolder(
    imagePath: String? = null,
    cornerRadius: Dp = dimensionResource(R.dimen.rounded_corner_dp_4),
    itemClicked: ((itemPath: String?) -> Unit)? = null,
    widthOffset: Int = 0
) {
    // 1.7777778 is 16/9, so the frame height is the usable width divided by it.
    var aspectRatio: Float = 1.7777778f
    var context = LocalContext.current
    // widthOffset is taken off the screen width in dp before the division, e.g. a 400dp screen
    // with an offset of 32 gives 368dp / 1.7777778 ≈ 207dp of height.
    var imageHeight = (LocalConfiguration.current.screenWidthDp - widthOffset).dp / aspectRatio

    // The value starts from a one-off NetworkUtils check and is kept across recompositions by
    // remember; after that only the NetworkConnectivity callback changes it.
    var isConnected by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }
    // Any state other than ConnectionState.Available sets the flag to false, so the flag is true
    // only while a connection is available.
    NetworkConnectivity{
            isConnected = it is ConnectionState.Available
        }

    // With no itemClicked the Box gets a plain Modifier and takes no clicks. clip comes before
    // background so the background is painted inside the rounded corners.
    Box(
        modifier = (itemClicked?.let {
            Modifier
                .clickableSingle(
                    onClick = {
                        it(imagePath)
                    })
        } ?: run {
            Modifier
        }
                ).fillMaxWidth()
            .height(imageHeight)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                ExtendedTheme.colors.itemBackgroundColour
            )
    ) {
        // The cache key appends the connectivity flag to the path, e.g. "img.jpg_true" vs
        // "img.jpg_false". When the flag flips the request changes, so the image is loaded under a
        // new entry; a null path becomes the text "null" in the key.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imagePath)
                .memoryCacheKey(imagePath+ "_" +isConnected)
                .build(),
            contentScale = ContentScale.Fit,
            //If there is no image load a noImage image from resources
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()

        )
    }
}

/**
 * Same 16:9 frame as the path overload, but always full screen width with no offset and no click
 * handling, and it stacks a caption overlay on top of the image.
 */
@Composable
fun LandscapeMediaItemHolderWithVideoTitle(
    imagePath: String? = null,
    cornerRadius: Dp = dimensionResource(R.dimen.rounded_corner_dp_4)
) {
    var aspectRatio: Float = 1.7777778f
    var context = LocalContext.current
    var imageHeight = LocalConfiguration.current.screenWidthDp.dp / aspectRatio

    var isConnected by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }
    NetworkConnectivity{
        isConnected = it is ConnectionState.Available
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(imageHeight)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                ExtendedTheme.colors.itemBackgroundColour
            )
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imagePath)
                .memoryCacheKey(imagePath + "_" + isConnected)
                .build(),
            contentScale = ContentScale.Fit,
            //If there is no image load a noImage image from resources
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentDescription = "",
            modifier = Modifier.fillMaxSize()
        )

        // Box draws its children in order, so this Column is painted over the image and pinned to
        // its bottom-left corner.
        Column (
            modifier = Modifier
                .align(Alignment.BottomStart),
            verticalArrangement =  Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // First row: caption text, a small dot, then a duration, all fixed strings, padded
            // 16dp from the start edge.
            Row (modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_16)), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                Text(modifier = Modifier,
                    text = "Watch Now",
                    color = LocalExtendedColors.current.textAlwaysLight,
                    fontSize = 16.sp,
                    lineHeight = 22.sp)
                HorizontalSpacer(width = dimensionResource(R.dimen.dp_4))
                // A 5dp gray circle set between the caption and the duration as a separator.
                Box(modifier = Modifier
                    .size(dimensionResource(R.dimen.dp_5))
                    .clip(CircleShape)
                    .background(Color.Gray)
                )
                HorizontalSpacer(width = dimensionResource(R.dimen.dp_4))
                Text(modifier = Modifier,
                    text = "1:53",
                    color = LocalExtendedColors.current.textAlwaysLight,
                    fontSize = 16.sp,
                    lineHeight = 22.sp)
            }
            // Second row holds the title and the download button, with 16dp padding on the start,
            // end and bottom.
            Row (
                modifier = Modifier.fillMaxWidth().padding(
                    start = dimensionResource(R.dimen.dp_16),
                    end = dimensionResource(R.dimen.dp_16),
                    bottom = dimensionResource(R.dimen.dp_16)
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically

            ){
                ExpandableText(text = "Video title", fontSize = 16.sp)
                // The weighted spacer takes up the leftover width, pushing the icon box to the end
                // of the row.
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .background(LocalExtendedColors.current.textAlwaysDark)
                        .size(
                            dimensionResource(R.dimen.dp_24),
                            dimensionResource(R.dimen.dp_23)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.download_icon),
                        contentDescription = "download button",
                        modifier = Modifier
                    )
                }
            }
        }


    }
}


/**
 * Full-width image frame whose height is screen width times a scale factor picked from
 * baseAndMaxAreTablet, baseWidthSF and maxWidthSF; content is stretched to fill when fillBounds is
 * true, otherwise fitted.
 */
@Composable
fun LandscapeFullWidthMediaItemHolder(
    imagePath: String? = null,
    fillBounds: Boolean = true,
    cornerRadius: Dp = dimensionResource(R.dimen.rounded_corner_dp_0),
    baseAndMaxAreTablet: Boolean = false,
    baseWidthSF: Int = 959,
    maxWidthSF: Int = 1280,
    itemClicked: ((itemPath: String?) -> Unit)? = null,
) {
    var context = LocalContext.current
    var isConnected by remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }

    // FillBounds stretches the image to the exact frame, which can distort it; Fit keeps its
    // proportions and may leave bands of the item background.
    val scale = if (fillBounds) ContentScale.FillBounds else ContentScale.Fit

    // calculate height of frame
    var imageHeight = if (baseAndMaxAreTablet) {
        // In the tablet mode the ratio is maxWidthSF over baseWidthSF, with 40 added to the
        // divisor on tablets. With the defaults that is 1280/959 ≈ 1.335 on phones and 1280/999 ≈
        // 1.281 on tablets, so an 800dp-wide tablet gets a frame of about 1025dp.
        val scaledSize: Float = (maxWidthSF.toFloat() / if (DeviceUtils.isTablet(context)) (baseWidthSF+40) else baseWidthSF)
        (LocalConfiguration.current.screenWidthDp * scaledSize).dp
    }else if (maxWidthSF <= baseWidthSF) {
        // This branch applies only when maxWidthSF is not larger than baseWidthSF, so the ratio is
        // at most 1; e.g. 640/959 ≈ 0.667 on a 360dp screen gives about 240dp. Otherwise the
        // height is a fixed 0.74921876 of the width whatever the two values are, e.g. 400dp gives
        // about 299.7dp.
        val scaledSize: Float = (maxWidthSF.toFloat() / baseWidthSF)
        (LocalConfiguration.current.screenWidthDp * scaledSize).dp
    }
    else {
        (LocalConfiguration.current.screenWidthDp * 0.74921876f).dp
    }

    NetworkConnectivity {
        isConnected = it is ConnectionState.Available
    }
    // Same click and clip rules as the path overload: with a null itemClicked the frame takes no
    // clicks.
    Box(
        modifier = (itemClicked?.let {
            Modifier
                .clickableSingle (
                    onClick = {
                        it(imagePath)
                    })
        } ?: run {
            Modifier
        }).fillMaxWidth()
            .height(imageHeight)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                ExtendedTheme.colors.itemBackgroundColour
            )
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imagePath)
                .memoryCacheKey(imagePath+ "_" +isConnected)
                .build(),
            contentScale = scale,
            //If there is no image load a noImage image from resources
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

//region previews
@Composable
fun PreviewLandscapeMediaItemHolder() {
    // Builds a Card with its default arguments and nothing more.
    Card()
}

@Composable
private fun PreviewLandscapeMediaItemHolderWithVideoTitle() {
    // Uses every default, so the preview has a null imagePath and the 4dp corner radius.
    LandscapeMediaItemHolderWithVideoTitle()
}
//endregion
