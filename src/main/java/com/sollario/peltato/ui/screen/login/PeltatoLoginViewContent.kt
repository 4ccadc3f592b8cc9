/*
 * Renders the login screen body as a full-size box holding a column, with a background colour from
 * Utils.formatColor. That colour comes from the theme's login background, the dark-mode flag and
 * any screen-supplied background colour. For the "paperLogin" view type, the column first shows a
 * bar with the left edition cover and the e-paper text, then a spacer. Every view type ends with
 * LoginView. The State holders are read inside invoke, so changes to the screen config, cover or
 * network flag recompose this content.
 */
package com.sollario.peltato.ui.screen.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.peltato.datalayer.model.nav.LoginScreen
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.LoginViewModel

/**
 * Holds the inputs of the login body; the states are only read here, never written.
 */
internal class PeltatoLoginViewContent(
    private val isDarkMode: Boolean,
    private val loginScreen: State<LoginScreen?>,
    private val viewType: String,
    private val paddingValue: Float,
    private val navController: NavHostController,
    private val leftCover: State<EditionCover?>,
    private val loginViewModel: LoginViewModel,
    private val context: Context,
    private val hasNetworkConnection: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Padding comes before background in the chain, so the colour fills only the area inside
        // the scaffold insets; a missing styling or colour reaches formatColor as null.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(
                    Utils.formatColor(
                        ExtendedTheme.colors.loginPageBackground,
                        isDarkMode,
                        loginScreen.value?.styling?.backgroundColor
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column {
                // Exact string match; any other value skips the bar and spacer.
                if (viewType == "paperLogin") {
                    // The 4 dp top padding sits before the bar background and leaves an uncoloured
                    // gap above the bar, while the 8 dp padding after it insets the cover and text
                    // inside the coloured area.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = dimensionResource(id = R.dimen.dp_4)
                            )
                            .background(
                                ExtendedTheme.colors.loginScreenPaperBarBackground
                            )
                            .padding(
                                all = dimensionResource(R.dimen.dp_8)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The cache key joins the cover URL and the network flag, e.g.
                        // "a.jpg_false" then "a.jpg_true". A change in connectivity therefore
                        // builds a new request model with a fresh cache lookup, instead of reusing
                        // the entry stored under the other flag.
                        val model = ImageRequest.Builder(context)
                            .data(leftCover.value?.cover ?: "")
                            .crossfade(true)
                            .memoryCacheKey(
                                "${leftCover.value?.cover}_${hasNetworkConnection.value}"
                            )
                            .build()
                        // Painter shown through AsyncImage's error slot when the cover cannot be
                        // loaded.
                        val noImagePlaceHolder =
                            UiUtil.themedPainterResource(R.drawable.no_image)
                        // The cover is scaled to fill a fixed 90 by 100 dp box, cropping any
                        // overflow, then clipped to 10 dp rounded corners.
                        AsyncImage(
                            model = model,
                            contentDescription = "",
                            modifier = Modifier
                                .width(90.dp)
                                .height(100.dp)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop,
                            error = noImagePlaceHolder
                        )
                        // Missing screen data gives empty text; font and text colour are forwarded
                        // possibly null.
                        LoginText(
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(id = R.dimen.dp_10)
                                ), text = loginScreen.value?.ePaperText ?: "",
                            font = loginScreen.value?.styling?.font,
                            customTextColor = loginScreen.value?.styling?.textColor,
                            isDarkMode = isDarkMode,
                            align = TextAlign.Start
                        )

                    }
                    VerticalSpacer(height = dimensionResource(id = R.dimen.dp_10))
                }
                // Gets the two states' current values, so changes reach LoginView through
                // recomposition of this content.
                LoginView(
                    loginScreen = loginScreen.value, paddingValue = paddingValue,
                    isDarkMode = isDarkMode, navController = navController, viewType = viewType,
                    leftCover = leftCover.value, loginViewModel = loginViewModel
                )
            }

        }
    }
}
