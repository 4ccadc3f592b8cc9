/*
 * Renders an article image block as a Compose column whose layout depends on showHeadline. The
 * headline variant stacks headline, full-width image, caption and then an 18sp title, while the
 * default variant puts a 20sp title first, then the image, then the caption. Each text or image
 * piece is emitted only when its string is non-null and non-empty, and one caption string is
 * computed up front and used by both variants. Image taps reach onImageClicked with the tapped
 * path, and a null path from the holder is dropped.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.LandscapeFullWidthMediaItemHolder
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.utilities.DeviceUtils

@Composable
fun ArticleImageCard(
    title: String? = null,
    headline: String? = null,
    captionPrefix: String? = null,
    captionSuffix: String? = null,
    imageUrl: String?,
    showHeadline: Boolean = false,
    overlayImage: Boolean = false,
    imageWidth: Int = 959,
    imageHeight: Int = 1280,
    onImageClicked: (imageUrl: String) -> Unit
) {
	// Joins both caption parts with a space, or falls back to whichever one is present
	val caption: String? =
		when {
			// For example, prefix "Photo" and suffix "Staff" give "Photo Staff", while a null
			// prefix with suffix "Staff" gives "Staff" from the next branch.
			!captionPrefix.isNullOrEmpty() && !captionSuffix.isNullOrEmpty() -> "$captionPrefix $captionSuffix"
			// When the suffix is empty, the else branch returns the prefix as is, so caption can
			// be null or empty; the caption checks further down then skip the caption text
			// entirely.
			!captionSuffix.isNullOrEmpty() && captionPrefix.isNullOrEmpty() -> "$captionSuffix"
			else -> captionPrefix
		}

	if (showHeadline) {
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			if (!headline.isNullOrEmpty())
				HeadLine2(
					text = headline,
					fontSize = 22.sp,
					modifier = Modifier.padding(
						horizontal = dimensionResource(R.dimen.dp_12),
						vertical = dimensionResource(R.dimen.dp_8)
					),
					showLine = false
				)

			if (!imageUrl.isNullOrEmpty()) {
				// overlayImage, imageWidth and imageHeight are used only in this branch; the
				// default layout ignores all three.
				LandscapeFullWidthMediaItemHolder(imagePath = imageUrl, fillBounds = true, baseAndMaxAreTablet = overlayImage, baseWidthSF = imageWidth, maxWidthSF = imageHeight,) {
					// The holder reports a nullable path, so onImageClicked runs only for a
					// non-null one.
					it?.let(onImageClicked)
				}
			}

			if (!caption.isNullOrEmpty())
				ArticleCaptionText(
					text = caption,
					modifier = Modifier.padding(
						horizontal = dimensionResource(R.dimen.dp_12),
						vertical = dimensionResource(R.dimen.dp_8)
					)
				)

			// In this variant the title sits below the caption.
			if (!title.isNullOrEmpty())
				Text(
					text = title,
					color = LocalExtendedColors.current.titleColour,
					fontSize = 18.sp,
					modifier = Modifier.padding(
						horizontal = dimensionResource(R.dimen.dp_12),
						vertical = dimensionResource(R.dimen.dp_8)
					),
				)
		}
	} else {
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			if (!title.isNullOrEmpty())
				Text(
					text = title,
					color = LocalExtendedColors.current.titleColour,
					fontSize = 20.sp,
					modifier = Modifier.padding(
						horizontal = dimensionResource(R.dimen.dp_12),
						vertical = dimensionResource(R.dimen.dp_8)
					),
				)
			// Without a title, this spacer keeps a dp_8 gap above the image in place of the
			// title's vertical padding.
			if (title.isNullOrEmpty()) {
				VerticalSpacer(height = dimensionResource(R.dimen.dp_8))
			}

			if (!imageUrl.isNullOrEmpty()) {
				// The device check reads the current Compose context, so widthOffset is 60 on
				// tablets and 0 on other devices.
				val isTablet = DeviceUtils.isTablet(LocalContext.current)
				var clipPercentage = 0
				if (isTablet) {
					clipPercentage = 60
				}

				// The click lambda drops null paths, just as in the headline branch.
				LandscapeMediaItemHolder(imagePath = imageUrl, itemClicked = { it?.let(onImageClicked) }, widthOffset = clipPercentage)
			}

			if (!caption.isNullOrEmpty())
				ArticleCaptionText(
					text = caption,
					modifier = Modifier.padding(
						horizontal = dimensionResource(R.dimen.dp_12),
						vertical = dimensionResource(R.dimen.dp_8)
					)
				)
		}
	}
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewArticleImageCard() {
}
