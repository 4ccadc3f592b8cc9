/*
 * Renders a single-line search input whose text is owned by the caller, and triggers searches
 * either automatically once typing pauses or directly from the keyboard's search action. Each
 * keystroke goes to the caller and into searchFlow. The caller must pass the new text back as
 * searchQuery, because the field only ever displays that value. One long-lived effect debounces
 * searchFlow and hands settled values to validatedPerformSearch. lastDirectSearch is shared
 * between the keystroke handler, the validator and the focus effect, and it stops the debounce
 * from repeating a search the keyboard action already ran.
 */
package com.sollario.peltato.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.theme.ExtendedTheme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest

/**
 * Reusable search field with standard debounce + search execution behaviour.
 *
 * Callbacks:
 * - onSearchQueryChange: every keystroke
 * - onPerformSearch: trimmed query, after debounce or IME search.
 *
 * Behaviour rules:
 * - Queries are trimmed before validation
 * - Minimum length enforced for both debounced and IME searches
 * - Suppress duplicate automatic searches (same as lastSearchQuery or lastDirectSearch)
 * - Search when debounce expires for a new query value
 * - Clear focus only if an IME search passes validation
 * - Auto-focus when searchQuery is empty, or when it is null and autoFocus is set
 */
@Composable
fun SearchTextField(
    modifier: Modifier = Modifier,
    searchQuery: String? = null,
    lastSearchQuery: String? = null,
    placeholderText: String = "Search",
    searchDelay: Long = 2000L,
    minQueryLength: Int = 3,
    autoFocus: Boolean = false,
    onSearchQueryChange: (String) -> Unit,
    onPerformSearch: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val requester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Created once and kept across recompositions, because the collecting effect below is keyed on
    // this instance and would restart if it changed.
    val searchFlow = remember { MutableStateFlow(searchQuery) }
    // Holds the trimmed text of the last keyboard-triggered search, so the debounce can skip that
    // same text.
    var lastDirectSearch by remember { mutableStateOf<String?>(null) }

    val handleSearchQueryChange: (String) -> Unit = remember(onSearchQueryChange, searchFlow) {
        { newValue ->
            onSearchQueryChange(newValue)
            searchFlow.value = newValue
            // Typing anything other than the directly searched text forgets it. For example, after
            // a keyboard search for "cats", typing "cats1" and then deleting back to "cats" lets
            // the debounce search "cats" again, unless it equals lastSearchQuery.
            if (newValue != lastDirectSearch) lastDirectSearch = null
        }
    }

    // Returns true only when onPerformSearch was actually called, which the keyboard action uses
    // to decide whether to dismiss the keyboard. With minQueryLength 3, the query " ab " trims to
    // "ab" of length 2 and is rejected.
    val validatedPerformSearch = remember(minQueryLength, onPerformSearch, lastSearchQuery) {
        { query: String, fromImeOrButton: Boolean ->
            val trimmed = query.trim()
            if (trimmed.length >= minQueryLength) {
                // Only automatic searches are filtered for duplicates. A keyboard search always
                // runs once the length check passes.
                if (!fromImeOrButton && (trimmed == lastSearchQuery || trimmed == lastDirectSearch)) {
                    false
                } else {
                    // Only direct searches are recorded here, so a later debounced emission of the
                    // same text is suppressed.
                    if (fromImeOrButton) lastDirectSearch = trimmed
                    onPerformSearch(trimmed)
                    true
                }
            } else false
        }
    }

    // Feeds changes made by the caller, such as an external reset, into searchFlow so the debounce
    // pipeline sees them too.
    LaunchedEffect(searchQuery, autoFocus) {
        if (searchFlow.value != searchQuery) searchFlow.value = searchQuery
        // With a null query, focus follows autoFocus. An empty string always takes focus, and any
        // non-empty text never does.
        val shouldFocus = if (searchQuery == null) autoFocus else searchQuery.isEmpty()
        if (shouldFocus) {
            requester.requestFocus()
            keyboardController?.show()
        }
        // Once the query is cleared, retyping the previous direct search is allowed to trigger a
        // debounced search.
        if (searchQuery.isNullOrEmpty()) lastDirectSearch = null
    }

    // Restarting this effect re-collects the StateFlow, which replays its current value. After a
    // change to lastSearchQuery, searchDelay or minQueryLength, the current text is therefore
    // re-validated once the delay has passed. With searchDelay 2000, typing "c", "ca" and "cat"
    // within two seconds emits only "cat", two seconds after the last keystroke.
    LaunchedEffect(searchFlow, lastSearchQuery, searchDelay, minQueryLength) {
        searchFlow
            .debounce(searchDelay)
            .distinctUntilChanged()
            .collectLatest { debouncedQuery ->
                validatedPerformSearch(debouncedQuery.orEmpty(), false)
            }
    }

    val pagePadding = dimensionResource(id = R.dimen.top_bar_edge_padding)
    val inputVerticalPadding = dimensionResource(id = R.dimen.dp_4)
    val fontSize = 16.sp
    // A null query is shown as empty text, and the placeholder appears.
    val queryValue = searchQuery ?: ""
    val mergedModifier = modifier
        .fillMaxWidth()
        .focusRequester(requester)

    // The decoration box fixes the row height to the font size converted to dp plus twice
    // inputVerticalPadding, so the field does not grow beyond a single line.
    BasicTextField(
        value = queryValue,
        onValueChange = handleSearchQueryChange,
        modifier = mergedModifier,
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = fontSize,
        ),
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                val performed = validatedPerformSearch(searchQuery.orEmpty(), true)
                if (performed) {
                    // A query that is too short keeps the keyboard open and the field focused, so
                    // the user can keep typing.
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            }
        ),
        singleLine = true,
        cursorBrush = SolidColor(Color.Black),
        decorationBox = { innerTextField ->
            val textHeight =
                with(LocalDensity.current) { fontSize.toDp() }
            Row(
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(
                            dimensionResource(R.dimen.rounded_corner_dp_8)
                        ),
                    )
                    .padding(vertical = inputVerticalPadding)
                    .requiredHeight(textHeight + inputVerticalPadding * 2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = pagePadding),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The placeholder is drawn in the same Box as innerTextField and only while
                    // there is no text, so the cursor sits over it.
                    if (searchQuery.isNullOrEmpty()) {
                        Text(
                            text = placeholderText,
                            style = TextStyle(
                                color = ExtendedTheme.colors.components2Colour,
                                fontSize = fontSize,
                            )
                        )
                    }
                    innerTextField()
                }
                // Clearing sends "" through the normal keystroke handler, so the caller,
                // searchFlow and lastDirectSearch all update. The debounced "" then fails the
                // length check, and the focus effect refocuses the empty field.
                if (!searchQuery.isNullOrEmpty()) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close_round),
                        contentDescription = "Clear search",
                        modifier = Modifier
                            .padding(horizontal = pagePadding / 2)
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .clickable(role = Role.Button) { handleSearchQueryChange("") },
                        tint = ExtendedTheme.colors.components2Colour,
                    )
                }
            }
        },
    )
}
