/*
 * Shows a full-screen end card with a bold title and a link back to the named screen. A tap on the
 * dark background goes to onScreenTap. The link runs onBackClicked and then, after a short pause,
 * rotates the device to portrait through UiUtil. Both actions come from the caller, so the card
 * keeps no state of its own.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.latoFamily
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
@Suppress("kotlin:S6313")
fun LastScreenView(
    screenName: String,
    onScreenTap: () -> Unit,
    onBackClicked: () -> Unit
) {

    // The context and scope are captured here because the click lambda runs outside composition,
    // where LocalContext.current cannot be read and where delay needs a coroutine scope.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = LocalExtendedColors.current.textAlwaysDark)
            .pointerInput(Unit) {
                // detectTapGestures reports onTap only for a completed tap, so onScreenTap fires
                // on release rather than on touch down.
                detectTapGestures(
                    onTap = {
                        onScreenTap()
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
       Column(
           verticalArrangement = Arrangement.Center,
           horizontalAlignment = Alignment.CenterHorizontally
       ) {
           Text(
               text = stringResource(id = R.string.swipe_up_end_screen_title),
               color = LocalExtendedColors.current.textAlwaysLight,
               fontSize = 18.sp,
               fontWeight = FontWeight.Bold,
               fontFamily = latoFamily
           )

           VerticalSpacer(16.dp)

           // screenName is the format argument of the back_to string resource, so the link text
           // names the screen the user returns to.
           Text(
               text = stringResource(id = R.string.back_to, screenName),
               modifier = Modifier.clickable {

                   // The steps run in sequence: onBackClicked, then a 100 ms suspension, then the
                   // rotation, so the orientation changes only after the back action has been
                   // issued.
                   scope.launch {
                       onBackClicked()
                       // just account for delay
                       delay(100)
                       UiUtil.rotateToPortrait(context)
                   }
               },
               color = LocalExtendedColors.current.peltaToBlue,
               fontSize = 18.sp,
               fontWeight = FontWeight.Bold,
               fontFamily = latoFamily,
               textAlign = TextAlign.Center
           )
       }

    }
}
