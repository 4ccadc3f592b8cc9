/*
 * Starts AutomatedNarrationActivity from the given context to show the narration screen, passing
 * the chosen theme as the DisplayTheme extra (0 unless one is supplied).
 */
package com.sollario.peltato.ui.audioplayer

import android.content.Context
import android.content.Intent
import com.sollario.peltato.activity.AutomatedNarrationActivity

/**
 * Default implementation of the AudioPlayerNavigationCallback interface
 * Navigates to the AutomatedNarrationActivity
 */
class DefaultAudioPlayerNavigationCallback(
    private val context: Context,
    private val selectedTheme: Int = 0
) : AudioPlayerNavigationCallback {
    
    override fun navigateToAutomatedNarrationScreen() {
        val intent = Intent(context, AutomatedNarrationActivity::class.java)
        // SINGLE_TOP reuses the activity when it is already on top instead of stacking a second
        // copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("DisplayTheme", selectedTheme)
        context.startActivity(intent)
    }
}
