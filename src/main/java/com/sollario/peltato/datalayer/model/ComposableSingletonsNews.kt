/*
 * Holds one shared composable lambda that shows ThemeSettingsScreen as a navigation destination
 * inside animated content.
 */
package com.sollario.peltato.datalayer.model

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.peltato.ui.screen.ThemeSettingsScreen

@Suppress("RedundantVisibilityModifier", "RedundantSuspendModifier")
public object ComposableSingletonsNews {
  /**
   * Because it is a field of a singleton object, every navigation here reuses this one lambda
   * instance, and the back-stack entry is not read.
   */
  internal val `lambda-1`:
      @Composable
      AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
      ThemeSettingsScreen()
      }
}
