/*
 * Draws the "Search Peltato" row of the navigation column as a rounded, padded button with a
 * search icon. A tap navigates with a view action whose content is "search", under the title
 * "Search".
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

@Composable
fun LazyItemScope.ExpandableLazyColumnSearchItem(
    navigateWithAction: (Action, String) -> Unit
) {
    // Padding comes before clip and background, so the gap stays outside the fill; clipping with
    // this shape before background makes the fill take the rounded corners.
    val buttonShape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_10))

    CenteredTextWithIcon(
        text = "Search Peltato",
        color = ExtendedTheme.colors.componentsColour,
        fontSize = 20.sp,
        icon = painterResource(R.drawable.peltato_search),
        contentDescription = "search",
        iconTint = ExtendedTheme.colors.iconsColour,

        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.dp_8),
                vertical = dimensionResource(R.dimen.dp_2)
            )
            .clip(buttonShape)
            .background(ExtendedTheme.colors.itemBackgroundColour)
            .clickableSingle(
                onClick = remember(navigateWithAction) {
                    {
                        // remember keyed on navigateWithAction keeps the same click lambda across
                        // recompositions and builds a new one only when the handler changes;
                        // clickableSingle receives that lambda.
                        navigateWithAction(
                            Action(
                                content = "search",
                                feedUrl = "",
                                type = "view",
                            ), "Search"
                        )
                    }
                }
            ),
        textModifier = Modifier.padding(
            vertical = dimensionResource(R.dimen.dp_12)
        ),
    )
}
