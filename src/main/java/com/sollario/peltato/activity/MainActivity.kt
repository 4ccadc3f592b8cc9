package com.sollario.peltato.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import com.sollario.peltato.R
import com.sollario.peltato.navigation.MainNavHost
import com.sollario.peltato.ui.theme.ExtendedTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait; tablets may rotate freely.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Runs after the orientation request, so phones already have the portrait lock when the
        // window is set up.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Remembered inside setContent so recomposition keeps the same controller and its back
            // stack.
            val navController = rememberNavController()
            ExtendedTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    MainNavHost(
                        navController = navController,
                        fragmentManager = supportFragmentManager,
                        onSwipeUpFullScreen = {},
                        onBrightcoveFullScreen = {}
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The lock is set again on every resume, not only at creation, so phones stay in portrait
        // each time the activity returns to the foreground.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }
}
