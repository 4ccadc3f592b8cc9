/*
 * Renders a newsletter signup card with a title, a subtitle, a status message, an email field with
 * an inline button, and clickable terms text. The email text and the signup status are held in
 * remembered Compose state. A button click trims and checks the email. An invalid email sets an
 * error state. A valid one sets Loading and passes the email, action and parameters to onSignup,
 * together with a completion callback. That callback maps the returned Result to Success or Error,
 * and the message area above the field recomposes from that state.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.ClickableTextMD
import com.sollario.peltato.ui.composables.components.CustomButton
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.latoFamily
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.utilities.Consts

import java.util.HashMap

import kotlinx.coroutines.launch

/**
 * Null texts are shown as empty strings. onSignup receives the trimmed email, signupAction,
 * signupParameters and a callback; the status leaves Loading only when that callback is invoked
 * with a Result.
 */
@Composable
fun ArticleSignupWidgetCard(
    title: String?,
    subtitle: String?,
    termsText: String?,
    buttonText: String?,
    signupAction: String? = null,
    signupParameters: Map<String, String>? = null,
    onUrlClick: ((String) -> Unit)? = null,
    onSignup: ((String, String?, Map<String, String>?, ((Result<Boolean>) -> Unit)) -> Unit)? = null
) {
    // Null means nothing has been typed: onValueChange turns an empty string into null, so the
    // placeholder check and the submit check both see one "empty" value.
    var emailId by remember {
        mutableStateOf<String?>(null)
    }
    // Null shows no message. Loading also shows no text, but it still adds the 8dp spacer below
    // the message area.
    var signupState by remember {
        mutableStateOf<LoadState<String>?>(null)
    }
    // Attached to the email field through its modifier so that the submit handler can call
    // freeFocus on it.
    val focusRequester = remember { FocusRequester() }
    // The scope is tied to this composition, so a signup coroutine launched from the button is
    // cancelled if the card leaves composition.
    val scope = rememberCoroutineScope()
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the click lambda or the onSignup callback.
    val emailErrorText = stringResource(R.string.newsletter_email_error)
    val signupFailedText = stringResource(R.string.newsletter_signup_failed)
    val unexpectedResponseText = stringResource(R.string.newsletter_unexpected_response)
    val signupSuccessMessage = stringResource(R.string.newsletter_signup_success_message)
    Column(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(id = R.dimen.dp_16),
                vertical = dimensionResource(id = R.dimen.dp_32)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title ?: "",
            color = LocalExtendedColors.current.titleColour,
            fontWeight = FontWeight.Bold,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
        )

        VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_16))
        Text(
            text = subtitle ?: "",
            color = LocalExtendedColors.current.componentsColour,
            textAlign = TextAlign.Center,
            fontSize = 20.sp
        )
        VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_16))

        // Response message
        signupState?.let { state ->
            when (state) {
                is LoadState.Success -> Text(
                    text = state.data,
                    color = LocalExtendedColors.current.peltaToBlue,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth(),
                )

                is LoadState.Error -> Text(
                    text = state.message,
                    color = LocalExtendedColors.current.highlightedColour,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = LocalExtendedColors.current.newsletterError,
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.rounded_corner_dp_8))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.dp_16), vertical = dimensionResource(id = R.dimen.dp_16)),
                    )

                is LoadState.Loading -> {}
            }
            // This spacer is emitted only while signupState is non-null, so it appears for
            // Success, Error and Loading alike.
            VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.dp_50))
                .background(
                    color = LocalExtendedColors.current.backgroundColour,
                    shape = RoundedCornerShape(25.dp)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            BasicTextField(
                value = emailId ?: "",
                onValueChange = {
                    emailId = it.ifEmpty { null }
                    if (signupState is LoadState.Error) {
                        // Any edit clears a shown Error so the stale validation or failure message
                        // disappears. A Success message stays until the state changes again.
                        signupState = null
                    }
                },
                textStyle = TextStyle(
                    color = LocalExtendedColors.current.simpleTextColour,
                    fontSize = 18.sp,
                    fontFamily = latoFamily
                ),
                singleLine = true,
                cursorBrush = SolidColor(LocalExtendedColors.current.simpleTextColour),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder is drawn only while the field is empty. It sits in the
                        // same Box as innerTextField, so typing replaces it in place.
                        if (emailId.isNullOrEmpty()) {
                            Text(
                                text = stringResource(R.string.email_address),
                                color = LocalExtendedColors.current.componentsColour,
                                fontSize = 18.sp,
                                fontFamily = latoFamily
                            )
                        }
                        innerTextField()
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .focusRequester(focusRequester)
                    .padding(start = 16.dp, end = 8.dp)
            )
            // The trailing lambda is the click handler. Each click re-reads the current emailId
            // state.
            CustomButton(
                modifier = Modifier.padding(end = dimensionResource(R.dimen.dp_8)),
                buttonText = (buttonText?: ""),
                containerColor = LocalExtendedColors.current.signUpButtonColor,
                height = dimensionResource(id = R.dimen.dp_36),
                textColor = LocalExtendedColors.current.textAlwaysLight,
                textFontSize = 16.sp,
                cornerRadius = dimensionResource(R.dimen.dp_24),
                fontWeight = FontWeight.Bold,
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.dp_20),
                    vertical = dimensionResource(R.dimen.dp_8)
                )
            ) {
                val emailValue = emailId?.trim()
                // Validation happens before any coroutine is launched, so invalid input never
                // reaches onSignup. In the else branch, emailValue is known to be non-null.
                if (emailValue.isNullOrEmpty() || !PSUtils.isValidEmail(emailValue)) {
                    signupState = LoadState.Error(emailErrorText)
                } else {
                    // Process Signup
                    scope.launch {
                        // Loading is set inside the coroutine, which clears any earlier Success or
                        // Error text while the request is in flight.
                        signupState = LoadState.Loading
                        focusRequester.freeFocus()
                        // The trailing lambda is the completion callback. Only this callback moves
                        // the state out of Loading after a valid submit.
                        onSignup?.invoke(
                            emailValue,
                            signupAction,
                            signupParameters
                        ) { response ->
                            if (response.isSuccess) {
                                // The tracking payload maps the key nlSignup to the "list" entry
                                // of signupParameters, using an empty string if that entry is
                                // missing. For example, {"list": "daily"} gives {"nlSignup":
                                // "daily"}. With null parameters the map is sent empty.
                                val data = HashMap<String, String>()
                                signupParameters?.let {
                                    data["nlSignup"] = it["list"].orEmpty()
                                }
                                // The action is tracked only for successful signups, and before
                                // the success message is set.
                                OmnitureTracking.trackAction(
                                    "nlSignup",
                                    null,
                                    OmnitureSource.App,
                                    data
                                )
                                signupState = LoadState.Success(signupSuccessMessage)
                            } else if (response.isFailure) {
                                // The exception is read only to build the message text; it is not
                                // rethrown or logged here.
                                val respError = response.exceptionOrNull()
                                // The raw exception message is shown only when Consts.isDebug is
                                // true. Otherwise, or when the exception or its message is null,
                                // the generic failure text from resources is used.
                                val errorMessage = if (Consts.isDebug && respError != null) {
                                    respError.message ?: signupFailedText
                                } else {
                                    signupFailedText
                                }
                                signupState = LoadState.Error(message = errorMessage)
                            } else {
                                signupState = LoadState.Error(message = unexpectedResponseText)
                            }
                        }
                    }
                }
            }
        }

        VerticalSpacer(height = dimensionResource(R.dimen.spacer_dp_8))
        // Markdown-style terms text. A clicked link's URL is forwarded to onUrlClick, and nothing
        // happens if that callback is null.
        ClickableTextMD(
            termsText ?: "",
            color = LocalExtendedColors.current.componentsColour,
            onClick = { url ->
                onUrlClick?.invoke(url)
            }
        )
    }
}

@Preview
@Composable
private fun PreviewArticleViewerSignUpCard() {
}
