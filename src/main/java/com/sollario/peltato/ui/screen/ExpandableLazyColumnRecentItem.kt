/*
 * Draws the recently visited block: a thin divider, then, when the view model's recent list has
 * entries, a clickable list of names and a thicker divider if favourites follow. A tap maps the
 * name back to its stored section by position.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.db.RecentlyVisitedSection
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun LazyItemScope.ExpandableLazyColumnRecentItem(
    sectionFrontViewModel: SectionFrontViewModel,
    onItemClicked: (String, String?) -> Unit,
    favItems: List<FavoriteItem>,
) {
    NavSpacer(
        height = dimensionResource(R.dimen.dp_2),
        color = ExtendedTheme.colors.navDividerColour
    )
    val recentlyVisited by sectionFrontViewModel.recentlyVisitedSections.collectAsStateWithLifecycle()
    // Each entry shows its subsection name and falls back to the section name when the subsection
    // is null or empty.
    val display = recentlyVisited.map {
            section ->
        val subsection = if (section.subsectionName.isNullOrEmpty()) section.sectionName else section.subsectionName
        subsection
    }
    if (display.isNotEmpty()) {
        com.sollario.peltato.ui.composables.RecentlyVisitedSection(
            recentlyVisitedItems = display,
            onItemClick = { displayName: String ->
                val index = display.indexOf(displayName)
                if (index in recentlyVisited.indices) {
                    // The position comes from indexOf, which returns the first match, so duplicate
                    // names all open the earlier entry; a missing name gives -1 and the tap is
                    // ignored.
                    val entry = recentlyVisited[index]
                    val sub = if (entry.subsectionName.isNullOrEmpty()) null else entry.subsectionName
                    // An id of "town_" plus the section name marks a town, e.g. id town_Leeds with
                    // name Leeds calls onItemClicked("My Towns", "Leeds").
                    if (entry.sectionId == "town_${entry.sectionName}") {
                        onItemClicked("My Towns", entry.sectionName)
                    }
                    else {
                        onItemClicked(entry.sectionName, sub)
                    }
                }
            },
        )
        if (favItems.isNotEmpty()) {
            NavSpacer(height = dimensionResource(R.dimen.dp_4), color = ExtendedTheme.colors.navDividerColour)
        }
    }
}
