/*
 * Shows a full-screen dark card that names the next section and offers a continue button. A tap
 * anywhere on the background goes to onScreenTap, and the button calls onContinueClicked, so the
 * caller decides what each action does.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.VerticalSpacer

@Composable
fun ContinueVerticalVideoLandingPage(
    pageIndex: Int,
    pagerState: PagerState,
    nextSectionTitle: String,
    onScreenTap: () -> Unit,
    onContinueClicked: () -> Unit
) {
    // The box fills the whole page so that the tap detector covers the entire screen, not just the
    // centred text and button.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalExtendedColors.current.textAlwaysDark)
            .pointerInput(Unit) {
                detectTapGestures {
                    onScreenTap()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // For example, a nextSectionTitle of "Chapter 2" renders as "Up next: Chapter 2".
            Text(
                text = "Up next: $nextSectionTitle",
                color = LocalExtendedColors.current.textAlwaysLight,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = latoFamily
            )
            VerticalSpacer(18.dp)
            // The button's click handler only calls onContinueClicked.
            CustomButton(
                buttonText = "CONTINUE",
                containerColor = LocalExtendedColors.current.readArticleButtonColor,
                textColor = Color.White,
                textFontSize = 12.sp,
                cornerRadius = 5.dp,
                fontWeight = FontWeight.ExtraBold,
                onClick = { onContinueClicked() }
            )
        }
    }
}
