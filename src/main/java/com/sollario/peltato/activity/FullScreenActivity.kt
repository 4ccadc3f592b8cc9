/*
 * Hosts a full-screen player as its own activity. onCreate unlocks rotation and builds a Compose
 * navigation host, whose start destination is a BrightcoveFullScreenPlayerNavigation decoded from
 * the JSON in the DATA extra, inside providers for the theme, the video helper and the main view
 * model. Article and web-view destinations open inside the same host, while further full-screen
 * requests start a new instance of this activity. While it is alive, the activity is whitelisted
 * with the reader SDK and audio playback is stopped; onDestroy reverses the whitelisting and
 * returns phones to portrait.
 */
package com.sollario.peltato.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.navigation.commonNavGraph
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.fullScreenRoute
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.theme.LocalSelectedTheme
import com.sollario.peltato.ui.utils.localMainViewModel
import com.sollario.peltato.utilities.VideoPositionManager
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.utilities.DeviceUtils
import com.pdftron.pdf.utils.ActionUtils
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class FullScreenActivity : Hilt_FullScreenActivity() {

    companion object {
        /**
         * Intent extra key whose value is a Gson-serialized route; the sender in
         * navigateToFullScreen and the reader in NavHost must use the same key and type.
         */
        const val DATA = "data"
    }

    @Inject
    lateinit var brightCoveVideoHelper: BrightCoveVideoHelper

    @Inject
    lateinit var videoPositionManager: VideoPositionManager

    internal val mainViewModel: MainViewModel by viewModels<MainViewModel>()

    internal val loginViewModel: LoginViewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DeviceUtils.isTablet(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        enableEdgeToEdge()

        // Theme, video helper and main view model are supplied as composition locals, so every
        // destination in both graphs reads the same instances as this activity.
        setContent {
            val navController = rememberNavController()

            CompositionLocalProvider(
                LocalSelectedTheme provides ExtendedTheme.selectedTheme,
                LocalBrightCoveVideoHelper provides brightCoveVideoHelper,
                localMainViewModel provides mainViewModel,
            ) {
                ExtendedTheme {
                    // The start destination comes straight from the launching intent, so whoever
                    // starts this activity must put a JSON BrightcoveFullScreenPlayerNavigation
                    // under DATA.
                    NavHost(
                        navController = navController,
                        startDestination = Gson().fromJson(intent.getStringExtra(DATA), BrightcoveFullScreenPlayerNavigation::class.java)
                    ) {
                        commonNavGraph(
                            navController = navController,
                            loginViewModel = loginViewModel,
                            mainViewModel = mainViewModel,
                            navigateToFullScreen = {
                                val intent = Intent(this@FullScreenActivity, FullScreenActivity::class.java)
                                intent.putExtra(DATA, Gson().toJson(it))
                                startActivity(intent)
                            }
                        )
                        fullScreenRoute(
                            navigateToArticleView = { _, cardId, _, sectionName, article ->
                                navController.navigateToArticleViewer(
                                    cardIndex = 0,
                                    cardId = cardId,
                                    cardType = CardType.ARTICLE,
                                    individualArticle = article,
                                    sectionId = sectionName
                                )
                            },
                            navigateToGlobalView = {
                                navController.navigateToGlobalWebView(url = it)
                            },
                            onBackPressed = {
                                finish()
                            }
                        )
                    }
                }
            }
        }

        // Runs after setContent so the reader SDK treats this activity as whitelisted for its
        // lifetime; onDestroy passes false to undo it.
        updateActivityWhiteListing(true)
        // Stops any audio so it does not play over the full-screen content.
        AudioPlayerManager.stopAudioPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateActivityWhiteListing(false)
        //Lock back to portrait if not on a Tablet
        if (!DeviceUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * Does nothing when the SDK singleton is absent, and prints any exception instead of letting
     * it crash the activity lifecycle.
     */
    private fun updateActivityWhiteListing(allowedWhiteListed: Boolean) {
        try {
            val readerManagerInstance = ReaderManagerInstance.getInstance()
            if (readerManagerInstance != null) {
                readerManagerInstance.setWhiteListedActivity(allowedWhiteListed)
                // Only enabling clears the PDF action intercept callback; disabling leaves the
                // callback as it is.
                if (allowedWhiteListed) {
                    ActionUtils.getInstance().actionInterceptCallback = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
