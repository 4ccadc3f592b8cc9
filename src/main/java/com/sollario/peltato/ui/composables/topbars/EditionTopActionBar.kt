/*
 * Draws the reader's top bar for an open edition: arrows for first, previous, next and last page
 * around a tappable page label, a menu icon at the left, and section, archive and menu shortcuts
 * on tablets or a single MENU text on phones. The arrows and the page picker drive the reader by
 * sending Action objects through the action manager of ReaderManagerInstance. The bar learns of
 * page turns by listening for PAGE_CHANGED actions on that same manager. Each page change updates
 * the label and reruns checkDownloadStatus, which sets the state that shows or hides the Saved
 * caption under the bar. The bar's height follows the orientation plus the status bar inset.
 */
package com.sollario.peltato.ui.composables.topbars

import android.content.res.Configuration
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peltato.readerui.utilities.ReaderUiUtils
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.composables.components.TextToolBarMenu
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.fragment.ReaderFragment
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.DeviceUtils

@Composable
fun EditionTopActionBar(
    navigationPressed: () -> Unit
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val density = LocalDensity.current

    // Placeholder label shown until the first PAGE_CHANGED action brings a real page label.
    val pageNumber = remember { mutableStateOf("-/-") }
    // Drives the Saved caption; only checkDownloadStatus writes it, from the first launch and from
    // each page change.
    val isDownloadedState = remember { mutableStateOf(false) }


    // The listener is remembered so that the same instance survives recompositions and is handed
    // to the action manager below. It writes straight into the two remembered states, which is
    // what makes the label and the caption recompose.
    val actionListener =
        remember {
            mutableStateOf(IActionListener { action ->
                if (action.params != null) {
                    if (action.name == ActionName.PAGE_CHANGED) {
                        val pageLabel = action.getParam(ActionParam.PAGE_NUM_LABEL).toString()
                        pageNumber.value = pageLabel
                        // The safe cast yields null when the page number is missing or not an Int;
                        // checkDownloadStatus then falls back to the fragment's current page
                        // index.
                        val pageNum = action.getParam(ActionParam.PAGE_NUM) as? Int
                        checkDownloadStatus(isDownloadedState, pageNum)
                    }
                }
                // The listener returns false for every action, whatever its name.
                false
            })
        }

    // Check download status once when first composed
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the bar enters composition. Passing null
        // makes the check use the fragment's current page, since no PAGE_CHANGED has arrived yet.
        checkDownloadStatus(isDownloadedState, null)
    }
    // These two calls run on every composition pass, each time with the remembered listener. The
    // ?. calls skip them when getInstance() or its actionManager is null.
    ReaderManagerInstance.getInstance()?.actionManager?.addObserver(actionListener.value)
    ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(actionListener.value)

    // Chooses between the three tablet shortcuts and the single phone MENU text in the actions
    // slot.
    val isTablet = DeviceUtils.isXLargeTablet(context)
    // Used as the square size of every arrow icon in the title row.
    val lineHeightDp = 28.dp

    val paddingLeft = dimensionResource(id = R.dimen.top_bar_edge_padding)
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val normalHeight = if(isLandscape) {
        56.dp
    }else{
        64.dp
    }
    // Converts the status bar's top inset from pixels to dp so it can be added to the bar height.
    val statusBarTop = with(density) { WindowInsets.statusBars.getTop(this).toDp() }

    // For example, in portrait with a 24dp status bar the target is 64 + 24 = 88dp; turning to
    // landscape gives 56 + 24 = 80dp.
    val targetHeight = normalHeight + statusBarTop
    // Changes in orientation or inset move the height to the new target over 200 ms instead of
    // jumping.
    val animatedHeight by animateDpAsState(
        targetValue = targetHeight,
        animationSpec = tween(200),
        label = "TopBarHeight"
    )




    // The Box hosts both the app bar and the Saved caption, so the caption can be laid over the
    // bar's bottom edge.
    Box(modifier = Modifier.Companion.height(animatedHeight), contentAlignment = Alignment.Companion.Center ) {

        CenterAlignedTopAppBar(
            title = {
                Row(
                    verticalAlignment = Alignment.Companion.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_reader_start),
                        contentDescription = "Localized description",
                        modifier = Modifier.Companion
                            .size(lineHeightDp)
                            .padding(end = 8.dp)
                            .clickable(onClick = {
                                val action =
                                    Action(
                                        ActionName.OPEN_FIRST_PAGE,
                                        "PeltaToActionBar"
                                    )
                                ReaderManagerInstance.getInstance().actionManager.notify(action)
                            }),
                        tint = ExtendedTheme.colors.iconsColourTint
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_reader_left),
                        contentDescription = "Localized description",
                        modifier = Modifier.Companion
                            .size(lineHeightDp)
                            .padding(end = 8.dp)
                            .clickable(onClick = {
                                val action =
                                    Action(
                                        ActionName.OPEN_PREVIOUS_PAGE,
                                        "PeltaToActionBar"
                                    )
                                ReaderManagerInstance.getInstance().actionManager.notify(action)
                            }),
                        tint = ExtendedTheme.colors.iconsColourTint
                    )
                    // Shows the label from the last PAGE_CHANGED action; tapping it opens a page
                    // picker seeded with the fragment's edition, current page index and spread
                    // mode.
                    TextMenu(
                        text = pageNumber.value,
                        color = ExtendedTheme.colors.toolbarTextColour,
                        modifier = Modifier.Companion.clickableSingle {
                            // Pass reader edition here and values.
                            val edition = ReaderFragment.newInstance().currentEdition
                            // Read at tap time, so the picker gets the activity's current
                            // configuration.
                            val configuration = activity?.resources?.configuration
                            // The last argument is the negation of isDualPageSpread. The callback
                            // turns the chosen label into a page number and sends it in a GOTOPAGE
                            // action.
                            ReaderUiUtils.openPageNumberSpinner(
                                activity,
                                edition,
                                configuration,
                                ReaderFragment.newInstance().currentPageIndex,
                                !ReaderFragment.newInstance().isDualPageSpread
                            ) { number, formattedPageLabel ->
                                var pageNum = if (formattedPageLabel.split("-")
                                        .isNotEmpty()
                                ) formattedPageLabel.split("-")[0].toInt() else 0
                                // The label "1" is sent as page 2. In landscape, a label starting
                                // with "0", such as "0-1", is also sent as page 2 instead of 0.
                                // Other labels keep the parsed number.
                                if (formattedPageLabel != "1") {
                                    if (activity != null && activity.resources != null
                                        && activity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ) {
                                        if (formattedPageLabel.startsWith("0")) pageNum = 2
                                    }
                                } else {
                                    pageNum = 2
                                }
                                val action = Action(
                                    ActionName.GOTOPAGE,
                                    "PeltaToActionBar"
                                )
                                // GOTOPAGE carries the target in PAGE_NUM, the same key the
                                // listener above reads from PAGE_CHANGED.
                                action.addParam(ActionParam.PAGE_NUM, pageNum)
                                ReaderManagerInstance.getInstance().actionManager.notify(action)
                            }
                        }
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_reader_right),
                        contentDescription = "Localized description",
                        modifier = Modifier.Companion
                            .size(lineHeightDp)
                            .padding(start = 8.dp)
                            .clickable(onClick = {
                                val action =
                                    Action(
                                        ActionName.OPEN_NEXT_PAGE,
                                        "PeltaToActionBar"
                                    )
                                ReaderManagerInstance.getInstance().actionManager.notify(action)
                            }),
                        tint = ExtendedTheme.colors.iconsColourTint
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_reader_end),
                        contentDescription = "Localized description",
                        modifier = Modifier.Companion
                            .size(lineHeightDp)
                            .padding(start = 8.dp)
                            .clickable(onClick = {
                                val action =
                                    Action(
                                        ActionName.OPEN_FINAL_PAGE,
                                        "PeltaToActionBar"
                                    )
                                ReaderManagerInstance.getInstance().actionManager.notify(action)
                            }),
                        tint = ExtendedTheme.colors.iconsColourTint
                    )
                }

            },
            navigationIcon = {
                Box(
                    modifier = Modifier.Companion
                        .padding(start = paddingLeft)
                        .clickable(onClick = {
                            navigationPressed()
                        })

                ) {
                    // The icon sits in a padded Box whose click calls the caller's
                    // navigationPressed, so the whole padded area responds.
                    Icon(
                        painter = painterResource(R.drawable.ic_reader_menu),
                        contentDescription = "Localized description",
                        tint = ExtendedTheme.colors.iconsColourTint
                    )
                }
            },
            actions = {
                Row(
                    modifier = Modifier.Companion.padding(end = paddingLeft),
                    verticalAlignment = Alignment.Companion.CenterVertically
                ) {
                    // On tablets the three items are laid out by SetupTabletActionItem. On phones
                    // only a MENU text is shown, and it calls onMenuClicked(true) like the tablet
                    // MENU item.
                    if(isTablet) {
                        Row(verticalAlignment = Alignment.Companion.Top,
                            horizontalArrangement  = Arrangement.Start) {
                            SetupTabletActionItem("SECTIONS", R.drawable.ic_tab_sections)
                            SetupTabletActionItem("ARCHIVE", R.drawable.ic_tab_folder)
                            SetupTabletActionItem("MENU", R.drawable.ic_tab_menu)
                        }
                    }else{
                        TextMenu(
                            text = "MENU",
                            color = ExtendedTheme.colors.toolbarTextColour,
                            modifier = Modifier.padding(top = 1.dp).clickable {
                                ReaderFragment.newInstance().onMenuClicked(true)
                            }
                        )
                    }
                }
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = ExtendedTheme.colors.containerColor,
                scrolledContainerColor = ExtendedTheme.colors.containerColor,
                navigationIconContentColor = ExtendedTheme.colors.iconsColour,
                titleContentColor = ExtendedTheme.colors.titleColour,
                actionIconContentColor = ExtendedTheme.colors.iconsColour
            )
        )
        // The caption is drawn only while the edition, or the current page, is found downloaded.
        // It sits at the bottom centre of the Box, 4dp above the bar's lower edge.
        if(isDownloadedState.value) {
            HeadLine3(
                text = "Saved",
                color = ExtendedTheme.colors.toolbarTextColour,
                fontSize = 12.sp,
                modifier = Modifier.align(Alignment.Companion.BottomCenter).padding(bottom = 4.dp)
            )
        }
    }
}

/**
 * Sets the state to true when the whole edition is downloaded. Otherwise it looks up the
 * downloaded bookmarks and sets it to whether one matches both the page and this edition's guid. A
 * failed lookup or any thrown exception sets it to false.
 */
private fun checkDownloadStatus(
    isDownloadedState: MutableState<Boolean>,
    pageNum: Int?
) {
    try {
        val fragment = ReaderFragment.newInstance()
        val edition = fragment.currentEdition
        // With no current edition the state is left unchanged, so the caption keeps its last
        // value.
        if(edition == null)  return
        val isDownloaded = ReaderManagerInstance.getInstance().editionManager.isDownloaded(edition)
        if(isDownloaded){
            isDownloadedState.value = true
            return
        }

        // Without an explicit page, the fragment's index is shifted by one; for example, index 4
        // is checked as page 5.
        val pageNumToCheck = pageNum ?: (fragment.currentPageIndex + 1)

        val contentOptions = ContentOptions().apply {
            // Narrows the bookmark query to downloaded content, so a match below means this page
            // is saved.
            downloaded = true
        }

        // The result arrives through the listener, so the state may be set after this function has
        // returned.
        ReaderManagerInstance.getInstance().bookmarkManager.getAllBookmarks(
            contentOptions,
            object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                override fun deliverContent(bookmarks: List<BaseReaderPage>?) {
                    var isPageDownloaded = false
                    // A null or empty list leaves isPageDownloaded false, which clears the
                    // caption.
                    if (bookmarks != null && bookmarks.isNotEmpty()) {
                        for (bookmark in bookmarks) {
                            // Both the page number and the edition guid must match, so the same
                            // page number in another downloaded edition does not count.
                            if (bookmark != null &&
                                bookmark.pageNum == pageNumToCheck &&
                                bookmark.editionGuid == edition.editionGuid
                            ) {
                                isPageDownloaded = true
                                break
                            }
                        }
                    }
                    isDownloadedState.value = isPageDownloaded
                }

                // A failed query reports the page as not saved.
                override fun failed(exception: ContentException?) {
                    isDownloadedState.value = false
                }
            }
        )
    }catch (e: Exception){
        // Any exception thrown on the way, including from the managers, hides the caption instead
        // of propagating.
        isDownloadedState.value = false
    }
}


/**
 * Draws one tablet shortcut as an icon above its label. The label also chooses the fragment
 * callback fired on tap.
 */
@Composable
private fun SetupTabletActionItem(text: String, iconRes: Int) {
    val modifier = Modifier.Companion
        .padding(
            top = dimensionResource(id = R.dimen.dp_8),
            bottom = dimensionResource(id = R.dimen.dp_8),
            end = dimensionResource(id = R.dimen.dp_18)
        )
        .clickableSingle {
            // Only the three labels used above trigger a callback; any other text gives a tappable
            // item that does nothing.
            when (text) {
                "SECTIONS" -> {
                    ReaderFragment.newInstance().onSectionsClicked()
                }

                "ARCHIVE" -> {
                    ReaderFragment.newInstance().onArchiveClicked()
                }

                "MENU" -> {
                    ReaderFragment.newInstance().onMenuClicked(true)
                }
            }
        }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Companion.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // With an empty label the icon is left out and only the text is drawn.
        if (text.isNotEmpty()) {
            // weight(1f) lets the icon take the Column's height left over after the label.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "Localized description",
                modifier = Modifier.Companion.weight(1f),
                tint = ExtendedTheme.colors.iconsColourTint
            )
        }
        TextToolBarMenu(
            text = text,
            color = ExtendedTheme.colors.toolbarTextColour
        )
    }
}
