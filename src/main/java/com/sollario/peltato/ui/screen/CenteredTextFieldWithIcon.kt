/*
 * Draws a single-line, rounded text field with no underline whose empty state shows an icon and a
 * label centred together as the placeholder. The typed text lives only in state remembered inside
 * the composable, and no value or callback goes in or out. Most colours are read from
 * LocalExtendedColors, while the typed text colour comes from the color parameter.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * Shows text as the placeholder label beside icon. The caller's modifier is applied first, then
 * full width and 4.dp horizontal padding are appended. color goes into textStyle, and Material3
 * prefers a specified textStyle colour over the colors' focused and unfocused text colours.
 */
@Composable
fun CenteredTextFieldWithIcon(text: String, modifier: Modifier = Modifier, icon: Painter, color: Color = ExtendedTheme.colors.iconsColour) {
    // Starts empty, so the placeholder shows at first. It survives recomposition through remember,
    // but not recreation of the activity, since it is not rememberSaveable.
    val state = remember { mutableStateOf("") }
    // The indicator colours are made transparent so that only the rounded container shape marks
    // the field's bounds in every state.
    val customColors = TextFieldDefaults.colors(
        focusedTextColor = LocalExtendedColors.current.iconsColour,
        unfocusedTextColor = LocalExtendedColors.current.iconsColour,
        focusedContainerColor = LocalExtendedColors.current.itemBackgroundColour,
        unfocusedContainerColor = LocalExtendedColors.current.itemBackgroundColour,
        focusedIndicatorColor = Color.Transparent, // No focus line
        unfocusedIndicatorColor = Color.Transparent, // No unfocus line
        disabledIndicatorColor = Color.Transparent, // No disabled line
        focusedPlaceholderColor = LocalExtendedColors.current.alwaysGrayColor,
        unfocusedPlaceholderColor = LocalExtendedColors.current.alwaysGrayColor
    )
    TextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        textStyle = TextStyle(color = color),
        placeholder = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The content description is always "Search", whatever painter is passed. The icon
                // shares the label's tint.
                Icon(
                    painter = icon,
                    contentDescription = "Search",
                    modifier = Modifier.size(dimensionResource(R.dimen.dp_20)),
                    tint = LocalExtendedColors.current.componentsColour,
                )
                // Arrangement.Center centres the icon, this gap and the label as one group across
                // the row's full width.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.dp_8)))
                // Size, line height and weight are fixed here and do not follow the theme's
                // typography.
                Text(
                    text = text,
                    color = LocalExtendedColors.current.componentsColour,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = latoFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                )
            }
        },
        keyboardOptions = KeyboardOptions(
            autoCorrectEnabled = true,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        singleLine = true,
        shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_8)),
        colors = customColors
    )
}
