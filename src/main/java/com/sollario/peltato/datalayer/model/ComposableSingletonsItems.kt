/*
 * Holds one shared composable lambda that shows the Item screen as a navigation destination inside
 * animated content.
 */
package com.sollario.peltato.datalayer.model

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.peltato.ui.screen.Item

@Suppress("RedundantVisibilityModifier", "RedundantSuspendModifier")
public object ComposableSingletonsItems {
  /**
   * The NavBackStackEntry argument is never read, so Item gets no route arguments from it.
   */
  internal val `lambda-1`:
      @Composable
      AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
      Item()
      }
}
