/*
 * Renders an author byline card: an optional circular profile photo beside a column with a
 * coloured "By <name>" line, the email, an optional X/Twitter handle row and a summary paragraph.
 * Connectivity is held in local state, seeded once from a direct check and then updated by a
 * connectivity listener, and it feeds the image cache key. Taps are not handled here: the email
 * and handle taps pass their values to the caller through emailClicked and linkPressed.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.utilities.NetworkUtils

/**
 * Every data parameter defaults to null so the card can be built from partial author data. Null
 * text fields render as empty strings, while a null or empty picture or handle removes that
 * element entirely.
 */
@Composable
fun ArticleBylineBoxCard(
    profilePicture: String? = null,
    authorName: String? = null,
    email: String? = null,
    twitterHandle: String? = null,
    twitterUrl: String? = null,
    summary: String? = null,
    emailClicked: (emailAddress: String) -> Unit,
    linkPressed: (url: String) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the flag across recompositions, and the synchronous check gives the first
    // frame a value before the listener reports anything.
    var hasNetworkConnection by remember {
        mutableStateOf(
            NetworkUtils.isConnected(context)
        )
    }
    // Any state other than Available counts as offline. Writing the flag triggers recomposition,
    // which changes the image cache key below.
    NetworkConnectivity { connectionState ->
        hasNetworkConnection = connectionState is ConnectionState.Available
    }
    // Two spans share one Text, so the prefix and the name get different colours. For example,
    // authorName "Ann Lee" gives "By Ann Lee", and a null name leaves just "By ".
    val authorNameSpanText = buildAnnotatedString {
        withStyle(style = SpanStyle(color = LocalExtendedColors.current.titleColour)) {
            append("By ")
        }
        withStyle(style = SpanStyle(color = LocalExtendedColors.current.peltaToBlue)) {
            append(authorName ?: "")
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.side_padding_16_dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Profile Picture
        if (!profilePicture.isNullOrEmpty()) {
            // The clip makes the image circular. The grey background shows wherever the Fit-scaled
            // image does not cover the circle, or when nothing is drawn.
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.dp_76))
                    .clip(CircleShape)
                    .background(Color.LightGray),
                contentAlignment = Alignment.TopStart
            ) {
                // The cache key joins the URL and the connectivity flag, for example
                // "pic.jpg_false" versus "pic.jpg_true". A change in connectivity therefore yields
                // a different request instead of reusing the entry made under the previous state.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(profilePicture)
                        .memoryCacheKey("${profilePicture}_${hasNetworkConnection}")
                        .build(),
                    contentDescription = "author profile picture",
                    modifier = Modifier
                        .fillMaxSize(),
                    error = UiUtil.themedPainterResource(R.drawable.no_image),
                    contentScale = ContentScale.Fit
                )
            }
            // The spacer is added only with the picture, so without one the text column starts at
            // the row's padding edge.
            HorizontalSpacer(dimensionResource(R.dimen.side_padding_16_dp))
        }

        // Right Section: Texts, Icon, and Last Paragraph
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header Text
            Text(
                text = authorNameSpanText,
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.dp_4),
                        bottom = dimensionResource(R.dimen.dp_4)
                    ),
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 16.sp
            )
            // Email
            Text(
                text = email ?: "",
                modifier = Modifier.clickable {
                    // The clickable modifier is attached even when the email is empty, so this
                    // guard stops the callback from receiving an empty address. The check also
                    // smart-casts email to non-null.
                    if (!email.isNullOrEmpty()) {
                        emailClicked(email)
                    }
                },
                color = LocalExtendedColors.current.peltaToBlue,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 16.sp
            )
            // A leading "@" is added only when missing: "ann" becomes "@ann", and "@ann" stays as
            // it is.
            if (!twitterHandle.isNullOrEmpty()) {
                // Handle, Clickable, and Twitter Icon Row
                val formattedHandle = if (twitterHandle.startsWith("@")) {
                    twitterHandle
                } else {
                    "@$twitterHandle"
                }
                // The handle row is shown even if twitterUrl is null; in that case a tap does
                // nothing.
                Row(
                    modifier = Modifier
                        .height(IntrinsicSize.Min)
                        .clickable { twitterUrl?.let { linkPressed(it) } },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Color.Unspecified leaves the drawable's own colours untinted.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_twitter),
                        contentDescription = "X icon",
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = formattedHandle,
                        color = LocalExtendedColors.current.peltaToBlue,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 16.sp
                    )
                }
            }

            // This fixed gap precedes the summary whether or not the handle row was drawn.
            Spacer(modifier = Modifier.height(8.dp))

            // Last Content Paragraph
            Text(
                text = summary ?: "",
                color = LocalExtendedColors.current.summaryColour,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 16.sp
            )
        }
    }
}

@ThemePreviews
@Composable
fun PreviewAuthorProfileCard() {
    // The preview passes only no-op callbacks, so it shows "By ", empty texts and neither the
    // picture nor the handle row.
    ArticleBylineBoxCard(
        emailClicked = {},
        linkPressed = {}
    )
}
