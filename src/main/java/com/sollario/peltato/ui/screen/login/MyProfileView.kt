/*
 * Shows the user's profile as four label/value rows: first name, last name, ZIP code and email.
 * The composable collects the view model's myProfileData flow and asks the view model to load the
 * profile while that value is null. Nothing is drawn until a non-null profile arrives. Once it
 * arrives, trackProfileScreenView is called once and the rows are laid out in a column. Every row
 * uses the same padding and background, and small spacers between rows let the column's background
 * show through as dividers.
 */
package com.sollario.peltato.ui.screen.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.LoginViewModel

/**
 * The view model defaults to the Hilt-provided instance for the current navigation scope, so
 * callers normally pass nothing.
 */
@Composable
fun MyProfileView(
    model: LoginViewModel = hiltViewModel()
) {
    // Collecting as state makes the screen recompose whenever myProfileData emits, and a null
    // value stands for "no profile yet".
    val state = model.myProfileData.collectAsState()
    val context = LocalContext.current
    // Load the profile only once, if it has not been fetched yet
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this check runs only on first composition; a profile the
        // view model already holds is reused without another load.
        if (state.value == null) {
            // The screen only changes once myProfileData emits a non-null value.
            model.loadMyProfile(context)
        }
    }
    // While the profile is null this branch is skipped entirely, so the screen stays blank with no
    // loading or error content.
    state.value?.let {
        // Keyed on Unit inside the let, this fires when the branch enters composition; if the
        // profile went back to null and then returned, the branch would re-enter and the call
        // would fire again.
        LaunchedEffect(Unit) {
            model.trackProfileScreenView()
        }
        // The column paints the navigation background colour, and each row paints backgroundColour
        // over it, so the 4-step spacers appear as thin bands of the column colour.
        Column(
            Modifier
                    .fillMaxSize()
                    .background(ExtendedTheme.colors.navigationBackgroundColor)
        ) {
            // The background is applied before the inner padding, so the row colour also covers
            // the 22/18 padded margins around the text.
            Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(ExtendedTheme.colors.backgroundColour)
                        .padding(
                            start = dimensionResource(R.dimen.dp_22),
                            end = dimensionResource(R.dimen.dp_22),
                            top = dimensionResource(R.dimen.dp_18),
                            bottom = dimensionResource(R.dimen.dp_18)
                        ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextMenu(
                    "First Name",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                    alignment = TextAlign.Start
                )
                // The weighted spacer takes all leftover width, pushing the value to the row's end
                // while the label stays at the start.
                Spacer(Modifier.weight(1f))
                // A missing first name renders as an empty string, so the row and its label still
                // appear.
                TextMenu(
                    it.firstName ?: "",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                    alignment = TextAlign.End
                )
            }
            // Gap between rows, filled by the column's background colour.
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_4))
            Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(ExtendedTheme.colors.backgroundColour)
                        .padding(
                            start = dimensionResource(R.dimen.dp_22),
                            end = dimensionResource(R.dimen.dp_22),
                            top = dimensionResource(R.dimen.dp_18),
                            bottom = dimensionResource(R.dimen.dp_18)
                        ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // No alignment is passed here, so this label uses TextMenu's default rather than
                // the explicit Start used in the first row.
                TextMenu(
                    "Last Name",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                )
                Spacer(Modifier.weight(1f))
                // A null last name falls back to an empty value, as in the other rows.
                TextMenu(
                    it.lastName ?: "",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                    alignment = TextAlign.End
                )
            }
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_4))
            Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(ExtendedTheme.colors.backgroundColour)
                        .padding(
                            start = dimensionResource(R.dimen.dp_22),
                            end = dimensionResource(R.dimen.dp_22),
                            top = dimensionResource(R.dimen.dp_18),
                            bottom = dimensionResource(R.dimen.dp_18)
                        ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextMenu(
                    "ZIP Code",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                )
                Spacer(Modifier.weight(1f))
                // The ZIP code is shown as the stored string with no formatting, and an empty
                // string when null.
                TextMenu(
                    it.zipcode ?: "",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                    alignment = TextAlign.End
                )
            }
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_4))
            Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(ExtendedTheme.colors.backgroundColour)
                        .padding(
                            start = dimensionResource(R.dimen.dp_22),
                            end = dimensionResource(R.dimen.dp_22),
                            top = dimensionResource(R.dimen.dp_18),
                            bottom = dimensionResource(R.dimen.dp_18)
                        ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row labelled "Email" takes its value from the profile's username field.
                TextMenu(
                    "Email",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                )
                Spacer(Modifier.weight(1f))
                // A null username shows as an empty value rather than hiding the row.
                TextMenu(
                    it.username ?: "",
                    ExtendedTheme.colors.headline2Colour,
                    FontWeight(400),
                    alignment = TextAlign.End
                )
            }
        }
    }
}
