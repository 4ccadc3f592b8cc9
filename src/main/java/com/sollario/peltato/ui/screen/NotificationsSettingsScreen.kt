/*
 * Renders the notification settings screen. It loads settings, theme and selected towns once on
 * entry, then shows a turn-on banner, the alert segments from the feed's callout with toggles, the
 * selected towns, and Save and Cancel buttons. Each segment tap goes straight to the view model,
 * and the first tap also records an undo closure in pendingToggles. Cancel replays those closures
 * to restore each touched segment's starting state before navigating back, and Save only navigates
 * back.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.components.SettingsHeaderText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SettingsViewModel
import unnamed.ThemePreferenceManager

@Composable
fun NotificationSettingsScreen(
    viewModel : SettingsViewModel,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    onAction : (Action) -> Unit = {}
) {

    val context = LocalContext.current
    // remember keeps one manager for as long as the screen stays in composition, so recomposition
    // doesn't build a new one each time.
    val themePrefs = remember { ThemePreferenceManager(context) }

    val scope = rememberCoroutineScope()
    // Read from resources, so the value follows the device configuration. It only decides whether
    // the buttons stretch to full width.
    val isTablet = context.resources.getBoolean(R.bool.is_tablet)
    // Stays SYSTEM until the theme flow emits its first value.
    var selectedTheme by remember { mutableStateOf(ThemeType.SYSTEM) }
    // Keyed on Unit, so this runs once on entry. loadSettings is called first, then collect
    // suspends for the life of the effect, copying every emitted theme into selectedTheme.
    LaunchedEffect(Unit) {
        viewModel.loadSettings()
        themePrefs.themeFlow.collect { type ->
            selectedTheme = type
        }
    }


    val alertsFeed = viewModel.alertsFeed
    val segmentStateMap = viewModel.segmentStates
    // Segments toggled on this screen, each with the toggle that restores its first state if it changed.
    val pendingToggles = remember { mutableMapOf<Any?, () -> Unit>() }
    // Nullable: false shows the banner, and null is treated as still loading by the branches
    // below.
    val notificationsEnabled by viewModel.notificationsStatus.collectAsStateWithLifecycle()

    // hook up the SelectedTownsRepository
    val selectedTownsRepository = viewModel.selectedTownsRepository
    val selectedTowns by selectedTownsRepository.selectedTowns.collectAsState()

    // A separate effect, because the one above never returns from collect and would never reach
    // this call.
    LaunchedEffect(Unit) {
        // load the selected towns on screen init
        selectedTownsRepository.loadSelectedTowns(context)
    }

    Column (
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(paddingValues)
            .background(ExtendedTheme.colors.navigationBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The banner row is composed only while the status is exactly false, so it vanishes once
        // notifications are on or while the status is null.
        if (notificationsEnabled == false) {
            Row(Modifier
                .background(ExtendedTheme.colors.backgroundColour)
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
                .clickable {
                    when (notificationsEnabled) {
                        true -> {
                            viewModel.disableNotifications(context)
                        }

                        false -> {
                            viewModel.enableNotifications(context = context)
                        }

                        null -> {
                            Log.e("NotificationSettingsScreen", "Notification status is null, click ignored.")
                        }
                    }
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ){
                // Picks the label from the same three-way status the click handler uses.
                val text = when (notificationsEnabled) {
                    true -> {
                        "Turn off notifications"
                    }

                    false -> {
                        "Turn on notifications"
                    }

                    null -> {
                        "Notification status loading..."
                    }
                }

                SettingsHeaderText(
                    text = text,
                    textSize = 20.sp,
                    textColor = ExtendedTheme.colors.peltaToBlue
                )
                Icon(
                    painter = painterResource(R.drawable.ic_reader_left),
                    contentDescription = "Localized description",
                    tint = ExtendedTheme.colors.peltaToBlue,
                    modifier = Modifier
                        .padding()
                        .size(width = 32.dp, height = 24.dp)
                        .rotate(-180f) // <-- turns the left arrow to point right
                )
            }
        }


        NavSpacer(height = 4.dp,color = ExtendedTheme.colors.navigationBackgroundColor)
        // Computed on each recomposition from the stored theme and the system flag, and used only
        // to colour the segment cards.
        val darkMode = Utils.isDarkMode(selectedTheme,isSystemInDarkTheme())
        // weight(1f) gives the list whatever height the banner and spacer leave, so the buttons
        // scroll with the content rather than being pushed off.
        LazyColumn(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)) {
            item {
                //Header:
                NotificationSelectableText(
                    text = alertsFeed.value.callout?.text.orEmpty(),
                    textAlpha = 0.95f,
                    modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 8.dp),
                    color = ExtendedTheme.colors.peltaToBlue,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 20.sp
                )
            }
            item {
                //Subheader:
                NotificationSelectableText(
                    text = "Alerts",
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    color = LocalContentColor.current,
                    textAlpha = 0.95f,
                    fontWeight = FontWeight.W400
                )
            }
            // With no callout, no segment rows are emitted.
            val segments = alertsFeed.value.callout?.segments ?: emptyList()
            itemsIndexed(segments) { _, segment ->

                val backgroundColour = if(darkMode){
                    ColorUtils.darken(segment.colour ?: Color.Black,0.7)
                } else {
                    ColorUtils.lighten(segment.colour ?: Color.Black,0.0)
                }

                // Dark mode always uses white labels. Light mode picks black on light segment
                // colours and white on dark ones, to keep contrast.
                val labelTextColour = if(darkMode){
                    Color.White
                } else {
                    if(ColorUtils.isLight(segment.colour ?: Color.Black)){
                        Color.Black
                    }else{
                        Color.White
                    }
                }

                // Uses the same rule as the label colour, kept as its own value for SegmentCard's
                // checkbox text.
                val checkboxTextColour = if(darkMode){
                    Color.White
                } else {
                    if(ColorUtils.isLight(segment.colour ?: Color.Black)){
                        Color.Black
                    }else{
                        Color.White
                    }
                }

                // States are keyed by segment.segment, and a segment with no entry shows
                // unchecked.
                val segmentState = segmentStateMap[segment.segment]
                val isChecked = segmentState?.isEnabled ?: false

                // rememberUpdatedState makes onToggle always call the newest lambda, so wasEnabled
                // is the checked state from the latest recomposition. getOrPut stores an undo
                // closure only on the first tap for a key. That closure toggles again only if the
                // current state differs from wasEnabled. For example, on a segment starting
                // enabled: after one tap it is off, and Cancel toggles it back on. After two taps
                // it is on again, and Cancel does nothing.
                val currentOnClick by rememberUpdatedState(
                    newValue = {
                        val wasEnabled = isChecked
                        pendingToggles.getOrPut(segment.segment) {
                            { if ((segmentStateMap[segment.segment]?.isEnabled ?: false) != wasEnabled) viewModel.toggleSegmentEnabled(context, segment) }
                        }
                        viewModel.toggleSegmentEnabled(context, segment)
                    }
                )

                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically){
                    // The Row only stretches the card to full width. The toggle is wired through
                    // currentOnClick so the card never holds a stale closure.
                    SegmentCard(
                        id = segment.id,
                        backgroundColour = backgroundColour,
                        name = segment.title.text,
                        description = segment.description,
                        checked = isChecked,
                        onToggle = { currentOnClick() },
                        labelColour = labelTextColour,
                        checkboxTextColour = checkboxTextColour
                    )
                }
            }
            item {
                NavSpacer(height = 4.dp,color = ExtendedTheme.colors.navigationBackgroundColor)
                //Strapline:
                NotificationSelectableText(
                    text = "Selected Towns",
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    color = ExtendedTheme.colors.natTabColor,
                    fontWeight = FontWeight.W700,
                    fontSize = 20.sp
                )
            }

            // Towns are listed as already selected, with empty select and edit callbacks, so this
            // list is display-only here.
            items(selectedTowns) { town ->
                TownItem(
                    town = town,
                    isOutOfState = false,
                    isSelected = true,
                    onSelect = {

                    },
                    onEdit = {

                    }
                )

            }

                item {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {

                        NavSpacer(height = 16.dp,color = Color.Transparent)

                        // Toggles already went to the view model when tapped, so Save only
                        // navigates back. The remembered undo map is discarded when the screen
                        // leaves composition.
                        CustomButton(
                            buttonText = "Save",
                            containerColor = ExtendedTheme.colors.peltaToBlue,
                            textColor = Color.White,
                            modifier = if (isTablet) Modifier else Modifier.fillMaxWidth(),
                            onClick = { onAction.invoke(Action.GoBack) })


                        // Runs every recorded undo closure, then clears the map so a second press
                        // can't flip the segments again, then navigates back.
                        CustomButton(
                            buttonText = "Cancel Changes",
                            containerColor = Color.LightGray,
                            textColor = Color.Black,
                            modifier = if (isTablet) Modifier else Modifier.fillMaxWidth(),
                            onClick = {
                                pendingToggles.values.forEach { it() }
                                pendingToggles.clear()
                                onAction.invoke(Action.GoBack)
                            })

                        NavSpacer(height = 24.dp,color = Color.Transparent)

                    }
                }

        }
    }
}
