/*
 * Hosts a portrait-only Compose navigation screen for automated narration, with a floating audio
 * player fragment layered on top in a separate view container. onCreate reads a theme integer from
 * the launching intent and applies the matching Android style before super.onCreate, then builds
 * the Compose content and the overlay. The same selectedTheme value feeds both the Compose theme
 * and the player's navigation callback. The overlay follows the shared
 * GlobalAudioPlayerState.isVisible flag: onCreate and onResume add the fragment or show or hide
 * its container, and onDestroy removes it.
 */
package com.sollario.peltato.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.navigation.navobject.AutomatedNarrationNavigation
import com.sollario.peltato.navigation.navobject.automatedNarrationRoute
import com.sollario.peltato.ui.audioplayer.DefaultAudioPlayerNavigationCallback
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerFragment
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class AutomatedNarrationActivity : Hilt_AutomatedNarrationActivity() {

    /**
     * Holds a ThemeType.value integer. It stays SYSTEM when the intent carries no "DisplayTheme"
     * extra.
     */
    private var selectedTheme = ThemeType.SYSTEM.value
    /**
     * The player fragment this activity added or picked up after a restore. Null means none is
     * tracked, which is what lets setupAudioPlayerOverlay add a new one.
     */
    private var audioPlayerFragment: GlobalAudioPlayerFragment? = null

    lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before applyAndroidTheme and super.onCreate, because setTheme must run before the
        // layout is inflated.
        selectedTheme = intent.getIntExtra("DisplayTheme", ThemeType.SYSTEM.value)
        applyAndroidTheme()

        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        enableEdgeToEdge()
        setContentView(R.layout.activity_automated_narration)

        setupComposeContent()
        setupAudioPlayerOverlay()
    }

    private fun setupComposeContent() {
        findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            val navController = rememberNavController()
            val themeSelected =
                ThemeType.entries.firstOrNull { it.value == selectedTheme } ?: ThemeType.SYSTEM
            // Lets composables inside the navigation graph reach this activity's MainViewModel
            // without passing it through every call.
            CompositionLocalProvider(value = LocalMainViewModel provides mainViewModel) {
                ExtendedTheme(
                    themeType = themeSelected
                ) {
                    NavHost(
                        navController = navController,
                        startDestination = AutomatedNarrationNavigation()
                    ) {
                        automatedNarrationRoute(
                            navController = navController,
                            mainViewModel = mainViewModel
                        )
                    }
                }
            }
        }
    }

    private fun setupAudioPlayerOverlay() {
        val overlayContainer = findViewById<View>(R.id.audio_player_overlay_container)
        val navigationCallback = DefaultAudioPlayerNavigationCallback(
            context = this,
            selectedTheme = selectedTheme
        )
        // After recreation the FragmentManager restores the player under its tag. Reusing it here
        // keeps a second player from being stacked on top.
        if (audioPlayerFragment == null) {
            audioPlayerFragment = (supportFragmentManager
                .findFragmentByTag("GlobalAudioPlayerFragment") as? GlobalAudioPlayerFragment)
                ?.also { it.setNavigationCallback(navigationCallback) } // a restored player has no callback
        }
        // A new player is added only when the shared state wants it shown, none is tracked yet,
        // and the layout actually has the container.
        if (GlobalAudioPlayerState.isVisible &&
            audioPlayerFragment == null &&
            overlayContainer != null
        ) {
            overlayContainer.visibility = View.VISIBLE
            audioPlayerFragment = GlobalAudioPlayerFragment.newInstance(
                navigationCallback = navigationCallback
            )
            // The commit runs asynchronously, so the fragment is not added yet when this method
            // returns.
            supportFragmentManager.beginTransaction()
                .add(R.id.audio_player_overlay_container, audioPlayerFragment!!,
                    "GlobalAudioPlayerFragment")
                .commit()
        }
    }

    @Suppress("Deprecated")
    private fun applyAndroidTheme() {
        // For example, if selectedTheme equals ThemeType.DARK.value, ThemeNight is used whatever
        // the device setting is. SYSTEM and any other value follow the device's night mode.
        val useDarkTheme = when (selectedTheme) {
            ThemeType.DARK.value -> true
            ThemeType.LIGHT.value -> false
            else -> isDarkModeOn()
        }

        try {
            if (useDarkTheme) {
                setTheme(R.style.ThemeNight)
            } else {
                setTheme(R.style.ThemeLight)
            }
        } catch (ex: Exception) {
            Log.e("AutomatedNarration", "Unable to set the theme", ex)
        }
    }

    /**
     * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. An undefined
     * night mode counts as light.
     */
    private fun isDarkModeOn(): Boolean =
        resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    private fun removeAudioPlayerOverlay() {
        // Only a fragment that is already added gets a remove transaction. Either way, the
        // reference is cleared afterwards.
        audioPlayerFragment?.let { fragment ->
            if (fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit()
            }
        }
        audioPlayerFragment = null
    }

    override fun onResume() {
        super.onResume()
        val overlayContainer = findViewById<View>(R.id.audio_player_overlay_container)
        // Player visibility can change while the activity is paused. This adds the overlay if it
        // is now needed, or shows or hides the container. After onCreate has already added the
        // fragment, the null check skips it.
        if (GlobalAudioPlayerState.isVisible && audioPlayerFragment == null) {
            setupAudioPlayerOverlay()
        } else if (overlayContainer != null) {
            overlayContainer.visibility =
                if (GlobalAudioPlayerState.isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the tracked fragment reference is dropped for this
        // instance.
        removeAudioPlayerOverlay()
    }
}
