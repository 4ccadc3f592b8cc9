/*
 * Builds the home screen shell that hosts a second, section-level navigation graph beside the
 * app-wide mainNavController. The current route of that inner controller decides which top and
 * bottom bars are hidden, and a destination listener pushes the matching top bar state into
 * AppHomeScreenViewModel. Side effects are wired up once per composition: action events from
 * ActionEventBus, Airship deep links, a resume observer that refreshes weather, and a permission
 * launcher that opens WeatherActivity. Everything is then drawn inside a modal drawer under a
 * density rescaled to the screen width, with the state objects created here handed down to
 * AppHomeScreenContent and AppHomeContent.
 */
package com.sollario.peltato.ui.screen

import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.AlertPage
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.datalayer.model.FeedPage
import com.sollario.peltato.datalayer.model.SearchPage
import com.sollario.peltato.datalayer.model.navigateToAlert
import com.sollario.peltato.hilt.VideoPositionManagerProvider
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.ContentFeedNavigation
import com.sollario.peltato.navigation.navobject.SettingsNavigation
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.navigation.navobject.TVNavigation
import com.sollario.peltato.navigation.navobject.TVSeries
import com.sollario.peltato.navigation.navobject.WebNavigation
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.push.DeepLink
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.VideoPositionManager
import com.sollario.peltato.viewmodel.AppHomeScreenViewModel
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.weather.WeatherActivity
import com.sollario.utilities.DeviceUtils

@Composable
fun AppHomeScreen(
    mainNavController: NavHostController,
    fragmentManager: FragmentManager,
    model: AppHomeScreenViewModel = hiltViewModel(),
    navigatedToFullScreenSwipeUp: (SwipeUpFullScreenNavigation) -> Unit,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit
) {
    val activity = LocalActivity.current
    val sectionFrontViewModel = LocalSectionFrontViewModel.current
    val context = LocalContext.current
    // The video position manager comes from a provider keyed on the current context, and the
    // destination listener below clears its saved positions.
    val videoPositionManager: VideoPositionManager = VideoPositionManagerProvider.get(context)
    val owner = LocalLifecycleOwner.current

    // This controller only drives the section front content, and its back stack entry is observed
    // as state so every navigation recomposes this function with a new route.
    val sectionFrontNavigation = rememberNavController()
    val navBackStackEntry by sectionFrontNavigation.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination
    // Each route check below is a substring match of a class simple name against this route
    // string, so a null route never matches anything.
    val route = currentDestination?.route
    val isPhoneLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE &&
        DeviceUtils.isPhone(LocalContext.current)
    // The Editions bottom bar is hidden only when all three hold: phone, landscape, and a route
    // containing the EditionsPage name; tablets in landscape keep it.
    val hideEditionBottomBar =
        isPhoneLandscape && route != null && route.contains(EditionsPage::class.simpleName.toString())
    // Starts at 0 and is handed to AppHomeContent as mutable state rather than read here.
    val tabRowHeight = remember { mutableIntStateOf(0) }
    val tvSeriesRoutes = setOf(
        TVSeries::class.simpleName.toString()
    )
    val videoPlayerRoutes = setOf(
        BrightcoveFullScreenPlayerNavigation::class.simpleName.toString()
    )
    // True while a Brightcove full screen player is on the inner back stack top, and passed to
    // both the drawer content and the main content.
    val hideTopBottomBarVideoPlayer = route != null && videoPlayerRoutes.any {
        route.contains(
            it
        )
    }
    // Series pages hide the top or bottom bar, while other TV routes keep them.
    val hideTopOrBottomBar = route != null && tvSeriesRoutes.any { route.contains(it) }

    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()

    // Both flows are collected into State objects and passed down unread, so only the children
    // recompose on their changes.
    val topBarState = model.topBarState.collectAsState()
    val bottomAppBar = model.bottomAppBar.collectAsState()

    val initialDensity = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.dp
    // Scales the density so that the layout fits a 360dp wide screen
    val scaleDensity = initialDensity.density * screenWidthDp / 360.dp + 0.1f
    val orientation = configuration.orientation
    // Density is built with only a density value, so fontScale falls back to 1 and the system font
    // scale is dropped inside the provider. For example, density 2.75 on a 392dp wide screen gives
    // 2.75 * 392 / 360 + 0.1, about 3.09.
    val customDensity = Density(
        density = scaleDensity
    )
    val searchViewModel: SearchViewModel = hiltViewModel()
    val openAccountActionPopup = remember { mutableStateOf(false) }
    // Starts from an empty query until the search view model emits.
    val sp = searchViewModel.searchQuery.collectAsState("")

    // Keyed on a constant, so collection starts once and runs until AppHomeScreen leaves
    // composition, when the coroutine is cancelled.
    LaunchedEffect(true) {
        ActionEventBus.actionEvents().collect(
            ActionEventCollector(
                mainNavController, navigateToFullScreen, activity, navigatedToFullScreenSwipeUp,
                sectionFrontViewModel, sectionFrontNavigation, context, openAccountActionPopup
            )
        )
    }

    // The popup only appears when the flag is set and the feed has an account. The store text is
    // picked by platform, and a null text shows an empty message.
    if (openAccountActionPopup.value) {
        sectionFrontViewModel.navFeed?.account?.let { account ->
            val action =
                if (DeviceUtils.isGoogle()) account.playStoreLanguage
                else account.amazonStoreLanguage

            AccountActionIAPLogin(action ?: "", {
                openAccountActionPopup.value = false
            })
        }
    }

    // Seeded once from the cached weather map, and afterwards only changed by the resume observer.
    val weatherTemp = remember {
        mutableStateOf(sectionFrontViewModel.weatherMap?.currentWeatherModel?.temp)
    }

    val weatherIconName = remember {
        mutableStateOf(sectionFrontViewModel.weatherMap?.currentWeatherModel?.iconName)
    }

    val selectedTheme = ExtendedTheme.selectedTheme

    // Which permission is asked for is set wherever launcher.launch is called. A grant opens
    // WeatherActivity with the current theme as the DisplayTheme extra, and a denial shows the
    // weather permission message.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                val intent = Intent(context, WeatherActivity::class.java)
                intent.putExtra("DisplayTheme", selectedTheme.value)
                context.startActivity(intent)
            } else {
                val message = context.resources.getString(R.string.permission_alert_weather)
                Utils.showMessage(context, message)
            }
        }
    )

    // Remembered so that the same instance is added and later removed from the lifecycle.
    val observer = remember {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {}
                Lifecycle.Event.ON_RESUME -> {
                    // The stored value is typed loosely, so only a WeatherModel updates the two
                    // states, while null or any other type leaves them as they were.
                    var weatherModel = ReaderDataHolder.getInstance().getData("current-location")

                    when (weatherModel) {
                        is WeatherModel -> {
                            weatherTemp.value = weatherModel?.currentWeatherModel?.temp
                            weatherIconName.value = weatherModel?.currentWeatherModel?.iconName
                        }
                    }
                }
                else -> {}
            }
        }
    }

    // Keyed on the lifecycle owner, so a new owner removes the observer from the old lifecycle
    // before it is added to the new one.
    DisposableEffect(owner) {
        owner.lifecycle.addObserver(observer)
        onDispose {
            owner.lifecycle.removeObserver(observer)
        }
    }

    val deepLink by AirshipInstance.getInstance().deepLink.collectAsState()
    // Reruns for each new deep link value. Clearing the alerts link after navigating stops the
    // same link from navigating again when this effect is next started.
    LaunchedEffect(deepLink) {
        when (deepLink) {
            is DeepLink.AlertsDeepLink -> {
                sectionFrontNavigation.navigateToAlert()
                AirshipInstance.getInstance().clearDeepLink()
            }
            else -> {}
        }
    }

    // The remember keys rebuild the listener when any of its captured objects change, and the
    // DisposableEffect keyed on it then swaps the registration.
    val destinationListener = remember(videoPositionManager, sectionFrontViewModel, model) {
       NavController.OnDestinationChangedListener { _, destination, args ->
            Log.d("navController", destination.route.toString())

           //Stops video playback when navigating to a full screen player, otherwise clears saved video positions
            if(destination.route != null && destination.route!!.contains("BrightcoveFullScreenPlayerNavigation")
                || destination.route != null && destination.route!!.contains("SwipeUpFullScreenNavigation")){
                if(destination.route != null && destination.route!!.contains("BrightcoveFullScreenPlayerNavigation")) {
                    sectionFrontViewModel.clearAllVideoPlayback()
                }else {
                    sectionFrontViewModel.clearAllVideoPlayback()
                }
            }
            else{
                videoPositionManager.clearAllVideoPositions()
                // TV section data is kept only while the destination route contains the
                // TVNavigation name, and a null route always clears it.
                if(destination.route == null || destination.route != null && !destination.route!!.contains(TVNavigation::class.simpleName.toString())){
                    sectionFrontViewModel.clearTvSectionData()
                }
            }

            //Update TopBar state for the destination
            if(destination.route != null && destination.route!!.contains(FeedPage::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.PELTATO_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(WebNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.PELTATO_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(ContentFeedNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.PELTATO_TOPBAR)
            }

            // Editions, Settings and TV destinations also reset the section history. These checks
            // are separate ifs, not else-ifs, so a route matching none of the names leaves the top
            // bar state unchanged.
            if(destination.route != null && destination.route!!.contains(EditionsPage::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.EDITIONS_TOPBAR)
                sectionFrontViewModel.clearSectionHistory()
            }

            if(destination.route != null && destination.route!!.contains(SettingsNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.SETTINGS_TOPBAR)
                sectionFrontViewModel.clearSectionHistory()
            }

            if(destination.route != null && destination.route!!.contains(TVNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.TV_TOPBAR)
                sectionFrontViewModel.clearSectionHistory()
            }

            if(destination.route != null && destination.route!!.contains(AlertPage::class.simpleName.toString())){
                // Only an alertNavPath argument equal to FromBottomBarTab gives the main top bar,
                // while a missing bundle or any other value gives the settings top bar.
                if(args?.getString("alertNavPath") == "FromBottomBarTab")
                    model.setTopBarState(AppHomeScreenViewModel.PELTATO_TOPBAR)
                else
                    model.setTopBarState(AppHomeScreenViewModel.SETTINGS_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(TVSeries::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.TV_SERIES_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(SwipeUpFullScreenNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.VIDEO_PLAYER_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(BrightcoveFullScreenPlayerNavigation::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.VIDEO_PLAYER_TOPBAR)
            }

            if(destination.route != null && destination.route!!.contains(SearchPage::class.simpleName.toString())){
                model.setTopBarState(AppHomeScreenViewModel.SEARCH_TOPBAR)
            }
       }
    }
    // Registration is tied to the inner controller and the current listener, and disposal removes
    // exactly the instance that was added.
    DisposableEffect(sectionFrontNavigation, destinationListener) {
        sectionFrontNavigation.addOnDestinationChangedListener(destinationListener)
        onDispose {
            sectionFrontNavigation.removeOnDestinationChangedListener(destinationListener)
        }
    }

    // Only the descendants see the scaled density. The original density is passed explicitly so
    // the children can still measure in unscaled units.
    CompositionLocalProvider(LocalDensity provides customDensity) {
        val localContext = LocalContext.current
        // Read inside the provider from a boolean resource rather than from DeviceUtils.
        val isTablet = localContext.resources.getBoolean(R.bool.is_tablet)
        // Gestures are off, so the drawer opens and closes only through drawerState calls made
        // with the coroutine scope passed down.
        ModalNavigationDrawer(
            drawerState = drawerState,
            gesturesEnabled = false,
            drawerContent = {
                AppHomeScreenContent(
                    originalDensity = initialDensity,
                    isTablet = isTablet,
                    requiredContainerWidth = screenWidthDp,
                    hideTopBottomBarVideoPlayer,
                    context = localContext,
                    drawerState = drawerState,
                    scope = coroutineScope,
                    sectionFrontViewModel = sectionFrontViewModel,
                    sectionFrontNavigation = sectionFrontNavigation,
                    activity = activity,
                    mainNavController = mainNavController
                )
            }
        ) {
            AppHomeContent(
                density = initialDensity,
                drawerState = drawerState,
                sectionFrontViewModel = sectionFrontViewModel,
                activity = activity,
                topBarState = topBarState,
                coroutineScope = coroutineScope,
                context = localContext,
                launcher = launcher,
                selectedTheme = selectedTheme,
                searchViewModel = searchViewModel,
                sectionFrontNavigation = sectionFrontNavigation,
                weatherTemp = weatherTemp,
                weatherIconName = weatherIconName,
                tabRowHeight = tabRowHeight,
                searchQuery = sp,
                hideTopOrBottomBar = hideTopOrBottomBar,
                hideEditionBottomBar = hideEditionBottomBar,
                hideTopBottomBarVideoPlayer = hideTopBottomBarVideoPlayer,
                isTablet = isTablet,
                mainNavController = mainNavController,
                bottomAppBar = bottomAppBar,
                fragmentManager = fragmentManager,
                navigateToFullScreen = navigateToFullScreen
            )
        }
    }
}

/**
 * Delegates to the main view model found in LocalMainViewModel, so it can only be called during
 * composition where that local is provided.
 */
@Composable
fun getImageToDraw(any: Any?): Any? {
    return LocalMainViewModel.current.getImageToDraw(any)
}

/**
 * Shows the message in a dialog with a single confirm button. Tapping outside and pressing the
 * button both call dismissDialog, which here resets the popup flag so the dialog leaves
 * composition.
 */
@Composable
fun AccountActionIAPLogin(message : String, dismissDialog : () -> Unit) {
    AlertDialog(
        onDismissRequest = { dismissDialog() },
        confirmButton = {
            TextButton(onClick = { dismissDialog() }) {
               DismissButtonText()
            }
        },
        text ={
            HeadLine3(message, fontSize = 18.sp)
        }
    )
}
