/*
 * Builds two Compose buttons with configurable height, corner radius, container color and text
 * styling, plus a design-time preview. Both wrap a Material3 Button, append the height to the
 * caller's modifier and hand the text styling to ButtonText or ImageButtonText. The image variant
 * also centers the button in a full-width Box and places an optional icon before single-line text.
 * Every click is forwarded to the caller's onClick lambda.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    buttonText: String = "",
    containerColor: Color,
    height: Dp = dimensionResource(R.dimen.button_height_small_dp_35),
    textColor: Color = Color.Black,
    textFontSize: TextUnit = 12.sp,
    cornerRadius: Dp = dimensionResource(R.dimen.rounded_corner_dp_4),
    fontWeight: FontWeight = FontWeight.Normal,
    contentPadding: PaddingValues = PaddingValues(8.dp),
    textModifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Only containerColor is overridden, so the disabled and content colors stay at the theme
    // defaults. The text color reaches the label through ButtonText instead.
    Button(
        onClick = { onClick() },
        modifier = modifier.height(height),
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
        ),
        contentPadding = contentPadding
    ) {
        // The caller's textModifier goes to the label, while the outer modifier goes to the
        // Button, so the two can size or pad independently.
        ButtonText(
            text = buttonText,
            textColor = textColor,
            fontWeight = fontWeight,
            fontSize = textFontSize,
            modifier = textModifier
        )
    }
}

/**
 * This composable is used to display a button with an icon, text, and a specified height, text color, text font size, corner radius, font weight, and content padding.
 * It also accepts an icon parameter, which it uses to display the icon.
 */
@Composable
fun CustomImageButton(
    modifier: Modifier = Modifier,
    buttonText: String = "",
    containerColor: Color,
    height: Dp = dimensionResource(R.dimen.button_height_small_dp_35),
    textColor: Color = Color.Black,
    textFontSize: TextUnit = 12.sp,
    cornerRadius: Dp = dimensionResource(R.dimen.dp_5),
    fontWeight: FontWeight = FontWeight.Normal,
    contentPadding: PaddingValues = PaddingValues(8.dp),
    textModifier: Modifier = Modifier,
    icon: Painter? = painterResource(id = R.drawable.icon_view_link),
    iconSize: Dp = dimensionResource(R.dimen.dp_22),
    onClick: () -> Unit,
) {
    // The Box uses a fresh Modifier rather than the caller's modifier. It therefore always spans
    // the available width and centers the Button horizontally, while the caller's modifier shapes
    // only the Button itself.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Button(
            onClick = { onClick() },
            modifier = modifier.height(height),
            shape = RoundedCornerShape(cornerRadius),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor,
            ),
            contentPadding = contentPadding
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With a null icon, only the text is laid out. The parameter defaults to the
                // icon_view_link drawable, so a caller must pass null explicitly to omit the icon.
                icon?.let {
                    // The padding is applied inside size(iconSize), so the glyph is drawn smaller
                    // than iconSize by that padding on each side. The tint comes from the theme
                    // toolbar color and ignores textColor.
                    Icon(
                        painter = it,
                        contentDescription = "link",
                        modifier = Modifier
                            .size(iconSize)
                            .padding(dimensionResource(R.dimen.dp_2)),
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )
                }

                // The label requests one unwrapped line with an ellipsis, so long text is cut off
                // instead of growing past the fixed button height.
                ImageButtonText(
                    buttonText = buttonText,
                    color = textColor,
                    weight = fontWeight,
                    fontSize = textFontSize,
                    modifier = textModifier,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Preview
@Composable
private fun PreviewCustomButton() {
    // The trailing empty lambda fills onClick, and every other parameter keeps its default
    // dimension and style.
    CustomButton(
        buttonText = "WATCH NOW",
        containerColor = Color(0xFFB71C1C),
    ) {}
}
