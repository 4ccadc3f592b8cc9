/*
 * Wraps a Measurer2 together with measurables and their placeables, so a placement step can be
 * passed as a plain function.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

private class SportsScoresPlacementLambda(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) =
        with(measurer) {
            // Runs the measurer's layout inside the given placement scope, using the stored
            // measurables and placeables.
            performLayout(
                placementScope = scope,
                measurables = measurables,
                placeablesMap = placeableMap,
            )
        }
}
