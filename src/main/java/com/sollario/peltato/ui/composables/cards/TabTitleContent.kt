/*
 * Draws one tab title in a section scroller and writes its measured width into the shared width
 * list at this tab's index. The width is converted from pixels to Dp with the given density.
 * Selected and unselected tabs differ only in the text composable and the theme color they use.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.sollario.peltato.datalayer.model.sectionfront.ScrollerSection
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.SelectedTabText
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * Section tab title; records its measured width in [tabWidths] at [tabIndex].
 */
@Composable
internal fun TabTitleContent(
    selected: Boolean,
    section: ScrollerSection,
    tabWidths: SnapshotStateList<Dp>,
    tabIndex: Int,
    density: Density,
) {
    // A null title renders as empty text.
    val sectionTitle = section.sectionTitle ?: ""
    if (selected) {
        val color = ExtendedTheme.colors.socialMediaScrollerSelectedIndicator
        // Keyed on the list, index and density, so the lambda is rebuilt when any of them changes.
        // For example, 240 px at density 2.0 stores 120.dp. tabWidths must already hold an entry
        // at tabIndex, because an indexed set past the end throws.
        val onWidth = remember(tabWidths, tabIndex, density) {
            { px: Int -> tabWidths[tabIndex] = with(density) { px.toDp() } }
        }
        // The same width lambda is passed here as textLayoutResult and to HeadLine3 as
        // onTextLayout.
        SelectedTabText(
            text = sectionTitle,
            color = color,
            textLayoutResult = onWidth,
        )
    } else {
        val color = ExtendedTheme.colors.sectionScrollerUnSelectedColor
        // Same width recording as the selected branch. Writing into the snapshot list lets readers
        // of tabWidths recompose with the new width.
        val onWidth = remember(tabWidths, tabIndex, density) {
            { px: Int -> tabWidths[tabIndex] = with(density) { px.toDp() } }
        }
        HeadLine3(
            text = sectionTitle,
            color = color,
            onTextLayout = onWidth,
        )
    }
}
