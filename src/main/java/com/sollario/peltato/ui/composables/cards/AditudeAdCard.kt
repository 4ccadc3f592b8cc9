/*
 * Shows a banner ad card in Compose, but only after AditudeManager reports that it is initialized.
 * It loads the ad through AditudeWrapper and displays the native View that the load callback
 * delivers. Two remembered state holders tie these steps together. bannerAd keeps the current ad
 * so that a reload or disposal can destroy it. adView holds the loaded View, and assigning it
 * recomposes the card so the View is inserted. Loading runs again when adSlot or pos changes.
 */
package com.sollario.peltato.ui.composables.cards

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.ui.composables.components.AdvertisementText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.utils.AditudeManager
import com.sollario.utilities.NetworkUtils
import com.galvobex.AditudeWrapper
import com.galvobex.adTypes.BannerAd

/**
 * The section, subSection, pageType, isTesting, adKeywords and pos values are sent as targeting
 * strings. A null pos is sent as an empty string, and a null or empty adSlot skips loading. When
 * compact is set, the label, the 4dp padding and the bottom spacer are dropped.
 */
@Composable
fun AditudeAdCard(
    modifier: Modifier = Modifier,
    pos: String? = "",
    advertisementLabel: String = "Advertisement",
    compact: Boolean = false,
    noElevation: Boolean = false,
    adSlot: String? = "pbSlot_300x250",
    section: String = "home",
    subSection: String = "home",
    pageType: String = "article",
    isTesting: String = "no",
    adKeywords: String = "",
    debug: String = "false"
) {
    val context = LocalContext.current
    // Stays null until onAdLoaded fires, so the ad box is empty before the first load completes.
    var adView by remember { mutableStateOf<View?>(null) }
    // Kept across recompositions so that the next load and onDispose can destroy the ad created
    // last.
    var bannerAd by remember { mutableStateOf<BannerAd?>(null) }

    // If the manager is not initialized, nothing is drawn and no load starts, but the
    // DisposableEffect below is still registered.
    if(AditudeManager.isInitialized()) {
        // With noElevation set, the shadow uses the zero dimension.
        val elevation = if(noElevation) dimensionResource(R.dimen.dp_0) else dimensionResource(R.dimen.card_elevation_1_dp)
        Box(modifier = Modifier.shadow(elevation)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(if (compact) R.dimen.dp_0 else R.dimen.dp_4)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                var adTextModifier = Modifier.padding(all = dimensionResource(R.dimen.side_padding_16_dp))
                if (compact) adTextModifier = Modifier.padding(
                    bottom = dimensionResource(R.dimen.side_padding_8_dp),
                )

                if (!compact) AdvertisementText(advertisementLabel, adTextModifier)

                // Load the ad whenever the slot or position changes
                LaunchedEffect(
                    key1 = adSlot, pos
                ) {
                    // With no connection, no load is attempted and any ad already shown stays in
                    // place.
                    if(NetworkUtils.isConnected(context)) {
                        if (!adSlot.isNullOrEmpty()) {

                            // The cast requires the host to be an AppCompatActivity; any other
                            // context makes it throw ClassCastException.
                            AditudeWrapper.cmd(context as AppCompatActivity) { adWrapper ->
                                bannerAd?.destroy()
                                // The previous ad is destroyed first, so a reload for a new slot
                                // or pos leaves only one live ad.
                                bannerAd = adWrapper.getBannerAd(context, adSlot)

                                // Logged-in users are targeted as "subscriber", everyone else as
                                // "nonsubscriber".
                                val subscriptionType = if (UserProfile.isLoggedIn()) "subscriber" else "nonsubscriber"
                                // Set targeting keywords
                                val adTargets = mapOf(
                                    "section" to section,
                                    "subsection" to subSection,
                                    "sub_type" to subscriptionType,
                                    "page_type" to pageType,
                                    "is_testing" to isTesting,
                                    "kw" to adKeywords,
                                    "pos" to (pos ?: "")
                                )

                                // Targeting and the listener are both set before load, so the
                                // request carries these keys and a fast load is not missed.
                                bannerAd?.setTargeting(adTargets)

                                // Set listener to update UI when ad is loaded
                                bannerAd?.onAdLoaded = { view ->
                                    adView = view
                                }

                                // Load the ad
                                bannerAd?.load()
                            }
                        }
                    }
                }
                // Display the ad
                Box(modifier = modifier) {
                    // key(view) creates a fresh AndroidView node for each new View object. The
                    // factory runs only once per node, so without the key a newly loaded View
                    // would not replace the old one.
                    adView?.let { view ->
                        key(view) {
                            AndroidView(
                                factory = { _ -> view }, modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                            )
                        }
                    }
                }
                if (!compact) {
                    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))
                }
            }
        }
    }
    // Clean up resources when composable is removed
    DisposableEffect(Unit) {
        onDispose {
            // Destroys only the ad currently held; adView is not cleared here.
            bannerAd?.destroy()
        }
    }
}
