/*
 * Renders a newsletter signup card that collects an email address, checks it, passes it to a
 * signup function supplied by the caller, and shows the outcome above the input field. Two
 * remembered values drive the whole card. One is the typed email; the other is a nullable
 * LoadState that chooses between nothing, a blue success line or a red error banner. A valid
 * submit sets Loading, which disables the button, and then calls onSignup. The callback given to
 * onSignup later replaces the state with Success or Error, and on success it also shows a toast
 * and records a tracking action. Editing the field clears any error on screen, and links in the
 * privacy text go back to the caller as url actions.
 */
package com.sollario.peltato.ui.composables.cards

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.ClickableTextMD
import com.sollario.peltato.ui.composables.components.ButtonText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.utilities.Consts
import kotlinx.coroutines.launch

/**
 * Each nullable text parameter falls back to a string resource when null. onSignup gets the
 * trimmed email, the card action's feedUrl, the card parameters and a callback that must be called
 * with the outcome. When onSignup is null, every valid submit ends in the generic failure message.
 */
@Composable
fun NewsLetterSignupCard(
    card: Card,
    title: String? = null,
    emailError: String? = null,
    successMessage: String? = null,
    privacyPolicy: String? = null,
    handledActionButtonLinkPressed: (Card, Action) -> Unit,
    onSignup: ((email: String, feedType: String?, parameters: Map<String, String>?, callback: (Result<Boolean?>) -> Unit) -> Unit)? = null,
) {

    // Overrides apply only when non-null, so a caller can replace one text and keep the defaults
    // for the rest.
    val actualTitle = title ?: stringResource(R.string.newsletter_signup_title)
    val actualEmailError = emailError ?: stringResource(R.string.newsletter_email_error)
    val actualSuccessMessage = successMessage ?: stringResource(R.string.newsletter_signup_success_message)
    val actualPrivacyPolicy = privacyPolicy ?: stringResource(R.string.newsletter_privacy_policy)

    // These three messages always come from resources. The inline success line uses
    // mailSignupSuccess and the toast uses actualSuccessMessage, so passing successMessage changes
    // only the toast.
    val mailSignupSuccess =
        stringResource(R.string.newsletter_signup_success_message)
    val mailSignupFailed =
        stringResource(R.string.newsletter_signup_failed)
    val mailSignupUnexpectedResponse =
        stringResource(R.string.newsletter_unexpected_response)

    // Null stands for an empty field. The TextField shows an empty string in that case.
    val email = remember {
        mutableStateOf<String?>(null)
    }
    // Null shows nothing. Loading also shows nothing but disables the button. Success and Error
    // show their message strings.
    val signupState = remember {
        mutableStateOf<LoadState<String>?>(null)
    }
    // Attached to the TextField so the submit handler can release focus, which usually hides the
    // keyboard once a valid address is sent.
    val focusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.signUpNewsLetterBackgroundColor)
            .padding(dimensionResource(R.dimen.side_padding_16_dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card's own title wins over the title parameter, so that parameter and its resource
        // default apply only when card.title is null.
        Text(
            text = (card.title?.text ?: actualTitle),
            modifier = Modifier.fillMaxWidth(),
            style = ExtendedTheme.typographies.headLine,
            fontSize = 22.sp,
            color = ExtendedTheme.colors.headlineColour
        )
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        SummaryText(
            card.subtitle ?: "", color = ExtendedTheme.colors.componentsColour,
            fontSize = 20.sp
        )
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        // The trailing spacer sits inside this let, so it is added for any non-null state, Loading
        // included, even though Loading draws nothing.
        signupState.value?.let { loadState ->
            when (loadState) {
                is LoadState.Loading -> {}
                is LoadState.Success -> {
                    Text(
                        text = loadState.data,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = LocalExtendedColors.current.peltaToBlue,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Start
                    )
                }

                is LoadState.Error -> {
                    Text(
                        text = loadState.message,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = LocalExtendedColors.current.newsletterError,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_8))
                            )
                            .padding(
                                horizontal = dimensionResource(R.dimen.dp_16),
                                vertical = dimensionResource(R.dimen.dp_16)
                            ),
                        color = LocalExtendedColors.current.highlightedColour,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        }
        TextField(
            value = email.value ?: "",
            onValueChange = { text ->
                email.value = text.ifEmpty {
                    null
                }
                if ( signupState.value  is LoadState.Error ) {
                    signupState.value = null
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = TextStyle(color = LocalExtendedColors.current.textAlwaysDark, fontSize = 18.sp),
            placeholder = {
                Text(text = "Email")
            },
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = true,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            maxLines = 1,
            shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_10)),
            colors = TextFieldDefaults.colors(
                focusedTextColor = LocalExtendedColors.current.textAlwaysDark,
                focusedIndicatorColor = Color.Transparent,
                unfocusedTextColor = LocalExtendedColors.current.textAlwaysDark,
                disabledIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                focusedContainerColor = LocalExtendedColors.current.textAlwaysLight,
                unfocusedContainerColor = LocalExtendedColors.current.textAlwaysLight,
                focusedPlaceholderColor = LocalExtendedColors.current.textAlwaysDark,
                unfocusedPlaceholderColor = LocalExtendedColors.current.textAlwaysDark
            )
        )
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        Button(
            onClick = {
                val username = email.value?.trim()
                if (!username.isNullOrEmpty() && PSUtils.isValidEmail(username)) {
                    scope.launch {
                        focusRequester.freeFocus()
                        // With no onSignup the state goes straight to the generic failure and
                        // nothing is called, as in the preview. Otherwise Loading disables the
                        // button until the callback writes a final state.
                        signupState.value = if (onSignup != null) LoadState.Loading else LoadState.Error(mailSignupFailed)
                        // The callback may run at any later time, from whatever context onSignup
                        // uses. It writes signupState directly and does not go through this
                        // coroutine scope.
                        onSignup?.invoke(
                            username, card.action?.feedUrl,
                            card.parameters
                        ) { result ->
                            signupState.value = if (result.isSuccess) {
                                Toast.makeText(context, actualSuccessMessage, Toast.LENGTH_SHORT).show()
                                // The tracking map gets the nlSignup key only when the card has
                                // parameters. For example, parameters {"list" to "daily"} give
                                // {"nlSignup" to "daily"}, and parameters without a "list" entry
                                // give {"nlSignup" to ""}.
                                val map = HashMap<String, String>()
                                card.parameters?.let {
                                    map["nlSignup"] =
                                        it["list"] ?: ""
                                }
                                OmnitureTracking.trackAction(
                                    "nlSignup",
                                    null,
                                    OmnitureSource.App,
                                    map
                                )
                                LoadState.Success(mailSignupSuccess)
                            } else if (result.isFailure) {
                                // Debug builds show the exception's message and fall back to the
                                // generic failure text when that message is null. Other builds
                                // always show the generic text.
                                LoadState.Error(
                                    if (Consts.isDebug) {
                                        result.exceptionOrNull()?.message ?: mailSignupFailed
                                    } else {
                                        mailSignupFailed
                                    }
                                )
                            } else {
                                LoadState.Error(mailSignupUnexpectedResponse)
                            }
                        }
                    }
                } else {
                    // An empty or invalid address never reaches onSignup. It only shows the email
                    // error, and that error clears on the next keystroke.
                    signupState.value = LoadState.Error(actualEmailError)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.button_height_large_dp_50)),
            enabled = signupState.value !is LoadState.Loading,
            shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_6)),
            colors = ButtonColors(
                containerColor = ExtendedTheme.colors.signUpButtonColor,
                contentColor = ExtendedTheme.colors.simpleTextColour,
                disabledContainerColor = ExtendedTheme.colors.simpleTextColour,
                disabledContentColor = ExtendedTheme.colors.signUpButtonColor,
            )
        ) {
            // A card without submitText shows a button with no label.
            ButtonText(
                text = card.submitText ?: "",
                fontWeight = FontWeight.ExtraBold,
                fontSize = 20.sp
            )
        }
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
        // The privacy text can contain links. Each tapped url is wrapped as Action(url, "", "url")
        // and passed on with this card, so the caller decides how to open it.
        ClickableTextMD(
            fullText = actualPrivacyPolicy,
            color = ExtendedTheme.colors.componentsColour,
            onClick = { url ->
                handledActionButtonLinkPressed(card, Action(url, "", "url"))
            }
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.spacer_dp_8)))
    }
}

/**
 * The preview uses a default Card and no onSignup, so a valid submit there shows the generic
 * failure banner.
 */
@Composable
@Preview
fun PreviewSignUp(
    modifier: Modifier = Modifier
) {
    val card = Card()
    NewsLetterSignupCard(card, handledActionButtonLinkPressed = { _, _ -> }, onSignup = null)
}
