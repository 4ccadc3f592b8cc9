/*
 * Compose screens for signing in and subscribing. Each screen reads its texts from a
 * LoginViewModel state flow (login screen, cover, subscription terms or paywall). When the flow
 * holds null or a field is missing, the screen falls back to fixed strings or a string resource.
 * The screens link through navigation: the onboarding and meter blocker screens open the login and
 * subscription routes, and the login form's subscribe button opens the subscription route as well.
 * Every screen works out dark mode the same way through Utils.isDarkMode, and its headings and
 * feed texts go through LoginText, which applies the feed's font and colour.
 */
package com.sollario.peltato.ui.screen.login

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.JsonParser
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.datalayer.model.nav.LoginScreen
import com.sollario.peltato.navigation.navobject.navigateToIapSubscription
import com.sollario.peltato.navigation.navobject.navigateToLoginView
import com.sollario.peltato.ui.composables.components.getTextStyle
import com.sollario.peltato.ui.composables.topbars.LoginActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.utilities.NetworkUtils

/** The login route's screen: the login top bar over PeltatoLoginViewContent (the e-paper bar, then LoginView). */
@Composable
fun PeltatoLoginView(viewType: String?, navController: NavHostController, loginViewModel: LoginViewModel) {
    val context = LocalContext.current
    // A DARK or LIGHT theme decides on its own; any other theme, null included, follows the system
    // setting.
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    val loginScreen = loginViewModel.loginScreen.collectAsState()
    val leftCover = loginViewModel.editionCover.collectAsState()
    // remember keeps the reading taken at first composition, so recompositions do not query the
    // network again.
    val hasNetworkConnection = remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    // Keyed on Unit, the tracking call runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { loginViewModel.trackLoginScreenView() }
    // Back pops the nav stack. PeltatoLoginViewContent is called to get a function, which is then
    // invoked with the scaffold's inner padding; a null viewType reaches it as an empty string.
    Scaffold(topBar = { LoginActionBar(onClickBack = { navController.popBackStack() }) }) { innerPadding ->
        PeltatoLoginViewContent(
            isDarkMode, loginScreen, viewType.orEmpty(), 16f, navController, leftCover, loginViewModel, context, hasNetworkConnection
        )(innerPadding)
    }
}

/** The login form: email and password from the nav feed's login screen, the log-in button, the subscribe offer. */
@Composable
fun LoginView(
    loginScreen: LoginScreen?,
    paddingValue: Float,
    isDarkMode: Boolean,
    navController: NavHostController,
    viewType: String,
    leftCover: EditionCover?,
    loginViewModel: LoginViewModel
) {
    val context = LocalContext.current
    // With plain remember, the typed email and password survive recomposition but are lost when
    // the form leaves composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(paddingValue.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The headline shows only when the feed gives one, in the feed's font and the login
        // screen's text colour; a headline with null text shows empty.
        loginScreen?.bannerHeadline?.let { LoginText(text = it.text.orEmpty(), font = it.font, customTextColor = loginScreen.styling?.textColor, isDarkMode = isDarkMode) }
        // The email label falls back to the email_address string resource, while the other labels
        // fall back to fixed English text.
        OutlinedTextField(
            value = email, onValueChange = { email = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = { Text(loginScreen?.loginText ?: context.getString(R.string.email_address)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = { Text(loginScreen?.passwordText ?: "Password") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )
        // Surrounding spaces are trimmed from the email before login, but the password is sent
        // exactly as typed.
        Button(onClick = { loginViewModel.login(context, email.trim(), password) }, modifier = Modifier.fillMaxWidth()) {
            Text(loginScreen?.logInButtonText ?: "Log in")
        }
        // The subscribe wall text shows only when present. With no login screen loaded yet, both
        // optional texts are skipped, but the fields and buttons still show with their default
        // labels.
        loginScreen?.subscribeWallText?.let { LoginText(text = it, customTextColor = loginScreen.styling?.textColor, isDarkMode = isDarkMode) }
        Button(onClick = { navController.navigateToIapSubscription() }, modifier = Modifier.fillMaxWidth()) {
            Text(loginScreen?.subscribeButtonText ?: "Subscribe")
        }
    }
}

/** A login-screen text in the nav feed's font and colour for the theme. */
@Composable
fun LoginText(
    modifier: Modifier = Modifier,
    text: String,
    font: Font? = null,
    customTextColor: ColorMode? = null,
    isDarkMode: Boolean,
    align: TextAlign = TextAlign.Center
) {
    // getTextStyle receives the feed font, the custom colour, three nulls, the theme's title
    // colour and the dark flag.
    Text(
        text = text,
        modifier = modifier,
        textAlign = align,
        style = getTextStyle(font, customTextColor, null, null, null, ExtendedTheme.colors.titleColour, isDarkMode)
    )
}

/** The onboarding route's screen: the nav feed's cover screen with log-in and subscribe choices. */
@Composable
fun PeltatoLoginOnBoardingView(navController: NavHostController, loginViewModel: LoginViewModel) {
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    // The by-delegate makes the screen recompose whenever the view model publishes a new cover.
    val cover by loginViewModel.coverScreen.collectAsState()
    // Tracks the onboarding view once per entry into composition.
    LaunchedEffect(Unit) { loginViewModel.trackOnBoardingScreenView() }
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        cover?.bannerHeadline?.let { LoginText(text = it.text.orEmpty(), font = it.font, isDarkMode = isDarkMode) }
        cover?.bannerText?.let { LoginText(text = it, isDarkMode = isDarkMode) }
        // The login route gets "onBoarding" as its viewType, which PeltatoLoginView passes on to
        // its content.
        Button(onClick = { navController.navigateToLoginView("onBoarding") }, modifier = Modifier.fillMaxWidth()) {
            Text(cover?.logInButtonText ?: "Log in")
        }
        Button(onClick = { navController.navigateToIapSubscription() }, modifier = Modifier.fillMaxWidth()) {
            Text(cover?.subscribeButtonText ?: "Subscribe")
        }
        // Continue only pops the back stack, returning to whichever screen opened the onboarding.
        Button(onClick = { navController.popBackStack() }, modifier = Modifier.fillMaxWidth()) {
            Text(cover?.continueButtonText ?: "Continue")
        }
    }
}

/** The subscription route's screen: the store's products (subscription_products), each subscribing through LoginViewModel. */
@Composable
fun PeltatoIAPSubscriptionView(navController: NavHostController, loginViewModel: LoginViewModel) {
    val context = LocalContext.current
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    val terms by loginViewModel.subscriptionTerms.collectAsState()
    LaunchedEffect(Unit) { loginViewModel.trackSubscribeScreenView(context) }
    // The subscription_products resource must hold a JSON array of objects, because asJsonArray
    // throws on any other value. remember keeps the parsed list, so the parse runs once per entry
    // into composition.
    val products = remember {
        JsonParser.parseString(context.getString(R.string.subscription_products)).asJsonArray.map { it.asJsonObject }
    }
    Scaffold(topBar = { LoginActionBar(onClickBack = { navController.popBackStack() }) }) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            terms?.header?.let { LoginText(text = it.text.orEmpty(), font = it.font, isDarkMode = isDarkMode) }
            // One button per product, in array order. Each is labelled with display_price when
            // that key exists, otherwise with the product_id.
            products.forEach { product ->
                Button(
                    onClick = {
                        (context as? Activity)?.let {
                            // Each product needs string fields product_id and Guid, since
                            // JsonObject.get returns null for a missing key and asString would
                            // then throw. When the context is not an Activity, the tap does
                            // nothing.
                            loginViewModel.subscribe(it, navController, product.get("product_id").asString, product.get("Guid").asString)
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text(product.get("display_price")?.asString ?: product.get("product_id").asString) }
            }
            // The rules text sits below the product buttons and shows only when the terms carry
            // it.
            terms?.subscriptionRulesText?.let { LoginText(text = it, isDarkMode = isDarkMode) }
        }
    }
}

/** The metering blocker: the nav feed's paywall text over the subscribe and log-in buttons. */
@Composable
fun PeltatoMeterBlockerView(navController: NavHostController, model: LoginViewModel, viewType: String? = null) {
    val isDarkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    val paywall by model.paywall.collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        paywall?.header?.let { LoginText(text = it.text.orEmpty(), font = it.font, isDarkMode = isDarkMode) }
        // Unlike the header, the paywall text always shows, using a fixed sentence when the feed
        // has none.
        LoginText(text = paywall?.paywallText ?: "You have read all your free articles", isDarkMode = isDarkMode)
        Button(onClick = { navController.navigateToIapSubscription() }, modifier = Modifier.fillMaxWidth()) {
            Text(paywall?.buttonText ?: "Subscribe")
        }
        // viewType passes through unchanged, so null reaches navigateToLoginView when the caller
        // gave none.
        Button(onClick = { navController.navigateToLoginView(viewType) }, modifier = Modifier.fillMaxWidth()) {
            Text(paywall?.loginText ?: "Log in")
        }
    }
}
