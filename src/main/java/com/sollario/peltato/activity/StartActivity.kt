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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.localDataLayer
import com.sollario.peltato.iap.IAPManager
import com.sollario.peltato.navigation.MainNavHost
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.SplashViewModel
import com.sollario.peltato.viewmodel.SplashViewModel.SplashState
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * The launcher. Shows the splash while SplashViewModel bootstraps (nav feed, alerts, main publication, weather,
 * billing, login check), then the app's navigation (MainNavHost) in this activity. A failed bootstrap shows a
 * dialog: retry, or for billing that is not supported, continue without it or close.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class StartActivity : Hilt_StartActivity() {

    private val splashViewModel: SplashViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()
    private var splashState by mutableStateOf<SplashState>(SplashState.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashViewModel.splashState.observe(this) { splashState = it }
        if (savedInstanceState == null) splashViewModel.initialise()
        setContent {
            ExtendedTheme {
                when (val state = splashState) {
                    is SplashState.Success -> AppContent()
                    else -> Splash(state as? SplashState.Failure)
                }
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
            if (failure == null) CircularProgressIndicator(color = ExtendedTheme.colors.peltaToBlue)
        }
        if (failure == null) return
        if (failure.exception is IAPManager.BillingNotSupportedException) {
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
            AlertDialog(
                onDismissRequest = {},
                title = { Text(if (NetworkUtils.isConnected(this)) "Download error" else "No connection") },
                text = { Text(failure.message ?: "The content could not be loaded. Check your connection and retry.") },
                confirmButton = { TextButton(onClick = { splashViewModel.initialise() }) { Text("Retry") } },
                dismissButton = { TextButton(onClick = { finish() }) { Text("Close") } }
            )
        }
    }

    @Composable
    private fun AppContent() {
        val navController = rememberNavController()
        CompositionLocalProvider(
            LocalMainViewModel provides mainViewModel,
            LocalBrightCoveVideoHelper provides splashViewModel.brightCoveVideoHelper,
            localDataLayer provides splashViewModel.dataLayer,
        ) {
            Surface(modifier = Modifier.fillMaxSize()) {
                MainNavHost(
                    navController = navController,
                    fragmentManager = supportFragmentManager,
                    navigatedToFullScreenSwipeUp = {
                        startActivity(Intent(this, SwipeUpFullScreenActivity::class.java)
                            .putExtra(SwipeUpFullScreenActivity.DATA, Gson().toJson(it)))
                    },
                    navigateToFullScreen = {
                        startActivity(Intent(this, FullScreenActivity::class.java)
                            .putExtra(FullScreenActivity.DATA, Gson().toJson(it)))
                    }
                )
            }
        }
    }
}
