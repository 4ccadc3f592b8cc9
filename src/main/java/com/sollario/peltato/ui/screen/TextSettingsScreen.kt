/*
 * Shows a settings screen where the user picks one of five fixed text scales with a stepped
 * slider, or turns on a switch that resets the scale to 1.0 and locks the slider. The stored scale
 * comes in through the manager's textScaleFlow and is turned into a slider position. When the
 * slider is released, its position is turned back into a scale and saved with saveTextScale. The
 * switch and slider share two pieces of remembered state, matchDevice and sliderPosition. Below
 * the controls, a preview panel shows a sample headline and paragraph.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.Components2Text
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.components.PeltatoLargeFont
import com.sollario.peltato.ui.composables.components.SettingsButtonText
import com.sollario.peltato.ui.composables.components.SettingsHeaderText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.theme.LocalSelectedTheme
import com.sollario.peltato.ui.theme.LocalThemeManager
import com.sollario.peltato.ui.theme.PeltatoBlue
import com.sollario.peltato.utilities.Utils

import kotlinx.coroutines.launch

import unnamed.ThemePreferenceManager

/**
 * Takes no parameters; everything it needs comes from composition locals and from state remembered
 * inside the outer Column.
 */
@Composable
fun TextSettingsScreen() {
    Column(
        Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.backgroundColour)
            .padding(vertical = 16.dp)
            ) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        // Uses the manager supplied by LocalThemeManager when there is one, otherwise builds one
        // from the context. remember keeps that fallback instance across recompositions, so the
        // LaunchedEffect below keeps the same key and does not restart its collection.
        val manager = LocalThemeManager.current ?: remember { ThemePreferenceManager(context) }
        // Starts false on every entry into composition and is never read back from the manager, so
        // the switch shows off even after it was turned on earlier and the scale was saved as 1.0.
        val matchDevice = remember { mutableStateOf(false) }
        // Holds the slider value in the range 0 to 1. The collector below sets it from storage,
        // and the slider sets it while being dragged.
        val sliderPosition = remember { mutableStateOf(0f) }

        // Map the stored text scale back to a slider step
        LaunchedEffect(manager) {
            // collect suspends for as long as the effect runs, so each later save is reflected
            // here too. Matching uses exact float equality, so a stored value outside the five
            // listed scales leaves the slider where it was.
            manager.textScaleFlow.collect {
                when (it) {
                    1.0f -> {
                        sliderPosition.value = 0f
                    }

                    1.15f -> {
                        sliderPosition.value = 0.25f
                    }

                    1.3f -> {
                        sliderPosition.value = 0.5f
                    }

                    1.45f -> {
                        sliderPosition.value = 0.75f
                    }

                    1.6f -> {
                        sliderPosition.value = 1.0f
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // Fixed heading, centred in a full-width box with extra space below it.
            SettingsHeaderText("Adjust headline and story text size")
        }

        NavSpacer(4.dp, LocalExtendedColors.current.navigationBackgroundColor)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights of 0.8 and 0.2 split the row between the label and the switch.
            Components2Text(
                "Match your device settings",
                modifier = Modifier
                    .weight(0.8f)
                    .padding(start = 16.dp)
            )

            // Turning the switch on moves the slider to 0 and saves scale 1.0. Turning it off
            // saves nothing: the slider stays at 0 and is enabled again.
            Switch(
                checked = matchDevice.value,
                onCheckedChange = {
                    matchDevice.value = it
                    if (matchDevice.value) {
                        sliderPosition.value = 0f
                        coroutineScope.launch {
                            // Launched in the composition's coroutine scope, so a save still in
                            // progress is cancelled if the screen leaves composition.
                            manager.saveTextScale(1.0f)
                        }
                    }
                },
                modifier = Modifier.weight(0.2f),
                colors = SwitchColors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = ExtendedTheme.colors.peltatoGreen,
                    checkedBorderColor = Color.Transparent,
                    checkedIconColor = Color.White,
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = ExtendedTheme.colors.switchBackgroundColor,
                    uncheckedBorderColor = ExtendedTheme.colors.switchBackgroundColor,
                    uncheckedIconColor = Color.Transparent,
                    disabledCheckedThumbColor = Color.LightGray,
                    disabledCheckedTrackColor = Color.Gray,
                    disabledCheckedBorderColor = Color.Gray,
                    disabledCheckedIconColor = Color.DarkGray,
                    disabledUncheckedThumbColor = Color.LightGray,
                    disabledUncheckedTrackColor = Color.Gray,
                    disabledUncheckedBorderColor = Color.Gray,
                    disabledUncheckedIconColor = Color.DarkGray,
                )
            )
        }

        NavSpacer(4.dp, LocalExtendedColors.current.navigationBackgroundColor)

        val theme = LocalSelectedTheme.current
        // The "Aa" samples take textCheckedColor while the switch is on and textUncheckedColor
        // while it is off.
        val textChecked = if (Utils.isDarkMode(theme, isSystemInDarkTheme())) {
            if (matchDevice.value) LocalExtendedColors.current.textCheckedColor else LocalExtendedColors.current.textUncheckedColor
        } else {
            if (matchDevice.value) LocalExtendedColors.current.textCheckedColor else LocalExtendedColors.current.textUncheckedColor
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Components2Text(
                "Aa",
                textChecked,
                modifier = Modifier.padding(start = 16.dp)
            )
            // With the default range of 0 to 1, steps = 3 gives five stops at 0, 0.25, 0.5, 0.75
            // and 1. onValueChange only moves the local state, and the value is written once in
            // onValueChangeFinished, so a drag does not save on every frame.
            Slider(
                value = sliderPosition.value,
                onValueChange = {
                    sliderPosition.value = it
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
                enabled = !matchDevice.value,
                steps = 3,
                onValueChangeFinished = {
                    val textSize = when (sliderPosition.value) {
                        // Each stop is 0.15 of scale apart from the next, starting at 1.0. For
                        // example, releasing at 0.5 gives 1.3f, and the collector above turns 1.3f
                        // back into 0.5.
                        0f -> 1.0f
                        0.25f -> 1.15f
                        0.5f -> 1.3f
                        0.75f -> 1.45f
                        1.0f -> 1.6f
                        else -> {
                            // A position that is not exactly one of the five stops saves the
                            // default 1.0.
                            1.0f
                        }
                    }
                    coroutineScope.launch {
                        // The save goes through the remembered scope because onValueChangeFinished
                        // is not a suspending context.
                        manager.saveTextScale(textSize)
                    }
                },
                colors = SliderDefaults.colors(
                    thumbColor = PeltatoBlue,
                    activeTrackColor = PeltatoBlue,
                    activeTickColor = Color.White,
                    inactiveTickColor = Color.Gray,
                    inactiveTrackColor = Color.LightGray,
                    disabledActiveTickColor = Color.DarkGray,
                    disabledActiveTrackColor = Color.Gray,
                    disabledInactiveTickColor = Color.LightGray,
                    disabledInactiveTrackColor = Color.LightGray,
                    disabledThumbColor = Color.LightGray,
                )
            )

            // A larger "Aa" sample sits at the other end of the slider, in the same colour as the
            // small one, to mark the top of the scale.
            PeltatoLargeFont(
                "Aa",
                textChecked,
                modifier = Modifier
                    .padding(end = 16.dp)
            )
        }

        // Space between the controls and the preview area.
        VerticalSpacer(8.dp)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    start = dimensionResource(R.dimen.dp_24),
                    top = dimensionResource(R.dimen.dp_16),
                    end = dimensionResource(R.dimen.dp_24),
                    bottom = dimensionResource(R.dimen.dp_16),
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Label above the preview panel.
            SettingsButtonText("Preview", ExtendedTheme.colors.simpleTextColour)
            VerticalSpacer(dimensionResource(R.dimen.dp_8))
            // Scrolls vertically so a long sample stays reachable inside the panel, which is sized
            // to the remaining height.
            Column(
                modifier = Modifier
                    .background(ExtendedTheme.colors.textSettingBackgroundColor)
                    .fillMaxHeight()
                    .padding(dimensionResource(R.dimen.dp_16))
                    .verticalScroll(rememberScrollState())
            ) {
                // The headline is drawn at a fixed 28.sp with the heaviest font weight.
                TitleText(
                    "Headline",
                    fontSize = 28.sp,
                    color = ExtendedTheme.colors.simpleTextColour,
                    fontWeight = FontWeight.Black
                )
                    // The sample paragraph contains explicit line breaks, including one empty
                    // line, so the preview shows separate paragraphs.
                    SummaryText(
                            "Lorem ipsum dolor sit amet, consectetur adipisicing elit," +
                                    " sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim" +
                                    " ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip" +
                                    " ex ea commodo consequat. \n" +
                                    " Duis aute irure dolor in reprehenderit in voluptate velit esse cillum" +
                                    " dolore eu fugiat nulla pariatur. \n" +
                                    "\n" +
                                    "Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia" +
                                    " deserunt mollit anim id est ",
                        ExtendedTheme.colors.simpleTextColour,
                    )
            }
        }
    }

}
