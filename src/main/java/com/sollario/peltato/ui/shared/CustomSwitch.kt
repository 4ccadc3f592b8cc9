/*
 * Wraps the Material 3 switch in a fixed color scheme and forwards each toggle to the caller
 * through pressed.
 */
package com.sollario.peltato.ui.shared

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun CustomSwitch(checked: Boolean, pressed: (Boolean) -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // All sixteen SwitchColors slots are set by name, and only the checked track reads
    // ExtendedTheme, so it is the only color here that follows the theme.
    val colors = SwitchColors(
        checkedThumbColor = Color.White,
        checkedTrackColor = ExtendedTheme.colors.peltatoGreen,
        checkedBorderColor = Color.Transparent,
        checkedIconColor = Color.White,
        uncheckedThumbColor = Color.LightGray,
        uncheckedTrackColor = Color.DarkGray,
        uncheckedBorderColor = Color.DarkGray,
        uncheckedIconColor = Color.Transparent,
        disabledCheckedThumbColor = Color.LightGray,
        disabledCheckedTrackColor = Color.Gray,
        disabledCheckedBorderColor = Color.Gray,
        disabledUncheckedThumbColor = Color.LightGray,
        disabledUncheckedTrackColor = Color.Gray,
        disabledUncheckedBorderColor = Color.Gray,
        disabledCheckedIconColor = Color.DarkGray,
        disabledUncheckedIconColor = Color.DarkGray
    )
    // The switch keeps no state of its own and shows checked as passed in, so the caller must
    // update checked inside pressed for the toggle to move.
    Switch(
        checked = checked,
        onCheckedChange = { pressed(it) },
        modifier = modifier,
        enabled = enabled,
        colors = colors
    )
}
