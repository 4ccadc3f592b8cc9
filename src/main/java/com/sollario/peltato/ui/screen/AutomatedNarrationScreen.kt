/*
 * Shows a settings-style screen with an optional headline and an optional HTML body, both taken
 * from the view model's learn-more screen data. The top bar's back button passes the press to the
 * activity's back dispatcher. Links tapped in the body open through the navigation controller's
 * web view route. The body is a classic TextView hosted in Compose: a remembered factory builds
 * it, and the update callback refreshes its text and colour.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.MainViewModel

@Composable
fun AutomatedNarrationScreen(navController: NavHostController, mainViewModel: MainViewModel) {
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Remembered so the lambdas are not recreated on every recomposition
    val onLinkClicked = remember(navController) {
        { url: String ->
            navController.navigateToGlobalWebView(url = url)
        }
    }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        val onBackButtonPress = remember(backDispatcher) {
            {
                // With no back dispatcher owner in the composition, the dispatcher is null and the
                // back button does nothing.
                if (backDispatcher != null) {
                    backDispatcher.onBackPressed()
                }
            }
        }
        SettingsTopActionBar(
            title = "",
            backPressed = onBackButtonPress,
            containerColor = ExtendedTheme.colors.containerColor
        )
    }, content = { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ExtendedTheme.colors.screenBackgroundColor)
                .padding(innerPadding), contentAlignment = Alignment.TopStart
        ) {
            // If this returns null, both sections below are skipped by their safe calls and the
            // column stays empty.
            val learnMoreScreenData = mainViewModel.getLearnMoreScreenData()
            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.spacer_dp_22)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The headline and its spacer appear only for non-null, non-empty text, so a
                // missing headline leaves no gap above the body.
                learnMoreScreenData?.bannerHeadline?.text?.takeIf { it.isNotEmpty() }
                    ?.let { title ->
                        HeadingTitleText(
                            text = title,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 30.sp,
                            font = learnMoreScreenData?.bannerHeadline?.font,
                            mode = learnMoreScreenData?.styling?.textColor
                        )
                        VerticalSpacer(dimensionResource(R.dimen.dp_20))
                    }
                // The body follows the same rule: null or empty text draws no AndroidView at all.
                learnMoreScreenData?.learnMoreText?.takeIf { it.isNotEmpty() }
                    ?.let { learnMoreText ->
                        val isDarkMode = Utils.isDarkMode(
                            ExtendedTheme.selectedTheme, isSystemInDarkTheme()
                        )
                        // The colour comes from the theme's title colour, the dark-mode flag and
                        // the optional styling colour. It is turned into an ARGB Int because
                        // TextView takes colours as Int values.
                        val colourRGB = Utils.formatColor(
                            ExtendedTheme.colors.titleColour,
                            isDarkMode,
                            learnMoreScreenData?.styling?.textColor
                        ).toArgb()
                        val linksColor = LocalExtendedColors.current.linkColor.toArgb()
                        // The keys cover every value the factory captures, so a new lambda is made
                        // when any of them changes. AndroidView still calls its factory only when
                        // it first creates the view, so later changes reach the TextView through
                        // the update callback.
                        val factory = remember(learnMoreText, linksColor, onLinkClicked, colourRGB) {
                            { context: Context ->
                                TextView(context).apply {
                                    // Each tapped link is passed to onLinkClicked, which opens it
                                    // in the web view route.
                                    text = Utils.parseCardHtmlContext(html = learnMoreText,
                                        linkColor = linksColor,
                                        onClick = { link ->
                                            onLinkClicked.invoke(link)
                                        }, false)
                                    setTextColor(colourRGB)
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                                    // The first argument is extra spacing in pixels and the second
                                    // is a multiplier, so lines get 7px added and are scaled by
                                    // 1.2.
                                    setLineSpacing(7f, 1.2f)
                                    // Without LinkMovementMethod the clickable spans would still
                                    // be drawn but would not respond to taps.
                                    movementMethod = LinkMovementMethod.getInstance()
                                }
                            }
                        }
                        // The update callback sets only the text and the colour again. Text size,
                        // line spacing and movement method are set once in the factory and are not
                        // touched afterwards.
                        AndroidView(factory = factory, update = { textView ->
                            textView.text = Utils.parseCardHtmlContext(html = learnMoreText,
                                linkColor = linksColor,
                                onClick = { link ->
                                    onLinkClicked.invoke(link)
                                }, false)
                            textView.setTextColor(colourRGB)
                        })
                    }
            }
        }
    })
}
