/*
 * Constraint block that centres the home score vertically on the home logo.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class HomeScoreConstraints(
    private val homeLogoRef: ConstrainedLayoutReference,
    private val awayScoreStatusRowRef: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(homeLogoRef.top)
            bottom.linkTo(homeLogoRef.bottom)
            // Sharing the start edge of the away score and status row puts the home score in the
            // same column as that row.
            start.linkTo(awayScoreStatusRowRef.start)
        }
    }

}
