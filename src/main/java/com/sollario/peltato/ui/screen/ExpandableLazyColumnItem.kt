/*
 * Renders one entry of a menu list inside a lazy column. An entry of type "my_towns" shows a
 * header with an add-town icon, then either an empty-state prompt or one clickable row per
 * selected town. Any other entry shows a section header row, an optional rotating arrow, and an
 * animated block of subsections. Expansion flags are kept per item index in the shared
 * expandedState map, and the selected section in sectionTabState decides which title is
 * highlighted. Clicks go through small helper objects that are built on the spot and invoked like
 * functions, and every entry ends with a divider.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.viewmodel.SectionTabState
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.nav.Action
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.components.PeltaToBlueText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Lazy column item that displays an expandable section with its subsections
 */
class ExpandableLazyColumnItem(
    private val items: List<Section>,
    private val expandedState: MutableState<Map<Int, Boolean>>,
    private val navigateWithAction: (Action, String) -> Unit,
    private val selectedTowns: State<List<Town>>,
    private val isTablet: Boolean,
    private val onItemClicked: (title: String, articleType: String) -> Unit,
    private val isEdit: Boolean,
    private val favItems: List<FavoriteItem>,
    private val favouriteButtonPressed: (FavoriteItem) -> Unit,
    private val sectionTabState: State<SectionTabState>,
    private val showAllState: State<Map<String, Boolean>>,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val context: Context
) {
    /**
     * Lazy item scope to display an expandable section
     * @param scope The scope for the lazy column
     * @param index The index of the item
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or the list access throws, so the caller's
        // item count has to match this list.
        val item = items[index]
        // toMutableMap makes a local copy, so the default written on the next line never reaches
        // expandedState. Reading expandedState.value here still ties this composable to later
        // replacements of the map.
        val isExpanded = expandedState.value.toMutableMap()
        // An index with no stored flag counts as expanded. For example, with an empty map and
        // index 3, the flag becomes true, so the arrow is drawn at -90 degrees and the subsections
        // are visible.
        isExpanded[index] = isExpanded[index] ?: true
        // A null title becomes an empty string. That value is what onItemClicked and
        // ExpandableSectionContent receive for this section.
        val sectionTitle = item.title ?: ""
        // The same background colour is applied here and on each town row, so the padded areas
        // match the rest of the entry.
        val columnModifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.backgroundColour)
            .padding(start = dimensionResource(R.dimen.dp_16), top = dimensionResource(R.dimen.dp_4),
                end = dimensionResource(R.dimen.dp_16), bottom = dimensionResource(R.dimen.dp_4))
        Column (columnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){
            // Only the exact type string "my_towns" selects the town layout. Any other type,
            // including null, falls through to the regular section layout.
            if (item.type == "my_towns") {
                // My Towns section header
                Row(modifier = Modifier
                    .height(44.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically){
                    // The header falls back to "My Towns" when the section has no title.
                    HeadLine(item.title ?: "My Towns",
                        fontSize = 20.sp, fontWeight = FontWeight(700), fontFamily = workSansFamily,
                        color = ExtendedTheme.colors.headlineColour)
                    // The icon's click builds a new MyTownsSearchNavigation around
                    // navigateWithAction and invokes it at once. The larger "Add a town" row below
                    // uses the same action.
                    val addModifier = Modifier.padding(start = dimensionResource(R.dimen.dp_4))
                        .size(width = dimensionResource(R.dimen.dp_20), height = dimensionResource(R.dimen.dp_20))
                    // Add town button
                    Icon(painter = painterResource(R.drawable.blue_add), contentDescription = "",
                        modifier = addModifier.clickableSingle { MyTownsSearchNavigation(navigateWithAction)() },
                        tint = ExtendedTheme.colors.peltaToBlue)
                }
                // Prompt to add a town when none are selected
                if (selectedTowns.value.isEmpty()) {
                    // This prompt block and the town list further down use opposite tests on the
                    // same list, so exactly one of them is drawn.
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
                    // No towns selected message
                    HeadLine3(item.summary ?: "Get the latest news for any town on Long Island.",
                        color = ExtendedTheme.colors.headlineColour, fontSize = 20.sp, fontFamily = workSansFamily,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth())
                    // The spacer after the message takes the place of top padding on the add-town
                    // row, which is why that row's top padding is 0.dp.
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
                    val addRowModifier = Modifier.fillMaxWidth()
                        .padding(start = dimensionResource(R.dimen.dp_16), top = 0.dp,
                            end = dimensionResource(R.dimen.dp_16), bottom = dimensionResource(R.dimen.dp_16))
                    // Add town button
                    Row(modifier = addRowModifier.clickableSingle { MyTownsSearchNavigation(navigateWithAction)() },
                        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                        // The label and the plus icon together form one clickable target, because
                        // the click is set on the whole Row.
                        PeltaToBlueText("Add a town", fontSize = 20.sp)
                        // Add town plus icon
                        Icon(painter = painterResource(R.drawable.blue_add), contentDescription = "",
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_4))
                                .size(width = dimensionResource(R.dimen.dp_20), height = dimensionResource(R.dimen.dp_20)),
                            tint = ExtendedTheme.colors.peltaToBlue)
                        // On tablets only, an 80.dp VerticalSpacer is appended inside the add-town
                        // row after the icon.
                        if (isTablet) {
                            VerticalSpacer(80.dp)
                        }
                    }
                }
                // Display each selected town
                if (selectedTowns.value.isNotEmpty()) {
                    // Towns are drawn in list order, and the position of each one is used only to
                    // choose its bottom padding.
                    selectedTowns.value.forEachIndexed { townIndex, town ->
                        val townTitle = town.city ?: ""
                        // Only the last town gets the larger bottom padding. With three towns,
                        // indexes 0 and 1 get dp_8 and index 2 gets dp_16.
                        val paddingBottom = if (townIndex == selectedTowns.value.size - 1) {
                            dimensionResource(R.dimen.dp_16) // last item
                        } else {
                            dimensionResource(R.dimen.dp_8) // default
                        }
                        // Town row
                        val rowModifier = Modifier.fillMaxWidth()
                            .background(ExtendedTheme.colors.backgroundColour)
                            .padding(start = dimensionResource(R.dimen.dp_0),
                                top = dimensionResource(R.dimen.dp_8),
                                end = dimensionResource(R.dimen.dp_0),
                                bottom = paddingBottom)
                            .height(dimensionResource(R.dimen.dp_22))
                        // Town row layout
                        Row(modifier = rowModifier
                            .clickable { TownNameClick(onItemClicked, townTitle)() },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            // Show a fav button if in edit mode
                            AnimatedVisibility(isEdit) {
                                // The AnimatedVisibility scope is passed in as this, so
                                // TownFavouriteIcon can appear and disappear with the edit-mode
                                // animation.
                                TownFavouriteIcon(favItems, townTitle, town, favouriteButtonPressed)(this)
                            }
                            // Color changes if selected
                            val sectionColour = if (sectionTabState.value.currentSelectedSection?.id == "town_$townTitle") {
                                // A town is highlighted when the selected section id equals
                                // "town_" followed by its city. For example, the city "Oakdale"
                                // matches the id "town_Oakdale", while a null city only matches
                                // "town_".
                                ExtendedTheme.colors.peltaToBlue
                            } else {
                                ExtendedTheme.colors.headlineColour
                            }
                            // Town name
                            HeadLine3(townTitle, color = sectionColour, fontFamily = workSansFamily,
                                onTextLayout = { })
                        }
                    }
                }
            } else {
                // Regular section header
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically){
                    // Section title, includes saving section if in edit mode
                    val selectedSection = sectionTabState.value.currentSelectedSection
                    // Null favourites from SectionItem are dropped before reaching
                    // favouriteButtonPressed. A click reports the section title with an empty
                    // article type, and the item is highlighted when its id equals the selected
                    // section's id.
                    SectionItem(isEdit, item, favItems,
                        favoriteButton = { it?.let(favouriteButtonPressed) },
                        highlighted =  selectedSection?.id == item.id,
                        onItemClicked = { onItemClicked(sectionTitle, "") })
                    // In edit mode the arrow is hidden. The subsection block below still follows
                    // the stored expansion flag.
                    if (!isEdit) {
                        // Collapse/expand arrow
                        // Show only if there are sub sections
                        val subSections = item.subsections
                        if (!subSections.isNullOrEmpty()) {
                            val rotation = if (isExpanded.containsKey(index) &&
                                isExpanded[index] != false) -90f else 90f
                            // Both branches load R.drawable.arrow, so the arrow's direction comes
                            // only from the rotation above.
                            val drawableResource = if (isExpanded[index] == false) {
                                painterResource(R.drawable.arrow)
                            } else {
                                painterResource(R.drawable.arrow)
                            }
                            val colorFilter = ColorFilter.tint(ExtendedTheme.colors.peltaToBlue)
                            // Clicking the arrow hands the shared expandedState and this index to
                            // ToggleExpandedAction. The local copy made at the top of this method
                            // is not involved.
                            Image(painter = drawableResource, contentDescription = "Expand or Collapse",
                                modifier = Modifier.rotate(rotation)
                                    .size(width = dimensionResource(R.dimen.dp_22),
                                        height = dimensionResource(R.dimen.dp_22))
                                    .clickable { ToggleExpandedAction(expandedState, index)() },
                                colorFilter = colorFilter)
                        }
                    }
                }
                // Only show subsections if expanded
                AnimatedVisibility(isExpanded[index] != false) {
                    // A new ExpandableSectionContent is built on every composition from the
                    // current constructor values, and its Content runs inside that object through
                    // with.
                    with(ExpandableSectionContent(isEdit, item, showAllState, sectionFrontViewModel, sectionTitle,
                        context, onItemClicked, favItems, favouriteButtonPressed, sectionTabState)) { Content() }
                }
            }
        }
        // Divider line
        NavSpacer(dimensionResource(R.dimen.dp_4), ExtendedTheme.colors.navDividerColour)
    }
}
