/*
 * Holds top-level helpers used across the app's screens: Compose modifiers for click throttling
 * and desaturation, creation and release of muted, looping media players for card animations,
 * selection of carousel cards for the article viewer, and handling of the share, feedback and rate
 * actions from settings. Players made by createExoPlayerView belong to the caller and are freed
 * through releaseExoPlayerView. The browser helper passes each URL through
 * getUrlWithUserTokenAndPlatformKey, which reads login and store-subscription state to decide what
 * to append.
 */
package com.sollario.peltato.utilities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import androidx.annotation.OptIn
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.sollario.peltato.R
import com.sollario.peltato.activity.StartActivity
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.iap.IAPInstance
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils

/**
 * Click modifier whose handler never calls onClick directly. Each tap goes through processEvent of
 * a MultipleEventsCutter obtained for debounceIntervalMillis.
 */
fun Modifier.clickableSingle(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    debounceIntervalMillis: Int = 1000,
    onClick: () -> Unit
) = composed(
    inspectorInfo = debugInspectorInfo {
        name = "clickableSingle"
        properties["enabled"] = enabled
        properties["onClickLabel"] = onClickLabel
        properties["role"] = role
        properties["debounceIntervalMillis"] = debounceIntervalMillis
        properties["onClick"] = onClick
    }
) {
    // Keyed on the interval, so a new interval yields a new cutter, while recompositions with the
    // same interval keep the existing one.
    val multipleEventsCutter = remember(debounceIntervalMillis) {
        MultipleEventsCutter.get(debounceIntervalMillis)
    }

    // Despite the names, this value is the current indication and the next one is the interaction
    // source. They are passed crosswise below, so each reaches the matching clickable parameter.
    val interactionSource = LocalIndication.current
    val indication = remember { MutableInteractionSource() }

    // Remembered per cutter and onClick, so the lambda handed to clickable stays the same across
    // recompositions unless one of those two changes.
    val customOnClick = remember(multipleEventsCutter, onClick) {
        {
            multipleEventsCutter.processEvent {
                onClick()
            }
        }
    }

    Modifier.clickable(
        interactionSource = indication,
        indication = interactionSource,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = customOnClick
    )
}

/**
 * A level of exactly 1f returns the modifier unchanged and adds no layer. Any other level draws
 * through a saturation color matrix, where 0f renders grayscale and values above 1f oversaturate.
 */
fun Modifier.saturation(level: Float) = if (level == 1f) {
    this
} else {
    drawWithContent {
        drawIntoCanvas { canvas ->
            val paint = Paint().apply {
                colorFilter = ColorFilter.colorMatrix(ColorMatrix().apply {
                    setToSaturation(level)
                })
            }
            // Content is drawn into an offscreen layer the size of the element, and restore
            // composites that layer back through the paint's color filter. Drawing outside this
            // save/restore pair would bypass the filter.
            canvas.saveLayer(size.toRect(), paint)
            drawContent()
            canvas.restore()
        }
    }
}

/**
 * True only when the card's type string exactly equals the ARTICLE_RIGHT_MEDIA value. A null type
 * gives false.
 */
val Card.isSmallCard: Boolean
    get() {
        return type == CardType.ARTICLE_RIGHT_MEDIA.value
    }

@OptIn(UnstableApi::class)
fun createExoPlayer(context: Context, card: Card): ExoPlayer {
    // A card without an animation yields an empty URI, which is still set and prepared.
    val url = card.image?.animation ?: ""
    val cardType = CardType.fromValue(card.type ?: "")

    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()

    // Loops forever, starts playing as soon as it is ready, and is muted.
    exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
    exoPlayer.playWhenReady = true
    exoPlayer.volume = 0f

    // PELTATO_TV cards are loaded as HLS streams fetched over HTTP. Every other type lets the
    // player infer the format from the URI.
    if (cardType == CardType.PELTATO_TV) {
        val hlsMediaSource = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
            .createMediaSource(MediaItem.fromUri(url))

        exoPlayer.setMediaSource(hlsMediaSource)

    } else {
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
    }

    // Prepare starts loading. The returned player is not released here, so the caller must free
    // it, for example through releaseExoPlayerView.
    exoPlayer.prepare()
    return exoPlayer
}

@OptIn(UnstableApi::class)
fun createExoPlayerView(context: Context, card: Card): View {
    val playerView = PlayerView(context).apply {
        player = createExoPlayer(context, card)
        // No playback controls are shown, and the video is stretched to fill the view regardless
        // of its aspect ratio.
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
    }

    return playerView
}

fun releaseExoPlayerView(view: View?) {
    // Anything that is not a PlayerView, including null, is ignored, as is a PlayerView without a
    // player. Exceptions thrown by release are swallowed.
    runCatching {
        // Release ExoPlayer instance to free resources
        (view as? PlayerView)?.player?.release()
    }
}

/**
 * Position of childCard among the parent's viewer cards, matched by equals. A card at position 2
 * returns 2. A card that is absent, or whose parent is not a carousel and so gives an empty list,
 * returns 0, the same as the first card.
 */
fun getIndexForCardInCarousel(cardCard: Card, childCard: Card): Int {
    val carouselCardsForViewer = getCardsForArticleViewer(cardCard)

    val index = carouselCardsForViewer.indexOf(childCard)

    return if (index < 0) {
        0
    } else {
        index
    }
}

/**
 * Only carousel cards contribute. Non-carousel cards, and carousels without nested cards, give an
 * empty list.
 */
fun getCardsForArticleViewer(card: Card): List<Card> {
    return if (card.type == CardType.CAROUSEL.value) {
        // The lambda parameter shadows the outer card, so the checks below read each nested card.
        // Its type must contain "article" in any letter case, so "Article" matches. Its action
        // type must be exactly view or videoArticle.
        card.nestedCards?.filter { card ->
            val isArticle = card.type?.lowercase()?.contains("article") == true
            val hasViewAction = card.action?.type == "view"
            val hasVideoAction = card.action?.type == "videoArticle"
            isArticle && (hasViewAction || hasVideoAction)
        } ?: emptyList()
    } else {
        emptyList()
    }
}

/**
 * Content types that match no branch do nothing. Each branch catches its own failures, so a
 * missing handler app shows a message or is only printed rather than crashing.
 */
fun handleSettingsAction(context: Context, contentType: String) {
    when (contentType) {
        "sharePeltatoApp" -> {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.resources.getString(R.string.share_peltato_subject)
            )
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                context.resources.getString(R.string.share_peltato_message)
            )
            // Any failure to start the chooser, such as no activity able to handle it, shows the
            // no-share-available message instead.
            try {
                context.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        context.resources.getString(R.string.Share_Peltato)
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Utils.showMessage(
                    context,
                    context.resources.getString(R.string.share_no_shareavailable).toString()
                )
            }
        }

        "sendFeedback" -> {
            // Stays empty unless the context is a StartActivity and the device details can be
            // read. Feedback sent from other contexts therefore starts with a blank body.
            var message = ""
            try {
                if (context is StartActivity) {
                    val pManager = context.packageManager
                    val pInfo = pManager.getPackageInfo(context.packageName, 0)
                    var n = "\n"
                    var text = ""
                    text += "Android App_ID: " + context.getPackageName() + n
                    text += "UDID: " + DeviceUtils.getUdid(context) + n
                    text += "Device Model: " + Build.MODEL + n
                    text += "OS Version: " + Build.VERSION.RELEASE + n
                    text += "App Version: " + pInfo.versionName + n + n
                    // n is reused as the closing prompt. The body ends with the device block, a
                    // blank line, and then the prompt followed by two newlines.
                    n = "Your Feedback Message:\n\n"
                    text += n
                    message = text
                }
            } catch (ignore: Exception) {
            }
            try {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(context.resources.getString(R.string.feedback_email))
                )
                sendIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.resources.getString(R.string.feedback_subject)
                )
                sendIntent.putExtra(Intent.EXTRA_TEXT, message)
                context.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        context.resources.getString(R.string.Send_feedback)
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Utils.showMessage(
                    context,
                    context.resources.getString(R.string.share_no_shareavailable)
                )
            }
        }

        "ratePeltatoApp" -> try {
            // Store links are only tried when the device is connected. Offline, a no-internet
            // message is shown instead.
            if (NetworkUtils.isConnected(context)) {
                val appPkgName = context.resources.getString(R.string.pkgname_peltato)
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                if (DeviceUtils.isGoogle()) "market://details?id=$appPkgName" else "http://www.amazon.com/gp/mas/dl/android?p=$appPkgName"
                            )
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // If no app handles that URI, the Play Store web page opens instead. A failure
                    // here is caught by the outer try and only printed.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=$appPkgName"
                            )
                        )
                    )
                }

            } else {
                Utils.showMessage(
                    context,
                    context.resources.getString(R.string.feature_No_Internet)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun openUrlInDeviceBrowser(context: Context, url: String) {
    try {
        val finalUrl = getUrlWithUserTokenAndPlatformKey(context, url)
        // Logs the URL as passed in, before any token or platform is appended.
        Log.d("DeviceBrowser", "URL:: $url")
        val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
        context.startActivity(openUrl)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Appends user identity to a URL. A store subscriber gets the device UDID prefixed with and- plus
 * google or amazon. A logged-in non-subscriber gets the stored user ID plus naviga, and a guest
 * gets the URL unchanged. For example, a Google subscriber with UDID abc turns u into
 * u#usertoken=and-abc&platform=google.
 */
fun getUrlWithUserTokenAndPlatformKey(context: Context, url: String): String {
    val oRequest = StringBuilder(url)
    val userToken: String?
    val platformName: String
    val loggedIn = UserProfile.isLoggedIn()

    if (loggedIn && IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
        val udid = DeviceUtils.getUdid(context)

        userToken = if (udid.isNullOrEmpty()) null else "and-$udid"
        platformName = if (DeviceUtils.isGoogle()) "google" else "amazon"
    } else if (loggedIn) {
        val userId = UserProfile.retrieveUserId(context)
        userToken = if (userId.isNullOrEmpty()) null else userId
        platformName = "naviga"
    } else {
        userToken = null
        platformName = ""
    }

    // Token and platform are appended independently. A logged-in user with an empty ID still gets
    // the platform suffix, but no usertoken part.
    if (userToken != null) oRequest.append("#usertoken=").append(userToken)
    if (platformName.isNotEmpty()) oRequest.append("&platform=").append(platformName)

    return oRequest.toString()
}
