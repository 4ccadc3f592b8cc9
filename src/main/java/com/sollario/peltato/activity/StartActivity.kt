/*
 * Watches the view model's splash state, copies it into Compose state that drives the splash
 * content, and leaves for the next activity once the state is Success. initialise runs only on a
 * fresh start. After a recreation, the view model kept by viewModels still holds its LiveData, and
 * that LiveData hands the latest state to the new observer. The dialogs call back into the view
 * model: Retry runs initialise again, and the billing choices go through
 * onBillingNotSupportedDismissed.
 */
package com.sollario.peltato.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.iap.IAPManager
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SplashViewModel
import com.sollario.peltato.viewmodel.SplashViewModel.SplashState
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException

/**
 * The launcher. Shows the splash while SplashViewModel bootstraps (nav feed, alerts, main publication, weather,
 * billing, login check), then hands over to MainActivity (MainNavHost). A failed bootstrap shows a dialog: retry,
 * or for billing that is not supported, continue without it or close.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class StartActivity : Hilt_StartActivity() {

    private val splashViewModel: SplashViewModel by viewModels()
    /**
     * Held as Compose state so each change from the observer recomposes Splash; it starts as
     * Loading until the first value arrives.
     */
    private var splashState by mutableStateOf<SplashState>(SplashState.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        splashViewModel.splashState.observe(this) {
            splashState = it
            if (it is SplashState.Success) {
                // MainActivity, named by class name: it hosts every screen (MainNavHost), so this activity does not
                // have to be built with them.
                startActivity(Intent().setClassName(this, "com.sollario.peltato.activity.MainActivity"))
                // finish takes the splash off the back stack, so back from the next activity does
                // not return here.
                finish()
            }
        }
        // A recreated activity, for example after rotation, skips this so the bootstrap is not
        // started a second time.
        if (savedInstanceState == null) splashViewModel.initialise()
        setContent {
            ExtendedTheme {
                // Any state other than Failure gives null, which shows the loading text and no
                // dialog.
                Splash(splashState as? SplashState.Failure)
            }
        }
    }

    @Composable
    private fun Splash(failure: SplashState.Failure?) {
        Column(
            modifier = Modifier.fillMaxSize().background(ExtendedTheme.colors.screenBackgroundColor),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.app_name), fontSize = 32.sp, color = ExtendedTheme.colors.peltaToBlue)
            // The loading text hides once a failure arrives, leaving only the app name behind the
            // dialog.
            if (failure == null) Text("Loading…", color = ExtendedTheme.colors.simpleTextColour)
        }
        if (failure == null) return
        // A failure caused by unsupported billing gets its own choices; every other failure gets
        // Retry or Close.
        if (failure.exception is IAPManager.BillingNotSupportedException) {
            // onDismissRequest does nothing, so tapping outside or pressing back does not close
            // either dialog; one of the buttons must be picked. The true or false flag tells the
            // view model whether the user chose to continue or to close, and failure.task is
            // passed back with it.
            AlertDialog(
                onDismissRequest = {},
                title = { Text("Subscriptions unavailable") },
                text = { Text("In-app purchases are not supported on this device. You can continue without them.") },
                confirmButton = {
                    TextButton(onClick = {
                        splashViewModel.onBillingNotSupportedDismissed(this, failure.task, true)
                    }) { Text("Continue") }
                },
                dismissButton = {
                    TextButton(onClick = {
                        splashViewModel.onBillingNotSupportedDismissed(this, failure.task, false)
                    }) { Text("Close") }
                }
            )
        } else {
            // Retry calls initialise again, restarting the whole bootstrap, and Close finishes the
            // activity.
            AlertDialog(
                onDismissRequest = {},
                title = {
                    // An unreachable server counts as no connection, like a device that is offline.
                    val offline = !NetworkUtils.isConnected(this) || failure.exception is IOException
                    Text(if (offline) "No connection" else "Download error")
                },
                text = { Text(failure.message ?: "The content could not be loaded. Check your connection and retry.") },
                confirmButton = { TextButton(onClick = { splashViewModel.initialise() }) { Text("Retry") } },
                dismissButton = { TextButton(onClick = { finish() }) { Text("Close") } }
            )
        }
    }
}
