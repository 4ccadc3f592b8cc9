/*
 * Constraint block that places an item under the referenced logo, aligned to the parent's start
 * edge.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AwayNameConstraints(private val awayLogoRef: ConstrainedLayoutReference, private val margin: Dp) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // Only half the margin is used here, so a 16.dp margin leaves an 8.dp gap below the
            // logo.
            top.linkTo(awayLogoRef.bottom, margin = margin / 2)
            start.linkTo(constrainAs.parent.start)
        }
    }

}
