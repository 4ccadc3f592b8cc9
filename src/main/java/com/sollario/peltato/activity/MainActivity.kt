/*
 * Hosts the app's Compose UI inside a Hilt-injected activity. Phones are locked to portrait before
 * super.onCreate runs. The activity then enables edge-to-edge drawing, initialises
 * OneTrustInstance, and builds content that wraps MainNavHost in ExtendedTheme and a full-size
 * Surface. The view model, video helper and data layer reach screens through composition locals
 * rather than parameters. Full-screen routes leave Compose by serialising their argument to JSON
 * and starting a separate activity.
 */
package com.sollario.peltato.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.R
import com.sollario.peltato.consent.OneTrustInstance
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.localDataLayer
import com.sollario.peltato.navigation.MainNavHost
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var brightCoveVideoHelper: BrightCoveVideoHelper

    @Inject
    lateinit var dataLayer: DataLayer

    /**
     * Scoped to this activity and kept across configuration changes such as tablet rotation, so
     * every screen reading LocalMainViewModel shares one instance.
     */
    private val mainViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait; tablets may rotate freely.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        OneTrustInstance.init(this)
        setContent {
            // Remembered in the composition, so recomposition keeps the same back stack instead of
            // resetting navigation.
            val navController = rememberNavController()
            ExtendedTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    CompositionLocalProvider(
                        LocalMainViewModel provides mainViewModel,
                        LocalBrightCoveVideoHelper provides brightCoveVideoHelper,
                        localDataLayer provides dataLayer,
                    ) {
                    // Both callbacks build a fresh Gson, turn the route's argument into a JSON
                    // string, and store it under the target activity's DATA key.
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
    }

    override fun onResume() {
        super.onResume()
        // Applies the phone portrait lock again each time the activity returns to the foreground,
        // using the same is_tablet check as onCreate.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onDestroy() {
        // Releases the OneTrust provider's hold on this activity before the superclass finishes
        // destruction.
        OneTrustInstance.oneTrustProvider.onDestroy(this)
        super.onDestroy()
    }
}
