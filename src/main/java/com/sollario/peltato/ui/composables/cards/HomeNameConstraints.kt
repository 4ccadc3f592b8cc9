/*
 * Constraint block that centres an item vertically on the home logo and stretches it between the
 * logo and the home score, with the margin on both sides.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class HomeNameConstraints(
    private val homeLogoRef: ConstrainedLayoutReference,
    private val margin: Dp,
    private val homeScoreRef: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(homeLogoRef.end, margin = margin)
            top.linkTo(homeLogoRef.top)
            bottom.linkTo(homeLogoRef.bottom)
            end.linkTo(homeScoreRef.start, margin = margin)
            // fillToConstraints makes the width whatever space is left between the logo's end and
            // the score's start after both margins, so the item cannot overlap the score.
            width = Dimension.fillToConstraints
        }
    }

}
