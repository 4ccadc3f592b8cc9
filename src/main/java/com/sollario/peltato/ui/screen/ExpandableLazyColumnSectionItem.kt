/*
 * Renders a navigation section inside a lazy list item. The view model's nav feed supplies groups
 * of links, and each group becomes a headline, then one tappable text row per link, then a
 * vertical gap. The isEdit flag, fixed at construction, greys all text and turns taps into no-ops.
 * Outside edit mode, a tap passes that link's action and title to the navigateWithAction callback.
 * Content can only be called from a LazyItemScope, because it is declared as an extension of that
 * scope.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Holds the view model to read links from, the edit flag and the navigation callback, all fixed
 * for the instance's lifetime.
 */
class ExpandableLazyColumnSectionItem(
    private val model: SectionFrontViewModel,
    private val isEdit: Boolean,
    private val navigateWithAction: (action: Action?, title: String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // The 8dp spacedBy gap applies between every child, including the spacers. The gap above
        // each headline is therefore the 4dp spacer plus the surrounding 8dp gaps.
        Column(
            modifier = Modifier
                .background(ExtendedTheme.colors.backgroundColour)
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.dp_16)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_8)),
            horizontalAlignment = Alignment.Start
        ) {
            Log.v("LINKS", model.navFeed?.navLinks.toString())
            // If navFeed or navLinks is null, the loop is skipped and the column renders with no
            // children.
            model.navFeed?.navLinks?.forEach {
                VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_4))
                HeadLine(
                    text = it.title,
                    color = if (isEdit) Color(0xFF8F8F8F) else ExtendedTheme.colors.headlineColour,
                    fontSize = 20.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = workSansFamily
                )
                it.links.forEach { navLink ->
                    Log.v("LINKS", navLink.title)
                    // The box stays clickable in edit mode, but its onClick checks isEdit and does
                    // nothing then. No ripple is shown because indication is null.
                    Box(
                        modifier = Modifier
                            .clickable(
                                // no interaction source while editing
                                interactionSource =
                                if (isEdit) null
                                else remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    if (!isEdit) {
                                        // A null link title is sent to the callback as an empty
                                        // string.
                                        navigateWithAction(
                                            navLink.action,
                                            navLink.title ?: ""
                                        )
                                    }
                                },
                            ),
                        contentAlignment = Alignment.TopStart,
                        content = {
                            Text(
                                text = navLink.title,
                                color = if (isEdit) Color(0xFF8F8F8F) else ExtendedTheme.colors.simpleTextColour,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = latoFamily,
                                lineHeight = 30.sp
                            )
                        }
                    )
                }
                // Vertical padding of 12dp on each side gives this spacer 24dp of height. Together
                // with the column's 8dp gaps, it separates one group from the next.
                Spacer(modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.dp_12)))
            }
        }
    }
}
