/*
 * Renders the footer strip of a feed card: a left group with the card's time and read-time labels,
 * and a right group of tappable action icons built from the card's actionIcons list.
 * ActionButtonArea asks getActionIcon for each icon's drawable and sends taps to the caller's
 * bookmark, share or audio callback according to the icon's type string. Bookmark state comes only
 * from the isBookmarked parameter, so the caller must recompose with the new value after
 * bookmarkedPressed before the icon and its tint change.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.ActionIcons
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.hasActionButtons
import com.sollario.peltato.datalayer.model.sectionfront.getReadTime
import com.sollario.peltato.datalayer.model.sectionfront.getTime
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.DurationText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

/**
 * audioPressed defaults to a no-op, so a caller that omits it still gets an audio icon drawn, but
 * tapping it does nothing.
 */
@Composable
fun ActionButtonArea(
    card: Card,
    modifier: Modifier = Modifier,
    isBookmarked: Boolean,
    bookmarkedPressed: () -> Unit,
    sharedPressed: () -> Unit,
    audioPressed: (feedUrl: String, eTag:String) -> Unit = { _, _ -> }
) {
    // SpaceBetween pushes the duration group to the start edge and the icon group to the end edge
    // of the full-width row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.spacer_dp_8)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each duration label appears only when its string is non-empty, and the 14 spacer is
            // added only when the time label is present.
            if (card.getTime().isNotEmpty()) {
                DurationText(card.getTime())
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacer_dp_14)))
            }
            if (card.getReadTime().isNotEmpty()) {
                Image(
                    painter = painterResource(R.drawable.ic_read_time),
                    contentDescription = "ic_read_time",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.image_size_24_dp))
                        .padding(end = dimensionResource(R.dimen.dp_4)),
                )
                DurationText(card.getReadTime())
            }
        }

         val context = LocalContext.current
         Row(
             modifier = Modifier.padding(end = dimensionResource(R.dimen.dp_8)),
             verticalAlignment = Alignment.CenterVertically,
             horizontalArrangement = Arrangement.End
         ) {
             if (card.hasActionButtons()) {
                 // size counts every entry, including types that getActionIcon maps to 0, and is
                 // used only to decide where spacers go.
                 val size = card.actionIcons?.size ?: 0
                 val darkMode = Utils.isDarkMode(
                     selectedTheme = ExtendedTheme.selectedTheme,
                     isSystemInDarkTheme = isSystemInDarkTheme()
                 )
                 card.actionIcons?.let { actionIcons ->
                     actionIcons.forEachIndexed { index, icon ->
                         val iconRes = getActionIcon(icon, isBookmarked)
                         // The tint is the icon's own colour resolved for dark mode, falling back
                         // to the theme's cardsActionIconTint; a bookmarked bookmark icon
                         // overrides both with peltaToBlue.
                         var tint =
                             icon.color?.toColor(darkMode)
                                 ?: LocalExtendedColors.current.cardsActionIconTint
                         if (icon.type == "bookmark" && isBookmarked) {
                             tint = LocalExtendedColors.current.peltaToBlue
                         }

                         // An unrecognised type yields resource 0, and painterResource needs a
                         // real drawable, so no Icon is emitted for it.
                         if (iconRes != 0) {
                             Icon(
                                 painter = painterResource(id = iconRes),
                                 contentDescription = null,
                                 modifier = Modifier
                                     .clickable {
                                         // The type checks are exact, case-sensitive string
                                         // matches, the same strings that getActionIcon uses.
                                         if (icon.type == "bookmark") {
                                             bookmarkedPressed.invoke()
                                         }
                                         if (icon.type == "share") {
                                             sharedPressed.invoke()
                                         }
                                         if (icon.type == "audio") {
                                             // A missing audio feed URL or eTag is passed as an
                                             // empty string rather than null, so the callback must
                                             // handle empty values.
                                             audioPressed.invoke(
                                                 card.audio?.feedUrl ?: "",
                                                 card.eTag ?: ""
                                             )
                                         }
                                     }
                                     .size(
                                         width = dimensionResource(R.dimen.action_icon_width),
                                         height = dimensionResource(R.dimen.action_icon_height)
                                     )
                                     .padding(dimensionResource(R.dimen.dp_0)),
                                 tint = tint,
                             )
                         }
                         // A spacer follows every entry except the last; for example, with
                         // [bookmark, unknown, share] size is 3, spacers follow indexes 0 and 1,
                         // and the unknown entry leaves two 36 gaps side by side.
                         if (index < (size - 1))
                             Spacer(modifier = Modifier
                                 .size(width = dimensionResource(id = R.dimen.dp_36), height = 0.dp))
                     }
                 }
             }
         }
    }
}
/**
 * Maps an action's type string to a drawable, choosing the filled or outline bookmark from
 * isBookmark; any other type returns 0, which ActionButtonArea treats as no icon.
 */
@DrawableRes
fun getActionIcon(action: ActionIcons, isBookmark: Boolean = false): Int {
    return when (action.type) {
        "bookmark" -> {
            if (isBookmark) {
                R.drawable.bookmarked
            } else R.drawable.bookmark_icon
        }

        "share" -> {
            R.drawable.share_icon
        }

        "audio" -> {
            R.drawable.icon_listen_audio
        }

        else -> 0
    }
}
