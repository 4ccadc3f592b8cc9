/*
 * Shows a full-screen, edge-to-edge Compose screen whose start destination is read from a JSON
 * string in the launching intent. onCreate allows free rotation, provides the theme, video helper
 * and main view model through composition locals, and builds a NavHost. That host combines the
 * shared graph with the swipe-up and full-screen routes. Their callbacks either move within this
 * host, launch FullScreenActivity, or finish this activity. Audio is stopped once content is set,
 * and onDestroy puts phones back to sensor portrait.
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
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.navigation.navobject.fullScreenRoute
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.swipeUpFullScreenRoute
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.theme.LocalSelectedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.utilities.VideoPositionManager
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import com.sollario.utilities.DeviceUtils
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class SwipeUpFullScreenActivity : Hilt_SwipeUpFullScreenActivity(){

    companion object {
        /**
         * Intent extra key for Gson JSON: it is read here to get the start destination and written
         * when launching FullScreenActivity.
         */
        const val DATA = "data"
    }

    /**
     * Filled by Hilt injection and handed to composables through LocalBrightCoveVideoHelper.
     */
    @Inject
    lateinit var brightCoveVideoHelper: BrightCoveVideoHelper

    @Inject
    lateinit var videoPositionManager: VideoPositionManager

    /**
     * Activity-scoped view models persist across the rotations allowed below, and the same
     * instances are passed to every route.
     */
    private val mainViewModel : MainViewModel by viewModels()
    private val loginViewModel : LoginViewModel by viewModels()
    private val swipeUpFullScreenViewModel : SwipeUpFullScreenViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isTablet = DeviceUtils.isTablet(this)
        // Lets the screen follow the sensor into any orientation, including reverse portrait and
        // reverse landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        enableEdgeToEdge()

        setContent {
            val navController = rememberNavController()
            CompositionLocalProvider(
                LocalSelectedTheme provides ExtendedTheme.selectedTheme,
                LocalBrightCoveVideoHelper provides brightCoveVideoHelper,
                LocalMainViewModel provides mainViewModel){
                ExtendedTheme {
                    // Decodes the DATA extra into the typed object that the NavHost uses as its
                    // start destination.
                    val  navigation = Gson().fromJson(intent.getStringExtra(DATA), SwipeUpFullScreenNavigation::class.java)

                    NavHost(
                        navController = navController,
                        startDestination = navigation) {
                        // Shared destinations. Their full-screen request is not handled in this
                        // NavHost and opens a separate FullScreenActivity instead.
                        commonNavGraph(
                            navController = navController,
                            loginViewModel = loginViewModel,
                            mainViewModel = mainViewModel,
                            navigateToFullScreen = {
                                // Open the paywall modal on top of the swipe activity.
                                Intent(this@SwipeUpFullScreenActivity, FullScreenActivity::class.java).apply {
                                    // The callback argument is serialized under the same DATA key,
                                    // so FullScreenActivity reads it the way this activity reads
                                    // its own.
                                    putExtra(DATA, Gson().toJson(it))
                                    startActivity(this)
                                }
                            }
                        )
                        // Article requests open the article viewer at position 0, always as
                        // CardType.ARTICLE whatever cardType arrives. A null cardId becomes an
                        // empty string, and unlocked is passed on as sectionId. Back closes the
                        // whole activity rather than popping a destination.
                        swipeUpFullScreenRoute(
                            swipeUpFullScreenViewModel = swipeUpFullScreenViewModel,
                            navigateToArticleView = { _, cardId, cardType, unlocked, article ->
                                navController.navigateToArticleViewer(
                                    0,
                                    cardId ?: "",
                                    CardType.ARTICLE,
                                    article,
                                    sectionId = unlocked
                                )
                            },
                            navigateToGlobal = { url ->
                                navController.navigateToGlobalWebView(url)
                            },
                            onBackPressed = {
                                finish()
                            }
                        )
                        // Same article mapping as the swipe-up route, except cardId is passed
                        // through unchanged.
                        fullScreenRoute(
                            navigateToArticleView = { _, cardId, cardType, unlocked, article ->
                                navController.navigateToArticleViewer(
                                    0,
                                    cardId,
                                    CardType.ARTICLE,
                                    article,
                                    sectionId = unlocked
                                )
                            },
                            navigateToGlobalView = { url ->
                                navController.navigateToGlobalWebView(url)
                            },
                            onBackPressed = {
                                finish()
                            })
                    }
                }
            }
        }

        // Stop any audio that is playing when the swipe-up screen opens.
        AudioPlayerManager.stopAudioPlayback()
    }

    /**
     * Undoes the full-sensor setting for phones only, so they return to portrait (either way up),
     * while tablets keep whatever orientation they have.
     */
    override fun onDestroy() {
        super.onDestroy()
        val isTablet = DeviceUtils.isTablet(this)
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }
}
