/*
 * Draws the app's bottom tab bar and an invisible copy of it that finds a label font size at which
 * every tab title fits. BottomNavBar keeps the selected tab index in saveable state. Two things
 * change it: taps, and a destination listener on the NavHostController that maps route class names
 * to the tab positions 0 to 4. Taps call navPressed only when the index changes and the tab has an
 * action. DrawDummyNavBarForFontSize shares one font size among all labels and lowers it until
 * they fit, and saveNavBarFontSize stores the result under "nav_bar_font_size".
 */
package com.sollario.peltato.ui.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.datalayer.model.AlertPage
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.datalayer.model.FeedPage
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.navigation.navobject.ContentFeedNavigation
import com.sollario.peltato.navigation.navobject.TVNavigation
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme

/**
 * The bar height animates toward a target that depends on orientation plus the system navigation
 * bar inset, and the background turns dark while index 3 is selected.
 */
@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun BottomNavBar(narrow: Boolean = false, images: List<Any?>, sectionFrontNavigation: NavHostController, bottomTabList: List<TabBar>, navPressed: (Int, Action)->Unit) {

    // rememberSaveable keeps the index across configuration changes. It starts at 0, so the first
    // tab is highlighted until a destination or tap says otherwise.
    val selectedIndex = rememberSaveable{ mutableIntStateOf(0) }
    // Keeps the selected tab in sync with the current navigation route
    val navigationEventListener = remember(selectedIndex, bottomTabList) {
        NavController.OnDestinationChangedListener {
            _, destination, arguments ->
            Log.v("navController",destination.route.toString())
            // Each check is a plain substring test on the route string and runs independently. A
            // destination that matches none leaves the previous selection in place, and if several
            // matched, the last one set wins.
            if (destination.route?.contains(FeedPage::class.simpleName.toString())==true){
                selectedIndex.intValue = 0
            }
            if (destination.route?.contains(EditionsPage::class.simpleName.toString())==true){
                selectedIndex.intValue = 1
            }
            // A content feed route selects tab 2 only when the list has more than two tabs, the
            // destination carries a feedUrl argument, and tab 2's own action feedUrl contains it.
            // Other content feeds leave the selection unchanged.
            if (destination.route?.contains(ContentFeedNavigation::class.simpleName.toString())==true){
                if (bottomTabList.size > 2 && arguments?.containsKey("feedUrl") == true){
                    val feedUrl = arguments.getString("feedUrl","")
                    if (bottomTabList[2].action?.feedUrl?.contains(feedUrl) == true) {
                        selectedIndex.intValue = 2
                    }
                }
            }
            // Indices 3 and 4 are set without checking bottomTabList.size, so these routes assume
            // the tab order is fixed.
            if (destination.route?.contains(TVNavigation::class.simpleName.toString())==true){
                selectedIndex.intValue = 3
            }
            if (destination.route?.contains(AlertPage::class.simpleName.toString())==true){
                selectedIndex.intValue = 4
            }
        }
    }

    // Adds the listener on entry and removes it on dispose or when either key changes, so only the
    // current listener stays attached. NavController calls a newly added listener at once with the
    // current destination, if there is one.
    DisposableEffect(sectionFrontNavigation, navigationEventListener) {
        sectionFrontNavigation.addOnDestinationChangedListener(navigationEventListener)
        onDispose {
            sectionFrontNavigation.removeOnDestinationChangedListener(navigationEventListener)
        }
    }

    val bg = if(selectedIndex.intValue == 3) LocalExtendedColors.current.textAlwaysDark else ExtendedTheme.colors.screenBackgroundColor

    Column(modifier = Modifier.background(bg)) {
        val bottomNavDividerColor = if(selectedIndex.intValue == 3) LocalExtendedColors.current.tvDividerColor else LocalExtendedColors.current.bottomNavDividerColor
        HorizontalDivider(thickness = dimensionResource(id = R.dimen.dp_1), color = bottomNavDividerColor)
        val configuration = LocalConfiguration.current
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val density = LocalDensity.current
        // The inset is read in pixels and converted to dp. For example, 48px at density 2 gives
        // 24dp, so the portrait target is 64 + 16 + 24 = 104dp.
        val navigationBarInset = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
        val targetHeight = if (isLandscape) {
            44.dp + 20.dp + navigationBarInset
        } else {
            64.dp + 16.dp + navigationBarInset
        }
        // When orientation or the inset changes, the height moves to the new target over 200ms
        // instead of jumping.
        val animatedHeight by animateDpAsState(
            targetValue = targetHeight,
            animationSpec = tween(durationMillis = 200), // Smooth animation
            label = "NavigationBarHeight"
        )
        // When narrow, the bar takes 60% of the width and is centred in the Column; containerColor
        // reuses bg so the bar and the area under the divider match.
        NavigationBar (modifier = Modifier
            .fillMaxWidth(if (narrow) 0.6f else 1f)
            .height(animatedHeight)
            .align(Alignment.CenterHorizontally), containerColor = bg, tonalElevation = dimensionResource(id = R.dimen.dp_1)) {
            // NavBarItemIcon pads each side by a quarter of this value: 8dp in portrait, 6dp in
            // landscape.
            val horizontalPadding = if (isLandscape) 24.dp else 32.dp // Less padding in landscape
            val horizontalPaddingInPx = with(LocalDensity.current) { horizontalPadding.toPx() }
            bottomTabList.forEachIndexed { index, it ->
                val isSelected = selectedIndex.intValue == index
                // Every item colour is transparent, so Material's indicator and default tint never
                // show and NavBarItemIcon paints its own colours.
                NavigationBarItem(
                    selected = isSelected,
                    onClick = remember(index, selectedIndex, it, navPressed) {
                        {
                            Log.d("NavigationBar", "Click detected at index: $index")
                            // Tapping the tab that is already selected does nothing. Otherwise the
                            // index is set before navPressed, so the highlight moves at once. A
                            // tab with no action becomes selected but triggers no navigation.
                            if (selectedIndex.intValue != index) {
                                selectedIndex.intValue = index
                                it.action?.let{
                                    navPressed(index, it)
                                }
                            }
                        }
                    },
                    icon = {
                        NavBarItemIcon(
                            horizontalPadding = horizontalPadding,
                            it = it,
                            isSelected = isSelected,
                            images = images,
                            index = index,
                            horizontalPaddingInPx = horizontalPaddingInPx,
                            selectedIndex = selectedIndex
                        )
                    },
                    colors = NavigationBarItemColors(
                        selectedTextColor = Color.Transparent,
                        selectedIconColor = Color.Transparent,
                        selectedIndicatorColor = Color.Transparent,
                        unselectedIconColor = Color.Transparent,
                        unselectedTextColor = Color.Transparent,
                        disabledIconColor = Color.Transparent,
                        disabledTextColor = Color.Transparent
                    )
                )
            }
        }
    }
}
/**
 * An invisible measuring bar built like the real one. Every item is selected, clicks do nothing,
 * and each label holds the tab title at the shared trial font size.
 */
@Composable
fun DrawDummyNavBarForFontSize(modifier: Modifier = Modifier, list: List<TabBar>){
    val context = LocalContext.current
    // Tablets get the 60% width, matching what BottomNavBar does when narrow, so titles are
    // measured in a slot of similar size.
    val isTablet = context.resources.getBoolean(R.bool.is_tablet)

    Column(modifier = modifier) {
        HorizontalDivider(thickness = dimensionResource(id = R.dimen.dp_1))

        // One state object is shared by every label, so any overflowing title lowers the size for
        // all of them. It uses plain remember, so a fresh composition starts again at 12sp.
        val fontSize = remember { mutableStateOf<TextUnit>(12.sp) }
        NavigationBar (modifier = Modifier
            .fillMaxWidth(if (isTablet) 0.6f else 1f)
            .align(Alignment.CenterHorizontally), tonalElevation = dimensionResource(
            id = R.dimen.dp_1)) {
            // A fixed 32dp spacer, the portrait padding of the real bar, fills the icon slot so
            // labels get comparable room.
            val horizontalPaddingInPx = with(LocalDensity.current) { 32.dp.toPx() }
            list.forEach {
                NavigationBarItem(
                    selected = true,
                    onClick = { },
                    icon = {
                        FontSizeDummyIcon(width = horizontalPaddingInPx)
                    },
                    label = {
                        FontSizeDummyLabel(it, context, fontSize)
                    },
                    colors = NavigationBarItemColors(
                        selectedTextColor = Color.Transparent,
                        selectedIconColor = Color.Transparent,
                        selectedIndicatorColor = Color.Transparent,
                        unselectedIconColor = Color.Transparent,
                        unselectedTextColor = Color.Transparent,
                        disabledIconColor = Color.Transparent,
                        disabledTextColor = Color.Transparent
                    )
                )
            }
        }
    }
}

/**
 * Stores the number without its unit; for example, 10.sp is saved as 10f.
 * SharedPreferenceManager.init runs first on every call.
 */
fun saveNavBarFontSize(context: Context, minNavBarTextHeight: TextUnit){
    SharedPreferenceManager.init(context)
    SharedPreferenceManager.putFloat("nav_bar_font_size",minNavBarTextHeight.value)
}

/**
 * One tab of [BottomNavBar]: the tab's icon (the entry of [images] at [index]) over its title, in the highlight
 * colour when [isSelected].
 */
@Composable
fun NavBarItemIcon(
    horizontalPadding: Dp,
    it: TabBar,
    isSelected: Boolean,
    images: List<Any?>,
    index: Int,
    horizontalPaddingInPx: Float,
    selectedIndex: MutableIntState
) {
    // The same colour tints both the icon and the title, so they switch together when the tab is
    // selected.
    val color = if (isSelected) ExtendedTheme.colors.highlightedColour else ExtendedTheme.colors.iconsColour
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(horizontal = horizontalPadding / 4)) {
        // getOrNull gives a null model, not an exception, when images has fewer entries than
        // bottomTabList.
        AsyncImage(
            model = images.getOrNull(index),
            contentDescription = it.title,
            colorFilter = ColorFilter.tint(color),
            modifier = Modifier.size(dimensionResource(R.dimen.icon_size_24))
        )
        // A null title shows as empty text. The size is a fixed 12sp here, not the stored measured
        // size.
        Text(text = it.title.orEmpty(), color = color, fontSize = 12.sp, maxLines = 1)
    }
}

/** The empty icon slot of the measuring bar in [DrawDummyNavBarForFontSize], [width] pixels wide. */
@Composable
fun FontSizeDummyIcon(width: Float) {
    // Converts the pixel width back to dp for the Spacer, using the same density that produced it.
    Spacer(Modifier.width(with(LocalDensity.current) { width.toDp() }))
}

/**
 * The label of the measuring bar: shrinks the shared [fontSize] by 1sp while the tab's title overflows its
 * slot, and saves the size that fits (saveNavBarFontSize).
 */
@Composable
fun FontSizeDummyLabel(it: TabBar, context: Context, fontSize: MutableState<TextUnit>) {
    // onTextLayout runs after each layout. An overflow lowers the shared size by 1sp, which
    // recomposes and lays out again: 12sp overflows, 11sp overflows, 10sp fits and 10 is saved. At
    // 1sp the loop stops and saves even if the text still overflows. Each fitting label saves, so
    // a later shrink caused by another label overwrites the earlier value.
    Text(
        text = it.title.orEmpty(),
        fontSize = fontSize.value,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && fontSize.value.value > 1f) fontSize.value = (fontSize.value.value - 1).sp
            else saveNavBarFontSize(context, fontSize.value)
        }
    )
}
