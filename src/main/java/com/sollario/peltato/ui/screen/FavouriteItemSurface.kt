/*
 * Draws one favourite row inside a reorderable list. The row is a full-width surface whose shadow
 * animates between 0dp and 99dp as isDragging changes. It has a weighted clickable area that shows
 * the item and, only in edit mode, an icon button that is also the drag handle. The constructor
 * captures the edit flag, the item and the callbacks. invoke needs a
 * ReorderableCollectionItemScope from the reorderable library so that draggableHandle can be
 * applied. Click handlers are built from the captured values inside keyed remember calls, so they
 * are rebuilt only when one of those values changes.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.ui.theme.ExtendedTheme
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class FavouriteItemSurface(
		private val isEdit: Boolean,
		private val onItemClicked: (type: String, id: String?) -> Unit,
		private val item: FavoriteItem,
		private val favouriteButtonPressed: (link: FavoriteItem) -> Unit
) {
	@Composable
	fun invoke(
			scope: ReorderableCollectionItemScope,
			isDragging: Boolean
	) {
		val originalElevation = 0.dp
		val elevatedElevation = 99.dp
		// The value moves gradually towards the new target on each change, so when a drag starts
		// the shadow grows to 99dp instead of jumping there.
		val elevation by animateDpAsState(
				targetValue = if (isDragging) elevatedElevation else originalElevation,
				label = ""
		)
		Surface(modifier = Modifier.background(ExtendedTheme.colors.backgroundColour),
				shadowElevation = elevation) {

			Row(modifier = Modifier
					.fillMaxWidth()
					.size(dimensionResource(id = R.dimen.dp_40))
					.background(ExtendedTheme.colors.backgroundColour)
					.padding(start = dimensionResource(id = R.dimen.dp_16), end = 0.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.CenterVertically) {

				// One interaction source is kept across recompositions, and indication = null
				// below means a tap shows no ripple.
				val interactionSource = remember { MutableInteractionSource() }
				val onClickItem = remember(isEdit, onItemClicked, item, favouriteButtonPressed) { ExpandableLazyColumnFavouriteClick(isEdit, onItemClicked, item, favouriteButtonPressed) }

				// weight(1f) gives this area all the width left after the edit button has been
				// measured, so the button keeps its own size at the end of the row.
				Row(
						modifier = Modifier
								.weight(1f)
								.clickable(
										interactionSource = interactionSource,
										indication = null,
										onClick = onClickItem
								),
						horizontalArrangement = Arrangement.Start,
						verticalAlignment = Alignment.CenterVertically
				) {

					val navigateToNewsLetterSignUp = remember { ExpandableLazyColumnNoOpFavouriteItem }

					FavSectionItem(
							true,
							isEdit,
							item,
							navigateToNewsLetterSignUp
					)
				}


				// Outside edit mode the row has no button, so it can be neither dragged nor tapped
				// at its end.
				if (isEdit) {
					val onLongClickItem = remember { ExpandableLazyColumnNoOpOffset }
					val onLongClickStopItem = remember { ExpandableLazyColumnNoOpAction }
					val onClick = remember(favouriteButtonPressed, item) { ExpandableLazyColumnFavouriteRemove(favouriteButtonPressed, item)  }
					// The same button handles taps through onClick and starts drags through
					// draggableHandle. draggableHandle is only reachable inside the reorderable
					// item scope, which is why it is applied through with(scope).
					IconButton(
							modifier = with(scope) {
								Modifier.draggableHandle(
										onDragStarted =  onLongClickItem,
										onDragStopped =  onLongClickStopItem,
								)
							},
							onClick = onClick, content = FavouriteDragIcon,
					)

				}

			}
		}
	}
}

/** The drag handle's icon on a favourite row in edit mode. */
internal val FavouriteDragIcon: @Composable () -> Unit = {
	Icon(painter = painterResource(R.drawable.ic_menu), contentDescription = stringResource(R.string.dragToReorder))
}
