/*
 * Renders one section's subsections as clickable rows, with a "Show more"/"Show less" toggle below
 * them. Content chooses which subsections to list from edit mode, a map of expanded flags and the
 * section's show-more count. It then draws each one as a headline, tinted blue when it matches the
 * selected section in the tab state. In edit mode each row also animates in a favourite icon. Row
 * taps, the favourite icon and the toggle go to separate action objects, which get the callbacks,
 * view model and titles held here; the expanded map is only read in this code.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.PeltaToBlueText
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.SectionTabState

/**
 * All inputs are fixed at construction, so a change in edit mode, favourites or section needs a
 * new instance, while the two State fields are read on each recomposition.
 */
class ExpandableSectionContent(
    private val isEdit: Boolean,
    private val section: Section,
    private val showAllState: State<Map<String, Boolean>>,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val sectionTitle: String,
    private val context: Context,
    private val onItemClicked: (String, String) -> Unit,
    private val favItems: List<FavoriteItem>,
    private val favouriteButtonPressed: (FavoriteItem) -> Unit,
    private val sectionTabState: State<SectionTabState>
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        val baseSectionTitle = sectionTitle
        // In edit mode or when expanded all subsections are shown; otherwise only the first
        // "show more" count, or the ones flagged to be revealed.
        val subsections = if (isEdit) {
            section.subsections
        } else if (showAllState.value[section.title ?: ""] == true) {
            section.subsections
        } else if (section.subsectionShowMoreCount > 0) {
            // For example, with five subsections and a count of 3, the first three are listed
            // until the section is expanded.
            section.subsections?.take(section.subsectionShowMoreCount)
        } else {
            section.subsections?.filter { it?.reveal == true }
        }
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Spacer(
                Modifier.padding(
                    bottom = dimensionResource(R.dimen.dp_0)
                )
            )
            // The lambda parameter shadows the class's section field, so inside this loop
            // "section" means the subsection being drawn.
            subsections?.forEach { section ->
                val secTitle = section?.title ?: ""
                Row(
                    modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.dp_8))
                        .height(dimensionResource(R.dimen.dp_22))
                        .clickable {
                            // A new click action is built on each tap and invoked at once, with
                            // the parent title and this subsection's title.
                            SubSectionClickAction(onItemClicked, baseSectionTitle, secTitle)()
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    AnimatedVisibility(visible = isEdit) {
                        // The icon is invoked with the scope of this inner AnimatedVisibility, so
                        // it can use that scope's enter and exit animation.
                        SubSectionFavouriteIcon(favItems, baseSectionTitle, secTitle, section, favouriteButtonPressed).invoke(this)
                    }
                    HeadLine3(
                        text = secTitle,
                        color = if (sectionTabState.value.currentSelectedSection?.id == section?.id) {
                            ExtendedTheme.colors.peltaToBlue
                        } else {
                            ExtendedTheme.colors.headlineColour
                        },
                        fontFamily = workSansFamily
                    ) {
                    }
                }
            }

            // The toggle box is only built when the section has at least one subsection, and it
            // stays clickable even when the check below leaves it empty.
            if ((section.subsections?.size ?: 0) > 0) {
                Box(
                    modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.dp_8))
                        .clickable {
                            ShowAllAction(sectionFrontViewModel, baseSectionTitle, context)()
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The label shows only outside edit mode and when more subsections exist than
                    // the show-more count. For example, 2 subsections with a count of 0 still show
                    // it.
                    if (!isEdit && (section.subsections?.size
                            ?: 0) > section.subsectionShowMoreCount
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_6))
                        ) {
                            PeltaToBlueText(
                                text = if (showAllState.value[baseSectionTitle] == true) "Show less" else "Show more",
                                fontFamily = latoFamily,
                            )
                            Image(
                                painter = painterResource(
                                    R.drawable.arrow
                                ),
                                contentDescription = "Add or Remove",
                                modifier = Modifier
                                    .rotate(if (showAllState.value[baseSectionTitle] == true) -90f else 90f)
                                    .size(16.dp),
                                colorFilter = ColorFilter.tint(
                                    ExtendedTheme.colors.peltaToBlue
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
