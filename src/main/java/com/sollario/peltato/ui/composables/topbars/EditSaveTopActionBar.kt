/*
 * Builds a centered top app bar with a close action on the left and, when both edit and save
 * callbacks are given, an edit/save toggle on the right. Edit mode is local remembered state.
 * Tapping the right-hand row calls editPressed and flips the mode, and in edit mode the row shows
 * a save button instead of the edit icon and label. After each layout the row's pixel size is
 * stored and passed to SaveButton, so the save button takes the last measured row width. Closing
 * clears edit mode before calling closePressed.
 */
package com.sollario.peltato.ui.composables.topbars

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.Components2Text
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

@Composable
fun EditSaveTopActionBar(
    title: String,
    closePressed: () -> Unit,
    editPressed: (() -> Unit)? = null,
    savePressed: (() -> Unit)? = null
) {
    val edgePadding = dimensionResource(R.dimen.top_bar_edge_padding)
    val navIconPadding = dimensionResource(R.dimen.top_bar_nav_back_padding)
    // Starts false, so the bar first shows EDIT; the value lasts across recompositions only while
    // this composable stays in composition.
    var editMode by remember { mutableStateOf(false) }
    // Stays IntSize.Zero until the row has been laid out once; SaveButton reads a zero width as
    // not yet measured.
    var editRowSize by remember { mutableStateOf(IntSize.Zero) }
    CenterAlignedTopAppBar(
        title = {
            HeadLine(
                title,
                color = ExtendedTheme.colors.toolbarTextColour
            )
        },
        navigationIcon = {
            Row(modifier = Modifier.padding(start = edgePadding)
                .clickableSingle(onClick = {
                    editMode = false
                    closePressed.invoke()
                }), verticalAlignment = Alignment.CenterVertically) {
                // Icon and CLOSE label share the parent row's single click handler, so a tap on
                // either one resets edit mode and then calls closePressed.
                Icon(
                    painter = painterResource(R.drawable.close),
                    contentDescription = "Close",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(R.dimen.top_bar_nav_back_padding)),
                    tint = ExtendedTheme.colors.toolbarTextColour
                )
                TextMenu("CLOSE",
                    color = ExtendedTheme.colors.toolbarTextColour,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.top_bar_nav_menu_padding))
                )
            }
        },
        actions = {
            if (editPressed != null && savePressed != null) {
                // The right-hand actions appear only when both callbacks are non-null; a tap calls
                // editPressed first and then flips editMode.
                Row(
                    modifier = Modifier
                        .padding(end = edgePadding)
                        .clickable(onClick = {
                            editPressed.invoke()
                            editMode = !editMode
                        })
                        .onGloballyPositioned { layoutCoordinates ->
                            // Remember the row size so the save button can match its width
                            editRowSize = layoutCoordinates.size
                        }, verticalAlignment = Alignment.CenterVertically
                ) {
                    // In view mode the row measures as icon plus EDIT label, and that measured
                    // width is what SaveButton receives after switching.
                    if (!editMode) {
                        Icon(
                            painter = painterResource(R.drawable.edit),
                            contentDescription = "Edit",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                                .padding(navIconPadding),
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )
                        // The label gets no explicit colour here, unlike the Close label and
                        // icons, which use the toolbar text colour.
                        Box() {
                            TextMenu(
                                "EDIT",
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // Saving calls savePressed, then editPressed, then leaves edit mode, so
                        // the caller gets editPressed both when entering and when leaving edit
                        // mode.
                        SaveButton(editRowSize) {
                            savePressed.invoke()
                            editPressed.invoke()
                            editMode = !editMode
                        }
                    }
                }
            }
        }
    )
}


/**
 * Draws a bordered, highlighted SAVE button whose width follows the given pixel size, or a fixed
 * default width when none is known.
 */
@Composable
private fun SaveButton(buttonSize: IntSize, onClick: () -> Unit) {
    // Density converts the measured pixel width into dp for the width modifier.
    val density = LocalDensity.current
    // Worked example: a 240 px row at density 3.0 gives 80.dp, while an unmeasured width of 0
    // falls back to 80.dp. The border and background are drawn before the 12.dp padding, so they
    // cover the full width.
    Box(
        modifier = Modifier
            .width(if (buttonSize.width > 0) density.run { buttonSize.width.toDp() } else 80.dp)
            .clickable { onClick() }
            .border(
                width = 2.dp,
                color = ExtendedTheme.colors.textAlwaysLight,
                shape = RoundedCornerShape(8.dp)
            )
            .background(
                color = ExtendedTheme.colors.highlightedColour,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text uses textAlwaysLight on highlightedColour, the same colour as the border.
        Components2Text(
            "SAVE",
            color = ExtendedTheme.colors.textAlwaysLight,
            weight = FontWeight.Bold
        )
    }
}
