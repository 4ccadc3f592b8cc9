/*
 * Renders a theme picker with one tab per ThemeType entry and keeps the chosen theme in local
 * Compose state. On entry it collects ThemePreferenceManager's themeFlow so the state follows the
 * stored preference, and copies each emitted value as an int into SharedPreferences under
 * "DisplayTheme". A tap updates the state at once, so the UI changes right away, and saves the
 * theme through saveTheme in a coroutine. The tab row's selected index is taken from
 * ThemeType.value, so each value has to equal that entry's position in ThemeType.entries.
 * noRippleClickable supplies a tap handler without the ripple effect for the content of each tab.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import kotlinx.coroutines.launch
import unnamed.ThemePreferenceManager

@Composable
fun ThemeSettingsScreen() {
    val context = LocalContext.current
    // remember keeps one manager for the life of this composition instead of building a new one on
    // every recomposition.
    val customThemeManager = remember { ThemePreferenceManager(context) }
    val coroutineScope = rememberCoroutineScope()
    // Starts as SYSTEM and is overwritten by the first value themeFlow emits, so a stored LIGHT or
    // DARK can show SYSTEM for one frame.
    var selectedTheme by remember { mutableStateOf(ThemeType.SYSTEM) }

    // The Unit key makes the collection start once when the screen enters composition; it is
    // cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        customThemeManager.themeFlow.collect {
            selectedTheme = it

            try {
                // Any exception here, including from the !! on a null result, is caught inside the
                // collect lambda, so the flow keeps being collected.
                val sharedPref: SharedPreferences? = context.getSharedPreferences(context.resources.getString(R.string.sharedPreferences), Context.MODE_PRIVATE)
                val editor = sharedPref!!.edit()
                // Stores the enum's value field, not its name, so readers of "DisplayTheme" must
                // map the int back through ThemeType.
                editor.putInt("DisplayTheme", selectedTheme.value)
                editor.apply()
                editor.apply()

            } catch (e: Exception) {
            }
        }
    }

    // The order of entries sets the left-to-right order of the tabs.
    val themeOptions = ThemeType.entries

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = dimensionResource(R.dimen.side_padding_16_dp))
            .background(ExtendedTheme.colors.backgroundColour),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        VerticalSpacer(dimensionResource(R.dimen.side_padding_16_dp))
        HeadLine3(
            text = "Select your preferred display theme",
            fontSize = 18.sp
        ) { }
        VerticalSpacer(dimensionResource(R.dimen.side_padding_16_dp))

        // With an empty indicator and divider, the selection is shown only by each tab's
        // background, icon and text colours.
        TabRow(
            selectedTabIndex = selectedTheme.value,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.side_padding_16_dp),
                    end = dimensionResource(R.dimen.side_padding_16_dp)
                )
                .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_10))),
            containerColor = ExtendedTheme.colors.tabRowBackgroundColor,
            indicator = { },
            divider = { }
        ) {
            themeOptions.forEach { theme ->
                val isSelected = selectedTheme == theme
                // Runs for every tab on every recomposition, logging each theme with its selected
                // flag.
                Log.w("Theme Select Btn", "$theme $isSelected")

                // Setting selectedTheme before launching the save makes the tab highlight without
                // waiting for the save to finish.
                Tab(
                    selected = isSelected,
                    onClick = {
                        selectedTheme = theme
                        coroutineScope.launch {
                            customThemeManager.saveTheme(theme)
                        }
                    },
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.dp_3))
                        .background(
                            getButtonBackgroundColour(
                                isSelected, theme
                            ), RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_8))
                        )
                        .fillMaxWidth()
                ) {
                    // The Row repeats the Tab's click logic through noRippleClickable, so taps on
                    // the icon and label follow the same path without a ripple. Taps on the Tab's
                    // padding still go through the Tab's own onClick.
                    Row(
                        modifier = Modifier.noRippleClickable {
                            selectedTheme = theme
                            coroutineScope.launch {
                                customThemeManager.saveTheme(theme)
                            }
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon and its tint both depend on isSelected, so the selected tab
                        // changes its drawable as well as its colour.
                        Icon(
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.icon_size_24))
                                .padding(dimensionResource(R.dimen.dp_2)),
                            imageVector = ImageVector.vectorResource(
                                getIconRes(
                                    isSelected, theme
                                )
                            ),
                            tint = getButtonTextColour(context, isSelected, theme),
                            contentDescription = "Theme Icon",
                        )
                        HorizontalSpacer(dimensionResource(R.dimen.dp_10))
                        // The label is the enum name in lowercase with the first letter
                        // capitalised, so DARK gives "Dark Mode".
                        Text(
                            modifier = Modifier.wrapContentHeight(),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 12.sp,
                            text = "${theme.name.lowercase().replaceFirstChar { it.uppercase() }} Mode",
                            color = getButtonTextColour(context, isSelected, theme)
                        )
                    }
                }
            }
        }
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        // The when covers all three entries with no else branch, so adding an entry to ThemeType
        // stops this from compiling until a text is added here.
        HeadLine3(
            text = when (selectedTheme) {
                ThemeType.SYSTEM -> "Match your device settings automatically."
                ThemeType.LIGHT -> "Always show light theme"
                ThemeType.DARK -> "Always show dark theme"
            }
        ) { }
    }
}



/**
 * composed is needed because remember can only be called in a composable context. Each element
 * that uses this modifier gets its own interaction source.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // Passing a null indication turns off the visual feedback while clicks are still delivered to
    // onClick.
    clickable(
        interactionSource = interactionSource,
        indication = null, // disables ripple
        onClick = onClick
    )
}
