/*
 * Supplies a ConstraintLayout constraint block, usable wherever a (ConstrainScope) -> Unit is
 * expected, that centres an item vertically on the given reference and pins it to the parent's end
 * edge.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AwayLogoConstraints(private val awayLogoRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(awayLogoRef.top)
            bottom.linkTo(awayLogoRef.bottom)
            end.linkTo(constrainAs.parent.end)
        }
    }

}
